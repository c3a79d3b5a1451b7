/*
 * Builds the group box of a file download control's property panel. It adds a checkbox that hides
 * the control when there are no attachments, a label, and checkboxes that pick the optional
 * columns and allow deletion. Each checkbox goes through createCheckbox, so the attribute receives
 * the strings "true" or "false". The panel reports the same two-column grid that every row spans.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.filedownload;

import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class FileDownloadBasicsPanel extends XSPBasicsPanel {

	/**
	 * Serves as both the group box column count and each row's span, so every checkbox and the
	 * label always fill a whole row.
	 */
	private int					NUM_COLS = 2;
	
	public FileDownloadBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	protected boolean hasGroupBox()
	{
		return true;
	}
	
	/**
	 * Creates a checkbox bound to attributeName whose checked value is the string "true".
	 * defaultValue sets its initial state: for example, displaySize passes true and
	 * displayLastModified passes false.
	 */
	private void createCheckbox(String attributeName, String label, boolean defaultValue, Object layoutData)
	{
		DCCompositeCheckbox checkbox = createDCCheckboxComputed(attributeName, Boolean.toString(true), label, layoutData);

		// Gives the unchecked state the string "false", so both states are stored as boolean
		// strings.
		checkbox.setUncheckedValue(Boolean.toString(false));
		checkbox.setDefaultValue(defaultValue);
		checkbox.setAttributeName(attributeName);
	}
	
	@Override
	protected void createGroupBoxContents(Group group ) 
	{
		createCheckbox("hideWhen", ResourceHandler.getString("FileDownloadBasicsPanel.Hideifnoattachments"), false, createSpanGD(NUM_COLS));
		
		createLabel(ResourceHandler.getString("FileDownloadBasicsPanel.Selectoptionalcolumnstodisplay"),createFillSpanGD(NUM_COLS));
		
		createCheckbox("displaySize", ResourceHandler.getString("FileDownloadBasicsPanel.Size"), true, createSpanGD(NUM_COLS));
					  
		createCheckbox("displayLastModified", ResourceHandler.getString("FileDownloadBasicsPanel.Modified"), false, createSpanGD(NUM_COLS));
					  
		createCheckbox("displayType", ResourceHandler.getString("FileDownloadBasicsPanel.Type"), true, createSpanGD(NUM_COLS));
					  
		createCheckbox("displayCreated", ResourceHandler.getString("FileDownloadBasicsPanel.Created"), true, createSpanGD(NUM_COLS));

		createCheckbox("allowDelete", ResourceHandler.getString("FileDownloadBasicsPanel.AllowDelete"), false, createSpanGD(NUM_COLS));
	}
	
	@Override
	protected int getNumGroupBoxColumns()
	{
		return NUM_COLS;
	}
}
