/*
 * Element figure subclass that adds nothing of its own and serves only as a distinct figure type.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

public class SectionCompositeContainerFigure extends ElementFigure 
{
}
