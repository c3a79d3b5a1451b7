/*
 * Chooses the style class the visual editor uses for a core XPages control. The constructor
 * registers delegate providers, keyed by the XPages namespace URI and a tag's local name.
 * getStyleClass builds the key for a style owner and asks the matching delegate. When there is no
 * key, no delegate, or the delegate returns null, it falls back to a name rule that maps only the
 * "text" element to XFStyleOutputText. That class is loaded by the base class's loadClass, which
 * was given this plugin's bundle in the constructor.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.XFacesKeyUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelStyleClassProvider;
import com.ibm.designer.ide.xsp.components.button.ButtonStyleClassProvider;
import com.ibm.designer.ide.xsp.components.datetimepicker.DateTimePickerStyleClassProvider;
import com.ibm.etools.xve.renderer.style.AbstractStyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;

import java.util.HashMap;
import java.util.Map;

public class XFacesCoreComponentsStyleClassProvider extends AbstractStyleClassProvider {
	private Map styleClassProviders;

	public XFacesCoreComponentsStyleClassProvider() {
		super (ComponentsPlugin.getDefault().getBundle());
		// Each key pairs the core namespace with one tag name. The two group tags and their two
		// companion tags each get their own GroupControlsStyleClassProvider instance.
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "button" ), new ButtonStyleClassProvider());
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "dateTimePicker" ), new DateTimePickerStyleClassProvider());
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "checkBoxGroup" ), new GroupControlsStyleClassProvider());
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "checkBox_fake" ), new GroupControlsStyleClassProvider());
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "radioGroup" ), new GroupControlsStyleClassProvider());
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "radio_fake" ), new GroupControlsStyleClassProvider());
		addStyleClassProvider(new XPagesKey( FormModelUtil.getNamespaceUri(), "tabPanel" ), new TabbedPanelStyleClassProvider());
	}
   
	/**
	 * Creates the map on first use. Registering an existing key replaces the earlier provider.
	 */
	public void addStyleClassProvider(XPagesKey key, StyleClassProvider scp) {
		if (styleClassProviders == null) {
			styleClassProviders = new HashMap();
		}
		styleClassProviders.put(key, scp);
	}
	
  public Class getStyleClass(StyleOwner styleOwner) {
        XPagesKey k = XFacesKeyUtil.getKeyForStyleOwner(styleOwner);
        StyleClassProvider scp = null;
        if (k != null) {
        	// The map is non-null here because the constructor always registers providers.
        	scp = (StyleClassProvider) styleClassProviders.get(k);
        	Class clazz = null;
        	if (scp != null) {
        		clazz = scp.getStyleClass(styleOwner);
        	}
        	if (clazz != null) {
        		return clazz;
        	}
        }
        // Reached when the owner has no key, the key has no delegate, or the delegate returned
        // null.
        String className = getClassName(styleOwner);
        if (className != null) {
            return loadClass(className);
        }        
        return null;
    }

    /**
     * Returns null for a null owner, element or local name, and for any local name other than
     * "text". In that case getStyleClass also returns null. Only the local name is checked, not
     * the namespace.
     */
    private String getClassName(StyleOwner styleOwner) {
        if (styleOwner == null || styleOwner.getElement() == null) {
            return null;
        }
        
        String localName = styleOwner.getElement().getLocalName();
        if (localName == null) {
            return null;
        }
        
        String className = null;
        if ( localName.equals( "text" )) {
            className = "com.ibm.designer.ide.xsp.components" //$NON-NLS-1$
                + ".styles.XFStyleOutputText"; //$NON-NLS-1$
        }
        return className;
    }

}
