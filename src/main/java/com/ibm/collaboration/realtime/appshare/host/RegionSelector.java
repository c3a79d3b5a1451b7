/*
 * Finds changes over the capture area one cell at a time. init starts the capturer and opens the
 * first pass. Callers then call getNextRegion until it returns null or isEndOfPass is true, and
 * call startNewPass to begin again. Each pass refreshes the capturer's keyframe, and each cell is
 * compared against the baseline. The object's lock guards all state except the sleep in
 * startNewPass.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.CaptureArea;
import com.ibm.sametime.appshare.model.LightweightCapturer;

/**
 * Walks the region grid of the shared area pass after pass and picks the regions whose image
 * changed since it was last sent. A pass ends with a commit when it found a change; passes start
 * at most every PASS_INTERVAL milliseconds.
 */
public class RegionSelector {
	public static final int PASS_INTERVAL = 200;

	private LightweightCapturer capturer;
	private CaptureArea area;
	private int index;
	private boolean updateFound;
	private long passStart;

	public synchronized void init(ClassConfiguration classes, CaptureArea captureArea) {
		capturer = classes.getCapturer();
		area = new CaptureArea(captureArea);
		capturer.startCapturing(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		beginPass();
	}

	public synchronized void reset(CaptureArea captureArea) {
		area = new CaptureArea(captureArea);
		if (capturer != null) {
			capturer.changeCaptureArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
			capturer.resetBaselineKeyframe();
			beginPass();
		}
	}

	public synchronized void destroy() {
		if (capturer != null) {
			capturer.stopCapturing();
		}
		// A null capturer marks the selector stopped: isEndOfPass then reports true and
		// getNextRegion returns null.
		capturer = null;
	}

	public boolean supportsTransactions() {
		return true;
	}

	public synchronized boolean isEndOfPass() {
		return capturer == null || index >= area.getRows() * area.getColumns();
	}

	public synchronized boolean isUpdateFoundThisPass() {
		return updateFound;
	}

	public void startNewPass() {
		long wait;
		synchronized (this) {
			// Example: if a pass started at 1000 and the time is now 1150, the wait is 50 ms. At
			// any time past 1200 the wait is zero or negative and no sleep happens.
			wait = passStart + PASS_INTERVAL - System.currentTimeMillis();
		}
		// The sleep runs outside the lock, so destroy or reset can proceed meanwhile.
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// An interrupt restores the flag, and the new pass then begins early.
				Thread.currentThread().interrupt();
			}
		}
		synchronized (this) {
			// Checked again because destroy may have run during the sleep.
			if (capturer != null) {
				beginPass();
			}
		}
	}

	/** The next changed region of this pass, or null when the pass has none left. */
	public synchronized Region getNextRegion() {
		if (capturer == null) {
			return null;
		}
		int columns = area.getColumns();
		int total = area.getRows() * columns;
		while (index < total) {
			// Example: with 4 columns, index 6 is row 1, column 2. The index advances before the
			// change test, so the next call resumes after the cell just returned.
			int row = index / columns;
			int column = index % columns;
			index++;
			int x = column * CaptureArea.REGION_SIZE;
			int y = row * CaptureArea.REGION_SIZE;
			// The last row and column are clipped to the area, so their cells may be narrower or
			// shorter than REGION_SIZE.
			int w = Math.min(CaptureArea.REGION_SIZE, area.getWidth() - x);
			int h = Math.min(CaptureArea.REGION_SIZE, area.getHeight() - y);
			if (capturer.hasImageChanged(x, y, w, h, LightweightCapturer.COMPARE_TO_BASELINE)) {
				// The flag stays set until beginPass clears it at the start of the next pass.
				updateFound = true;
				return new Region(capturer, row, column, x, y, w, h);
			}
		}
		return null;
	}

	private void beginPass() {
		index = 0;
		updateFound = false;
		passStart = System.currentTimeMillis();
		capturer.updateKeyframe();
	}
}
