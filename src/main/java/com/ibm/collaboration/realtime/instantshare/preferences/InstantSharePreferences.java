package com.ibm.collaboration.realtime.instantshare.preferences;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for managing the Instant Share plug-in preferences.
 */
public class InstantSharePreferences extends PreferencePage  implements IWorkbenchPreferencePage {
	
	// Private variable declarations.
	private Preferences asPreferences = null;
	private Button changeFileLocation = null;
	private Text fileLocation = null;	
	
	// Managed plug-in preferences.
	public static final String PREFS_JOIN_MEETINGSERVER			= "joinmeetingserver.enabled";		// Enables joining Meeting Centre Servers.
	public static final String PREFS_JOIN_DEFAULTCOMMUNITY		= "joindefaultcommunity.enabled";	// Enables joining the specified default Sametime community.
	public static final String PREFS_MEETING_SERVER 			= "meetingserver.url";				// Default Meeting Centre Server.
	public static final String PREFS_SNAPSHOT_LOC			 	= "snapshot.store.location";		// Default folder for saved screenshots.
	
	//	Constructor.
	public InstantSharePreferences() {
		asPreferences = InstantSharePlugin.getDefault().getPluginPreferences();	// Load the plug-in preferences.
	}

	/**
	 * 	This method is called by the preference framework to create the preference page.
	 * 
	 * @param - parent - The parent composite.
	 *  
	 * 	@return - The newly constructed preference control.
	 */
	protected Control createContents(Composite parent) {
		
		// Set the SWT control properties.
		super.setTitle(Messages.prefs_title);
		Group snapshotGroup = new Group(parent, SWT.NONE);
		snapshotGroup.setText(Messages.prefs_snapshot_title);
		
		// Adjust the layout properties.
		GridLayout snapshotLayout = new GridLayout();
		// Three columns so the label, the text field and the browse button share one row, while
		// the description spans all three above them.
		snapshotLayout.numColumns = 3;
		snapshotGroup.setLayout(snapshotLayout);	
		GridData snapshotGroupData = new GridData(GridData.FILL_HORIZONTAL);
		snapshotGroupData.grabExcessVerticalSpace = false;
		snapshotGroup.setLayoutData(snapshotGroupData);
		Label description = new Label(snapshotGroup, SWT.WRAP);
		description.setText(Messages.prefs_snapshot_content);
		Label labelLocation = new Label(snapshotGroup, SWT.NONE);
		labelLocation.setText(Messages.prefs_snapshot_location_label);	
		fileLocation = new Text(snapshotGroup, SWT.BORDER);
		// Shows the stored value, which falls back to the default set by the initializer when the
		// user has never saved one.
		fileLocation.setText(asPreferences.getString(PREFS_SNAPSHOT_LOC));	
		changeFileLocation = new Button(snapshotGroup, SWT.NONE);
		changeFileLocation.setText(Messages.prefs_snapshot_location_button);
		
		/**
		 * 	Prompt for user to pick a different file location.
		 */
		changeFileLocation.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens at the path currently typed in, so an edited but unsaved value
				// is the starting point.
				DirectoryDialog directoryDialog = new DirectoryDialog (getShell(), SWT.NONE);
				directoryDialog.setFilterPath (fileLocation.getText());
				String directory = directoryDialog.open ();
				// open() returns null when the user cancels; the field then keeps its previous
				// text.
				if (directory != null) {
					fileLocation.setText(directory);
				}
			}
		});		
		
		// Set the layout properties on the individual controls.
		GridData gridDescription = new GridData(GridData.FILL_HORIZONTAL);
		// Spans all three columns so the wrapped description sits on its own row; widthHint keeps
		// it from stretching the page to the text's full length.
		gridDescription.horizontalSpan = 3;
		gridDescription.verticalSpan = 2;
		gridDescription.widthHint = 300;
		description.setLayoutData(gridDescription);
		GridData gridPrompt = new GridData();
		gridPrompt.horizontalSpan = 1;
		labelLocation.setLayoutData(gridPrompt);
		GridData gridSpace = new GridData(GridData.FILL_HORIZONTAL);
		gridSpace.horizontalSpan = 1;
		// Only the text field fills horizontally, so extra width goes to the path rather than the
		// label or button.
		fileLocation.setLayoutData(gridSpace);
		GridData gridPath = new GridData();
		gridPath.horizontalSpan = 1;
		changeFileLocation.setLayoutData(gridPath);
		
		// The group is the page's whole content; its layout data assumes a grid-laid parent.
		return snapshotGroup;
	}


	/**
	 * 	This method is called to initialize each page. Each page gets a
	 * 	reference to the workbench before the contents of the page are
	 * 	created. The parameter passed to this method is a reference to
	 * 	the workbench.
	 *  
	 * 	@param - workbench - The workbench instance.
	 *  
	 * 	@see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * 	This method is used to perform additional processing before
	 * 	the preferences are actually saved (such as validation). Changes are
	 * 	saved only if this method returns true.
	 *  
	 * 	@see org.eclipse.jface.preference.PreferencePage#performOk()
	 * 
	 * 	@return - Boolean.TRUE or Boolean.FALSE
	 */
	@Override
	public boolean performOk() {
		// The typed path is stored as is; it is not checked to be an existing directory.
		if(fileLocation.getText() != null)
			asPreferences.setValue(PREFS_SNAPSHOT_LOC, fileLocation.getText());

		// Save the plug-in preferences.
		InstantSharePlugin.getDefault().savePluginPreferences();
		return super.performOk();
	}

	/**
	 * 	Resets the default preferences.
	 */
	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Only the snapshot location is reset here; the other preference keys are not shown on
		// this page.
		fileLocation.setText(asPreferences.getDefaultString(PREFS_SNAPSHOT_LOC));
	}
}
