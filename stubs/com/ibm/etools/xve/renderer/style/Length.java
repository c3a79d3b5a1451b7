// Stand-in for the visual editor renderer's CSS styles: a CSS length: a value and a unit code (0 px, 1 %, 2 em, 3 ex, 4 in, 5 cm, 6 mm, 7 pt, 8 pc).
package com.ibm.etools.xve.renderer.style;

public class Length {
	public static final int PIXELS = 0;
	static final String[] UNITS = { "px", "%", "em", "ex", "in", "cm", "mm", "pt", "pc" }; //$NON-NLS-1$

	public float value;
	public int unit;

	public Length() {}

	public Length(int value, int unit) {
		this((float) value, unit);
	}

	public Length(float value, int unit) {
		this.value = value;
		this.unit = unit;
	}

	/** Parses "12px", "50%" or "1.5em"; a number without unit takes the given unit; junk gives 0. */
	public Length(String text, int defaultUnit) {
		unit = defaultUnit;
		String s = text == null ? "" : text.trim().toLowerCase(); //$NON-NLS-1$
		for (int i = 0; i < UNITS.length; i++) {
			if (s.endsWith(UNITS[i])) {
				unit = i;
				s = s.substring(0, s.length() - UNITS[i].length()).trim();
				break;
			}
		}
		try {
			value = Float.parseFloat(s);
		} catch (NumberFormatException e) {
			value = 0;
		}
	}

	public boolean equals(Object o) {
		return o instanceof Length && ((Length) o).value == value && ((Length) o).unit == unit;
	}

	public int hashCode() {
		return Float.hashCode(value) * 31 + unit;
	}

	public String toString() {
		return (value == (int) value ? Integer.toString((int) value) : Float.toString(value)) + UNITS[unit];
	}
}
