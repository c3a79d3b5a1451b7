// Stands in for the native voice engine's codec descriptions.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

public class GIPSCodec {

	public static final int ISAC = 0, IPCMWB = 1, ILBC = 2, WAV = 3, WAV_PCMU = 4, WAV_RAW = 5;

	private static final String[] NAMES = { "ISAC", "IPCMWB", "ILBC", "WAV", "WAV_PCMU", "WAV_RAW" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private final int type;

	public GIPSCodec(int type) {
		this.type = type;
	}

	public static GIPSCodec getDefaultCodec() {
		return new GIPSCodec(ISAC);
	}

	public int getType() {
		return type;
	}

	public String toString() {
		return NAMES[type];
	}
}
