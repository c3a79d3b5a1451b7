/*
 * Declares an indexed, iterable list of parsed item values that is stored as a single property
 * value. It also declares shortcuts that test or cast the item at an index as a primitive, a
 * binding or a nested instance.
 */
package com.ibm.xsp.page.parse.types;

import java.util.Iterator;

public interface FacesValueCollection extends PersistenceTreeContent, Iterable<FacesItemInstance> {

	public boolean isSet(int index);
	
	public int size();
	
	public Iterator<FacesItemInstance> iterator();
	
	public FacesItemInstance get(int index);

	public boolean add(FacesItemInstance fi);
	
	// *************************************************************
	// * FacesItemInstance Shortcuts
	// *************************************************************
	public boolean isPrimitive(int index);
	
	public boolean isFacesInstance(int index);
	
	public boolean isBinding(int index);
	
	public FacesPrimitiveInstance getPrimitive(int index);
	
	public FacesInstance getInstance(int index);
	
	public FacesBindingInstance getBinding(int index);

}
