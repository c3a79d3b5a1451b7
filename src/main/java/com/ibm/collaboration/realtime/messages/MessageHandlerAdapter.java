/*
 * The constructor builds a table from code to method once, by reflection. registerEvents and
 * deRegisterEvents subscribe or unsubscribe exactly those codes. Each event that arrives is
 * rebuilt as its message type and passed to the handler.
 */
package com.ibm.collaboration.realtime.messages;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Joins a {@link DefaultMessageHandler} to the message bus: it registers the code of each message
 * type the handler has a {@code handleMessage} for, and hands it those messages as their type.
 */
public class MessageHandlerAdapter extends MessageEventAdapter {

	private static final Logger logger = Logger.getLogger(MessageHandlerAdapter.class.getPackage().getName());

	private final DefaultMessageHandler handler;
	private final Map<MessageEventCode, Method> methods = new HashMap<MessageEventCode, Method>();

	public MessageHandlerAdapter(DefaultMessageHandler handler) {
		this.handler = handler;
		for (Method m : handler.getClass().getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			// getMethods also returns inherited public methods; only one-argument handleMessage
			// methods whose parameter is a Message subtype qualify.
			if (m.getName().equals("handleMessage") && p.length == 1 && Message.class.isAssignableFrom(p[0])) { //$NON-NLS-1$
				try {
					// The key is the static CODE field of the parameter type. A type without that
					// field is logged and left out, so its code is never registered. Two methods
					// whose types share a code keep only the one put last.
					methods.put((MessageEventCode) p[0].getField("CODE").get(null), m); //$NON-NLS-1$
				} catch (ReflectiveOperationException e) {
					logger.log(Level.WARNING, p[0].getName(), e);
				}
			}
		}
	}

	protected void registerEvents() {
		for (MessageEventCode code : methods.keySet()) {
			registerEventListener(code);
		}
	}

	protected void deRegisterEvents() {
		for (MessageEventCode code : methods.keySet()) {
			deRegisterEventListener(code);
		}
	}

	public boolean handleMessageEvent(MessageEvent event) {
		Method m = methods.get(event.getMessageEventCode());
		try {
			if (m == null) {
				// An event whose code has no method is wrapped as a plain Message and handed to
				// the default handler.
				handler.handleDefaultMessage(new Message(event));
			} else {
				Constructor<?> c = m.getParameterTypes()[0].getConstructor(MessageEvent.class);
				// Reflection refuses to invoke a public method declared in a non-public class
				// unless access is forced, so access is forced only for such a class.
				m.setAccessible(!Modifier.isPublic(m.getDeclaringClass().getModifiers()));
				m.invoke(handler, c.newInstance(event));
			}
		} catch (ReflectiveOperationException e) {
			logger.log(Level.WARNING, event.toString(), e);
		}
		// Reflection failures are logged, and false is returned whatever the outcome.
		return false;
	}
}
