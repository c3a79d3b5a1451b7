/*
 * Builds the Eclipse preference page for telephony connection settings: two combos pick the
 * default provider for calls and for video calls, and a table lists conference services, with
 * groups below it for editing the selected row. createContents builds the widgets and wires the
 * listeners, then processTableSelection shows or hides control groups according to the type of the
 * selected row. Each row is a ConfServiceDescriptor that holds the edited text, a dirty flag and a
 * life-cycle state. saveSettings pushes the selected descriptor into provider or meeting settings
 * and writes preferences, after which callers rebuild the descriptors and the table. The selected
 * descriptor, the adding-new flag, a static focus id and a static flag that mutes modify listeners
 * during programmatic text updates are shared by all of these steps.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.InvalidConfigurationException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.ui.widgets.ScrolledPage;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.rcp.swt.swidgets.SButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.Geometry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for telephony connection settings
 * 
 */
public class TelephonyConnectionSettingsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage,
		IShellProvider {
	/**
	 * Named after the package, so every class that asks for a logger with the same package name
	 * gets this same Logger instance.
	 */
	private static final Logger logger = Logger.getLogger(TelephonyConnectionSettingsPreferencePage.class.getPackage()
			.getName());

	/**
	 * The fully qualified class name serves as the page id.
	 */
	public static final String PREF_PAGE_ID = TelephonyConnectionSettingsPreferencePage.class.getName();

	/**
	 * Plugin-relative path that drawHelpIcon loads through the plugin's image lookup.
	 */
	private static final String IMAGE_HELP = "images/Information_16x16.png";

	private Composite parent = null;
	private ScrolledPage scrolledPage;
	private Composite body;

	private TableViewer confSolutionTable;
	private Button removeAccountButton;
	private Button newAccountButton;

	private Button saveCIEditsButton;
	private Button saveExtEditsButton;

	private Button updateServerButton;

	private Text callInAccountTitleText;
	private Label callInAccountTitleLabel;
	private Label callInInformationLabel;
	private Text callInInformationText;
	private Group callIn_group;

	/**
	 * Both confOptions and confCallSettings stay null unless createContents finds conference
	 * settings on an external provider.
	 */
	private ConfOptions confOptions = null;
	private ConfCallSettings confCallSettings = null;
	/**
	 * Every control that processTableSelection may show or hide; any control here that is not in
	 * the current show list is hidden and excluded from layout.
	 */
	private final List<Control> allControls = new ArrayList<Control>();
	/**
	 * The subset shown for a manual dial-in row: the whole call-in group, including the account
	 * title and its save button.
	 */
	private final List<Control> manualDialControls = new ArrayList<Control>();
	/**
	 * The subset shown for external provider rows. It is static, so it is shared by all instances
	 * of this class.
	 */
	private static List<Control> extSvcControls = new ArrayList<Control>();
	/**
	 * The subset shown for the internal provider row: only the two notice labels built in
	 * createContents.
	 */
	private final List<Control> intStavControls = new ArrayList<Control>();
	private Composite container;

	/**
	 * All descriptors, including rows marked removed or newly added; the content provider shows
	 * only the ACTIVE and NEW ones.
	 */
	List<ConfServiceDescriptor> conferenceServices;
	private ConfServiceDescriptor _selectedConfService;

	/**
	 * True between a click on New and the next save or reset; while it is set,
	 * processTableSelection ignores the table selection and table clicks do nothing.
	 */
	private boolean addingNewConference = false;
	/**
	 * Decides whether the New, Remove and Update buttons exist; when it is false those button
	 * fields stay null, so every use of them is guarded by this flag.
	 */
	private boolean meetingsPopulated = false;
	private static int TABLE_WIDTH_HINT = 360;

	/**
	 * Static so it can be set before the page is built; processTableSelection consumes it once and
	 * then sets it to null whether or not a row matched.
	 */
	private static String focusOnProviderId = "";

	private Composite callTypeContainer;

	private Label videoActionLabel;

	private Label callActionLabel;

	private Combo callActionProviderCombo;

	private Combo videoCallActionProviderCombo;

	/**
	 * Combo item i corresponds to list entry i, so saveSettings can read "ServiceProviderId" from
	 * the entry at the chosen combo index.
	 */
	private ArrayList<Properties> videoCallActionChoices;

	private ArrayList<Properties> callActionChoices;

	private int callActionChoice = 0;

	private int videoCallActionChoice = 0;

	/**
	 * These are the selections captured when the combos are built; reset restores them, and
	 * saveSettings updates them after a successful write.
	 */
	private int initialCallActionChoice;

	private int initialVideoCallActionChoice;

	/**
	 * Set only by the two combo listeners; it makes isDirty return true and makes saveSettings
	 * write the call-action preferences.
	 */
	private boolean callActionsChanged = false;

	private Group confOptionsGroup;

	private Group confCallSettingsGroup;

	/**
	 * Static and checked by the call-in text modify listener, so text set by the page itself is
	 * not treated as an edit.
	 */
	private static boolean _disableModifyListeners = false;

	/*
	 * @see PreferencePage#createContents(Composite)
	 */

	protected Control createContents(Composite parent) {
		// Kept so processTableSelection can reach the shell to resize it.
		this.parent = parent;
		// Descriptors must exist before createConfServicesControls, because the table input is
		// copied from this list.
		this.conferenceServices = createInitialDescriptors();
		ConferenceSettings settings = null;

		scrolledPage = new ScrolledPage(parent);
		body = scrolledPage.getBody();
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		body.setLayout(layout);

		Composite composite = new Composite(body, SWT.NONE);
		container = composite;
		composite.setBackground(parent.getBackground());
		final GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createCallActionControls(composite);
		createConfServicesControls(composite);

		if (ServiceProviderUtil.isInternalConferencingProviderAvailable()) {
			// Call-In only is not available for the internal provider.
			Label ciNotAvailableLabel = new Label(composite, SWT.WRAP);
			ciNotAvailableLabel.setText(Messages.connection_settings_ci_not_available);
			ciNotAvailableLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_BEGINNING));

			Label partCompOnlyLabel = new Label(composite, SWT.WRAP);
			partCompOnlyLabel.setText(Messages.connection_settings_part_comp_only);
			partCompOnlyLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_BEGINNING));

			allControls.addAll(Arrays.asList(new Control[] { ciNotAvailableLabel, partCompOnlyLabel }));
			intStavControls.addAll(Arrays.asList(new Control[] { ciNotAvailableLabel, partCompOnlyLabel }));
		}

		// Picks the conference settings of the first external provider that is not an A/V provider
		// and has non-null settings; a later non-A/V provider stops the search. Example: for [A/V
		// provider, B, C], B's settings are used and the loop breaks at C.
		List availableExternalProviders = getAvailableExternalProviders();
		if (!availableExternalProviders.isEmpty()) {
			// Try to find conference settings to display.
			Iterator iterator = availableExternalProviders.iterator();
			while (iterator.hasNext()) {
				ServiceProvider provider = (ServiceProvider) iterator.next();
				if (!provider.isSametimeAudioVideoProvider()) {
					if (settings == null) {
						settings = provider.getConferenceSettings();
					} else {
						// found a second provider
						break;
					}
				}
			}
		}

		// The call-in group is always built, and settings, possibly null, only affects its label
		// text.
		createCallInInfoControls(composite, settings);

		// Only with settings do the connection and options groups and the external save button
		// exist; without them those fields stay null.
		if (settings != null) {
			confCallSettingsGroup = new Group(composite, SWT.NONE);
			confCallSettingsGroup.setText(Messages.connection_settings);

			GridLayout ccsLayout = new GridLayout();
			confCallSettingsGroup.setLayout(ccsLayout);
			confCallSettingsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			try {
				confCallSettings = new ConfCallSettings(confCallSettingsGroup);
				confCallSettings.setConfSettings(settings);
				allControls.add(confCallSettingsGroup);
				extSvcControls.add(confCallSettingsGroup);
				// Focus moves to the connection group only when it has fields to show.
				if (confCallSettings.hasSettings())
					confCallSettingsGroup.forceFocus();
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}

			confOptionsGroup = new Group(composite, SWT.NONE);
			confOptionsGroup.setText(Messages.conf_options);
			GridLayout coLayout = new GridLayout();
			confOptionsGroup.setLayout(coLayout);
			confOptionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			try {
				confOptions = new ConfOptions(confOptionsGroup);
				confOptions.setConfSettings(settings);
				allControls.add(confOptionsGroup);
				extSvcControls.add(confOptionsGroup);
			} catch (Throwable e) {
				// Any failure while building the options group is logged and page construction
				// continues.
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}

			// This save button is tracked only for external rows; the manual row has its own save
			// button in the call-in group.
			saveExtEditsButton = new Button(composite, SWT.PUSH);
			saveExtEditsButton.setText(Messages.connection_settings_save);
			final GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_END);
			saveExtEditsButton.setLayoutData(gridData3);
			allControls.add(saveExtEditsButton);
			extSvcControls.add(saveExtEditsButton);
		}

		// Order matters: listeners are attached first, initializeContents applies pending group
		// edits and clears the selection, and processTableSelection then applies any focus id and
		// sets visibility.
		createSelectionListeners(composite, confSolutionTable.getTable());
		initializeContents();
		processTableSelection(composite, confSolutionTable.getTable());
		return scrolledPage;
	}

	private void createCallActionControls(Composite composite) {

		// Each policy flag is true if either the community allows the feature or the SUT variant
		// is available.
		boolean audioVideoAllowed = CommunityAdapter.isAllowVoiceChat() || CommunityAdapter.isSUTAudioAvailable();
		boolean videoAllowed = CommunityAdapter.isAllowVideoChat() || CommunityAdapter.isSUTVideoAvailable();
		boolean telephonyAllowed = CommunityAdapter.isAllowTelephony();
		boolean externalAudioVideoProvider = false;
		boolean externalVideoProvider = false;

		// Do not show any controls if Audio, Video and Telephony are all not
		// allowed
		if (!audioVideoAllowed && !videoAllowed && !telephonyAllowed) {
			// With every feature disallowed, no combos are built and both choice lists stay null;
			// saveSettings reads them only when callActionsChanged is set, which only the combo
			// listeners do.
			logger.finer("Policy does not allow for voice/video/telephony");
			return;
		}

		// Maps each provider id to its properties; the two lookups below fetch the entries for the
		// STI service and the internal conference service, which may be null.
		Map allServiceProviderProperties = TelephonyUtil.getAllServiceProviderProperties();
		Properties stiProperties = (Properties) allServiceProviderProperties
				.get("com.ibm.collaboration.realtime.telephony.sti.service");
		Properties conferenceProperties = (Properties) allServiceProviderProperties
				.get("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService");

		callActionChoices = new ArrayList<Properties>();
		videoCallActionChoices = new ArrayList<Properties>();

		// Without SUT, the choices are every registered audio provider in id order, and the
		// current audio provider's position becomes the preselected index.
		if (!CommunityAdapter.isSUTEnabled()) {
			// build choices
			String audioServiceProviderId = ServiceProviderUtil.getAudioServiceProviderId(null);
			String[] audioServiceProviderIds = ServiceProviderUtil.getAudioServiceProviderIds();
			for (String id : audioServiceProviderIds) {
				Properties p = (Properties) allServiceProviderProperties.get(id);
				callActionChoices.add(p);
				// Example: with ids [internalConf, extA] and current id extA, callActionChoice
				// becomes 1.
				if (id.equals(audioServiceProviderId)) {
					callActionChoice = callActionChoices.indexOf(p);
				}
				// Any audio id other than the internal conference service means there is an
				// external choice worth showing.
				if (!"com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(id)) {
					externalAudioVideoProvider = true;
				}
			}
		} else {
			// With SUT enabled, the list holds at most the STI entry and then the conference
			// entry, whichever properties exist, and index 0 is preselected.
			if (stiProperties != null) {
				callActionChoices.add(stiProperties);
			}
			if (conferenceProperties != null) {
				callActionChoices.add(conferenceProperties);
			}
			// the first choice is the default action
			callActionChoice = 0;
			externalAudioVideoProvider = true;
		}

		// again for video
		String[] videoServiceProviderIds = ServiceProviderUtil.getVideoServiceProviderIds();
		// The video list is built the same way, whether or not SUT is enabled.
		String videoServiceProviderId = ServiceProviderUtil.getVideoServiceProviderId(null);
		for (String id : videoServiceProviderIds) {
			Properties p = (Properties) allServiceProviderProperties.get(id);
			videoCallActionChoices.add(p);
			if (id.equals(videoServiceProviderId)) {
				videoCallActionChoice = videoCallActionChoices.indexOf(p);
			}
			if (!"com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(id)) {
				externalVideoProvider = true;
			}
		}
		// any controls to create?
		// if internal only then nothing
		if ((externalAudioVideoProvider == false && externalVideoProvider == false)) {
			// When only the internal service is present, no container is built and both combo
			// fields stay null; reset and the save code check for that.
			logger.finer("Only service provider is internal A/V");
			return;
		}
		// dump a new widget
		callTypeContainer = new Composite(composite, SWT.NONE);
		// Two columns, so each label sits to the left of its combo, and the description below
		// spans both columns.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		callTypeContainer.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		callTypeContainer.setLayoutData(gd);

		// container description
		Label desc = new Label(callTypeContainer, SWT.LEFT);
		desc.setText(Messages.connection_settings_call_type_service_provider_prompt);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		desc.setLayoutData(data);

		// standard calls
		if (!callActionChoices.isEmpty()) {
			// The standard-call combo is added only when there is at least one choice.
			callActionLabel = new Label(callTypeContainer, SWT.LEFT);
			callActionLabel.setText(Messages.connection_settings_call_action_service_provider_label);
			callActionProviderCombo = new Combo(callTypeContainer, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			// Gives screen readers a fixed name for the combo, since it has no label control bound
			// to it.
			callActionProviderCombo.getAccessible().addAccessibleListener(new AccessibleAdapter() {
				// (non-Javadoc)
				// @see org.eclipse.swt.accessibility.AccessibleAdapter#getName(org.eclipse.swt.accessibility.AccessibleEvent)
				public void getName(AccessibleEvent e) {
					e.result = Messages.connection_settings_call_type_service_provider_alt_text_call;

				}
			});
			GridData comboGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			comboGridData.widthHint = 240;
			callActionProviderCombo.setLayoutData(comboGridData);
			Iterator iterator = callActionChoices.iterator();
			while (iterator.hasNext()) {
				Properties p = (Properties) iterator.next();
				String id = p.getProperty("ServiceProviderId");
				// The display name comes from ConferenceServiceName, defaulting to the id. The
				// internal service id maps to its localized label, and a name equal to the id maps
				// to the generic external label. Example: properties holding only
				// ServiceProviderId=x give the name x, which equals the id, so the external label
				// is shown.
				String conferenceServiceName = p.getProperty("ConferenceServiceName", id);

				if (conferenceServiceName.equals("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService")) {
					conferenceServiceName = Messages.sametime_av_conferencing_label;
				} else if (id.equals(conferenceServiceName)) {
					conferenceServiceName = Messages.external_av_conferencing_label;
				}
				callActionProviderCombo.add(conferenceServiceName);
			}
			// Editing needs the preference to allow it and SUT to be off; otherwise the combo
			// shows the choice but stays disabled.
			boolean writable = Preferences.isCallActionProviderEditable() && !PlatformUtil.isSutEnabled();
			if (!writable) {
				callActionProviderCombo.setEnabled(false);
			}
			// The preselected index is kept as the baseline that reset returns to.
			callActionProviderCombo.select(callActionChoice);
			initialCallActionChoice = callActionChoice;

			// A selection change only records the index and marks a change; nothing is written
			// until saveSettings runs.
			callActionProviderCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					callActionChoice = callActionProviderCombo.getSelectionIndex();
					callActionsChanged = true;
				}
			});
		}
		// video calls
		if (!videoCallActionChoices.isEmpty()) {
			videoActionLabel = new Label(callTypeContainer, SWT.LEFT);
			videoActionLabel.setText(Messages.connection_settings_video_call_action_service_provider_label);
			videoCallActionProviderCombo = new Combo(callTypeContainer, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			videoCallActionProviderCombo.getAccessible().addAccessibleListener(new AccessibleAdapter() {
				// (non-Javadoc)
				// @see org.eclipse.swt.accessibility.AccessibleAdapter#getName(org.eclipse.swt.accessibility.AccessibleEvent)
				public void getName(AccessibleEvent e) {
					e.result = Messages.connection_settings_call_type_service_provider_alt_text_video;
				}
			});
			GridData comboGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			comboGridData.widthHint = 240;
			videoCallActionProviderCombo.setLayoutData(comboGridData);
			Iterator iterator = videoCallActionChoices.iterator();
			while (iterator.hasNext()) {
				Properties p = (Properties) iterator.next();
				// Unlike the call combo, the video combo has no generic external label: a name
				// missing or equal to the id falls back to the raw id.
				String conferenceServiceName = p.getProperty("ConferenceServiceName", p.getProperty("ServiceProviderId"));
				if (conferenceServiceName.equals("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService")) {
					conferenceServiceName = Messages.sametime_av_conferencing_label;
				}
				videoCallActionProviderCombo.add(conferenceServiceName);
			}
			// Video editability depends only on the preference, not on SUT.
			boolean writable = Preferences.isVideoActionProviderEditable();
			if (!writable) {
				videoCallActionProviderCombo.setEnabled(false);
			}
			videoCallActionProviderCombo.select(videoCallActionChoice);
			initialVideoCallActionChoice = videoCallActionChoice;
			videoCallActionProviderCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					videoCallActionChoice = videoCallActionProviderCombo.getSelectionIndex();
					callActionsChanged = true;
				}
			});
		}
	}

	/**
	 * Builds the conference-solution group; its four columns let the table span a full row and put
	 * New, Remove, Update and the help icon side by side on the row below.
	 */
	private void createConfServicesControls(Composite composite) {
		Group group = new Group(composite, SWT.NONE);
		group.setText(Messages.connection_settings_conference_solution);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.numColumns = 4;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The columns get equal weights, so each takes half the table width.
		confSolutionTable = new TableViewer(group, SWT.FULL_SELECTION | SWT.BORDER);
		GridData t_gd = new GridData(GridData.FILL_HORIZONTAL);
		t_gd.horizontalSpan = 4;
		t_gd.heightHint = 120;
		t_gd.widthHint = TABLE_WIDTH_HINT;
		final Table table = confSolutionTable.getTable();
		table.setLayoutData(t_gd);
		confSolutionTable.setColumnProperties(new String[] { Messages.connection_settings_conference_solution,
				Messages.connection_settings_integration_level });

		TableLayout tl = new TableLayout();
		tl.addColumnData(new ColumnWeightData(50, true));
		tl.addColumnData(new ColumnWeightData(50, true));
		table.setLayout(tl);
		new TableColumn(table, SWT.LEFT).setText(Messages.connection_service_provider);
		new TableColumn(table, SWT.LEFT).setText(Messages.connection_settings_integration_level);
		table.setHeaderVisible(true);

		confSolutionTable.setLabelProvider(new ConfServiceTableLabelProvider());
		confSolutionTable.setContentProvider(new ConfServiceStructuredContentProvider());
		// The input is an array-backed snapshot of conferenceServices; rows added to the list
		// later appear only after the input is set again.
		confSolutionTable.setInput(newconferenceServiceObject());

		// Account management buttons exist only when the meeting capability is present.
		meetingsPopulated = isMeetingServerListPopulated();
		if (meetingsPopulated) {
			// only use these buttons, if meetings are populated.

			newAccountButton = new Button(group, SWT.NONE);
			newAccountButton.setText(Messages.connection_settings_new_conference_provider);
			removeAccountButton = new Button(group, SWT.NONE);
			removeAccountButton.setText(Messages.connection_settings_remove_conference_provider);
			// Remove starts disabled and processTableSelection enables it only for a manual
			// dial-in row.
			removeAccountButton.setEnabled(false);

			updateServerButton = new Button(group, SWT.NONE);
			updateServerButton.setText(Messages.connection_settings_update_server);
			// Update is enabled only while meeting-server info is not marked synchronized; the
			// preference listener in createSelectionListeners turns it back on when the flag
			// changes to false.
			updateServerButton.setEnabled(!Preferences.isMeetingServerConfInfoSynchronized());
			drawHelpIcon(group);
		}
	}

	protected SButton drawHelpIcon(Composite group) {
		// Adds an image-only push button to the group; clicking it opens a modal help dialog with
		// a single OK button, and the button is returned to the caller.
		final SButton updateServerHelpButton = new SButton(group, SWT.PUSH);
		Image image = TelephonyUIPlugin.getDefault().getImage(IMAGE_HELP);
		updateServerHelpButton.setImage(image);
		updateServerHelpButton.setToolTipText(Messages.connection_settings_update_server_help_tooltip);
		updateServerHelpButton.setData("class", "plainButton");
		updateServerHelpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), SwtUtils.removeMnemonic(Messages.connection_settings_update_server_dialog), null, Messages.connection_settings_update_server_help, 32, new String[] { Messages.ok }, 0);
				dialog.open();
			}
		});

		// The button has only an image, so the tooltip text is also given to screen readers as its
		// name.
		updateServerHelpButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			// (non-Javadoc)
			// @see org.eclipse.swt.accessibility.AccessibleAdapter#getName(org.eclipse.swt.accessibility.AccessibleEvent)
			public void getName(AccessibleEvent e) {
				e.result = Messages.connection_settings_update_server_help_tooltip;
			
			}
		});

		return updateServerHelpButton;
	}

	// returns true if the capability for a new instant meeting appears in the list capabilities
	// returns false if the capability does not appear in the list of capabilities or in the list, but is false
	boolean isMeetingServerListPopulated() {
		// Scans every capability without stopping early; a match needs all three of plugin id,
		// capability id and the value "true".
		boolean populated = false;
		for (Capability capability : (List<Capability>) CapabilityUtil.getCapabilities()) {
			if ("com.ibm.sametime.stmeeting".equals(capability.getPluginId()) && "instantmeeting-rich".equals(capability.getId()) && "true".equals(capability.getValue())) {
				populated = true;
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("isMeetingServerListPopulated is returning " + populated);
		}
		return populated;
	}

	private void createCallInInfoControls(Composite composite, ConferenceSettings settings) {
		// Builds the call-in group as a two-column grid, labels on the left and text fields on the
		// right, with the save button spanning both columns and aligned right.
		callIn_group = new Group(composite, SWT.NONE);
		callIn_group.setText(SwtUtils.removeMnemonic(Messages.manual_dial_conference_info));

		GridData gd_callIn_group = new GridData(GridData.FILL_HORIZONTAL);
		gd_callIn_group.horizontalSpan = 2;
		gd_callIn_group.verticalIndent = 15;
		callIn_group.setLayoutData(gd_callIn_group);
		callIn_group.setLayout(new GridLayout(2, false));

		callInAccountTitleLabel = new Label(callIn_group, SWT.LEFT);
		callInAccountTitleLabel.setText(Messages.manual_dial_account_label);
		GridData gd_callInca_title = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		callInAccountTitleLabel.setLayoutData(gd_callInca_title);

		callInAccountTitleText = new Text(callIn_group, SWT.BORDER);
		GridData gd_callInca_text = new GridData(GridData.FILL_HORIZONTAL);
		callInAccountTitleText.setLayoutData(gd_callInca_text);

		callInInformationLabel = new Label(callIn_group, SWT.LEFT);
		// The label uses the provider's CallInformationSectionLabel property, falling back to the
		// default message; it is null only when no settings were passed.
		String labelText = null;
		if (settings != null)
			labelText = settings.getConferenceSettingsProperties().getProperty("CallInformationSectionLabel",
					Messages.call_in_information);
		if (labelText == null) {
			labelText = Messages.call_in_information;
		}
		callInInformationLabel.setText(labelText);
		GridData gd_tStavCI_label = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		callInInformationLabel.setLayoutData(gd_tStavCI_label);

		// Multi-line wrapping field with a vertical scroll bar, limited to a height of 60 so the
		// page does not grow with long text.
		callInInformationText = new Text(callIn_group, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_tStavCI_textGrid = new GridData(GridData.FILL_HORIZONTAL);
		gd_tStavCI_textGrid.widthHint = 250;
		gd_tStavCI_textGrid.grabExcessVerticalSpace = false;
		gd_tStavCI_textGrid.heightHint = 60;
		callInInformationText.setLayoutData(gd_tStavCI_textGrid);
		// A multi-line text keeps Tab keystrokes by default; setting doit for Tab and Shift+Tab
		// lets them move focus out of the field instead.
		callInInformationText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if ((e.detail == SWT.TRAVERSE_TAB_NEXT) || (e.detail == SWT.TRAVERSE_TAB_PREVIOUS))
					e.doit = true;
			}
		});

		saveCIEditsButton = new Button(callIn_group, SWT.PUSH);
		saveCIEditsButton.setText(Messages.connection_settings_save);
		final GridData gridData4 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData4.horizontalSpan = 2;
		saveCIEditsButton.setLayoutData(gridData4);

		// All six controls are registered for show/hide handling.
		allControls.addAll(Arrays.asList(new Control[] { callIn_group, callInAccountTitleLabel, callInAccountTitleText,
				callInInformationLabel, callInInformationText, saveCIEditsButton }));
		// External rows show only the group and the call-in text; the account title and this save
		// button belong to manual dial-in rows.
		extSvcControls.addAll(Arrays.asList(new Control[] { callIn_group, callInInformationLabel,
				callInInformationText }));
		manualDialControls.addAll(Arrays.asList(new Control[] { callIn_group, callInAccountTitleLabel,
				callInAccountTitleText, callInInformationLabel, callInInformationText, saveCIEditsButton }));

	}

	/**
	 * Reports whether the page is currently setting call-in text itself, so edits made that way
	 * can be told apart from user edits.
	 */
	public static boolean isDisableModifyListeners() {
		return _disableModifyListeners;
	}

	/**
	 * Central refresh: picks the descriptor to show, builds the list of controls for its type,
	 * hides everything else in allControls, updates button enablement and then resizes the shell.
	 */
	private void processTableSelection(Composite container, Table table) {
		// If the focusOnProviderId is set, find the correct row and select it
		// on the table.
		if (focusOnProviderId != null && focusOnProviderId.length() > 0) {
			// Selects the first row whose descriptor id equals the requested provider id; the id
			// is cleared after the search so it applies only once.
			TableItem[] tableRows = table.getItems();
			if (tableRows != null) {
				for (TableItem r : tableRows) {
					if (r != null && r.getData() != null && r.getData() instanceof ConfServiceDescriptor) {
						ConfServiceDescriptor csd = (ConfServiceDescriptor) r.getData();
						if (focusOnProviderId.equals(csd.id)) {
							table.setSelection(r);
							focusOnProviderId = null;
							break;
						}
					}
				}
				if (focusOnProviderId != null) {
					// no match, reset the focusOnProviderId
					focusOnProviderId = null;
				}
			}
		}

		ConfServiceDescriptor x = null;
		// While a new account is being added the table has been deselected, and
		// _selectedConfService already points at the new descriptor.
		if (!addingNewConference) {
			int i = table.getSelectionIndex();
			// With no selection the index is -1, and the viewer returns null for an index outside
			// its rows.
			x = (ConfServiceDescriptor) confSolutionTable.getElementAt(i);
		}

		ArrayList<Control> showControls = new ArrayList<Control>();
		boolean allowRemove = false;

		// Nothing selected: the show list stays empty, so every registered control is hidden and
		// only New is enabled.
		if ((x == null) && (!addingNewConference)) {

			if (meetingsPopulated) {
				newAccountButton.setEnabled(true);
			}
		} else {

			if (!addingNewConference) {
				_selectedConfService = x;
				// Refreshes the call-in label from the selected provider's settings; if no
				// provider or settings are found, the default label is used.
				ServiceProvider provider = ProviderFactory.getInstance().createServiceProviderManager()
						.getProviderByUniqueId(_selectedConfService.serviceProviderUniqueId);
				String labelText = null;
				if (provider != null && provider.getConferenceSettings() != null)
					labelText = provider.getConferenceSettings().getConferenceSettingsProperties().getProperty(
							"CallInformationSectionLabel", Messages.call_in_information);
				if (labelText == null) {
					labelText = Messages.call_in_information;
				}
				if (callInInformationLabel != null)
					callInInformationLabel.setText(labelText);
			}

			// An internal is selected but the page is stilled displayed as it
			// doesn't support call-in-only
			if (_selectedConfService.isInternalProvider()) {
				showControls.addAll(intStavControls);
			} else if (_selectedConfService.isManualConfService()) {
				// Manual dial-in rows show the full call-in group and are the only rows for which
				// Remove is enabled.
				showControls.addAll(manualDialControls);
				allowRemove = true;

				// Fill in labels from the meeting servers
				callInAccountTitleText.setText(_selectedConfService.label);
				// Muting the modify listener keeps this programmatic fill from marking the row
				// dirty. The title field above is not muted, but setLabel with an unchanged value
				// leaves dirty false.
				_disableModifyListeners = true;
				callInInformationText.setText(_selectedConfService.callInInfoText);
				callInInformationText.setEditable(true);
				callInInformationText.setEnabled(Preferences.isCallInInfoEditable(_selectedConfService.id));
				_disableModifyListeners = false;

			} else if (_selectedConfService.id
					.equals("com.ibm.collaboration.realtime.telephony.sti.service")) {
				// The STI row shows its call-in text read-only and without a save button, and
				// hides both settings groups.
				allowRemove = false;
				_disableModifyListeners = true;
				// Sametime is embedded
				callInInformationText.setText(_selectedConfService.callInInfoText);
				callInInformationText.setEnabled(true);
				callInInformationText.setEditable(false);
				_disableModifyListeners = false;
				// This removes the external save button from the shared external list itself, not
				// just from this call's show list.
				extSvcControls.remove(saveExtEditsButton);
				_selectedConfService.dirty = false;
				showControls.addAll(extSvcControls);
				showControls.remove(confOptionsGroup);
				showControls.remove(confCallSettingsGroup);
			} else if (_selectedConfService.isExternalProvider()) {
				// External rows load their settings into both groups before the visibility step.
				allowRemove = false;
				_disableModifyListeners = true;
				if (callInInformationText != null) {
					callInInformationText.setText(_selectedConfService.callInInfoText);
					callInInformationText.setEditable(true);
					callInInformationText.setEnabled(Preferences.isCallInInfoEditable(_selectedConfService.id));
				}
				_disableModifyListeners = false;
				confOptions.setConfSettings(_selectedConfService.cs);
				confCallSettings.setConfSettings(_selectedConfService.cs);
				showControls.addAll(extSvcControls);
				// With dynamic conferencing the call-in group and its text are hidden; groups with
				// nothing to show are hidden as well.
				if (_selectedConfService.cs.isDynamicConferenceEnabled()) {
					showControls.remove(callIn_group);
					showControls.remove(callInInformationLabel);
					showControls.remove(callInInformationText);
				}
				if (!confOptions.hasOptions())
					showControls.remove(confOptionsGroup);
				if (!confCallSettings.hasSettings())
					showControls.remove(confCallSettingsGroup);
			}

			// New stays disabled while a new account is pending, so only one unsaved account
			// exists at a time.
			if (meetingsPopulated) {

				if (addingNewConference) {
					newAccountButton.setEnabled(false);
				} else {
					newAccountButton.setEnabled(true);
				}
			}
		}

		if (meetingsPopulated) {
			// allowRemove is true only in the manual branch, so this overrides the earlier
			// enablement set by the New button's count check.
			removeAccountButton.setEnabled(allowRemove);
		}

		// Example: for a manual row the six call-in controls are shown, and the notice labels,
		// both settings groups and the external save button are hidden.
		ArrayList hideControls = (ArrayList) ((ArrayList) allControls).clone();
		hideControls.removeAll(showControls);

		// Setting exclude as well as visibility makes GridLayout give hidden controls no space, so
		// the page shrinks around what is shown.
		for (int i = 0; i < showControls.size(); i++) {
			if ((showControls.get(i) != null) && (!showControls.get(i).isDisposed())) {
				showControls.get(i).setVisible(true);
				((GridData) showControls.get(i).getLayoutData()).exclude = false;
			}
		}
		// Disposed controls are skipped in both loops, so stale entries in the shared lists do no
		// harm here.
		for (int i = 0; i < hideControls.size(); i++) {
			if ((hideControls.get(i) != null) && (!((Control) hideControls.get(i)).isDisposed())) {
				((Control) hideControls.get(i)).setVisible(false);
				((GridData) ((Control) hideControls.get(i)).getLayoutData()).exclude = true;
			}
		}
		// Must run after the visibility changes, because enableSaveButton acts only on visible
		// controls.
		enableSaveButton();

		// resize the page so that the full page is shown, limited to the
		// client area of the closest monitor
		Shell s = parent.getShell();
		// The shell's preferred size is compared with the client area of the monitor nearest to
		// the shell.
		Rectangle screen = getClosestMonitor(s).getClientArea();
		Point computed = s.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// A size that fits on both axes is applied by packing the shell; otherwise each axis is
		// clamped to the screen.
		if (computed.x < screen.width && computed.y < screen.height) {
			s.pack(true);
		} else {
			Rectangle bounds = s.getBounds();
			// Example: computed 900x1300 on a 1920x1040 client area gives bounds 900x1040, while
			// the position stays the same.
			bounds.width = (computed.x > screen.width) ? screen.width : computed.x;
			bounds.height = (computed.y > screen.height) ? screen.height : computed.y;
			s.setBounds(bounds);
		}
		// Packing the parent and reflowing the scrolled page let the scroll area match the new
		// content size.
		scrolledPage.getParent().pack(true);

		scrolledPage.reflow(true);
	}

	/**
	 * Uses the shell's top-left corner as the reference point; returns the first monitor whose
	 * client area contains it, otherwise the one whose client-area centre is nearest by squared
	 * distance, and the first monitor when none is closer.
	 */
	private static Monitor getClosestMonitor(Shell shell) {
		int closest = Integer.MAX_VALUE;
		final Monitor[] monitors = shell.getDisplay().getMonitors();
		final Rectangle rect = shell.getBounds();
		final Point centerPoint = new Point(rect.x, rect.y);
		Monitor result = monitors[0];

		for (int idx = 0; idx < monitors.length; idx++) {
			Monitor monitor = monitors[idx];
			Rectangle screen = monitor.getClientArea();
			if (screen.contains(centerPoint)) {
				return monitor;
			}
			// Squared distance keeps the comparison in integers; it orders the monitors the same
			// way the true distance would.
			int distance = Geometry.distanceSquared(Geometry.centerPoint(screen), centerPoint);
			if (distance < closest) {
				closest = distance;
				result = monitor;
			}
		}
		return result;
	}

	private void createSelectionListeners(final Composite container, final Table table) {
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Leaving a changed row prompts first: button 0 saves and rebuilds the
				// descriptors, and any other result reverts the selected descriptor and reloads
				// its settings into the groups.
				if (isDirty() && !addingNewConference) {
					MessageDialog md = new MessageDialog(getShell(),
							Messages.connection_settings_save_info_dlgtitle, null,
							Messages.connection_settings_save_info_dlgtext, MessageDialog.QUESTION, new String[] {
									Messages.connection_settings_save, Messages.connection_settings_cancel }, 0);
					if (md.open() == 0) {
						if (saveSettings()) {
							conferenceServices = createInitialDescriptors();
							int index = confSolutionTable.getTable().getSelectionIndex();
							confSolutionTable.setInput(conferenceServices);
							if (OSUtils.isMac()) {
								// On Mac, restore the selection after setInput.
								confSolutionTable.getTable().select(index);
							}
						}
					} else if (_selectedConfService != null) {
						// initValues restores the text from the stored call-in info; external rows
						// also need their groups reloaded from the settings object.
						_selectedConfService.initValues();
						if (_selectedConfService.isExternalProvider()) {
							confOptions.setConfSettings(_selectedConfService.cs);
							confCallSettings.setConfSettings(_selectedConfService.cs);
						}
					}
					// The pending-new state is dropped whichever button was chosen.
					addingNewConference = false;
				}
				// While a new account is pending and nothing is dirty, table clicks change
				// nothing.
				if (!addingNewConference) {
					processTableSelection(container, table);
				}
			}
		});
		if (meetingsPopulated) {
			newAccountButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The new descriptor is appended to conferenceServices, not to the table's
					// input snapshot, so it shows no row until the input is rebuilt.
					final ConfServiceDescriptor newConf = new ConfServiceDescriptor();
					conferenceServices.add(newConf);
					// Counts ACTIVE and NEW manual accounts, including the one just added.
					if (countActiveManualDialAccounts() > 1)
						removeAccountButton.setEnabled(true);
					confSolutionTable.getTable().deselectAll();
					_selectedConfService = newConf;
					addingNewConference = true;
					processTableSelection(container, confSolutionTable.getTable());
				}
			});
			removeAccountButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Asks for confirmation, showing the selected account's label in the message.
					if (MessageDialog.openQuestion(getShell(),
							Messages.connection_settings_remove_conference_confirm_title, NLS.bind(
									Messages.connection_settings_remove_conference_confirm_text,
									_selectedConfService.label))) {
						// Marks the descriptor REMOVED or NEW_REMOVED; saveSettings then deletes a
						// REMOVED account, and reset rebuilds the table without the row.
						_selectedConfService.remove();
						if (saveSettings()) {
							reset();
						}
					}
				}
			});
		}
		if (saveCIEditsButton != null) {
			saveCIEditsButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// After a successful save, fresh descriptors replace the list and the page
					// returns to its nothing-selected state.
					if (saveSettings()) {
						conferenceServices = createInitialDescriptors();
						confSolutionTable.setInput(conferenceServices);
						confSolutionTable.getTable().setSelection(-1); // set selection to nothing
						processTableSelection(container, confSolutionTable.getTable());
					}
				}
			});
		}

		if (saveExtEditsButton != null) {
			saveExtEditsButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (saveSettings()) {
						conferenceServices = createInitialDescriptors();
						confSolutionTable.setInput(conferenceServices);
						confSolutionTable.getTable().setSelection(-1);
						processTableSelection(container, confSolutionTable.getTable());
					}
				}
			});
		}

		if (callInAccountTitleText != null) {
			// Title edits go straight to the descriptor and refresh the save button; setLabel
			// marks the row dirty only when the text actually differs.
			callInAccountTitleText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (_selectedConfService.isManualConfService()) {
						_selectedConfService.setLabel(callInAccountTitleText.getText());
						enableSaveButton();
					}
				}
			});
			callInAccountTitleText.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
				}

				// Also re-checks the save button on key release, so the enablement follows every
				// keystroke.
				public void keyReleased(KeyEvent e) {
					enableSaveButton();
				}
			});
		}

		if (callInInformationText != null) {
			callInInformationText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// Ignore modifications made while the text is being set by the program.
					if (!_disableModifyListeners
							&& (_selectedConfService.isExternalProvider() || _selectedConfService
									.isManualConfService())) {
						// Records user edits only for external and manual rows; setCallInInfo
						// marks dirty only when the text changes.
						_selectedConfService.setCallInInfo(callInInformationText.getText());
					}
				}
			});
		}

		if (updateServerButton != null) {
			updateServerButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// enable server update
					Preferences.setMeetingServerConfInfoSynchronized(true);
					// The synchronized flag is set before the push, and the button stays disabled
					// until the preference listener sees the flag return to false.
					updateServerButton.setEnabled(false);
					try {
						// Pushes each meeting call-in info in turn; a failure on one entry is
						// logged and the loop moves on to the next.
						List<MeetingCallInInfo> cis = (List<MeetingCallInInfo>) (List) ProviderFactory.getInstance()
								.getMeetingConferenceSettingsManager().getCallInInfos();
						for (MeetingCallInInfo ci : cis) {
							try {
								ci.updateMeetingServers();
							} catch (InvalidConfigurationException ce) {
								// not configured correctly, abort
								if (logger.isLoggable(Level.WARNING)) {
									logger.log(Level.WARNING,
											LogMessages.error_cannot_get_meeting_conference_settings_manager, ce);
								}
							} catch (TelephonyServiceException e1) {
								// Unable to update
								if (logger.isLoggable(Level.WARNING)) {
									logger.log(Level.WARNING, LogMessages.error_cannot_update_meetings, e1);
								}
							}
						}
					} catch (TelephonyServiceException e2) {
						// not configured correctly, abort
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING, LogMessages.error_cannot_get_meeting_conference_settings_manager
									+ e2.getLocalizedMessage());
						}
					}
				}
			});
		}

		// Listens on the managed telephony UI preference store for the synchronized flag being
		// cleared.
		PreferencesUtil.getManagedPreferenceStore("com.ibm.collaboration.realtime.telephony.ui")
				.addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						if ("MeetingServerConfInfoSynchronized".equals(event.getProperty())
								&& Boolean.FALSE.equals(event.getNewValue())) {
							// asyncExec runs the update on the UI thread whatever thread fires the
							// event, and the disposed check covers a page that has closed in the
							// meantime.
							final Display display = Display.getDefault();
							display.asyncExec(new Runnable() {

								public void run() {
									if (updateServerButton != null && !updateServerButton.isDisposed())
										updateServerButton.setEnabled(true);
								}
							});
						}
					}
				});
	}

	private void initializeContents() {
		// Pending edits in either group are applied and pushed to meeting servers only when
		// external provider properties exist and that group reports changes.
		if (TelephonyUtil.getExternalServiceProviderProperties() != null) {
			if (confCallSettings != null && confCallSettings.isDirty()) {
				confCallSettings.applySettings();
				try {
					confCallSettings.getConfSettings().updateMeetingServers();
				} catch (TelephonyServiceException e) {
					// Unable to update
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, LogMessages.error_cannot_update_meetings, e);
					}
				}
			}
			if (confOptions != null && confOptions.isDirty()) {
				confOptions.applySettings();
				try {
					confOptions.getConfSettings().updateMeetingServers();
				} catch (TelephonyServiceException e) {
					// Unable to update
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, LogMessages.error_cannot_update_meetings, e);
					}
				}
			}
		}
		TableViewer viewer = confSolutionTable;
		// The page starts with no row selected and no pending new account.
		viewer.getTable().setSelection(-1); // set selection to nothing
		addingNewConference = false;
	}

	private void reset() {
		// Rebuilds the table from the current descriptors, so rows marked removed disappear, then
		// restores the combos to their baseline choices and clears the call-action change flag.
		addingNewConference = false;
		_selectedConfService = null;
		confSolutionTable.setInput(newconferenceServiceObject());
		confSolutionTable.getTable().setSelection(-1); // set selection to nothing
		processTableSelection(container, confSolutionTable.getTable());
		if (callActionProviderCombo != null)
			callActionProviderCombo.select(initialCallActionChoice);
		if (videoCallActionProviderCombo != null)
			videoCallActionProviderCombo.select(initialVideoCallActionChoice);
		callActionsChanged = false;
	}

	/*
	 * @see IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		// The page may close only if the superclass accepts and saveSettings succeeds; returning
		// false keeps the preference dialog open.
		boolean result = super.performOk();
		if (result) {
			result = saveSettings();
		}
		return result;
	}

	private boolean saveSettings() {
		if (_selectedConfService != null) {
			// Recorded before the sync, because syncing a REMOVED descriptor moves it to ARCHIVED.
			// Example: a descriptor already ARCHIVED on entry is only logged by the sync and then
			// skipped.
			boolean updateSPM = _selectedConfService.lcs == LifeCycleState.ARCHIVED;
			// The sync creates, updates or deletes the backing call-in info according to the
			// life-cycle state before any dirty-based push below.
			syncConferenceService(_selectedConfService);
			// Skip descriptors that were removed before being saved or were already archived
			if (_selectedConfService.lcs != LifeCycleState.NEW_REMOVED && !updateSPM) {
				// Manual rows push to meeting servers only when dirty, and only when the call-in
				// info is a meeting call-in info.
				if (_selectedConfService.isManualConfService()) {
					if (_selectedConfService.dirty) {
						_selectedConfService.dirty = false;
						if (_selectedConfService.callInInfo instanceof MeetingCallInInfo) {
							try {
								((MeetingCallInInfo) _selectedConfService.callInInfo).updateMeetingServers();
							} catch (TelephonyServiceException e) {
								if (logger.isLoggable(Level.WARNING)) {
									logger.log(Level.WARNING, LogMessages.error_cannot_update_meetings, e);
								}
							}
						}
					}

				} else if (_selectedConfService.isExternalProvider()) {
					// The groups' edited values are applied to their settings objects before those
					// settings are validated and stored.
					if (confCallSettings != null) {
						confCallSettings.applySettings();
					}
					if (confOptions != null) {
						confOptions.applySettings();
					}
					if (_selectedConfService.cs != null) {
						// Invalid settings stop the save here, before the call-action preferences
						// are written and before the pending-new flag is cleared.
						if (!storeToPreferences(_selectedConfService.id, _selectedConfService.cs)) {
							return false;
						}
						try {
							MeetingConferenceSettingsManagerInternal mgrInternal =
									(MeetingConferenceSettingsManagerInternal) ProviderFactory.getInstance().getMeetingConferenceSettingsManager();
							// The meeting manager is cast to its internal type to push these
							// specific settings; a failure is logged and the save still succeeds.
							mgrInternal.updateMeetingServers(_selectedConfService.cs);
						} catch (TelephonyServiceException e) {
							if (logger.isLoggable(Level.WARNING)) {
								logger.log(Level.WARNING, LogMessages.error_cannot_update_meetings, e);
							}
						}
					}
					// The row counts as saved even if the meeting push failed.
					_selectedConfService.dirty = false;
				}
			}
		}
		addingNewConference = false;
		// Maps each combo index back to a provider id. Example: index 1 in [STI, conference]
		// stores the conference service id. A list that is empty leaves its id null.
		if (callActionsChanged) {
			String callID = null;
			String vidID = null;
			if (!callActionChoices.isEmpty()) {
				Properties choice = callActionChoices.get(callActionChoice);
				callID = choice.getProperty("ServiceProviderId");
			}
			if (!videoCallActionChoices.isEmpty()) {
				Properties choice = videoCallActionChoices.get(videoCallActionChoice);
				vidID = choice.getProperty("ServiceProviderId");
			}
			// dump settings
			Preferences.setCallActionProviderId(callID);
			// After the ids are written, the plugin store is saved at once; a failure is logged at
			// FINE and the save still counts as successful.
			Preferences.setVideoCallActionProviderId(vidID);
			// force save
			try {
				((IPersistentPreferenceStore) TelephonyUIPlugin.getDefault().getPreferenceStore()).save();
			} catch (Exception e) {
				logger.log(Level.FINE, "Unable to save prefernces", e);
			}
			// reset
			initialCallActionChoice = callActionChoice;
			// The saved choices become the new baseline for reset and for change detection.
			initialVideoCallActionChoice = videoCallActionChoice;
			callActionsChanged = false;
		}
		return true;
	}

	/**
	 * Rejects invalid settings with an error dialog; otherwise writes each field under the
	 * provider id, storing null values as empty strings.
	 */
	private boolean storeToPreferences(String id, ConferenceSettings cSettings) {
		if (cSettings != null) {
			if (!cSettings.isValid()) {
				MessageDialog.openError(null, Messages.incomplete_information, Messages.required_info_missing_asterisk);
				return false;
			}
			if (cSettings.getCallInInfo() != null) {
				String infoStr = cSettings.getCallInInfo().getText();
				// Call-in text is written only when the settings have a call-in info object.
				Preferences.setCallInInfo(id, infoStr != null ? infoStr : "");
			}
			Preferences.setClientID(id, cSettings.getClientId() != null ? cSettings.getClientId() : "");
			Preferences.setClientPassword(id, cSettings.getClientPassword() != null ? cSettings.getClientPassword()
					: "");
			Preferences.setPasscode(id, cSettings.getPasscode() != null ? cSettings.getPasscode() : "");
			// Option indexes 0 to 3 map to preference options 1 to 4. Example:
			// getOptionValue(0)="x" is stored with setOption(1, id, "x").
			Preferences.setOption(1, id, cSettings.getOptionValue(0) != null ? cSettings
					.getOptionValue(0) : "");
			Preferences.setOption(2, id, cSettings.getOptionValue(1) != null ? cSettings
					.getOptionValue(1) : "");
			Preferences.setOption(3, id, cSettings.getOptionValue(2) != null ? cSettings
					.getOptionValue(2) : "");
			Preferences.setOption(4, id, cSettings.getOptionValue(3) != null ? cSettings
					.getOptionValue(3) : "");
			Preferences.setServiceLocation(id, cSettings.getServiceLocation() != null ? cSettings.getServiceLocation()
					: "");
		}
		return true;
	}

	/**
	 * Always lets the user leave; when something changed the user is asked whether to save, and
	 * the descriptors and table are rebuilt either way.
	 */
	@Override
	public boolean okToLeave() {
		if (isDirty()) {
			MessageDialog md = new MessageDialog(getShell(), Messages.connection_settings_save_info_dlgtitle, null,
					Messages.connection_settings_save_info_dlgtext, MessageDialog.QUESTION, new String[] {
							Messages.connection_settings_save, Messages.connection_settings_cancel }, 0);
			if (md.open() == 0) {
				saveSettings();
			}
			conferenceServices = createInitialDescriptors();
			reset();
		}
		return true;
	}

	/**
	 * Hides the Defaults and Apply buttons; settings are written through the page's own save
	 * buttons or OK.
	 */
	public void init(IWorkbench workbench) {
		// Initialize the preference page
		noDefaultAndApplyButton();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Rows come in a fixed order: available external providers, then the internal conferencing
	 * provider if present, then every meeting call-in info. If the meeting manager fails, only the
	 * provider rows remain.
	 */
	private List<ConfServiceDescriptor> createInitialDescriptors() {
		List<ConfServiceDescriptor> descriptors = new ArrayList<ConfServiceDescriptor>();
		List<ServiceProvider> providers = getAvailableExternalProviders();
		Iterator iterator = providers.iterator();
		while (iterator.hasNext()) {
			descriptors.add(new ConfServiceDescriptor((ServiceProvider) iterator.next()));
		}
		if (ServiceProviderUtil.isInternalConferencingProviderAvailable()) {
			descriptors.add(new ConfServiceDescriptor(ServiceProviderUtil.getInternalConferencingProvider()));
		}
		try {
			Iterator i = ProviderFactory.getInstance().getMeetingConferenceSettingsManager().getCallInInfos()
					.iterator();
			while (i.hasNext()) {
				descriptors.add(new ConfServiceDescriptor((MeetingCallInInfo) i.next()));
			}
		} catch (TelephonyServiceException e) {
			// nothing to do here
		}
		return descriptors;
	}

	public List<ServiceProvider> getAvailableExternalProviders() {
		// Builds the list from every registered provider id, keeping only the providers that pass
		// the checks below, in id order.
		String[] spis = ServiceProviderUtil.getServiceProviderIds();
		List<ServiceProvider> providers = new ArrayList<ServiceProvider>();
		for (String spi : spis) {
			ServiceProvider provider = ProviderFactory.getInstance().createServiceProviderManager().getProvider(spi);
			if (provider.getId().equals("com.ibm.collaboration.realtime.telephony.sti.service")) {
				// only add sti if call-in info available
				ConferenceSettings cs = provider.getConferenceSettings();
				// The STI provider is listed only when its settings exist and its call-in text is
				// not null.
				if (cs != null && cs.getCallInInfo().getText() != null)
					providers.add(provider);
			} else if (!CommunityAdapter.getCommunitiesForProvider(provider.getId(), true).isEmpty()
					&& !provider.isSametimeAudioVideoProvider()) {
				// only add external providers that are used by at least one community
				providers.add(provider);
			}
		}
		return providers;
	}

	private int countActiveManualDialAccounts() {
		int count = 0;
		for (int i = 0; i < conferenceServices.size(); i++) {
			// Counts manual accounts that still exist or are pending creation; removed and
			// archived ones are ignored.
			if (conferenceServices.get(i).isManualConfService()
					&& (LifeCycleState.ACTIVE == conferenceServices.get(i).lcs || LifeCycleState.NEW == conferenceServices
							.get(i).lcs)) {
				count++;
			}
		}
		return count;
	}

	private List<ConfServiceDescriptor> newconferenceServiceObject() {
		// Arrays.asList over a copied array gives a fixed-size snapshot, so later changes to
		// conferenceServices do not reach the table until the input is set again.
		return Arrays.asList(conferenceServices.toArray(new ConfServiceDescriptor[conferenceServices.size()]));
	}

	private boolean isDirty() {
		// Call-action changes count on their own; otherwise the selected row decides. Example: an
		// external row with untouched text but edited options reports dirty through confOptions.
		if (callActionsChanged) {
			return true;
		}
		if (_selectedConfService == null)
			return false;
		boolean dirty = false;
		if (_selectedConfService.isExternalProvider()) {
			// Uses the non-short-circuit | so both groups are asked; the result is true if either
			// reports changes.
			dirty |= ((confCallSettings != null && confCallSettings.isDirty()) | (confOptions != null && confOptions
					.isDirty()));
		}
		dirty |= _selectedConfService.dirty;
		return dirty;
	}

	/**
	 * Advances the descriptor's life cycle against the backing store: ACTIVE pushes text, NEW
	 * creates an account and becomes ACTIVE, REMOVED deletes it and becomes ARCHIVED, and other
	 * states do nothing.
	 */
	private void syncConferenceService(ConfServiceDescriptor c) {
		if (c == null)
			return;

		switch (c.lcs) {
		case ACTIVE:
			setConferenceServiceCallInInfo(c);
			break;
		case NEW:
			try {
				// A new account is created empty; its generated id is adopted and the label and
				// text are then copied in as for an ACTIVE row. On failure the state stays NEW.
				c.callInInfo = ProviderFactory.getInstance().getMeetingConferenceSettingsManager()
						.createCallInInfo(null, "", ""); // $NON-NLS-1$
				c.id = ((MeetingCallInInfo) c.callInInfo).getId();
				c.lcs = LifeCycleState.ACTIVE;
				setConferenceServiceCallInInfo(c);
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,
							LogMessages.error_cannot_create_manual_dialin_account, e);
				}
			}
			break;
		case REMOVED:
			try {
				Iterator i = ProviderFactory.getInstance().getMeetingConferenceSettingsManager().getCallInInfos()
						.iterator();
				while (i.hasNext()) {
					MeetingCallInInfo ci = (MeetingCallInInfo) i.next();
					// Deletes only when a stored call-in info equals this descriptor's; with no
					// match or a failed delete, the state stays REMOVED.
					if ((c.callInInfo instanceof MeetingCallInInfo) && ((Object) c.callInInfo).equals(ci)) {
						try {
							ProviderFactory.getInstance().getMeetingConferenceSettingsManager()
									.deleteCallInInfo(c.id);
							c.lcs = LifeCycleState.ARCHIVED;
						} catch (TelephonyServiceException e) {
							if (logger.isLoggable(Level.WARNING)) {
								logger
										.log(Level.WARNING,
												LogMessages.error_cannot_remove_manual_dialin_account,
												e);
							}
						}
						break;
					}
				}
			} catch (TelephonyServiceException e1) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,
							LogMessages.error_cannot_get_meeting_conference_settings_manager,
							e1);
				}
			}
			break;
		case ARCHIVED:
			logger.fine("Attempted to Syncronized archived conference info");
			break;
		default:
			break;
		}
	}

	private void setConferenceServiceCallInInfo(ConfServiceDescriptor c) {
		// Manual rows copy text and title onto the meeting call-in info object; pushing them to
		// servers happens later in saveSettings, and only when the row is dirty.
		if (c.isManualConfService()) {
			CallInInfo cii = c.callInInfo;
			if (cii instanceof MeetingCallInInfo) {
				cii.setText(c.callInInfoText);
				((MeetingCallInInfo) cii).setTitle(c.label);
			}
		} else if (c.isExternalProvider()) {
			// External rows look the provider up by unique id, set its call-in text and push to
			// meeting servers, logging any failure.
			ServiceProvider provider = ProviderFactory.getInstance().createServiceProviderManager()
					.getProviderByUniqueId(c.serviceProviderUniqueId);
			provider.getConferenceSettings().getCallInInfo().setText(c.callInInfoText);
			try {
				provider.getConferenceSettings().updateMeetingServers();
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, LogMessages.error_cannot_update_meetings, e);
				}
			}
		}
	}

	/**
	 * Sets the focus on con services provider with the given provider id
	 * 
	 * @param providerId
	 *            The provider Id of the provider on which focus should be set.
	 */
	public static void setFocusOnConnectionSettings(String providerId) {
		// The id is compared with descriptor ids when the page next runs processTableSelection.
		focusOnProviderId = providerId;
	}

	/**
	 * ACTIVE is a stored entry, NEW is not yet created, REMOVED is marked for deletion,
	 * NEW_REMOVED was removed before ever being saved, and ARCHIVED has been deleted; the table
	 * shows only ACTIVE and NEW.
	 */
	static enum LifeCycleState {
		ACTIVE, NEW, REMOVED, NEW_REMOVED, ARCHIVED
	}

	/**
	 * Chooses which controls processTableSelection shows and which integration-level text the
	 * table shows.
	 */
	enum ConfType {
		STAV_INTERNAL, EXT_SVC_PROVIDER, MANUAL_DIAL
	}

	// One conference service row of the table
	class ConfServiceDescriptor {
		/**
		 * dirty is set by setCallInInfo and setLabel only when the value differs, and cleared by
		 * initValues and saveSettings. id stays empty for a new account until the sync creates
		 * one. serviceProviderUniqueId and cs are set only for provider rows.
		 */
		boolean dirty = false;
		String id = "";
		ConfType contyp;
		CallInInfo callInInfo;
		String label = "";
		String serviceProviderUniqueId;
		LifeCycleState lcs;
		ConferenceSettings cs;
		String callInInfoText = "";

		/**
		 * Wraps a stored meeting call-in info as an ACTIVE manual row, copying its id, text and
		 * title.
		 */
		ConfServiceDescriptor(MeetingCallInInfo callInInfo) {
			contyp = ConfType.MANUAL_DIAL;
			this.callInInfo = callInInfo;
			this.id = callInInfo.getId();
			this.callInInfoText = callInInfo.getText();
			this.label = callInInfo.getTitle();
			lcs = LifeCycleState.ACTIVE;
		}

		/**
		 * Wraps a provider; the internal conference service id makes the row internal, and any
		 * other id makes it external.
		 */
		ConfServiceDescriptor(ServiceProvider sp) {

			this.serviceProviderUniqueId = sp.getUniqueId();
			this.id = sp.getId();
			this.label = sp.getDisplayName();
			lcs = LifeCycleState.ACTIVE;
			contyp = this.id.equals("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService") ? ConfType.STAV_INTERNAL
					: ConfType.EXT_SVC_PROVIDER;
			callInInfo = sp.getConferenceSettings().getCallInInfo();
			cs = sp.getConferenceSettings();
			callInInfoText = callInInfo.getText();
		}

		/**
		 * A new manual row with no call-in info; syncConferenceService creates one when the row is
		 * first saved.
		 */
		ConfServiceDescriptor() {
			contyp = ConfType.MANUAL_DIAL;
			lcs = LifeCycleState.NEW;
		}

		/**
		 * Applies only to manual and external rows. Example: setting the same text again leaves
		 * dirty unchanged.
		 */
		public void setCallInInfo(String infoText) {
			if (isManualConfService() || isExternalProvider()) {
				if (!infoText.equals(callInInfoText)) {
					dirty = true;
					callInInfoText = infoText;
				}
			}
		}

		public void setLabel(String labelTxt) {
			if (isManualConfService()) {
				if (!labelTxt.equals(label)) {
					dirty = true;
					label = labelTxt;
				}
			}
		}

		public boolean isManualConfService() {
			return contyp == ConfType.MANUAL_DIAL;
		}

		public boolean isInternalProvider() {
			return contyp == ConfType.STAV_INTERNAL;
		}

		public boolean isExternalProvider() {
			return contyp == ConfType.EXT_SVC_PROVIDER;
		}

		/**
		 * Discards edits: an ACTIVE row reloads text and title from its call-in info, and a NEW
		 * row clears only its label.
		 */
		public void initValues() {
			switch (lcs) {
			case ACTIVE:
				callInInfoText = callInInfo.getText();
				if (callInInfo instanceof MeetingCallInInfo) {
					label = ((MeetingCallInInfo) callInInfo).getTitle();
				}
				break;
			case NEW:
				label = "";
				break;
			default:
				break;
			}
			dirty = false;
		}

		/**
		 * ACTIVE becomes REMOVED so the sync deletes the stored account; NEW becomes NEW_REMOVED
		 * since nothing was stored. Other states are left alone.
		 */
		public void remove() {
			switch (lcs) {
			case ACTIVE:
				lcs = LifeCycleState.REMOVED;
				break;
			case NEW:
				lcs = LifeCycleState.NEW_REMOVED;
				break;
			default:
				break;
			}
		}
	}

	// Content provider for table
	static class ConfServiceStructuredContentProvider implements IStructuredContentProvider {
		/**
		 * Filters the input list so only ACTIVE and NEW descriptors become table rows.
		 */
		public Object[] getElements(Object obj) {
			List tableRowObjects = (List) obj;
			List tableRowObjects2 = new ArrayList();
			for (int i = 0; i < tableRowObjects.size(); i++) {
				if (((ConfServiceDescriptor) tableRowObjects.get(i)).lcs == LifeCycleState.ACTIVE
						|| ((ConfServiceDescriptor) tableRowObjects.get(i)).lcs == LifeCycleState.NEW) {
					tableRowObjects2.add((ConfServiceDescriptor) tableRowObjects.get(i));
				}
			}
			return tableRowObjects2.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	// Label provider for table
	static class ConfServiceTableLabelProvider implements ITableLabelProvider {
		/**
		 * Registered listeners are kept in this list; labels are computed on demand in
		 * getColumnText.
		 */
		List<ILabelProviderListener> listeners = new ArrayList<ILabelProviderListener>();

		public void addListener(ILabelProviderListener listener) {
			listeners.add(listener);
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			listeners.remove(listener);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the descriptor label. Column 1 shows call-in only for manual and STI
		 * rows, integrated use for other external rows, and the internal level for the rest. Any
		 * other element, column or a null label gives an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ConfServiceDescriptor) {
				ConfServiceDescriptor c = (ConfServiceDescriptor) element;
				String label = null;
				switch (columnIndex) {
				case 0:
					if (c.isManualConfService()) {
						label = c.label;
					} else if (c.isExternalProvider()) {
						label = c.label;
					} else {
						label = c.label;
					}
					if (label != null) {
						return label;
					}
					break;
				case 1:
					if (c.isManualConfService()) {
						return Messages.connection_settings_integ_lvl_callin_only;
					} else if (c.id.equals("com.ibm.collaboration.realtime.telephony.sti.service")) {
						return Messages.connection_settings_integ_lvl_callin_only;
					} else if (c.isExternalProvider()) {
						return Messages.connection_settings_integ_lvl_integrated_use;
					} else {
						return Messages.connection_settings_integ_lvl_stav;
					}
				}
			}
			return ""; // $NON-NLS-1$
		}
	}

	// Enables the save button only when the account title is not blank
	private void enableSaveButton() {
		// Acts only when both the button and the title field are visible, so hidden manual
		// controls keep their last state. Example: a title of "   " trims to empty and disables
		// Save.
		if ((saveCIEditsButton != null) && (saveCIEditsButton.isVisible())) {
			if ((callInAccountTitleText != null) && (callInAccountTitleText.isVisible())) {
				boolean enablement;
				enablement = (callInAccountTitleText.getText().trim().length() != 0);
				saveCIEditsButton.setEnabled(enablement);
			}
		}
	}
}
