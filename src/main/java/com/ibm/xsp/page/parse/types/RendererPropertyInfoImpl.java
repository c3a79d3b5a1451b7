/*
 * Carries what is needed to handle a property through a render kit: the component definition, the
 * render kit id, the pass-through attribute descriptor and an optional renderer definition, all
 * fixed at construction. A kit tag instance can be attached afterwards.
 */
package com.ibm.xsp.page.parse.types;

import com.ibm.xsp.registry.FacesComponentDefinition;
import com.ibm.xsp.registry.FacesRendererDefinition;
import com.ibm.xsp.util.NullArgumentException;

public class RendererPropertyInfoImpl implements RendererPropertyInfo {

	private FacesComponentDefinition _componentDef;
	private FacesRendererDefinition _rendererDef;
	private PassThroughAttribute _instanceInfo;
	private String _renderKitId;
	private FacesInstance _kitTagInstance;

	/**
	 * The component definition, render kit id and descriptor are required, and a null one throws
	 * NullArgumentException naming its type. The renderer definition may be null.
	 */
	public RendererPropertyInfoImpl(FacesComponentDefinition componentDefinition, String renderKitId, PassThroughAttribute instanceInfo, FacesRendererDefinition rendererDefinition) {
		super();
		this._componentDef=componentDefinition;
		if(componentDefinition==null) {
		    throw new NullArgumentException(FacesComponentDefinition.class);
		}
		
		this._rendererDef=rendererDefinition;
		
		this._instanceInfo=instanceInfo;
		if(instanceInfo==null) {
		    throw new NullArgumentException(PassThroughAttribute.class);
		}

		this._renderKitId=renderKitId;
		if(renderKitId==null) {
		    throw new NullArgumentException(String.class);
		}
	}
	 

	public String getRenderKitId() {
		return this._renderKitId;
	}
	
	public FacesComponentDefinition getComponentDefinition() {
		return this._componentDef;
	}
	
	public FacesRendererDefinition getRendererDefinition() {
		return this._rendererDef;
	}

	
	public PassThroughAttribute getInstanceInfo() {
		return this._instanceInfo;
	}
	
	/**
	 * Until this is called, getKitTagInstance returns null.
	 */
	public void setKitTagInstance(FacesInstance fi) {
		this._kitTagInstance=fi;
	}
	
	public FacesInstance getKitTagInstance() {
		return this._kitTagInstance;
	}
	
	

}
