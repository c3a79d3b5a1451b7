/*
 * Dialog that collects the settings for a new table: row and column counts, an optional border
 * size, and a width mode of auto, fill or fixed with an amount and CSS unit. fillClientArea builds
 * the controls and picks the initial radio, validateDialog checks the counts and border text, and
 * performDialogOperation copies the final values into fields on OK. Callers read those fields
 * through the getters after the dialog closes with OK; before that the counts are zero and the
 * strings null.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.iloader.node.validators.StrictNumberValidator;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;
import com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry;
import com.ibm.designer.domino.xsp.util.Spinner;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

// $ANALYSIS-IGNORE
@SuppressWarnings({"unused", "nls"}) // Hide warnings because we have unused variable placeholders
public class InsertTableDialog extends LWPDCommonDialog {
	private static final String TITLE = ResourceHandler.getString("InsertTableDialog.InsertTable"); //$NON-NLS-1$
	private static final String MSG = ResourceHandler.getString("InsertTableDialog.Createatablewiththefollowingoptio"); //$NON-NLS-1$
	private static final int ROWS_DEFAULT = 2;
	private static final int COLS_DEFAULT = 2;
	private static final int MIN_ROWS = 1;
	private static final int MIN_COLS = 1;
	// Cell-count threshold above which validateDialog shows a warning but keeps OK enabled.
	private static final int MAX_CELLS = 400;
	
	// Table width codes returned by getTableWidthCode()
	public static final int AUTO = 0;
	public static final int FILL = 1;
	public static final int FIXED = 2;
	
	// Mutually exclusive radio buttons for the width mode; performDialogOperation turns the
	// selected one into _tableWidthCode.
	private Button _auto;
	private Button _fill;
	private Button _fixed;
	private LookupComboBox _units;
	// Fixed-width amount, units combo and its label; checkEnabled switches these three on only
	// while Fixed is selected.
	private CustomText _amt;
	private CustomText _border;
	private Label _unitsLabel;
		
	private Spinner _rowSpinner;
	private Spinner _colSpinner;
	
	// Counts captured by performDialogOperation; they stay 0 until OK is pressed.
	private int _rows;
	private int _cols;
	
	public InsertTableDialog(Shell parentShell) {
		super(parentShell);
		// Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected String getDialogTitle() {
		return TITLE;
	}

	@Override
	protected Point getInitialSize() {
		Point p = super.getInitialSize();
		// Pins the minimum shell size to the computed initial size, so resizing can grow the
		// dialog but never shrink it below its packed layout.
		getShell().setMinimumSize(p);
		return p;
	}

	@Override
	protected void fillClientArea(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns = 1;
		
		// Layout data shared by the border and the fixed width fields
		GridData gd;
		
		// Tablesize
		{
			Group tableSizeGroup = new Group(parent, SWT.NONE);
			tableSizeGroup.setText(ResourceHandler.getString("InsertTableDialog.Tablesize")); //$NON-NLS-1$
			tableSizeGroup.setLayout(new GridLayout(2, false));
			tableSizeGroup.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
			
			// Zero means no preset count, so the checks below fall back to ROWS_DEFAULT and
			// COLS_DEFAULT, giving a 2 by 2 table.
			int nextRows = 0;
			int nextCols = 0;
			if( nextRows == 0 ) {
				nextRows = ROWS_DEFAULT;
			}
			if( nextCols == 0 ) {
				nextCols = COLS_DEFAULT;
			}
			new Label(tableSizeGroup, SWT.NONE).setText(ResourceHandler.getString("InsertTableDialog.Numberofrows")); //$NON-NLS-1$
			_rowSpinner = createSpinner(tableSizeGroup, nextRows);
			new Label(tableSizeGroup, SWT.NONE).setText(ResourceHandler.getString("InsertTableDialog.Numberofcolumns")); //$NON-NLS-1$
			_colSpinner = createSpinner(tableSizeGroup, nextCols);
			
			new Label(tableSizeGroup, SWT.NONE).setText(ResourceHandler.getString("InsertTableDialog.Bordersizepixels")); //$NON-NLS-1$
			_border = new CustomText(tableSizeGroup, SWT.BORDER,"CustomTextInsertTableDialog"); //$NON-NLS-1$
			gd = SWTLayoutUtils.createGDControlIndent();
			gd.widthHint = 24;
			// The positive-integer validator restricts typed input; validateDialog still parses
			// the text again before accepting it.
			_border.setValidator(IntegerValidator.positiveInstance);
			_border.setLayoutData(gd);
			String bVal = " "; //$NON-NLS-1$
			if( StringUtil.isNotEmpty(bVal) ) {
				try {
					Integer.parseInt(bVal);
					_border.setText(bVal);
				} catch( NumberFormatException ex ) {
					
				}
			}
		}
		
		// Table width
		{
			// Four grid columns: the Fixed radio, amount field, units label and units combo share
			// one row, while Auto and Fill span the whole row.
			int cols = 4;
			Group tableWidthGroup = new Group(parent, SWT.NONE);
			tableWidthGroup.setText(ResourceHandler.getString("InsertTableDialog.Tablewidth")); //$NON-NLS-1$
			tableWidthGroup.setLayout(new GridLayout(cols, false));
			tableWidthGroup.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
			
			int tableWidth = 20;
			
			// Auto Span
			GridData gdAutoSpan = new GridData();
			gdAutoSpan.horizontalSpan = cols;
			
			// Auto
			_auto = new Button(tableWidthGroup, SWT.RADIO);
			_auto.setText(ResourceHandler.getString("InsertTableDialog.Autosize")); //$NON-NLS-1$
			GridData gdAuto = SWTLayoutUtils.createGDFillHorizontalNoGrab();
			gdAuto.horizontalSpan = cols;
			_auto.setLayoutData(gdAuto);

			// Fill to Window
			_fill = new Button(tableWidthGroup, SWT.RADIO);
			_fill.setText(ResourceHandler.getString("InsertTableDialog.Fillcontents100width")); //$NON-NLS-1$
			_fill.setLayoutData(gdAutoSpan);

			// Fixed width
			_fixed = new Button(tableWidthGroup, SWT.RADIO);
			_fixed.setText(ResourceHandler.getString("InsertTableDialog.Fixedwidth")); //$NON-NLS-1$
			_amt = new CustomText(tableWidthGroup, SWT.BORDER,"CustomTextInsertTableDialogAmount"); //$NON-NLS-1$
			_amt.setLayoutData(gd);
			_amt.setValidator(new StrictNumberValidator(Double.valueOf(0), null));

			_unitsLabel = new Label(tableWidthGroup, SWT.NONE);
			_unitsLabel.setText(ResourceHandler.getString("InsertTableDialog.Units")); //$NON-NLS-1$
			
			// units
			_units = new LookupComboBox(tableWidthGroup,SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN,"LookupComboBoxInsertTableDialogUnits"); //$NON-NLS-1$
			_units.setEditableLabels(false);
			_units.setFirstBlankLine(false);
			_units.setLayoutData(SWTLayoutUtils.createGDControlIndent());

			// Looks up the registered properties of the table control in the current namespace to
			// learn which width units it allows and which one is the default.
			ControlProperties controlProperty = XFacesControlPropertiesRegistry.getInstance()
					.getControlProperties(new XPagesKey(FormModelUtil
							.getNamespaceUri(), "table")); //$NON-NLS-1$
			
			// get possible width units
			List<CSSLengthUnits> widthUnits = null;
			CSSLengthUnits defaultWidthUnits = null;	
			if (controlProperty != null) {
				widthUnits = controlProperty.getWidthCSSLengthUnits();
				defaultWidthUnits = controlProperty.getDefaultWidthUnits();
			} else {
				// Without registered properties, falls back to pixels and percent, with pixels as
				// the default.
				widthUnits = new ArrayList<CSSLengthUnits>();
				widthUnits.add(CSSLengthUnits.PX_LITERAL);
				widthUnits.add(CSSLengthUnits.PERCENT_LITERAL);
				defaultWidthUnits = CSSLengthUnits.PX_LITERAL;
			}
			
			// remove auto from width list if it done elsewhere
			widthUnits.remove(CSSLengthUnits.AUTO_LITERAL);

			// start to populate with table data
			if (tableWidth ==  FIXED) {
				String fixedAmt = " "; //$NON-NLS-1$
				String fixedUnits = " "; //$NON-NLS-1$

				if (StringUtil.isNotEmpty(fixedAmt)) {
					// A stored unit tag that resolves overrides the default shown in the combo;
					// one that does not resolve keeps the default.
					CSSLengthUnits fixedLengthUnit = CSSLengthUnits.getFromEntireTag(fixedUnits);

					if (fixedLengthUnit != null) {
						defaultWidthUnits = fixedLengthUnit;
					} 
					_amt.setText(fixedAmt);
				}
				// In each branch one radio is selected and the others cleared, and
				// checkEnabled(true) is called only in this FIXED branch.
				_fixed.setSelection(true);
				_auto.setSelection(false);
				_fill.setSelection(false);
				checkEnabled(true);
			} else if (tableWidth == FILL) {
				
				_fixed.setSelection(false);
				_auto.setSelection(false);
				_fill.setSelection(true);
				checkEnabled(false);
			} else {
				_fixed.setSelection(false);
				_auto.setSelection(true);
				_fill.setSelection(false);				
				checkEnabled(false);
			}
	
			// Keys are CSS values and labels are display names, so setValue takes a CSS value and
			// performDialogOperation maps the chosen value back through getFromEntireTag.
			StringLookup units = new StringLookup(CSSLengthUnits.getCSSValuesForList(widthUnits), CSSLengthUnits.getDisplayNamesForList(widthUnits));
			_units.setLookup(units);
			_units.setValue(CSSLengthUnits.getCSSValue(defaultWidthUnits));

			// One listener serves all three radios: only an event from _fixed enables the amount
			// and unit controls, any other disables them.
			SelectionAdapter listener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if( e.widget == _fixed ) {
						checkEnabled(true);
					} else {
						checkEnabled(false);
					}
				};
			};
			_auto.addSelectionListener(listener);
			_fill.addSelectionListener(listener);
			_fixed.addSelectionListener(listener);
		}
		
		setMessage(MSG);
	}
	// Enables or disables the fixed-width amount, units label and combo together.
	private void checkEnabled(boolean enabled) {
		_amt.setEnabled(enabled);
		_units.setEnabled(enabled);
		_unitsLabel.setEnabled(enabled);
	}

	private Spinner createSpinner(Composite parent, int value) {
		Spinner spinner = new Spinner(parent, SWT.NONE);
		// Bounds run from 1 to Integer.MAX_VALUE, so the cell limit is enforced only by
		// validateDialog, and only as a warning.
		spinner.setMinimum(1);
		spinner.setMaximum(Integer.MAX_VALUE);
		spinner.setSelection(value);
		GridData gd = SWTLayoutUtils.createGDControlIndent();
		spinner.setLayoutData(gd);
		return spinner;
	}

	@Override
	protected boolean needsProgressMonitor() {
		// No progress monitor is needed: performDialogOperation only copies control values.
		return false;
	}

	// Row count from the last OK; 0 before that.
	public int getRows() {
		return _rows;
	}
	
	public int getCols() {
		return _cols;
	}

	@Override
	protected void validateDialog() {
		// Checks run in order and the first failure invalidates the dialog with its own message;
		// later checks are skipped.
		if( _rowSpinner.getValue() < MIN_ROWS ) {
			invalidateDialog(ResourceHandler.getString("InsertTableDialog.Tablemusthaveatleast1row")); //$NON-NLS-1$
		} else if( _colSpinner.getValue() < MIN_COLS ) {
			invalidateDialog(ResourceHandler.getString("InsertTableDialog.Tablemusthaveatleast1column")); //$NON-NLS-1$
		} else {
			String borderText = _border.getText();
			// An empty border field is allowed and skips parsing; non-empty text must parse as an
			// int.
			if( StringUtil.isNotEmpty( borderText ) ) {
				// Validate that it's an integer
				try {
					Integer.parseInt(borderText);
				} catch(NumberFormatException e) {
					invalidateDialog( ResourceHandler.getString("InsertTableDialog.Supplyanintegervalueforbordersize") ); //$NON-NLS-1$
					return;
				}
			}
			
			// This has to be the last step
			if( _colSpinner.getValue()*_rowSpinner.getValue() > MAX_CELLS ) {
				// Then just put up a warning
				setErrorMessage(ResourceHandler.getString("InsertTableDialog.WarningCreatinglargetablesmayhind")); //$NON-NLS-1$
				// Above MAX_CELLS the error text acts only as a warning because OK is re-enabled:
				// 21 rows by 20 columns (420 cells) can still be created, while 20 by 20 (400)
				// takes the normal path.
				Button okButton = getButton(IDialogConstants.OK_ID);
				if(okButton != null) okButton.setEnabled(true);
			} else {
				// Everything is valid
				super.validateDialog();
			}
		}
	}


	// ============================================================================
	// Action handler methods
	// ============================================================================
	private String _borderWidth = null;
	// These result fields stay null unless performDialogOperation sets them; the fixed amount and
	// units are set only when Fixed was selected.
	private CSSLengthUnits _fixedUnits = null;
	private void setBorderSize( String borderWidth ) {
		_borderWidth = borderWidth;
	}
	// Raw border text as typed, possibly empty; it is not parsed here.
	public String getBorderSize() {
		return _borderWidth;
	}

	private String _fixedAmt = null;
 	private void setFixedAmount(String amt) {
		_fixedAmt = amt;
	}
	public String getFixedAmount() {
		return _fixedAmt;
	}

	private void setFixedUnits(CSSLengthUnits units) {
		_fixedUnits = units;
	}
	public CSSLengthUnits getFixedUnits() {
		return _fixedUnits;
	}

	// Starts at 0, which equals AUTO, until performDialogOperation assigns it.
	private int _tableWidthCode;
	public int getTableWidthCode() {
		return _tableWidthCode;
	}

	@Override
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		// Runs on OK and snapshots every control into fields, so callers can read them through the
		// getters after the dialog closes.
		_rows = _rowSpinner.getValue();
		_cols = _colSpinner.getValue();
		setBorderSize(_border.getText());
		if( _fixed.getSelection() ) {
			setFixedAmount(_amt.getText());
			// Converts the combo's CSS value back to a CSSLengthUnits constant.
			setFixedUnits( CSSLengthUnits.getFromEntireTag( _units.getValue()));
			_tableWidthCode = FIXED;
		} else if( _fill.getSelection() ) {
			_tableWidthCode = FILL;
		} else { 
			_tableWidthCode = AUTO;
		}
		return true;
	}
}
