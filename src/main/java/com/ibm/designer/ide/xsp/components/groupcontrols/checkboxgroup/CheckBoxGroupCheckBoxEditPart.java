/*
 * Edit part for a single check box in a group, handled as a form element but drawn with a
 * composite figure factory.
 */
package com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.designer.ide.xsp.components.figures.CompositeFigureFactory;
import com.ibm.etools.xve.renderer.figures.FigureFactory;

public class CheckBoxGroupCheckBoxEditPart extends FormElementEditPart{

  @Override
  protected FigureFactory getFigureFactory() {
   return new CompositeFigureFactory();
  }
  
}
