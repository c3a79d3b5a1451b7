/*
 * Preference page showing the known locations in an editable drop-down, preset to the current one.
 * On OK it stores the typed or chosen name as current through LocationUtil, which also adds a new
 * name to the known list. A link to another preference page appears only when a page id was set
 * beforehand.
 */
package com.ibm.collaboration.realtime.locationawareness;

import com.ibm.collaboration.realtime.ui.strings.Messages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The user's current location, chosen among the known ones or typed in, with a link to the
 * call routing page of telephony when one is set.
 */
public class LocationPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Static and shared by every instance; it must be set before createContents runs, since the
	 * link is built only there.
	 */
	private static String callRoutingPageId;
	private Combo location;

	public static void setCallRoutingPreferencePageId(String pageId) {
		callRoutingPageId = pageId;
	}

	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText(Messages.location_label);
		// DROP_DOWN rather than READ_ONLY lets a name that is not in the list be typed.
		location = new Combo(c, SWT.DROP_DOWN);
		location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		for (LocationDescriptor d : LocationUtil.getLocationDescriptors()) {
			location.add(d.getDisplayName());
		}
		LocationDescriptor current = LocationUtil.getCurrentLocationDescriptor();
		if (current != null) {
			location.setText(current.getDisplayName());
		}
		if (callRoutingPageId != null) {
			Link link = new Link(c, SWT.NONE);
			link.setText("<a>" + Messages.location_call_routing + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
			link.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
			// Opens a separate preference dialog on the stored page id, parented to this page's
			// shell.
			link.addListener(SWT.Selection, e -> PreferencesUtil.createPreferenceDialogOn(getShell(), callRoutingPageId, null, null).open());
		}
		return c;
	}

	public boolean performOk() {
		// A blank or all-space entry saves nothing and keeps the current location; OK still
		// succeeds, since true is returned.
		if (location.getText().trim().length() > 0) {
			LocationUtil.setCurrentLocation(location.getText().trim());
		}
		return true;
	}
}
