/*
 * Trees are built by chaining addChild, which creates an XMLText child and returns it, and are
 * written recursively by toString. An element holds only attributes and children, never text
 * content.
 */
package com.ibm.workplace.notes.ipc.xml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

/**
 * An element of an IPC message: its name, attributes in the order given, and child elements.
 * toString() writes it as XML.
 */
public class XMLElement {
	private final String name;
	/**
	 * Kept in insertion order; re-adding a key replaces its value but keeps its first position.
	 */
	private final LinkedHashMap attrs = new LinkedHashMap();
	private final List children = new ArrayList();

	public XMLElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addAttr(String key, String value) {
		attrs.put(key, value);
	}

	public XMLElement addChild(String childName) {
		XMLText child = new XMLText(childName);
		children.add(child);
		return child;
	}

	public void addChild(XMLElement child) {
		children.add(child);
	}

	/**
	 * Returns the live map, so changes made to it change the element.
	 */
	public HashMap getAttrMap() {
		return attrs;
	}

	public Iterator getChildren() {
		return children.iterator();
	}

	/** @return the first child of that name, or null */
	public XMLText getChild(String childName) {
		// Goes through the children in insertion order, so the earliest child with that name wins.
		for (Object child : children) {
			if (((XMLElement) child).name.equals(childName))
				return (XMLText) child;
		}
		return null;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (Object o : attrs.entrySet()) {
			java.util.Map.Entry e = (java.util.Map.Entry) o;
			// Attribute values are escaped, while element names and attribute keys are written as
			// given.
			sb.append(' ').append(e.getKey()).append("=\"").append(XMLExporter.encodeXML(String.valueOf(e.getValue()))).append('"');
		}
		if (children.isEmpty())
			return sb.append("/>").toString();
		sb.append('>');
		for (Object child : children)
			sb.append(child);
		return sb.append("</").append(name).append('>').toString();
	}
}
