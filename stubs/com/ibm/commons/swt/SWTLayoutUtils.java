// Stand-in for the panel toolkit's SWT helpers: the grid data and layouts its panels and dialogs are laid out with.
package com.ibm.commons.swt;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

public class SWTLayoutUtils {
	private static final int INDENT = 20;

	public static GridData createGDFill() {
		return new GridData(SWT.FILL, SWT.FILL, true, true);
	}

	public static GridData createGDFillNoGrab() {
		return new GridData(SWT.FILL, SWT.FILL, false, false);
	}

	public static GridData createGDFillHorizontal() {
		return new GridData(SWT.FILL, SWT.CENTER, true, false);
	}

	public static GridData createGDFillHorizontalNoGrab() {
		return new GridData(SWT.FILL, SWT.CENTER, false, false);
	}

	/** A control set in under the one above it. */
	public static GridData createGDControlIndent() {
		GridData gd = createGDFillHorizontal();
		gd.horizontalIndent = INDENT;
		return gd;
	}

	public static GridLayout createLayoutDefaultSpacing(int columns) {
		return new GridLayout(columns, false);
	}

	public static GridLayout createLayoutNoMarginDefaultSpacing(int columns) {
		GridLayout l = new GridLayout(columns, false);
		l.marginWidth = 0;
		l.marginHeight = 0;
		return l;
	}

	public static GridLayout createLayoutNoMarginNoSpacing(int columns) {
		GridLayout l = createLayoutNoMarginDefaultSpacing(columns);
		l.horizontalSpacing = 0;
		l.verticalSpacing = 0;
		return l;
	}

	/** Sets the controls in by the indent. */
	public static void alignControlsWithIndent(List<Control> controls) {
		for (Control c : controls) {
			Object d = c.getLayoutData();
			if (d instanceof GridData) ((GridData) d).horizontalIndent = INDENT;
		}
	}
}
