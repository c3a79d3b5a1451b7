/*
 * Holds one image's x, y and encoded bytes as public mutable fields. ViewerImageCollection.toBytes
 * reads data.length, so data must not be null there.
 */
package com.ibm.collaboration.realtime.appshare.p2p.viewer;

/**
 * One encoded image of a collection, with its position in the shared area.
 */
public class ViewerImage {
	public int xPos;
	public int yPos;
	public byte[] data;

	public ViewerImage(int xPos, int yPos, byte[] data) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.data = data;
	}
}
