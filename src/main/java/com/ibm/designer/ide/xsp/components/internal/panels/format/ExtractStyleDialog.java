/*
 * Moves checked inline CSS declarations from an element's style string into a new class rule
 * appended to a chosen style sheet. The table of declarations is built from the parsed style
 * string. The user checks declarations, picks a sheet and types a class name. validateDialog
 * accepts the input only with at least one checked declaration, a selected sheet, a valid
 * identifier and a name not already defined in that sheet. performDialogOperation rewrites the
 * sheet with the new rule and, if requested, clears the moved declarations from the element, sets
 * its class attribute and links the sheet to the page.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.css.CSSStyleTagWrapper;
import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.domino.xsp.util.StyleClass;
import com.ibm.designer.domino.xsp.util.StyleSheetUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class ExtractStyleDialog extends LWPDCommonDialog {
	private String _styleAttribute;
	private StyleSheetElementRoot _root;
	private Element _element;
	/**
	 * Name of the element attribute that receives the new class name in performDialogOperation.
	 */
	private String _classAttr;
	/**
	 * Class names read from lastSheet, kept so validation re-parses the sheet file only when the
	 * first selected sheet differs from lastSheet.
	 */
	private java.util.List<String> lastClassNames;
	private IDesignElement lastSheet;
	
	private Button applyButton;
	private Text nameText;
	private CheckboxTableViewer attributesViewer;
	private ComponentStyleSheetsComposite styleSheets;
	
	private final static String TITLE = ResourceHandler
			.getString("ExtractStyleDialog.Exportcustomformattingtostyleshee"); //$NON-NLS-1$
	private final static String MSG = ResourceHandler
			.getString("ExtractStyleDialog.Chooseattributesandstylesheet"); //$NON-NLS-1$
	
	/**
	 * The shell style gains SWT.RESIZE so the dialog can be resized. The constructor only stores
	 * its arguments; the controls are built later in fillClientArea.
	 */
	public ExtractStyleDialog(Shell parentShell, Element element, String styleAttribute, String classAttr, StyleSheetElementRoot root) {
		super(parentShell);
		_element = element;
		_classAttr = classAttr;
		_styleAttribute = styleAttribute;
		_root = root;
		useEclipseDialog = false;
		int style = getShellStyle();
		style |= SWT.RESIZE;
		setShellStyle(style);
	}

	/**
	 * One property/value pair from the style string. getCSSValue joins them as "color:red", with
	 * no trailing semicolon; the same text is the table label and a declaration in the exported
	 * rule.
	 */
	class StyleAttribute {
		private String attribute;
		private String value;
		public StyleAttribute(String attribute, String value) {
			super();
			this.attribute = attribute;
			this.value = value;
		}
		
		public String getCSSValue() {
			StringBuffer buf = new StringBuffer(attribute);
			buf.append(":"); //$NON-NLS-1$
			buf.append(value);
			return buf.toString();
		}
		public String getValue() {
			return value;
		}
		public String getAttribute() {
			return attribute;
		}
	}
	@Override
	protected String getDialogTitle() {
		return TITLE;
	}

	/**
	 * Spans both columns of the two-column class group, so the check box gets a row of its own
	 * below the label and text field.
	 */
	private GridData createHSpanGD() {
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		return gd;
	}
	
	@Override
	protected void fillClientArea(Composite parent) {
		setMessage(MSG);
		// Assumes the parent composite uses a GridLayout; any other layout throws
		// ClassCastException here.
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 1;
		
		Group attributesGroup = new Group(parent, SWT.NONE);
		attributesGroup.setText(ResourceHandler.getString("ExtractStyleDialog.Exportthefollowingattributes")); //$NON-NLS-1$
		attributesGroup.setLayoutData(SWTLayoutUtils.createGDFill());
		attributesGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		CustomTable table = new CustomTable(attributesGroup,
				SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, "CustomTableExtractStyleDialog"); //$NON-NLS-1$
		GridData gridData = SWTLayoutUtils.createGDFill();
		gridData.widthHint = 200;
		gridData.heightHint = convertHeightInCharsToPixels(4);
		gridData.horizontalSpan = 2;
		table.setLayoutData(gridData);
		CustomTableColumn column = new CustomTableColumn(table,
				SWT.LEFT, "CustomTableColumnExtractStyleDialog"); //$NON-NLS-1$
		column.setColWidth(100);
		column.setWidthUnit(2);
		attributesViewer = new CheckboxTableViewer(table);
		attributesViewer.setContentProvider(new IStructuredContentProvider() {
			// Filled in inputChanged; getElements returns it unchanged, so the table shows
			// whatever the last input change produced.
			private StyleAttribute[] array;

			@Override
			public Object[] getElements(Object inputElement) {
				return array;
			}

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// The input object is ignored; rows come from _styleAttribute alone. The array is
				// sized to the map, so iter.next() runs once per key. For example,
				// "color:red;margin:0" gives two rows, "color:red" and "margin:0", in the map's
				// iteration order.
				Map<String,String> properties = CSSUtils.getCSSProperties(_styleAttribute);
				array = new StyleAttribute[properties.size()];
				Iterator<String> iter = properties.keySet().iterator();
				for (int i=0; i<array.length; i++) {
					String attribute = iter.next(); 
					String value = properties.get(attribute);
					array[i] = new StyleAttribute(attribute, value);
				}
			}
		});
		attributesViewer.setLabelProvider(new ITableLabelProvider() {
			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				if (element != null) {
					return ((StyleAttribute)element).getCSSValue();
				}
				return null;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {}

			@Override
			public void dispose() {}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {}
			
		});
		// A placeholder input whose only role is to fire inputChanged above and fill the rows. It
		// must follow setContentProvider and come before setAllChecked, which needs the rows to
		// exist.
		attributesViewer.setInput(new Object());
		
		attributesViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				setDirty(true);
			}
		});
		// Every declaration starts checked, so by default the whole style string is exported.
		attributesViewer.setAllChecked(true);
		
		Group ssGroup = new Group(parent, SWT.NONE);
		ssGroup.setText(ResourceHandler.getString("ExtractStyleDialog.Chooseastylesheet")); //$NON-NLS-1$
		ssGroup.setLayoutData(SWTLayoutUtils.createGDFill());
		ssGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));

		GridData ssData = new GridData(SWT.FILL, SWT.FILL, true, true);
		ssData.heightHint = convertHeightInCharsToPixels(3);
		styleSheets = new ComponentStyleSheetsComposite(ssGroup, SWT.NONE,
				false, _root, ssData);
		GridData gd2 = SWTLayoutUtils.createGDFill();
		gd2.horizontalSpan = 2;
		styleSheets.setLayoutData(gd2);
		
		Group classGroup = new Group(parent, SWT.NONE);
		classGroup.setText(ResourceHandler.getString("ExtractStyleDialog.Classoptions")); //$NON-NLS-1$
		classGroup.setLayoutData(SWTLayoutUtils.createGDFill());
		classGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));

		Label classNameLabel = new Label(classGroup, SWT.NONE);
		classNameLabel.setText(ResourceHandler.getString("ExtractStyleDialog.Classname")); //$NON-NLS-1$
		
		nameText = new Text(classGroup, SWT.BORDER);
		GridData gdName = SWTLayoutUtils.createGDControlIndent();
		gdName.horizontalAlignment = SWT.FILL;
		gdName.grabExcessHorizontalSpace = true;
		nameText.setLayoutData(gdName);
		
		applyButton = new Button(classGroup, SWT.CHECK);
		applyButton.setText(ResourceHandler.getString("ExtractStyleDialog.Applythisstyleclasstotheselectedc")); //$NON-NLS-1$
		applyButton.setLayoutData(createHSpanGD());
		// Applying the class to the element is on by default.
		applyButton.setSelection(true);
	}

	@Override
	protected boolean needsProgressMonitor() {
		return false;
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
	}

	@Override
	protected void validateDialog() {
		// Checks run in a fixed order and the first failure sets the message. super.validateDialog
		// is reached only when all checks pass.
		java.util.List list = styleSheets.getStyleSheetList().getSelectedSheets();
		if (attributesViewer.getCheckedElements().length == 0) {
			invalidateDialog(ResourceHandler.getString("ExtractStyleDialog.Selectatleastoneattribute")); //$NON-NLS-1$
		} else {
			if (list.isEmpty()) {
				invalidateDialog(ResourceHandler.getString("ExtractStyleDialog.Selectastylesheet")); //$NON-NLS-1$
			} else {
				
				String className = nameText.getText();
				// A nonzero code marks an invalid identifier; the same code selects the error
				// text.
				short validation = StyleSheetUtil.validateCSSIdentifierString(className);
				if (validation != 0) {
					invalidateDialog(StyleSheetUtil.getErrorMessage(validation));
				} else {
					// Only the first selected sheet is checked for name clashes;
					// performDialogOperation also writes to that sheet.
					IDesignElement sheet = (IDesignElement) list.iterator().next();
					if (!StringUtil.equals(lastSheet, sheet)) {
						if (lastClassNames == null) {
							lastClassNames = new ArrayList<String>();
						} else {
							lastClassNames.clear();
						}
						// Rebuilds the cached names by parsing the sheet's file on disk.
						java.util.List<StyleClass> styleClasses = StyleSheetUtil
								.getStyleClasses(sheet.getFile());
						for (StyleClass sc : styleClasses) {
							String name = sc.getClassName();
							lastClassNames.add(name);
						}
					}
					// An exact, case-sensitive match with an existing class name rejects the name.
					if (lastClassNames.contains(className)) {
						invalidateDialog(ResourceHandler.getString("ExtractStyleDialog.Classnameisnotuniqueintheselected")); //$NON-NLS-1$
					} else {
						super.validateDialog();
					}
				}
			}
		}
	}
	
	@Override
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		// Relies on validation having ensured a selected sheet; list.iterator().next() would throw
		// on an empty list.
		java.util.List list = styleSheets.getStyleSheetList().getSelectedSheets();
		IDesignElement sheet = (IDesignElement) list.iterator().next();
		
		Object[] selObjects = attributesViewer.getCheckedElements();
		try {
			// The reader and writer use the platform default charset, because no charset is given
			// to them.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					sheet.getFile().getContents()));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(baos));
			
			String line = br.readLine();
			// Each line is written, then a line break, so the copy always ends with a newline and
			// the new rule starts on a fresh line. The line breaks are the platform separator from
			// newLine, while the rule itself uses "\n".
			while (line != null) {
				bw.write(line);
				line = br.readLine();
				bw.newLine();
			}
			
			String name = nameText.getText();
			StringBuffer buf = new StringBuffer("."); //$NON-NLS-1$
			buf.append(name);
			buf.append(" {\n"); //$NON-NLS-1$
			// Semicolons go only between declarations. Checking color:red and margin:0 with name
			// box appends ".box {\n\tcolor:red;\n\tmargin:0\n}".
			for (int i=0; i<selObjects.length; i++) {
				buf.append("\t"); //$NON-NLS-1$
				buf.append(((StyleAttribute)selObjects[i]).getCSSValue());
				if (i+1 < selObjects.length) {
					buf.append(";\n"); //$NON-NLS-1$
				}
			}
			buf.append("\n}"); //$NON-NLS-1$
			bw.write(buf.toString());
			// Flushing pushes the buffered characters into baos before toByteArray reads it;
			// without it the new text could be missing.
			bw.flush();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(baos
					.toByteArray());
			// IFile.setContents with force and keepHistory set to true replaces the whole sheet
			// file with the copied text plus the rule.
			sheet.getFile().setContents(bais, true, true, monitor);
			
			if (applyButton.getSelection()) {
				// Starts from the original style string and sets each exported property to null.
				// Declarations left unchecked stay on the element in the rewritten style
				// attribute.
				CSSStyleTagWrapper wrapper = new CSSStyleTagWrapper(_styleAttribute);
				for (int i=0; i<selObjects.length; i++) {
					String attr = ((StyleAttribute)selObjects[i]).getAttribute();
					wrapper.setAttribute(attr, null);
				}
				FormModelUtil.setAttribute(_element, "style", wrapper.getStyleValue()); //$NON-NLS-1$
				FormModelUtil.setAttribute(_element, _classAttr, name);
				// The runtime path is the key for both the on-page check and the link added below,
				// so the sheet is linked once.
				String styleSheetPath = DesignElementCreationUtil.getRuntimePathForDesignElement(sheet);
				// add the style sheet to the page unless it is already there
				if (!_root.isStyleSheetOnPage(styleSheetPath)) {
					_root.addStyleSheet(styleSheetPath);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return true;
	}
}
