/*
 * Acts as the UI plug-in activator for the components bundle. The constructor records the instance
 * in a static field, which getDefault returns, and loads a resource bundle, which stays null if
 * the bundle is missing. On start, style class factories are registered with XFacesStyleRegistry
 * for the section, dialog, selectItem and selectItems tags, keyed in the namespace from
 * FormModelUtil. Images are looked up by path and cached in the plug-in's image registry.
 */
package com.ibm.designer.ide.xsp.components;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.style.factory.XFacesStyleRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.figures.DialogStyleClassFactory;
import com.ibm.designer.ide.xsp.components.figures.SectionStyleClassFactory;
import com.ibm.designer.ide.xsp.components.styles.SelectItemsStyleClassFactory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ComponentsPlugin extends AbstractUIPlugin {

	private static ComponentsPlugin plugin;

	private ResourceBundle resourceBundle;

	public static final String PLUGIN_ID = "com.ibm.designer.domino.xsp.components"; //$NON-NLS-1$

	public ComponentsPlugin() {
		super();
		// getDefault returns this instance, and getImage dereferences it, so both depend on the
		// plug-in having been constructed first.
		plugin = this;
		try {
			resourceBundle = ResourceBundle
					.getBundle("com.ibm.designer.domino.xsp.components.ComponentsPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			// A missing properties file leaves the bundle null, which getResourceBundle passes on,
			// so callers must check for null.
			resourceBundle = null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);				
		
		XFacesStyleRegistry.getInstance().registerStyleFactory(new XPagesKey(FormModelUtil.getNamespaceUri(),"section"), new SectionStyleClassFactory()); //$NON-NLS-1$
		XFacesStyleRegistry.getInstance().registerStyleFactory(new XPagesKey(FormModelUtil.getNamespaceUri(),"dialog"), new DialogStyleClassFactory()); //$NON-NLS-1$
		// selectItem and selectItems use the same factory class, but each key gets its own
		// instance.
		XFacesStyleRegistry.getInstance().registerStyleFactory(new XPagesKey(FormModelUtil.getNamespaceUri(),"selectItem"), new SelectItemsStyleClassFactory()); //$NON-NLS-1$
		XFacesStyleRegistry.getInstance().registerStyleFactory(new XPagesKey(FormModelUtil.getNamespaceUri(),"selectItems"), new SelectItemsStyleClassFactory()); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static Image getImage(String path) {
		Image result = getDefault().getImageRegistry().get(path);
		// On a cache miss the descriptor creates the image once and the registry keeps it. Later
		// calls for the same path then return that same Image, which the registry owns, so callers
		// should not dispose it.
		if (result == null) {
			result = getImageDescriptor(path).createImage();
			getDefault().getImageRegistry().put(path, result);
		}
		return result;
	}

	public static ComponentsPlugin getDefault() {
		return plugin;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

}
