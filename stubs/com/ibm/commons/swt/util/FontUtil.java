// Stand-in for the panel toolkit's SWT helpers: bold label fonts, and the font families the display has (sorted, each
// once).
package com.ibm.commons.swt.util;

import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class FontUtil {
	/** The bold form of the label's font. */
	public static Font getBoldFont(Label label) {
		return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
	}

	public static Vector<String> getFontFamilies() {
		TreeSet<String> names = new TreeSet<String>();
		for (FontData d : Display.getDefault().getFontList(null, true)) names.add(d.getName());
		return new Vector<String>(names);
	}
}
