/*
 * Supplies a section header style only for header edit parts (SectionChildEditPart); for any other
 * owner it returns null.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.SectionHeaderDIVStyle;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.XMLStyleFactory;

public class SectionStyleClassFactory implements XMLStyleFactory{
	public XMLStyle createStyle(StyleOwner owner) {
		if( owner instanceof SectionChildEditPart) {
			return new SectionHeaderDIVStyle();
		}
		return null;
	}
}
