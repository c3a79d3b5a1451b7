package com.ibm.designer.ide.xsp.components;

import com.ibm.designer.domino.xsp.commands.TableModelUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Plays the page designer's part for the plug-in, and no more: it loads the plug-in's plugin.xml
 * registrations into the platform's extension registry, holds a page DOM and runs the plug-in's
 * commands on the editor's command stack.
 */
public class HostDesigner {
	public static final String XP = "http://www.ibm.com/xsp/core";
	public static final String BUNDLE = "com.ibm.designer.domino.xsp.components";
	private static final Object TOKEN = new Object();

	private final Document page;
	private final CommandStack stack = new CommandStack();

	public HostDesigner() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		page = f.newDocumentBuilder().newDocument();
		Element view = page.createElementNS(XP, "xp:view");
		view.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xp", XP);
		page.appendChild(view);
	}

	/** The platform's extension registry, holding the plug-in's plugin.xml (loaded once). */
	public static synchronized IExtensionRegistry registry() throws Exception {
		if (Platform.getExtensionRegistry() == null) {
			IExtensionRegistry r = RegistryFactory.createRegistry(null, TOKEN, TOKEN);
			try (InputStream in = new FileInputStream(new File("bundles/" + BUNDLE + "/plugin.xml"))) {
				r.addContribution(in, ContributorFactorySimple.createContributor(BUNDLE), false, BUNDLE, null, TOKEN);
			}
			RegistryFactory.setDefaultRegistryProvider(() -> r);
		}
		return Platform.getExtensionRegistry();
	}

	/** The OSGi context the platform hands the plug-in's activator: it names the plug-in's bundle. */
	public static BundleContext bundleContext() {
		Bundle bundle = (Bundle) proxy(Bundle.class, "getSymbolicName", BUNDLE);
		return (BundleContext) proxy(BundleContext.class, "getBundle", bundle);
	}

	private static Object proxy(Class<?> type, String method, Object value) {
		return Proxy.newProxyInstance(HostDesigner.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals(method)) return value;
			Class<?> r = m.getReturnType();
			if (r == boolean.class) return false;
			if (r == long.class) return 0L;
			if (r == int.class) return 0;
			return null;
		});
	}

	public Document page() {
		return page;
	}

	/** Puts a control of the given tag on the page. */
	public Element control(String tag) {
		Element e = page.createElementNS(XP, "xp:" + tag);
		page.getDocumentElement().appendChild(e);
		return e;
	}

	/** Drops a table of the given size on the page, as the palette's table drop builds it. */
	public Element table(int rows, int cols) {
		Element tbl = (Element) TableModelUtils.createTable(page, "xp");
		for (int i = 0; i < rows; i++) {
			Element row = TableModelUtils.createRow(page, "xp");
			tbl.appendChild(row);
			for (int j = 0; j < cols; j++) row.appendChild(TableModelUtils.createCell(page, "xp"));
		}
		page.getDocumentElement().appendChild(tbl);
		return tbl;
	}

	public void run(Command c) {
		stack.execute(c);
	}

	public void undo() {
		stack.undo();
	}

	public static Element child(Element parent, int index) {
		List<Element> l = children(parent, null);
		return index < l.size() ? l.get(index) : null;
	}

	public static List<Element> children(Element parent, String localName) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) l.add((Element) n);
		}
		return l;
	}
}
