// Stands in for the client toolkit's IM channel listener.
package com.lotus.sametime.im;

import java.util.EventListener;

public interface ImListener extends EventListener {
	void imOpened(ImEvent e);

	void openImFailed(ImEvent e);

	void imClosed(ImEvent e);

	void textReceived(ImEvent e);

	void dataReceived(ImEvent e);
}
