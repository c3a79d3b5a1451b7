/*
 * Ignores the requested tag name. It builds an inputText element in the core namespace, with a
 * dateTimeHelper child and a converter child that wraps a convertDateTime of type date.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DateTimeControlDropAction extends XPagesPaletteDropActionDelegate {

	public DateTimeControlDropAction() {
		super();
	}

	protected Element createElement(Document document, String tagName) {
		Element element = FormModelUtil.createElement(document, getFacesRegistry(), "http://www.ibm.com/xsp/core", "inputText");
		Element dateTimeHelperElem = FormModelUtil.createElement(document, getFacesRegistry(), "http://www.ibm.com/xsp/core", "dateTimeHelper");
		Element convertDateTimeElem = FormModelUtil.createElement(document, getFacesRegistry(), "http://www.ibm.com/xsp/core", "convertDateTime");
		Element converterElem = FormModelUtil.createElement(document, getFacesRegistry(), "http://www.ibm.com/xsp/core", "this.converter");
		
		// The convertDateTime is nested only when both it and its converter wrapper were created.
		if (convertDateTimeElem != null && converterElem != null) {
			convertDateTimeElem.setAttribute("type", "date");
			converterElem.appendChild(convertDateTimeElem);
		}
		// The helper and the converter are appended together or not at all. If the convertDateTime
		// is missing, the converter is left empty. If the input element itself is null, null is
		// returned.
		if (element != null && dateTimeHelperElem != null && converterElem != null) {
			element.appendChild(dateTimeHelperElem);
			element.appendChild(converterElem);
		}
					
		return element;
	}
}
