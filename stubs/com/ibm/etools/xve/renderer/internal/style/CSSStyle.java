// Stand-in for the visual editor renderer's CSS styles: the computed CSS values of an element, by property slot.
package com.ibm.etools.xve.renderer.internal.style;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;

import com.ibm.etools.xve.renderer.style.Length;

public class CSSStyle {
	private final Map<Integer, Length> lengths = new HashMap<Integer, Length>();
	private final Map<Integer, Color> colors = new HashMap<Integer, Color>();
	private final Map<Integer, Integer> borderStyles = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> types = new HashMap<Integer, Integer>();
	private final Map<Integer, String> uris = new HashMap<Integer, String>();
	private String fontWeight;
	private int whiteSpace;

	public void clear() {
		lengths.clear();
		colors.clear();
		borderStyles.clear();
		types.clear();
		uris.clear();
		fontWeight = null;
		whiteSpace = 0;
	}

	public void setLength(int id, Length l) {
		lengths.put(id, l);
	}

	public Length getLength(int id) {
		return lengths.get(id);
	}

	public void setColor(int id, Color c) {
		colors.put(id, c);
	}

	public Color getColor(int id) {
		return colors.get(id);
	}

	public void setBorderStyle(int id, int style) {
		borderStyles.put(id, style);
	}

	public int getBorderStyle(int id) {
		Integer s = borderStyles.get(id);
		return s == null ? 0 : s;
	}

	/** Display, float, alignment and position kinds share the type slots. */
	public void setType(int id, int type) {
		types.put(id, type);
	}

	public void setPositionType(int id, int type) {
		types.put(id, type);
	}

	public void setAlign(int id, int align) {
		types.put(id, align);
	}

	public int getType(int id) {
		Integer t = types.get(id);
		return t == null ? 0 : t;
	}

	public void setUri(int id, String uri) {
		uris.put(id, uri);
	}

	public String getUri(int id) {
		return uris.get(id);
	}

	public void setFontWeight(String weight) {
		fontWeight = weight;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public void setWhiteSpace(int ws) {
		whiteSpace = ws;
	}
}
