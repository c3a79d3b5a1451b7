// Stand-in for the page designer's design project (application, design elements): XPagesNavigationRulePrepender, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class XPagesNavigationRulePrepender {
}
