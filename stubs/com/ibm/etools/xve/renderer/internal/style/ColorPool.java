// Stand-in for the visual editor renderer's CSS styles: the colors of the canvas, shared by reference count.
package com.ibm.etools.xve.renderer.internal.style;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorPool {
	private static final String[][] NAMES = { { "black", "000000" }, { "white", "ffffff" }, { "red", "ff0000" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{ "green", "008000" }, { "blue", "0000ff" }, { "gray", "808080" }, { "silver", "c0c0c0" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			{ "yellow", "ffff00" }, { "navy", "000080" }, { "maroon", "800000" }, { "purple", "800080" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	/** Default colors by id: 0 text, 1 background, 2 border, 3 link, 4 selection, 5 header background. */
	private static final int[] DEFAULTS = { SWT.COLOR_LIST_FOREGROUND, SWT.COLOR_LIST_BACKGROUND, SWT.COLOR_WIDGET_NORMAL_SHADOW,
			SWT.COLOR_BLUE, SWT.COLOR_LIST_SELECTION, SWT.COLOR_WIDGET_BACKGROUND };

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private final Map<Color, Integer> refs = new HashMap<Color, Integer>();

	/** The one pool, under the renderer's public name. */
	public static ColorPool getInstance() {
		return com.ibm.etools.xve.renderer.style.ColorPool.getInstance();
	}

	public Color createColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color c = colors.get(rgb);
		if (c == null || c.isDisposed()) {
			c = new Color(Display.getDefault(), rgb);
			colors.put(rgb, c);
			refs.put(c, 0);
		}
		refs.put(c, refs.get(c) + 1);
		return c;
	}

	/**
	 * A color of "#rrggbb", "#rgb", "rgb(r,g,b)" or a basic color name; null when it is none of them. A color asked
	 * for the caller's own (hex only) is a new one outside the pool, which the caller disposes.
	 */
	public Color createColor(String text, boolean own) {
		if (text == null) return null;
		String s = text.trim().toLowerCase();
		if (!own) {
			for (String[] n : NAMES) if (n[0].equals(s)) s = "#" + n[1]; //$NON-NLS-1$
			if (s.startsWith("rgb(") && s.endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
				String[] p = s.substring(4, s.length() - 1).split(","); //$NON-NLS-1$
				try {
					return createColor(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		if (s.startsWith("#")) s = s.substring(1); //$NON-NLS-1$
		if (s.length() == 3) s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2); //$NON-NLS-1$
		if (s.length() != 6) return null;
		try {
			int v = Integer.parseInt(s, 16);
			return own ? new Color(Display.getDefault(), v >> 16, (v >> 8) & 0xff, v & 0xff) : createColor(v >> 16, (v >> 8) & 0xff, v & 0xff);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Color getDefaultColor(int id) {
		return cloneColor(Display.getDefault().getSystemColor(DEFAULTS[id < DEFAULTS.length ? id : 0]));
	}

	/** A pooled color of the same value, with its own reference. */
	public Color cloneColor(Color c) {
		return c == null ? null : createColor(c.getRed(), c.getGreen(), c.getBlue());
	}

	/** Drops a reference; the color is disposed with the last. Colors not from the pool are left alone. */
	public void releaseColor(Color c) {
		Integer n = c == null ? null : refs.get(c);
		if (n == null) return;
		if (n > 1) {
			refs.put(c, n - 1);
		} else {
			refs.remove(c);
			colors.remove(c.getRGB());
			c.dispose();
		}
	}
}
