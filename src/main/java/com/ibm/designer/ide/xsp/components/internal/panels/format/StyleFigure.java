/*
 * A clickable tied to one style attribute name; its model sets it selected on every action, so
 * clicking an already selected figure leaves it selected.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;

public class StyleFigure extends Clickable{
	private String attr;
	
	public StyleFigure(final StyleContainerFigure container,String attr){
		setStyle(Clickable.STYLE_TOGGLE);
		setOpaque(true);
		setRolloverEnabled(true);
		this.attr = attr;
		this.setModel(new ButtonModel(){
			protected void fireActionPerformed() {
				setSelected(true);
				super.fireActionPerformed();
			}});
		container.register(this);
	}
	public String getAttr() {
		return attr;
	}
}
