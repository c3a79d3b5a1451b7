// Stand-in for the page designer's style-sheet tools: StyleSheetToolTipProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetToolTipProvider {
}
