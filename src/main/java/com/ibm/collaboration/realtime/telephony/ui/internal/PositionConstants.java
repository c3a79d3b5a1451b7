/*
 * Pixel sizes shared by the renderer layouts: the picture side, the gap next to it, and the
 * default participant area.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

/**
 * Sizes shared by the layouts of the participant renderers, in pixels.
 */
public interface PositionConstants {
	/** Side of a participant's picture. */
	int IMAGE_SIZE = 106;
	/** Gap between a participant's picture and its texts. */
	int GAP = 8;
	/** Default size of the participant area. */
	int AREA_WIDTH = 393;
	int AREA_HEIGHT = 168;
}
