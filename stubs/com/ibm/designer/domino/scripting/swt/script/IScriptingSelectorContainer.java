// Stand-in for the page designer's script editor and published-object model: IScriptingSelectorContainer, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.swt.script;

public interface IScriptingSelectorContainer {
}
