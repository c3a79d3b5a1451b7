/*
 * Backs FacesValueCollection with an ArrayList in insertion order and hands each per-index type
 * test or cast to PersistUtil.
 */
package com.ibm.xsp.page.parse.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FacesValueCollectionImpl implements FacesValueCollection {

	private final List<FacesItemInstance> _list; 
	
	public FacesValueCollectionImpl() {
		super();
		// The checked list throws ClassCastException when something other than a FacesItemInstance
		// is added through a raw reference; it fails on insertion rather than later on read.
		this._list =  Collections.checkedList(new ArrayList<FacesItemInstance>(), FacesItemInstance.class);
	}

	public boolean isBinding(int index) {
		return PersistUtil.isBindingValue(get(index));
	}

	public boolean isFacesInstance(int index) {
		return PersistUtil.isInstanceValue(get(index));
	}

	public boolean isPrimitive(int index) {
		return PersistUtil.isPrimitiveValue(get(index));
	}

	public boolean isSet(int index) {
		// With size 3, index 3 gives false and so does a slot holding null. A negative index
		// passes the first test and reaches get, which throws IndexOutOfBoundsException.
		if(index<size() && get(index)!=null) {
			return true;
		}
		return false;
	}

	public boolean add(FacesItemInstance fi) {
		return this._list.add(fi);
	}

	public FacesPrimitiveInstance getPrimitive(int index) {
		return PersistUtil.getAsPrimitive(get(index));
	}
		

	public FacesInstance getInstance(int index) {
		return PersistUtil.getAsInstance(get(index));
	}
		
	public FacesBindingInstance getBinding(int index) {
		return PersistUtil.getAsBinding(get(index));
	}
	
	public FacesItemInstance get(int index) {
		return this._list.get(index);
	}

	public Iterator<FacesItemInstance> iterator() {
		return this._list.iterator();
	}	
	

	public int size() {
		return this._list.size();
	}

	@Override
	public String toString() {
		// Items "a" and "b" print as [a, b]; an empty collection prints as [].
		StringBuffer buf = new StringBuffer("[");
		for(int i=0; i<this._list.size(); ++i) {
			buf.append(this._list.get(i));
			if(i<(this._list.size()-1)) {
				buf.append(", ");
			}
		}
		buf.append(']');
		
		
		return buf.toString();
	}

	
}
