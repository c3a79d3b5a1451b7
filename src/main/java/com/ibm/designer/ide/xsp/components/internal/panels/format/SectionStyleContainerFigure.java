/*
 * Builds the draw2d picker for a section's styles: a one-column grid holding an instruction label
 * and a bordered StyleFigure for the "style" attribute, which in turn holds a bordered StyleFigure
 * for "headerStyle" plus the section label. Both StyleFigures register with this container when
 * they are constructed, so the inherited logic keeps only one of them selected and reports its
 * attribute to the listeners.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;

public class SectionStyleContainerFigure extends StyleContainerFigure {
	
	public SectionStyleContainerFigure(){
		// "style" becomes the initial current attribute, so getCurrAttr reports the section style
		// before anything is clicked.
		super("style"); //$NON-NLS-1$
		setLayoutManager(createSimpleGridLayout(1));
		Label jsfStyleLabel = new Label(ResourceHandler.getString("SectionStyleContainerFigure.Clickanareaofthesectiontosetthest"));  //$NON-NLS-1$
		add(jsfStyleLabel);
    	//section style
		Figure sectionStyleFigure = new StyleFigure(this,"style"); //$NON-NLS-1$
		sectionStyleFigure.setLayoutManager(createSimpleGridLayout(1));
		sectionStyleFigure.setBorder(new LineBorder());

		GridData glData = new GridData();
		glData.grabExcessHorizontalSpace = true;
		glData.horizontalAlignment = GridData.FILL;

		Label sectionLabel = new Label(ResourceHandler.getString("SectionStyleContainerFigure.SectionStyle")); //$NON-NLS-1$
		
    	//jsf Header style
		Figure headerStyleFigure = new StyleFigure(this,"headerStyle");		 //$NON-NLS-1$
		// Two columns place the expanded-section icon and the header label side by side.
		headerStyleFigure.setLayoutManager(createSimpleGridLayout(2));
		headerStyleFigure.setBorder(new LineBorder());
	    Figure jsfHeaderImg = new ImageFigure(ComponentsPlugin.getImage("icons/section_expanded.gif")); //$NON-NLS-1$
	    headerStyleFigure.add(jsfHeaderImg);

	    Label jsfHeaderLabel = new Label(ResourceHandler.getString("SectionStyleContainerFigure.HeaderStyle")); //$NON-NLS-1$
	    headerStyleFigure.add(jsfHeaderLabel);
	    
		GridData glData2 = new GridData();
		glData2.widthHint = 150;

	    // The header figure is nested inside the section figure and added before the section
	    // label, so it appears above that label within the section's border, 150 pixels wide.
	    sectionStyleFigure.add(headerStyleFigure,glData2);
	    
	    sectionStyleFigure.add(sectionLabel);
	    add(sectionStyleFigure,glData);
	    
	}

}
