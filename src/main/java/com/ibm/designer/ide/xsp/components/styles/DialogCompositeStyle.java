/*
 * Outer style of a dialog in the page editor. doIgnoreStyle sets two position types and a 2-unit
 * solid border in a fixed colour. The style also lazily owns a container style and a clear-left
 * style, both initialised with the same owner. update refreshes this style first and then both
 * children, creating them if needed. dispose releases the border colour.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Color;

public class DialogCompositeStyle extends HTMLStyleDIV{

	private HTMLStyleDIV containerStyle;
	private HTMLStyleImpl clearLeftStyle;
	/**
	 * Hex colour parsed into borderColor each time doIgnoreStyle runs.
	 */
	private static String BORDER_COLOR="#5F7BC7"; //$NON-NLS-1$
	private Color borderColor; 
	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		cssStyle.setPositionType(190, 2);
		cssStyle.setPositionType(73, 5);
		// The previous Color is passed in and the result replaces the field; dispose later
		// releases whatever the field then holds.
		borderColor = StyleUtils.getColor(BORDER_COLOR, borderColor);
		StyleUtils.setBorderColor(cssStyle, borderColor);
		StyleUtils.setBorderStyle(cssStyle, 2);
		StyleUtils.setBorderWidth(cssStyle, new Length(2.0f,0));
	}

	public XMLStyle getClearLeftStyle() {
		if(clearLeftStyle==null) {
			// Inline equivalent of ClearLeftStyle, built on first request and kept for later
			// calls.
			clearLeftStyle= new HTMLStyleImpl() {
				@Override
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					cssStyle.setPositionType(190, 2);
				}
			};
			clearLeftStyle.init(getStyleOwner());
		}
		return this.clearLeftStyle;
	}
	

	@Override
	public void dispose() {
		super.dispose();
		StyleUtils.disposeColor(borderColor);
	}

	public XMLStyle getContainerStyle(){
		if(containerStyle == null) {
			containerStyle = new DialogContainerStyle();
			containerStyle.init(getStyleOwner());
		}
		return containerStyle;
	}
	
	@Override
	public void update(boolean modelChanged) {
		super.update(modelChanged);
		// Child styles are updated after this one, so they see the same modelChanged flag in a
		// fixed order.
		getContainerStyle().update(modelChanged);
		getClearLeftStyle().update(modelChanged);
	}
	

}
