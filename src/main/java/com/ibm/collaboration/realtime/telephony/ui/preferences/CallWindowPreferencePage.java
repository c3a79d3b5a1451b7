/*
 * Builds the call window preference page: check boxes and a combo that mirror keys in the
 * telephony plugin's preference store. createContents creates the widgets, seeds each from the
 * store's current value and hands the widgets with their keys to the managed preference store.
 * performDefaults copies the store's default values back into the widgets without saving, and
 * performOk writes every widget's state to the store. The Do Not Disturb, On the Phone and
 * always-on-top check boxes are created only under a condition, so their fields can be null, and
 * the other two methods skip them when they are.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.managedprefs.UIPreferencePair;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * performDefaults and performOk read the widget fields directly, so they depend on createContents
 * having run first; the fields that are created without a condition are dereferenced with no null
 * check.
 */
public class CallWindowPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	// UI components
	private Button btnCloseWindow2;
	private Button btnCallAway;
	private Button btnCallInAMeeting;
	private Button btnCallDND;
	private Button btnCallOnThePhone;
	private Combo cmbView;
	private Button btnWindowAlwaysOnTop;

	// Preference settings
	public static final String PREF_CLOSE_WINDOW_2 = "closeWindow2";

	public static final String PREF_HANG_UP = "hangupWhenCloseWindow";

	public static final String PREF_DISCONNECT_ALL = "disconnectAllWhenCloseWindow";

	public static final String PREF_WARN_AWAY = "warnCallAway";

	public static final String PREF_WARN_IN_MEETING = "warnCallInTheMeeting";

	public static final String PREF_WARN_DND = "warnCallDND";

	public static final String PREF_WARN_ON_PHONE = "warnCallOnThePhone";

	public static final String PREF_PARTICIPANT_VIEW = "participantView";

	public static final String PREF_WINDOW_ALWAYSONTOP = "callwindowAlwaysOnTop";

	/**
	 * Constructs the call window preference page.
	 */
	@Override
	protected Control createContents(Composite parent) {

		// Main container
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// ----------------------------------------------------------------------------------------------------------
		// Call Window
		// ----------------------------------------------------------------------------------------------------------
		Group gCallWindow = new Group(container, SWT.NONE);
		gCallWindow.setText(Messages.call_window_group_title);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Mac gets a wider group than other platforms; under high contrast the 500 base is scaled
		// by the font scale offset instead, so a 1.5 offset gives a width hint of 750.
		gd.widthHint = OSUtils.isMac() ? 600 : 500;
		if (SwtUtils.usingHighContrast()) {
			gd.widthHint = (int) (500.0 * SwtUtils.getFontScaleOffset());
		}
		gCallWindow.setLayoutData(gd);
		GridLayout gl = new GridLayout(1, false);
		gCallWindow.setLayout(gl);

		// First option ----------------------------------
		Composite compOption = new Composite(gCallWindow, SWT.NONE);
		// A FormLayout lets the separate label be placed by pixel offsets next to the check box
		// instead of in a grid cell.
		compOption.setLayout(new FormLayout());
		// no text of its own: GTK draws a check box's text past its width, over the label below
		btnCloseWindow2 = new Button(compOption, SWT.CHECK);
		btnCloseWindow2.setSelection(TelephonyUIPlugin.getDefault()
				.getPreferenceStore().getBoolean(PREF_CLOSE_WINDOW_2));

		// The label is the visible text for the first option; focus, clicks and focus drawing are
		// wired below so that it behaves like the check box's own text.
		final Label closeWindow2Label = new Label(compOption, SWT.WRAP);
		closeWindow2Label.setText(Messages.close_window_option_1);
		closeWindow2Label.moveBelow(btnCloseWindow2);
		// The left offset for the label is 16 pixels, or 20 under high contrast, measured from the
		// composite's left edge.
		int leftMargin = 16;
		if (SwtUtils.usingHighContrast()) {
			leftMargin = 20;
		}
		FormData data = new FormData();
		// Limits the check box to 16 pixels wide, so the label attached at leftMargin starts just
		// past it.
		data.width = 16;
		btnCloseWindow2.setLayoutData(data);

		data = new FormData();
		data.left = new FormAttachment(0, leftMargin);
		// Moves the label down 2 pixels so its text lines up with the check box.
		data.top = new FormAttachment(0, 2);
		closeWindow2Label.setLayoutData(data);

		// Redrawing the label on every focus change makes the paint listener below add or remove
		// the focus rectangle.
		btnCloseWindow2.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				closeWindow2Label.redraw();
			}

			@Override
			public void focusLost(FocusEvent e) {
				closeWindow2Label.redraw();
			}
		});

		closeWindow2Label.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent event) {
				// The focus rectangle is drawn around the whole label only while the check box
				// holds focus, so keyboard users still see which option is active.
				if (btnCloseWindow2.isFocusControl()) {
					event.gc.drawFocus(0, 0, closeWindow2Label.getSize().x,
							closeWindow2Label.getSize().y);
				}
			}
		});
		// A click on the label focuses the check box and flips its state; setSelection on an SWT
		// button sends no selection event, so nothing else is told of the change.
		closeWindow2Label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				btnCloseWindow2.setFocus();
				btnCloseWindow2.setSelection(!btnCloseWindow2.getSelection());
			}
		});

		// Second option -----------------------------------
		Label hintLabel = new Label(gCallWindow, SWT.WRAP);
		hintLabel.setText(Messages.close_window_option_2);
		GridData lGD = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		// The indent places the hint roughly under the first option's text rather than under its
		// check box.
		lGD.horizontalIndent = 15;
		hintLabel.setLayoutData(lGD);

		// ----------------------------------------------------------------------------------------------------------
		// Start Call
		// ----------------------------------------------------------------------------------------------------------
		Group gStartCall = new Group(container, SWT.NONE);
		gStartCall.setText(Messages.start_call_group);
		gStartCall.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gl = new GridLayout(1, false);
		gStartCall.setLayout(gl);

		// Title of this category
		Label lblTitle = new Label(gStartCall, SWT.WRAP);
		lblTitle.setText(Messages.one_on_one_call);
		lblTitle.setLayoutData(new GridData());

		// Away
		btnCallAway = new Button(gStartCall, SWT.CHECK);
		btnCallAway.setText(Messages.warn_away);
		btnCallAway.setSelection(TelephonyUIPlugin.getDefault()
				.getPreferenceStore().getBoolean(PREF_WARN_AWAY));
		GridData btnGD = new GridData();
		btnCallAway.setLayoutData(btnGD);

		// In a Meeting
		btnCallInAMeeting = new Button(gStartCall, SWT.CHECK);
		btnCallInAMeeting.setText(Messages.warn_in_meeting);
		btnCallInAMeeting.setSelection(TelephonyUIPlugin.getDefault()
				.getPreferenceStore().getBoolean(PREF_WARN_IN_MEETING));
		GridData btnGD1 = new GridData();
		btnCallInAMeeting.setLayoutData(btnGD1);

		// Do not Disturb, only shown when telephony is allowed
		if (CommunityAdapter.isAllowTelephony()) {
			btnCallDND = new Button(gStartCall, SWT.CHECK);
			btnCallDND.setText(Messages.warn_dnd);
			btnCallDND.setSelection(TelephonyUIPlugin.getDefault()
					.getPreferenceStore().getBoolean(PREF_WARN_DND));
			GridData btnGD2 = new GridData();
			btnCallDND.setLayoutData(btnGD2);
		}

		// On the Phone, only show when the SUT is available
		if (CommunityAdapter.isSUTEnabled()) {
			btnCallOnThePhone = new Button(gStartCall, SWT.CHECK);
			btnCallOnThePhone.setText(Messages.warn_on_phone);
			btnCallOnThePhone.setSelection(TelephonyUIPlugin.getDefault()
					.getPreferenceStore().getBoolean(PREF_WARN_ON_PHONE));
			GridData btnGD3 = new GridData();
			btnCallOnThePhone.setLayoutData(btnGD3);
		}

		// ----------------------------------------------------------------------------------------------------------
		// Participant View
		// ----------------------------------------------------------------------------------------------------------
		Group gView = new Group(container, SWT.NONE);
		gView.setText(Messages.participant_view);
		gView.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns put the label and the combo on one row.
		gl = new GridLayout(2, false);
		gView.setLayout(gl);

		// Title of this category
		Label lblView = new Label(gView, SWT.WRAP);
		lblView.setText(Messages.default_view);
		lblView.setLayoutData(new GridData());

		cmbView = new Combo(gView, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		// The item indices are the values kept under PREF_PARTICIPANT_VIEW: 0 for the image view,
		// 1 for the list view.
		cmbView.add(Messages.image_view, 0);
		cmbView.add(Messages.list_view, 1);
		GridData cmbGD = new GridData();
		cmbView.setLayoutData(cmbGD);
		// An index outside the combo's range leaves it with no selection, and performOk would then
		// store -1 from getSelectionIndex.
		cmbView.select(TelephonyUIPlugin.getDefault().getPreferenceStore()
				.getInt(PREF_PARTICIPANT_VIEW));

		// ----------------------------------------------------------------------------------------------------------
		// Always On Top
		// ----------------------------------------------------------------------------------------------------------

		if (OSUtils.isWin32()) {
			// Set Win Check option to be alwaysOnTop
			btnWindowAlwaysOnTop = new Button(container, SWT.CHECK);
			btnWindowAlwaysOnTop
					.setText(Messages.keep_call_window_always_on_top);
			btnWindowAlwaysOnTop
					.setSelection(TelephonyUIPlugin
							.getDefault()
							.getPreferenceStore()
							.getBoolean(PREF_WINDOW_ALWAYSONTOP));
			GridData btnGD4 = new GridData();
			btnWindowAlwaysOnTop.setLayoutData(btnGD4);
		}

		// ---------------------------------------
		TelephonyUIPlugin.getDefault().getManagedPreferenceStore()
				.setEditable(createWidgetPrefList());

		return container;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		
		// getDefaultBoolean returns the store's default rather than the current value; the store
		// itself is not changed until performOk runs.
		btnCloseWindow2.setSelection(TelephonyUIPlugin.getDefault().getPreferenceStore().
				getDefaultBoolean(PREF_CLOSE_WINDOW_2));
		
		btnCallAway.setSelection(TelephonyUIPlugin.getDefault().getPreferenceStore().
				getDefaultBoolean(PREF_WARN_AWAY));
		
		btnCallInAMeeting.setSelection(TelephonyUIPlugin.getDefault().getPreferenceStore().
				getDefaultBoolean(PREF_WARN_IN_MEETING));
		
		// Each conditional widget is reset only if createContents built it, matching the null
		// cases set up there.
		if (btnCallDND != null) {
			btnCallDND.setSelection(TelephonyUIPlugin.getDefault().getPreferenceStore().
					getDefaultBoolean(PREF_WARN_DND));
		}
		
		if (btnCallOnThePhone != null) {
			btnCallOnThePhone.setSelection(TelephonyUIPlugin.getDefault().getPreferenceStore().
					getDefaultBoolean(PREF_WARN_ON_PHONE));
		}
		
		// The default int is used directly as the combo index, so a default of 1 selects the list
		// view.
		cmbView.select(TelephonyUIPlugin.getDefault().getPreferenceStore().
				getDefaultInt(PREF_PARTICIPANT_VIEW));
		
		if (btnWindowAlwaysOnTop != null) {
			btnWindowAlwaysOnTop.setSelection(TelephonyUIPlugin.getDefault().getPreferenceStore().
					getDefaultBoolean(PREF_WINDOW_ALWAYSONTOP));
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		
		// Every unconditional widget is written back, overwriting the stored values whether or not
		// the user changed them.
		TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_CLOSE_WINDOW_2, btnCloseWindow2.getSelection());
		TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_WARN_AWAY, btnCallAway.getSelection());
		TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_WARN_IN_MEETING, btnCallInAMeeting.getSelection());

		if (btnCallDND != null) {
			TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_WARN_DND, btnCallDND.getSelection());
		}
		
		if (btnCallOnThePhone != null) {
			TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_WARN_ON_PHONE, btnCallOnThePhone.getSelection());
		}
		
		// Stores the combo index, not its text, so the stored value does not depend on the
		// language of the messages.
		TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_PARTICIPANT_VIEW, cmbView.getSelectionIndex());
		
		if (btnWindowAlwaysOnTop != null) {
			TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_WINDOW_ALWAYSONTOP, btnWindowAlwaysOnTop.getSelection());
		}
		
		// Returning true always lets the dialog close; this page has no validation that can reject
		// OK.
		return true;
	}
	
	/**
	 * Pairs each widget with its preference key for setEditable in createContents. The Do Not
	 * Disturb and On the Phone pairs hold whatever their fields hold, which is null when
	 * createContents skipped those boxes. The always-on-top box is not in the list.
	 */
	private List<UIPreferencePair> createWidgetPrefList() {

		List<UIPreferencePair> widgetPrefs = new ArrayList<UIPreferencePair>();
		widgetPrefs.add(new UIPreferencePair(this.btnCloseWindow2, PREF_CLOSE_WINDOW_2));
		widgetPrefs.add(new UIPreferencePair(this.btnCallAway, PREF_WARN_AWAY));
		widgetPrefs.add(new UIPreferencePair(this.btnCallInAMeeting, PREF_WARN_IN_MEETING));
		widgetPrefs.add(new UIPreferencePair(this.btnCallDND, PREF_WARN_DND));
		widgetPrefs.add(new UIPreferencePair(this.btnCallOnThePhone, PREF_WARN_ON_PHONE));
		widgetPrefs.add(new UIPreferencePair(this.cmbView, PREF_PARTICIPANT_VIEW));
		
		// Six pairs are returned each time, in the order the widgets appear on the page.
		return widgetPrefs;
	}
}
