// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker;

import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

/**
 * The property broker's plug-in.
 */
public class PropertybrokerPlugin {
	public static PropertyBroker getBroker() {
		return PropertyBrokerFactory.getBroker();
	}
}
