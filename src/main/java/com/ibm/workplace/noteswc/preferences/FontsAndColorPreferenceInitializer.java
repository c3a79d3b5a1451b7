/*
 * Registers the default font and color values for read and unread mail in the plug-in's preference
 * store. Size and family come from the running system's fonts, and colors are stored as
 * "rrr,ggg,bbb" strings.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.noteswc.NoteswcPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class FontsAndColorPreferenceInitializer {

	public static void initialize() {
		IPreferenceStore store = NoteswcPlugin.getDefault().getPreferenceStore();
		store.setDefault("pref.font.size", FontsAndColorsHelper.getSystemFontSize());
		store.setDefault("pref.font.family", FontsAndColorsHelper.getDefaultFontFamily());
		store.setDefault("pref.read.mail.font", FontsAndColorsHelper.NORMAL);
		store.setDefault("pref.unread.mail.font", FontsAndColorsHelper.BOLD);
		// Unread mail defaults to black and read mail to dark gray, each channel written as three
		// decimal digits.
		store.setDefault("pref.unread.mail.color", "000,000,000");
		store.setDefault("pref.read.mail.color", "099,101,099");
	}

}
