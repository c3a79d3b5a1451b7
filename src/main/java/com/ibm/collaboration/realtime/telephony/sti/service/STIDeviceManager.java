/*
 * Keeps the telephony devices the service reports in step with the endpoint descriptors and
 * forwarding rules held by EndpointManager. handleDeviceListUpdated caches devices by id and picks
 * out the queue, voicemail and first plain phone device; once getEndpoints has run, it also turns
 * each device into an endpoint through addEndpointForDevice. In the other direction, rule
 * conditions become ordered device-id lists (named device lists) sent by setNamedDeviceList, and
 * the replies come back through handleNamedDeviceListSet and handlePreferredTargetRetrieved.
 * Startup is chained: the first device list requests the named lists, and the first named-list
 * reply requests the preferred target, which fills _preferredDeviceList for the default rule.
 * clearDevices and handleCommunityLogout reset the shared maps that link endpoint keys, device ids
 * and list names.
 */
package com.ibm.collaboration.realtime.telephony.sti.service;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ServiceUnavailableException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.sti.Activator;
import com.ibm.collaboration.realtime.telephony.sti.STIService;
import com.ibm.collaboration.realtime.telephony.sti.condition.DefaultConditionFactory;
import com.ibm.collaboration.realtime.telephony.sti.condition.IConditionFactory;
import com.ibm.collaboration.realtime.telephony.sti.device.Device;
import com.ibm.collaboration.realtime.telephony.sti.device.DeviceImpl;
import com.ibm.collaboration.realtime.telephony.sti.device.DeviceInternal;
import com.ibm.collaboration.realtime.telephony.sti.device.NamedDeviceList;
import com.ibm.collaboration.realtime.telephony.sti.device.NamedDeviceListImpl;
import com.ibm.collaboration.realtime.telephony.sti.device.NamedDeviceListInternal;
import com.ibm.collaboration.realtime.telephony.sti.event.ServiceErrorEvent;
import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;
import com.ibm.collaboration.realtime.telephony.sti.strings.Errors;
import com.ibm.collaboration.realtime.telephony.sti.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

public class STIDeviceManager {
	private static final Logger _logger = Logger.getLogger(STIDeviceManager.class.getName());
	
	/**
	 * The first endpoint built from an assigned, non-voicemail device in the current device list.
	 * resetPermanentRule and getDefaultDevice start from it.
	 */
	private EndpointDescriptor _assignedNumberEndpoint;
	/**
	 * Read only by convertDeviceToEndpointDescriptor, and only when it is greater than zero and
	 * the device itself reports a zero ring-no-answer timeout.
	 */
	private int _defaultRNATimeout;
	/**
	 * Written only through addEndpointDeviceId, which skips null ids. It is emptied by
	 * clearDevices at the start of each device-list update.
	 */
	private final Hashtable<String, String> _deviceIds = new Hashtable<String, String>(); // Endpoint key to device id
	/**
	 * Snapshot of _deviceIds taken just before clearDevices, so createDeviceListEndpoints can see
	 * that an endpoint key now maps to a different device id.
	 */
	private final Hashtable<String, String> _oldDeviceIds = new Hashtable<String, String>(); // Endpoint key to device id
	/**
	 * Keyed by list name: "preferredDeviceNameList", "defaultDeviceNameList", a condition key, or
	 * "offline:" followed by a condition key.
	 */
	private final HashMap<String, NamedDeviceList> _deviceListMap = new HashMap<String, NamedDeviceList>();
	/**
	 * The raw device array from the last update, including the queue device and any null entries.
	 * handleDeviceListUpdated and handleCommunityLogout replace or empty it, but clearDevices does
	 * not.
	 */
	private final ArrayList<Device> _devices = new ArrayList<Device>();
	/**
	 * Endpoints created from devices that EndpointManager has not received yet. _endpointsAdded
	 * records that new entries arrived since the last hand-off.
	 */
	private final ArrayList<EndpointDescriptor> _endpoints = new ArrayList<EndpointDescriptor>();
	private boolean _endpointsAdded = false;
	/**
	 * Set to the first device, in received order, that is neither queue, voicemail nor softphone.
	 */
	private Device _firstNonComputerDevice; // First device that is not a softphone
	/**
	 * Set by the first getEndpoints call. While it is set, every device-list update also rebuilds
	 * endpoints.
	 */
	private boolean _getEndpointsCalled = false;
	/**
	 * getAndSet makes the named-list request happen once per login, even if device lists arrive
	 * back to back.
	 */
	private final AtomicBoolean _initialDeviceListReceived = new AtomicBoolean();
	private boolean _initialNamedDeviceListReceived;
	/**
	 * Holds non-queue devices only, keyed by device id. getDevice checks the queue device
	 * separately.
	 */
	private final Hashtable<String, Device> _knownDevices = new Hashtable<String, Device>();
	private NamedDeviceList[] _namedDeviceLists;
	/**
	 * Device ids taken from the service's preferred target. isDeviceListValid accepts one to four
	 * entries.
	 */
	private String[] _preferredDeviceList;
	private boolean _preferredEndpointChangedManually;
	/**
	 * The computer endpoint appears in device lists as this device's id.
	 */
	private Device _queueDevice;
	/**
	 * Set by saveEndpoints or by a changed device id. It is consumed, and rules are saved, the
	 * next time createDeviceListEndpoints runs.
	 */
	private boolean _saveRulesAfterReceivingDevices = false;
	/**
	 * Pending named-list requests, keyed by the Integer request id returned from
	 * setNamedDeviceList. handleNamedDeviceListSet removes each entry when the reply arrives.
	 */
	private final HashMap _setNamedDeviceRequests = new HashMap();
	private boolean _setPreferredEndpointCalled;
	private EndpointDescriptor _softphoneEndpoint; // Endpoint for the computer as a phone
	/**
	 * Set only after setDeviceList succeeds. It limits handleServiceErrorEvent to errors that
	 * follow a store, and a new device list clears it.
	 */
	private boolean _storeDevicesCalled = false;
	/**
	 * Non-null while a store job is scheduled, so saveEndpoints does not queue a second one.
	 */
	private Job _storeDevicesJob;
	private final STIService _stiService;
	/**
	 * Keys of endpoints built from the current device list. getObsoleteEndpoints treats any other
	 * key as stale, except COMPUTER_ENDPOINT_KEY.
	 */
	private final ArrayList<String> _validEndpointKeys = new ArrayList<String>();
	private String _voicemailTelUri;

	/**
	 * isValidEndpoint always treats this key as valid, even when no current device produced it.
	 */
	private static final String COMPUTER_ENDPOINT_KEY = "com.ibm.collaboration.realtime.telephony.softphone.Computer";

	STIDeviceManager(STIService stiService) {
		super();
		_stiService = stiService;
	}

	/**
	 * The cast requires a DeviceImpl. Null ids are skipped, so _deviceIds never holds an entry
	 * without a device id.
	 */
	private void addEndpointDeviceId(EndpointDescriptor endpoint, Device device) {
		String deviceId = ((DeviceImpl) device).getId();
		if (deviceId != null) {
			_deviceIds.put(endpoint.getKey(), deviceId);
		}
	}

// Returns existing endpoint or adds the new endpoint and returns it
	private EndpointDescriptor addEndpointForDevice(Device device) {
		// The candidate endpoint is used to look for an existing EndpointManager entry before
		// anything new is queued.
		EndpointDescriptor newEndpoint = convertDeviceToEndpointDescriptor(device);
		EndpointDescriptor existingEndpoint = EndpointManager.getMatchingEndpoint(newEndpoint);
		// A softphone candidate is built with the video flag set, so a stored computer endpoint
		// without that flag would not match. The lookup is retried with the flag cleared, and on a
		// match both copies are marked as video.
		if (existingEndpoint == null && device.isSoftphone()) {
			newEndpoint.setIsVideoDevice(false);
			existingEndpoint = EndpointManager.getMatchingEndpoint(newEndpoint);
			if (existingEndpoint != null) {
				newEndpoint.setIsVideoDevice(true);
				existingEndpoint.setIsVideoDevice(true);
			}
		}
		if (existingEndpoint != null) {
			if (device.isSoftphone()) { // If the softphone changes then update the record
				existingEndpoint.setAddressUri(newEndpoint.getAddressUri());
			}
			((EndpointDescriptorInternal) existingEndpoint).setSutAddressUri(newEndpoint.getAddressUri()); // Always update
			// A matched endpoint keeps its own key; only the device id behind that key is
			// recorded.
			addEndpointDeviceId(existingEndpoint, device);
			return existingEndpoint;
		}
		// No exact match: a user-defined, non-computer endpoint with the same label is reused. For
		// example, a stored "Mobile" endpoint whose number changed keeps its key and just gets the
		// new SUT address.
		String label = newEndpoint.getLabel();
		if (label != null && newEndpoint.isUserDefined()) {
			List existingEndpoints = EndpointManager.getEndpoints();
			Iterator iter = existingEndpoints.iterator();
			while (iter.hasNext()) {
				EndpointDescriptorInternal existingEndpoint2 = (EndpointDescriptorInternal) iter.next();
				if (existingEndpoint2.isUserDefined() && !existingEndpoint2.isComputer()) {
					String existingLabel = existingEndpoint2.getLabel();
					if (label.equals(existingLabel)) {
						existingEndpoint2.setSutAddressUri(newEndpoint.getAddressUri());
						addEndpointDeviceId(existingEndpoint2, device);
						return existingEndpoint2;
					}
				}
			}
		}
		// A key already in _deviceIds was produced earlier in this device cycle, so the endpoint
		// is not queued twice. The new descriptor is still returned.
		if (!_deviceIds.containsKey(newEndpoint.getKey())) {
			_endpoints.add(newEndpoint);
			_endpointsAdded = true;
			addEndpointDeviceId(newEndpoint, device);
		}
		return newEndpoint;
	}

	/**
	 * Hands queued endpoints to EndpointManager through getEndpoints, which also makes sure the
	 * default rule exists and sits last. The queue is then emptied.
	 */
	private void addNewEndpoints() throws TelephonyServiceException {
		if (_endpointsAdded) {
			EndpointManager.addEndpoints(getEndpoints());
			_endpointsAdded = false;
			_endpoints.clear();
		}
	}

	/**
	 * Clearing these flags restarts the startup chain on the next device list. Unlike
	 * clearDevices, this also drops the raw device array.
	 */
	void handleCommunityLogout() {
		_getEndpointsCalled = false;
		_initialDeviceListReceived.set(false);
		_initialNamedDeviceListReceived = false;
		clearDevices();
		_devices.clear();
	}

	/**
	 * Resets only the caches derived from a device list. _devices, _oldDeviceIds, named lists and
	 * _preferredDeviceList survive, because handleDeviceListUpdated calls this before it rebuilds.
	 */
	void clearDevices() {
		_assignedNumberEndpoint = null;
		_deviceIds.clear();
		_endpoints.clear();
		_endpointsAdded = false;
		_firstNonComputerDevice = null;
		_knownDevices.clear();
		_queueDevice = null;
		_softphoneEndpoint = null;
		_validEndpointKeys.clear();
		_voicemailTelUri = null;
	}

	private EndpointDescriptor convertDeviceToEndpointDescriptor(Device device) {
		// Once _softphoneEndpoint exists, softphone and queue devices both map to that same
		// endpoint. A queue device seen before any softphone endpoint gives null.
		if (!device.isSoftphone() && !device.isQueue() || _softphoneEndpoint == null) {
			EndpointDescriptor endpoint = null;
			if (device.isQueue()) {
				return endpoint;
			}
			if (device.getId() != null) {
				// The endpoint key follows the device id when there is one, which lets _deviceIds
				// and later lookups line up with the device.
				endpoint = CallFactory.getInstance().createEndpointDescriptor(device.getId());
			} else {
				endpoint = CallFactory.getInstance().createEndpointDescriptor();
			}
			if (device.isSoftphone()) {
				endpoint.setDescription(Messages.computer_as_phone);
				endpoint.setLabel(Messages.computer);
				endpoint.setDisplayValue(Messages.computer_as_phone);
				endpoint.setIsUserDefined(false);
				endpoint.setIsComputer(true);
				endpoint.setIsVideoDevice(true);
				((EndpointDescriptorInternal) endpoint).setIsSutSoftphone(true);
				// The first softphone converted becomes the shared softphone endpoint. Later
				// conversions, including the scan in getEndpointDeviceId, return it.
				_softphoneEndpoint = endpoint;
			} else {
				endpoint.setDisplayValue(TelephonyCoreUtil.formatPhoneNumber(STIUtil.removeContextFromPhoneNumber(device.getDisplayNumber())));
				// Unassigned and voicemail devices are labelled with their own name. Only assigned
				// devices are marked not user-defined and can become the assigned-number endpoint.
				if (!device.isAssigned() || device.isVoicemail()) {
					endpoint.setDescription(device.getName());
					endpoint.setLabel(device.getName());
				} else {
					String numberOrDeviceName = device.getName();
					// The placeholder name, or a name equal to the device number, is replaced by
					// the generic office labels.
					if (numberOrDeviceName.equals("***SUTDESKPHONE***") || numberOrDeviceName.equals(device.getNumber())) {
						endpoint.setDescription(Messages.office_phone);
						endpoint.setLabel(Messages.office);
					} else {
						endpoint.setDescription(device.getName());
						endpoint.setLabel(device.getName());
					}
					endpoint.setIsUserDefined(false);
					// The first assigned device converted wins; later ones leave the field
					// unchanged until clearDevices.
					if (_assignedNumberEndpoint == null) {
						_assignedNumberEndpoint = endpoint;
					}
				}
			}
			endpoint.setAddressUri(TelephonyCoreUtil.convertPhoneNumberToAddressUri(device.getNumber()));
			endpoint.setIsTelephone(true);
			endpoint.setIsVoicemailDevice(device.isVoicemail());
			// The device timeout includes 4 extra seconds that are stripped here. Examples: 24
			// becomes 20; 3 stays 3; 0 uses _defaultRNATimeout when that is positive and otherwise
			// leaves the endpoint's value alone. convertEndpointDescriptorToDevice adds the 4
			// back.
			int setDeviceTimeout = device.getRingNoAnswerTimeout();
			if (setDeviceTimeout == 0) {// Use the default value if one is set
				if (_defaultRNATimeout > 0) {
					endpoint.setNoAnswerSeconds(_defaultRNATimeout);
				}
			} else if (setDeviceTimeout > 4) { // Remove the 4 seconds added when converting back to a device
				endpoint.setNoAnswerSeconds(setDeviceTimeout - 4);
			} else {
				endpoint.setNoAnswerSeconds(setDeviceTimeout);
			}
			return endpoint;
		} else {
			return _softphoneEndpoint;
		}
	}

	/**
	 * Returns null for a null endpoint or for one that has no address or is not a telephone.
	 * Otherwise it prefers the cached device, so the device id and flags survive, and updates that
	 * device's editable fields in place.
	 */
	private Device convertEndpointDescriptorToDevice(EndpointDescriptor endpoint) {
		if (endpoint == null) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.cannotConvertNullEndpoint);
			}
			return null;
		} else if (endpoint.getAddressUri() == null || !endpoint.isTelephone()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.info(LogMessages.cannotConvertNonPhoneEndpoint);
			}
			return null;
		}

		String canonicalAddressUri = STIUtil.getCanonicalFormat(endpoint.getAddressUri());
		String deviceId = getEndpointDeviceId(endpoint);
		if (deviceId != null) {
			DeviceInternal device = (DeviceInternal) _knownDevices.get(deviceId);
			if (device != null) {
				// Assigned devices keep the number the service gave them; only unassigned ones
				// take the endpoint's address.
				if (!device.isAssigned()) {
					device.setNumber(canonicalAddressUri);
				}
				if (!device.isSoftphone()) { // The softphone keeps its own name
					device.setName(endpoint.getLabel());
				}
				if (!device.isVoicemail()) { // Add back the 4 seconds removed when converting to an endpoint
					device.setRingNoAnswerTimeout(endpoint.getNoAnswerSeconds() + 4);
				}
				return device;
			}
		}
		// With no cached device, an empty canonical address gives no device at all.
		if (canonicalAddressUri.length() == 0) {
			return null;
		}
		DeviceImpl newDevice = new DeviceImpl(endpoint.getLabel(), canonicalAddressUri);
		// Restores the 4 seconds removed on conversion, e.g. noAnswerSeconds 20 becomes a device
		// timeout of 24.
		newDevice.setRingNoAnswerTimeout(endpoint.getNoAnswerSeconds() + 4);
		// A device created for a known id is cached so later conversions reuse it. The warning is
		// logged because the cache was expected to hold it already.
		if (deviceId != null) {
			newDevice.setId(deviceId);
			_knownDevices.put(deviceId, newDevice);
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(NLS.bind(LogMessages.missingDeviceCacheEntry, deviceId));
			}
		}
		return newDevice;
	}

	/**
	 * Returns false without changes when no condition is passed and the default rule already
	 * exists, or when _preferredDeviceList is not usable. Otherwise the pluggable factory is tried
	 * first; doCreateDefaultCondition builds the rule when there is no factory, the factory
	 * returns false, or it throws.
	 */
	public boolean createDefaultCondition(SUTEndpointCondition condition) {
		if (condition == null && EndpointManager.getConditionSynchronized("SUT_DEFAULT_EC") != null) {
			return false;
		} else if (!isDeviceListValid(_preferredDeviceList)) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.cannotCreateDefaultRule);
			}
			return false;
		}
		IConditionFactory factory = DefaultConditionFactory.getConditionFactory();
		if (factory != null) {
			try {
				if (factory.createDefaultConditions(condition, _endpoints)) {
					return true;
				}
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to create default rules with: " + factory, e); //$NON-NLS-1$
				}
			}
		}
		return doCreateDefaultCondition(condition);
	}

	/**
	 * Maps positions in _preferredDeviceList onto rule slots. Two ids: a computer first makes the
	 * second the alternate, otherwise it is the no-answer target. Three ids: the second is the
	 * no-answer target, and the third is the alternate if either of the first two is the computer,
	 * otherwise a second no-answer target. Four ids fill no-answer, no-answer 2 and alternate in
	 * order. Ids must resolve through getDevice, which createDefaultCondition checks first.
	 */
	public boolean doCreateDefaultCondition(SUTEndpointCondition condition) {
		EndpointDescriptor preferredEndpoint = null;
		EndpointDescriptor alternateEndpoint = null;
		EndpointDescriptor noAnswerEndpoint = null;
		EndpointDescriptor noAnswerEndpoint2 = null;
		String[] deviceList = _preferredDeviceList;
		Device preferredDevice = getDevice(_preferredDeviceList[0]);
		// The queue id stands for the computer. It maps to the softphone endpoint, or, when none
		// exists yet, to the first plain phone device.
		if (preferredDevice.isQueue()) {
			if (_softphoneEndpoint != null) {
				preferredEndpoint = _softphoneEndpoint;
			} else {
				if (_firstNonComputerDevice == null) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning(LogMessages.cannotCreateDefaultRuleWithQueue);
					}
					return false;
				}
				preferredEndpoint = addEndpointForDevice(_firstNonComputerDevice);
			}
		} else {
			preferredEndpoint = addEndpointForDevice(preferredDevice);
		}
		if (deviceList.length == 2) {
			if (preferredEndpoint.isComputer()) {
				alternateEndpoint = addEndpointForDevice(getDevice(_preferredDeviceList[1]));
			} else {
				noAnswerEndpoint = addEndpointForDevice(getDevice(_preferredDeviceList[1]));
			}
		} else if (deviceList.length == 3) {
			noAnswerEndpoint = addEndpointForDevice(getDevice(_preferredDeviceList[1]));
			if (preferredEndpoint.isComputer() || noAnswerEndpoint.isComputer()) {
				alternateEndpoint = addEndpointForDevice(getDevice(_preferredDeviceList[2]));
			} else {
				noAnswerEndpoint2 = addEndpointForDevice(getDevice(_preferredDeviceList[2]));
			}
		} else if (deviceList.length == 4) {
			noAnswerEndpoint = addEndpointForDevice(getDevice(_preferredDeviceList[1]));
			noAnswerEndpoint2 = addEndpointForDevice(getDevice(_preferredDeviceList[2]));
			alternateEndpoint = addEndpointForDevice(getDevice(_preferredDeviceList[3]));
		}
		// A computer-first rule with no alternate falls back to the first plain phone device as
		// its alternate.
		if (preferredEndpoint.isComputer() && alternateEndpoint == null && _firstNonComputerDevice != null) {
			alternateEndpoint = addEndpointForDevice(_firstNonComputerDevice);
		}

		boolean addToEndpointManager = false;
		// Only a condition created here is registered with EndpointManager. A condition passed in
		// is updated in place.
		if (condition == null) {
			condition = new SUTEndpointCondition(preferredEndpoint.getKey());
			addToEndpointManager = true;
		} else {
			condition.setPreferredEndpoint(preferredEndpoint.getKey());
		}

		// Every slot is written, including nulls, so keys from an earlier rule do not linger.
		if (alternateEndpoint != null) {
			condition.setAlternateEndpoint(alternateEndpoint.getKey());
		} else {
			condition.setAlternateEndpoint(null);
		}
		if (noAnswerEndpoint != null) {
			condition.setNoAnswerEndpointKey(noAnswerEndpoint.getKey());
		} else {
			condition.setNoAnswerEndpointKey(null);
		}
		if (noAnswerEndpoint2 != null) {
			condition.setNoAnswerEndpointKey2(noAnswerEndpoint2.getKey());
		} else {
			condition.setNoAnswerEndpointKey2(null);
		}
		if (addToEndpointManager) {
			EndpointManager.addCondition(condition);
		}
		return true;
	}

	private String createDeviceListName(SUTEndpointCondition condition, boolean offline) {
		// Example: a non-default condition keyed "work" gives "work" online and "offline:work"
		// offline.
		if (condition.isDefault()) {
			return offline ? "defaultDeviceNameList" : "preferredDeviceNameList";
		} else {
			return offline ? "offline:" + condition.getKey() : condition.getKey();
		}
	}

	/**
	 * Returns the list only when it was missing or differed from the rule and is non-empty, after
	 * sending it. Null means unchanged or empty. An existing list object is reused, so it keeps
	 * its service id while its name and ids are replaced.
	 */
	NamedDeviceList createNamedDeviceList(SUTEndpointCondition condition, boolean offline) {
		String name = createDeviceListName(condition, offline);
		NamedDeviceListInternal deviceListInternal = (NamedDeviceListInternal) _deviceListMap.get(name);
		if (deviceListInternal == null || !isDeviceListEqual((NamedDeviceList) deviceListInternal, condition, offline)) {
			if (deviceListInternal == null) {
				if(_logger.isLoggable(Level.FINE)){
					_logger.fine(NLS.bind(LogMessages.conditionCannotFindDeviceList, name));
				}
				deviceListInternal = new NamedDeviceListImpl("", name, getDeviceList(condition, offline));
			} else {
				if(_logger.isLoggable(Level.FINE)){
					_logger.fine(NLS.bind(LogMessages.conditionInvalidDeviceList, name));
				}
				deviceListInternal.setName(name);
				deviceListInternal.setDeviceList(getDeviceList(condition, offline));
			}
			// An empty device list is never sent, and the caller gets null.
			if (deviceListInternal.getDeviceList().length > 0) {
				setNamedDeviceList((NamedDeviceList) deviceListInternal);
				return (NamedDeviceList) deviceListInternal;
			}
		}
		return null;
	}

	/**
	 * Goes through the enabled SUT conditions, building the online list and, when asked and the
	 * condition qualifies, the offline list. It returns true if any list was sent. The names it
	 * sees tell removeNamedDeviceLists which lists to keep.
	 */
	synchronized boolean createNamedDeviceLists(boolean createOfflineCondition) {
		boolean changed = false;
		ArrayList<String> preferredNameList = new ArrayList<String>();
		List<EndpointCondition> conditions = (List<EndpointCondition>) (List) EndpointManager.getConditions();
		for (EndpointCondition endpointCondition: conditions) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine(MessageFormat.format(LogMessages.conditionDetails, endpointCondition.getKey()));
			}
			if (!isSutCondition(endpointCondition)) {
				continue;
			}
			SUTEndpointCondition condition = (SUTEndpointCondition) endpointCondition;
			String preferredName = createDeviceListName(condition, false);
			preferredNameList.add(preferredName);
			NamedDeviceList newDeviceList = createNamedDeviceList(condition, false);
			if (newDeviceList != null) {
				changed = true;
			}
			if (createOfflineCondition && STIUtil.isOfflineCondition(condition)) {
				String offlineName = createDeviceListName(condition, true);
				preferredNameList.add(offlineName);
				newDeviceList = createNamedDeviceList(condition, true);
				if (newDeviceList != null) {
					changed = true;
				}
			}
		}
		removeNamedDeviceLists(preferredNameList);
		return changed;
	}

	/**
	 * Lists not named by any current rule, other than the two default names, are emptied on the
	 * service. A list leaves the map only when that send succeeds, so a failed removal is tried
	 * again on the next pass.
	 */
	private void removeNamedDeviceLists(ArrayList<String> preferredNameList) {
		for (Iterator<NamedDeviceList> iter = _deviceListMap.values().iterator(); iter.hasNext();) {
			NamedDeviceListInternal deviceList = (NamedDeviceListInternal) iter.next();
			if (deviceList.getName().equals("preferredDeviceNameList") || deviceList.getName().equals("defaultDeviceNameList")) {
				continue;
			}
			if (!preferredNameList.contains(deviceList.getName())) {
				try {
					deviceList.setDeviceList(new String[] {});
					getStiService().setNamedDeviceList(deviceList);
					iter.remove();
				} catch (TelephonyServiceException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning(MessageFormat.format(LogMessages.cannotRemoveNamedDeviceList, deviceList.getName(), deviceList.getId()));
					}
				}
			}
		}
	}

	private Device getDevice(String id) {
		// The queue device is not in _knownDevices, so it is matched separately.
		if (_queueDevice != null && _queueDevice.getId().equals(id)) {
			return _queueDevice;
		} else {
			return _knownDevices.get(id);
		}
	}

// For logging only
	private String getDeviceInfo(Device device) {
		String info = "null";
		if (device != null) {
			Object[] props = new Object[]{ device.getId(), device.getName(), device.getNumber(), device.getDisplayNumber(), device.getRingNoAnswerTimeout(), device.isAssigned(),
				device.isONS(), device.isQueue(), device.isSoftphone(), device.isVoicemail() };
			info = NLS.bind(LogMessages.deviceInfo, props);
		}
		return info;
	}

	private String[] getDeviceList(SUTEndpointCondition condition, boolean offline) {
		// Holds the computer flag of the last non-null endpoint among the three ordered slots, not
		// of any earlier one.
		boolean lastMustBeComputer = false;
		ArrayList<String> deviceIdList = new ArrayList<String>(3);
		EndpointDescriptor[] preferredEndpoints = new EndpointDescriptor[3];
		preferredEndpoints[0] = EndpointManager.getEndpoint(condition.getPreferredEndpointKey());
		preferredEndpoints[1] = EndpointManager.getEndpoint(condition.getNoAnswerEndpointKey());
		preferredEndpoints[2] = EndpointManager.getEndpoint(condition.getNoAnswerEndpointKey2());
		EndpointDescriptor alternateEndpoint = EndpointManager.getEndpoint(condition.getAlternateEndpointKey());
		// Slots are kept in order: preferred, no-answer, no-answer 2. The computer contributes the
		// queue device id only when online and available. Otherwise it is skipped, and
		// _setPreferredEndpointCalled is cleared so the next automatic setPreferredEndpoint
		// rebuilds the default list.
		for (int ii = 0; ii < 3; ii++) {
			if (preferredEndpoints[ii] != null) {
				lastMustBeComputer = preferredEndpoints[ii].isComputer();
				if (lastMustBeComputer) {
					if (!offline && preferredEndpoints[ii].isAvailable()) {
						deviceIdList.add(_queueDevice.getId());
					} else {// Reset if the queue endpoint is offline or unavailable
						_setPreferredEndpointCalled = false;
					}
				} else {
					String id = getEndpointDeviceId(preferredEndpoints[ii]);
					if (id != null) {
						deviceIdList.add(id);
					} else if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning(NLS.bind(LogMessages.missingEndpointDeviceId, preferredEndpoints[ii].getKey()));
					}
				}
			}
		}
		// The alternate is appended only when the last filled slot is the computer and the list is
		// online. Example: an available computer alone with an alternate phone gives [queueId,
		// phoneId]; offline, the computer is dropped and the fallback below gives [phoneId].
		if (lastMustBeComputer && !offline) { // Don't add alternate for offline
			if (alternateEndpoint != null) {
				if (!offline || !alternateEndpoint.isComputer()) { // Don't add 2 computers
					String id = getEndpointDeviceId(alternateEndpoint);
					if (id != null) {
						deviceIdList.add(id);
					} else if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning(NLS.bind(LogMessages.missingEndpointDeviceId, alternateEndpoint.getKey()));
					}
				}
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.missingAlternateEndpoint);
			}
		}
		// With nothing collected, the alternate alone becomes the list, whether online or offline.
		if (deviceIdList.size() == 0 && alternateEndpoint != null) {
			String id = getEndpointDeviceId(alternateEndpoint);
			if (id != null) {
				deviceIdList.add(id);
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(NLS.bind(LogMessages.missingEndpointDeviceId, alternateEndpoint.getKey()));
			}
		}
		if (deviceIdList.size() == 0 && _logger.isLoggable(Level.WARNING)) {
			_logger.warning(LogMessages.emptyDeviceList);
		}
		return deviceIdList.toArray(new String[deviceIdList.size()]);
	}

	HashMap<String, NamedDeviceList> getDeviceListMap() {
		// Returns the live map, not a copy.
		return _deviceListMap;
	}

	Device[] getDevices() {
		// Returns a new array, so callers cannot change _devices through it.
		return _devices.toArray(new Device[] {});
	}

	public String getEndpointDeviceId(EndpointDescriptor endpointDescriptor) {
		return getEndpointDeviceId(endpointDescriptor, false);
	}

	public String getEndpointDeviceId(EndpointDescriptor endpoint, boolean forSavingRules) {
		// When saving rules, the computer endpoint stands for the queue device's id.
		if (forSavingRules && endpoint != null && endpoint.isComputer() && _queueDevice != null) {
			return _queueDevice.getId();
		}
		String deviceId = _deviceIds.get(endpoint.getKey());
		if (deviceId == null) {
			// On a cache miss, each known device is converted and compared with the endpoint, and
			// the first match is cached. Converting can also set _softphoneEndpoint or
			// _assignedNumberEndpoint as a side effect.
			Iterator<Device> devices = _knownDevices.values().iterator();
			while (devices.hasNext()) {
				Device device = devices.next();
				EndpointDescriptor device2endpoint = convertDeviceToEndpointDescriptor(device);
				if (EndpointManager.isSameEndpoint(endpoint, device2endpoint)) {
					addEndpointDeviceId(endpoint, device);
					deviceId = device.getId();
					break;
				}
			}
		}
		return deviceId;
	}

	/**
	 * The first call builds endpoints from the cached devices. Every call makes sure the default
	 * rule exists and is the last condition. It returns a copy of the queued endpoints and resets
	 * _endpointsAdded, but leaves _endpoints filled.
	 */
	synchronized List<EndpointDescriptor> getEndpoints() throws TelephonyServiceException {
		Vector<EndpointDescriptor> vector = new Vector<EndpointDescriptor>();
		if (!_getEndpointsCalled) {
			_getEndpointsCalled = true;
			createDeviceListEndpoints();
		}
		if (!EndpointManager.isConditionDefined("SUT_DEFAULT_EC")) {
			createDefaultCondition(null);
		} else {
			List conditions = EndpointManager.getConditions();
			// The default rule must come last; when another condition is last, the default is
			// removed and added again.
			if (!((SUTEndpointCondition) conditions.get(conditions.size() - 1)).isDefault()) {
				EndpointCondition defaultCondition = EndpointManager.getCondition("SUT_DEFAULT_EC");
				EndpointManager.removeCondition("SUT_DEFAULT_EC");
				EndpointManager.addCondition(defaultCondition);
			}
		}
		for (EndpointDescriptor endpoint : _endpoints) {
			vector.add(endpoint);
		}
		_endpointsAdded = false;
		return vector;
	}

	private NamedDeviceList getNamedDeviceList(String name) {
		// Searches the stored lists by their own name rather than by map key, so a renamed list is
		// still found.
		Iterator<NamedDeviceList> iter = _deviceListMap.values().iterator();
		while (iter.hasNext()) {
			NamedDeviceList deviceList = iter.next();
			if (deviceList.getName().equals(name)) {
				return deviceList;
			}
		}
		return null;
	}

	private NamedDeviceList getNamedDeviceListById(String id) {
		Iterator<NamedDeviceList> iter = _deviceListMap.values().iterator();
		while (iter.hasNext()) {
			NamedDeviceList deviceList = iter.next();
			if (deviceList.getId().equals(id)) {
				return deviceList;
			}
		}
		return null;
	}

	NamedDeviceList[] getNamedDeviceLists() {
		// The raw array from the last handleNamedDeviceLists call, or null before the first one.
		return _namedDeviceLists;
	}

	String getPreferredAddressUri() {
		EndpointDescriptor preferredEndpoint = EndpointManager.getPreferredTelephoneEndpoint();
		if (preferredEndpoint != null) {
			// The SUT address, when set, takes precedence over the endpoint's ordinary address.
			return ((EndpointDescriptorInternal) preferredEndpoint).getSutAddressUri() != null ? ((EndpointDescriptorInternal) preferredEndpoint).getSutAddressUri() : preferredEndpoint.getAddressUri();
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.noTelephoneEndpoint);
			}
			return null;
		}
	}

	public String getSoftphoneAddressUri() {
		if (_softphoneEndpoint != null) {
			return _softphoneEndpoint.getAddressUri();
		}
		// Before a softphone endpoint exists, the address comes from the first softphone in the
		// raw device list.
		Iterator<Device> iter = _devices.iterator();
		while (iter.hasNext()) {
			Device device = iter.next();
			if (device.isSoftphone()) {
				return TelephonyCoreUtil.convertPhoneNumberToAddressUri(device.getNumber());
			}
		}
		return null;
	}

	boolean isSoftphoneAddressUri(String address) {
		if (address == null) {
			return false;
		}
		if (_softphoneEndpoint != null) {
			// Compares against the same address getSoftphoneAddressUri would return; only the
			// first softphone device is considered.
			return address.equals(_softphoneEndpoint.getAddressUri());
		}
		Iterator<Device> iter = _devices.iterator();
		while (iter.hasNext()) {
			Device device = iter.next();
			if (device.isSoftphone()) {
				return address.equals(TelephonyCoreUtil.convertPhoneNumberToAddressUri(device.getNumber()));
			}
		}
		return false;
	}

	private STIService getStiService() throws TelephonyServiceException {
		if (_stiService != null) {
			return _stiService;
		} else {
			throw new ServiceUnavailableException(Errors.stiServiceUnavailable);
		}
	}

	String getSutAddressUri(String addressUri) {
		// An address that has no endpoint, or whose endpoint has no SUT address, is returned
		// unchanged.
		EndpointDescriptorInternal endpoint = (EndpointDescriptorInternal) EndpointManagerInternal.getEndpointForAddressUri(addressUri, false);
		String sutAddressUri = null;
		if (endpoint != null) {
			sutAddressUri = endpoint.getSutAddressUri();
		}
		if (sutAddressUri != null) {
			return sutAddressUri;
		}
		return addressUri;
	}

	String getVoicemailTelUri() {
		return _voicemailTelUri;
	}

	void handleDeviceListSet() {
		try {
			// Asks the service for the device list again; failures are only logged.
			getStiService().getDeviceList();
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
			}
		}
	}

	synchronized void handleDeviceListUpdated(Device[] devices) {
		// A null array empties _devices and returns at once, leaving the derived caches from the
		// previous list in place.
		_storeDevicesCalled = false;
		_devices.clear();
		if (devices == null) {
			return;
		}
		_devices.addAll(Arrays.asList(devices));
		// Only the first non-null list after login requests the named device lists.
		if (!_initialDeviceListReceived.getAndSet(true)) {
			try {
				getStiService().getNamedDeviceLists();
			} catch (TelephonyServiceException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
				}
			}
		}
		try {// Keep the previous device ids to detect changed devices
			_oldDeviceIds.clear();
			_oldDeviceIds.putAll(_deviceIds);
			clearDevices();

			for (Device device: devices) {
				if (device != null) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.fine(NLS.bind(LogMessages.deviceReceived, getDeviceInfo(device)));
					}
					if (!device.isQueue()) {
						// Queue devices are kept only in _queueDevice; if several arrive, the last
						// one wins.
						_knownDevices.put(device.getId(), device);
						if (device.isVoicemail()) {
							// Stores the voicemail device's number in address form for
							// getVoicemailTelUri.
							_voicemailTelUri = TelephonyCoreUtil.convertPhoneNumberToAddressUri(device.getNumber());
						} else if (!device.isSoftphone() && _firstNonComputerDevice == null) {
							_firstNonComputerDevice = device;
						}
					} else {
						_queueDevice = device;
					}
				}
			}
		} catch (Exception e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
			}
		}
		// Endpoints are rebuilt only after getEndpoints has run once; before that, the first
		// getEndpoints call does it.
		if (_getEndpointsCalled) {
			createDeviceListEndpoints();
		}
	}

	void handleNamedDeviceLists(NamedDeviceList[] namedDeviceLists) {
		// The first list with a given name goes into the map. Later lists with the same name are
		// emptied on the service and left out. The first reply also requests the preferred target.
		_namedDeviceLists = namedDeviceLists;
		ArrayList<String> namedDeviceListNames = new ArrayList<String>(namedDeviceLists.length);

		for (NamedDeviceList deviceList: namedDeviceLists) {
			String name = deviceList.getName();
			if (!namedDeviceListNames.contains(name)) {
				namedDeviceListNames.add(name);
				_deviceListMap.put(name, deviceList);
			} else {
				NamedDeviceListImpl deviceListImpl = (NamedDeviceListImpl) deviceList;
				deviceListImpl.setDeviceList(new String[] {});
				try {
					getStiService().setNamedDeviceList(deviceListImpl);
				} catch (TelephonyServiceException e1) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning(NLS.bind(LogMessages.cannotRemoveNamedDeviceList, deviceListImpl.getName(), deviceListImpl.getId()));
					}
				}
			}
		}
		if (!_initialNamedDeviceListReceived) {// Request preferred target to fill in _preferredDeviceList
			_initialNamedDeviceListReceived = true;
			try {
				getStiService().getPreferredTarget();
			} catch (TelephonyServiceException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
				}
			}
		}
	}

	void handleNamedDeviceListSet(Integer id, String deviceListId) {
		// Matches the reply to a pending request by its id and stores the id the service assigned.
		// For the two default names, it then points the preferred or default target at the list.
		// Replies with unknown ids are ignored.
		NamedDeviceListInternal deviceList = (NamedDeviceListInternal) _setNamedDeviceRequests.remove(id);
		if (deviceList != null) {
			deviceList.setId(deviceListId);
			_deviceListMap.put(deviceList.getName(), deviceList);
			try {
				if ("preferredDeviceNameList".equals(deviceList.getName())) {
					getStiService().setPreferredTarget(deviceListId, "NAMED_DEVICE_LIST");
				} else if ("defaultDeviceNameList".equals(deviceList.getName())) {
					getStiService().setDefaultTarget(deviceListId, "NAMED_DEVICE_LIST");
				}
			} catch (TelephonyServiceException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
				}
			}
		}
	}

	void handlePreferredTargetRetrieved(String targetId, String targetType, boolean isPreferredTarget) {
		// When the reply concerns the preferred target, the preferred target is pointed at the
		// local preferred list again.
		if (isPreferredTarget) {
			NamedDeviceList preferredList = getNamedDeviceList("preferredDeviceNameList"); //$NON-NLS-1$
			if (preferredList != null) {
				try {
					getStiService().setPreferredTarget(preferredList.getId(), "NAMED_DEVICE_LIST");
				} catch (TelephonyServiceException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
					}
				}
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.missingPreferredTargetDeviceList);
			}
		}
		// Fills _preferredDeviceList from the target. A named list supplies its ids, and a single
		// device gives a one-element array.
		if (targetType.equals("NAMED_DEVICE_LIST")) {
			NamedDeviceList deviceList = getNamedDeviceListById(targetId);
			if (deviceList != null) {
				_preferredDeviceList = deviceList.getDeviceList();
				if (_preferredDeviceList == null || _preferredDeviceList.length == 0) {
					// An empty stored list is repaired with the default device, e.g. [] becomes
					// [assignedDeviceId], and the corrected list is sent back.
					Device defaultDevice = getDefaultDevice();
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Empty preferred device list, correcting by using this device: " + defaultDevice);
					}
					if (defaultDevice != null) {
						try {
							_preferredDeviceList = new String[] { defaultDevice.getId() };
							((NamedDeviceListImpl) deviceList).setDeviceList(_preferredDeviceList);
							getStiService().setNamedDeviceList(deviceList);
						} catch (TelephonyServiceException e) {
							if (_logger.isLoggable(Level.WARNING)) {
								_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
							}
						}
					}
				}
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.missingPreferredTargetDeviceList);
			}
		} else if (targetType.equals("SINGLE_DEVICE")) {
			_preferredDeviceList = new String[] { targetId };
		} else if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(NLS.bind(LogMessages.unknownTargetType, targetType));
		}
	}

	void handleServiceErrorEvent(ServiceErrorEvent event, com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent serviceErrorEvent) {
		// Only reason code 39 that arrives while a store is outstanding is handled, and the flag
		// is cleared so only the first such error is. The reason text carries the rejected
		// address; that endpoint leaves the pending list, and the generic event is rewritten to
		// describe it.
		if (_storeDevicesCalled && event.getReasonCode() == 39) {
			_storeDevicesCalled = false;
			String addressUri = event.getReason();
			EndpointDescriptor endpoint = EndpointManager.getEndpointForAddressUri(addressUri);
			if (endpoint != null) {
				_endpoints.remove(endpoint);
			}
			serviceErrorEvent.setReason("UNSUPPORTED_SUT_ENDPOINT");
			serviceErrorEvent.setAddressUri(addressUri);
			serviceErrorEvent.setSeverity("severe");
		}
	}

	private boolean isDeviceListEqual(NamedDeviceList namedDeviceList, SUTEndpointCondition condition, boolean offline) {
		// The comparison depends on order. The device list is rebuilt here, so it has the same
		// side effects as getDeviceList.
		return Arrays.equals(namedDeviceList.getDeviceList(), getDeviceList(condition, offline));
	}

	private boolean isDeviceListValid(String[] deviceList) {
		// Valid means one to four ids that each resolve through getDevice; null or empty lists are
		// rejected.
		if (deviceList != null && deviceList.length > 0 && deviceList.length <= 4) {
			for (String deviceId: deviceList) {
				if (getDevice(deviceId) == null) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private boolean isSutCondition(EndpointCondition condition) {
		// Disabled conditions and those of other types are ignored.
		if (condition instanceof SUTEndpointCondition) {
			SUTEndpointCondition sutCondition = (SUTEndpointCondition) condition;
			if (sutCondition.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	String replaceQueueWithSoftphone(String addressUri) {
		// Maps the queue device's address to the softphone endpoint's address when both are known;
		// any other address is returned unchanged.
		if (addressUri != null && _queueDevice != null && _softphoneEndpoint != null) {
			if (STIUtil.isSameAddress(addressUri, _queueDevice.getNumber())) {
				return _softphoneEndpoint.getAddressUri();
			}
		}
		return addressUri;
	}

	void resetPermanentRule() {
		// Resets the default rule to the assigned number alone. When the addComputerToDefaultRule
		// preference is on and a softphone endpoint exists, it becomes computer first with the
		// assigned number as alternate. Both no-answer slots are cleared, and the online and
		// offline default lists are sent.
		EndpointDescriptor assignedEndpoint = _assignedNumberEndpoint;
		if (assignedEndpoint == null) {
			return;
		}
		SUTEndpointCondition defaultCondition = (SUTEndpointCondition) EndpointManager.getCondition("SUT_DEFAULT_EC");
		if (defaultCondition == null) {
			return;
		}
		boolean addComputerToDefault = Activator.getDefault().getPluginPreferences().getBoolean("addComputerToDefaultRule");
		if (addComputerToDefault && _softphoneEndpoint != null) {
			defaultCondition.setPreferredEndpoint(_softphoneEndpoint.getKey());
			defaultCondition.setAlternateEndpoint(assignedEndpoint.getKey());
		} else {
			defaultCondition.setPreferredEndpoint(assignedEndpoint.getKey());
			defaultCondition.setAlternateEndpoint(null);
		}
		defaultCondition.setNoAnswerEndpointKey(null);
		defaultCondition.setNoAnswerEndpointKey2(null);
		setPreferredAndDefaultTargets(defaultCondition);
	}

	void saveEndpoints(List endpoints) throws TelephonyServiceException {
		// Nothing happens until the service has supplied a device list.
		if (_devices.isEmpty()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Ignoring saveEndpoints because no devices have been received from the TAS"); //$NON-NLS-1$
			}
			return;
		}
		addNewEndpoints();
		// Makes the next createDeviceListEndpoints run save the rules.
		_saveRulesAfterReceivingDevices = true;
		synchronized (this) {
			// At most one store job is scheduled at a time; the job clears the field when it
			// finishes.
			if (_storeDevicesJob == null) {
				_storeDevicesJob = new Job("SUTStoreDevicesJob") { //$NON-NLS-1$
							protected IStatus run(IProgressMonitor monitor) {
								storeDevicesOnTAS();
								synchronized (this) {
									_storeDevicesJob = null;
								}
								return Status.OK_STATUS;
							}
						};
				_storeDevicesJob.schedule();
			}
		}
	}

	List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> endpoints) throws TelephonyServiceException {
		ArrayList<EndpointDescriptor> obsoleteEndpoints = new ArrayList<EndpointDescriptor>(endpoints.size());
		// Before the first device list, nothing is reported obsolete; otherwise every endpoint
		// would fail the key check below.
		if (!_initialDeviceListReceived.get()) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.filterDevicesCalledEarly);
			}
			return obsoleteEndpoints;
		}
		for (EndpointDescriptor potentialObsoleteEndpoint : endpoints) {
			if (!isSupportedEndpoint(potentialObsoleteEndpoint)) {
				continue;
			}
			String key = potentialObsoleteEndpoint.getKey();
			// A supported endpoint is obsolete when no current device produced its key and it is
			// not the computer key.
			if (!isValidEndpoint(key)) {
				obsoleteEndpoints.add(potentialObsoleteEndpoint);
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine(NLS.bind(LogMessages.removingObsoleteEndpooint, new String[] { potentialObsoleteEndpoint.getLabel(), potentialObsoleteEndpoint.getAddressUri(), key }));
				}
			}
		}
		return obsoleteEndpoints;
	}

	private void createDeviceListEndpoints() {
		// Needs a received, non-empty device list. Null and queue entries are skipped.
		if (!_initialDeviceListReceived.get() || _devices.isEmpty()) {
			return;
		}
		try {
			for (Device device: _devices) {
				if (device == null || device.isQueue()) {
					continue;
				}
				EndpointDescriptor endpoint = addEndpointForDevice(device);
				_validEndpointKeys.add(endpoint.getKey());
				String oldDeviceId = _oldDeviceIds.get(endpoint.getKey());
				// If an endpoint key now maps to a different device id than in the previous list,
				// the rules are saved again.
				if (oldDeviceId != null && !oldDeviceId.equals(device.getId())) {
					_saveRulesAfterReceivingDevices = true;
				}
			}
		} catch (Exception e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, LogMessages.unexpectedException, e);
			}
		}
		if (_saveRulesAfterReceivingDevices) {
			// The flag is cleared before saveRules runs.
			_saveRulesAfterReceivingDevices = false;
			STICallServiceProvider.getInstance().saveRules();
		}
	}

// Sends a non-empty device list to the service and remembers the pending request
	private void setNamedDeviceList(NamedDeviceList deviceList) {
		if (deviceList == null || deviceList.getDeviceList().length <= 0) {
			return;
		}
		try {
			// The returned id links the later handleNamedDeviceListSet reply to this list.
			Integer id = getStiService().setNamedDeviceList(deviceList);
			_setNamedDeviceRequests.put(id, deviceList);
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, LogMessages.cannotSetNamedDeviceList, e);
			}
		}
	}

	private boolean setPreferredAndDefaultTargets(SUTEndpointCondition defaultCondition) {
		boolean configureListsResult = false;
		if (defaultCondition != null) {
			// Builds both the online and offline default lists, and returns true if either was
			// sent.
			configureListsResult = createNamedDeviceList(defaultCondition, false) != null;
			configureListsResult |= createNamedDeviceList(defaultCondition, true) != null;
		}
		return configureListsResult;
	}

	/**
	 * Return codes: 0 means nothing was sent, 1 means a manual change sent the preferred list, and
	 * 2 means the automatic call after a manual change rebuilt the default list. Automatic calls
	 * rebuild only the first time or after a manual change. A manual computer choice needs a queue
	 * device with an id and yields [queueId] or [queueId, alternateId]; a phone yields [phoneId].
	 */
	int setPreferredEndpoint(EndpointDescriptor preferredEndpoint, EndpointDescriptor alternateEndpoint, boolean changedManually) throws TelephonyServiceException {
		if (!changedManually) {
			if (_preferredEndpointChangedManually || !_setPreferredEndpointCalled) {
				EndpointCondition defaultCondition = EndpointManager.getCondition("SUT_DEFAULT_EC");
				if (defaultCondition != null) {
					_setPreferredEndpointCalled = true;
					createNamedDeviceList((SUTEndpointCondition) defaultCondition, false);
				}
				if (_preferredEndpointChangedManually) {
					_preferredEndpointChangedManually = false;
					return 2;
				}
			}
			return 0;
		}
		_preferredEndpointChangedManually = true;
		// A computer endpoint needs a queue device with a non-empty id, because that id stands for
		// the computer in the list.
		if (preferredEndpoint.isComputer() && (_queueDevice == null || _queueDevice.getId() == null || _queueDevice.getId().length() == 0)) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning(LogMessages.setPreferredEndpointMissingQueue);
			}
			return 0;
		}
		String[] deviceList;
		if (preferredEndpoint.isComputer()) {
			if (alternateEndpoint == null) {
				deviceList = new String[] { _queueDevice.getId() };
			} else {
				Device device = convertEndpointDescriptorToDevice(alternateEndpoint);
				deviceList = new String[] { _queueDevice.getId(), device.getId() };
			}
		} else {
			Device device = convertEndpointDescriptorToDevice(preferredEndpoint);
			deviceList = new String[] { device.getId() };
		}
		NamedDeviceList preferredList = getNamedDeviceList("preferredDeviceNameList"); //$NON-NLS-1$
		if (preferredList == null) {
			preferredList = new NamedDeviceListImpl("", "preferredDeviceNameList", deviceList); //$NON-NLS-1$
		} else {
			((NamedDeviceListImpl) preferredList).setDeviceList(deviceList);
		}
		// The list is only sent here; the preferred target points at it once
		// handleNamedDeviceListSet receives the reply.
		setNamedDeviceList(preferredList);
		return 1;
	}

	/**
	 * Converts each supported EndpointManager endpoint back into a device, appends the queue
	 * device last, and sends the whole list to the service.
	 */
	void storeDevicesOnTAS() {
		List endpoints = EndpointManager.getEndpoints();
		List<Device> deviceList = new ArrayList<Device>();
		for (EndpointDescriptor descriptor : (List<EndpointDescriptor>) endpoints) {
			if (!isSupportedEndpoint(descriptor)) {
				continue;
			}
			Device device = convertEndpointDescriptorToDevice(descriptor);
			if (device != null) {
				deviceList.add(device);
				if (device.isSoftphone()) {
					// The queue device takes over the softphone's ring timeout, e.g. a softphone
					// device at 24 seconds sets the queue to 24.
					int timeout = device.getRingNoAnswerTimeout();
					((DeviceInternal) _queueDevice).setRingNoAnswerTimeout(timeout);
					// Records the softphone endpoint if none was known yet.
					if (_softphoneEndpoint == null) {
						_softphoneEndpoint = descriptor;
					}
				}
			}
		}
		deviceList.add(_queueDevice);
		if (!deviceList.isEmpty()) {
			if (_logger.isLoggable(Level.FINE)) {
				for (int ii = 0; ii < deviceList.size(); ii++) {
					Device device = deviceList.get(ii);
					_logger.fine(NLS.bind(LogMessages.savingDevice, ii, getDeviceInfo(device)));
				}
			}
			try {
				getStiService().setDeviceList(deviceList.toArray(new Device[deviceList.size()]));
				// Marks the store as sent, so handleServiceErrorEvent can tie a rejected-address
				// error to this list.
				_storeDevicesCalled = true;
			} catch (Exception e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.SEVERE, LogMessages.unexpectedException, e);
				}
			}
		} else if (_logger.isLoggable(Level.WARNING)) {
			_logger.warning(LogMessages.emptyDeviceList);
		}
	}

	private boolean isSupportedEndpoint(EndpointDescriptor descriptor) {
		EndpointDescriptorInternal endpoint = (EndpointDescriptorInternal) descriptor;
		// Endpoints flagged as non-SUT are excluded both from storing and from the obsolete check.
		if (endpoint.isNonSutEndpoint()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine(NLS.bind(LogMessages.skippingNonSutEndpoint, new String[] { descriptor.getLabel(), descriptor.getAddressUri(), descriptor.getKey() }));
			}
			return false;
		}
		return true;
	}

	private boolean isValidEndpoint(String endpointKey) {
		boolean isValid = _validEndpointKeys.contains(endpointKey);
		if (!isValid) {
			// The computer key counts as valid even when no current device produced it.
			isValid = COMPUTER_ENDPOINT_KEY.equals(endpointKey);
		}
		return isValid;
	}

	private Device getDefaultDevice() {
		Device defaultDevice = null;
		// The assigned-number endpoint's key is tried first as a device id. Otherwise the first
		// assigned device that is not softphone, voicemail, queue or ONS is used, and null is
		// returned when none exists.
		if (_assignedNumberEndpoint != null) {
			defaultDevice = getDevice(_assignedNumberEndpoint.getKey());
		}
		if (defaultDevice == null && !_devices.isEmpty()) {
			Iterator<Device> iter = _devices.iterator();
			while (iter.hasNext()) {
				Device device = iter.next();
				if (device.isAssigned() && !(device.isSoftphone() || device.isVoicemail() || device.isQueue() || device.isONS())) {
					defaultDevice = device;
					break;
				}
			}
		}
		return defaultDevice;
	}
}
