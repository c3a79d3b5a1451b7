/*
 * Gives IViewDropUIContributor implementations a shared skeleton: init stores the data source
 * contributor, and fillClientArea stores the panel element, existing data source and extra panel
 * data, then builds a one-column content composite and fills it by calling fillTopArea and then
 * fillBottomArea, which subclasses supply. Disposing the parent composite triggers dispose, an
 * empty hook here. The getters return the values stored by fillClientArea, so they are null before
 * it runs. The column helpers delegate to ViewPanelUtil, and getViewPanelToInsert returns the
 * panel element passed to fillClientArea.
 */
package com.ibm.designer.ide.xsp.components.palette.view.impl;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.ide.xsp.components.ComponentsLogger;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.view.ViewPanelUtil;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public abstract class AbstractViewDropUIContributor implements IViewDropUIContributor{
	private IViewDataSourceContributor _dsContributor=null;
	private IPanelExtraData _panelData=null;
	private Element _viewPanel=null;
	private Element _existingData=null;
	
	public boolean init(IViewDataSourceContributor datasourceContributor){
		this._dsContributor=datasourceContributor;
		return true;
	}
	protected IViewDataSourceContributor getDataSource(){
		return _dsContributor;
	}
	public void fillClientArea(Composite parent,Element viewPanelElement,Element existingData, IPanelExtraData extraData){
		// The dispose listener is registered only on a live parent, so dispose runs once the popup
		// area goes away.
		if(null!=parent && !parent.isDisposed()){
			//register a listener
			parent.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					dispose();
				}
			});
		}
		// State is stored before the fill methods run so subclasses can use getViewPanel,
		// getExistingData and getPanelData while building their controls.
		this._panelData=extraData;
		this._existingData=existingData;
		this._viewPanel=viewPanelElement;
		
		Composite contentArea=new Composite(parent,SWT.NONE);
		contentArea.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		contentArea.setLayoutData(SWTLayoutUtils.createGDFill());
		
		//fill the API client content top area.
		fillTopArea(contentArea);
		
		//fill the API client content bottom area.
		fillBottomArea(contentArea);
	}
	protected void initDataBinding(Composite parent){
		
	}
	public void dispose(){
	}
	abstract public void fillTopArea(final Composite comp);
	abstract public void fillBottomArea(final Composite comp);
	
	public IPanelExtraData getPanelData() {
		return _panelData;
	}
	public DesignerProject getDominoProject(){
		// The project comes from the extra panel data, so it stays null until fillClientArea has
		// received non-null extra data.
		if(null!=getPanelData())return getPanelData().getDesignerProject();
		return null;
	}
	public Element getViewPanel() {
		return _viewPanel;
	}
	public Element getExistingData() {
		return _existingData;
	}
	
	public Element getViewPanelToInsert(){
		return getViewPanel();
	}
	
	/*
	 * A centralize location to add a view column.
	 */
	protected void addColumn(DataNode contextNode, String colName, String field, int index){
		// Converter type 0 is ViewPanelUtil.STRING, and the DataNode returned by addColumnToView
		// is discarded.
		if(null!=contextNode)ViewPanelUtil.addColumnToView(contextNode,colName,field,index, 0);
	}
	/*
	 * A centralized location to remove a view column.
	 */
	protected void removeColumn(DataNode contextNode, String colName, String field){
		if(null!=contextNode)ViewPanelUtil.removeColumn(contextNode,colName,field);
	}
	
	/**
	 * On failure the error is logged with the namespace and local name and null is returned, so
	 * callers must check the result.
	 */
	protected IClassDef getClassDef(XFacesDOMLoader loader, String nsURI, String localName){
		try {
			return loader.loadClass(nsURI, localName); 
		} catch (NodeException e) {
			String elemString=ResourceHandler.getLoggingString("err.AddViewControlDialog.Internalerrorfailedtocreateanelem");
			ComponentsLogger.get().errorp(this, "getClassDef", e, elemString,new Object[]{nsURI,localName});
		}
		return null;
	}
	@Override
	public void refreshUI() {
		//hook method to be overridden by the contributor who wants to refresh the actual UI.
		
	}
}
