// Stand-in for the platform web container: serves the registered web applications with Jetty on each socket handed in.
package com.ibm.pvc.webcontainer.service;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each web application is a context root, a web.xml (servlets, their init parameters and
 * mappings) read with the application's class loader, and a folder of static content; several
 * applications may share a root. The
 * container listens on the address and port of each socket handed to startTransport (the socket
 * itself is closed and its address taken over, since a plain ServerSocket has no channel).
 */
public class JettySocketConfigService implements SocketConfigService {
	private static class WebApp {
		String contextRoot;
		ClassLoader loader;
		URL webXml;
		URL resourceBase;
	}

	private final List<WebApp> webApps = new ArrayList<WebApp>();
	private final Map<Integer, Server> servers = new HashMap<Integer, Server>();

	public synchronized void deploy(String contextRoot, ClassLoader loader, URL webXml, URL resourceBase) {
		WebApp app = new WebApp();
		app.contextRoot = contextRoot;
		app.loader = loader;
		app.webXml = webXml;
		app.resourceBase = resourceBase;
		webApps.add(app);
	}

	public synchronized void startTransport(ServerSocket serverSocket) throws SocketConfigException {
		try {
			InetSocketAddress address = (InetSocketAddress) serverSocket.getLocalSocketAddress();
			serverSocket.close();
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost(address.getAddress().getHostAddress());
			connector.setPort(address.getPort());
			connector.setReuseAddress(true);
			server.addConnector(connector);
			ContextHandlerCollection contexts = new ContextHandlerCollection();
			for (WebApp app : webApps) {
				contexts.addHandler(createContext(app));
			}
			server.setHandler(contexts);
			server.start();
			servers.put(address.getPort(), server);
		} catch (Exception e) {
			throw new SocketConfigException(e);
		}
	}

	private ServletContextHandler createContext(WebApp app) throws Exception {
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath(app.contextRoot);
		context.setClassLoader(app.loader);
		// a path none of its servlets maps is left to the next application of the same root
		context.getServletHandler().setEnsureDefaultServlet(false);
		if (app.resourceBase != null) {
			context.setBaseResource(Resource.newResource(app.resourceBase));
		}
		Document doc;
		try (InputStream in = app.webXml.openStream()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = f.newDocumentBuilder().parse(in);
		}
		Map<String, ServletHolder> holders = new HashMap<String, ServletHolder>();
		NodeList servlets = doc.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			Element s = (Element) servlets.item(i);
			// a servlet whose class cannot be loaded is left out; the others serve
			Servlet servlet;
			try {
				servlet = (Servlet) app.loader.loadClass(text(s, "servlet-class")).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | LinkageError e) {
				System.err.println("web application " + app.contextRoot + ": servlet left out: " + e);
				continue;
			}
			ServletHolder holder = new ServletHolder(servlet);
			NodeList params = s.getElementsByTagName("init-param");
			for (int j = 0; j < params.getLength(); j++) {
				Element p = (Element) params.item(j);
				holder.setInitParameter(text(p, "param-name"), text(p, "param-value"));
			}
			holders.put(text(s, "servlet-name"), holder);
		}
		NodeList mappings = doc.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < mappings.getLength(); i++) {
			Element m = (Element) mappings.item(i);
			ServletHolder holder = holders.get(text(m, "servlet-name"));
			if (holder != null) {
				context.addServlet(holder, text(m, "url-pattern"));
			}
		}
		return context;
	}

	private static String text(Element parent, String tag) {
		NodeList l = parent.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}

	public void stopTransport(ServerSocket serverSocket) {
		stopTransport(serverSocket.getLocalPort());
	}

	public synchronized void stopTransport(int port) {
		Server server = servers.remove(port);
		if (server != null) {
			try {
				server.stop();
			} catch (Exception e) {
				// the server is gone either way
			}
		}
	}

	public synchronized void shutdown() {
		for (Integer port : new ArrayList<Integer>(servers.keySet())) {
			stopTransport(port);
		}
	}
}
