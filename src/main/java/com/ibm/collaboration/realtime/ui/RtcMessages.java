/*
 * An NLS base class; its protected constructor lets message classes extend it, and since the
 * message fields are static no instance is needed.
 */
package com.ibm.collaboration.realtime.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the client's message classes: public static String fields filled from a properties
 * bundle of the same names, by {@link NLS#initializeMessages(String, Class)}.
 */
public class RtcMessages extends NLS {

	protected RtcMessages() {
	}
}
