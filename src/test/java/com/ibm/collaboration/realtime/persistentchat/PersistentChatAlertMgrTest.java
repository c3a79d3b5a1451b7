/*
 * Saves one alert rule and one turned-off room through a PersistentChatAlertMgr bound to two files
 * in a fresh temporary directory. It then builds a second manager on the same files to show that
 * both lists survive a reload.
 */
package com.ibm.collaboration.realtime.persistentchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PersistentChatAlertMgrTest {

	@Test
	public void alertRulesAndTurnedOffRoomsAreKeptAcrossRestarts() throws Exception {
		File dir = Files.createTempDirectory("alerts").toFile();
		File alerts = new File(dir, "alerts.xml"), disabled = new File(dir, "disabledAlerts.xml");
		PersistentChatAlertMgr mgr = new PersistentChatAlertMgr(alerts, disabled);
		PersistentChatAlert rule = new PersistentChatAlert();
		rule.setPersistentChatId("room1");
		rule.setIsEnabled(true);
		rule.setIsAlertKeywords(true);
		rule.setAlertKeywords("release");
		rule.setIsAlertUnreadLines(true);
		rule.setAlertUnreadLines(5);
		mgr.setAlerts(List.of(rule));
		// The flag picks which save is made: false right after the rules are set, true after the
		// turned-off rooms are set.
		mgr.saveAlerts(false);
		PersistentChatAlert off = new PersistentChatAlert();
		off.setPersistentChatId("room2");
		mgr.setDisabledAlerts(List.of(off));
		mgr.saveAlerts(true);

		PersistentChatAlertMgr again = new PersistentChatAlertMgr(alerts, disabled);
		assertEquals(rule, again.findAlert("room1"));
		assertEquals("release", again.findAlert("room1").getAlertKeywords());
		// room2 was only turned off, so it has no rule; room1 has a rule but is not turned off.
		assertNull(again.findAlert("room2"));
		assertTrue(again.isDisabledChatAlert("room2"));
		assertFalse(again.isDisabledChatAlert("room1"));
	}
}
