package com.ibm.designer.ide.xsp.components.viewdatacontributor;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface definition for contributing view / folder metadata information 
 * used by view control from different data sources
 */
public interface IViewControlDataContributor {

	/**
	 * Returns true if this contributor contributes metadata information for the specified data source
	 * @param vcDataSource
	 */
	public boolean isSupportedDataSource(String vcDataSource);
	
	/**
	 * Returns column names in view for the given published object
	 * @param publishedObject
	 */
	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject);
	
	/**
	 * Returns view name used in page data view control
	 * @param publishedObject
	 */
	public String getViewName(IScriptData.PublishedObject publishedObject);

	/**
	 * Returns contributor display name
	 */
	public String getDisplayName();
	
	/**
	 * Returns the view control element to be inserted into page data, based on supplied publish object (view/folder name)
	 * the checked column names and design document.
	 * @param publishedObject
	 * @param colArr
	 * @param pageData	 
	 */
	public Element getPageDataViewControl(IScriptData.PublishedObject publishedObject , String colArr[], Element pageData);

	/**
	 * Returns the view dialog UI contributor
	 */
	public IViewDialogUIContributor getUIContributor();
	
    /**
     * Set the designer project for the contributer 
     */
	public void setDPAndTarget(ICommonDesignerProject dp, Element ele);
	
	/**
	 * Get the element to be dropped into panel
	 * @param refEle to which append the element  
	 * @return the element to be dropped in panel 
	 */
	public Element getElementToBeDropped(Element refEle);
	
	/**
	 * Get the Converter element if supported based on column type 
	 * @param col column object
	 * @param document 
	 * @return converter element  
	 */
	
	public Element getConverterBasedOnColumn(Object col , Document document);
	
}
