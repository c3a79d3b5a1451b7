/*
 * Styles a section in the page editor and the DIV that holds its contents. The section adds a
 * default border style and a 1-pixel border width unless its own inline style already names those
 * properties. The contents style, built lazily, raises property 29 by 5 pixels over a small
 * numeric padding-left. update refreshes the section and then its contents style.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.renderer.style.Style;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import java.util.Map;

public class SectionCompositeStyle extends HTMLStyleDIV {
	
	private HTMLStyleImpl sectionContentsStyle;
	
	@Override
	public void doIgnoreStyle(){
		super.doIgnoreStyle();
		
		// A null style gets both defaults; otherwise each default is added only if its property
		// name is absent.
		String style = FormModelUtil.getAttribute(getDomElement(), "style");
		if(style!=null){
			// Lower-casing makes the check case-insensitive, so "Border-Style:dashed" still
			// suppresses the default.
			style = style.toLowerCase();
			if(style.indexOf("border-style")==-1) {
				StyleUtils.setBorderStyle(cssStyle, 8);
			}
			if(style.indexOf("border-width")==-1) {
				StyleUtils.setBorderWidth(cssStyle, StyleUtils.ONE_PIXEL);
			}
		} else {
			StyleUtils.setBorderStyle(cssStyle, 8);
			StyleUtils.setBorderWidth(cssStyle, StyleUtils.ONE_PIXEL);
		}
	}
	
	public Style getContentsStyle(){
		if( sectionContentsStyle==null ){
			sectionContentsStyle = new HTMLStyleDIV(){
				
				@Override
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();

					String style = FormModelUtil.getAttribute( getDomElement(), "style" );
					Map styleMap = CSSUtils.getCSSProperties(style);
					
					// Without padding-left, property 29 gets 5 pixels.
					if (!styleMap.containsKey("padding-left")){
						cssStyle.setLength(29, StyleUtils.getPixelLength(5));
					} else {
						String value = CSSUtils.getValue(styleMap.get("padding-left").toString());
						// Only a whole-number part below 5 is adjusted, by adding 5: "3.7" becomes
						// 3 and gives 8 pixels, while "12px" fails to parse and is ignored.
						if (StringUtil.isNotEmpty(value)) {
							try {
								// Float accepts decimals and longValue truncates them, so "3.7"
								// yields 3; a value with units such as "px" throws.
								int paddingLeft = (int) new Float(value).longValue();
								if(paddingLeft<5){
									cssStyle.setLength(29, StyleUtils.getPixelLength(5+paddingLeft));
								}
							} catch (Exception e) {
								//ignore values that are not numbers
							}
						}
					}
				}
			};
			// The contents style shares this section's owner and is created only once.
			sectionContentsStyle.init(getStyleOwner());
		}
		return sectionContentsStyle;
	}
	
	@Override
	public void update( boolean triggersUpdateInChildren ){
		// The section is updated first, then its contents style; the getter creates the contents
		// style if it does not exist yet.
		super.update( triggersUpdateInChildren );
		((HTMLStyleImpl)getContentsStyle()).update( triggersUpdateInChildren );
	}

}
