/*
 * Receiving side of the host's screen data: each callback carries one piece of what the host
 * sends, namely a region image with its position and size, the pointer's position or image, the
 * size of the shared area, or the host leaving.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Draws what the host shares: region images, the host's pointer, the size of the area.
 */
public interface ViewerDataListener {
	/** image is an SWT ImageData; drawCommand the raw bytes it came from. */
	void drawImage(Object image, int x, int y, int width, int height, byte[] drawCommand);

	void moveCursor(int x, int y);

	/** cursor is an SWT ImageData of the host's pointer. */
	void setCursor(Object cursor);

	void resizeContainer(int width, int height);

	void hostLeft();
}
