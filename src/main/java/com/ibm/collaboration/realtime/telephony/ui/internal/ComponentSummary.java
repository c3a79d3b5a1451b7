package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.core.BaseISAComponentSummary;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;

import java.io.PrintWriter;

/**
 * Component summary for diagnostics
 */
public class ComponentSummary extends BaseISAComponentSummary {

	/**
	 * Constructor
	 */
	public ComponentSummary() {
		super();
	}

	/**
	 * get the title of the component
	 * 
	 * @see com.ibm.collaboration.realtime.core.BaseISAComponentSummary#getTitle()
	 */
	public String getTitle() {
		return "Telephony UI"; // don't translate diagnostic string //$NON-NLS-1$
	}

	/**
	 * Dump diagnostics about this component.
	 * 
	 * @see com.ibm.collaboration.realtime.core.BaseISAComponentSummary#doWrite(PrintWriter)
	 */
	public void doWrite(PrintWriter pw) {
		// The overall status comes first, then each open call window numbered from 1 in the map's
		// order.
		pw.println(TelephonyStatusSummary.getStatus());

		int i = 1;
		for (CallWindow c : CallWindowHandler.getAllOpenCallWindows().values()) {
			pw.println("*** open call window " + i++); // don't translate diagnostic string //$NON-NLS-1$
			c.write(pw);
		}
	}

}
