/*
 * Adds nothing to XMLElement; it is the type that addChild(String) and XMLTextBuilder create.
 */
package com.ibm.workplace.notes.ipc.xml.util;

/**
 * The root element of an IPC message, and each element read back by XMLTextBuilder.
 */
public class XMLText extends XMLElement {
	public XMLText(String name) {
		super(name);
	}
}
