/*
 * Describes one sink by name and description, and builds the sink list by running "pactl list
 * sinks" and pairing each Name line with the Description line after it.
 */
package com.ibm.collaboration.realtime.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A PulseAudio output device (sink), as the PulseAudio control program lists it.
 */
public class PulseAudioDeviceInfo {

	private final String name;

	private final String displayName;

	PulseAudioDeviceInfo(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	/** The sink's PulseAudio name (what players take as device). */
	public String getName() {
		return name;
	}

	/** The sink's description, as shown to the user. */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The sinks of the running PulseAudio server; an empty list when PulseAudio is absent or not
	 * running.
	 */
	public static List<PulseAudioDeviceInfo> getSinks() {
		List<PulseAudioDeviceInfo> sinks = new ArrayList<PulseAudioDeviceInfo>();
		// Checks for Linux and pactl on the PATH first, so other systems never start a process.
		if (!OSUtils.platformSupportsPulseAudio()) {
			return sinks;
		}
		try {
			ProcessBuilder pb = new ProcessBuilder("pactl", "list", "sinks").redirectErrorStream(true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// LC_ALL=C keeps pactl's field labels untranslated so the "Name:" and "Description:"
			// prefixes match; error output is merged into the same stream so one reader drains
			// both.
			pb.environment().put("LC_ALL", "C"); //$NON-NLS-1$ //$NON-NLS-2$
			Process p = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			String sinkName = null;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("Name:")) { //$NON-NLS-1$
					sinkName = line.substring(5).trim();
				} else if (line.startsWith("Description:") && sinkName != null) { //$NON-NLS-1$
					sinks.add(new PulseAudioDeviceInfo(sinkName, line.substring(12).trim()));
					// Example: "Name: sink0" then "Description: Speakers" gives name "sink0" and
					// display name "Speakers"; clearing the name skips a Description that has no
					// fresh Name before it.
					sinkName = null;
				}
			}
			in.close();
			p.waitFor();
		} catch (Exception e) {
			// no PulseAudio server: no sinks
		}
		// A failure part way through returns the sinks collected before it.
		return sinks;
	}

	public String toString() {
		return displayName + " (" + name + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
