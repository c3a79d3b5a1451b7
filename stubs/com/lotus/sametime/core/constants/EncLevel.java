// Stands in for the client toolkit's encryption levels of channels (the stand-in server does not encrypt).
package com.lotus.sametime.core.constants;

public class EncLevel {
	public static final int ENC_LEVEL_NONE = 0;
	public static final int ENC_LEVEL_DONT_CARE = 1;
	public static final int ENC_LEVEL_RC2_128 = 2;
}
