// Stand-in for the visual editor renderer's figures: CSSStyleMapper, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.internal.style;

public class CSSStyleMapper {
	public static java.lang.Object map(com.ibm.etools.xve.renderer.internal.style.CSSStyle a0, com.ibm.commons.css.CSSStyleDeclarationString a1, java.lang.Object a2) {return null;}
}
