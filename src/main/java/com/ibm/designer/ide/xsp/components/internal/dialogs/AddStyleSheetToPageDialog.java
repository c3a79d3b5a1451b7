/*
 * Builds a dialog that adds one or more project style sheets chosen in a
 * ComponentStyleSheetsComposite, links a style sheet by URL, or replaces the style sheet being
 * edited. fillClientArea reads the existing element and its href, builds both radio options, and
 * then schedules a UIJob that selects the matching sheet or switches to the URL option when none
 * matches. validateDialog checks that the selection contains at least one sheet not already on the
 * page, or that the URL passes several text rules. okPressed re-runs the URL validator, and
 * performDialogOperation adds or edits through the StyleSheetElementRoot obtained by casting
 * getRoot(), which setRoot keeps to that type.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.iloader.node.validators.UrlValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElement;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.format.ComponentStyleSheetsComposite;
import com.ibm.designer.ide.xsp.components.internal.panels.format.StyleSheetList;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;

/**
 * This is the dialog that allows new style sheets to be added to the page or an existing one to be
 * edited
 */
public class AddStyleSheetToPageDialog extends AbstractAddPageResourceDialog {
	private CustomText urlText;

	private ComponentStyleSheetsComposite styleSheets;

	private Button fromComponent;

	private Button importFromUrl;

	/**
	 * The link element being edited; it is null when a new style sheet is being added.
	 */
	private Element oldCss;

	/**
	 * The edited element's href, used by the UIJob in fillClientArea to find the matching list
	 * entry.
	 */
	private String oldHref;

	private SelectionAdapter selAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
			update(event.widget);
		}
	};

	public AddStyleSheetToPageDialog(Shell parentShell, StyleSheetElementRoot root) {
		super(parentShell, root);
	}

	/**
	 * Skips null entries and sheets already on the page, so a multiple selection adds only the new
	 * ones; each add replaces the new element model, so the last sheet added is the one kept.
	 */
	private void addSheets() {
		java.util.List<IDesignElement> selSheets = styleSheets.getStyleSheetList().getSelectedSheets();

		for (IDesignElement designCss : selSheets) {
			if (designCss == null)
				continue;

			String styleSheetLocation = getStyleSheetLocation(designCss);
			if (!((StyleSheetElementRoot) getRoot()).isStyleSheetOnPage(styleSheetLocation)) {
				setNewElementModel(((StyleSheetElementRoot) getRoot())
						.addStyleSheet(getStyleSheetLocation(designCss)));
			}

		}
	}

	protected void fillClientArea(Composite parent) {
		oldCss = null;
		oldHref = null;
		ElementModel model = getNewElementModel();

		if (model != null) {
			oldCss = model.getElement();
			if (oldCss != null) {
				oldHref = FormModelUtil.getAttribute(oldCss, "href"); //$NON-NLS-1$
			}
		}

		// First option
		fromComponent = new Button(parent, SWT.RADIO);
		fromComponent
				.setText(ResourceHandler
						.getString("AddStyleSheetToPageDialog.Useastylesheetfromthiscomponent")); //$NON-NLS-1$
		fromComponent.setLayoutData(createHSpanGD());
		fromComponent.addSelectionListener(selAdapter);

		GridData gd = createListGD();
		styleSheets = new ComponentStyleSheetsComposite(parent, SWT.NONE, oldCss == null,
				(StyleSheetElementRoot) getRoot(), gd);
		GridData gd2 = createIndentGD();
		styleSheets.setLayoutData(gd2);

		// A double-click goes through okPressed, the same path as the OK button.
		styleSheets.getStyleSheetList().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent event) {
				// Treat a double-click as pressing OK
				AddStyleSheetToPageDialog.this.okPressed();
			}
		});

		// second option
		importFromUrl = new Button(parent, SWT.RADIO);
		importFromUrl
				.setText(ResourceHandler
						.getString("AddStyleSheetToPageDialog.LinktoastylesheetfromaURL")); //$NON-NLS-1$
		importFromUrl.setLayoutData(createHSpanGD());
		importFromUrl.addSelectionListener(selAdapter);

		urlText = new CustomText(parent, SWT.BORDER, "CustomTexturlTextAddStyleSheet") { //$NON-NLS-1$
					protected void resetTextToPriorValue(String priorValue) {
					}
				};
		urlText.setLayoutData(createIndentGD());
		urlText.setValidator(new UrlValidator(true) {
			// Returns valid while the Cancel button has focus, so invalid URL text does not block
			// leaving the dialog.
			public boolean isValid(String value, Messages messages) {
				// Don't validate if the cancel button has the focus
				if (getButton(IDialogConstants.CANCEL_ID).isFocusControl()) {
					return true;
				} // endif
				return super.isValid(value, messages);
			}
		});

		// Set the state of the radio buttons
		fromComponent.setSelection(true);
		// The dialog opens on the list option, with the list enabled and the URL text disabled.
		update(fromComponent);

		// If it's an existing style sheet, set the new dialog to match it
		UIJob uiJob = new UIJob(ResourceHandler
				.getString("AddStyleSheetToPageDialog.SelectStyleSheet")) { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {

				IDesignElement[] sheets = styleSheets.getStyleSheetList().getSheetDesignElements();
				// select the existing style sheet in the combo list or default
				// to URL in case
				// the look-up fails.
				int index = 0;
				// A null oldHref, as for a new style sheet, leaves the list option unchanged.
				if (oldHref != null && sheets != null) {
					boolean found = false;
					for (IDesignElement sheet : sheets) {
						String sheetHref = DesignElementCreationUtil
								.getRuntimePathForDesignElement(sheet);
						if (StringUtil.equals(sheetHref, oldHref)) {
							found = true;
							break;
						}
						index++;
					}

					if (found) {
						styleSheets.getStyleSheetList().select(index);
					} else {
						// Style sheet no longer exists. Set the
						// new dialog to be url.
						fromComponent.setSelection(false);
						importFromUrl.setSelection(true);
						update(importFromUrl);
						urlText.setText(oldHref);
					}
				}
				return Status.OK_STATUS;
			}
		};
		// Runs as a user job under the serialized IPC rule, so it does not overlap other jobs that
		// use the same rule.
		uiJob.setSystem(false);
		uiJob.setUser(true);
		uiJob.setRule(NsfUtil.getSerializedIpcRule());
		uiJob.schedule();
		// Runs right after scheduling; the job's selection changes happen later.
		setDirty(false);
	}

	public String getMessage() {
		return ResourceHandler
				.getString("AddStyleSheetToPageDialog.Selectastylesheettoaddtothispage"); //$NON-NLS-1$
	}

	protected String getDialogTitle() {
		return ResourceHandler.getString("AddStyleSheetToPageDialog.AddStylesheettoPage");
	}

	// gets the xsp runtime path for the style sheet
	private String getStyleSheetLocation(IDesignElement cssLibrary) {
		return DesignElementCreationUtil.getRuntimePathForDesignElement(cssLibrary);
	}

	protected void okPressed() {
		// Check that the dialog is valid
		if (importFromUrl.getSelection()) {
			if (!urlText.getValidator().isValid(urlText.getText(), new Messages())) {
				return;
			}
		}

		super.okPressed();
	}

	/**
	 * Editing from the list replaces the element with the first selected sheet, and nothing
	 * changes if no model exists for oldCss; adding from the list goes through addSheets. The URL
	 * option uses the raw text, and the method always reports success.
	 */
	protected boolean performDialogOperation(IProgressMonitor monitor) {

		if (fromComponent.getSelection()) {
			if (oldCss != null) {
				StyleSheetElement element = (StyleSheetElement) ((StyleSheetElementRoot) getRoot())
						.getElementModel(oldCss);
				if (element != null) {
					// New selection
					IDesignElement designCss = styleSheets.getStyleSheetList()
							.getSelectedSheets().get(0);
					String styleSheetLocation = getStyleSheetLocation(designCss);
					setNewElementModel(((StyleSheetElementRoot) getRoot()).editStyleSheet(element,
							styleSheetLocation));
				}
			} else {
				// Add the selected element
				addSheets();

			}
		} else if (importFromUrl.getSelection()) {
			if (oldCss != null) {
				StyleSheetElement element = (StyleSheetElement) ((StyleSheetElementRoot) getRoot())
						.getElementModel(oldCss);
				setNewElementModel(((StyleSheetElementRoot) getRoot()).editStyleSheet(element,
						urlText.getText()));
			} else {
				setNewElementModel(((StyleSheetElementRoot) getRoot()).addStyleSheet(urlText
						.getText()));
			}
		}
		return true;
	}

	private void update(Widget widget) {
		updateControls(widget.equals(fromComponent));
	}

	/**
	 * Enables either the style sheet composite or the URL text, never both.
	 */
	private void updateControls(boolean fromComponentSelected) {
		SWTUtils.setEnabled(styleSheets, fromComponentSelected);
		urlText.setEnabled(!fromComponentSelected);
	}

	protected void validateDialog() {
		if (fromComponent.getSelection()) {
			StyleSheetList styleSheetList = styleSheets.getStyleSheetList();
			if (styleSheetList.getSelectionCount() == 0) {
				String msg = ResourceHandler
						.getString("AddStyleSheetToPageDialog.Selectatleastonestylesheet"); //$NON-NLS-1$
				invalidateDialog(msg);
				return;
			} else {
				// flag becomes true once any selected sheet is not on the page; with two selected
				// sheets both already present the dialog is invalid, and with one new sheet it is
				// valid and addSheets adds only that one.
				boolean flag = false;
				for (IDesignElement designCss : styleSheetList.getSelectedSheets()) {

					if (!((StyleSheetElementRoot) getRoot()).isStyleSheetOnPage(getStyleSheetLocation(designCss)))
						flag = true;

				}
				if (!flag) {
					String msg = ResourceHandler
							.getString("AddStyleSheetToPageDialog.Selectatleastonestylesheetnotalre"); //$NON-NLS-1$
					invalidateDialog(msg);
					return;
				}
			}
		} else if (importFromUrl.getSelection()) {
			if (StringUtil.isEmpty(urlText.getText())) {
				String msg = ResourceHandler
						.getString("AddStyleSheetToPageDialog.Enteralocationforthestylesheet"); //$NON-NLS-1$
				invalidateDialog(msg);
				return;
			}

			// endsWith is case-sensitive, so a location ending in .CSS is rejected.
			if (!urlText.getText().endsWith(".css")) { //$NON-NLS-1$
				String msg = ResourceHandler
						.getString("AddStyleSheetToPageDialog.Enteravalidstylesheeturllocation"); //$NON-NLS-1$
				invalidateDialog(msg);
				return;
			} else {
				// check for spaces in string
				char[] chars = urlText.getText().toCharArray();
				for (char ch : chars) {
					// Character.isSpaceChar matches Unicode space, line and paragraph separators.
					if (Character.isSpaceChar(ch)) {
						String msg = ResourceHandler
								.getString("AddStyleSheetToPageDialog.AURLcannotcontainspaces"); //$NON-NLS-1$
						invalidateDialog(msg);
						return;
					}
				}
			}
			// validate the URL via URI
			try {
				// URI parsing also accepts relative references such as styles/site.css, so a
				// scheme is not required here.
				new URI(urlText.getText());
			} catch (URISyntaxException e) {
				String msg = ResourceHandler
						.getString("AddStyleSheetToPageDialog.TheprovidedURLisinvalid"); //$NON-NLS-1$
				invalidateDialog(msg);
				return;
			}
		}
		// Every URL or selection check passed, so the superclass does the rest of the validation.
		super.validateDialog();
	}

	public void setRoot(ResourcesElementRoot root) {
		// Other root types are ignored, which keeps the StyleSheetElementRoot casts in this class
		// valid.
		if (root instanceof StyleSheetElementRoot) {
			super.setRoot(root);
		}
	}

}
