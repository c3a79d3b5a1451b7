/*
 * Sends an announcement from bob to alice through the community test support and finds the label
 * the client opens for it. The handler is initialised before alice logs in. Any earlier login of
 * hers is therefore ended first, so that loginAlice is a fresh login. Bob opens an IM to alice and
 * sends the text as announcement data once the IM reports it is open. The test then pumps the
 * display's event loop for up to 20 s, searching every shell's control tree for the label, and
 * compares its text with the mnemonics removed.
 */
package com.ibm.collaboration.realtime.alertmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.InstantMessagingService;

import java.nio.charset.StandardCharsets;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** An announcement bob sends shows in alice's client as he wrote it, "&" too. */
public class AnnouncementHandlerTest {

	@Test
	public void anAnnouncementShowsAsSent() throws Exception {
		CommunityTestSupport.start();
		// the handler joins alice's IM service as she logs in
		new AnnouncementHandler().init();
		CommunityInternal alice = (CommunityInternal) CommunityUtil.getDefaultCommunity();
		// Without this logout, a session left over from an earlier test would mean no new login
		// takes place for the handler to join.
		if (alice.isLoggedIn()) {
			alice.logout();
			CommunityTestSupport.waitFor(() -> !alice.isLoggedIn());
		}
		CommunityTestSupport.loginAlice();
		Im im = ((InstantMessagingService) CommunityTestSupport.loginBob().getCompApi(InstantMessagingService.COMP_NAME))
				.createIm(new STUser(new STId("alice", null), "Alice Smith", null));
		im.addImListener(new ImAdapter() {
			public void imOpened(ImEvent e) {
				// The data is sent from the opened callback, so it goes out over an IM that is
				// already open rather than straight after open() is called.
				im.sendData(true, AnnouncementHandler.ANNOUNCEMENT_DATA_TYPE, 0, "numbers & risks".getBytes(StandardCharsets.UTF_8));
			}
		});
		im.open();
		Display display = Display.getDefault();
		Label shown = null;
		long end = System.currentTimeMillis() + 20000;
		while (shown == null && System.currentTimeMillis() < end) {
			// readAndDispatch runs the queued UI work that creates the announcement's window on
			// this thread. The 10 ms sleep happens only when nothing was dispatched.
			if (!display.readAndDispatch())
				Thread.sleep(10);
			for (Shell s : display.getShells())
				shown = shown != null ? shown : label(s);
		}
		assertNotNull(shown);
		String text = shown.getText();
		// The shell is disposed before the comparison, so a failing assertion still leaves no
		// window open.
		shown.getShell().dispose();
		// removeMnemonics drops a lone '&' and turns '&&' into '&'. So "numbers && risks" becomes
		// "numbers & risks", while an unescaped "numbers & risks" would lose its ampersand and
		// fail.
		assertEquals("numbers & risks", LegacyActionTools.removeMnemonics(text));
	}

	/** The label under the control whose text holds "risks". */
	private static Label label(Control c) {
		// Depth-first search. Later children are searched only while found is still null, so the
		// first match in child order wins.
		if (c instanceof Label && ((Label) c).getText().contains("risks"))
			return (Label) c;
		Label found = null;
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				found = found != null ? found : label(child);
		return found;
	}
}
