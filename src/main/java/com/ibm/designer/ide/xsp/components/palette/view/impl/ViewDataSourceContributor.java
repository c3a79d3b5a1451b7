/*
 * Describes the Domino view data source for the view palette: it holds the tag name and namespace,
 * and hands out one lazily created ViewDSDropUIContributor that is set up with this object.
 * addDataSource and removeDataSource delegate to that contributor, so getViewDataDropUIContributor
 * must be called first.
 */
package com.ibm.designer.ide.xsp.components.palette.view.impl;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor;

public class ViewDataSourceContributor implements IViewDataSourceContributor {

    private String                    _tagName     = null;
    private ViewDSDropUIContributor   _contributor = null;
    private String                    _uri         = null;

    public String getDSLocalTagName() {
        return this._tagName;
    }

    public String getDSNameSpaceURI() {
        return this._uri;
    }

    public String getDisplayName() {
        return ResourceHandler.getString("ViewDataSourceContributor.Dominoview");  //$NON-NLS-1$
    }

    
    /**
     * Created once and reused, so later calls and the add and remove delegations share the same UI
     * state.
     */
    public IViewDropUIContributor getViewDataDropUIContributor() {
        if (this._contributor == null) {
            this._contributor = new ViewDSDropUIContributor();
            this._contributor.init(this);
        }
        return this._contributor;
    }


    public void setDSLocalTagName(final String tag) {
        this._tagName = tag;
    }

    public void setDSNameSpaceURI(final String uri) {
        this._uri = uri;

    }

	public boolean isPageData() {
		return false;
	}

	public void setPageData(boolean b) {
	}

	/**
	 * Uses the contributor created by getViewDataDropUIContributor, which must already exist.
	 */
	public void addDataSource() {
		this._contributor.addDataSource();
	}

	public void removeDataSource() {
		this._contributor.removeDataSource();
	}

}
