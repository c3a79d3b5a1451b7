/*
 * Holds a title event and, when run, closes the shell containing the browser that fired it.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.browser.TitleEvent;

class TitleCloseRunnable implements Runnable {
	

	private final TitleEvent event;

	TitleCloseRunnable(TitleEvent event) {
		
		this.event = event;
	}
	
	public void run() {
		((Browser)event.getSource()).getShell().close();
	}

}
