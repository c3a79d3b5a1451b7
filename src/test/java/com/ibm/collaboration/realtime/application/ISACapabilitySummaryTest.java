/*
 * Registers two capabilities, writes the capability summary into a string and checks that the
 * entries are numbered in alphabetical order, each with its community and plug-in.
 */
package com.ibm.collaboration.realtime.application;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.capability.CapabilityUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Test;

public class ISACapabilitySummaryTest {

	@After
	public void cleanUp() {
		// The capability registry is static, so it is cleared after each test to keep
		// registrations from leaking into other tests.
		CapabilityUtil.getCapabilities().clear();
	}

	@Test
	public void listsRegisteredCapabilitiesSortedWithTheirCommunityAndPlugin() {
		CapabilityUtil.registerCapability("zeta", "1", "plugin.z");
		CapabilityUtil.registerCapability("alpha", "2", "plugin.a", "nowhere");
		StringWriter out = new StringWriter();
		new ISACapabilitySummary().doWrite(new PrintWriter(out, true));
		String text = out.toString();
		int alpha = text.indexOf("1.   alpha");
		int zeta = text.indexOf("2.   zeta");
		assertTrue(text, alpha >= 0 && zeta > alpha);
		// The text between the two entries belongs to alpha. It must name plugin.a and global,
		// even though alpha was registered with a fourth argument.
		assertTrue(text, text.substring(alpha, zeta).contains("global") && text.substring(alpha, zeta).contains("plugin.a"));
	}
}
