/*
 * Collects a pasted list and turns it into select items on a SelectItemModelRoot. fillClientArea
 * builds the text area and a separator choice (preset combo, custom text or none). Each
 * validateDialog call runs parseDialog, which splits the text into lines and each line into a
 * label and a value, storing them in newLabels and newValues. OK stays disabled until a parse
 * succeeds, and performDialogOperation then turns the stored pairs into new items. Parse results
 * are cached by text and separator, so validating unchanged input again does no work.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ImportListDialog extends LWPDCommonDialog {

	private static String TITLE = ResourceHandler.getString("ImportListDialog.Importlist"); //$NLX-ImportListDialog.Importlist-1$
	private static String MSG = ResourceHandler.getString(
			"ImportListDialog.Usethisdialogtopastealistintothev"); //$NLX-ImportListDialog.Usethisdialogtopastealistintothev-1$
	
	private static String LABEL = ResourceHandler.getString(
			"ImportListDialog.PastealistintothetextfieldEachset"); //$NLX-ImportListDialog.PastealistintothetextfieldEachset-1$
	
	/**
	 * The combo index of each label picks the separator at the same index in SEP_VALUES, so the
	 * two arrays must keep the same order and length.
	 */
	private static String[] SEP_LABELS = new String[]{
			ResourceHandler.getString("ImportListDialog.Comma"),
			ResourceHandler.getString("ImportListDialog.Tab"), 
			ResourceHandler.getString("ImportListDialog.Space")}; //$NLX-ImportListDialog.Comma-1$ //$NLX-ImportListDialog.Tab-2$ //$NLX-ImportListDialog.Space-3$
	private static String[] SEP_VALUES = new String[]{",", "\t", " "}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	private CustomText txt;
	/**
	 * lastText, lastSep and lastValue hold the input, separator and result of the last parse;
	 * lastValue starts true.
	 */
	private String lastText;
	private SelectItemModelRoot _root;
	/**
	 * Filled by parseDialog and read by performDialogOperation; the two lists grow in step, except
	 * in no-separator mode, where newValues stays empty.
	 */
	private List<String> newLabels = new ArrayList<String>();
	private List<String> newValues = new ArrayList<String>();
	private String lastSep;
	private boolean lastValue = true;
	
	private CustomRadioButton none, chooseSeparator, custom;
	private CustomCombo sepCombo;
	private CustomText sepText;

	public ImportListDialog(Shell shell, SelectItemModelRoot root) {
		super(shell);
		_root = root;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	private GridData createIndentedGD() {
		GridData gd = new GridData();
		gd.horizontalIndent = 20;
		gd.horizontalAlignment = GridData.FILL;
		return gd;
	}

	private GridLayout createGridLayout() {
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 7;
		gl.marginWidth = 14;
		gl.marginHeight = 7;
		return gl;
	}

	protected Control createButtonBar(Composite buttonBar) {
		Control bb = super.createButtonBar(buttonBar);
		// Starts disabled so nothing can be imported before validateDialog has seen a successful
		// parse.
		getButton(OK).setEnabled(false);
		return bb;
	}

	protected void fillClientArea(Composite parent) {

		// ------------- Set up the parent composite
		parent.setLayout(createGridLayout());
		parent.setLayoutData(SWTLayoutUtils.createGDFill());

		// ------------- create label
		Label mainlabel = new Label(parent, SWT.WRAP);
		mainlabel.setText(LABEL);
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.widthHint = convertWidthInCharsToPixels(15);
		mainlabel.setLayoutData(gd);
		
		// ---------------- Paste text here
		txt = new CustomText(parent,  SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, "list.text.id"); //$NON-NLS-1$
		gd = SWTLayoutUtils.createGDFill();
		gd.heightHint = convertHeightInCharsToPixels(7);
		txt.setLayoutData(gd);
		
		// ---------------- Separator	
			// - Separator radio button group
		Group separatorGroup = new Group(parent, SWT.NONE);
		separatorGroup.setText(ResourceHandler.getString("ImportListDialog.Separatorcharacter")); //$NLX-ImportListDialog.Separatorcharacter-1$
		separatorGroup.setLayout(createGridLayout());
		separatorGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			// - Combo box
		chooseSeparator = new CustomRadioButton(separatorGroup, SWT.RADIO, "choose.separator.id"); //$NON-NLS-1$
		chooseSeparator.setText(ResourceHandler.getString("ImportListDialog.Selectaseparator"));  //$NLX-ImportListDialog.Selectaseparator-1$
		sepCombo = new CustomCombo(separatorGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY, "separator.combo.id"); //$NON-NLS-1$
		sepCombo.setItems(SEP_LABELS);
		sepCombo.setLayoutData(createIndentedGD());
			// - Custom	
		custom = new CustomRadioButton(separatorGroup, SWT.RADIO, "choose.custom.id"); //$NON-NLS-1$
		custom.setText(ResourceHandler.getString("ImportListDialog.Enteracustomseparator")); //$NLX-ImportListDialog.Enteracustomseparator-1$
		sepText = new CustomText(separatorGroup, SWT.BORDER, "separator.text.id"); //$NON-NLS-1$
		sepText.setEnabled(false);
		sepText.setLayoutData(createIndentedGD());
			// - None
		none = new CustomRadioButton(separatorGroup, SWT.RADIO, "choose.none.id"); //$NON-NLS-1$
		none.setText(ResourceHandler.getString("ImportListDialog.Noseparatoruselabelasvalue"));  //$NLX-ImportListDialog.Noseparatoruselabelasvalue-1$

		// Defaults
		chooseSeparator.setSelection(true);		
		sepCombo.select(0);
		
		// Listeners
		chooseSeparator.addSelectionListener(selAdapter);
		none.addSelectionListener(selAdapter);
		custom.addSelectionListener(selAdapter);

		setMessage(MSG);
	}

	/**
	 * Enables only the input that belongs to the radio button that sent the event: the combo for a
	 * preset, the text for a custom separator, neither for none.
	 */
	private SelectionAdapter selAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				if (e.widget == none) { //none selected
					sepCombo.setEnabled(false);
					sepText.setEnabled(false);
				} else if (e.widget == chooseSeparator){ //choose separator
					sepCombo.setEnabled(true);
					sepText.setEnabled(false);
				} else { // custom
					sepText.setEnabled(true);
					sepCombo.setEnabled(false);
				}
		 }
	};


	protected String getDialogTitle() {
		return TITLE;
	}


	protected void validateDialog() {
		
		boolean bad = false;
		// Empty pasted text, or the custom option with no separator typed, fails at once without
		// parsing.
		if (StringUtil.isEmpty(txt.getText())) {
			bad = true;
		} 
		if (custom.getSelection() && StringUtil.isEmpty(sepText.getText())) {
			bad = true;
		}
		
		// parseDialog may also set an error message; a false result keeps OK disabled.
		if (!bad) {
			bad = !parseDialog();
		}

		if (bad) {
			getButton(OK).setEnabled(false);
			return;
		} else {
			super.validateDialog();
		}
	}

	/**
	 * Creates one item per parsed label and pairs it with the value at the same index; in
	 * no-separator mode val stays null, which setValue turns into removal of itemValue.
	 * Notifications are suspended during the loop, so listeners hear a single model update at the
	 * end.
	 */
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		_root.suspendNotifications();
		for (int i=0; i< newLabels.size(); i++) {
			String newLabel = newLabels.get(i);
			SelectItemModel item = _root.createNewEmptyItem();
			item.setLabel(newLabel);
			String val = null;
			if (!newValues.isEmpty()) {
				val = newValues.get(i);
			}
			item.setValue(val);
		}
		_root.resumeNotifications();
		_root.notifyListenersModelUpdated(null);
		return true;
	}

	private boolean parseDialog() {
		
		// With the text widget gone there is nothing to read, so the parse counts as a success.
		if (txt==null || txt.isDisposed()) {
			lastValue = true;
			return true;
		}
		
		String inputText = txt.getText();
		String sep = null;
		// sep stays null in no-separator mode, which is also the value lastSep is compared
		// against.
		if (!none.getSelection()) {
			if (custom.getSelection()) {
				sep = sepText.getText();
			} else {
				sep = SEP_VALUES[sepCombo.getSelectionIndex()];
			}
		}
		
		try {
			//unchanged since the last parse
			if (StringUtil.equals(inputText,lastText) &&
					StringUtil.equals(sep,lastSep)) {
				return lastValue;
			}
			// something has changed
			newLabels.clear();
			newValues.clear();
			
			// StringTokenizer treats each character of the line delimiter as a delimiter on its
			// own and skips runs of them, so blank lines produce no token and never become items.
			StringTokenizer st = new StringTokenizer(inputText, txt.getLineDelimiter());
			while (st.hasMoreTokens()) {
				String line = st.nextToken();
				// no separator
				if (none.getSelection()) {
					newLabels.add(line);
					continue;
				} 
				
				// separator: the whole separator string, a run of it counts as one and one at
				// the start or end of the line is skipped; the value is the rest of the line
				String sepRun = "(" + Pattern.quote(sep) + ")+"; //$NON-NLS-1$ //$NON-NLS-2$
				// With separator "," the line ",red,,Red,x," loses its outer commas to give
				// "red,,Red,x", and splitting at the first run with limit 2 yields label "red" and
				// value "Red,x".
				String[] tokens = line.replaceAll("^" + sepRun + "|" + sepRun + "$", "").split(sepRun, 2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				try {
					// A line with no inner separator run gives a single token; that, or an empty
					// separator, goes through the catch, so the error message is shown and the
					// parse fails at the first bad line.
					if (sep.length() == 0 || tokens.length < 2) {
						throw new NoSuchElementException();
					}
					newLabels.add(tokens[0]);
					newValues.add(tokens[1]);
				} catch (NoSuchElementException e) {
					setMessage(ResourceHandler.getString("ImportListDialog.Alllinesmustcontaintheseparatorch"), //$NLX-ImportListDialog.Alllinesmustcontaintheseparatorch-1$
							IMessageProvider.ERROR);
					lastValue = false;
					return false;
				}
			}
		} finally {
			lastSep = sep;
			lastText = inputText;
		}
		
		lastValue = true;
		return lastValue;
	}
}
