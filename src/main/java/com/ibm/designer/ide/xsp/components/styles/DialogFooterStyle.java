/*
 * Footer row of a dialog. It clears the inherited CSS, sets two lengths and an alignment, and
 * lazily owns OK and Cancel button styles labelled from resources. update refreshes the footer
 * first and then both buttons.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.etools.xve.renderer.style.AbstractXMLStyle;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

public class DialogFooterStyle extends HTMLStyleDIV{
	
	
	private AbstractXMLStyle okButtonStyle;
	private AbstractXMLStyle cancelButtonStyle;
	private Length fontSize;
	
	public XMLStyle getOKButtonStyle() {
		if(okButtonStyle==null) {
			// Button created with its localised label; its own CSS is cleared after defaults so
			// only the footer's layout applies.
			okButtonStyle = new XFStyleSimpleButton(ResourceHandler.getString("DialogFooterStyle.OK")) { //$NON-NLS-1$
				@Override
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					cssStyle.clear();
				}
			};
			okButtonStyle.init(getStyleOwner());
		}
		return okButtonStyle;
	}
	
	
	public XMLStyle getCancelButtonStyle() {
		if(cancelButtonStyle==null) {
			cancelButtonStyle = new XFStyleSimpleButton(ResourceHandler.getString("DialogFooterStyle.Cancel")) { //$NON-NLS-1$
				@Override
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					cssStyle.clear();
				}
			};
			cancelButtonStyle.init(getStyleOwner());
		}
		return cancelButtonStyle;
	}
	

	/**
	 * 12-unit length created once on first call and reused afterwards.
	 */
	private Length getFontSize() {
		if(fontSize==null){
			fontSize = new Length(12.0f, 0);
		}
		return fontSize;
	}


	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		// Clearing first discards everything the superclass set, so only the lengths and alignment
		// below remain.
		cssStyle.clear();
		cssStyle.setLength(30, StyleUtils.TWO_PIXELS);
		cssStyle.setLength(28, StyleUtils.TWO_PIXELS);
		cssStyle.setLength(30, StyleUtils.TWO_PIXELS);
		cssStyle.setAlign(71, 2);
	}
	
	@Override
	public void update(boolean modelChanged) {
		super.update(modelChanged);
		getOKButtonStyle().update(modelChanged);
		getCancelButtonStyle().update(modelChanged);
	}

	
}
