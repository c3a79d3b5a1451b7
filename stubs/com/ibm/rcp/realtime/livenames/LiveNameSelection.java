// Stands in for the platform's selection of a live name.
package com.ibm.rcp.realtime.livenames;

import org.eclipse.core.runtime.IAdaptable;

public interface LiveNameSelection extends IAdaptable {
	LiveName getLiveName();
}
