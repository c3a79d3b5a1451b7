/*
 * Element figure subclass with no members. The section figure factory returns it for contexts that
 * are neither section child nor section container parts.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

public class SectionCompositeFigure extends ElementFigure 
{
}
