// Stand-in for the panel toolkit's data-node model: reads and writes the members of the objects of one kind.
package com.ibm.commons.iloader.node;

public interface ILoader {
	IClassDef getClassOf(Object object) throws NodeException;
	String getValue(Object object, IAttribute attribute) throws NodeException;
	/** The object a member holds (a complex value), null when it holds none. */
	Object getObject(Object object, IAttribute attribute) throws NodeException;
	/** The objects a collection member of the object holds, null when the loader keeps no such lists. */
	IObjectCollection getObjectCollection(Object object, ICollection member) throws NodeException;
	void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException;
}
