package com.ibm.designer.ide.xsp.components.palette.view.api;

/**
 * Contributor of the View Data Source
 */
public interface IViewDataSourceContributor {
	/**
	 * Returns the namespace URI of the tag contributed.
	 * 
	 * @return namespace URI of the data source tag
	 */
	public String getDSNameSpaceURI();
	/**
	 * Returns the local part name of the tag contributed.
	 * 
	 * @return Local part name of the data source tag
	 */
	public String getDSLocalTagName();
	/**
	 * Sets the namespace URI of the tag contributed.
	 * 
	 */
	public void setDSNameSpaceURI(String namespaceURI);
	/**
	 * Sets the local part name of the tag contributed.
	 * 
	 */
	public void setDSLocalTagName(String localTagName);
	/**
	 * Returns the UI contributor corresponding to this contributor.
	 * 
	 * @return {@link IViewDropUIContributor}
	 */
	public IViewDropUIContributor getViewDataDropUIContributor();
	/**
	 * Returns the display name of the contributed datasource
	 * 
	 * @return String display name
	 */
	public String getDisplayName();
	/**
	 * API to the user to remove the corresponding data source.
	 */
	public void removeDataSource();
	/**
	 * API to the user to add the corresponding data source.
	 */
	public void addDataSource();
	/**
	 * Indicates whether the corresponding data source is a page data source.
	 * 
	 * @return true for pagedata
	 */
	public boolean isPageData();
	/**
	 * Sets whether the corresponding data source is a page data source.
	 * 
	 *
	 */
	public void setPageData(boolean isPageData);
}
