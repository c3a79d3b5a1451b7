package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu entry with an id, a label and an optional icon, built either directly or from an
 * extension's configuration element.
 */
public class SearchMenuItem {

	private static final String EXTENSION_TAG_LABEL_ATTRIB = "label";
	private static final String EXTENSION_TAG_ID_ATTRIB = "id";
	private static final String EXTENSION_TAG_ICON_ATTRIB = "icon";

	private String id;
	private Image icon;
	private String label;

	/**
	 * Constructor for search menu item.
	 * 
	 * @param id
	 *            Search menu id
	 * @param label
	 *            Search menu label
	 */
	public SearchMenuItem(String id, String label) {
		this.id = id;
		this.label = label;
		this.icon = null;
	}

	/**
	 * Constructor for dropdown menu item.
	 * 
	 * @param cfel
	 *            Configuration element
	 */
	protected SearchMenuItem(IConfigurationElement cfel) {
		this(cfel.getAttribute(EXTENSION_TAG_ID_ATTRIB), cfel
				.getAttribute(EXTENSION_TAG_LABEL_ATTRIB));
		String iName = cfel.getAttribute(EXTENSION_TAG_ICON_ATTRIB);
		if (iName != null) {
			iName = iName.trim();
			if (iName.length() > 0) {
				// The icon path is relative to the plugin's images folder; an attribute that is
				// null or only whitespace leaves the icon null.
				icon = BluePagesPlugin.getDefault().getImageDescriptor(
						"images/" + iName).createImage();
			}
		}
	}

	/**
	 * Get menu item id.
	 * 
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get menu item icon. This can be null value.
	 * 
	 * @return Icon
	 */
	public Image getIcon() {
		return icon;
	}

	/**
	 * Set menu item icon.
	 * 
	 * @param icon
	 *            Icon
	 */
	public void setIcon(Image icon) {
		this.icon = icon;
	}

	/**
	 * Get menu item label.
	 * 
	 * @return Label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Set menu item label.
	 * 
	 * @param label
	 *            Label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param parent
	 *            Menu
	 * @param style
	 *            Style
	 * @return MenuItem
	 */
	public MenuItem getMenuItem(Menu parent, int style) {
		// A new MenuItem is created on every call, so calling twice adds two entries to the parent
		// menu.
		MenuItem menuItem = new MenuItem(parent, style);
		menuItem.setText(getLabel());
		Image icon = getIcon();
		if (icon != null) {
			menuItem.setImage(icon);
		}
		return menuItem;
	}
}
