// Stands in for the platform's action filter of live names: tests a live name's attributes (status, community) for action enablement.
package com.ibm.rcp.realtime.livenames;

import org.eclipse.ui.IActionFilter;

public interface LiveNameActionFilter extends IActionFilter {
}
