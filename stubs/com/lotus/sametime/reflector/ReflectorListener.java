// Stands in for the client toolkit's listener of the reflector finder service.
package com.lotus.sametime.reflector;

public interface ReflectorListener {

	void ReflectorListChanged(ReflectorEvent e);

	void ReflectorListWithIdsAvailable(ReflectorEvent e);

	void ReflectorPathIdAvailable(ReflectorEvent e);

	void ReflectorStunServerAvailable(ReflectorEvent e);
}
