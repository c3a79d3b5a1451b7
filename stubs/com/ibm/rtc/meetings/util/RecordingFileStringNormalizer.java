// Stand-in for the meeting room framework's file-name helper: recordings are stored under names without accents.
package com.ibm.rtc.meetings.util;

import java.text.Normalizer;

public class RecordingFileStringNormalizer {
	private static final RecordingFileStringNormalizer instance = new RecordingFileStringNormalizer();

	public static RecordingFileStringNormalizer getInstance() {
		return instance;
	}

	/** "Réunion" becomes "Reunion": each letter loses its combining marks. */
	public String removeAccentedCharsFromString(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
