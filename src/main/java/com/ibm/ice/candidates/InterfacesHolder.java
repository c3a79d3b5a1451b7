/*
 * Collects the machine's IP addresses once, at construction, by walking every network interface
 * and each of its addresses. Each address that passes the optional outbound-IP filter is recorded
 * in a table with its adapter's display name. Addresses that are loopback, link-local, multicast,
 * any-local or start with a zero byte are then dropped. The rest go into an ordered list, and a
 * separate count tracks the IPv6 ones. Callers use a list position as an interface index, the
 * count to size the usable set with or without IPv6, and the table to name an address's adapter.
 */
package com.ibm.ice.candidates;

import com.ibm.utils.Configuration;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class InterfacesHolder.
 */
public class InterfacesHolder {

	private static final Logger logger = Logger.getLogger(InterfacesHolder.class.getName());

    /**
     * Holds the usable addresses in discovery order. A position here is the index returned by
     * getInterfaceIndex.
     */
    private ArrayList<InetAddress> _interfacesList = new ArrayList<InetAddress>(2);

    /**
     * Counts only IPv6 addresses that were added to the list, not excluded ones.
     */
    private int _numberOfIPV6Interfaces = 0;

    /**
     * Being a Hashtable, it makes getAdapter throw NullPointerException for a null address instead
     * of returning null.
     */
    private Hashtable<InetAddress, String> _interfaceTable = new Hashtable<InetAddress, String>();

    /**
     * Instantiates a new interfaces holder.
     */
    public InterfacesHolder() {
        // All discovery happens here, so the collections reflect the interfaces present when the
        // holder is built and are never refreshed.
        init();
    }

    /**
     * This method initiates interfaces table plus relevant parameters
     * required locally by this class.
     */
    private void init() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            // The buffer exists only when FINE logging is on, and every append to it is guarded by
            // the same check.
            StringBuffer buff = null;
            if (logger.isLoggable(Level.FINE))
                buff = new StringBuffer(200);
            
            String _localOutboundIP = Configuration.getInstance().getProperty("av.local.outbound.ip");
            boolean _localOutboundIPDefined = false;
            
            if (_localOutboundIP != null && _localOutboundIP.length() > 0) {
                _localOutboundIPDefined = true;
            }                    
            logger.finer("InterfacesHolder :  local outbound IP : " + _localOutboundIP + " is-defined : " + _localOutboundIPDefined);
            
            
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces
                        .nextElement();
                if (logger.isLoggable(Level.FINE)) {
                    buff.append("\nAdapter detected: ");
                    buff.append(networkInterface.getDisplayName());
                    buff.append(" (");
                    buff.append(networkInterface.getName());
                    buff.append(")");
                }
                logger.finer("InterfacesHolder :  init Interface Name"
                                + networkInterface.getDisplayName() + ","
                                + networkInterface.getName());
                Enumeration<InetAddress> interfaceAddresses = networkInterface
                        .getInetAddresses();
                if (!interfaceAddresses.hasMoreElements()) {
                    if (logger.isLoggable(Level.FINE)) {
                        buff.append("\nno interfaces on adapter ");
                        buff.append(networkInterface.getName());
                    }
                    continue;
                }
                while (interfaceAddresses.hasMoreElements()) {
                    InetAddress addr = interfaceAddresses.nextElement();                     
                    if (_localOutboundIPDefined) {
                        String ipAddr = addr.getHostAddress(); 
                        // The comparison is by string, so the configured value must be written in
                        // the same text form that getHostAddress produces.
                        if (! ipAddr.equals(_localOutboundIP) ) {
                            continue;                        
                        }
                    }                    
                    
                    logger.finer("InterfacesHolder :  init IP Address "
                                    + addr.getHostAddress());
                    
                     // keep all IPV6 and IPV4 interfaces so they can later be looked up by address : excluded ones appear in the table but not in the list
                    _interfaceTable.put(addr, networkInterface.getDisplayName());
                    boolean isIpv6 = addr instanceof Inet6Address;
                    
                   
                    if (logger.isLoggable(Level.FINE)) {
                       
                        buff.append("\nInterface detected: ");
                        buff.append("ip=");
                        buff.append(addr.getHostAddress());
                        buff.append(isIpv6 ? " IPv6" : " IPv4");
                        if (addr.isLoopbackAddress())
                            buff.append(" loopback");
                        if (addr.isMulticastAddress())
                            buff.append(" multicast");
                        if (addr.isLinkLocalAddress())
                            buff.append(" linklocal");
                        if (addr.isSiteLocalAddress())
                            buff.append(" sitelocal");
                        if (addr.isAnyLocalAddress())
                            buff.append(" anylocal");
                    }
                    String exclude = null;
                    if (addr.isLoopbackAddress()) {
                        exclude = "loopback";
                    } else if (addr.isLinkLocalAddress()) {
                        exclude = "link-local";
                    } else if (addr.isMulticastAddress()) {
                        exclude = "multicast";
                    } else if (addr.isAnyLocalAddress()) {
                        exclude = "any-local";
                    } else if (addr.getAddress()[0] == 0) {
                        exclude = "invalid-address";
                    }
                    
                    if (exclude != null) {
                        if (logger.isLoggable(Level.FINE)) {
                            buff.append(" ");
                            buff.append(exclude);
                            buff.append("; exclude ");
                            buff.append(addr.getHostAddress());
                        }
                        // Skipping here keeps excluded addresses out of the IPv6 count as well as
                        // the list.
                        continue;
                    }
                    if (logger.isLoggable(Level.FINE)) {
                        buff.append(" include ");
                        buff.append(addr.getHostAddress());
                    }
                    
                    if (isIpv6) { // only count the number of IPV6 interfaces
                    	_numberOfIPV6Interfaces++;
                    } 
                    _interfacesList.add(addr);
                 
                }
            }
            // An empty list only logs a warning; construction still succeeds.
            if (_interfacesList.isEmpty()) {
                logger.warning("no interfaces detected");
            } else if (logger.isLoggable(Level.FINE)) {
                logger.fine(buff.toString());
                printInterfaces();
            }
        } catch (SocketException e) {
            logger.log(Level.SEVERE, "EXCEPTION", e);
        }
    }

    /**
     * Prints the interfaces.
     */
    private void printInterfaces() {
        if (logger.isLoggable(Level.FINE)) {
            StringBuffer buff = new StringBuffer();
            buff.append(_interfacesList.size()).append(
                    " interface(s) detected:\n");
            for (InetAddress ia : _interfacesList) {
                buff.append(ia.getHostAddress());
                buff.append("\n");
            }
            logger.fine(buff.toString());
        }
    }

    /**
     * Adds the interfaces as string.
     * 
     * @param buff
     *            the buff
     */
    public void addInterfacesAsString(StringBuffer buff) {
        buff.append(_interfacesList.size()).append(
                " interface(s) detected:\n");
        for (InetAddress ia : _interfacesList) {
            buff.append(ia.getHostAddress());
            buff.append("\n");
        }
    }

    /**
     * get adapter from IP Address
     */
    public String getAdapter(InetAddress addr) {
        // Returns null for an address that was never seen or that the outbound IP filter skipped.
        return _interfaceTable.get(addr);
    }

    /**
     * This method returns ethernet card index relevant to argument obtained IP
     * @param address
     * @return the index in the interfaces list, or -1 if not found
     */
    public int getInterfaceIndex(InetAddress address) {
    	// Uses InetAddress equality, so an excluded or unknown address gives -1. The priority
    	// calculation turns index 0 into local preference 65535, index 1 into 65534, and so on.
    	return _interfacesList.indexOf(address );
    }

    /**
     * Gets the interfaces.
     * 
     * @return the interfaces
     */
    public ArrayList<InetAddress> getInterfaces() {
        // Returns the internal list itself, so changes made by a caller alter the holder's state.
        return _interfacesList;
    }

   
    /**
     * return the number of interfaces, excluding the IPV6 ones unless IPV6 is enabled
     * @param enableIPV6
     * @return
     */
    public int getNumberOfAvailableInterfaces(boolean enableIPV6){
    	// Example: three listed addresses, one of them IPv6, give 3 when IPv6 is enabled and 2
    	// otherwise.
    	if(enableIPV6) return _interfacesList.size() ;
    	return _interfacesList.size() - _numberOfIPV6Interfaces;
    }

	/**
	 * This method returns IPV6 interfaces Number.
	 *
	 * @return IPV6 interfaces Number
	 */
	public int getNumberOfIPV6Interfaces() {
		return _numberOfIPV6Interfaces;
	}

}
