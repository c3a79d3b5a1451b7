// Stand-in for the page designer's page tools: DesignIconPathResolver, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.resolver;

public class DesignIconPathResolver {
}
