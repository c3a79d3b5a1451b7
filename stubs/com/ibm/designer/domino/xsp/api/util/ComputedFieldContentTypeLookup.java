// Stand-in for the page designer's page tools: ComputedFieldContentTypeLookup, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.util;

public class ComputedFieldContentTypeLookup {
}
