// Stand-in for the page designer's page tools: ContentTypeLookup, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.util;

public class ContentTypeLookup {
}
