package com.ibm.collaboration.realtime.telephony.sti.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceAdapter;
import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import com.ibm.collaboration.realtime.telephony.sti.preferences.ConditionsPreferencePage;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * B2/D2: the unified telephony provider hands the softphone its SIP settings; after login it
 * turns the devices the telephony-integration service keeps into the user's endpoints (the
 * computer first), stores a desk phone the user adds as a device of the service, and the
 * call-routing rule that prefers that phone makes the service ring it; a rule added on the
 * call-routing preference page is stored ahead of the default rule, which stays last.
 */
public class STICallServiceProviderTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
	}

	private static String ringDevices(STICallServiceProvider sti) {
		StringWriter summary = new StringWriter();
		sti.writeSummary(new PrintWriter(summary));
		return summary.toString();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static List<Control> controls(Control c) {
		List<Control> all = new ArrayList<Control>();
		all.add(c);
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				all.addAll(controls(child));
			}
		}
		return all;
	}

	@Test(timeout = 30000)
	public void deskPhoneBecomesADeviceAndTheRuleRingsIt() throws Exception {
		System.setProperty("telephony.sip.proxy.address", "127.0.0.1");
		STICallServiceProvider sti = new STICallServiceProvider();
		assertEquals("127.0.0.1", sti.getSoftphoneConfiguration("c1").getProperty("sip.proxy.address"));
		assertEquals("c1", sti.getSoftphoneConfiguration("c1").getProperty(SoftphoneServiceAdapter.COMMUNITY_ID));

		sti.handleCommunityLogin("c1");
		try {
			List<EndpointDescriptor> endpoints;
			do {
				Thread.sleep(50);
				endpoints = new ArrayList<EndpointDescriptor>(sti.getEndpoints());
			} while (endpoints.isEmpty());
			assertTrue(endpoints.get(0).isComputer());

			EndpointDescriptor desk = CallFactory.getInstance().createEndpointDescriptor();
			desk.setLabel("Desk");
			desk.setAddressUri("tel:5551234");
			desk.setIsTelephone(true);
			endpoints.add(desk);
			EndpointManager.addEndpoints(endpoints);
			sti.saveEndpoints(endpoints);

			SUTEndpointCondition rule = (SUTEndpointCondition) EndpointManager.getCondition(SUTEndpointCondition.DEFAULT_KEY);
			rule.setPreferredEndpoint(desk.getKey());
			do {
				Thread.sleep(50);
				sti.saveRules();
			} while (!ringDevices(sti).contains("number=tel:5551234"));

			// D1: a rule added on the call-routing page for the offline status
			Shell shell = new Shell(Display.getDefault());
			try {
				ConditionsPreferencePage page = new ConditionsPreferencePage();
				page.init(null);
				page.createControl(shell);
				shell.open();
				for (Control c : controls(page.getControl())) {
					if (c instanceof Button && Messages.Add_New_Rule.equals(((Button) c).getText())) {
						c.notifyListeners(SWT.Selection, new Event());
					}
				}
				Combo status = (Combo) field(page, "statusCombo");
				status.select(status.indexOf(Messages.status_offline));
				Combo result = (Combo) field(page, "resultCombo");
				result.select(0);
				assertTrue(page.performOk());
				SUTEndpointCondition added = (SUTEndpointCondition) EndpointManager.getConditions().get(0);
				assertEquals(SUTEndpointCondition.STATUS_OFFLINE, added.getStatus());
				assertEquals(desk.getKey(), added.getPreferredEndpointKey());
				assertTrue(((SUTEndpointCondition) EndpointManager.getConditions().get(1)).isDefault());
			} finally {
				shell.dispose();
			}
		} finally {
			sti.handleCommunityLogout("c1");
		}
	}
}
