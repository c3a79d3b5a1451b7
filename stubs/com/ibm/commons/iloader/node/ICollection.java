// Stand-in for the panel toolkit's data-node model: a member holding a list of objects of a class.
package com.ibm.commons.iloader.node;

public interface ICollection extends IMember {
	/** The class of the objects; null when any class may stand there. */
	IClassDef getTypeDef();
}
