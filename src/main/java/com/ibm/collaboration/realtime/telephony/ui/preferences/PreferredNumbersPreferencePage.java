/*
 * Shows the user's saved call endpoints in a table and lets them add, edit and remove numbers and
 * adjust no-answer seconds. The constructor loads endpoints from EndpointManager and splits them
 * into user-defined and system lists with refreshEndpoints. updateTable turns those lists into
 * tree rows, and each row carries its descriptor and row index. Selecting a row or pressing Add
 * calls modeChange, which fills a stacked edit area, while key listeners validate the input and
 * set page validity. OK and Apply run savePrefs, which writes the pending changes through
 * EndpointManager, saves the settings, clears the change flags and posts a preferred-number-list
 * event.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.NumberFormatIncorrectDialog;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.widgets.PhoneNumberHelperLink;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.icu.text.Normalizer;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Registers itself with PreferencesUtil for its whole lifetime, so other pages can reach it until
 * dispose clears the registration.
 */
public class PreferredNumbersPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private static final Logger logger = Logger.getLogger(PreferredNumbersPreferencePage.class.getPackage().getName());

	/**
	 * Page states kept in current_mode: DEFAULT_MODE hides the edit area, ADD_MODE shows a blank
	 * phone form, and EDIT_MODE fills the form from the row at current_index.
	 */
	private static final int DEFAULT_MODE = 0;
	private static final int ADD_MODE = 1;
	private static final int EDIT_MODE = 2;
	
	/**
	 * Inclusive bounds checked by isValidSeconds and quoted in every seconds error message; the
	 * constructor lowers stored values above MAX_SECONDS to it.
	 */
	private static final int MIN_SECONDS = 1;
	private static final int MAX_SECONDS = 25;

	private Tree numbersTable;
	private Button btnAdd;
	private Button btnRemove;
	/**
	 * Kept equal to the page's valid state by the setValid override; savePrefs refuses to save
	 * while it is false and decides which error to show.
	 */
	private boolean isNumberValid = true;
	
	/**
	 * Data keys: ENDPOINT_DATA_KEY holds the descriptor on each tree row and on editComp, and
	 * ROW_INDEX holds the row's position, which becomes current_index and is passed back to
	 * numbersTable.getItem.
	 */
	private static final String ENDPOINT_DATA_KEY = "EndpointDescriptor"; //$NON-NLS-1$
	private static final String ROW_INDEX = "row_index"; //$NON-NLS-1$
	
	private Text phoneNumberText;
	private Group phoneGroup;
	private Text rnaPhone;
	private Button _videoSupportCheckBox;
	private Text _phoneTypeTextField;
	/**
	 * True while the phone type field shows the greyed example text; the field's focus listener
	 * clears the text and this flag on first focus, and ADD_MODE sets both again.
	 */
	boolean _isPhoneExample = true;
	
	private Composite _deviceNotSupportedComposite;
	private Text _deviceNotSupportText;

	private Group computerGroup;
	
	private Composite editComp;
	private Text rnaComputer;
	private StackLayout stackLayout;

	/**
	 * current_index is -1 whenever no row is selected (set in ADD_MODE and DEFAULT_MODE).
	 */
	private int current_mode = DEFAULT_MODE;
	private int current_index = -1;
	
	/**
	 * The endpoints shown, split by isUserDefined; the table lists user entries first. Removals
	 * change userEndpoints only, and savePrefs later mirrors that list into EndpointManager.
	 */
	private final Vector<EndpointDescriptor> userEndpoints = new Vector<EndpointDescriptor>();
	private final Vector<EndpointDescriptor> systemEndpoints = new Vector<EndpointDescriptor>();
	
	/**
	 * Pending-change flags that build up across user actions until savePrefs persists them and
	 * resets all three; rnaChanged is used only by the constructor.
	 */
	private boolean endpointAdded = false;
	private boolean endpointRemoved = false;
	private boolean endpointChanged = false;
	private boolean rnaChanged = false;
	
	/**
	 * Parameter types used to look up setCurrentPageId(String) by reflection on the preference
	 * dialog.
	 */
	private static Class[] PARMS_1_STRING = new Class[] { String.class };
	
	/**
	 * Always this page; the anonymous listeners use it to call setErrorMessage and setValid.
	 */
	private PreferredNumbersPreferencePage page;
	private Link sutHelpLink;
	
	/**
	 * Loads endpoint settings if needed, then fills userEndpoints and systemEndpoints before any
	 * widget exists.
	 */
	public PreferredNumbersPreferencePage() {
		PreferencesUtil.setPreferredNumbersPreferencePage(this);
		page = this;
		EndpointManager.loadSettingsIfNeeded();
		refreshEndpoints();
		
		// Clamps stored no-answer values to MAX_SECONDS, e.g. an endpoint saved with 40 becomes 25
		// and is re-added to EndpointManager; settings are saved once after the loop, and only if
		// at least one endpoint changed.
		if (TelephonyUtil.isRnaSupported()) {
			for (EndpointDescriptor ed : userEndpoints) {
				if (ed.getNoAnswerSeconds()>MAX_SECONDS) {
					ed.setNoAnswerSeconds(MAX_SECONDS);
					EndpointManager.addEndpoint(ed);
					rnaChanged = true;
				}
			}
			
			if (rnaChanged) {
				if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, "PreferredNumbersPreferencePage setNoAnswerSeconds"); //$NON-NLS-1$
				EndpointManager.saveSettings(true, 0);
				TelephonyUtil.updatePreferredDeviceControl();
				
			}
		}
	}

	/**
	 * Contributes an Apply button of its own, since the default Restore Defaults and Apply
	 * buttons are turned off in init.
	 */
	@Override
	protected void contributeButtons(Composite parent) {
		Button b = new Button(parent, SWT.PUSH);
		b.setText(JFaceResources.getString("apply")); //$NON-NLS-1$

		// set the layout data
		Dialog.applyDialogFont(b);
		// The button is at least the standard dialog button width and grows if its text needs more
		// room.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = b.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = Math.max(widthHint, minSize.x);

		b.setLayoutData(data);

		b.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Runs the same save-and-refresh path as the workbench Apply button.
				performApply();
			}
		});

		// consume the add in button space
		((GridLayout) parent.getLayout()).numColumns += 2;
	}

	/**
	 * Builds the whole UI. The fields set here are used by the listeners and by modeChange, so
	 * updateTable and modeChange run only at the end, once every widget exists.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);
		mainComp.setBackground(parent.getBackground());
		mainComp.setLayout(new GridLayout());
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Used to redirect the user to the Call Routing preference page if they would like to
		// edit their routing rules.
		if (!WorkbenchAdapter.getInstance().isPreferencePageFiltered(PreferencesUtil.getCallRoutingPreferencePageId())) {
			// The routing link is added only when the call routing page is not filtered out of the
			// workbench.
			Link linkText = new Link(mainComp, SWT.WRAP);
			linkText.setLayoutData(new GridData());
			linkText.setText(Messages.link_routing_numbers);
			linkText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			linkText.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Switching pages is deferred with asyncExec so it runs after the link's
					// selection event finishes.
					Display.getDefault().asyncExec(
							new Runnable() {
								public void run() {
									IPreferencePageContainer c = getContainer();

									if (c instanceof PreferenceDialog) {
										Class cclass = c.getClass();

										// setCurrentPageId is found by name on the concrete dialog
										// class; if it is missing or fails, the Throwable is
										// swallowed and the click does nothing.
										try {
											Method setSelectedNode =
												cclass.getMethod("setCurrentPageId", PARMS_1_STRING); //$NON-NLS-1$

											if (setSelectedNode != null) {
												setSelectedNode.invoke(
														c,
														PreferencesUtil.getCallRoutingPreferencePageId());
											}
										} catch (Throwable ignored) {
										}
									}
								}
							});
				}
			});
		}

		// Saved numbers section
		Group savedNumbersGroup = new Group(mainComp, SWT.NONE);
		savedNumbersGroup.setText(Messages.saved_numbers);
		savedNumbersGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout savedNumbersLayout = new GridLayout();
		savedNumbersLayout.marginHeight = 10;
		savedNumbersLayout.marginWidth = 10;
		savedNumbersLayout.numColumns = 2;
		savedNumbersGroup.setLayout(savedNumbersLayout);

		GridData tableLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		tableLayoutData.horizontalSpan = 2;
		tableLayoutData.heightHint = 120;
		// The tree serves as a flat, single-selection table; rows are added only at top level.
		numbersTable = new Tree(savedNumbersGroup, 
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		numbersTable.setLayoutData(tableLayoutData);

		TreeColumn crLabelColumn = new TreeColumn(numbersTable, SWT.LEFT);
		crLabelColumn.setText(Messages.phone_type);
		crLabelColumn.setWidth(150);

		TreeColumn crNumberColumn = new TreeColumn(numbersTable, SWT.LEFT);
		crNumberColumn.setText(Messages.phone_number);
		crNumberColumn.setWidth(170);
		
		// The third column exists only when no-answer seconds are supported; createTableItem and
		// the accessible name read it as column 2.
		if (TelephonyUtil.isRnaSupported()) {
			TreeColumn crRnaColumn = new TreeColumn(numbersTable, SWT.LEFT);
			crRnaColumn.setText(Messages.ring_no_answer);
			crRnaColumn.pack();
			crRnaColumn.setWidth(150);
	        
		}   

		numbersTable.setHeaderVisible(true);
		numbersTable.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] selection = numbersTable.getSelection();

				if (selection.length > 0) {
					TreeItem selectedItem = selection[0];
					// The row's stored index, not its label, identifies the selection; EDIT_MODE
					// reads the row back with numbersTable.getItem(current_index).
					current_index = (Integer) selectedItem.getData(ROW_INDEX);
					modeChange(EDIT_MODE);
				}
			}
		});

		GridData btnLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		btnLayoutData.horizontalSpan = 2;
		
		Composite btnGroup = new Composite(savedNumbersGroup, SWT.NONE);
		btnGroup.setLayoutData(btnLayoutData);
		GridLayout btnLayout = new GridLayout();
		
		btnLayout.marginHeight = 10;
		btnLayout.marginWidth = 0;
		btnLayout.numColumns = 2;
		btnGroup.setLayout(btnLayout);
		
		btnAdd = new Button(btnGroup, SWT.PUSH);
		btnAdd.setText(Messages.add_new_number);
		GridData addBTNLayoutData = new GridData();
		btnAdd.setLayoutData(addBTNLayoutData);
		// The allow-preferred-number-changes policy both hides and disables Add; Remove is only
		// hidden here and is later enabled per row in EDIT_MODE.
		btnAdd.setVisible(CommunityAdapter.isAllowPreferredNumberChanges());
		btnAdd.setEnabled(CommunityAdapter.isAllowPreferredNumberChanges());
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				modeChange(ADD_MODE);
				phoneNumberText.setFocus();
			}
		});

		btnRemove = new Button(btnGroup, SWT.PUSH);
		btnRemove.setText(Messages.remove_phone_number);
		btnRemove.setVisible(CommunityAdapter.isAllowPreferredNumberChanges());
		btnRemove.setEnabled(false); // disabled unless entry is selected
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Before removing, every routing condition is checked for the selected endpoint's
				// key, and removal is refused if any condition uses it.
				EndpointDescriptor selectedED = (EndpointDescriptor) numbersTable.getItem(current_index).getData(ENDPOINT_DATA_KEY);
				List<EndpointCondition> conditions = EndpointManager.getConditions();
				Vector<Integer> usesList = new Vector<Integer>();
				
				for (int i = 0; i < conditions.size(); i++) {
					EndpointCondition current = conditions.get(i);
					
					if (current.isEndpointUsed(selectedED.getKey())) {
						usesList.add(i + 1); // the rule number is one higher than the condition index.
					}
				}
				
				if (usesList.size() > 0) {
					// Joins rule numbers with ", ": each number except the last gets a separator,
					// so conditions at indexes 0 and 2 give "1, 3".
					StringBuffer rulesString = new StringBuffer();
					for (int i = 0; i < usesList.size() - 1; i++) {
						rulesString.append(usesList.get(i).toString());
						rulesString.append(", "); //$NON-NLS-1$
					}
					rulesString.append(usesList.lastElement().toString());

					MessageDialog.openWarning(
							null,
							Messages.remove_number,
							NLS.bind(Messages.device_is_used_in_rules, rulesString.toString()));
				} else {
					// Removal changes only the local list and sets endpointRemoved;
					// EndpointManager is updated on the next successful save.
					removeCurrentContact();
					endpointRemoved = true;
					modeChange(DEFAULT_MODE);
					btnAdd.setFocus();
				}
			}
		});
		GridData remoBTNLayoutData = new GridData(); 
		btnRemove.setLayoutData(remoBTNLayoutData);


		// Edit New Phone Number section
		editComp = new Composite(mainComp, SWT.NONE);
		GridData editCompLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		editComp.setLayoutData(editCompLayoutData);

		// The stack shows either phoneGroup (phone form) or computerGroup (no-answer seconds
		// only); modeChange chooses which one is on top.
		stackLayout = new StackLayout();
		editComp.setLayout(stackLayout);

		phoneGroup = new Group(editComp, SWT.NONE);
		phoneGroup.setText(Messages.new_phone_number);
		
		// Four columns; each row's spans add up to four.
		GridLayout groupLayout = new GridLayout(4, false);
		groupLayout.marginHeight = 10;
		groupLayout.marginWidth = 10;
		phoneGroup.setLayout(groupLayout);

		// phone type
		Label typeLabel = new Label(phoneGroup, SWT.WRAP);
		typeLabel.setText(Messages.phone_type_w_hotkey);
		typeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		
		_phoneTypeTextField = new Text(phoneGroup, SWT.BORDER);
		GridData phoneTypeLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1);
		phoneTypeLayoutData.widthHint = 240;
		_phoneTypeTextField.setLayoutData(phoneTypeLayoutData);
		// Set greyed out as we are initially on a example of phone type
		Color greyColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
		_phoneTypeTextField.setForeground(greyColor);
	    _phoneTypeTextField.setText(Messages.example_phone_type);
	    
	    FocusListener phoneTypeExampleFocusListener = new FocusListener() {
			
			public void focusLost(FocusEvent e) {
			}
			
			public void focusGained(FocusEvent e) {
				// The example text is cleared only the first time the field gains focus, so text
				// the user typed is kept on later focus changes.
				if( getIsPhoneTypeExample()) {
					_phoneTypeTextField.setText(""); //$NON-NLS-1$
					// Set the normal widget foreground color
					Color foregroundColor = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
					_phoneTypeTextField.setForeground(foregroundColor);
					_isPhoneExample = false;
				}
			}
		};
		_phoneTypeTextField.addFocusListener(phoneTypeExampleFocusListener);
		
		// phone number
		Label numberLabel = new Label(phoneGroup, SWT.NONE);
		numberLabel.setText(Messages.phone_number2);
		numberLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

		phoneNumberText = new Text(phoneGroup, SWT.BORDER);
		GridData phoneNumberLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
		phoneNumberLayoutData.widthHint = 240;
		phoneNumberText.setLayoutData(phoneNumberLayoutData);
		phoneNumberText.addKeyListener(new KeyListener() {
			
			public void keyPressed(KeyEvent e) {
			}
			
			// On each key release, the text is accepted if it is a phone number, a SIP URI when
			// SIP is allowed, or an H.323 URI when H.323 is allowed; an empty field is not an
			// error. A bad number is reported before a bad seconds value.
			public void keyReleased(KeyEvent e) {
				String numberData = phoneNumberText.getText();

				boolean isTelephone = false;
				if( (TelephonyCoreUtil.isPhoneNumber(numberData) ) ) {
					isTelephone = true;
				} else if (TelephonyUtil.isSipNumberAllowed() && TelephonyCoreUtil.isSipUri(numberData)) {
					isTelephone = true;
				} else if (TelephonyUtil.isH323NumberAllowed() && TelephonyCoreUtil.isH323Uri(numberData)) {
					isTelephone = true;
				}
				
				displaySUTHelpLink(numberData);
				
				String errMessage = null;
				boolean isValid = true;
				
				if (!isTelephone && ! "".equals(numberData)) { //$NON-NLS-1$
					errMessage = Messages.number_incorrect_format;
					isValid = false;
				} else if (TelephonyUtil.isRnaSupported() && !isValidSeconds(rnaPhone.getText())) {
					errMessage = SwtUtils.wrapLeftToRightEmbedding(NLS.bind(Messages.err_must_be_int, 
						MIN_SECONDS, MAX_SECONDS));
					isValid = false;
				}
				
				page.setErrorMessage(errMessage);
				// Setting validity here also sets isNumberValid through the setValid override,
				// which savePrefs checks.
				page.setValid(isValid);
				
			}
			
		});
		PhoneNumberHelperLink rocketSutLink = new PhoneNumberHelperLink(phoneGroup, SWT.NONE);
		rocketSutLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		
		if (TelephonyUtil.isRnaSupported()) {
			Label rnaLabel = new Label(phoneGroup, SWT.NONE);
			rnaLabel.setText(Messages.ring_no_answer_lbl);
			rnaLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
			rnaPhone = new Text(phoneGroup, SWT.BORDER);
			// Starts at the default no-answer seconds; three characters are enough for any value
			// up to MAX_SECONDS.
			rnaPhone.setText(String.valueOf(TelephonyCoreUtil.getDefaultRingNoAnswerSeconds()));
			rnaPhone.setTextLimit(3);
			GridData rnaPhoneDataLayout = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
			// High-contrast mode uses larger fonts, so the field is wider there.
			if (SwtUtils.usingHighContrast()) {
				rnaPhoneDataLayout.widthHint = 55;
			} else {
				rnaPhoneDataLayout.widthHint = 20;
			}
			rnaPhone.setLayoutData(rnaPhoneDataLayout);
			rnaPhone.addKeyListener(new KeyListener() {
				
				// Checks the same two fields in the opposite order from the number listener: a bad
				// seconds value is reported first, then a number rejected by
				// isValidPreferredNumber, unless the number is empty.
				public void keyReleased(KeyEvent e) {
				    boolean preferredNumberIsValid = TelephonyCoreUtil.isValidPreferredNumber(phoneNumberText.getText());
				    displaySUTHelpLink(phoneNumberText.getText());
				    boolean validRna = isValidSeconds(rnaPhone.getText());
				    
				    String externalNumber = phoneNumberText.getText();
					String errMessage = null;
					boolean isValid = true;
					
					if( !validRna  ) {
						errMessage = SwtUtils.wrapLeftToRightEmbedding(
							NLS.bind(Messages.err_must_be_int, MIN_SECONDS, MAX_SECONDS));
						isValid = false;
					} else if (!preferredNumberIsValid && ! "".equals(externalNumber)) { //$NON-NLS-1$
						errMessage = Messages.number_incorrect_format;
						isValid = false;
					}
					
					page.setErrorMessage(errMessage);
					page.setValid(isValid);
				}
				
				public void keyPressed(KeyEvent e) {}
			});
			Link rnaLink = new Link(phoneGroup, SWT.NONE);
			rnaLink.setText(Messages.rna_link);
			rnaLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
			rnaLink.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Shows the no-answer explanation with the same MIN_SECONDS and MAX_SECONDS
					// bounds used by validation.
					MessageDialog.openWarning(
									null,
									Messages.adjust_ring_time,
									NLS.bind(Messages.ring_time_explanation, MIN_SECONDS, MAX_SECONDS ));
				}
			});
		}
		
		// Created only when third-party video is allowed; otherwise the field stays null, and
		// savePrefs and modeChange check for that before using it.
		if(ServiceProviderUtil.isThirdPartyVideoAllowed()) {
			_videoSupportCheckBox = new Button(phoneGroup, SWT.CHECK);
			_videoSupportCheckBox.setText(Messages.device_supports_video);
			GridData checkVideoData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
			_videoSupportCheckBox.setLayoutData(checkVideoData);
		}
		
		// Unsupported device message info
		_deviceNotSupportedComposite = new Composite(phoneGroup, SWT.NONE);
		FormLayout  formLayout = new FormLayout();
		_deviceNotSupportedComposite.setLayout(formLayout);
		GridData deviceNotSupportedCompositeLayout = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
		_deviceNotSupportedComposite.setLayoutData(deviceNotSupportedCompositeLayout);
		
		Label unsupportedImage = new Label(_deviceNotSupportedComposite, SWT.NONE);
		unsupportedImage.setImage(ImageCache.getImage(TelephonyUIPlugin.getDefault(),"images/Warning_12x12.png")); //$NON-NLS-1$
		// The icon sits 2 px from the top and the message is indented 16 px to clear it; the
		// read-only text sits 5 px below the message at the same indent.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 2);
		formData.left = new FormAttachment(0, 0);
		unsupportedImage.setLayoutData(formData);
		
		Label messageLabel = new Label(_deviceNotSupportedComposite, SWT.WRAP);
		messageLabel.setText(Messages.device_not_supported_by_service_providers);
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 16);
		messageLabel.setLayoutData(formData);

		_deviceNotSupportText = new Text(_deviceNotSupportedComposite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
		formData = new FormData();
		formData.top = new FormAttachment(messageLabel, 5);
		formData.left = new FormAttachment(0, 16);
		formData.width = 420;
		formData.height = 32;
		_deviceNotSupportText.setLayoutData(formData);
		
		_deviceNotSupportedComposite.setVisible(false);
		
		// Link to the Call Routing preference page, shown for numbers that SUT does not support
		if (CommunityAdapter.isSUTEnabled() && !WorkbenchAdapter.getInstance().isPreferencePageFiltered(PreferencesUtil.getCallRoutingPreferencePageId())) {
			sutHelpLink = new Link(phoneGroup, SWT.WRAP);
			GridData sutHelpLinkLayout = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
			sutHelpLinkLayout.widthHint = 512;
			sutHelpLink.setLayoutData(sutHelpLinkLayout);
			sutHelpLink.setText(Messages.device_not_supported_by_sut_message);
			sutHelpLink.setVisible(false);
			
			sutHelpLink.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Display.getDefault().asyncExec(
							new Runnable() {
								public void run() {
									// Redirect the user to the Call Routing preference page.
									IPreferencePageContainer c = getContainer();

									if (c instanceof PreferenceDialog) {
										Class cclass = c.getClass();

										try {
											Method setSelectedNode =
												cclass.getMethod("setCurrentPageId", PARMS_1_STRING); //$NON-NLS-1$

											if (setSelectedNode != null) {
												setSelectedNode.invoke(
														c,
														PreferencesUtil.getCallRoutingPreferencePageId());
											}
										} catch (Throwable ignored) {
										}
									}
								}
							});
				}
			});
		}

		// Edit New Computer section
		computerGroup = new Group(editComp, SWT.NONE);
		// Used in EDIT_MODE for computer endpoints, where only the no-answer seconds can be
		// changed.
		computerGroup.setText(SwtUtils.removeMnemonic(Messages.edit));
		GridData computerGroupLayout = new GridData(GridData.FILL_HORIZONTAL);
		computerGroup.setLayoutData(computerGroupLayout);

		GridLayout computerGroupLayoutData = new GridLayout(2, false);
		computerGroupLayoutData.marginHeight = 10;
		computerGroupLayoutData.marginWidth = 10;
		
		computerGroup.setLayout(computerGroupLayoutData);

		Label computerRnaLabel = new Label(computerGroup, SWT.WRAP);
		computerRnaLabel.setText(Messages.lbl_computer_rna);
		computerRnaLabel.setLayoutData(new GridData());
		
		rnaComputer = new Text(computerGroup, SWT.BORDER);
		rnaComputer.setText("30"); //$NON-NLS-1$
		rnaComputer.setTextLimit(3);
		GridData rnaComputerDataLayout = new GridData();
		if (SwtUtils.usingHighContrast()) {
			rnaComputerDataLayout.widthHint = 55;
		} else {
			rnaComputerDataLayout.widthHint = 20;
		}
		rnaComputer.setLayoutData(rnaComputerDataLayout);
		// Uses the same range check as the phone form, but only for this field, and clears the
		// error as soon as the value is valid.
		rnaComputer.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}
			
			public void keyReleased(KeyEvent e) {

				if (!isValidSeconds(rnaComputer.getText())) {
					page.setErrorMessage(SwtUtils.wrapLeftToRightEmbedding(
						NLS.bind(Messages.err_must_be_int, MIN_SECONDS, MAX_SECONDS)));
					page.setValid(false);
				} else {
					page.setErrorMessage(null);
					page.setValid(true);
				}
				
			}
		});
		
		// Register the accessibility of the numbers table.
		numbersTable.getAccessible().addAccessibleListener(
			    new AccessibleAdapter() {
					@Override
					public void getName(AccessibleEvent e) {
						// The tree as a whole is named after the group title; each row is named by
						// formatting its cells into a template that includes the seconds column
						// when it exists.
						if(e.childID == ACC.CHILDID_SELF) {
							String ret = Messages.saved_numbers;
							e.result = ret;
						}
						else {
							
							// Rows are looked up by accessibility child ID; a missing or disposed
							// row leaves e.result unset.
							TreeItem element = (TreeItem)Display.getCurrent().findWidget(numbersTable, e.childID);
							if ((element == null) || (element.isDisposed())) {
								return;
							}
							String resource = element.getText(0);
							String number = element.getText(1);
							String template = null;
							Object[] args = null;
							if (TelephonyUtil.isRnaSupported()) {
								template = Messages.preferred_number_desc_sut;
								args = new Object[] { resource,
										number, element.getText(2) };
							} else {
								template = Messages.preferred_number_desc;
								args = new Object[] { resource,
										number };
							}
							
							e.result = MessageFormat.format(template, args);
						}
					}
			
				});
		
		// Fills the rows, then applies current_mode, which applyData may already have set.
		updateTable();
		modeChange(current_mode);
		
		return mainComp;
	}
	
	@Override
	public void init(IWorkbench workbench) {
		// Removes the built-in Restore Defaults and Apply buttons; contributeButtons adds the
		// Apply button back.
		noDefaultAndApplyButton();
	}

	@Override
	public void performApply() {
		// Only a successful save reloads the lists, redraws the table and hides the edit area; the
		// call routing page is refreshed either way so it shows the current numbers.
		if (savePrefs()) {
			refreshEndpoints();
			updateTable();
			current_mode = DEFAULT_MODE;
			editComp.setVisible(false);
			btnRemove.setEnabled(false);
		}
		
		CallRoutingPreferencePage callRoutingPreferencePage = 
			PreferencesUtil.getCallRoutingPreferencePage();
		if (callRoutingPreferencePage != null) {
			callRoutingPreferencePage.refreshPage();
		}
	}

	@Override
	public boolean performCancel() {
		// No rollback is done: a removal made only in userEndpoints was never written to
		// EndpointManager.
		return true;
	}

	@Override
	public void performDefaults() {
		// When the user presses Reset, we just clear any partially filled-out fields.
		modeChange(DEFAULT_MODE);
	}

	@Override
	public boolean performOk() {
		// Returning false keeps the dialog open after savePrefs has shown its error.
		if (savePrefs())
			return true;

		return false;
	}

	/**
	 * Perform the removal of the currently selected contact. Nothing is removed if the
	 * selected item carries no endpoint.
	 */
	private void removeCurrentContact() {
		// Uses current_index, so a row must be selected; the Remove button is enabled only in
		// EDIT_MODE.
		TreeItem item = numbersTable.getItem(current_index);

		EndpointDescriptor descriptor = (EndpointDescriptor) item.getData(ENDPOINT_DATA_KEY);

		if (descriptor == null)
			return;

		userEndpoints.remove(descriptor);

		// Remove the contact information present in the item.
		updateTable();

		// Set focus to the table.
		numbersTable.setFocus();
	}

	/**
	 * Saves whichever edit form is visible, then persists all pending flags. It returns false
	 * after showing a dialog and moving focus to the bad field, and true otherwise, including when
	 * nothing was edited.
	 */
	private boolean savePrefs() {
		// add/edit the contact information, if valid.
		String label;
		String number;
		EndpointDescriptor descriptor = null;

		if (phoneGroup != null && phoneGroup.isVisible()) {
			label = _phoneTypeTextField.getText().trim();
			number = phoneNumberText.getText().trim();
			// The page is invalid, so the dialog shown depends on the cause: a bad seconds value
			// gives an error about the range, and anything else gives the number-format dialog.
			if (!isNumberValid) {
				if (TelephonyUtil.isRnaSupported() && !isValidSeconds(rnaPhone.getText())) {
					MessageDialog.openError(
						Display.getCurrent().getActiveShell(), 
						Messages.preferred_numbers,
						NLS.bind(Messages.err_must_be_int, MIN_SECONDS, MAX_SECONDS));
					rnaPhone.setFocus();
				} else {
					NumberFormatIncorrectDialog numberFormatIncorrectDialog = new NumberFormatIncorrectDialog(
							Display.getCurrent().getActiveShell());
					numberFormatIncorrectDialog.open();
					phoneNumberText.setFocus();
				}
				
				return false;
			}

			// A blank number is reported even though the key listeners treat empty text as valid.
			if (number.equals("")) { //$NON-NLS-1$
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.missing_information,
					Messages.must_nonempty);
				phoneNumberText.setFocus();
				
				return false;
			}
			
			// If we are saving anything other than a SIP URI, then a Telephony service
			// is needed.
			if (!TelephonyCoreUtil.isSipUri(number) && !CommunityAdapter.isTelephonyServiceAvailable()) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.error_saving_preferred_numbers,
						Messages.service_unavailable_unable_save);
				// Marking the page invalid also clears isNumberValid, so later saves take the
				// invalid-input branch above until a key listener sets the page valid again.
				setValid(false);

				return false;
			}
			
			if (current_mode == ADD_MODE) {
				// The label must be non-empty, must not be the example text, and must not match
				// the label of any listed endpoint after trimming; isLabelValid shows the warning
				// itself.
				if (!isLabelValid(label)) {
					_phoneTypeTextField.setFocus();
					return false;
				}
				descriptor = CallFactory.getInstance().createEndpointDescriptor();
				// The stored address is the converted URI, while the display value keeps the text
				// exactly as typed; only tel and H.323 addresses count as telephones.
				String address = getAddressUri(number);
				descriptor.setAddressUri(address);
				descriptor.setDisplayValue(number);
				descriptor.setLabel(label);
				boolean isTel = TelephonyCoreUtil.isTelUri(address) || TelephonyCoreUtil.isH323Uri(address);
				descriptor.setIsTelephone(isTel);
				descriptor.setIsUserDefined(true);
				if (_videoSupportCheckBox != null) {
					descriptor.setIsVideoDevice(_videoSupportCheckBox.getSelection());
				}
				
				// Seconds are stored only when the new address supports them.
				if (TelephonyUtil.isRnaSupported(descriptor.getAddressUri()))
					descriptor.setNoAnswerSeconds(new Integer(rnaPhone.getText()).intValue());
				userEndpoints.add(descriptor);
				// The new descriptor goes into the local list now and is handed to EndpointManager
				// further down, in the endpointAdded branch.
				endpointAdded = true;
			} else if (current_mode == EDIT_MODE) {
				// The descriptor was attached to editComp by modeChange when the row was selected.
				EndpointDescriptor cr = (EndpointDescriptor) (editComp.getData(ENDPOINT_DATA_KEY));

				if (cr != null) {
				   //edit the item already in the endpoint list
					String oldLabel = cr.getLabel();
					String oldNumber = cr.getDisplayValue();
					// The label is checked for uniqueness only when it changed, so keeping the old
					// label does not clash with the endpoint's own entry.
					if ((label == null && oldLabel != null) ||
						(label != null && !label.equals(oldLabel))) {
						if (!isLabelValid(label)) { 
							_phoneTypeTextField.setFocus();
							return false;
						}
						EndpointManager.updateEndpointLabel(cr, label);
						endpointChanged = true;
					}
					if ((number == null && oldNumber != null) ||
						(number != null && !number.equals(oldNumber))) {
						EndpointManager.updateEndpointNumber(cr, number);
						// A changed number clears the isNonSutEndpoint flag on the endpoint.
						if( ((EndpointDescriptorInternal)cr).isNonSutEndpoint() ) {
							((EndpointDescriptorInternal)cr).setIsNonSutEndpoint(false);
						}
						endpointChanged = true;
					}
					if (TelephonyUtil.isRnaSupported(cr.getAddressUri())) {
  					   // The text is parsed without its own range check; validity was already
  					   // confirmed through isNumberValid.
  					   int newRna = new Integer(rnaPhone.getText()).intValue();
						if (newRna != cr.getNoAnswerSeconds()) {
							cr.setNoAnswerSeconds(newRna);
		    				endpointChanged = true;
						}
					}
					if(_videoSupportCheckBox != null && cr.isVideoDevice() != _videoSupportCheckBox.getSelection()) {
						cr.setIsVideoDevice(_videoSupportCheckBox.getSelection());
						endpointChanged = true;
					}
				}
			}
			
			if ((endpointAdded || endpointChanged)) {
				if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE,
					NLS.bind(LogMessages.preferred_number_is_saved, label, number));
			}
		} else if (computerGroup != null && computerGroup.isVisible()) {
			EndpointDescriptor cr = (EndpointDescriptor) (editComp.getData(ENDPOINT_DATA_KEY));
			if (TelephonyUtil.isRnaSupported()) {
				if (!isValidSeconds(rnaComputer.getText())) {
					MessageDialog.openError(
						Display.getCurrent().getActiveShell(),
						Messages.preferred_numbers,
						NLS.bind(Messages.err_must_be_int, MIN_SECONDS, MAX_SECONDS));
					rnaComputer.setFocus();
					return false;
				}
				
				int newRna = new Integer(rnaComputer.getText()).intValue();
				if (newRna != cr.getNoAnswerSeconds()) {
					cr.setNoAnswerSeconds(newRna);
					endpointChanged = true;
				}

			}
		}

		if ((endpointAdded || endpointChanged || endpointRemoved)) {
			if (endpointAdded)
				EndpointManager.addEndpoint(descriptor);

			if (endpointRemoved) {
				// Any user-defined endpoint still in EndpointManager but gone from userEndpoints
				// is removed by key, which applies every removal made since the last save.
				List<EndpointDescriptor> remainingEndpoints = (List<EndpointDescriptor>) EndpointManager.getEndpoints();
				Iterator<EndpointDescriptor> iter = remainingEndpoints.iterator();
				
				while (iter.hasNext()) {
					EndpointDescriptor cr = iter.next();
					if (cr.isUserDefined() && ( !userEndpoints.contains(cr)) ) {
						EndpointManager.removeEndpoint(cr.getKey());
					}
				}
			}
			
			// After persisting, the flags are reset so the next save does nothing unless something
			// new changed, and listeners are told through the preferred-number-list event.
			EndpointManager.saveSettings(true, 0);
			
			TelephonyUtil.updatePreferredDeviceControl();
			endpointAdded = false;
			endpointChanged = false;
			endpointRemoved = false;
		    MessageEvent evt = new MessageEvent(MessageEventConstants.ImVoicePreferredNumberListRequest);
		    MessageProcessor.getInstance().postMessageEvent(evt);
		}

		return true;
	}

	/**
	 * Update the contact information table.
	 */
	public void updateTable() {

		// Rebuilds every row. idx advances only when a row is created, so ROW_INDEX always equals
		// the row's position; e.g. user list [A, voicemail, B] gives A index 0 and B index 1.
		numbersTable.removeAll();

		int idx = 0;
		Iterator<EndpointDescriptor> iter = userEndpoints.iterator();
		
		while (iter.hasNext()) {
			TreeItem item = createTableItem(iter.next(), idx);

			if (item != null)
				idx++;
		}

		iter = systemEndpoints.iterator();
		while (iter.hasNext()) {
			TreeItem item = createTableItem(iter.next(), idx);

			if (item != null)
				idx++;
		}	
	}

	/**
	 * <p>
	 * Create a table item for the table.
	 * </p>
	 * 
	 * @param descriptor
	 *            the endpoint to show in the row.
	 */
	private TreeItem createTableItem(EndpointDescriptor descriptor, int idx) {
		// Returns null, adding no row, for an endpoint with neither label nor number and for
		// voicemail devices.
		String label = descriptor.getLabel();
		String number = descriptor.getDisplayValue();

		if ((label == null && number == null) || descriptor.isVoicemailDevice()) {
			return null; // omit empty entries and voicemail devices from the table
		}
		
		String displayNumber;
		
		// In a bidirectional UI, a phone number gets a left-to-right mark prefix so its digits
		// keep left-to-right order.
		if (TelephonyUtil.isPhoneNumber(number) && SwtUtils.isRunningBidiUI() ) {
			displayNumber = "\u200E" + number;
		} else {
			displayNumber = number;
		}
		
		TreeItem item = new TreeItem(numbersTable, SWT.NONE);
		item.setText(0, ((label == null) ? "" : label)); //$NON-NLS-1$
		item.setText(1, ((displayNumber == null) ? "" : displayNumber)); //$NON-NLS-1$
		item.setData(ENDPOINT_DATA_KEY, descriptor);
		item.setData(ROW_INDEX, Integer.valueOf(idx));
		
		if (TelephonyUtil.isRnaSupported()) {
			item.setText(2, Integer.valueOf(descriptor.getNoAnswerSeconds()).toString());
		}
		
		// When the feature is enabled, a non-tel address shows the not-applicable text in the
		// third column in place of the seconds.
		if (CommunityAdapter.isSUTEnabled()) {
			// Label preferred numbers that don't have a tel uri as Not Applicable.
			if (!TelephonyCoreUtil.isTelUri(descriptor.getAddressUri())) {
				item.setText(2, Messages.not_applicable);
			} 
		}
		
		// The warning icon marks user telephones (not computers) flagged isNonSutEndpoint whose
		// address is a tel URI.
		if (CommunityAdapter.isSUTEnabled() && ((EndpointDescriptorInternal)descriptor).isNonSutEndpoint() && (descriptor.isTelephone()) && (!descriptor.isComputer())) {	
			if (TelephonyCoreUtil.isTelUri(descriptor.getAddressUri())) {
				item.setImage(ImageCache.getImage(TelephonyUIPlugin.getDefault(),"images/Warning_12x12.png")); //$NON-NLS-1$
			}
		}

		return item;
	}

	private String getAddressUri(String phoneNumber) {
		return TelephonyCoreUtil.convertPhoneNumberToAddressUri(phoneNumber);
	}

	private boolean isValidSeconds(String templateString){
		boolean result = false;
		
		// NFKC normalization turns full-width digits into ASCII, so "１５" is accepted as 15; "0",
		// "26" and "" fail the digits-and-range test.
		String s = Normalizer.normalize(templateString,Normalizer.NFKC );
		if (s.matches("\\d+") && new Integer(s) >= MIN_SECONDS && //$NON-NLS-1$
				new Integer(s) <=MAX_SECONDS ) { 
			result = true;
		}
		return result;
	}

	
	/**
	 * Sets the mode the page opens in. Valid values are "ADD_MODE" and "EDIT_MODE";
	 * anything else selects the default mode.
	 */
	@Override
	public void applyData(Object data) {
		// Compares data.toString() with the mode names, so any other value selects DEFAULT_MODE;
		// the mode takes effect at the next modeChange(current_mode).
		if (data.toString().equals("ADD_MODE")) { //$NON-NLS-1$
			current_mode = ADD_MODE;
		} else if (data.toString().equals("EDIT_MODE")) { //$NON-NLS-1$
			current_mode = EDIT_MODE;
		} else {
			current_mode = DEFAULT_MODE;
		}		
	}
	
	/**
	 * Changes between different states of the preference page.
	 * @param mode DEFAULT_MODE, ADD_MODE, and EDIT_MODE are all valid
	 */
	private void modeChange(int mode) {
		// Each case resets the page's error and validity before showing the form, so a stale error
		// from the previous mode is not kept.
		current_mode = mode;
		switch (current_mode) {
		case ADD_MODE:
			
			page.setErrorMessage(null);
			page.setValid(true);
			
			numbersTable.deselectAll();
			current_index = -1;
			
			// set greyed out text as we are going to have a example of phone type
			Color greyColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
			_phoneTypeTextField.setForeground(greyColor);
			_isPhoneExample = true;
			_phoneTypeTextField.setText(Messages.example_phone_type);
			
			phoneNumberText.setText(""); //$NON-NLS-1$
			phoneNumberText.setEnabled(true);
			
			// The phone form is put on top and laid out before being shown, so its title and
			// fields are current when it appears.
			stackLayout.topControl = phoneGroup;
			phoneGroup.setText(Messages.new_phone_number);
			editComp.layout();
			editComp.setVisible(true);
			btnRemove.setEnabled(false);
			
			displaySUTHelpLink(false);
			
			if (TelephonyUtil.isRnaSupported()) {
				
				rnaPhone.setText(String.valueOf(TelephonyCoreUtil.getDefaultRingNoAnswerSeconds()));
			}
			if(_videoSupportCheckBox != null) {
				_videoSupportCheckBox.setSelection(false);
			}
			
			_deviceNotSupportedComposite.setVisible(false);
			_deviceNotSupportText.setText(""); //$NON-NLS-1$
			
			break;

		case EDIT_MODE:
			// Reads the descriptor from the selected row; a row without one hides the edit area
			// and leaves the mode unchanged.
			TreeItem item = numbersTable.getItem(current_index);
			
			EndpointDescriptor descriptor = (EndpointDescriptor)item.getData(ENDPOINT_DATA_KEY); 

			if (descriptor == null) {
				editComp.setVisible(false);				
				btnRemove.setEnabled(false);
				return;
			}
			
			current_mode = EDIT_MODE; // change mode to EDIT_MODE, if it's not already
			page.setErrorMessage(null);
			page.setValid(true);
			
			String name = item.getText(0);

			// show the existing name in the normal text color
			Color foregroundColor = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			_phoneTypeTextField.setForeground(foregroundColor);
			_phoneTypeTextField.setText(name);
			_isPhoneExample = false;
			phoneNumberText.setText((descriptor.getDisplayValue() == null) ? "" : descriptor.getDisplayValue()); //$NON-NLS-1$
			phoneNumberText.setEnabled(CommunityAdapter.isAllowPreferredNumberChanges());

			phoneGroup.setText(Messages.edit_number);
			
			if (TelephonyUtil.isRnaSupported()) {
				// Without no-answer support, system endpoints have nothing to edit, so the edit
				// area is shown only for user-defined ones.
				editComp.setVisible(true);
			} else {
				editComp.setVisible(descriptor.isUserDefined());
			}			
			stackLayout.topControl = phoneGroup;

			if (TelephonyUtil.isRnaSupported()) {
				
				// User phones keep the row's seconds; system phones also keep them but their
				// number is locked; computers switch the stack to computerGroup with their stored
				// seconds.
				if (descriptor.isUserDefined() && !descriptor.isComputer()) {
					
					rnaPhone.setText(item.getText(2));
				} else if (!descriptor.isUserDefined() && !descriptor.isComputer()) {
					
					rnaPhone.setText(item.getText(2));
					phoneNumberText.setEnabled(false);
					
				} else if (descriptor.isComputer()) {
					
					rnaComputer.setText(String.valueOf(descriptor.getNoAnswerSeconds()));
					stackLayout.topControl = computerGroup;
					
				}
			}
			
			if(_videoSupportCheckBox != null) {
				_videoSupportCheckBox.setSelection(descriptor.isVideoDevice());
			}

			_deviceNotSupportedComposite.setVisible(false);
			_deviceNotSupportText.setText(""); //$NON-NLS-1$
			
			// Endpoints flagged isNonSutEndpoint show the not-supported notice, filled in only
			// when the platform check passes.
			if( ((EndpointDescriptorInternal)descriptor).isNonSutEndpoint() ) {
				
				if (PlatformUtil.isSutEnabled()) {
					_deviceNotSupportedComposite.setVisible(true);
					_deviceNotSupportText.setText("Sametime Unified Telephony"); //$NON-NLS-1$
				}
			}
			
			displaySUTHelpLink(descriptor);
			
			
			editComp.layout();

			// Stores the descriptor for savePrefs; Remove is offered only for user-defined
			// endpoints.
			editComp.setData(ENDPOINT_DATA_KEY, descriptor);
			btnRemove.setEnabled(descriptor.isUserDefined());

			break;
		
		// Default mode clears the selection and hides the edit area, so the next save finds no
		// visible group and only persists pending flags.
		default:
			page.setErrorMessage(null);
			page.setValid(true);
			numbersTable.deselectAll();
			current_index = -1;
			editComp.setVisible(false);
			btnRemove.setEnabled(false);
		}

	}
	
	
	/**
	 * Rebuilds both lists from EndpointManager. User-defined endpoints are dropped when the policy
	 * forbids changes, and the A/V computer is dropped when voice chat or internal A/V is
	 * unavailable.
	 */
	public void refreshEndpoints() {
		userEndpoints.clear();
		systemEndpoints.clear();
		
		for (EndpointDescriptor endpoint : EndpointManager.getEndpointsToDisplay()) {
			// Filter out preferred numbers when the policy says we shouldn't allow them
			// to be edited/added.
			if (!CommunityAdapter.isAllowPreferredNumberChanges() && endpoint.isUserDefined()) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(
						"PreferredNumbersPreferencePage.refreshEndpoints: " + //$NON-NLS-1$
						"filtering user-defined endpoint " + endpoint.getDisplayValue() + //$NON-NLS-1$
						" because the allow preferred number changes policy is disabled"); //$NON-NLS-1$
				}
				continue;
			}

			// Filter out the Sametime A/V Computer if there is no voice chat service available
			if (endpoint.isSametimeAvComputer() && (!CommunityAdapter.isAllowVoiceChat() || !ServiceProviderUtil.isInternalAVAvailable())) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("PreferredNumbersPreferencePage.refreshEndpoints: " + //$NON-NLS-1$
					"filtering Sametime A/V Computer because voice chat is not available"); //$NON-NLS-1$
				}
			} else {
				if (endpoint.isUserDefined()) {
					userEndpoints.add(endpoint);
				} else {
					systemEndpoints.add(endpoint);
				}
			}

		}
	}
	
	/**
	 * The empty-label and duplicate-label checks each show their own warning, so the callers only
	 * move focus.
	 */
	private boolean isLabelValid(String label) {

		if (label == null || label.trim().equals("") || label.equals(Messages.example_phone_type)) { //$NON-NLS-1$
			displayEmptyLabelDialog();
			return false;
		}

		// The user list is searched first, and the && stops at the first match, so at most one
		// duplicate warning appears.
		return (!isLabelUsed(label, userEndpoints) && !isLabelUsed(label, systemEndpoints));
	}

	private boolean isLabelUsed(String label, List endpoints) {
		String trimmed = label.trim();
		
		for( Iterator i = endpoints.iterator(); i.hasNext(); ) {
			String endpointLabel = ( (EndpointDescriptor) i.next() ).getLabel();
			
			// Labels are compared after trimming both sides and are case-sensitive; endpoints
			// without a label never match.
			if( (endpointLabel != null) && ( trimmed.equals( endpointLabel.trim() ) ) ) {
				displayDuplicateLabelDialog( trimmed );
				return true;
			}
		}
		
		return false;
	}
	
	public void displayEmptyLabelDialog(){
		
		//format message
		String title = Errors.insufficient_information;
		String message = Errors.please_enter_phone_name;

		//open dialog
		MessageDialog.openWarning(Display.getCurrent().getActiveShell(), title, message);
	}
	
	public void displayDuplicateLabelDialog(String label) {
		// format message
		String title = Errors.unique_name_required;
		String message = NLS.bind(
			Errors.name_already_used_please_enter_phone_name, label);

		// open dialog
		MessageDialog.openWarning(Display.getCurrent().getActiveShell(), title, message);
		
	}
	
	public boolean getIsPhoneTypeExample(){
		return _isPhoneExample;
	}
	
	@Override
	public void setValid(boolean valid) {
		// Keeps isNumberValid in step with the page's validity, so savePrefs knows the last
		// validation failed.
		super.setValid(valid);
		isNumberValid = valid;
	}

	/**
	 * When true, shows the help link and disables the seconds field, first resetting an invalid
	 * value to the default so the disabled field never holds a value isValidSeconds rejects.
	 */
	private final void displaySUTHelpLink(boolean isPhoneNumber) {
		
		if (CommunityAdapter.isSUTEnabled() && (sutHelpLink != null )) {
			sutHelpLink.setVisible(isPhoneNumber);
		}
		
		if (rnaPhone != null) {
			if( isPhoneNumber && !(isValidSeconds(rnaPhone.getText()))) {
				rnaPhone.setText(String.valueOf(TelephonyCoreUtil.getDefaultRingNoAnswerSeconds()));
			}
			rnaPhone.setEnabled(!isPhoneNumber);
		}
	}
	
	private final void displaySUTHelpLink(String number) {
		if (number != null) {
			// True only when the feature is on and the text is non-empty, not a tel URI and not
			// made of valid phone characters; null text leaves everything unchanged.
			boolean isPhoneNumber = CommunityAdapter.isSUTEnabled() && !"".equals(number) && 
			!TelephonyCoreUtil.isTelUri(number) && !TelephonyCoreUtil.containsValidPhoneCharacters(number);
			displaySUTHelpLink(isPhoneNumber);
		}
	}
	
	private final void displaySUTHelpLink(EndpointDescriptor endpoint) {
		if (endpoint != null && endpoint.getAddressUri() != null) {
			// For a stored endpoint, any non-tel address shows the link when the feature is on; a
			// null endpoint or address leaves everything unchanged.
			boolean isPhoneNumber = CommunityAdapter.isSUTEnabled() &&
					!TelephonyCoreUtil.isTelUri(endpoint.getAddressUri());
			displaySUTHelpLink(isPhoneNumber);
		}
	}
	
	@Override
	public void dispose() {
		// Clears the registration made in the constructor so PreferencesUtil no longer returns a
		// disposed page.
		PreferencesUtil.setPreferredNumbersPreferencePage(null);
		super.dispose();
	}
}
