// Stand-in for the page designer's script editor and published-object model: IHelpCallBack, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.internal.jscript;

public interface IHelpCallBack {
}
