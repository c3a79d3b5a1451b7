/*
 * Registers an "ATOM" option as a view control data contributor that supplies no data. Every
 * column, view, dialog and element lookup returns null, the supported-type check returns false,
 * and setDPAndTarget keeps no state.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialogUIContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ATOMDataContributor implements IViewControlDataContributor {

	@Override
	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	@Override
	public String getDisplayName() {
		// The display name is a literal string rather than a key looked up through
		// ResourceHandler.
		return "ATOM";
	}

	@Override
	public String getViewName(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	@Override
	public boolean isSupportedDataSource(String type) {
		// Returning false for every type means this contributor is never matched to a published
		// data object.
		return false;
	}

	@Override
	public IViewDialogUIContributor getUIContributor() {
		return null;
	}

	@Override
	public void setDPAndTarget(ICommonDesignerProject dp, Element source) {
	}

	@Override
	public Element getElementToBeDropped(Element source) {
		return null;
	}

	@Override
	public Element getPageDataViewControl(IScriptData.PublishedObject publishedObject, String[] columnNames, Element dataView) {
		return null;
	}

	@Override
	public Element getConverterBasedOnColumn(Object node, Document doc) {
		return null;
	}

}
