/*
 * Static helpers for style panels. They cover an image chooser listener that writes the chosen
 * image as a CSS url(...) value into a named attribute, and the url wrapping itself. They also
 * check whether a component's style property excludes a style, and find the style property
 * extension for the panel's node in the faces registry.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.controls.image.ChooseImageDialog;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesComponentDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Some convenience methods for styling.
 *
 */
public class FormatUtils {
	
	public static SelectionListener getImageChooserSelectionListener(final String attrName, final Control control, final IDominoDesignerProject designerProject){
		return new SelectionListener() {
			
			// Only an OK result writes a value. The attribute is looked up on the data node bound
			// to the control, and a write failure is only printed.
			public void widgetSelected(SelectionEvent arg0) {
				//Open a Choose Image Dialog
				ChooseImageDialog cid = new ChooseImageDialog(control.getShell(), designerProject);
				int cidResult = cid.open();
				if(cidResult == Window.OK){
					String path = parseStyleUrl(cid.getSelectedImageFilePath());
					DataNode dataNode = DCUtils.findDataNodeBinding(control, true).getDataNode();
					IAttribute attr = (IAttribute) dataNode.getMember(attrName);
					try {
						dataNode.setValue(attr, path, null);
					} catch (NodeException e) {
						e.printStackTrace();
					}
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		};
	}
	
	
	private static String URL_PREFIX = "url("; //$NON-NLS-1$
	private static String URL_SUFFIX = ")"; //$NON-NLS-1$
	
	/**
	 * Drops the first leading slash and adds "url(" and ")" where missing. For example
	 * "/images/a.png" becomes "url(images/a.png)", and "url(x)" is returned unchanged. Null or
	 * empty input returns null.
	 */
	public static String parseStyleUrl(String imgSelectedUrl){
		if(StringUtil.isNotEmpty(imgSelectedUrl)){


			StringBuffer strBuf = null;
			if(imgSelectedUrl.startsWith("/")){ //$NON-NLS-1$
				strBuf = new StringBuffer(imgSelectedUrl.replaceFirst("/", "")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				strBuf = new StringBuffer(imgSelectedUrl);
			}
			// Both checks test the original string, not the slash-stripped buffer.
			if(!imgSelectedUrl.startsWith(URL_PREFIX))
				strBuf.insert(0, URL_PREFIX);
			if(!imgSelectedUrl.endsWith(URL_SUFFIX))
				strBuf.append(URL_SUFFIX);

			return strBuf.toString();
		}
		return null;
	}
	/**
	 * Certain components don't support a given style,
	 * so return false in these cases.
	 * @param propExt The designer extension
	 * @param style The style to check
	 * @return isStyleSupported
	 */
	public static boolean isStyleSupported(PropertyDesignerExtension propExt, String style) {
		// A missing extension or exclusion list means every style is supported; the match is exact
		// string equality.
		if (propExt==null) return true;
		String[] excl = propExt.getStylesExcluded();
		if (excl==null) return true;
		for (int i = 0 ; i < excl.length ; i++) {
			if (StringUtil.equals(excl[i], style)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Gets the extension for the style property
	 * from the registry
	 * @param extraData
	 * @return styleDesignerExtension
	 */
	public static PropertyDesignerExtension getStyleExtension(IPanelExtraData extraData) {
		if (extraData==null) return null;
		FacesRegistry fr = extraData.getDesignerProject().getFacesRegistry();
		Node n = extraData.getNode();
		if (n==null) return null;
		String ns = n.getNamespaceURI();
		FacesComponentDefinition def = null;
		// A node without its own namespace gets one resolved against the document; a non-Element
		// node keeps null.
		if (ns==null) {
			if (n instanceof Element) {
				Element xp = (Element) n;
				ns = FormModelUtil.getNamespaceUri(extraData.getDocument(), xp);
			}
		}
		def = fr.findComponent(ns, n.getLocalName());
		if (def==null) return null;
		// The first property, in getPropertyNames order, whose extension uses the StylesEditor
		// editor id is returned.
		for (Object prop : def.getPropertyNames()) {
			FacesProperty p = def.getProperty((String) prop);
			PropertyDesignerExtension ext = DesignerExtensionUtil.getPropertyExtension(p);
			if (ext!=null) {
				String editorType = ext.getEditorId();
				if (StringUtil.equals("com.ibm.workplace.designer.property.editors.StylesEditor", editorType)) {
					return ext;
				}
			}
		}
		// Falls back to the extension of a property named "style". It returns null if the
		// component has neither.
		FacesProperty styleProp = def.getProperty("style");
		if (styleProp!=null) {
			return DesignerExtensionUtil.getPropertyExtension(styleProp);
		}
		return null;
	}
	
	
}
