/*
 * Registers AppshareChatCallback with the message processor while the alternate meeting server
 * preference is on. It then posts an incoming IM text in the form an older client's share
 * invitation takes, and expects a notice in reply. An anonymous listener for received texts copies
 * every text it sees into a queue, tagged with its connection id. The test therefore reads the
 * original message first and then the notice, and the notice names the community as the sender.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.instantshare.InstantShareTestSupport;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

/** With the alternate meeting server, an invitation text from an older client gets a notice in the chat. */
public class AppshareChatCallbackTest {

	@Test
	public void olderClientsInvitationGetsANotice() throws Exception {
		IPreferenceStore prefs = InstantShareTestSupport.start().getPreferenceStore();
		// The flag is set back to false in finally, so it does not carry over into other tests.
		prefs.setValue("useAlternateServer", true);
		prefs.setValue("alternateMeetingServer", "conferences.meetinghost.example");
		try {
			MessageProcessor.getInstance().registerEventCallback(new AppshareChatCallback());
			final BlockingQueue<String> chat = new LinkedBlockingQueue<String>();
			new MessageEventAdapter() {
				protected void registerEvents() {
					registerEventListener(MessageEventConstants.ImTextReceived);
				}

				// Returning false leaves the event unconsumed after its text has been copied to
				// the queue.
				public boolean handleMessageEvent(MessageEvent event) {
					chat.add(event.getProperty("connectionUID") + ": " + event.getProperty("text"));
					return false;
				}
			}.init();
			String community = CommunityUtil.getDefaultCommunityId();
			MessageEvent in = new MessageEvent(MessageEventConstants.ImTextReceived);
			in.setProperty("connectionUID", community);
			in.setProperty("partnerID", "bob");
			in.setProperty("conversationID", "older-client");
			in.setProperty("text", ":as o share");
			MessageProcessor.getInstance().postMessageEvent(in);

			// The original text is expected first and the notice second; poll gives null after
			// five seconds without an entry, which fails the comparison.
			assertEquals(community + ": :as o share", chat.poll(5, TimeUnit.SECONDS));
			String notice = chat.poll(5, TimeUnit.SECONDS);
			// Only the start of the notice is compared, and the notice itself is passed as the
			// failure message so a mismatch shows the whole text.
			assertTrue(notice, notice.startsWith(community + ": " + community
					+ " has invited you to an InstantShare session, but is using an older version"));
		} finally {
			prefs.setValue("useAlternateServer", false);
			// the chat window the text opened, where the client shows chats
			InstantShareTestSupport.waitFor(() -> true);
			if (ImChatPlugin.getChatWindow("older-client") != null) {
				ImChatPlugin.getChatWindow("older-client").close();
			}
		}
	}
}
