/*
 * Backs FacesValueMap with a LinkedHashMap from string keys to parsed item values, so keys iterate
 * in first-insertion order; the per-key type tests go through PersistUtil.
 */
package com.ibm.xsp.page.parse.types;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FacesValueMapImpl implements FacesValueMap {
	
	private Map<String, FacesItemInstance> _keyToValue;
			
	public FacesValueMapImpl() {
		// The checked map throws ClassCastException on a put whose key is not a String or whose
		// value is not a FacesItemInstance.
		this._keyToValue = Collections.checkedMap(new LinkedHashMap<String, FacesItemInstance>(),String.class, FacesItemInstance.class);
	}

	public FacesItemInstance get(String key) {
		return this._keyToValue.get(key);
	}
	
	public boolean isSet(String key) {
		// Uses containsKey, so a key explicitly mapped to null still counts as set.
		return this._keyToValue.containsKey(key);
	}

	public void put(String key, FacesItemInstance value) {
		// Putting an existing key replaces its value but keeps its place in the key order.
		this._keyToValue.put(key, value);
	}
	
	
	public boolean isPrimitive(String key) {
		return PersistUtil.isPrimitiveValue(this._keyToValue.get(key));
	}

	public boolean isBinding(String key) {
		return PersistUtil.isBindingValue(this._keyToValue.get(key));
	}
	
	public boolean isFacesInstance(String key) {
		return PersistUtil.isInstanceValue(this._keyToValue.get(key));
	}

	public Set<String> getKeys() {
		return Collections.unmodifiableSet(this._keyToValue.keySet());
	}

	public int size() {
		return this._keyToValue.size();
	}

	
	public void clear() {
		this._keyToValue.clear();
	}
	
	@Override
	public String toString() {
		// Keys a and b mapped to x and y print as [a=x, b=y]; an empty map prints as [].
		StringBuffer buf = new StringBuffer("[");
		Iterator<String> it = getKeys().iterator();
		while(it.hasNext()) {
			String k = it.next();
			Object v = this._keyToValue.get(k);
			buf.append(k);
			buf.append('=');
			buf.append(v);
			if(it.hasNext()) {
				buf.append(", "); //$NON-NLS-1$
			}
		}
		buf.append(']');
		return buf.toString();
	}
}
