/*
 * Registers the Domino view data source that already lives on the page and hands out a single drop
 * UI contributor for it, created and initialized with this contributor on first request. Add and
 * remove requests are passed to that UI contributor, so getViewDataDropUIContributor must run
 * before addDataSource or removeDataSource.
 */
package com.ibm.designer.ide.xsp.components.palette.view.impl;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor;

public class ViewPageDataSourceContributor implements IViewDataSourceContributor {

	private ViewPageDSDropUIContributor	_contributor		= null;
	private String						_tagName			= null;
	private String						_uri				= null;

	public ViewPageDataSourceContributor() {
		super();
	}

	public String getDSLocalTagName() {
		return _tagName;
	}

	public String getDSNameSpaceURI() {
		return _uri;
	}

	public String getDisplayName() {
		return ResourceHandler.getString("ViewDataSourceContributor.Dominoview"); //$NON-NLS-1$
	}

	/**
	 * Created lazily once; later calls return the same instance.
	 */
	public IViewDropUIContributor getViewDataDropUIContributor() {
		if (_contributor == null) {
			_contributor = new ViewPageDSDropUIContributor();
			_contributor.init(this);
		}
		return _contributor;
	}

	public void setDSLocalTagName(String name) {
		this._tagName = name;
	}

	public void setDSNameSpaceURI(String uri) {
		this._uri = uri;
	}

	/**
	 * This source is always page data; setPageData ignores its argument.
	 */
	public boolean isPageData() {
		return true;
	}

	public void setPageData(boolean isPageData) {
	}

	public void addDataSource() {
		_contributor.addDataSource();
	}

	public void removeDataSource() {
		_contributor.removeDataSource();
	}

}
