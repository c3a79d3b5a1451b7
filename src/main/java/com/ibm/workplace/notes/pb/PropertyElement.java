/*
 * Mutable holder for one property to publish, keeping its namespace, name, type, text value,
 * description and caption as plain strings with getters and setters.
 */
package com.ibm.workplace.notes.pb;

public class PropertyElement {
	String _namespace;
	String _name;
	String _type;
	String _value;
	String _desc;
	
	public PropertyElement() {}
	
	/**
	 * Package-private constructor that sets every field except the caption, which stays null until
	 * setCaption is called.
	 */
	PropertyElement( String namespace, String name, String type, String value, String desc ) {
		_namespace = namespace;
		_name = name;
		_type = type;
		_value = value;
		_desc = desc;
	}
	
	public String getCaption() {
		return _caption;
	}
	public void setCaption(String caption) {
		_caption = caption;
	}
	String _caption;
	public String getDesc() {
		return _desc;
	}
	public String getName() {
		return _name;
	}
	public String getNamespace() {
		return _namespace;
	}
	public String getType() {
		return _type;
	}
	public String getValue() {
		return _value;
	}
	public void setDesc(String desc) {
		_desc = desc;
	}
	public void setName(String name) {
		_name = name;
	}
	public void setNamespace(String namespace) {
		_namespace = namespace;
	}
	public void setType(String type) {
		_type = type;
	}
	public void setValue(String value) {
		_value = value;
	}
}
