// Stand-in for the page designer's page tools: IDesElLookupAppender, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public interface IDesElLookupAppender {
}
