// Stand-in for the panel toolkit's data-node model: the class of an object, giving its members by name and its loader.
package com.ibm.commons.iloader.node;

public interface IClassDef {
	IMember getMember(String name);
	ILoader getLoader();
	Object newInstance(Object parent) throws NodeException;
}
