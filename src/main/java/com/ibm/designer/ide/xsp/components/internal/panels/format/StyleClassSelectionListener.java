package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.util.StyleClass;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/*
 * Sets the selected style classes as the value of a style class attribute of a DataNode
 */
public class StyleClassSelectionListener implements ISelectionChangedListener{

	private IAttribute listenerStyleClassAttr = null;
	private boolean listenToNextSelection = true;
	private DataNode dn = null;
	
	/**
	 * The flag sets whether the first selection is applied; false makes it skip exactly one.
	 */
	public StyleClassSelectionListener(DataNode dn,IAttribute labelattribute,boolean b) {
		this.listenerStyleClassAttr = labelattribute;
		this.listenToNextSelection = b;
		this.dn = dn;
	}
	
	public void setStyleAttribute(IAttribute listenerStyleClassAttr){
		this.listenerStyleClassAttr = listenerStyleClassAttr;
	}
	
	/**
	 * This is used when a particular style class is selected from the classes list and it is in turn set as the value 
	 * of the listenerStyleClassAttr against a DataNode (that this is a listener for)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if(listenToNextSelection){
			IStructuredSelection s = (IStructuredSelection) event.getSelection();
			// Only StyleClass entries count; others and nulls are skipped, and names are joined
			// with single spaces, e.g. "a b".
			Object[] selectedStyleClasses = s.toArray();
			String tempSelectedName = ""; //$NON-NLS-1$
			Object styleClass;   
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<selectedStyleClasses.length;i++){
			    styleClass = selectedStyleClasses[i];
			    if (styleClass != null && styleClass instanceof StyleClass){
			    	if(sb.length()!=0){
			    		sb.append(" "); //$NON-NLS-1$
			    	}
			        tempSelectedName = ((StyleClass) styleClass).getClassName();
				    sb.append(tempSelectedName);
			    }
			}
			
		    try {
		    	if(listenerStyleClassAttr!=null){
		    		String val = dn.getValue(listenerStyleClassAttr);
		    		listenerStyleClassAttr.getName();
		    		// An empty selection never clears the attribute, and an unchanged value is not
		    		// written again.
		    		if(sb.length()>0 && !StringUtil.equals(val, sb.toString())){
		    			dn.setValue(listenerStyleClassAttr,sb.toString(), null);
		    		}
		    	}
			} catch (NodeException e) {
				// Node errors are only printed; the selection change itself always goes through.
				e.printStackTrace();
			}
		    return;
		}
		// A skipped selection turns listening back on for the next one
		listenToNextSelection = true;
	}

	public IAttribute getListenerStyleClassAttr() {
		return listenerStyleClassAttr;
	}

	public void setListenerStyleClassAttr(IAttribute listenerStyleClassAttr) {
		this.listenerStyleClassAttr = listenerStyleClassAttr;
	}

	public boolean isListenToNextSelection() {
		return listenToNextSelection;
	}

	public void setListenToNextSelection(boolean listenToNextSelection) {
		this.listenToNextSelection = listenToNextSelection;
	}

}
