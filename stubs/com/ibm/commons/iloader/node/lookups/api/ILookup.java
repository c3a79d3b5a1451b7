// Stand-in for the panel toolkit's value lookups: the values a control offers, each a code stored and a label shown.
package com.ibm.commons.iloader.node.lookups.api;

public interface ILookup {
	int size();
	String getCode(int index);
	String getLabel(int index);
	String getLabelFromCode(String code);
}
