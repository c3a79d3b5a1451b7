// Stand-in for the community toolkit's screen-share viewer event: what a viewer shows (size, region image, pointer).
package com.lotus.sametime.appshare.viewer.event;

import java.util.EventObject;

public class STAppShareViewerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int HOST_PRESENCE = 4;
	public static final int FRAMESET = 5;
	public static final int REPAINT = 7;
	public static final int CURSOR = 8;

	private final int type;
	private int imageWidth, imageHeight;
	private Object repaintImage;
	private int repaintX, repaintY, repaintWidth, repaintHeight;
	private byte[] rawImageData;
	private Object cursorImage;
	private int cursorX, cursorY;
	private boolean hostPresent = true;

	public STAppShareViewerEvent(int type, Object source) {
		super(source);
		this.type = type;
	}

	public int getType() { return type; }

	public void setImageSize(int width, int height) { imageWidth = width; imageHeight = height; }
	public int getImageWidth() { return imageWidth; }
	public int getImageHeight() { return imageHeight; }

	public void setRepaintImage(Object image) { repaintImage = image; }
	public Object getRepaintImage() { return repaintImage; }
	public void setRepaintPosition(int x, int y) { repaintX = x; repaintY = y; }
	public int getRepaintX() { return repaintX; }
	public int getRepaintY() { return repaintY; }
	public void setRepaintSize(int width, int height) { repaintWidth = width; repaintHeight = height; }
	public int getRepaintWidth() { return repaintWidth; }
	public int getRepaintHeight() { return repaintHeight; }
	public void setRawImageData(byte[] data) { rawImageData = data; }
	public byte[] getRawImageData() { return rawImageData; }

	public void setCursorMemoryImageSource(Object image) { cursorImage = image; }
	public Object getCursorMemoryImageSource() { return cursorImage; }
	public void setCursorPosition(int x, int y) { cursorX = x; cursorY = y; }
	public int getCursorPosX() { return cursorX; }
	public int getCursorPosY() { return cursorY; }

	public void setHostPresent(boolean present) { hostPresent = present; }
	public boolean getHostPresent() { return hostPresent; }
}
