/*
 * A mutable holder filled through setters. A new item is normal, enabled and unchecked, and has no
 * action handler of its own.
 */
package com.ibm.workplace.noteswc.contextmenus;

/**
 * One item of a native context menu as the native side describes it: its command id, its path of
 * parent menus, name, accelerator, display type and state.
 */
public class NotesMenuItem {
	public static final String CHECKBOX = "checkbox";
	public static final String MENUSEPERATOR = "separator";
	public static final String NORMAL = "normal";

	private String id;
	private String name;
	private String path;
	private String accelerator;
	private String type = NORMAL;
	private boolean enabled = true;
	private boolean checked;
	private boolean actionHandler;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getAccelerator() { return accelerator; }
	public void setAccelerator(String accelerator) { this.accelerator = accelerator; }
	public void setType(String type) { this.type = type; }
	/**
	 * Only the separator type is tested, so any other type string, checkbox included, gives false.
	 */
	public boolean isSeperator() { return MENUSEPERATOR.equals(type); }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	/** @param needed whether the plug-in supplies the item's action itself */
	public void addActionHandler(boolean needed) { this.actionHandler = needed; }
	/**
	 * Returns what the last addActionHandler call set, which replaces earlier calls rather than
	 * adding to them; false before any call.
	 */
	public boolean needActionHandler() { return actionHandler; }
}
