/*
 * Listens on this plug-in's managed-settings preference node and mirrors mail read/unread styling
 * into the USER_STYLES preference of the RCP UI node. A change to UNREAD_MAIL_INDICATION rewrites
 * the unread rule inside the current USER_STYLES to red/normal or black/bold. A change to
 * MAIL_USER_STYLES copies that value over when it is non-empty and differs. Writes are queued on
 * the SWT display thread. The constructor registers the listener and dispose removes it.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Display;

/**
 * This class will listen to changes to font and color preferences and update 
 * (create) RCP special preference for mail current view to take "font-weight" 
 * into effect.
 */
public class FontsAndColorsPreferenceListener {
	private static final String RCP_UI_PLUGIN = "com.ibm.rcp.ui";
	private static final String USER_STYLES = "USER_STYLES";
	/* 
	 * Note:
	 * USER_STYLES changes themselves are not handled here.
	 */
	private static Logger s_logger = NotesWcLogger.get();
	private ManagedSettingsScope mss = new ManagedSettingsScope();
	private IEclipsePreferences noteswcPrefs = mss.getNode(NoteswcPlugin.PLUGIN_ID);

	public FontsAndColorsPreferenceListener() {
		// The listener field is declared below the constructor, but field initializers run before
		// the constructor body, so it is already non-null here.
		noteswcPrefs.addPreferenceChangeListener(readunreadPrefListener);
	}
	
	private final IEclipsePreferences.IPreferenceChangeListener readunreadPrefListener = new IEclipsePreferences.IPreferenceChangeListener() {
		public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event_) {
			boolean bUserStylesChange = FontsAndColorsHelper.MAIL_USER_STYLES.equals(event_.getKey());
			boolean bIndicationChange = "UNREAD_MAIL_INDICATION".equals(event_.getKey());
			if (bUserStylesChange || bIndicationChange) {
				if (s_logger.isLoggable(Level.FINE)) {
					// The read-only flag is always checked for MAIL_USER_STYLES, whichever key
					// changed, and only feeds the log text.
					boolean bRO = mss.isReadOnly(NoteswcPlugin.PLUGIN_ID, FontsAndColorsHelper.MAIL_USER_STYLES);
					StringBuffer sb = new StringBuffer("Preference ").append(event_.getKey()).append(bRO ? " (read only)" : "");
					sb.append(" changed from ").append(event_.getOldValue()).append(" to ").append(event_.getNewValue());
					s_logger.log(Level.FINE, sb.toString());
				}
				updateMailIndication(bIndicationChange);
			}
		}
	};
	
	private void updateMailIndication(boolean bIndicationChanged_) {
		if (noteswcPrefs == null) {
			return;
		}
		boolean bChanged = false;
		// A missing preference reads as an empty string, not null.
		String strMailUserStyles = noteswcPrefs.get(FontsAndColorsHelper.MAIL_USER_STYLES, "");
		IEclipsePreferences rcpprefs = mss.getNode(RCP_UI_PLUGIN);
		String strUserStyles = rcpprefs.get(USER_STYLES, "");
		if (bIndicationChanged_) {
			final int indicationType = noteswcPrefs.getInt("UNREAD_MAIL_INDICATION", 0);
			final String unreadUserStyle = FontsAndColorsHelper.CSS_UNREAD_MAIL_HEADER;
			// Finds the unread rule header "mailtable>row>unread{" in the RCP user styles.
			int begin = strUserStyles.indexOf(unreadUserStyle);
			if (begin >= 0) {
				int end = strUserStyles.indexOf(FontsAndColorsHelper.CSS_END_MARK, begin);
				if (end > 0) {
					// For "mailtable>row>unread{color:blue;font-size:10pt;}" this yields
					// "color:blue;font-size:10pt;", the text between the header and the first
					// closing brace after it.
					String unreadContent = strUserStyles.substring(begin + FontsAndColorsHelper.CSS_UNREAD_MAIL_HEADER_SIZE, end);
					// Since && binds before ||, the rule is rewritten when it has neither red form
					// or when it sets any font-weight.
					if (indicationType == 1 /*Red Foreground + Normal Style*/) {
						if (unreadContent.indexOf(FontsAndColorsHelper.CSS_COLOR_RED) < 0 && 
								unreadContent.indexOf(FontsAndColorsHelper.CSS_COLOR_RED_RGB) < 0 || 
								unreadContent.indexOf(FontsAndColorsHelper.CSS_FONT_WEIGHT) >= 0) {
							// Declarations are split on ";" and then ":"; a piece without exactly
							// one colon, such as the empty tail, is dropped. Keys are compared
							// untrimmed, so " color" would be kept.
							String[] styles = unreadContent.split(";");
							StringBuffer newUnreadContent = new StringBuffer();
							for (int i = 0; i < styles.length; i++) {
								String[] style = styles[i].split(":");
								if (style.length != 2) {
									continue;
								}
								if (FontsAndColorsHelper.CSS_COLOR.equalsIgnoreCase(style[0]) || 
										FontsAndColorsHelper.CSS_FONT_STYLE.equalsIgnoreCase(style[0]) || 
										FontsAndColorsHelper.CSS_FONT_WEIGHT.equalsIgnoreCase(style[0])) {
									continue;
								}
								newUnreadContent.append(style[0]).append(FontsAndColorsHelper.CSS_COLON).append(style[1]).append(FontsAndColorsHelper.CSS_SEMICOLON);
							}
							// Continuing the example: "font-size:10pt;" survives, then
							// "color:red;font-style: normal;" is appended.
							newUnreadContent.append(FontsAndColorsHelper.CSS_COLOR_RED).append(FontsAndColorsHelper.CSS_SEMICOLON);
							newUnreadContent.append(FontsAndColorsHelper.FONT_STYLE_NORMAL_CSS).append(FontsAndColorsHelper.CSS_SEMICOLON);

							// Splices the new content between the header and the original "}",
							// keeping everything before and after the unread rule unchanged.
							strMailUserStyles = strUserStyles.substring(0, begin + FontsAndColorsHelper.CSS_UNREAD_MAIL_HEADER_SIZE) + newUnreadContent.toString() + strUserStyles.substring(end);
							bChanged = true;
						}
					} else /*Black Foreground + Bold Style*/ {
						// Rewrites when a non-black color is set, or when the bold declaration is
						// absent.
						if (unreadContent.indexOf(FontsAndColorsHelper.CSS_COLOR_BLACK) < 0 && 
								unreadContent.indexOf(FontsAndColorsHelper.CSS_COLOR_BLACK_RGB) < 0 && 
								unreadContent.indexOf(FontsAndColorsHelper.CSS_COLOR) >= 0 || 
								unreadContent.indexOf(FontsAndColorsHelper.FONT_WEIGHT_CSS) < 0) {
							String[] styles = unreadContent.split(";");
							StringBuffer newUnreadContent = new StringBuffer();
							for (int i = 0; i < styles.length; i++) {
								String[] style = styles[i].split(":");
								if (style.length != 2) {
									continue;
								}
								// Unlike the red case, any font-style declaration is kept here.
								if (FontsAndColorsHelper.CSS_COLOR.equalsIgnoreCase(style[0]) || 
										FontsAndColorsHelper.CSS_FONT_WEIGHT.equalsIgnoreCase(style[0])) {
									continue;
								}
								newUnreadContent.append(style[0]).append(FontsAndColorsHelper.CSS_COLON).append(style[1]).append(FontsAndColorsHelper.CSS_SEMICOLON);
							}
							newUnreadContent.append(FontsAndColorsHelper.CSS_COLOR_BLACK).append(FontsAndColorsHelper.CSS_SEMICOLON);
							newUnreadContent.append(FontsAndColorsHelper.FONT_WEIGHT_CSS).append(FontsAndColorsHelper.CSS_SEMICOLON);

							strMailUserStyles = strUserStyles.substring(0, begin + FontsAndColorsHelper.CSS_UNREAD_MAIL_HEADER_SIZE) + newUnreadContent.toString() + strUserStyles.substring(end);
							bChanged = true;
						}
					}
				}
			} else {
				// With no unread rule present, only the red indication adds one; the black/bold
				// choice leaves USER_STYLES unchanged.
				if (indicationType == 1 /*Red Foreground + Normal Style*/) {
					strMailUserStyles = strUserStyles + FontsAndColorsHelper.CSS_UNREAD_MAIL_PLAIN_RED;
					bChanged = true;
				}
			}
		} else if (strMailUserStyles != null && !"".equals(strMailUserStyles) && !strMailUserStyles.equals(strUserStyles)) {
			bChanged = true;
		}

		if (bChanged) {
			final String newUserStyles = strMailUserStyles;
			// The put runs later on the UI thread, so a read of USER_STYLES right after this
			// method may still see the old value.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					rcpprefs.put(USER_STYLES, newUserStyles);
					if (s_logger.isLoggable(Level.FINE)) 
						s_logger.log(Level.FINE, "Preference " + USER_STYLES + " changed to " + newUserStyles);
				}
			});
		} 
	}

	public void dispose() {
		if (noteswcPrefs != null) {
			noteswcPrefs.removePreferenceChangeListener(readunreadPrefListener);
			// Clearing the node makes later updateMailIndication calls return at once and makes a
			// second dispose a no-op.
			noteswcPrefs = null;
		}
	}

}
