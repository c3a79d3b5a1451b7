// Stand-in for com.ibm.rcp.propertybroker.property.PropertyController of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.property;

public class PropertyController {
}
