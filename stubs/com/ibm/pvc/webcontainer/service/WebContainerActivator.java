// Stand-in for the platform web container bundle: deploys the contributed web applications and offers the socket service.
package com.ibm.pvc.webcontainer.service;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Web applications are contributed on the extension point "com.ibm.pvc.webcontainer.application":
 * element webApplication with contextRoot, webXml (default WEB-INF/web.xml) and resourceBase
 * (default WebContent), both paths inside the contributing bundle.
 */
public class WebContainerActivator implements BundleActivator {
	public static final String EXTENSION_POINT = "com.ibm.pvc.webcontainer.application";

	private JettySocketConfigService service;
	private ServiceRegistration<?> registration;

	public void start(BundleContext context) throws Exception {
		service = new JettySocketConfigService();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			Bundle bundle = Platform.getBundle(e.getNamespaceIdentifier());
			String webXml = e.getAttribute("webXml") == null ? "WEB-INF/web.xml" : e.getAttribute("webXml");
			String base = e.getAttribute("resourceBase") == null ? "WebContent" : e.getAttribute("resourceBase");
			ClassLoader loader = bundle.adapt(org.osgi.framework.wiring.BundleWiring.class).getClassLoader();
			service.deploy(e.getAttribute("contextRoot"), loader, bundle.getEntry(webXml), bundle.getEntry(base));
		}
		registration = context.registerService(SocketConfigService.class.getName(), service, null);
	}

	public void stop(BundleContext context) {
		registration.unregister();
		service.shutdown();
	}
}
