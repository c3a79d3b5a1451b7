/*
 * Runs the empty-callees, same-community and product-version validators against call options built
 * as a dynamic proxy, with a Handler that records what each validator passes to the UI. Each case
 * checks the validateCall or isValid result, which callees getNotCallablePeople holds, and what
 * the handler received.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationHandler;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;

/** The pre-call validators the call validation handler runs: what stops a call, who is dropped from it. */
public class CallValidatorsTest {

	/** Records what the validators hand to the UI. */
	static class Handler implements CallValidationHandler {
		/**
		 * In call order, holds each error, each callable set and each call type that the
		 * validators hand over. Every dialog callback answers true, so a validator is never
		 * stopped by a user's choice.
		 */
		final List<Object> seen = new ArrayList<Object>();
		public void handleValidationMessageError(CallValidationError error) { seen.add(error); }
		public boolean handleEndpointValidationDialog(CallOptionsInternal o, Map<String, EndpointDescriptor> e) { return true; }
		public boolean handleNotCallablePeople(Map<Person, CallValidationError> p, Set<Person> callable) { seen.add(callable); return true; }
		public void handleInviteDialog(String callType) { seen.add(callType); }
		public void handleInviteDialog(Person[] p, String m) { }
		public boolean handleWarningStatus(Person p, String m) { return true; }
		public boolean handleUpdateEndpoint(EndpointDescriptor e) { return true; }
		public List<CallValidator> getCallValidators() { return null; }
	}

	/**
	 * current is a one-element array so the proxy's lambda can replace the callees when setCallees
	 * is called. Each proxy has its own Properties. Any other method answers FALSE if it returns
	 * boolean and null otherwise.
	 */
	private static CallOptionsInternal options(final boolean telephone, final boolean video, final Person... callees) {
		final Properties props = new Properties();
		final Person[][] current = { callees };
		return (CallOptionsInternal) Proxy.newProxyInstance(CallOptionsInternal.class.getClassLoader(),
				new Class<?>[] { CallOptionsInternal.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getCallees": return current[0];
					case "setCallees": current[0] = (Person[]) a[0]; return null;
					case "isTelephoneCall": return telephone;
					case "isVideoCall": return video;
					case "getProperties": return props;
					case "getServiceProviderId": return "provider";
					default: return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	/**
	 * The status is set with an empty message.
	 */
	private static PersonImpl person(String id, String community, int status) {
		PersonImpl p = new PersonImpl(id, community, false);
		p.setStatus(status, ""); //$NON-NLS-1$
		return p;
	}

	@Test
	public void noCalleesOpensTheInviteDialog() {
		EmptyCalleesValidator v = new EmptyCalleesValidator();
		Handler h = new Handler();
		v.setCallValidationHandler(h);
		// A video call with no callees is refused, and "video" is handed to the invite dialog as
		// the call type.
		assertFalse(v.validateCall(options(false, true)));
		assertEquals("video", h.seen.get(0)); //$NON-NLS-1$
		assertTrue(v.validateCall(options(false, false, person("a", "c1", Person.STATUS_ACTIVE)))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void calleesOfAnotherCommunityAreDropped() {
		SameCommunityValidator v = new SameCommunityValidator();
		Handler h = new Handler();
		v.setCallValidationHandler(h);
		Person same = person("a", "c1", Person.STATUS_ACTIVE); //$NON-NLS-1$ //$NON-NLS-2$
		Person other = person("b", "c2", Person.STATUS_ACTIVE); //$NON-NLS-1$ //$NON-NLS-2$
		// Callees in c1 and c2: the call still goes ahead, only the c2 person is listed as not
		// callable, and the handler hears nothing.
		assertTrue(v.validateCall(options(false, false, same, other)));
		assertEquals(1, v.getNotCallablePeople().size());
		assertTrue(v.getNotCallablePeople().contains(other));
		assertTrue(h.seen.isEmpty());

		SameCommunityValidator single = new SameCommunityValidator();
		single.setCallValidationHandler(h);
		CallOptionsInternal o = options(false, false, other);
		// With communityId c1 and c2 as the only callee, the call is refused and an error reaches
		// the handler. The same Handler is reused, so seen.get(0) is this error.
		o.getProperties().setProperty("communityId", "c1"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(single.validateCall(o));
		assertTrue(h.seen.get(0) instanceof CallValidationError);
		// For a telephone call with that callee, isValid answers false.
		assertFalse(single.isValid(options(true, false, other)));
	}

	@Test
	public void videoNeedsTheCalleesProductVersion() {
		ProductVersionValidator v = new ProductVersionValidator();
		PersonImpl old = person("a", "c1", Person.STATUS_ACTIVE); //$NON-NLS-1$ //$NON-NLS-2$
		PersonImpl current = person("b", "c1", Person.STATUS_ACTIVE); //$NON-NLS-1$ //$NON-NLS-2$
		// Only current carries the prodVersion capability. old carries none, and offline has that
		// status.
		current.getCapabilities().setCapability("com.ibm.st.cap.prodVersion", "8.5"); //$NON-NLS-1$ //$NON-NLS-2$
		PersonImpl offline = person("c", "c1", Person.STATUS_OFFLINE); //$NON-NLS-1$ //$NON-NLS-2$
		// isValid is true for a video call and false for a call that is neither telephone nor
		// video.
		assertTrue(v.isValid(options(false, true)));
		assertFalse(v.isValid(options(false, false)));
		// Of the three callees only old is listed as not callable, and the call stays valid.
		assertTrue(v.validateCall(options(false, true, old, current, offline)));
		assertEquals(1, v.getNotCallablePeople().size());
		assertTrue(v.getNotCallablePeople().contains(old));
	}
}
