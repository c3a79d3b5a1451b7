// Stand-in for the screen capture device: captures a virtual screen held in memory (PNG images).
package com.ibm.sametime.appshare.host.standin;

import com.ibm.collaboration.realtime.appshare.host.AppshareHostingParameters;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;
import com.ibm.sametime.appshare.model.LightweightCapturer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class VirtualScreenCapturer implements LightweightCapturer {
	/** The virtual screen all instances capture; paint on it with fill. */
	private static int screenWidth = 1024;
	private static int screenHeight = 768;
	private static int[] screen = new int[screenWidth * screenHeight];

	private int areaX, areaY, areaWidth, areaHeight;
	private int[] frame = new int[0];
	private int[] baseline;
	private boolean capturing;

	public static synchronized void fill(int x, int y, int w, int h, int rgb) {
		for (int row = Math.max(y, 0); row < Math.min(y + h, screenHeight); row++) {
			Arrays.fill(screen, row * screenWidth + Math.max(x, 0), row * screenWidth + Math.min(x + w, screenWidth), rgb);
		}
	}

	public synchronized void startCapturing(int x, int y, int w, int h) {
		capturing = true;
		changeCaptureArea(x, y, w, h);
	}

	public synchronized void changeCaptureArea(int x, int y, int w, int h) {
		areaX = x;
		areaY = y;
		areaWidth = w;
		areaHeight = h;
		frame = new int[w * h];
		baseline = null;
	}

	public synchronized void moveCaptureArea(int x, int y) {
		changeCaptureArea(x, y, areaWidth, areaHeight);
	}

	public synchronized void stopCapturing() {
		capturing = false;
	}

	public void updateKeyframe() {
		synchronized (VirtualScreenCapturer.class) {
			synchronized (this) {
				for (int row = 0; row < areaHeight; row++) {
					for (int col = 0; col < areaWidth; col++) {
						int sx = areaX + col, sy = areaY + row;
						frame[row * areaWidth + col] = sx < screenWidth && sy < screenHeight ? screen[sy * screenWidth + sx] : 0;
					}
				}
			}
		}
	}

	public synchronized void resetBaselineKeyframe() {
		baseline = null;
	}

	public synchronized boolean hasImageChanged(int x, int y, int w, int h, int compareType) {
		if (!capturing || baseline == null) {
			return capturing;
		}
		for (int row = y; row < y + h; row++) {
			for (int col = x; col < x + w; col++) {
				if (frame[row * areaWidth + col] != baseline[row * areaWidth + col]) {
					return true;
				}
			}
		}
		return false;
	}

	public synchronized byte[] getImageUpdate(int x, int y, int w, int h, boolean uncompressed) {
		if (baseline == null) {
			baseline = new int[frame.length];
			Arrays.fill(baseline, -1);
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int row = 0; row < h; row++) {
			int from = (y + row) * areaWidth + x;
			image.setRGB(0, row, w, 1, frame, from, areaWidth);
			System.arraycopy(frame, from, baseline, from, w);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	public void setQualityLevel(int qualityLevel) {
	}

	public void setBandwidthTracker(EffectiveNetworkBandwidth nw) {
	}

	public void bandwidthChanged(EffectiveNetworkBandwidth nw, int usage) {
	}

	public void setScreenSharingProperties(AppshareHostingParameters asParams) {
	}

	public boolean isEventInSharedArea(boolean isKeyboard, int x, int y) {
		return isKeyboard || (x >= areaX && y >= areaY && x < areaX + areaWidth && y < areaY + areaHeight);
	}

	public void playKeyboardEvent(int eventType, int keyCode, int keyChar) {
	}
}
