/*
 * Shows a person control as image plus text, read from the value attribute, with a localized
 * placeholder when that is empty.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class XFStylePerson extends DefaultImageWithTextCompositeStyle {

	@Override
	public String getTextAttr() {
		return "value";
	}
	
	@Override
	public String getText(){
		String text = super.getText();
		if(StringUtil.isEmpty(text)){
			text = ResourceHandler.getString("XFStylePerson.Livename");
		}
		return text;
	}

	@Override
	protected Color getColorFromElement(final int type) {
		switch(type){
		case 10 :
			// Color type 10 follows the high-contrast setting, using the list foreground color
			// there instead of blue.
			return SWTACCUtils.isHighContrast() ? ColorConstants.listForeground : ColorConstants.blue;
		}
		return super.getColorFromElement(type);
	}
}
