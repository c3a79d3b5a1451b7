/*
 * Registers web-service data objects as a view control data contributor. It gives a localized
 * display name and recognizes one published-object type. Every column, view, dialog and element
 * lookup returns null, and setDPAndTarget keeps no state.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialogUIContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebServicesDataContributor implements IViewControlDataContributor {

	@Override
	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	@Override
	public String getDisplayName() {
		// The name is read from the localized resources under this key.
		return ResourceHandler.getString("WebServicesDataContributor.WebService");
	}

	@Override
	public String getViewName(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	@Override
	public boolean isSupportedDataSource(String type) {
		// The literal is the receiver of equals, so a null type gives false rather than an
		// exception. Only the exact, fully qualified type name matches.
		return "com.ibm.workplace.designer.ide.xfaces.published.WebserviceDataPublishedObject".equals(type);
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
