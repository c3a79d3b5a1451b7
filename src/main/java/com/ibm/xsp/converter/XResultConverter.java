/*
 * Renders an XResult as its string value for output, while submitted text is returned unchanged as
 * a String.
 */
package com.ibm.xsp.converter;

import com.ibm.commons.xml.XMLException;
import com.ibm.commons.xml.XResult;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.FacesUtil;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class XResultConverter implements Converter {

    public XResultConverter() {
    }

    public Object getAsObject( FacesContext context, UIComponent component, String value ) {
        return value;
    }

	public String getAsString( FacesContext context, UIComponent component, Object value ) {
		try {
			XResult xr = (XResult)value;
			String sv = xr.getStringValue();
			// A null string value is shown as an empty string.
			return sv!=null ? sv : "";
		} catch(XMLException ex) {
			// A read failure is reported as a message on the component, and the method then
			// returns an empty string instead of throwing.
			FacesUtil.addMessage(context, component,
					ResourceHandler.getString("XResultConverter.ErrorconvertingXResulttostring"), 
					ex);
		}
		return "";
	}

}
