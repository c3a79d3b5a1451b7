package com.ibm.collaboration.realtime.chatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.chatwindow.internal.ChatWindowMessageHandler;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.InstantMessagingService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class ImChatWindowHandlerTest {

	private static void spin(Display display, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** A chat opened with a contact reaches the second user, and text goes both ways. */
	@Test
	public void chatWithASecondUser() throws Exception {
		Display display = Display.getDefault();
		CommunityTestSupport.start();
		new ChatWindowMessageHandler().init();
		CommunityTestSupport.loginAlice();
		STSession bob = CommunityTestSupport.loginBob();
		try {
			BlockingQueue<Object> bobSees = new LinkedBlockingQueue<Object>();
			((InstantMessagingService) bob.getCompApi(InstantMessagingService.COMP_NAME)).addImServiceListener(e -> {
				e.getIm().addImListener(new ImAdapter() {
					public void textReceived(ImEvent t) {
						bobSees.add(t.getText());
					}
				});
				bobSees.add(e.getIm());
			});
			MessageEvent open = new MessageEvent(MessageEventConstants.ImTextConnectionOpen);
			open.setProperty("connectionUID", CommunityUtil.getDefaultCommunityId());
			open.setProperty("partnerID", "bob");
			open.setProperty("conversationID", "chat-with-bob");
			MessageProcessor.getInstance().postMessageEvent(open);
			Im im = (Im) bobSees.poll(10, TimeUnit.SECONDS);
			assertNotNull(im);
			assertEquals("alice", im.getPartner().getId().getId());

			spin(display, () -> ImChatPlugin.getChatWindow("chat-with-bob") != null);
			ImChatWindowHandler window = ImChatPlugin.getChatWindow("chat-with-bob");
			assertNotNull(window);
			window.sendText("hello bob");
			assertEquals("hello bob", bobSees.poll(10, TimeUnit.SECONDS));

			im.sendText(false, "hi alice");
			spin(display, () -> window.getTranscript().contains("hi alice"));
			assertTrue(window.getTranscript().contains("Bob Jones: hi alice"));
			window.close();
		} finally {
			bob.stop();
		}
	}

}
