/*
 * Handles expressions under the "xpath" prefix: value expressions become XPathValueBinding objects
 * built from the expression text alone, and method expressions are always rejected with an
 * UnsupportedOperationException carrying a localized message.
 */
package com.ibm.xsp.binding.xpath;

import com.ibm.xsp.binding.BindingFactory;
import com.ibm.xsp.core.ResourceHandler;

import javax.faces.application.Application;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

public class XPathBindingFactoryImpl implements BindingFactory {

	public static final String XPATH = "xpath"; // $NON-NLS-1$
	
	public String getPrefix() {
		return XPATH;
	}

	/**
	 * The application argument is not used; each call returns a new binding.
	 */
	public ValueBinding createValueBinding(Application application, String expr) {
		return new XPathValueBinding(expr);
	}

	public MethodBinding createMethodBinding(Application application, String expr, Class[] argParams) {
		throw new UnsupportedOperationException(ResourceHandler.getLoggingString("err.XPathBindingFactoryImpl.Creatingmethodbindingexpressionsu")); // $NLX-XPathBindingFactoryImpl.Methodbindingisnotsupportedforthiscom-1$
	}
}
