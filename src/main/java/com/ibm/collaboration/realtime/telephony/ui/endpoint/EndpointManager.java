/*
 * Static registry of the user's call endpoints and of the location conditions that choose where
 * calls ring. It works on the endpoint table, counters, preferred key and modified flag inherited
 * from EndpointManagerInternal. Settings are loaded once per user with loadSettingsIfNeeded, after
 * which the call service's own endpoints are added. Every mutator sets the modified flag, which
 * saveSettings clears and which the forced or delayed save overload checks.
 * updatePreferredEndpoint walks the conditions in insertion order and applies the first that fits,
 * saving right away when the choice changes.
 */
package com.ibm.collaboration.realtime.telephony.ui.endpoint;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The user's endpoints (computer, telephones, voicemail) and the call-routing conditions that pick
 * the preferred and alternate endpoint by location, kept in the endpoint storage of the telephony
 * UI bundle. It shares the endpoint table of the telephony core's endpoint manager.
 */
public class EndpointManager extends EndpointManagerInternal {
	private static final Logger _logger = Logger.getLogger(EndpointManager.class.getPackage().getName());

	/** Key of the computer (softphone) endpoint. */
	public static final String COMPUTER_ENDPOINT_KEY = "com.ibm.collaboration.realtime.telephony.softphone.Computer"; //$NON-NLS-1$

	/**
	 * Conditions by key, guarded by their own monitor. Insertion order is the priority order
	 * updatePreferredEndpoint tries.
	 */
	private static final Map<String, EndpointCondition> _conditions = new LinkedHashMap<String, EndpointCondition>();
	private static String _alternateEndpointKey = null;
	/**
	 * Stays false until a load succeeds, and reset sets it false again.
	 */
	private static boolean _settingsLoaded = false;

	protected EndpointManager() {
	}

	// ------------------------------------------------------------ storage

	public static synchronized void loadSettingsIfNeeded() {
		if (!_settingsLoaded) {
			// the user's file is named after the login; before it nothing is read
			_settingsLoaded = EndpointStorage.getInputFilenames() != null && EndpointStorage.loadSettings();
			// Runs on every call that has not loaded yet. Endpoints that match one already held
			// are skipped, so repeats add nothing.
			addProviderEndpoints();
		}
	}

	/** Adds the endpoints the call service knows (the computer, a telephony service's devices) that are not held yet. */
	public static void addProviderEndpoints() {
		try {
			for (Object endpoint : CallFactory.getInstance().createCallManager().getEndpoints()) {
				if (!isEndpointDefined((EndpointDescriptor) endpoint)) {
					addEndpoint((EndpointDescriptor) endpoint);
				}
			}
		} catch (TelephonyServiceException e) {
			// A TelephonyServiceException is only logged, and the endpoint list keeps whatever it
			// already holds.
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public static void saveSettings() {
		EndpointStorage.saveSettings();
		// The modified flag is cleared once the storage has written.
		_settingsModified = false;
	}

	/** Saves the settings now, or after delay milliseconds; unchanged settings are saved only when forced. */
	public static void saveSettings(boolean force, long delay) {
		// Unless forced, nothing happens when no mutator has run since the last save.
		if (!force && !_settingsModified) {
			return;
		}
		if (delay <= 0) {
			saveSettings();
			return;
		}
		Job job = new Job("saveEndpoints") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				saveSettings();
				return Status.OK_STATUS;
			}
		};
		// A system job runs in the background without appearing in the progress UI. The settings
		// are written when the job runs, not when it is scheduled.
		job.setSystem(true);
		job.schedule(delay);
	}

	/** Forgets everything held for the previous user. */
	public static synchronized void reset() {
		// Same class lock as loadSettingsIfNeeded, so a reload cannot interleave with the
		// clearing. Clearing _settingsLoaded makes the next load read the new user's file.
		_endpoints.clear();
		_nonTelEndpointCount = 0;
		_preferredEndpointKey = null;
		_alternateEndpointKey = null;
		synchronized (_conditions) {
			_conditions.clear();
		}
		_settingsLoaded = false;
		_settingsModified = false;
	}

	// ------------------------------------------------------------ endpoints

	public static void addEndpoint(EndpointDescriptor endpoint) {
		if (endpoint == null || endpoint.getKey() == null) {
			return;
		}
		// The non-telephone count must track the table. Replacing a computer endpoint with a
		// telephone under the same key takes one away and adds none. Replacing a telephone with a
		// computer adds one.
		EndpointDescriptor old = (EndpointDescriptor) _endpoints.put(endpoint.getKey(), endpoint);
		if (old != null && !old.isTelephone()) {
			_nonTelEndpointCount--;
		}
		if (!endpoint.isTelephone()) {
			_nonTelEndpointCount++;
		}
		_settingsModified = true;
	}

	public static void addEndpoints(List endpoints) {
		for (Iterator it = endpoints.iterator(); it.hasNext();) {
			addEndpoint((EndpointDescriptor) it.next());
		}
	}

	public static boolean isEndpointDefined(String endpointKey) {
		return endpointKey != null && _endpoints.containsKey(endpointKey);
	}

	public static boolean isEndpointDefined(EndpointDescriptor endpoint) {
		// The match is by device, not only by key: for example, two telephones with the same
		// number but different keys count as one.
		return endpoint != null && getMatchingEndpoint(endpoint) != null;
	}

	public static int getEndpointCount() {
		return _endpoints.size();
	}

	/** The endpoints the user sees: all but the hidden ones. */
	public static Vector<EndpointDescriptor> getEndpointsToDisplay() {
		Vector<EndpointDescriptor> list = new Vector<EndpointDescriptor>();
		for (Object o : getEndpoints()) {
			EndpointDescriptor e = (EndpointDescriptor) o;
			// Descriptors that are not EndpointDescriptorInternal have no hidden flag and are
			// always shown.
			if (!(e instanceof EndpointDescriptorInternal) || !((EndpointDescriptorInternal) e).isHidden()) {
				list.add(e);
			}
		}
		return list;
	}

	public static EndpointDescriptor getComputerEndpoint() {
		EndpointDescriptor computer = getEndpoint(COMPUTER_ENDPOINT_KEY);
		if (computer == null) {
			// Used when nothing is stored under COMPUTER_ENDPOINT_KEY, for example when a
			// telephony service supplies the computer.
			computer = getFirstNonTelephoneEndpoint();
		}
		return computer;
	}

	public static EndpointDescriptor getFirstTelephoneEndpoint() {
		for (Object o : getEndpoints()) {
			EndpointDescriptor e = (EndpointDescriptor) o;
			// Voicemail devices are skipped even though they may be telephones.
			if (e.isTelephone() && !e.isVoicemailDevice()) {
				return e;
			}
		}
		return null;
	}

	public static EndpointDescriptor getFirstNonTelephoneEndpoint() {
		for (Object o : getEndpoints()) {
			EndpointDescriptor e = (EndpointDescriptor) o;
			if (!e.isTelephone()) {
				return e;
			}
		}
		return null;
	}

	public static EndpointDescriptor getVoicemailEndpoint() {
		for (Object o : getEndpoints()) {
			EndpointDescriptor e = (EndpointDescriptor) o;
			if (e.isVoicemailDevice()) {
				return e;
			}
		}
		return null;
	}

	public static EndpointDescriptor getPreferredTelephoneEndpoint() {
		EndpointDescriptor preferred = getPreferredEndpoint();
		if (preferred != null && preferred.isTelephone() && !preferred.isVoicemailDevice()) {
			return preferred;
		}
		// A preferred computer or voicemail endpoint falls back to the first ordinary telephone,
		// which can be null.
		return getFirstTelephoneEndpoint();
	}

	public static String getPreferredEndpointKey() {
		return _preferredEndpointKey;
	}

	public static String getAlternateEndpointKey() {
		return _alternateEndpointKey;
	}

	/** The endpoint calls go to when the preferred one cannot take them, or null. */
	public static EndpointDescriptor getAlternateEndpoint() {
		return _alternateEndpointKey != null ? getEndpoint(_alternateEndpointKey) : null;
	}

	/** Takes the preferred and alternate endpoints read from storage, without announcing them. */
	public static void setSavedPreferredEndpoint(String preferredKey, String alternateKey) {
		_preferredEndpointKey = preferredKey;
		_alternateEndpointKey = alternateKey;
	}

	/** Sets the preferred and alternate endpoints; announce posts the change to the client. */
	public static void setPreferredEndpoint(String preferredKey, String alternateKey, boolean announce) {
		if (preferredKey == null) {
			return;
		}
		// Changes when either key differs. For example, preferred "A" and alternate "B" becoming
		// "A" and null counts as a change. The same pair set again does not.
		boolean changed = !preferredKey.equals(_preferredEndpointKey)
				|| (alternateKey == null ? _alternateEndpointKey != null : !alternateKey.equals(_alternateEndpointKey));
		_preferredEndpointKey = preferredKey;
		_alternateEndpointKey = alternateKey;
		if (changed) {
			_settingsModified = true;
			// Because the flag was just set, this saves at once.
			saveSettings(false, 0);
		}
		if (announce) {
			// Announcing goes through the one-argument overload inherited from
			// EndpointManagerInternal, whether or not anything changed.
			setPreferredEndpoint(preferredKey);
		}
	}

	/** Makes the endpoints of the first condition that applies here the preferred ones. */
	public static void updatePreferredEndpoint() {
		// getConditions returns a copy, so conditions run without holding the lock.
		for (EndpointCondition condition : getConditions()) {
			try {
				// A condition whose preferred endpoint is no longer defined is passed over. If
				// none applies, the preferred endpoint stays as it was.
				if (condition.isApplicable() && isEndpointDefined(condition.getPreferredEndpointKey())) {
					setPreferredEndpoint(condition.getPreferredEndpointKey(), condition.getAlternateEndpointKey(), true);
					return;
				}
			} catch (Throwable th) {
				// A condition that throws is logged, and the next one is tried.
				_logger.log(Level.FINE, th.getMessage(), th);
			}
		}
	}

	/** Returns the stored endpoint for the same device as the given one, or null. */
	public static EndpointDescriptor getMatchingEndpoint(EndpointDescriptor endpoint) {
		for (Object o : getEndpoints()) {
			EndpointDescriptor e = (EndpointDescriptor) o;
			if (isSameEndpoint(e, endpoint)) {
				return e;
			}
		}
		return null;
	}

	/** Same key, or both telephones of the same number, or both computers of one kind (the softphone's, or a telephony service's). */
	public static boolean isSameEndpoint(EndpointDescriptor e1, EndpointDescriptor e2) {
		if (e1 == null || e2 == null) {
			return false;
		}
		// Tests run in order, and the number test returns its answer. Two telephones that both
		// have address URIs are never compared as computers.
		if (e1.getKey() != null && e1.getKey().equals(e2.getKey())) {
			return true;
		}
		if (e1.isTelephone() && e2.isTelephone() && e1.getAddressUri() != null && e2.getAddressUri() != null) {
			return TelephonyCoreUtil.isSamePhoneNumber(e1.getAddressUri(), e2.getAddressUri(), null, false);
		}
		return e1.isComputer() && e2.isComputer() && e1.isSutSoftphone() == e2.isSutSoftphone();
	}

	/** The text of an endpoint in menus: its label, and the number of a telephone ("Office: 5551234", as the invite dialog reads it back). */
	public static String getEndpointMenuText(EndpointDescriptor endpoint) {
		// The description stands in when there is no label.
		String label = endpoint.getLabel() != null ? endpoint.getLabel() : endpoint.getDescription();
		String number = endpoint.getDisplayValue();
		// The number is added only when it differs from the label, so a telephone labelled by its
		// own number shows it once.
		if (endpoint.isTelephone() && number != null && number.length() > 0 && !number.equals(label)) {
			return label != null ? label + Messages.colon + " " + number : number; //$NON-NLS-1$
		}
		// With neither label nor description, the number alone is shown.
		return label != null ? label : number;
	}

	public static void updateEndpointLabel(EndpointDescriptor endpoint, String label) {
		endpoint.setLabel(label);
		// Both fields are set, so getEndpointMenuText shows the new label whichever one it reads.
		endpoint.setDescription(label);
		_settingsModified = true;
	}

	public static void updateEndpointNumber(EndpointDescriptor endpoint, String number) {
		endpoint.setDisplayValue(number);
		// The display value keeps the typed form, and the address URI used for matching is derived
		// from it.
		endpoint.setAddressUri(TelephonyCoreUtil.convertPhoneNumberToAddressUri(number));
		_settingsModified = true;
	}

	/** The endpoint an incoming call rings at: the called address's endpoint, else the computer for a voice or video chat, else the preferred one. */
	public static EndpointDescriptor getFirstEndpoint(IncomingCallEvent event) {
		EndpointDescriptor endpoint = null;
		List addresses = event != null ? event.getCalledAddressUris() : null;
		if (addresses != null) {
			// The called addresses are tried in order, and the first that maps to an endpoint
			// wins.
			for (int i = 0; i < addresses.size() && endpoint == null; i++) {
				endpoint = getEndpointForAddressUri((String) addresses.get(i), false);
			}
		}
		if (endpoint == null && event != null && event.getCalledAddressUri() != null) {
			endpoint = getEndpointForAddressUri(event.getCalledAddressUri(), false);
		}
		// A call that is not a telephone call and matched no address rings at the SUT computer
		// endpoint.
		if (endpoint == null && event != null && !event.isTelephoneCall()) {
			endpoint = getSUTComputerEndpoint();
		}
		return endpoint != null ? endpoint : getPreferredEndpoint();
	}

	/** The endpoint a call runs on: its own, else the preferred one. */
	public static EndpointDescriptor getFirstEndpoint(Call call) {
		EndpointDescriptor endpoint = call != null ? call.getEndpoint() : null;
		return endpoint != null ? endpoint : getPreferredEndpoint();
	}

	/** The other endpoints an incoming call can be taken on or forwarded to. */
	public static List<EndpointDescriptor> getAlternateEndpoints(IncomingCallEvent event, EndpointDescriptor current) {
		List<EndpointDescriptor> result = new ArrayList<EndpointDescriptor>();
		for (EndpointDescriptor e : getEndpointsToDisplay()) {
			// The current endpoint is dropped. Telephones are always offered. Other endpoints are
			// left out only for a video call when they are not video devices.
			if (!isSameEndpoint(e, current) && (e.isTelephone() || event == null || !event.isVideoCall() || e.isVideoDevice())) {
				result.add(e);
			}
		}
		return result;
	}

	// ------------------------------------------------------------ conditions

	public static EndpointCondition createCondtionFromXml(Node node) {
		// the unified telephony service's rules are stored with their presence status
		if (node instanceof Element && ((Element) node).getElementsByTagName("status").getLength() > 0) { //$NON-NLS-1$
			// getElementsByTagName searches all descendants, so a nested status element also
			// selects SUTEndpointCondition. A node that is not an Element always gets the plain
			// EndpointCondition.
			return new SUTEndpointCondition(node);
		}
		return new EndpointCondition(node);
	}

	public static void addCondition(EndpointCondition condition) {
		if (condition != null) {
			synchronized (_conditions) {
				// A condition with a key that already exists replaces the old one in its old
				// position, keeping its priority.
				_conditions.put(condition.getKey(), condition);
			}
			_settingsModified = true;
		}
	}

	/** Replaces all conditions with the given ones. */
	public static void addConditions(List<? extends EndpointCondition> conditions) {
		synchronized (_conditions) {
			_conditions.clear();
			// Duplicate keys in the list collapse: the last one is kept, at the first one's
			// position.
			for (EndpointCondition c : conditions) {
				_conditions.put(c.getKey(), c);
			}
		}
		_settingsModified = true;
	}

	public static void clearConditions() {
		synchronized (_conditions) {
			_conditions.clear();
		}
		_settingsModified = true;
	}

	public static boolean removeCondition(String key) {
		synchronized (_conditions) {
			// An unknown key returns false and leaves the modified flag alone.
			if (_conditions.remove(key) == null) {
				return false;
			}
		}
		_settingsModified = true;
		return true;
	}

	public static EndpointCondition getCondition(String key) {
		// Reads without the conditions lock. getConditionSynchronized reads under it.
		return _conditions.get(key);
	}

	public static EndpointCondition getConditionSynchronized(String key) {
		synchronized (_conditions) {
			return _conditions.get(key);
		}
	}

	public static boolean isConditionDefined(String key) {
		return getConditionSynchronized(key) != null;
	}

	public static List<EndpointCondition> getConditions() {
		synchronized (_conditions) {
			// The copy lets callers iterate while others change the map.
			return new ArrayList<EndpointCondition>(_conditions.values());
		}
	}
}
