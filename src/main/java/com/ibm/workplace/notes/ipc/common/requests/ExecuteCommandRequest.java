/*
 * Builds a tree under one executecommand element and writes it out with toXmlString. Attributes
 * and parameters stay in the tree until then, so the other calls may come in any order before
 * serializing.
 */
package com.ibm.workplace.notes.ipc.common.requests;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

/**
 * The request that runs a native command by its number, optionally in a given window and with
 * named parameters.
 */
public class ExecuteCommandRequest {
	private final XMLText request = new XMLText("request");
	private final XMLElement command;

	public ExecuteCommandRequest(int commandId) {
		command = request.addChild("executecommand");
		command.addAttr("id", Integer.toString(commandId));
	}

	public void addParameter(String name, String value) {
		XMLElement param = command.addChild("parameter");
		param.addAttr("name", name);
		param.addAttr("value", value);
	}

	/**
	 * A second call replaces hwnd and requireselection where they stand; both always follow id in
	 * the output because attribute order is insertion order.
	 */
	public void setTargetHandle(int hwnd, boolean requireSelection) {
		command.addAttr("hwnd", Integer.toString(hwnd));
		command.addAttr("requireselection", Boolean.toString(requireSelection));
	}

	public String toXmlString() {
		return request.toString();
	}
}
