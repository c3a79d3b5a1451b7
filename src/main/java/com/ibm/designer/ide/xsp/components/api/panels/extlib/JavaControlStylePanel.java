/*
 * Feeds the inherited multi-style panel the control's class and style property names, sorted by
 * the editor each property's designer extension uses. populateStyleAttributeNames delegates to
 * calculateAttributes, which looks up the control's definition in the project's faces registry.
 * Properties with the style-class editor go to the class list and those with the styles editor go
 * to the style list; all other properties are ignored.
 */
package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.ide.xsp.components.internal.panels.format.AbstractMultiStylePanel;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;

public class JavaControlStylePanel extends AbstractMultiStylePanel {
	

	public JavaControlStylePanel(Composite parent, int style) {
		super(parent, style,attrProviderInstance );
	}

	/**
	 * Returns null when there is no extra data; if the node, project, registry or definition is
	 * missing, it returns a provider with two empty lists.
	 */
	private StyleAttributeProvider calculateAttributes(){
		IPanelExtraData extra = getExtraData();
		final List<String> classAttrs = new ArrayList<String>();
		final List<String> styleAttrs = new ArrayList<String>();
		if(extra!= null) {
			Node node = extra.getNode();
			DesignerProject project = extra.getDesignerProject();
			if (node != null && project != null) {
				FacesRegistry facesRegistry = project.getFacesRegistry();
				if (facesRegistry != null) {
					FacesDefinition def = facesRegistry.findDef(node.getNamespaceURI(), node.getLocalName());
					if (def != null) {
						for (String propName : def.getPropertyNames()) {
							FacesProperty prop = def.getProperty(propName);
							PropertyDesignerExtension ext = DesignerExtensionUtil.getPropertyExtension(prop);
							// Properties without a designer extension have no editor id to match,
							// so they are skipped.
							if (null == ext) continue;
							String editorId = ext.getEditorId();
							if (StringUtil.equals("com.ibm.workplace.designer.property.editors.StyleClassEditor", editorId )) { //$NON-NLS-1$
								classAttrs.add(propName);
							} else if (StringUtil.equals("com.ibm.workplace.designer.property.editors.StylesEditor", editorId )) { //$NON-NLS-1$
								styleAttrs.add(propName);
							}
						}
					}
				}
			}
			// The provider returns the same two lists on every call, as filled at the time of
			// calculation.
			return new StyleAttributeProvider(){
				public List<String> getStyleAttributes() {
					return styleAttrs;
				}
				public List<String> getStyleClassAttributes() {
					return classAttrs;
				}
			};
		}
		
		return null;
		
	}

	@Override
	protected StyleAttributeProvider populateStyleAttributeNames() {
		return calculateAttributes();
	}

}
