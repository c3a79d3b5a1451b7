/*
 * Shows a status-bar push button whose icon reflects whether the current item is signed,
 * encrypted, both or neither. The four icons are scaled and stored once in the plugin's shared
 * image registry. Every instance then reads them from there. setStatus accepts only
 * signature/encryption status data, keeps it in m_status and redraws the icon. fill builds the
 * widgets and applies whatever status is already held, so a status set before fill is not lost.
 * Clicking the button posts an XML command request through the dispatcher service, asking for the
 * signature/encryption dialog.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class SigEncryptStatusBarItem extends ContributionItem {
	private Composite m_parent = null;
	private SToolBar m_toolbar = null;
	private SToolItem m_item = null;
	private DropDownSelectionListener m_SelectionListener = null;
	/**
	 * The default status has value 0 and a null message, so getImage yields the grayed icon until
	 * real data arrives through setStatus.
	 */
	private NotesStatusData m_status = new NotesStatusData(
			NotesStatusBarManager.SIG_ENCRYPT_STATUS, 0,
			null, 0);

	private final static String ENCRYPT_IMAGE_FILE_NAME = "status_se_encrypted.png";
	private final static String ENCRYPT_IMAGE_FILE_NAME_ONEUI = "status_se_encrypted_oneui.png";
	/**
	 * These are instance fields despite their constant-style names; loadImages fills them from the
	 * shared registry.
	 */
	private Image ENCRYPT_IMAGE = null;
	private final static String SIGNED_IMAGE_FILE_NAME = "status_se_signed.png";
	private final static String SIGNED_IMAGE_FILE_NAME_ONEUI = "status_se_signed_oneui.png";
	private Image SIGNED_IMAGE = null;
	private final static String BOTH_IMAGE_FILE_NAME = "status_se_both.png";
	private final static String BOTH_IMAGE_FILE_NAME_ONEUI = "status_se_both_oneui.png";
	private Image BOTH_IMAGE = null;
	private final static String GRAYED_IMAGE_FILE_NAME = "status_se_grayedout.png";
	private final static String GRAYED_IMAGE_FILE_NAME_ONEUI = "status_se_grayedout_oneui.png";
	private Image GRAYED_IMAGE = null;
	private Image m_image = null;

	private static final String TOOLTIP = NotesWcLogger
			.getResourceString("str.notes.statusbar.signatureorencryption");

	public SigEncryptStatusBarItem() {
		super("Sig_Encrypt_Status");
		loadImages();
		// This gives m_image an icon before fill runs; it matches what getImage returns for the
		// default status.
		m_image = GRAYED_IMAGE;
	}

	private void loadImages() {
		ImageRegistry reg = NoteswcPlugin.getDefault().getImageRegistry();
		// The BOTH key is the only check that all four icons are registered. Keys are always the
		// classic file names, even when OneUI files are loaded, so later lookups need not know the
		// theme. The theme and contrast mode seen by the first instance decide the icons for every
		// later instance.
		if (reg.get(BOTH_IMAGE_FILE_NAME) == null) {
			// Code to choose different Status bar images as per Theme
			boolean isOneUIThemeSelected = NoteswcPlugin.getCurrentTheme()
					.getBoolean("com.ibm.notes.OneUIStatusbarIcons");
			// OneUI icons are used only when the theme flag is set and the display is not in
			// high-contrast mode.
			if ((isOneUIThemeSelected && !Display.getDefault().getHighContrast())) {
				reg.put(BOTH_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(BOTH_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				reg.put(ENCRYPT_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(ENCRYPT_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				reg.put(SIGNED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(SIGNED_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				reg.put(GRAYED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(GRAYED_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
			} else {
				reg.put(BOTH_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(BOTH_IMAGE_FILE_NAME),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				reg.put(ENCRYPT_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(ENCRYPT_IMAGE_FILE_NAME),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				reg.put(SIGNED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(SIGNED_IMAGE_FILE_NAME),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				reg.put(GRAYED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin
						.getDefault().getImageDescriptor(GRAYED_IMAGE_FILE_NAME),
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
			}
		}
		BOTH_IMAGE = reg.get(BOTH_IMAGE_FILE_NAME);
		ENCRYPT_IMAGE = reg.get(ENCRYPT_IMAGE_FILE_NAME);
		SIGNED_IMAGE = reg.get(SIGNED_IMAGE_FILE_NAME);
		GRAYED_IMAGE = reg.get(GRAYED_IMAGE_FILE_NAME);
	}

	/**
	 * Builds the widget chain composite, toolbar and push item. The toolbar's visibility follows
	 * the static flag as it stands at the moment fill runs.
	 */
	public void fill(Composite parent) {
		m_parent = new Composite(parent, 8388608);

		
		FillLayout layout = new FillLayout(SWT.HORIZONTAL);
		m_parent.setLayout(layout);
		m_parent.layout(true);
		m_toolbar = new SToolBar(m_parent, SWT.NONE);
		m_toolbar.setData("class", "statusline");
		m_item = new SToolItem(m_toolbar, SWT.PUSH);
		// Applies the status already held, which may have arrived through setStatus before any
		// widget existed.
		setImage(getImage());
		m_item.setToolTipText(TOOLTIP);
		m_toolbar.setVisible(NotesStatusBarManager.s_showNotesStatusBarItems);
		m_SelectionListener = new DropDownSelectionListener(m_parent);
		m_item.addSelectionListener(m_SelectionListener);
	}


	public NotesStatusData getStatus() {
		return m_status;
	}


	/**
	 * Data for any other control type is silently ignored. A null argument would throw at
	 * getControlType.
	 */
	public void setStatus(NotesStatusData data) {
		if (data.getControlType() != NotesStatusBarManager.SIG_ENCRYPT_STATUS) {
			// ERROR
			return;
		}
		m_status = data;
		setImage(getImage());
	}

	/**
	 * The null and disposed checks let this run before fill and after the widgets are gone. The
	 * same image is used for the normal, disabled and hot states, so the icon does not change on
	 * hover or when disabled.
	 */
	private void setImage(Image image) {
		
		if (m_item != null) {
			if (!m_item.isDisposed()) {
				m_item.setImage(image);
				m_item.setDisabledImage(image);
				m_item.setHotImage(image);
			}
		}
	}

	private Image getImage() {
		// A nonzero value means encrypted, and a non-empty message counts as signed. For example,
		// value 1 with message "" selects ENCRYPT_IMAGE, and value 0 with a non-empty message
		// selects SIGNED_IMAGE.
		boolean encrypted = (m_status.getValue() != 0);
		String signerName = m_status.getMessage();

		if (encrypted && (signerName != null) && (signerName.length() != 0)) {
			m_image = BOTH_IMAGE;
		} else if (encrypted) {
			m_image = ENCRYPT_IMAGE;
		} else if ((signerName != null) && (signerName.length() != 0)) {
			m_image = SIGNED_IMAGE;
		} else {
			m_image = GRAYED_IMAGE;
		}

		return m_image;
	}

	private static class DropDownSelectionListener extends SelectionAdapter {
		public DropDownSelectionListener(Composite fDropDown) {
		}

		public void widgetSelected(SelectionEvent e) {
			
			// The request is serialized to XML and posted through the dispatcher singleton; no
			// reply is read here.
			ExecuteCommandRequest request = new ExecuteCommandRequest(0);
			request.addParameter("show_signencr_dlg", String.valueOf(true));
			String req_xml = request.toXmlString();
			NotesDispatcherService.getInstance().postMessage(req_xml);
		}
	}
}
