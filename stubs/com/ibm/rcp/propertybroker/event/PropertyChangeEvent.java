// Stand-in for com.ibm.rcp.propertybroker.event.PropertyChangeEvent of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.event;

public class PropertyChangeEvent {
}
