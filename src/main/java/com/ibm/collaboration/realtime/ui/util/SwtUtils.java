/*
 * Static helpers around the client's display: high contrast detection drives image doubling, the
 * default window orientation drives the right-to-left text marks, and shell helpers set images and
 * position. Doubled images made from an Image are cached per source image in a synchronized map;
 * those made from descriptors are not cached.
 */
package com.ibm.collaboration.realtime.ui.util;

import com.ibm.collaboration.realtime.ui.DisplayLoop;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.ConfigureColumns;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * SWT helpers of the client: high contrast and right-to-left handling, image scaling, shells.
 */
public final class SwtUtils {

	/** Images are drawn this much larger in high contrast mode. */
	private static final int HIGH_CONTRAST_SCALE = 2;
	/**
	 * Marks placed around text by wrapLeftToRightEmbedding, LRE before it and PDF after it.
	 */
	private static final char LRE = '\u202A';
	private static final char PDF = '\u202C';

	/**
	 * Maps each source image to its doubled copy, which this map owns; every access synchronizes
	 * on the map itself.
	 */
	private static final Map<Image, Image> scaled = new HashMap<Image, Image>();

	private SwtUtils() {
	}

	public static Display getDisplay() {
		return DisplayLoop.getDisplay();
	}

	public static boolean usingHighContrast() {
		// Display.getCurrent is null off the display thread, so there this answers false even in
		// high contrast mode.
		Display d = Display.getCurrent();
		return d != null && d.getHighContrast();
	}

	public static boolean isRunningBidiUI() {
		return Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT;
	}

	/** Drops the mnemonic of a label: "(&amp;X)" groups and single '&amp;'s, keeping "&amp;&amp;" as '&amp;'. */
	public static String removeMnemonic(String text) {
		if (text == null) {
			return null;
		}
		// Example: "Save (&S)" loses " (&S)" here; then in the loop "&File" becomes "File", "A&&B"
		// becomes "A&B", and a lone trailing '&' is dropped.
		String s = text.replaceAll("\\s*\\(&.\\)", ""); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '&') {
					sb.append('&');
					i++;
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** In a right-to-left UI, marks the text to be laid out left to right. */
	public static String wrapLeftToRightEmbedding(String text) {
		return isRunningBidiUI() && text != null ? LRE + text + PDF : text;
	}

	/** The mark that keeps the run direction of a joined label in a right-to-left UI. */
	public static String getControlChar() {
		return isRunningBidiUI() ? "\u200F" : "\u200E"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static ImageDescriptor getScaledImageDescriptor(ImageDescriptor descriptor) {
		if (descriptor == null || !usingHighContrast()) {
			return descriptor;
		}
		// Reads the data at 100 percent zoom; a 16x16 icon becomes a 32x32 descriptor, and a new
		// descriptor is made on every call.
		ImageData data = descriptor.getImageData(100);
		return data == null ? descriptor
				: ImageDescriptor.createFromImageData(data.scaledTo(data.width * HIGH_CONTRAST_SCALE, data.height * HIGH_CONTRAST_SCALE));
	}

	/** The image drawn larger for high contrast mode; the same image otherwise. */
	public static Image getScaledImage(Image image) {
		if (image == null || !usingHighContrast()) {
			return image;
		}
		// The copy is created once per source image and reused; one that a caller disposed is made
		// again on the next call, since the copy belongs to this cache.
		synchronized (scaled) {
			Image s = scaled.get(image);
			if (s == null || s.isDisposed()) {
				ImageData data = image.getImageData();
				s = new Image(image.getDevice(), data.scaledTo(data.width * HIGH_CONTRAST_SCALE, data.height * HIGH_CONTRAST_SCALE));
				scaled.put(image, s);
			}
			return s;
		}
	}

	/** Font size of the system font relative to the usual 9 point font. */
	public static double getFontScaleOffset() {
		Display d = getDisplay();
		// Uses the first font data's height: a 12 point system font gives 12 / 9.0 = 1.333, a 9
		// point font gives 1.0.
		return d.getSystemFont().getFontData()[0].getHeight() / 9.0;
	}

	/** Gives the shell the image at 16 and 32 pixels, for its title bar and task switcher. */
	public static void resizeAndSetImages(Image image, Shell shell) {
		if (image == null) {
			return;
		}
		ImageData data = image.getImageData();
		Image small = new Image(shell.getDisplay(), data.scaledTo(16, 16));
		Image large = new Image(shell.getDisplay(), data.scaledTo(32, 32));
		// The scaled copies belong to the shell and are disposed with it; the source image stays
		// the caller's.
		shell.setImages(new Image[] { small, large });
		shell.addDisposeListener(e -> {
			small.dispose();
			large.dispose();
		});
	}

	public static void centerShell(Shell shell) {
		// Centers over the parent shell's bounds, or over the primary monitor for a top-level
		// shell; example: area x 0, width 1920, shell width 400 gives x = 760.
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle b = shell.getBounds();
		shell.setLocation(area.x + (area.width - b.width) / 2, area.y + (area.height - b.height) / 2);
	}

	/** Whether the mouse event is a context click (right button, or control-click on a Mac). */
	public static boolean rightClick(MouseEvent e) {
		// SWT numbers the right button 3; on the cocoa platform control with the left button
		// counts too.
		return e.button == 3 || (e.button == 1 && (e.stateMask & SWT.CTRL) != 0 && "cocoa".equals(SWT.getPlatform())); //$NON-NLS-1$
	}

	public static void showConfigureColumnsDialog(Table table, IShellProvider shellProvider) {
		ConfigureColumns.forTable(table, shellProvider);
	}

	/** Where the action's item is in the toolbar, in display coordinates; null when it is not there. */
	public static Rectangle getToolItemBounds(ToolBar toolBar, IAction action) {
		if (toolBar == null || toolBar.isDisposed()) {
			return null;
		}
		for (ToolItem item : toolBar.getItems()) {
			// Matches the action by identity through the item's ActionContributionItem data; items
			// of other contributions are passed over.
			if (item.getData() instanceof ActionContributionItem && ((ActionContributionItem) item.getData()).getAction() == action) {
				Rectangle r = item.getBounds();
				// Item bounds are relative to the toolbar, so the corner is converted to display
				// coordinates while width and height stay.
				Point p = toolBar.toDisplay(r.x, r.y);
				return new Rectangle(p.x, p.y, r.width, r.height);
			}
		}
		return null;
	}
}
