/*
 * Base for commands that carries an optional name and id and builds a display string from them.
 */
package com.ibm.rtccore.util;

public abstract class AbstractCommand implements Command {
	private String name = null;
	private String id = null;
	
	public AbstractCommand(){}

	public AbstractCommand(String name) {
		this.name = name;
	}
	
	public AbstractCommand(String name, String id) {
		this.name = name;
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getId() {
		return id;
	}
	
	public String toString() {
		// For example, id "7" and name "join" give "7 join", and both null give an empty string.
		String result = "";
		if (id != null) {
			result += id + " ";
		}
		if (name != null) {
			result += name;
		}
		return result;
	}
}
