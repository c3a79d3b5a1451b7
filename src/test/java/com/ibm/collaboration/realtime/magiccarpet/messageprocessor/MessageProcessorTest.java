/*
 * Tests dispatch in the message processor. Two handlers register for the PING and BLOCKED codes:
 * the first consumes every event and the second consumes none. A pre-callback vetoes BLOCKED
 * events, and a post-callback records PING events after processing. Every handler and callback
 * writes to the same queue, so the order of its entries shows the order of delivery.
 */
package com.ibm.collaboration.realtime.magiccarpet.messageprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventPostCallback;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventPreCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessageProcessorTest {

	private static final MessageEventCode PING = new MessageEventCode("/test/ping");
	private static final MessageEventCode BLOCKED = new MessageEventCode("/test/blocked");

	/**
	 * handleMessageEvent and canBeConsumed both return the consumes flag, and each handled event
	 * adds the handler's name and the event's text to the shared queue.
	 */
	private static class Handler extends MessageEventAdapter {
		final BlockingQueue<String> seen;
		final String name;
		final boolean consumes;

		Handler(BlockingQueue<String> seen, String name, boolean consumes) {
			this.seen = seen;
			this.name = name;
			this.consumes = consumes;
		}

		protected void registerEvents() {
			registerEventListener(PING);
			registerEventListener(BLOCKED);
		}

		public boolean handleMessageEvent(MessageEvent event) {
			seen.add(name + " " + event.getProperty("text"));
			return consumes;
		}

		public boolean canBeConsumed() {
			return consumes;
		}
	}

	/** Posted events reach the handlers registered for their code, in order, until one consumes them; callbacks can stop them. */
	@Test
	public void eventsReachRegisteredHandlers() throws Exception {
		BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
		new Handler(seen, "first", true).init();
		new Handler(seen, "second", false).init();
		MessageProcessor.getInstance().registerEventCallback(new MessageEventPreCallback() {
			public MessageEvent[] getMessageEventFilter() {
				// The filter lists a BLOCKED event, so the pre-callback applies to that code;
				// returning false from beforeProcessing stops the event before either handler sees
				// it.
				return new MessageEvent[] { new MessageEvent(BLOCKED) };
			}

			public String getSource() {
				return "test";
			}

			public boolean beforeProcessing(MessageEvent event) {
				return false;
			}
		});
		MessageProcessor.getInstance().registerEventCallback(new MessageEventPostCallback() {
			public MessageEvent[] getMessageEventFilter() {
				return new MessageEvent[] { new MessageEvent(PING) };
			}

			public String getSource() {
				return "test";
			}

			public void afterProcessing(MessageEvent event) {
				seen.add("after " + event.getProperty("text"));
			}
		});

		MessageEvent blocked = new MessageEvent(BLOCKED);
		blocked.setProperty("text", "no");
		MessageProcessor.getInstance().postMessageEvent(blocked);
		MessageEvent ping = new MessageEvent(PING);
		ping.setProperty("text", "hi");
		// Posted through the event itself rather than through the processor, and the test expects
		// both routes to deliver.
		ping.post();

		// Expected order: first hi from the consuming handler, then after hi from the
		// post-callback; second never sees the event because first consumed it.
		assertEquals("first hi", seen.poll(5, TimeUnit.SECONDS));
		assertEquals("after hi", seen.poll(5, TimeUnit.SECONDS));
		// Nothing else arrives within 200 ms: no entry for the blocked event and none from the
		// second handler.
		assertNull(seen.poll(200, TimeUnit.MILLISECONDS));
	}
}
