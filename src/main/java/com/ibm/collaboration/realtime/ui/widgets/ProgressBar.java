/*
 * Wraps an SWT progress bar fixed to 0..STEPS and maps long values onto it, so ranges beyond int
 * fit; new bounds take effect only at the next setSelection.
 */
package com.ibm.collaboration.realtime.ui.widgets;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A progress bar over a long range (bytes of a file, say).
 */
public class ProgressBar extends Composite {

	private static final int STEPS = 1000;

	private final org.eclipse.swt.widgets.ProgressBar bar;
	private long minimum;
	private long maximum = STEPS;

	public ProgressBar(Composite parent, int style) {
		super(parent, 0);
		setLayout(new FillLayout());
		bar = new org.eclipse.swt.widgets.ProgressBar(this, style);
		bar.setMaximum(STEPS);
	}

	public void setMinimum(long minimum) {
		this.minimum = minimum;
	}

	public void setMaximum(long maximum) {
		this.maximum = maximum;
	}

	public void setSelection(long value) {
		long range = Math.max(1, maximum - minimum);
		// Example: minimum 0, maximum 5000, value 2500 gives 2500 * 1000 / 5000 = 500; values
		// outside the range clamp to 0 or 1000, and a range of zero or less counts as 1.
		bar.setSelection((int) (Math.max(0, Math.min(range, value - minimum)) * STEPS / range));
	}

	public void setBackground(org.eclipse.swt.graphics.Color color) {
		super.setBackground(color);
		bar.setBackground(color);
	}
}
