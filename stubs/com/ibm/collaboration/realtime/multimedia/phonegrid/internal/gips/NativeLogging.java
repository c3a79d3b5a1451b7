// Stands in for the native engine's log bridge: its level follows the engine's Java logger.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NativeLogging {

	public static void setupLogging(Level level) {
		Logger.getLogger(NativeLogging.class.getPackage().getName()).setLevel(level);
	}
}
