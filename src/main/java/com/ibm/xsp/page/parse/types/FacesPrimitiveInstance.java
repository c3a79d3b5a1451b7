/*
 * Holds one attribute value exactly as given, neither trimmed nor checked, together with its
 * source reference id; toString returns the raw value.
 */
package com.ibm.xsp.page.parse.types;

public class FacesPrimitiveInstance implements FacesItemInstance {
	
	private String _primitive;
	private String _sourceReferenceId;
	
	public FacesPrimitiveInstance(String value, String sourceId) {
		super();
		this._primitive=value;
		this._sourceReferenceId=sourceId;
	}
	
	public String getValue() {
		return this._primitive;
	}
	
	public String getSourceReferenceId() {
		return _sourceReferenceId;
	}
	
	@Override
	public String toString() {
		return this._primitive;
	}

}
