// Stands in for the client toolkit's listener to the data and text sent to me in a place.
package com.lotus.sametime.places;

import java.util.EventListener;

public interface MyMsgListener extends EventListener {
	void dataReceived(MyselfEvent e);

	void textReceived(MyselfEvent e);
}
