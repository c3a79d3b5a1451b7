package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import org.eclipse.swt.graphics.Color;

/**
 * Middle layer of a dialog. It applies the same two position types and fixed-colour 2-unit border
 * as the outer dialog style, and lazily builds header, body and footer child styles that share its
 * owner. update refreshes itself and then the header, body and footer in that order. dispose also
 * tears the children down and clears the fields, so a later getter builds fresh ones.
 */
public class DialogContainerStyle extends HTMLStyleDIV{
	private HTMLStyleDIV headerStyle;
	private HTMLStyleDIV containerStyle;
	private HTMLStyleDIV footerStyle;
	private static String BORDER_COLOR="#5F7BC7"; //$NON-NLS-1$
	private Color borderColor; 
	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		cssStyle.setPositionType(190, 2);
		cssStyle.setPositionType(73, 5);
		borderColor = StyleUtils.getColor(BORDER_COLOR, borderColor);
		StyleUtils.setBorderColor(cssStyle, borderColor);
		StyleUtils.setBorderStyle(cssStyle, 2);
		StyleUtils.setBorderWidth(cssStyle, new Length(2.0f,0));
		
	}
	


	@Override
	public void dispose() {
		super.dispose();
		// Frees the border color this style made and disposes the child styles it created.
		StyleUtils.disposeColor(borderColor);
		if(headerStyle != null) headerStyle.dispose();
		if(containerStyle != null) containerStyle.dispose();
		if(footerStyle != null) footerStyle.dispose();
		// Clearing the fields lets a later getter call build fresh children instead of returning
		// disposed ones.
		headerStyle = containerStyle = footerStyle = null;
	}



	

	/**
	 * The body child is a plain DIV style with no overrides, unlike the header and footer.
	 */
	private HTMLStyleDIV createNewDIVStyle(){
		HTMLStyleDIV containerStyle = new HTMLStyleDIV();
		containerStyle.init(getStyleOwner());
		return containerStyle;
	}
	
	public XMLStyle getHeaderStyle(){
		if(headerStyle == null) {
			headerStyle = new DialogHeaderStyle();
			headerStyle.init(getStyleOwner());
		}
		return headerStyle;
	}
	
	public XMLStyle getFooterStyle(){
		if(footerStyle == null) {
			footerStyle = new DialogFooterStyle();
			footerStyle.init(getStyleOwner());
		}
		return footerStyle;
	}
	
	public XMLStyle getContainerStyle(){
		if(containerStyle == null) {
			containerStyle = createNewDIVStyle();
		}
		return containerStyle;
	}
	
	@Override
	public void update(boolean modelChanged) {
		super.update(modelChanged);
		// Calling the getters, not the fields, creates any missing child before its first update.
		getHeaderStyle().update(modelChanged);
		getContainerStyle().update(modelChanged);
		getFooterStyle().update(modelChanged);
	}


}
