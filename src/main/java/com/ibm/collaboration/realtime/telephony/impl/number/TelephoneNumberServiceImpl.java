package com.ibm.collaboration.realtime.telephony.impl.number;

import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal;
import com.ibm.collaboration.realtime.telephony.number.AbstractTelephoneNumberService;
import com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * Provides concrete implementation for the telephone number
 * service providing access to underlying number service 
 * implementations.
 * 
 */
public class TelephoneNumberServiceImpl extends AbstractTelephoneNumberService 
		implements TelephoneNumberServiceInternal{
	
	private static final String CNAME = TelephoneNumberServiceImpl.class.getName();
	private static final String EXTENSION_POINT = "com.ibm.collaboration.realtime.telephony.core.telephoneNumberService";
	private static final String CLASS = "class";
	private static final String COMMUNITY_HOST = "communityHost";
	
	/**
	 * Keys are community hosts; "*" acts as the wildcard entry and a null key holds a service
	 * registered without a host.
	 */
	private static final Map<String, TelephoneNumberService> s_services = new HashMap<String, TelephoneNumberService>();
	
	/**
	 * Services are loaded once, by the first instance created, into the map shared by all
	 * instances.
	 */
	private static boolean s_servicesLoaded = false;

	/**
	 * Constructor for the TelephoneNumberServiceImpl. This constructor
	 * gets involked when found as an extension.
	 */
	public TelephoneNumberServiceImpl(){
		if (!s_servicesLoaded){
			loadAvailableServices();
			s_servicesLoaded = true;
		}
	}
	
	/*
	 * @see 
	 * com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService#getService()
	 */
	public TelephoneNumberService getService() {
		// For now return a "*" value
		return getService(null);
	}

	/*
	 * @see com.ibm.collaboration.realtime.telephony.internal.number.
	 * TelephonyNumberServiceInternal#getService(java.lang.String)
	 */
	public TelephoneNumberService getService(String communityHost){
		TelephoneNumberService service = null;
		// Lookup order: an exact host match, then the "*" entry, then the entry with a null key,
		// and finally this object itself, so the result is never null.
		if (communityHost != null && s_services.containsKey(communityHost))
			service = s_services.get(communityHost);
		// If null check for with "*" value
		else if (s_services.containsKey("*"))
			service = s_services.get("*");
		// Otherwise use the service registered without a community host.
		else if (s_services.size() > 0){
			Iterator iterator = s_services.entrySet().iterator();
			
			while(iterator.hasNext()){
				Map.Entry entry = (Map.Entry)iterator.next();
				// HashMap allows one null key, which is where extensions with no communityHost
				// attribute end up.
				if (entry.getKey() == null){
					service = (TelephoneNumberService)entry.getValue();
					break;
				}
			}
		}
		if (service == null)
			service = this;
		
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.logp(Level.FINE, CNAME, "getService", "communityHost=" + communityHost + " service=" + service);
		return service;
	}
	
	
	
	private void loadAvailableServices()
	{
		// Get the extension point to load all the telephone number service implementations.
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT);
		
		if (point != null){
			IExtension[] extensions = point.getExtensions();
			String communityHost = null;
			
			// This log line reads extensions.length before the null check below, so a null array
			// would fail here whenever FINE logging is on.
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.logp(Level.FINE, CNAME, "loadAvailableServices", "Number of telephone number services:" 
						+ extensions.length);
			
			if (extensions != null && extensions.length > 0){
				for (int i = 0; i < extensions.length;i++){
					IExtension extension = extensions[i];
					IConfigurationElement[] elements = extension.getConfigurationElements();
					for (int j = 0; j < elements.length;j++){
						String className = null;
						// Reset for each element so a failure message never names the previous
						// element's host.
						communityHost = null;
						try{
							className= elements[j].getAttribute(CLASS);
							communityHost = elements[j].getAttribute(COMMUNITY_HOST);
							
							TelephoneNumberService service = (TelephoneNumberService)
								elements[j].createExecutableExtension(CLASS);
							
							// A later extension with the same community host replaces an earlier
							// one.
							s_services.put(communityHost, service);
							
							if (LOGGER.isLoggable(Level.FINE))
								LOGGER.logp(Level.FINE, CNAME, "loadAvailableServices", "Telephony number service for:"
										+ communityHost + " is:"+ service);
						
						} 
						// Some exception occured. Log message and proceed further
						catch (Throwable e){
							String message = NLS.bind(LogMessages.warn_telephone_number_service_problem, 
								new Object[]{e.toString(), className, communityHost});
							
							LOGGER.logp(Level.WARNING, CNAME, "loadAvailableServices" , message);
						}
					}
				}
			}
		}
	}
}
