package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.IceSupportMode;
import com.ibm.ice.impl.AllocationObject;
import com.ibm.ice.impl.ConnectionsEngine;
import com.ibm.ice.impl.ConnectionsObject;
import com.ibm.ice.impl.MediaSessionImpl;
import com.ibm.ice.pairs.Pair;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.TransportType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Interface for candidate collection engine
 * 
 */
public class CandidatesCreator {

    private static Logger _logger = Logger.getLogger(CandidatesCreator.class.getName());

    // Reference to logic controller
    protected MediaSessionImpl _mediaSession = null;
    // Reference to foundation calculator
    protected FoundationCalculator _fCalculator = new FoundationCalculator();
    // List of local candidates
    protected List<LocalCandidate> _localCandidatesList = new Vector<LocalCandidate>(4);
    // Holds number of allocation objects
    protected int _allocationObjects = 0;
    // Holds information about network interfaces
    protected InterfacesHolder _interfaces = null;
    // Holds whether at least one of the allocation is UDP connection
    protected boolean _isAtLeastOneUdpAllocation = false;
    // Holds whether at least one of the allocation is TCP connection
    protected boolean _isAtLeastOneTcpAllocation = false;

    /**
     * Constructor
     * 
     * @param ms
     */
    public CandidatesCreator(MediaSessionImpl ms) {
        _mediaSession = ms;
        _interfaces = ms.getNetorkInterfaces();
    }

    /**
     * This method will start the candidates collection for current logical
     * media This will trigger allocation on all of the local network adapters
     * to all of the components
     * 
     * @param enableLocalIPV6Candidates
     *            flag for enabling local IPV6 candidates
     * @param allocateIpv6OnTurn
     *            flag for allocation IPv6 address on TURN server
     * @throws IllegalStateException
     * @see CandidatesCreatorFull#gatherCandidates(boolean, boolean, int)
     */
    public void gatherCandidates(boolean enableLocalIPV6Candidates, boolean allocateIpv6OnTurn,
            int numberOfComponentsToGather) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("gatherCandidates in Lite Ice mode");
        }

        ArrayList<InetAddress> interfaces = new ArrayList<InetAddress>();
        // In Lite mode only the session's single local address is used, and the interface holder
        // is ignored.
        if (_mediaSession.getLocalIceMode() == IceSupportMode.Lite) {
            // Use the local address of the ICE session.
            interfaces.add(_mediaSession.getIceSession().getLocalAddress());
        } else {
            // Get the interfaces from the interface holder.
            interfaces = _interfaces.getInterfaces();
        }

        // An empty interface list is an error rather than a finished gather, since the allocation
        // count would stay zero and the completion callback would never fire.
        if (interfaces == null || interfaces.size() == 0) {
            // Stop
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("No interfaces were found.");
            }
            throw new IllegalStateException("No network interfaces found");
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Gathering candidates on interfaces: \n" + interfaces);
        }
        // At most one IPv4 interface is counted, to match the loop below, which stops after the
        // first IPv4 address. For example, three IPv4 interfaces and two IPv6 interfaces with IPv6
        // enabled give 1 + 2 = 3 interfaces, and with 2 components that is 6 allocations.
        int numOfInterfaceToUse = this._interfaces.getNumberOfAvailableInterfaces(false);
        numOfInterfaceToUse = numOfInterfaceToUse > 0 ? 1 : 0;
        // for IPV6 the IPV6 interfaces are added to the number of allocations
        if (enableLocalIPV6Candidates) {
            numOfInterfaceToUse += _interfaces.getNumberOfIPV6Interfaces();
        }
        // In Lite mode only the session's single local address is allocated on.
        if (_mediaSession.getLocalIceMode() == IceSupportMode.Lite) {
            numOfInterfaceToUse = (interfaces.get(0) instanceof Inet4Address || enableLocalIPV6Candidates) ? 1 : 0;
        }

        // This count has to equal the number of allocationDone calls, since the decrement there
        // only fires the completion callback when it reaches exactly zero.
        _allocationObjects = numOfInterfaceToUse * numberOfComponentsToGather;

        boolean firstIpv4Created = false;
        // Interface order matters: the first IPv4 address in the list is the only IPv4 one used.
        for (InetAddress ia : interfaces) {

            if (ia instanceof Inet4Address) {
                if (firstIpv4Created) {
                    if (enableLocalIPV6Candidates) {
                        // skip further IPV4 and keep running to create all IPV6 candidates
                        continue;
                    } else {
                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.finer("IPV6 not enabled and IPV4 already gathered - work done.");
                        }
                        // Returning here is only safe because, with IPv6 disabled, every later
                        // address would be skipped anyway.
                        return;
                    }
                } else {
                    firstIpv4Created = true;
                }
            } else {
                if (!enableLocalIPV6Candidates) {
                    // Skip IPV6 addresses only if IPV6 not enabled
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.finer("Skip this IPV6 interface" + ia);
                    }
                    continue;
                }
            }

            // The IPv6-on-TURN flag is always passed as false here, so Lite mode never starts a
            // second allocation per component.
            createAllocationObject(ia, false, numberOfComponentsToGather);
        }
    }

    /**
     * This method will notify for finishing creation of all local candidates on
     * selected interface
     * 
     * @param success
     *            flag that allows to indicate if allocation done or not
     * @param componentId
     *            id of component for allocation object
     * @param connections
     *            connection object
     * @param allocationObj
     *            reference of allocation object
     */
    public void allocationDone(boolean success, int componentId, ConnectionsObject connections,
            AllocationObject allocationObj) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Finished allocation for allocation object = " + connections);
        }
        if (success) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("Create local Candidates = " + connections);
            }
            ServerConnection connection = connections.getServerConnection();

            // The adapter name comes from the server connection's local address, not from the
            // interface that started the allocation.
            String adapter = _interfaces.getAdapter(connection.getServerAddress().getAddress());
            _logger.finer("Adapter Name : " + adapter);
            // Create host candidate
            LocalCandidate hostCandidate = new LocalCandidate(connection.getServerAddress(), TransportType.UDP,
                    componentId, 0, 0, CandidateType.host, connections, adapter);

            // Foundation assignment
            _fCalculator.assignFoundation(hostCandidate);

            // Priority calculation
            PriorityCalculator.getInstance().calculatePriority(hostCandidate, _interfaces, false);

            // The IPv6 flag of the allocation is passed where the redundancy flag is expected; the
            // base version ignores that flag.
            addLocalCandidate(hostCandidate, allocationObj.isIpv6Allocation());
        }

        // Notify once all allocation objects are done

        if (--_allocationObjects == 0) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("All allocations done ...");
            }
            allCandidatesCollected();
        }
    }

    /**
     * This method will return list of local candidates
     * 
     * @return list of candidates
     */
    public List<LocalCandidate> getLocalCandidateList() {
        // Setting this system property to a candidate type name keeps only candidates of that
        // type. Values of two characters or fewer are ignored.
        String specialRemove = System.getProperty("del_all_local_candidate_but");
        if ((specialRemove != null) && (specialRemove.length() > 2)) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info("del_all_local_candidate_but was set to:"+specialRemove);
            }
            // remove all candidates not equal to the one in this param
            int size = _localCandidatesList.size();
            // Each pass removes at most one candidate and then starts over, because removing while
            // iterating would shift the indices. The number of passes is the original size, which
            // is enough to remove every candidate.
            for (int k=0; k<size; k++) {
                int i = 0;
                while (i < _localCandidatesList.size()) {

                    LocalCandidate current = _localCandidatesList.get(i);
                    CandidateType t = current.getCandidateType();



                    if(t.name().equals(specialRemove)) {
                        i++;
                        continue;
                    }
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.fine("deleting from local candidate list:"+current.toString());
                    }
                    
                    _localCandidatesList.remove(current);
                    // A removed candidate also releases its server connection, so the list change
                    // cannot be undone by re-adding the candidate.
                    ConnectionsEngine.getInstance().releaseServerConnection(current.getServerConnection().getServerAddress());

                    break;
                }
            }
        }

        return _localCandidatesList;
    }

    /**
     * This method will add local candidate to list and replace default if
     * required
     * 
     * @param newCandidate
     *            new candidate
     * @param isRedundentCandidate
     *            flag that indicates if this is redundant candidate
     */
    public void addLocalCandidate(LocalCandidate newCandidate, boolean isRedundentCandidate) {
        MediaSessionImpl mediaSession = _mediaSession;
        if (mediaSession == null) {
            return;
        }
        // Foundation assignment
        _fCalculator.assignFoundation(newCandidate);
        // Priority calculation
        PriorityCalculator.getInstance().calculatePriority(newCandidate, _interfaces, true);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Adding a new local candidate = " + newCandidate);
        }

        // Add candidate to list
        addCandidate(newCandidate);
            // Every IPv4 candidate is offered as the default with no check, so later IPv4
            // candidates can replace earlier ones.
            if (newCandidate.isIpv4Address()) {
                // Let the media session set this candidate as default address
                mediaSession.replaceDefault(newCandidate);
            } else {
         
                // The default list is indexed by component id, so ids must be valid indices into
                // it.
                LocalCandidate defaultLC = (LocalCandidate) mediaSession.getDefaultCandidateList().get(newCandidate.getComponentId());
                // If already IPV4 was set - do not replace with IPV6
                if (defaultLC != null) {
                    if (defaultLC.isIpv4Address()) {
                        return;
                    }
                }
                // In this stage we do not replacing default != IPV4
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.finer("IPV6 candidate. Not added as default. Code should be added");
                }

            }
    }

    /**
     * This method create allocation object triggered from gather candidates to
     * selected by application interface
     * 
     * @param ia
     *            selected by application interface
     * @param allocateIpv6OnTurn
     *            flag for allocation IPv6 address on TURN server
     */
    protected void createAllocationObject(InetAddress ia, boolean allocateIpv6OnTurn, int numberOfComponentsToGather) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Gather candidates on interface = " + ia);
        }
        // Component ids and ports are read by position i, so both arrays must hold at least
        // numberOfComponentsToGather entries. A null ports array leaves the port at 0.
        int[] components = _mediaSession.getComponentIds();
        int[] ports = _mediaSession.getPorts();
        int port = 0;

        for (int i = 0; i < numberOfComponentsToGather; i++) {
            if (ports != null) {
                port = ports[i];
            }
            // A new AllocationObject is created and not stored, so it is expected to report back
            // through allocationDone.
            new AllocationObject(this, ia, components[i], port, false, _mediaSession, false, null, null);
            // for IPV6 we can run in parallel. IPV4 should be done as first and
            // the first candidates will be set as default
            if (allocateIpv6OnTurn) {
                new AllocationObject(this, ia, components[i], port, true, _mediaSession, false, null, null);
            }
        }
    }

    /**
     * This method will close instance (mark _mediaSession = null)
     */
    public synchronized void close() {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Close MediaSession = " + _mediaSession);
        }
        // After close, allCandidatesCollected skips sorting and does not notify, so late
        // allocations do nothing.
        _mediaSession = null;
    }

    /**
     * This method will be triggered as all candidates were collected You can
     * call to logic controller to notify about gathering
     */
    public synchronized void allCandidatesCollected() {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("allCandidatesCollected for MediaSession = " + _mediaSession);
        }
        if (_mediaSession == null) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.finer("Already closed MediaSession = " + _mediaSession );
            }
        } else {
            // The list is sorted by descending priority before the session is told that gathering
            // is finished.
            Collections.sort(_localCandidatesList, new CandidatesCreatorFull.CandidateCompare());
            _mediaSession.callMediaSessioCreated();
        }

    }

    /**
     * This method will return list of redundant local candidates Not supported
     * in lite mode will return null
     * 
     * @return redundant candidates
     */
    public List<LocalCandidate> getRedundantLocalCandidateList() {
        // Not supported in this implementation
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("getRedundantLocalCandidateList: Not supported in Lite mode");
        }

        // Callers must handle null in Lite mode; the Full subclass returns a list.
        return null;
    }

    /**
     * Create new peer reflexive candidate Not supported in Lite ICE
     * 
     * @param pair
     *            pair with discovered peer reflexive candidate
     * @param mappedAddress
     *            mapped address
     * @return peer reflexive candidate
     */
    public LocalPeerReflexiveCandidate createPeerReflexiveCandidate(Pair pair, InetSocketAddress mappedAddress) {
        // Not supported in this implementation
        throw new IllegalStateException("createPeerReflexiveCandidate: Not supported in Lite mode");
    }

    /**
     * Adds new candidate to the list of local candidates.
     * 
     * @param newCandidate
     *            new candidate
     */
    protected void addCandidate(LocalCandidate newCandidate) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("New local candidate" + newCandidate);
        }
     
        // Duplicate candidates are not checked here.
        _localCandidatesList.add(newCandidate);
    }

    public boolean getIsAtLeastOneUdpAllocation() {
        return _isAtLeastOneUdpAllocation;
    }
}
