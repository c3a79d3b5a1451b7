package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class DlgAlertMeWhen extends Dialog {
	private Button btnApply;
	private Button btnApplyEnabled;
	private Button btnRestore;
	private Label lblTblPrompt;
	private TableViewer tableViewerCR = null;
	private Button chkPeopleActive;
	private Text txtPeopleActive;
	private Label lblPeoplePrompt;
	private Button chkNotRead;
	private Text txtUnreadLines;
	private Label lblLinesPrompt;
	private Button chkKeywords;
	private Label lblKeywords;
	private Text txtKeywords;
	private Button chkSound;
	private Text txtSoundFile;
	private Button btnBrowse;
	private Button chkAlertAlways;
	private PCItemChat itsPC = null;
	private ArrayList itemAlerts = null;
	private boolean itsInitialized = false;

	public DlgAlertMeWhen(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void selectChat(PCItemChat chat) {
		itsPC = chat;
	}

	protected void configureShell(org.eclipse.swt.widgets.Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ChatActivityAlerts);
	}

	// copies each chat's stored alert, or creates a new one if none is stored
	private void createItemAlertObjects(Object[] chats) {
		PersistentChatAlert curAlert = null;
		PersistentChatAlert dupAlert;
		PCItemChat curPCItemChat;
		PersistentChatAlertMgr dupAlertMgr;

		if (chats == null || chats.length <= 0)
			return;
		if (itemAlerts == null) {
			itemAlerts = new ArrayList();
		}
		dupAlertMgr = ExtPersistentChatPlugin.getDefault().getAlertMgr();
		for (int i = 0; i < chats.length; i++) {
			curPCItemChat = (PCItemChat) chats[i];
			curAlert = dupAlertMgr.findAlert(curPCItemChat.getId());
			if (curAlert == null) {
				dupAlert = new PersistentChatAlert();
				dupAlert.setPersistentChatId(curPCItemChat.getId());
			} else {
				dupAlert = new PersistentChatAlert(curAlert);
			}
			itemAlerts.add(dupAlert);
		}
	}

	protected Control createDialogArea(Composite parent) {
		boolean loggedIn;
		Object[] pcs;
		PersistentChatTree treedata;

		loggedIn = false;

		if (ExtPersistentChatPlugin.isLoggedIn()) {
			treedata = ExtPersistentChatPlugin.getDefault().getData();
			if (treedata != null) {
				pcs = treedata.getListElements();
				if (pcs != null && pcs.length > 0) {
					loggedIn = true;
					createItemAlertObjects(pcs);
				}
			}
		}

		Composite composite = new Composite(parent, SWT.NONE);
		Composite cntParent = null;
		Label lblNotLoggedIn = null;

		if (loggedIn) {
			cntParent = createChatRoomsPage(composite);
		} else {
			lblNotLoggedIn = new Label(composite, SWT.WRAP);
			lblNotLoggedIn.setText(Messages.OnlyAlertsMyList);
		}

		Label lblPreferenceNote = new Label(composite, SWT.NONE);
		lblPreferenceNote.setText(Messages.PreferenceNote);

		btnApply = new Button(composite, SWT.PUSH);
		btnApply.setText(Messages.Apply);
		btnApply.setEnabled(false);
		btnApply.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyPressed();
			}
		});

		btnApplyEnabled = new Button(composite, SWT.PUSH);
		btnApplyEnabled.setText(Messages.ApplyAllEnabledChats);
		btnApplyEnabled.setEnabled(false);
		btnApplyEnabled.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyEnabledPressed();
			}
		});

		btnRestore = new Button(composite, SWT.PUSH);
		btnRestore.setText(Messages.RestoreDefaults);
		btnRestore.setEnabled(true);
		btnRestore.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				restorePressed();
			}
		});
		FormLayout frmlayout = new FormLayout();
		frmlayout.marginWidth = 8;
		frmlayout.marginHeight = 8;
		composite.setLayout(frmlayout);

		GridData gdatacomp = new GridData();
		gdatacomp.horizontalAlignment = SWT.FILL;
		gdatacomp.verticalAlignment = GridData.FILL;
		gdatacomp.grabExcessVerticalSpace = true;
		gdatacomp.grabExcessHorizontalSpace = true;
		composite.setLayoutData(gdatacomp);

		if (cntParent != null) {
			FormData frmCntParent = new FormData();
			frmCntParent.left = new FormAttachment(0, 0);
			frmCntParent.right = new FormAttachment(100, 0);
			frmCntParent.top = new FormAttachment(0, 0);
			cntParent.setLayoutData(frmCntParent);
		} else {
			FormData frmNotLoggedIn = new FormData();
			frmNotLoggedIn.left = new FormAttachment(0, 0);
			frmNotLoggedIn.right = new FormAttachment(100, 0);
			frmNotLoggedIn.top = new FormAttachment(0, 0);
			frmNotLoggedIn.width = 200;
			lblNotLoggedIn.setLayoutData(frmNotLoggedIn);
		}
		FormData frmLabel1 = new FormData();
		frmLabel1.left = new FormAttachment(0, 0);
		if (cntParent != null)
			frmLabel1.top = new FormAttachment(cntParent, 10);
		else
			frmLabel1.top = new FormAttachment(lblNotLoggedIn, 10);
		lblPreferenceNote.setLayoutData(frmLabel1);

		if (cntParent != null) {
			FormData frmRestore = new FormData();
			frmRestore.right = new FormAttachment(100, 0);
			frmRestore.top = new FormAttachment(lblPreferenceNote, 10);
			btnRestore.setLayoutData(frmRestore);

			FormData frmApplyEnabled = new FormData();
			frmApplyEnabled.right = new FormAttachment(btnRestore, -5);
			frmApplyEnabled.top = new FormAttachment(lblPreferenceNote, 10);
			btnApplyEnabled.setLayoutData(frmApplyEnabled);

			FormData frmApply = new FormData();
			frmApply.right = new FormAttachment(btnApplyEnabled, -5);
			frmApply.top = new FormAttachment(lblPreferenceNote, 10);
			btnApply.setLayoutData(frmApply);
		} else {
			btnRestore.setVisible(false);
			btnApply.setVisible(false);
			btnApplyEnabled.setVisible(false);
		}

		itsInitialized = true;
		return composite;
	}

	protected void okPressed() {
		applyPressed();
		super.okPressed();
	}

	private void applyPressed() {
		PersistentChatAlert curAlert;
		List enabledAlerts = new ArrayList();
		List disabledAlerts = new ArrayList();
		int i;

		if (itemAlerts != null) {
			// split the alerts into enabled and disabled lists
			for (i = 0; i < itemAlerts.size(); i++) {
				curAlert = (PersistentChatAlert) itemAlerts.get(i);

				if (curAlert.isEnabled()) {
					enabledAlerts.add(curAlert);
				} else {
					if (ExtPersistentChatPlugin.getDefault().getAlertMgr().isDefaultAlertsEnabled())
						disabledAlerts.add(curAlert);
				}
			}

			ExtPersistentChatPlugin.getDefault().getAlertMgr().setAlerts(enabledAlerts);
			ExtPersistentChatPlugin.getDefault().getAlertMgr().saveAlerts(false);

			if (ExtPersistentChatPlugin.getDefault().getAlertMgr().isDefaultAlertsEnabled()) {
				ExtPersistentChatPlugin.getDefault().getAlertMgr().setDisabledAlerts(disabledAlerts);
				ExtPersistentChatPlugin.getDefault().getAlertMgr().saveAlerts(true);
			}

			// refresh the tree data from the server when there were changes
			if (btnApply.isEnabled()) {
				ExtPersistentChatPlugin.getDefault().getData().getTreeDataFromServer(false);
			}

		}

		btnApply.setEnabled(false);
		btnApplyEnabled.setEnabled(false);
		btnRestore.setEnabled(true);
	}

	private void applyEnabledPressed() {
		// need to get values from the selected PCA and store them in all the enabled chatrooms that we have
		int i;
		PersistentChatAlert tmpAlert, selAlert;

		selAlert = getSelectedPCA(tableViewerCR);

		for (i = 0; i < itemAlerts.size(); i++) {
			tmpAlert = (PersistentChatAlert) itemAlerts.get(i);
			if (selAlert != tmpAlert) {
				if (tmpAlert.isEnabled()) {
					tmpAlert.copyPrimData(selAlert);
				}
			}
		}

		setApplyRestoreEnablement();

		// apply right away if anything changed
		if (btnApply.isEnabled())
			applyPressed();
	}

	private void restorePressed() {
		ArrayList curPCs;
		PersistentChatAlert selAlert;

		if (itemAlerts != null) {
			curPCs = new ArrayList();

			if (tableViewerCR != null) {
				TableItem[] items = tableViewerCR.getTable().getItems();
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						curPCs.add(items[i].getData());
					}
				}
			}

			itemAlerts = null;
			createItemAlertObjects(curPCs.toArray());

			if (tableViewerCR != null) {
				setTableChecks(tableViewerCR);
				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setAlertPeopleActive(0);
					selAlert.setIsAlertPeopleActive(false);
					selAlert.setAlertUnreadLines(0);
					selAlert.setIsAlertUnreadLines(false);
					selAlert.setIsAlertKeywords(false);
					selAlert.setAlertKeywords("");
					selAlert.setIsAlertEveryLine(false);
					selAlert.setIsAlertSoundFile(false);
					setChatRoomFieldValues(selAlert);
					setChatRoomFieldsEnablement();
				} else {
					setChatRoomFieldsEnablement();
				}
			}
		}
		btnApply.setEnabled(false);
		btnApplyEnabled.setEnabled(false);
		btnRestore.setEnabled(true);
	}

	private PersistentChatAlert getSelectedPCA(TableViewer viewer) {
		PersistentChatAlert curAlert = null;
		TableItem[] items;

		items = viewer.getTable().getSelection();
		if (items != null && items.length > 0 && items[0].getData() instanceof PCItemChat) {
			curAlert = getPCAFromPC((PCItemChat) items[0].getData());
		}
		return curAlert;
	}

	private PersistentChatAlert getPCAFromPC(PCItemChat chat) {
		// returns PCA that corresponds to the chat or null if none found

		PersistentChatAlert curAlert = null;
		PersistentChatAlert itemAlert;
		int i;

		if (itemAlerts == null || chat == null)
			return curAlert;

		for (i = 0; i < itemAlerts.size(); i++) {
			itemAlert = (PersistentChatAlert) itemAlerts.get(i);
			if (chat.getId().equals(itemAlert.getPersistentChatId())) {
				curAlert = itemAlert;
				break;
			}
		}
		return curAlert;
	}

	private void setApplyRestoreEnablement() {
		// need to enable the apply button if we had changes
		// in the case of alerts from list, need to work out if the alertmgr has any
		// alerts that are different than the current itemAlerts
		// need to enable the apply enabled button if the selected one and at least one other are enabled

		boolean foundDiff = false;
		PersistentChatAlert curAlert, tmpAlert;
		int i, j;
		Object[] alList;
		PersistentChatAlert selAlert;
		boolean multSelected = false;

		if (!itsInitialized)
			return;

		if (itemAlerts != null) {
			int xcount = 0;
			int ycount = 0;
			alList = ExtPersistentChatPlugin.getDefault().getAlertMgr().getAlerts();
			if (alList != null) {
				for (i = 0; i < alList.length; i++) {
					curAlert = (PersistentChatAlert) alList[i];
					for (j = 0; j < itemAlerts.size(); j++) {
						tmpAlert = (PersistentChatAlert) itemAlerts.get(j);
						if (curAlert.getPersistentChatId().equals(tmpAlert.getPersistentChatId())) {
							if (!curAlert.equals(tmpAlert)) {
								foundDiff = true;
								curAlert.equals(tmpAlert);
							}
							break;
						}
					}
					if (foundDiff)
						break;
				}
				xcount = alList.length;
			}
			// getting selected one to enable applyenabled
			selAlert = getSelectedPCA(tableViewerCR);
			if (selAlert != null && selAlert.isEnabled()) {
				int xtmpcount = 0;
				for (j = 0; j < itemAlerts.size(); j++) {
					tmpAlert = (PersistentChatAlert) itemAlerts.get(j);
					if (tmpAlert.isEnabled())
						xtmpcount++;
					if (xtmpcount > 1)
						break;
				}
				if (xtmpcount > 1)
					multSelected = true;
			}

			if (!foundDiff) {
				for (j = 0; j < itemAlerts.size(); j++) {
					tmpAlert = (PersistentChatAlert) itemAlerts.get(j);
					if (tmpAlert.isEnabled())
						ycount++;
				}
				if (xcount != ycount)
					foundDiff = true;
			}

		}
		btnApply.setEnabled(foundDiff);
		btnApplyEnabled.setEnabled(multSelected);
	}

	private void setTableChecks(TableViewer viewer) {
		PersistentChatAlert selAlert;
		PCItemChat itsChat;

		TableItem[] items = viewer.getTable().getItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].getData() instanceof PCItemChat) {
					itsChat = (PCItemChat) items[i].getData();
					selAlert = getPCAFromPC(itsChat);
					if (selAlert != null) {
						items[i].setChecked(selAlert.isEnabled());
					}
				}
			}
		}
	}

	private TableViewer createAlertsTable(Composite parent, boolean listMode) {
		// setup the table viewer that has the chatrooms in it

		final TableViewer tableViewer = new TableViewer(parent, SWT.CHECK | SWT.FULL_SELECTION
				| SWT.BORDER);
		tableViewer.setUseHashlookup(true);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.setContentProvider(new TabStructuredChatTableContentProvider());

		TableColumn col1 = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		String col1Name = Messages.ColEnabled;
		col1.setText(col1Name);
		TableColumn col2 = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		col2.setText(Messages.ColName);

		GC fontGC = new GC(tableViewer.getTable());
		fontGC.setFont(tableViewer.getTable().getFont());
		col1.setWidth(fontGC.textExtent(col1Name).x + 25);
		fontGC.dispose();

		tableViewer.getTable().addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				int avail = tableViewer.getTable().getClientArea().width - col1.getWidth();
				if (avail < 40)
					avail = 150;
				col2.setWidth(avail);
			}
		});

		tableViewer.setLabelProvider(new DlgAlertMeWhenTableLabelProvider());

		tableViewer.setInput(ExtPersistentChatPlugin.getDefault().getData());
		setTableChecks(tableViewer);

		return tableViewer;
	}

	private void setChatRoomFieldsEnablement() {
		TableItem[] items;
		boolean isChecked = false;

		items = tableViewerCR.getTable().getSelection();
		if (items != null && items.length > 0) {
			isChecked = items[0].getChecked();
		}

		chkPeopleActive.setEnabled(isChecked);
		txtPeopleActive.setEnabled(isChecked && chkPeopleActive.getSelection());
		lblPeoplePrompt.setEnabled(isChecked && chkPeopleActive.getSelection());
		chkNotRead.setEnabled(isChecked);
		txtUnreadLines.setEnabled(isChecked && chkNotRead.getSelection());
		lblLinesPrompt.setEnabled(isChecked && chkNotRead.getSelection());
		chkKeywords.setEnabled(isChecked);
		txtKeywords.setEnabled(isChecked && chkKeywords.getSelection());
		lblKeywords.setEnabled(isChecked && chkKeywords.getSelection());
		chkAlertAlways.setEnabled(isChecked);
		chkSound.setEnabled(isChecked);
		txtSoundFile.setEnabled(isChecked && chkSound.getSelection());
		btnBrowse.setEnabled(isChecked && chkSound.getSelection());
	}

	// set the field values to the ones from alert
	private void setChatRoomFieldValues(PersistentChatAlert alert) {

		chkPeopleActive.setSelection(alert.isAlertPeopleActive());
		if (alert.getAlertPeopleActive() > 0) {
			txtPeopleActive.setText(Integer.toString(alert.getAlertPeopleActive()));
		} else {
			txtPeopleActive.setText("0");
		}

		chkNotRead.setSelection(alert.isAlertUnreadLines());
		if (alert.getAlertUnreadLines() > 0) {
			txtUnreadLines.setText(Integer.toString(alert.getAlertUnreadLines()));
		} else {
			txtUnreadLines.setText("0");
		}

		chkAlertAlways.setSelection(alert.isAlertEveryLine());

		chkKeywords.setSelection(alert.isAlertKeywords());
		if (alert.getAlertKeywords() != null) {
			txtKeywords.setText(alert.getAlertKeywords());
		} else {
			txtKeywords.setText("");
		}

		chkSound.setSelection(alert.isAlertSoundFile());
		if (alert.getAlertSoundFile() != null) {
			txtSoundFile.setText(alert.getAlertSoundFile());
		} else {
			txtSoundFile.setText(ExtPersistentChatPlugin.getDefault().getPluginPreferences().getString(
					"pref_alertmewhen_soundfile"));
		}
	}

	private Composite createChatRoomsPage(Composite parent) {

		Composite curPage;
		Group grpSelChat;

		curPage = new Composite(parent, SWT.NONE);

		// create controls
		lblTblPrompt = new Label(curPage, SWT.NONE);
		lblTblPrompt.setText(Messages.PrmptSelectChatRoom);
		tableViewerCR = createAlertsTable(curPage, false);
		grpSelChat = new Group(curPage, SWT.NONE);
		chkPeopleActive = new Button(grpSelChat, SWT.CHECK);
		chkPeopleActive.setText(Messages.CheckPeopleActive);
		txtPeopleActive = new Text(grpSelChat, SWT.BORDER);
		lblPeoplePrompt = new Label(grpSelChat, SWT.NONE);
		lblPeoplePrompt.setText(Messages.PromptPeople);
		chkNotRead = new Button(grpSelChat, SWT.CHECK);
		chkNotRead.setText(Messages.CheckUnreadLines);
		txtUnreadLines = new Text(grpSelChat, SWT.BORDER);
		lblLinesPrompt = new Label(grpSelChat, SWT.NONE);
		lblLinesPrompt.setText(Messages.PromptLines);
		chkAlertAlways = new Button(grpSelChat, SWT.CHECK);
		chkAlertAlways.setText(Messages.AlertAlways);
		chkKeywords = new Button(grpSelChat, SWT.CHECK);
		chkKeywords.setText(Messages.CheckKeywordsEntered);
		lblKeywords = new Label(grpSelChat, SWT.NONE);
		lblKeywords.setText(Messages.PromptKeywords);
		txtKeywords = new Text(grpSelChat, SWT.BORDER);
		chkSound = new Button(grpSelChat, SWT.CHECK);
		chkSound.setText(Messages.CheckPlaySoundFile);
		txtSoundFile = new Text(grpSelChat, SWT.BORDER);
		btnBrowse = new Button(grpSelChat, SWT.NONE);
		btnBrowse.setText(Messages.ButtonBrowse);

		curPage.setLayout(new FormLayout());

		FormData frmLblData = new FormData();
		frmLblData.left = new FormAttachment(0, 0);
		frmLblData.top = new FormAttachment(0, 0);
		lblTblPrompt.setLayoutData(frmLblData);

		// table layout
		FormData frmTableData = new FormData();
		frmTableData.left = new FormAttachment(0, 0);
		frmTableData.top = new FormAttachment(lblTblPrompt, 5);
		frmTableData.right = new FormAttachment(100, 0);
		frmTableData.height = 110;
		tableViewerCR.getTable().setLayoutData(frmTableData);

		FormData frmGrpData = new FormData();
		frmGrpData.left = new FormAttachment(0, 0);
		frmGrpData.top = new FormAttachment(tableViewerCR.getTable(), 10);
		frmGrpData.right = new FormAttachment(100, 0);
		grpSelChat.setLayoutData(frmGrpData);

		FormLayout frmLayout = new FormLayout();
		frmLayout.marginWidth = 8;
		frmLayout.marginHeight = 8;
		grpSelChat.setLayout(frmLayout);

		FormData frmPplActiveData = new FormData();
		frmPplActiveData.left = new FormAttachment(0, 0);
		frmPplActiveData.top = new FormAttachment(0, 0);
		chkPeopleActive.setLayoutData(frmPplActiveData);

		FormData frmPeopleActiveData = new FormData();
		frmPeopleActiveData.left = new FormAttachment(0, 17);
		frmPeopleActiveData.top = new FormAttachment(chkPeopleActive, 6);
		frmPeopleActiveData.width = 40;
		txtPeopleActive.setLayoutData(frmPeopleActiveData);

		FormData frmPeoplePromptData = new FormData();
		frmPeoplePromptData.left = new FormAttachment(txtPeopleActive, 10);
		frmPeoplePromptData.top = new FormAttachment(chkPeopleActive, 8);
		lblPeoplePrompt.setLayoutData(frmPeoplePromptData);

		FormData frmChkNotReadData = new FormData();
		frmChkNotReadData.left = new FormAttachment(0, 0);
		frmChkNotReadData.top = new FormAttachment(lblPeoplePrompt, 10);
		chkNotRead.setLayoutData(frmChkNotReadData);

		FormData frmUnreadLinesData = new FormData();
		frmUnreadLinesData.left = new FormAttachment(0, 17);
		frmUnreadLinesData.top = new FormAttachment(chkNotRead, 6);
		frmUnreadLinesData.width = 40;
		txtUnreadLines.setLayoutData(frmUnreadLinesData);

		FormData frmLinesPromptData = new FormData();
		frmLinesPromptData.left = new FormAttachment(txtUnreadLines, 10);
		frmLinesPromptData.top = new FormAttachment(chkNotRead, 8);
		lblLinesPrompt.setLayoutData(frmLinesPromptData);

		FormData frmAlwaysData = new FormData();
		frmAlwaysData.left = new FormAttachment(0, 0);
		frmAlwaysData.top = new FormAttachment(lblLinesPrompt, 10);
		chkAlertAlways.setLayoutData(frmAlwaysData);

		FormData frmKeyword = new FormData();
		frmKeyword.left = new FormAttachment(0, 0);
		frmKeyword.top = new FormAttachment(chkAlertAlways, 10);
		chkKeywords.setLayoutData(frmKeyword);

		FormData frmKeywordsPromptData = new FormData();
		frmKeywordsPromptData.left = new FormAttachment(0, 17);
		frmKeywordsPromptData.top = new FormAttachment(chkKeywords, 8);
		lblKeywords.setLayoutData(frmKeywordsPromptData);

		FormData frmKeywords = new FormData();
		frmKeywords.left = new FormAttachment(lblKeywords, 10);
		frmKeywords.top = new FormAttachment(chkKeywords, 6);
		frmKeywords.right = new FormAttachment(100, 0);
		txtKeywords.setLayoutData(frmKeywords);

		FormData frmSoundData = new FormData();
		frmSoundData.left = new FormAttachment(0, 0);
		frmSoundData.top = new FormAttachment(lblKeywords, 10);
		chkSound.setLayoutData(frmSoundData);

		FormData frmSoundFile = new FormData();
		frmSoundFile.left = new FormAttachment(chkSound, 5);
		frmSoundFile.right = new FormAttachment(btnBrowse, -10);
		frmSoundFile.top = new FormAttachment(lblKeywords, 8);
		txtSoundFile.setLayoutData(frmSoundFile);

		FormData frmBrowse = new FormData();
		frmBrowse.right = new FormAttachment(100, 0);
		frmBrowse.top = new FormAttachment(lblKeywords, 6);
		btnBrowse.setLayoutData(frmBrowse);

		// now connect the event listeners

		chkPeopleActive.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PersistentChatAlert selAlert;

				txtPeopleActive.setEnabled(chkPeopleActive.getSelection());
				lblPeoplePrompt.setEnabled(chkPeopleActive.getSelection());

				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setIsAlertPeopleActive(chkPeopleActive.getSelection());
					setApplyRestoreEnablement();
				}
			}
		});

		txtPeopleActive.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				PersistentChatAlert selAlert;
				int itsPplActive;

				try {
					itsPplActive = Integer.parseInt(txtPeopleActive.getText());
					selAlert = getSelectedPCA(tableViewerCR);
					if (selAlert != null) {
						selAlert.setAlertPeopleActive(itsPplActive);
						setApplyRestoreEnablement();
					}
				} catch (Exception e1) {
					// non-numeric input is ignored
				}
			}
		});

		chkNotRead.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PersistentChatAlert selAlert;

				txtUnreadLines.setEnabled(chkNotRead.getSelection());
				lblLinesPrompt.setEnabled(chkNotRead.getSelection());

				if (chkNotRead.getSelection()) {
					chkAlertAlways.setEnabled(false);
					chkAlertAlways.setSelection(false);
				} else {
					chkAlertAlways.setEnabled(true);
				}

				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setIsAlertUnreadLines(chkNotRead.getSelection());
					selAlert.setIsAlertEveryLine(chkAlertAlways.getSelection());
					setApplyRestoreEnablement();
				}
			}
		});

		txtUnreadLines.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				PersistentChatAlert selAlert;
				int itsPplActive;

				try {
					itsPplActive = Integer.parseInt(txtUnreadLines.getText());
					selAlert = getSelectedPCA(tableViewerCR);
					if (selAlert != null) {
						selAlert.setAlertUnreadLines(itsPplActive);
						setApplyRestoreEnablement();
					}
				} catch (Exception e2) {
					// non-numeric input is ignored
				}
			}
		});

		chkAlertAlways.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PersistentChatAlert selAlert;

				if (chkAlertAlways.getSelection()) {
					chkNotRead.setEnabled(false);
					txtUnreadLines.setEnabled(false);
					lblLinesPrompt.setEnabled(false);
					chkNotRead.setSelection(false);
					txtUnreadLines.setText("0");
				} else {
					chkNotRead.setEnabled(true);
				}

				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setIsAlertEveryLine(chkAlertAlways.getSelection());
					selAlert.setIsAlertUnreadLines(chkNotRead.getSelection());
					setApplyRestoreEnablement();
				}
			}

		});

		chkKeywords.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PersistentChatAlert selAlert;

				txtKeywords.setEnabled(chkKeywords.getSelection());
				lblKeywords.setEnabled(chkKeywords.getSelection());
				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setIsAlertKeywords(chkKeywords.getSelection());
					setApplyRestoreEnablement();
				}
			}
		});

		txtKeywords.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				PersistentChatAlert selAlert;
				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setAlertKeywords(txtKeywords.getText());
					setApplyRestoreEnablement();
				}
			}
		});

		chkSound.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PersistentChatAlert selAlert;

				txtSoundFile.setEnabled(chkSound.getSelection());
				btnBrowse.setEnabled(chkSound.getSelection());
				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setIsAlertSoundFile(chkSound.getSelection());
					setApplyRestoreEnablement();
				}
			}

		});

		txtSoundFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				PersistentChatAlert selAlert;
				selAlert = getSelectedPCA(tableViewerCR);
				if (selAlert != null) {
					selAlert.setAlertSoundFile(txtSoundFile.getText());
					setApplyRestoreEnablement();
				}
			}
		});

		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				String[] filterExt = {
					"*.wav"
				};
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				if (selected != null) {
					txtSoundFile.setText(selected);
				}
			}
		});

		tableViewerCR.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PersistentChatAlert selAlert = null;
				TableItem selItem = (TableItem) e.item;

				if (selItem.getData() instanceof PCItemChat) {
					selAlert = getPCAFromPC((PCItemChat) selItem.getData());
					grpSelChat.setText(NLS.bind(Messages.PromptAlertChatRoom, ((PCItemChat) selItem.getData()).getTitle()));
				}
				if (selAlert != null) {
					if (e.detail == SWT.CHECK) {
						selAlert.setIsEnabled(selItem.getChecked());
						setApplyRestoreEnablement();
						// reselect the checked item
						tableViewerCR.setSelection(new StructuredSelection(selItem.getData()), true);
					}
					setChatRoomFieldValues(selAlert);
				}
				setChatRoomFieldsEnablement();
			}
		});

		PCItemChat autoSelect = null;
		final PersistentChatAlert pca;

		// if its not moderated, use that one, otherwise do first one in the list
		if (itsPC != null && !itsPC.isModeratedChat()) {
			autoSelect = itsPC;
			tableViewerCR.getTable().setFocus();
		} else {
			autoSelect = (PCItemChat) tableViewerCR.getElementAt(0);
		}

		if (autoSelect != null) {
			grpSelChat.setText(NLS.bind(Messages.PromptAlertChatRoom, autoSelect.getTitle()));
			tableViewerCR.setSelection(new StructuredSelection(autoSelect), true);
			pca = getPCAFromPC(autoSelect);
			if (pca != null) {
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						setChatRoomFieldValues(pca);
						setChatRoomFieldsEnablement();
					}
				});
			}
		}

		return curPage;
	}
}
