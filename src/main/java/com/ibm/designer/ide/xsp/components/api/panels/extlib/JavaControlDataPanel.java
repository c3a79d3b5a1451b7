package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ControlDataPanel;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.Collection;
import java.util.Iterator;

import javax.faces.convert.Converter;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;

/**
 * Panel for the "Data" tab for Java-based XPages Controls
 * 
 */
public class JavaControlDataPanel extends ControlDataPanel {

	private boolean usesConverter = false;

	/**
	 * createText and expand are accepted but ignored; this behaves the same as the two-argument
	 * constructor.
	 */
	public JavaControlDataPanel(Composite parent, int style, boolean createText, boolean expand) {
		super(parent, style);
	}

	public JavaControlDataPanel(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Scans the control's registry definition for its value property, marked by the data editor
	 * id, and for any property whose Java type is a Converter.
	 */
	@Override
	public void setExtraData(IPanelExtraData extraData) {
		super.setExtraData(extraData);

		if (extraData != null) {

			DesignerProject project = extraData.getDesignerProject();
			if (project != null) {
				FacesRegistry registry = project.getFacesRegistry();
				Node node = extraData.getNode();
				if (node != null && registry != null) {
					FacesDefinition definition = registry.findDef(node
							.getNamespaceURI(), node.getLocalName());
					if (definition != null) {
						Collection<String> propertiesNames = definition
								.getPropertyNames();
						boolean hasValue = false;
						for (Iterator<String> it = propertiesNames.iterator(); it
								.hasNext();) {
							String name = it.next();
							FacesProperty property = definition
									.getProperty(name);
							// Note: the following is a generic way of
							// retrieving extended metadata for properties, but
							// as the ControlDataPanel currently only searchers
							// for specific editor ID syles, we could / should
							// make it simple and directly access the editor ID
							String ediId = null;
							PropertyDesignerExtension ext = DesignerExtensionUtil
									.getPropertyExtension(property);
							if (ext != null) {
								ediId = ext.getEditorId();
							}
							if (StringUtil
									.equals(ediId,
											"com.ibm.property.editors.DataEditor")) { //$NON-NLS-1$
								// If several properties use the data editor, the last one seen
								// wins unless a converter has already been found, which ends the
								// loop.
								setValueAttrName(name);
								hasValue = true;
							}
							// Would be nice to have a general EditorID for
							// converters.
							if (property.getJavaClass() != null) {
								// A converter property is matched by its type, because no editor
								// id marks converters. This also enables the second column.
								if (Converter.class.isAssignableFrom(property.getJavaClass())) {
									setConverterAttrName(name);
									usesConverter = true;
								}
							}
							// Stops only once both have been found; otherwise every property is
							// examined.
							if (hasValue && usesConverter) {
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int getNumLeftColumns() {
		return 1;
	}

	@Override
	protected boolean isSecondColumnUsed() {
		return usesConverter;
	}
}
