// Stand-in for the page designer's page tools: DataTablePublishedObject, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.published;

public class DataTablePublishedObject {
}
