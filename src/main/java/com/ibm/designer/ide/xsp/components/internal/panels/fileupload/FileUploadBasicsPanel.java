/*
 * Builds the group box of a file upload control's property panel. It has a MIME type combo and two
 * radio buttons bound to the same "useUploadname" attribute, which choose between keeping the
 * uploaded file's name and replacing it. It also has a file name field whose validator rejects
 * absolute paths. The file name field and its label are enabled only while the replace option is
 * selected. toggle sets this once after creation and again from each radio's selection listener.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.fileupload;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class FileUploadBasicsPanel extends XSPBasicsPanel {

	/**
	 * Display labels for the MIME combo. The first entry is a localized label for the automatic
	 * choice, not a MIME type.
	 */
	private static String[]		MIME_TYPES = new String[] {ResourceHandler.getString("XSPBasicsPanel.Automatic"),"audio/mpeg","image/gif","image/jpeg","text/html","text/rtf","video/mpeg","video/quicktime"};
	/**
	 * Stored values, parallel to MIME_TYPES by index. The automatic entry stores an empty string,
	 * and the rest reuse the label text, so the two arrays must keep the same length and order.
	 */
	private static String[]		MIME_VALUES = new String[] { "",MIME_TYPES[1],MIME_TYPES[2],MIME_TYPES[3],MIME_TYPES[4],MIME_TYPES[5],MIME_TYPES[6],MIME_TYPES[7]};	

	private DCCompositeText		fileName;
	private Label				fileNameLabel;
	
	private static String 		fileNameError = ResourceHandler.getString("FileUploadBasicsPanel.Invalidfilenameorfilenamehasanabs");
	
    private class FileNameValidator implements IValidator {

        /**
         * Accepts every partial input, so the path check only runs in isValid.
         */
        public boolean isBeingValid(String text) {
            return true;
        }

        public boolean isValid(String value, Messages msgs) {
            boolean ret = true;
            // A null or empty value passes. For example, "docs/a.txt" is relative and valid, while
            // "/tmp/a.txt" is absolute and is rejected.
            if (null!=value && value.length()>0) {
                Path path = new Path(value);
                if (path.isAbsolute()) {
                    ret = false;
                }
            }
            // Adds the shared error text to msgs only when the check fails.
            if(!ret) {
                msgs.add(new Message(2, fileNameError));
            }
            return ret;
        }
    }	
	
	public FileUploadBasicsPanel(Composite parent,int style)
	{
		super(parent, style);
	}

	@Override
	protected boolean hasGroupBox()
	{
		return true;
	}	

	@Override
	protected void createGroupBoxContents(Group group)
	{

		createLabel(ResourceHandler.getString("FileUploadBasicsPanel.MIMEtype"),null, getLabelToolTipText("mimetype"));
		
		createComboComputed("mimetype",getMimeTypesLookup(), createControlGDFill(1), false, true);

		// This radio writes the string "true" to useUploadname and is the default. The radio below
		// writes "false" to the same attribute.
		DCRadioButton fileNameCheckbox = createDCRadioButton("useUploadname",Boolean.toString(true), ResourceHandler.getString("FileUploadBasicsPanel.Useoriginalfilenameofuploadedfile"), createFillSpanGD(getNumGroupBoxColumns()));
		fileNameCheckbox.setDefaultValue(true);
		
		DCRadioButton replaceCheckbox = createDCRadioButton("useUploadname",Boolean.toString(false), ResourceHandler.getString("FileUploadBasicsPanel.Replacefilenameofuploadedfilewith"), createFillSpanGD(getNumGroupBoxColumns()));

		fileNameLabel = createLabel(ResourceHandler.getString("FileUploadBasicsPanel.Filename"), createExtraIndentGD(1), getLabelToolTipText("filename"));
		
		fileName = createDCTextComputed("filename", createControlGDFill(1));
		fileName.setValidator(new FileNameValidator());
		
		// Sets the initial state from the bound value: the file name stays enabled only if the
		// replace radio is already selected.
		if (!replaceCheckbox.getSelection()) {
			toggle(false);
		}		
		
		replaceCheckbox.addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				toggle(true);
			}
			
		});
		
		fileNameCheckbox.addSelectionListener( new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				toggle(false);
			}
			
		});		
	}
	
	protected StringLookup getMimeTypesLookup()
	{
		return new StringLookup(MIME_VALUES, MIME_TYPES);
	}
	
	/**
	 * Enables or disables the file name field and its label together, so they never disagree.
	 */
	private void toggle(boolean flag)
	{
		SWTUtils.setEnabled(fileName, flag);
		fileNameLabel.setEnabled(flag);
	}
	
}
