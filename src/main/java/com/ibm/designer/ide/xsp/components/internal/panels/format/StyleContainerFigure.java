/*
 * Keeps a group of StyleFigures mutually exclusive and tracks which style attribute is current.
 * Each StyleFigure registers itself here, and the shared change listener reacts when one becomes
 * selected: every other figure is deselected and given the container background, the chosen one
 * gets the widget background colour, currAttr takes its attribute, and then each StyleAttrListener
 * is told that attribute. setCurrAttr works the other way, setting selection on each figure's
 * model by comparing attribute names.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class StyleContainerFigure extends Figure {
	private List<StyleFigure> styleFigures;
	private String currAttr;
	private ListenerList listeners;
	
	public void addAttrListener(StyleAttrListener listener){
		this.listeners.add(listener);
	}
	public void removeListener(StyleAttrListener listener){
		this.listeners.remove(listener);
	}

	public StyleContainerFigure(String defaultAttr) {
		this.styleFigures = new LinkedList<StyleFigure>();
		this.listeners = new ListenerList();
		this.currAttr = defaultAttr;
		setOpaque(true);
	}
	public void register(StyleFigure styleFigure){
		styleFigures.add(styleFigure);
		styleFigure.addChangeListener(changeListener);
	}
	/**
	 * Unselected figures take this container's background once it is attached to a parent; a
	 * selected figure keeps its highlight colour.
	 */
	public void setParent(IFigure parent) {
        super.setParent(parent);
        if (parent != null) {
        	for (Iterator<StyleFigure> styleFigureIterator = this.styleFigures.iterator(); styleFigureIterator.hasNext();) {
        		StyleFigure styleFigure = styleFigureIterator.next();
            	if(!styleFigure.isSelected()){
        			styleFigure.setBackgroundColor(getBackgroundColor());
        		}
			}
        }
    }
	public void unregister(StyleFigure styleFigure){
		styleFigures.remove(styleFigure);
		styleFigure.removeChangeListener(changeListener);
	}
	/**
	 * Does nothing here; subclasses can override it.
	 */
	protected void initComputedFields(DataNode dn){
		
	}
	
	protected GridLayout createSimpleGridLayout(int colCount) {
		
		GridLayout grid = new GridLayout(colCount,false);
		grid.horizontalSpacing = 7;
		grid.verticalSpacing = 7;
		grid.marginWidth = 7;
		grid.marginHeight = 7;

		return grid;
	}
	/**
	 * Only "selected" events for a figure that is now selected do anything; events for deselected
	 * figures, including those raised by the loop below, fall through without touching currAttr or
	 * notifying.
	 */
	private ChangeListener changeListener = new ChangeListener() {

		public void handleStateChanged(ChangeEvent changeevent) {
			  if ("selected".equals(changeevent.getPropertyName())) { //$NON-NLS-1$
			      StyleFigure styleFigure = (StyleFigure) changeevent.getSource();
			      if(styleFigure.isSelected()){
				      for (Iterator<StyleFigure> itr = styleFigures.iterator(); itr.hasNext();) {
						StyleFigure otherFigure = itr.next();
						if(otherFigure!=styleFigure){
							otherFigure.setSelected(false);
							otherFigure.setBackgroundColor(getBackgroundColor());
						}
					}
			    	  styleFigure.setBackgroundColor(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			    		Object[] listenerArray = listeners.getListeners();
			    	  	// currAttr is set before the listeners run, so a listener calling
			    	  	// getCurrAttr sees the new value.
			    	  	currAttr = styleFigure.getAttr();
						for (int j=0; j<listenerArray.length;j++) {
							StyleAttrListener listener = (StyleAttrListener) listenerArray[j];
							listener.styleAttrChanged(styleFigure.getAttr());
						}
			      }
			  }
		}
	};
	public String getCurrAttr() {
		return currAttr;
	}
	/**
	 * A null attribute or one matching no figure leaves every figure deselected, because
	 * StringUtil.equals is false for each of them.
	 */
	public void setCurrAttr(String currAttr) {
		this.currAttr = currAttr;
		for (Iterator<StyleFigure> itr = styleFigures.iterator(); itr.hasNext();) {
			StyleFigure styleFigure = itr.next();
			if(StringUtil.equals(currAttr, styleFigure.getAttr())){
				styleFigure.getModel().setSelected(true);
			}else{
				styleFigure.getModel().setSelected(false);
			}
		}
	}

}
