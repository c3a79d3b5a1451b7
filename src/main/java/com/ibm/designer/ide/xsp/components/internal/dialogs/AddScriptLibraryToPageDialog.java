/*
 * Builds a dialog where the user either picks one of the project's .js or .jss script libraries
 * from a list, or types a URL and chooses a client or server type, and then either adds that
 * script to the page's script root or replaces the script being edited. fillClientArea takes any
 * existing script element from getNewElementModel, builds both radio options, fills the list
 * through updateScripts, and then selects the matching library or falls back to the URL option.
 * validateDialog disables OK when nothing is selected, when the URL is malformed, or when the
 * chosen src is already used by another script on the page. performDialogOperation then calls
 * addScript, which writes the result back through the root and setNewElementModel. designScripts
 * is kept index-aligned with the list items, and getSelectedScripts depends on that.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.models.ScriptElement;
import com.ibm.designer.ide.xsp.components.internal.models.ScriptElementRoot;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Element;

/**
 * This is the dialog that allows a new script to be added to the page or an existing one to be
 * edited
 */
public class AddScriptLibraryToPageDialog extends AbstractAddPageResourceDialog {
	/**
	 * Shown while the library-list option is active, and returned by getMessage whichever option
	 * is selected.
	 */
	private static final String DEFAULT_MSG = ResourceHandler.getString(
			"AddScriptLibraryToPageDialog.Selectascriptlibrarytoaddtothispa");

	// The ScriptsRoot into which the new scripts will be inserted
	private ScriptElementRoot root;

	private Button fromComponent;
	private Button importFromUrl;
	private CustomText urlText;
	private CustomCombo _type;
	private Label _typeLabel;

	// The model of the script which is being edited (will be null if this
	// is a new script)
	private Element oldScript;
	/**
	 * These labels are both the suffixes in the list and the entries in the type combo; addScript
	 * compares the combo text with _client to decide the client-side flag, so the combo must hold
	 * exactly these strings.
	 */
	private String _client = ResourceHandler.getString("AddScriptLibraryToPageDialog.Client"); //$NON-NLS-1$
	private String _server = ResourceHandler.getString("AddScriptLibraryToPageDialog.Server"); //$NON-NLS-1$
	/**
	 * Label of the list entry whose runtime path equals the edited script's src; it stays null
	 * when nothing matches, which makes fillClientArea switch to the URL option.
	 */
	private String _oldItem = null;

	/**
	 * Both radio buttons share this listener; update treats only fromComponent as the list option,
	 * and any other source widget enables the URL controls.
	 */
	private SelectionAdapter selAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
			update(event.widget);
		}
	};

	private List scripts;

	/**
	 * The filtered and sorted libraries; entry i is the library shown as list item i, so list
	 * selection indices index straight into this array.
	 */
	private IDesignElement[] designScripts;

	private void update(Widget widget) {
		updateControls(widget.equals(fromComponent));
	}

	/**
	 * Enables either the list or the URL text and type row, never both; the message is chosen from
	 * the buttons' actual selection state, not from the parameter.
	 */
	private void updateControls(boolean fromComponentSelected) {
		SWTUtils.setEnabled(scripts, fromComponentSelected);
		urlText.setEnabled(!fromComponentSelected);
		_type.setEnabled(!fromComponentSelected);
		_typeLabel.setEnabled(!fromComponentSelected);
		if (fromComponent.getSelection()) {
			setMessage(DEFAULT_MSG);
		} else if (importFromUrl.getSelection()) {
			setMessage(ResourceHandler
					.getString("AddScriptLibraryToPageDialog.EnterURLofscriptlibrarytoaddtothi")); //$NON-NLS-1$
			// Prefills a scheme only when the field is empty, so a typed or restored URL is not
			// overwritten.
			if (StringUtil.isEmpty(urlText.getText())) {
				urlText.setText("http://"); //$NON-NLS-1$
			}
		}

	}

	public AddScriptLibraryToPageDialog(Shell parentShell, ScriptElementRoot root) {
		super(parentShell, root);
		this.root = root;

		setShellStyle(super.getShellStyle() | SWT.RESIZE);
	}

	protected Point getInitialSize() {
		Point point = super.getInitialSize();
		// Narrows the inherited default width by 75 pixels.
		point.x -= 75;
		return point;
	}

	protected Layout createContainerLayout() {
		GridLayout layout = (GridLayout) super.createContainerLayout();

		layout.verticalSpacing = 7;
		layout.horizontalSpacing = 7;
		return layout;
	}

	/**
	 * Updates the combo list of local scripts to include any that have appeared since the last
	 * time.
	 */
	private void updateScripts() {
		try {
			String oldSrc = null;
			// oldSrc is what the loop below compares runtime paths against to find the entry for
			// the edited script.
			if (oldScript != null) {
				oldSrc = FormModelUtil.getAttribute(oldScript, "src"); //$NON-NLS-1$
			}

			designScripts = DesignElementUtil.getScriptLibraries(root.getDesignerProject());

			// only keep the js and jss libraries
			java.util.List scriptFiles = new ArrayList(designScripts.length);
			for (int i = 0; i < designScripts.length; i++) {
				// Keeps only libraries whose extension is js or jss; for example util.jss is kept
				// and labelled server, util.js is kept and labelled client, and any other
				// extension is dropped.
				if (StringUtil.equals("js", designScripts[i].getResource().getFullPath().getFileExtension()) //$NON-NLS-1$
						|| StringUtil.equals("jss", designScripts[i].getResource().getFullPath().getFileExtension())) { //$NON-NLS-1$
					scriptFiles.add(designScripts[i]);
				}
			}

			// sort the libraries alphabetically first
			Collections.sort(scriptFiles, new Comparator<IDesignElement>() {
				// Uses case-sensitive String.compareTo, so uppercase names sort before lowercase
				// ones; a null name on the left compares as equal.
				public int compare(IDesignElement o1, IDesignElement o2) {
					String s1 = o1.getName();
					String s2 = o2.getName();
					if (s1 != null) {
						return s1.compareTo(s2);
					} else {
						return 0;
					}
				}
			});

			// Reassigning designScripts to the filtered, sorted array keeps it in the same order
			// as the labels built next.
			designScripts = (IDesignElement[]) scriptFiles.toArray(new IDesignElement[0]);

			// build the list labels, marking each library as client or server
			java.util.List labels = new ArrayList(designScripts.length);
			for (int i = 0; i < designScripts.length; i++) {
				// A library named common from a .jss file becomes "common (" + _server + ")".
				StringBuffer sb = new StringBuffer(designScripts[i].getName());
				sb.append(" ("); //$NON-NLS-1$
				sb.append(isClient(designScripts[i]) ? _client : _server);
				sb.append(")"); //$NON-NLS-1$
				String label = sb.toString();
				labels.add(label);
				// Only the first library whose runtime path matches the old src is recorded.
				if (_oldItem == null
						&& oldSrc != null
						&& StringUtil.equals(DesignElementCreationUtil
								.getRuntimePathForDesignElement(designScripts[i]), oldSrc)) {
					_oldItem = label;
				}
			}
			String[] items = (String[]) labels.toArray(new String[designScripts.length]);
			scripts.setItems(items);
		} catch (DesignerProjectException e) {
			// On failure the stack trace is printed and the list keeps whatever items it already
			// had.
			e.printStackTrace();
		}
	}

	private boolean isClient(IDesignElement scriptLibrary) {
		return "js".equalsIgnoreCase(scriptLibrary.getFile().getFileExtension()); //$NON-NLS-1$
	}

	protected void fillClientArea(Composite parent) {
		// State is reset on every fill; a non-null model from getNewElementModel means an existing
		// script is being edited.
		oldScript = null;
		ScriptElement model = (ScriptElement) getNewElementModel();
		_oldItem = null;

		if (model != null) {
			oldScript = model.getElement();
		}

		// First option
		fromComponent = new Button(parent, SWT.RADIO);
		fromComponent.setText(ResourceHandler
				.getString("AddScriptLibraryToPageDialog.Usescriptlibraryfromthisapplicati")); //$NON-NLS-1$
		fromComponent.setLayoutData(createHSpanGD());
		fromComponent.addSelectionListener(selAdapter);

		// SWT.SINGLE allows at most one selected entry, so getSelectedScripts returns at most one
		// library.
		scripts = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = createIndentGD();
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = convertHeightInCharsToPixels(5);
		scripts.setLayoutData(gd);

		// second option
		importFromUrl = new Button(parent, SWT.RADIO);
		importFromUrl
				.setText(ResourceHandler
						.getString("AddScriptLibraryToPageDialog.LinktoscriptlibraryfromaURL")); //$NON-NLS-1$
		importFromUrl.setLayoutData(createHSpanGD());
		importFromUrl.addSelectionListener(selAdapter);

		urlText = new CustomText(parent, SWT.BORDER, "CustomTexturlTextAddScriptLibrary") { //$NON-NLS-1$
					// The override is empty, so the text is not reset to a prior value.
					protected void resetTextToPriorValue(String priorValue) {
					}
				};
		urlText.setLayoutData(createIndentGD());

		Composite typeComp = new Composite(parent, SWT.NONE);
		typeComp.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		GridData gd2 = createHSpanGD();
		typeComp.setLayoutData(gd2);
		gd2.horizontalIndent = 20;
		_typeLabel = new Label(typeComp, SWT.NONE);
		_typeLabel.setText(ResourceHandler.getString("AddScriptLibraryToPageDialog.Type")); //$NON-NLS-1$
		_type = new CustomCombo(typeComp, SWT.DROP_DOWN | SWT.READ_ONLY, "cmpxdlg.type"); //$NON-NLS-1$
		_type.add(_client);
		_type.add(_server);
		// The type row starts disabled; updateControls enables it when the URL option is chosen.
		_type.setEnabled(false);
		_type.select(0);
		_typeLabel.setEnabled(false);

		// Must run before the preselection below, because _oldItem is computed here.
		updateScripts();

		// Set the state of the radio buttons
		fromComponent.setSelection(true);
		setMessage(DEFAULT_MSG);
		scripts.setFocus();

		// If it's an existing script, set the new dialog to match it
		if (oldScript != null) {
			// A matching library selects the list option with that entry; otherwise the URL option
			// is restored from the old src and clientSide attributes.
			if (_oldItem != null) {
				fromComponent.setSelection(true);
				importFromUrl.setSelection(false);
				updateControls(true);
				java.util.List items = Arrays.asList(scripts.getItems());
				if (items != null) {
					scripts.select(items.indexOf(_oldItem));
				}
			} else {
				fromComponent.setSelection(false);
				importFromUrl.setSelection(true);
				updateControls(false);
				// A true clientSide value selects combo index 0 (client); anything else selects
				// index 1 (server).
				boolean isClient = StringUtil.isTrueValue(FormModelUtil.getAttribute(oldScript, "clientSide")); //$NON-NLS-1$
				if (isClient) {
					_type.select(0);
				} else {
					_type.select(1);
				}

				urlText.setText(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldScript,
						"src"))); //$NON-NLS-1$
				urlText.setFocus();
			}
		} else {
			updateControls(true);
		}

		// Clears the dirty state after the programmatic setup above.
		setDirty(false);
	}

	protected String getDialogTitle() {
		return ResourceHandler.getString("AddScriptLibraryToPageDialog.AddScriptLibrarytoPage"); //$NON-NLS-1$
	}

	protected Control createButtonBar(Composite parent) {
		Control buttons = super.createButtonBar(parent);

		// OK starts disabled once the button bar exists, so nothing can be added before
		// validateDialog has run.
		disableOk();
		return buttons;
	}

	protected boolean performDialogOperation(IProgressMonitor monitor) {
		addScript();
		return true;
	}

	/**
	 * List entries use each library's runtime path and the client flag from its file extension; a
	 * URL uses the typed text and the combo choice. When editing, root.editScript replaces the
	 * model for oldScript instead of adding a new one.
	 */
	private void addScript() {

		if (fromComponent.getSelection()) {

			java.util.List<IDesignElement> selectedScripts = getSelectedScripts();
			for (IDesignElement designScript : selectedScripts) {
				if (designScript == null) {
					continue;
				}
				if (oldScript == null) {
					// Create the new script
					setNewElementModel(root.addScript(
							DesignElementCreationUtil.getRuntimePathForDesignElement(designScript),
							isClient(designScript)));
				} else {
					setNewElementModel(root.editScript((ScriptElement) root.getElementModel(oldScript),
							DesignElementCreationUtil.getRuntimePathForDesignElement(designScript),
							isClient(designScript)));
				}
			}
		} else {
			if (oldScript == null) {
				setNewElementModel(root.addScript(urlText.getText(),
						StringUtil.equals(_client, _type.getText())));
			} else {
				setNewElementModel(root.editScript((ScriptElement) root.getElementModel(oldScript),
						urlText.getText(), StringUtil.equals(_client, _type.getText())));
			}
		}
	}

	/**
	 * Maps each selected list index into designScripts; an index of -1 is skipped.
	 */
	private java.util.List<IDesignElement> getSelectedScripts() {
		java.util.List<IDesignElement> l = new ArrayList<IDesignElement>(
				scripts.getSelectionCount());
		for (int i = 0; i < scripts.getSelectionIndices().length; ++i) {
			int selIndice = scripts.getSelectionIndices()[i];
			if (selIndice != -1) {
				l.add(designScripts[selIndice]);
			}
		}
		return l;
	}

	/**
	 * Builds the src values of every page script except the one being edited, so saving an edited
	 * script under its own src is not reported as a duplicate.
	 */
	@Override
	protected void validateDialog() {
		// Make sure there are no empty paths entered
		String[] elements = null;

		java.util.List scriptsList = root.getElements();
		// Collect the src of every other script already on the page so duplicates can be rejected.
		java.util.List scriptsList2 = new ArrayList(scriptsList.size());
		for (Iterator iterator = scriptsList.iterator(); iterator.hasNext();) {
			ScriptElement pageScript = (ScriptElement) iterator.next();
			if (oldScript == null || pageScript.getElement() != oldScript) {
				scriptsList2.add(pageScript.getSrc());
			}
		}

		if (fromComponent.getSelection()) {
			// No selection disables OK without showing a message.
			if (scripts.getSelectionCount() == 0) {
				disableOk();
				return;
			} else {
				elements = new String[getSelectedScripts().size()];
				int index = 0;
				for (Iterator iterator = getSelectedScripts().iterator(); iterator.hasNext();) {
					IDesignElement designScript = (IDesignElement) iterator.next();
					if (designScript == null) {
						continue;
					}
					elements[index++] = DesignElementCreationUtil.getRuntimePathForDesignElement(designScript);
				}
			}
		} else if (importFromUrl.getSelection()) {
			if (StringUtil.isEmpty(urlText.getText())) {
				disableOk();
				return;
			}
			// check for valid URL
			try {
				new URL(urlText.getText());
			} catch (MalformedURLException e) {
				disableOk();
				return;
			}
			// check to see if the script library has already been added to
			// the page
			elements = new String[] { urlText.getText() };
		}
		// Any chosen src already used by another page script shows the duplicate message and
		// disables OK.
		if (elements != null && scriptsList2.size() > 0) {
			for (String element : elements) {
				if (scriptsList2.contains(element)) {
					String msg = ResourceHandler
							.getString("AddScriptLibraryToPageDialog.Theselectedscriptlibraryhasalread"); //$NON-NLS-1$
					invalidateDialog(msg);
					disableOk();
					return;
				}
			}

		}
		// All local checks passed, so the superclass does the rest of the validation.
		super.validateDialog();
	}

	public ResourcesElementRoot getRoot() {
		return root;
	}

	/**
	 * Roots of other types are ignored; only this class's field, which getRoot returns, is
	 * updated.
	 */
	public void setRoot(ResourcesElementRoot root) {
		if (root instanceof ScriptElementRoot) {
			this.root = (ScriptElementRoot) root;
		}
	}

	public String getMessage() {
		return DEFAULT_MSG;
	}

	protected void cancelPressed() {
		// Clears the edited-script reference before the cancel is handled.
		oldScript = null;
		super.cancelPressed();
	}
}
