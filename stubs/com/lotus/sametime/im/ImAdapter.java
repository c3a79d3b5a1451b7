// Stands in for the client toolkit's empty IM channel listener.
package com.lotus.sametime.im;

public class ImAdapter implements ImListener {
	public void imOpened(ImEvent e) {
	}

	public void openImFailed(ImEvent e) {
	}

	public void imClosed(ImEvent e) {
	}

	public void textReceived(ImEvent e) {
	}

	public void dataReceived(ImEvent e) {
	}
}
