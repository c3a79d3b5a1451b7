// Stand-in for the platform's hover pop-up windows (com.ibm.rcp.jface.window).
package com.ibm.rcp.jface.window;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A pop-up shown next to a control: a title, a text, an extra line and a check box, laid out by
 * drawControls in the skin's tool-tip colours and fonts.
 */
public abstract class CustomPopup {
	/** Where the pop-up goes. */
	public interface IHoverPositionHandler {
		Point getLocation();
	}

	/** Told after the pop-up closes. */
	public interface ICloseListener {
		void postClose();
	}

	/** The colours and fonts of tool tips. */
	public static class TooltipSkin {
		private final Display display;

		TooltipSkin(Display display) {
			this.display = display;
		}

		public Color getTooltipBgColor() { return display.getSystemColor(SWT.COLOR_INFO_BACKGROUND); }
		public Color getTooltipBorderLineColor() { return display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW); }
		public Color getToolTipInfoLineColor() { return display.getSystemColor(SWT.COLOR_DARK_GRAY); }
		public Font getTooltipNormalFont() { return display.getSystemFont(); }
		public Font getTooltipTitleFont() { return org.eclipse.jface.resource.JFaceResources.getBannerFont(); }
	}

	/** The surface of the pop-up, with its skin. */
	public static class SCanvas extends Composite {
		private final TooltipSkin skin;

		SCanvas(Shell shell) {
			super(shell, SWT.NONE);
			skin = new TooltipSkin(shell.getDisplay());
		}

		public TooltipSkin getSkin() {
			return skin;
		}
	}

	protected Label titleControl;
	protected Label textControl;
	protected Label extraControl;
	protected Button checkboxControl;
	private final Control parent;
	private final IHoverPositionHandler position;
	private ICloseListener closeListener;
	private Shell shell;
	private boolean open;
	private String[] texts = new String[6];

	public CustomPopup(Control parent, boolean hover, IHoverPositionHandler position) {
		this.parent = parent;
		this.position = position;
	}

	protected abstract void drawControls(SCanvas canvas);

	public void setText(String title, String text, String link, String linkText, String extra, String checkbox) {
		texts = new String[] { title, text, link, linkText, extra, checkbox };
	}

	public void setCloseListener(ICloseListener l) {
		closeListener = l;
	}

	/** Style hints of the skin; the stand-in skin has one style only. */
	public void updateStyle(HashMap<String, String> args) {
	}

	public void open() {
		shell = new Shell(parent.getShell(), SWT.ON_TOP | SWT.TOOL);
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		SCanvas canvas = new SCanvas(shell);
		canvas.setLayout(new GridLayout());
		drawControls(canvas);
		set(titleControl, texts[0]);
		set(textControl, texts[1]);
		set(extraControl, texts[4]);
		if (checkboxControl != null && texts[5] != null)
			checkboxControl.setText(texts[5]);
		shell.addListener(SWT.Deactivate, e -> setVisible(false));
		shell.setSize(300, shell.computeSize(300, SWT.DEFAULT).y);
		setVisible(true);
	}

	private static void set(Label l, String s) {
		if (l != null && s != null)
			l.setText(s);
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}

	public void setVisible(boolean visible) {
		if (shell == null || shell.isDisposed())
			return;
		if (visible && position != null)
			shell.setLocation(position.getLocation());
		shell.setVisible(visible);
		if (!visible && closeListener != null)
			closeListener.postClose();
	}

	public boolean isCheckboxSelected() {
		return checkboxControl != null && !checkboxControl.isDisposed() && checkboxControl.getSelection();
	}
}
