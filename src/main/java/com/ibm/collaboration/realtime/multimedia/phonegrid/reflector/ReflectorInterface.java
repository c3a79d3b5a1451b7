/*
 * Lets a reflector be started on a given local port and stopped.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.reflector;

public interface ReflectorInterface {

	void stopReflector ();

	void startReflector (int localport);
}
