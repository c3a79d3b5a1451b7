/*
 * Keeps an in-memory registry of capabilities, each keyed by an id plus an optional community id.
 * It notifies listeners of every registration, value change and unregistration, synchronously on
 * the calling thread, before the method returns. Every public lookup goes through getCapability.
 * The overloads without a community pass null, which matches only entries stored with no
 * community.
 */
package com.ibm.collaboration.realtime.capability.internal;

import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityEvent;
import com.ibm.collaboration.realtime.capability.ICapabilityListener;
import com.ibm.collaboration.realtime.capability.ICapabilityService;
import com.ibm.collaboration.realtime.core.strings.LogMessages;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.osgi.util.NLS;

/**
 * Capability service implementation.
 */
public class CapabilityServiceImpl implements ICapabilityService {

	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static CapabilityServiceImpl capSvc = new CapabilityServiceImpl();
	private static final Logger logger = Logger.getLogger(CapabilityServiceImpl.class.getPackage().getName());
	
	private final Vector capabilities;
	private final ListenerList capabilityListeners;
	
	private CapabilityServiceImpl() {
		capabilities = new Vector();
		capabilityListeners = new ListenerList();
	}
	
	public static CapabilityServiceImpl getInstance() {
		
		return capSvc;
	}
	
	public boolean registerCapability(String capabilityId, String capabilityValue, String capabilityType) {
	
		return registerCapability(capabilityId, capabilityValue, capabilityType, null);
	}

	public boolean registerCapability(String capabilityId, String capabilityValue, String capabilityType, String communityId) {

		boolean capabilityAdded = false;

		// An existing entry is updated in place and the method returns false; only a brand-new
		// entry makes it return true.
		Capability capability = getCapability(capabilityId, communityId);
		if (capability != null) {
			// A non-null value that differs counts as an update: stored "true" with new "false"
			// fires type 3. A null or identical value falls to the else branch, which still
			// overwrites the value (a null clears it) and fires type 1.
			if (capabilityValue != null && !capabilityValue.equals(capability.getValue())) {
				capability.setValue(capabilityValue);
				// event type 3: updated
				notifyCapabilityListeners(new CapabilityEvent(this, 
						3,
						capabilityId,
						capabilityValue,
						communityId));
			}
			else {
				capability.setValue(capabilityValue);
				// event type 1: registered
				notifyCapabilityListeners(new CapabilityEvent(this, 
						1,
						capabilityId,
						capabilityValue,
						communityId));
			}
		}
		else {
			Capability addCapability = new Capability(capabilityId, capabilityValue, capabilityType, communityId);
			capabilities.add(addCapability);

			capabilityAdded = true;
			notifyCapabilityListeners(new CapabilityEvent(this, 
					1,
					capabilityId,
					capabilityValue,
					communityId));
		}
		return capabilityAdded;
	}
	
	private Capability getCapability(String capabilityId, String communityId) {
		
		Capability capability = null;

		//Iterate over a copy of the vector.
		Vector vector = (Vector) capabilities.clone();

		for(Iterator it = vector.iterator(); it.hasNext(); ) {
			Capability candidate = (Capability) it.next();
			if(candidate.getId().equals(capabilityId)) {
				boolean capabilityMatches = false;
				// A null community id matches only entries with a null community, and a non-null
				// one only an equal community, so the same id can be held once per community.
				if(communityId == null) {
					if(candidate.getCommunityId() == null) {
						capabilityMatches = true;
					}
				}
				else {
					if (communityId.equals(candidate.getCommunityId())) {
						capabilityMatches = true;
					}
				}
				if(capabilityMatches) {
					capability = candidate;
					break;
				}
			}
		}
		
		return capability;
	}
	
	public boolean unregisterCapability(String capabilityId) {

		return unregisterCapability(capabilityId, null);
	}

	public boolean unregisterCapability(String capabilityId, String communityId) {

		boolean capabilityRemoved = false;

		Capability capability = getCapability(capabilityId, communityId);
		if(capability != null) {

			if (logger.isLoggable(Level.FINE)) {
				logger.fine(LogMessages.CapabilityServiceImpl_0+capabilityId);
			}

			capabilities.remove(capability);
			capabilityRemoved = true;
			// event type 2: unregistered
			notifyCapabilityListeners(new CapabilityEvent(this, 
					2,
					capabilityId,
					capability.getValue(),
					communityId));
		}
		else {

			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, NLS.bind(LogMessages.CapabilityServiceImpl_2, capabilityId));
			}

			// Reports success and still fires an unregistered event, with a null value, when no
			// entry matched.
			capabilityRemoved = true;
			notifyCapabilityListeners(new CapabilityEvent(this, 
					2,
					capabilityId,
					null,
					communityId));
		}

		return capabilityRemoved;
	}

	private void notifyCapabilityListeners(CapabilityEvent capabilityEvent) {
		
		// Iterates the array that ListenerList hands back. An exception from a listener propagates
		// to the register or unregister caller and skips the remaining listeners.
		Object[] listeners = capabilityListeners.getListeners();
		for(int i = 0; i < listeners.length; i++) {
			((ICapabilityListener) listeners[i]).handleCapabilityEvent(capabilityEvent);
		}
	}

	public boolean isCapabilitySupported(String capabilityId, String communityId) {
		
		boolean isSupported = false;

		Capability capability = getCapability(capabilityId, communityId);
		if(capability != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so "unknown", "1" or a
			// null value all report unsupported.
			isSupported = Boolean.valueOf(capability.getValue());
		}
		
		return isSupported;
	}

	public List getCapabilities() {
		
		return capabilities;
	}
	
	public void addCapabilityListener(ICapabilityListener listener) {
		
		if(listener != null) {
			capabilityListeners.add(listener);
		}
	}

	public void removeCapabilityListener(ICapabilityListener listener) {

		capabilityListeners.remove(listener);
	}
}
