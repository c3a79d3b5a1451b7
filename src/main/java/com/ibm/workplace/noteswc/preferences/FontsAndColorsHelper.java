package com.ibm.workplace.noteswc.preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class for the NoteswcFontsAndColorsPreferencePage class. Does all the
 * heavy lifting for the class, so to keep NoteswcFontsAndColorPreferencePage
 * smaller and more readable.
 */
public class FontsAndColorsHelper {

	/**
	 * Key in the plugin preferences whose changes the preference listener mirrors to the workbench
	 * USER_STYLES.
	 */
	static final String MAIL_USER_STYLES = "MAIL_USER_STYLES";
	static final String NORMAL = "normal";
	static final String BOLD = "bold";
	static final String ITALIC = "italic";
	final static String UNDERLINE = "underline";
	final static String SEPARATOR = "##";
	final static String MAIL_READ_COLOR = "mailReadColor";
	final static String MAIL_UNREAD_COLOR = "mailUnreadColor";
	public static final String READ_UNREAD_CSS_HEADER = "mailtable>row>";
	public static final String READ = "read{";
	public static final String UNREAD = "unread{";
	public static final String CSS_END_MARK = "}";
	public static final String FONT_SIZE_CSS = "font-size: ";
	public static final String FONT_SIZE_CSS_TAG = "pt;";
	public static final String FONT_WEIGHT_CSS = "font-weight: bold";
	public static final String FONT_STYLE_NORMAL_CSS = "font-style: normal";
	public static final String FONT_STYLE_ITALIC_CSS = "font-style: italic";
	public static final String FONT_FAMILY_CSS_HEADER = "font-family: ";
	public static final String FONT_FAMILY_CSS_TAILER = ",Arial,Sans Serif;";
	public static final String CSS_COLON = ":";
	public static final String CSS_SEMICOLON = ";";
	public static final String CSS_COLOR = "color";
	public static final String CSS_COLOR_RED = "color:red";
	public static final String CSS_COLOR_RED_RGB = "color: rgb(255,0,0)";
	public static final String CSS_COLOR_BLACK = "color:black";
	public static final String CSS_COLOR_BLACK_RGB = "color: rgb(0,0,0)";
	public static final String CSS_FONT_STYLE = "font-style";
	public static final String CSS_FONT_WEIGHT = "font-weight";
	public static final String CSS_UNREAD_MAIL_PLAIN_RED = "mailtable>row>unread{color:red;font-style:normal;}";
	public static final String CSS_UNREAD_MAIL_HEADER = FontsAndColorsHelper.READ_UNREAD_CSS_HEADER + FontsAndColorsHelper.UNREAD;
	/**
	 * Length of "mailtable>row>unread{", used to skip past the selector to the rule body.
	 */
	public static final int CSS_UNREAD_MAIL_HEADER_SIZE = FontsAndColorsHelper.CSS_UNREAD_MAIL_HEADER.length();
	private final static String FONT_STYLE_BOLD_ITALIC_CSS = "font-style: italic; font-weight: bold;";
	private final static String FONT_COLOR = "color: rgb(";
	private final static float FONT_SIZE_SCALING_FACTOR_LARGE = 1.25f;
	private final static float FONT_SIZE_SCALING_FACTOR_EXTRA_LARGE = 1.5f;

	/**
	 * Create a CSS syntax string to indicate the font family of READ or UNREAD
	 * mail.
	 * 
	 * @param bRead
	 * @param fontFamily_
	 * @return a CSS sytax string.
	 */
	static String createReadUnreadFontFamily(boolean bRead, String fontFamily_) {
		StringBuffer sbCss = new StringBuffer(FontsAndColorsHelper.READ_UNREAD_CSS_HEADER);
		if (bRead) {
			sbCss.append(FontsAndColorsHelper.READ);
		} else {
			sbCss.append(FontsAndColorsHelper.UNREAD);
		}

		sbCss.append(FontsAndColorsHelper.completeFontFamily(fontFamily_));
        sbCss.append(FontsAndColorsHelper.CSS_END_MARK);

        return sbCss.toString();
	}

	/**
	 * Create a CSS syntax string to indicate the font style of READ or UNREAD mail
	 * 
	 * @param bRead -
	 *            whether is for READ or UNREAD mail.
	 * @param fontStyle_
	 * @param fontColor_
	 * @param fontSize_
	 * @return a CSS syntax string
	 */
	static String createReadUnreadCSS(boolean bRead, String fontStyle_, RGB fontColor_, int fontSize_) {
		StringBuffer sbCss = new StringBuffer(FontsAndColorsHelper.READ_UNREAD_CSS_HEADER);

		StringBuffer sbColor = new StringBuffer(FontsAndColorsHelper.FONT_COLOR);
		sbColor.append(fontColor_.red + "," + fontColor_.green + "," + fontColor_.blue + ");");
        
		if (bRead) {
			sbCss.append(FontsAndColorsHelper.READ);
		} else {
			sbCss.append(FontsAndColorsHelper.UNREAD);
		}

		sbCss.append(sbColor.toString());

		// A null style gives normal style and leaves out the font size.
		if (fontStyle_ == null) {
			sbCss.append(FontsAndColorsHelper.FONT_STYLE_NORMAL_CSS + FontsAndColorsHelper.CSS_SEMICOLON
					+ FontsAndColorsHelper.CSS_END_MARK);
			return sbCss.toString();
		}

		// Matching is by substring, so "bolditalic" counts as both bold and italic; "normal" can
		// appear together with a bold or italic entry.
		if (fontStyle_.contains(FontsAndColorsHelper.NORMAL)) {
			sbCss.append(FontsAndColorsHelper.FONT_STYLE_NORMAL_CSS + FontsAndColorsHelper.CSS_SEMICOLON);
		}
		if (fontStyle_.contains(FontsAndColorsHelper.ITALIC) && fontStyle_.contains(FontsAndColorsHelper.BOLD)) {
			sbCss.append(FontsAndColorsHelper.FONT_STYLE_BOLD_ITALIC_CSS);
		} else if (fontStyle_.contains(FontsAndColorsHelper.ITALIC)) {
			sbCss.append(FontsAndColorsHelper.FONT_STYLE_ITALIC_CSS + FontsAndColorsHelper.CSS_SEMICOLON);
		} else if (fontStyle_.contains(FontsAndColorsHelper.BOLD)) {
			sbCss.append(FontsAndColorsHelper.FONT_WEIGHT_CSS + FontsAndColorsHelper.CSS_SEMICOLON);
		}

		sbCss.append(FontsAndColorsHelper.FONT_SIZE_CSS + fontSize_ + FontsAndColorsHelper.FONT_SIZE_CSS_TAG);
        sbCss.append(FontsAndColorsHelper.CSS_END_MARK);

		return sbCss.toString();
	}

	/**
	 * Complete the font family name attributes for CSS operation.
	 * 
	 * @param fontFamily_
	 * @return full font family attribute for CSS operation.
	 */
	private static String completeFontFamily(String fontFamily_) {
		StringBuffer sb = new StringBuffer(FontsAndColorsHelper.FONT_FAMILY_CSS_HEADER);
		sb.append(fontFamily_);
		sb.append(FontsAndColorsHelper.FONT_FAMILY_CSS_TAILER);
		return sb.toString();
	}
	
	/**
	 * Integrate the font family and font style together to form a CSS string.
	 * 
	 * @param cssFontFamily_
	 * @param cssFontStyle_
	 * @param fontFamily_
	 * @param fontStyle_
	 * @return the CSS string.
	 */
	static String integrateCSS(String cssFontFamily_, String cssFontStyle_, String fontFamily_, String fontStyle_) {
		if (cssFontFamily_ == null && cssFontStyle_ == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		if (cssFontFamily_ != null) {
			sb.append(cssFontFamily_);
			sb.append(FontsAndColorsHelper.SEPARATOR);
			sb.append(fontFamily_);
			sb.append(FontsAndColorsHelper.SEPARATOR);
		}

		if (cssFontStyle_ != null) {
			sb.append(cssFontStyle_);
			sb.append(FontsAndColorsHelper.SEPARATOR);
			sb.append(fontStyle_);
		}

		return sb.toString();
	}

	/**
	 * Get the font size of the system's default font.
	 * 
	 * @return the system font's size
	 */
	static int getSystemFontSize() {
		// Height in points of the first FontData of the system font.
		return PlatformUI.getWorkbench().getDisplay().getSystemFont().getFontData()[0].getHeight();
	}

	/**
	 * Get the font size adjusted according to the font-size level read from the
	 * preference.
	 * 
	 * @param fontSizePref
	 * @return normal, large, larger of the system's font size
	 */
	static int getFontSize(int fontSizePref) {
		float fontSizeScaling = 1.0f;
		int systemFontSize = getSystemFontSize();

		if (fontSizePref == 1) { // larger
			fontSizeScaling = FONT_SIZE_SCALING_FACTOR_LARGE;
		} else if (fontSizePref == 2) { // largest
			fontSizeScaling = FONT_SIZE_SCALING_FACTOR_EXTRA_LARGE;
		}

		return (int) (fontSizeScaling * systemFontSize);
	}

	/**
	 * Get the system default font
	 * 
	 * @return the font family name
	 */
	static String getDefaultFontFamily() {

		// Throws NullPointerException if the theme registry has no entry for this key.
		Font systemFont = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get(
				"com.ibm.notes.client.READ_UNREAD_DEF_FONT");

		// Fall back to the system font when the theme font is not installed.
		String systemFontName = systemFont.getFontData()[0].getName();
		// Lists every installed font on each call, which can be slow.
		if (!FontsAndColorsHelper.getFontFamily().contains(systemFontName))
		{
			systemFont = PlatformUI.getWorkbench().getDisplay().getSystemFont();
		}

		return systemFont.getFontData()[0].getName();
	}

	/**
	 * Get the installed font list.
	 * 
	 * @return the installed font list.
	 */
	@SuppressWarnings("unchecked")
	static List<String> getFontFamily() {

		Display display = PlatformUI.getWorkbench().getDisplay();
		// A null face name with true asks SWT for all scalable fonts.
		FontData[] fontList = display.getSystemFont().getDevice().getFontList(null, true);

		// Eliminate duplicate font names.
		Map fontTable = new HashMap();
		for (int i = 0; i < fontList.length; i++) {
			fontTable.put(fontList[i].getName(), fontList[i].getName());
		}

		List fontFamilys = new ArrayList();
		for (Iterator iter = fontTable.keySet().iterator(); iter.hasNext();) {
			fontFamilys.add(iter.next());
		}

		// Names are sorted in natural String order, so uppercase sorts before lowercase.
		Collections.sort(fontFamilys);
		return fontFamilys;
	}
}
