/*
 * Builds the Boolean-converter option group: a computed-capable "strict" checkbox plus a
 * multi-line "message" text whose enabled state follows strict. init binds the panel to the
 * parent's data node and registers it as a data-change listener. createContents sets the initial
 * enabled state from the stored strict value, and onValueChanged keeps it in step on later edits.
 * Disposal of the parent disposes this panel, which unregisters the listener, so the node never
 * holds a dead panel.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ConvertBooleanDynamicPanel extends DynamicPanel implements DataChangeListener{
	
	/**
	 * Null when no binding is found above the parent, in which case strict tracking is skipped
	 * entirely.
	 */
	private DataNode dataNode;
	private Group optionsGroup;
	private DCCompositeText message;
	private Label  msgLabel;
	
	public ConvertBooleanDynamicPanel(Composite parent) {
		super(parent);
	}
	
	public ConvertBooleanDynamicPanel(Composite parent, int style) {
		super(parent, style);
	}

	protected void createContents(Composite parent) {
		init(parent);
		// setCurrentParent makes the following create calls place their controls in this
		// two-column group instead of the parent.
		optionsGroup = new Group(parent, SWT.NONE);
		GridData gd = createControlGDFill(2);
		gd.horizontalIndent = 0;
		optionsGroup.setLayoutData(gd);
		optionsGroup.setLayout(createGroupBoxLayout(2));
		optionsGroup.setBackground(getParent().getBackground());
		optionsGroup.setText(ResourceHandler.getString("ConvertBooleanDynamicPanel.DisplaytypeoptionsforBoolean"));
		setCurrentParent(optionsGroup);
		
		// Strict property
		gd = createControlGDFill(2);
		gd.horizontalIndent = 0;
		// The checkbox writes the string "true" when checked; the null unchecked value and false
		// flag are passed as the helper expects.
		createDCCheckboxComputed("strict", String.valueOf(true), null, false, ResourceHandler.getString("ConvertBooleanDynamicPanel.Allstringvaluesotherthantruearefa"), gd).setToolTipText(ResourceHandler.getString("ConvertBooleanDynamicPanel.Whennotcheckedanyvalueotherthannt")); //$NON-NLS-1$
		// message property label
		msgLabel = createLabel(ResourceHandler.getString("ConvertBooleanDynamicPanel.Messagewhenvalueisneithertrueorfa"), GridDataFactory.copyData(gd)); //$NON-NLS-1$
		// message property
		message = createDCTextComputed("message", GridDataFactory.copyData(gd),SWT.WRAP | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL); //$NON-NLS-1$
		// Four visible rows for the wrapping, scrolling message field.
		message.setRows(4);
		// Enable the message controls according to the strict property
		if(dataNode != null) {
			IMember strict = dataNode.getMember("strict"); //$NON-NLS-1$
			boolean isStrict = false;
			try {
				String strVal = dataNode.getValue((IAttribute)strict);
				// A computed expression counts as strict because its result is unknown at design
				// time; for example "true" enables the message controls, while "false" or no value
				// disables them.
				isStrict = ComputedValueUtils.isStringComputed(strVal) || StringUtil.isTrueValue(strVal);
				message.setEnabled(isStrict);
				msgLabel.setEnabled(isStrict);
			} catch (NodeException e1) {
				if(DesignerLoggerAdapter.XPAGES_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.XPAGES_LOG.errorp(this,"createContents(Composite parent)",e1,ResourceHandler.getLoggingString("err.ConvertBooleanDynamicPanel.Failedtogetthevalueofthestrictatt")); //$NON-NLS-1$
				}
			}
		}
		
		// Applies the background colour to the group after all child controls have been created.
		SWTUtils.setBackgroundColor(optionsGroup);
	}
	
	/**
	 * Must run before any controls are built, since createContents reads dataNode right after this
	 * returns.
	 */
	private void init(final Composite composite) {
		// Add a dispose listener to the parent
		if(composite == null || composite.isDisposed()) {
			return;
		}
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The listener removes itself first, then disposes the panel so the data-change
				// listener is also taken off the node.
				composite.removeDisposeListener(this);
				dispose();
			}
		});
		// Get the dataNode
		if(DCUtils.findDataNodeBinding(composite, true) != null) {
			// The binding lookup is repeated here rather than stored; both calls search from the
			// same composite.
			dataNode = DCUtils.findDataNodeBinding(composite, true).getDataNode();
		}
		// Add data change listener
		if(dataNode != null) {
			dataNode.getDataChangeNotifier().addDataChangeListener(this);
		}
	}

	public void onValueChanged(Object source, int dataIndex,IMember member, int typeOfChange) {
		// Only changes to the "strict" attribute matter; other members of the node are ignored.
		if(member instanceof IAttribute && StringUtil.equals(((IAttribute)member).getName(), "strict")) { //$NON-NLS-1$
	        try {
	        	boolean isStrict = false;
	        	String strVal = dataNode.getValue((IAttribute)member);
				isStrict = ComputedValueUtils.isStringComputed(strVal) || StringUtil.isTrueValue(strVal);
				if(ComputedValueUtils.isStringComputed(strVal))
					updateUI(optionsGroup);
				message.setEnabled(isStrict);
				msgLabel.setEnabled(isStrict);
			} catch (NodeException e) {
				if(DesignerLoggerAdapter.XPAGES_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.XPAGES_LOG.errorp(this,"onValueChanged",e,ResourceHandler.getLoggingString("err.ConvertBooleanDynamicPanel.Failedtoresetattributewhenchangin")); //$NON-NLS-1$
				}
			}
		}
	}
	
	public void dispose() {
		if(dataNode != null) {
			// Unregistering here pairs with the registration in init and runs whether disposal
			// comes from the parent or a direct call.
			dataNode.getDataChangeNotifier().removeDataChangeListener(this);
		}
		super.dispose();
	}

	private void updateUI(final Composite c) {
		// Deferred with asyncExec so the relayout happens after the current change event finishes.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if(c == null || c.isDisposed())
					return;
				Composite p = c;
				Composite container = p;
				while(p != null && !p.isDisposed()) {
					try {
						if(p instanceof ScrolledComposite) {
							((ScrolledComposite)p).setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
							break;
						}
						else {
							// Each ancestor below the scroller is laid out on the way up,
							// innermost first.
							p.layout();
						}
					}
					catch(Throwable t) {
					}
					container = p;
					p = p.getParent();
				}
			}
		});
	}
}
