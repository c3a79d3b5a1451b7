package com.ibm.designer.ide.xsp.components;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.ServiceLoader;
import java.util.Map;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.etools.xve.selection.XMLSelectionMediator;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.editpart.ElementEditPart;
import com.ibm.etools.xve.renderer.figures.FigureFactory;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.AbstractXMLStyle;
import com.ibm.etools.xve.renderer.painter.PainterFactory;
import com.ibm.designer.ide.xsp.components.styles.XFacesCoreComponentsStyleClassProvider;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewStyleClassProvider;

import com.ibm.designer.domino.xsp.commands.TableModelUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.domino.xsp.internal.panels.attrview.AVUtils;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.xsp.registry.FacesClassLoaderImpl;
import com.ibm.xsp.registry.SharableRegistryImpl;
import com.ibm.xsp.registry.parse.ConfigParserImpl;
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
	private org.eclipse.ui.IWorkbenchPart editor;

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

	/**
	 * Starts the plug-in as the platform does when the editor first needs it. Its styles look their images up
	 * in the platform once, when first loaded: an empty OSGi framework is handed to the platform for that
	 * moment only, so that other tests in this JVM still see no running platform.
	 */
	public static synchronized void startPlugin() throws Exception {
		if (ComponentsPlugin.getDefault() != null) return;
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", Files.createTempDirectory("designer-osgi").toString());
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		InternalPlatform.getDefault().start(framework.getBundleContext());
		try {
			new ComponentsPlugin().start(bundleContext());
			Class.forName(StyleUtils.class.getName());
		} finally {
			InternalPlatform.getDefault().stop(framework.getBundleContext());
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	/**
	 * Shows the page on a canvas, as the editor's viewer does: a control's edit part and figure come from the
	 * plug-in's factories registered for its tag (a part of a control, a wrapper of its node, from the factory
	 * that made the control's part), any other element gets the designer's own part; styles come from the plug-in's
	 * style class providers (the plug-in is started first).
	 */
	public GraphicalViewer canvas(Map<String, EditPartFactory> parts, Map<String, FigureFactory> figures) {
		return canvas(parts, figures, new HashMap<String, PainterFactory>());
	}

	/** The canvas, with the painter factories registered for the controls' tags. */
	public GraphicalViewer canvas(Map<String, EditPartFactory> parts, Map<String, FigureFactory> figures, Map<String, PainterFactory> painters) {
		Shell shell = new Shell(Display.getDefault());
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		viewer.setRootEditPart(new ScalableRootEditPart());
		Map<EditPart, EditPartFactory> madeBy = new HashMap<EditPart, EditPartFactory>();
		viewer.setEditPartFactory((context, model) -> {
			EditPartFactory f = model instanceof Element ? parts.get(((Element) model).getLocalName()) : madeBy.get(context);
			EditPart part = f == null ? null : f.createEditPart(context, model);
			if (part == null) {
				part = new FormElementEditPart();
				part.setModel(model);
			}
			madeBy.put(part, f);
			return part;
		});
		viewer.setProperty(ElementEditPart.FIGURE_FACTORY, (FigureFactory) part -> {
			Node n = ((ElementEditPart) part).getNode();
			FigureFactory f = n == null ? null : figures.get(n.getLocalName());
			return f == null ? null : f.createFigure(part);
		});
		try {
			startPlugin();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		StyleClassProvider[] styles = { new XFacesCoreComponentsStyleClassProvider(), new ViewStyleClassProvider() };
		viewer.setProperty(ElementEditPart.STYLE_CLASS_PROVIDER, (StyleClassProvider) owner -> {
			for (StyleClassProvider p : styles) {
				Class<?> c = p.getStyleClass(owner);
				if (c != null) return c;
			}
			return null;
		});
		viewer.setProperty(ElementEditPart.PAINTER_FACTORY, (PainterFactory) (style, old) -> {
			Element e = style instanceof AbstractXMLStyle ? ((AbstractXMLStyle) style).getDomElement() : null;
			PainterFactory f = e == null ? null : painters.get(e.getLocalName());
			return f == null ? old : f.createPainter(style, old);
		});
		viewer.setContents(page.getDocumentElement());
		return viewer;
	}

	/** Drops a palette entry on the page at the caret, set as the editor sets up its palette's actions. */
	public void drop(XPagesPaletteDropActionDelegate action, String tag, Element caret) {
		XMLSelectionMediator mediator = new XMLSelectionMediator();
		mediator.setRange(mediator.createRange(caret, caret.getChildNodes().getLength(), caret, caret.getChildNodes().getLength()));
		action.setTagName(tag);
		action.setUri(XP);
		action.setDocument(page);
		action.setCommandStack(stack);
		action.setAdapter(mediator);
		action.run();
	}

	/**
	 * The design project of the page: its faces registry holds the core controls the tests put on the page, with the
	 * properties their panels show; it has no design elements.
	 */
	public static IDominoDesignerProject project() throws Exception {
		StringBuilder config = new StringBuilder("<faces-config><faces-config-extension><namespace-uri>" + XP
				+ "</namespace-uri><default-prefix>xp</default-prefix></faces-config-extension>");
		for (String tag : new String[] { "button", "inputText", "text" }) {
			config.append("<component><component-type>xp.").append(tag).append("</component-type>")
					.append("<component-class>javax.faces.component.UIOutput</component-class>");
			for (String p : new String[] { "id", "value", "rendered", "disabled", "readonly", "tabindex", "accesskey", "style" }) {
				config.append("<property><property-name>").append(p).append("</property-name><property-class>java.lang.String</property-class></property>");
			}
			config.append("<component-extension><tag-name>").append(tag).append("</tag-name></component-extension></component>");
		}
		config.append("</faces-config>");
		SharableRegistryImpl registry = new SharableRegistryImpl("designer");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(config.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		new ConfigParserImpl(new FacesClassLoaderImpl(HostDesigner.class.getClassLoader()), () -> {})
				.parse(registry.createProject("page"), "core.xsp-config", null, root);
		registry.refreshReferences();
		return (IDominoDesignerProject) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(),
				new Class<?>[] { IDominoDesignerProject.class }, (p, m, a) -> {
					if (m.getName().equals("getFacesRegistry")) return registry;
					if (m.getName().equals("getDesignElements")) return new IDesignElement[0];
					return null;
				});
	}

	/**
	 * Opens a property panel on a control of the page, as the designer's properties view does when the control is
	 * selected (a data source's panel, as its complex panel shows it): it hands the panel the control's data, binds the panel's data node to the control and builds it.
	 */
	public <P extends PropLayout> P openPanel(P panel, Element control) throws Exception {
		PanelExtraData data = new PanelExtraData();
		data.setNode(control);
		data.setDocument(page);
		data.setDesignerProject(project());
		data.setWorkbenchPart(editor);
		if (panel instanceof IPanelDataReciever) ((IPanelDataReciever) panel).setExtraData(data);
		if (panel instanceof com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel) ((com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel) panel)._data = data;
		XFacesDOMLoader loader = AVUtils.getXFacesDOMLoader(data.getDesignerProject());
		panel.setClassDef(loader.getClassOf(control));
		panel.setObjectCollection(new SingleCollection(control));
		panel.createPanel();
		return panel;
	}

	/** The page's editor, as the design element it edits (its name and properties). */
	public void editing(IDesignElement element) {
		editor = (org.eclipse.ui.IWorkbenchPart) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(),
				new Class<?>[] { org.eclipse.ui.IWorkbenchPart.class }, (p, m, a) -> m.getName().equals("getAdapter") && a[0] == IDesignElement.class ? element : null);
	}

	/** The first control of that type in a window. */
	public static Control find(Composite parent, Class<? extends Control> type) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) return c;
			Control found = c instanceof Composite ? find((Composite) c, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The first data-bound combo box of a window that offers that choice. */
	public static com.ibm.commons.swt.data.controls.DCComboBox comboOffering(Composite parent, String choice) {
		for (Control c : parent.getChildren()) {
			if (c instanceof com.ibm.commons.swt.data.controls.DCComboBox && java.util.Arrays.asList(((org.eclipse.swt.widgets.Combo) c).getItems()).contains(choice)) {
				return (com.ibm.commons.swt.data.controls.DCComboBox) c;
			}
			com.ibm.commons.swt.data.controls.DCComboBox found = c instanceof Composite ? comboOffering((Composite) c, choice) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Opens a page-resource dialog as the user does and chooses its second option, a link by URL, typing the URL; the
	 * dialog's client area is handed to the caller's further choices, then OK is pressed.
	 */
	public static int linkByUrl(org.eclipse.jface.window.Window dialog, String url, java.util.function.Consumer<Composite> choices) {
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite client = find(dialog.getShell(), org.eclipse.swt.widgets.Text.class).getParent();
		List<org.eclipse.swt.widgets.Button> radios = new ArrayList<org.eclipse.swt.widgets.Button>();
		for (Control c : client.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.Button && (c.getStyle() & org.eclipse.swt.SWT.RADIO) != 0) radios.add((org.eclipse.swt.widgets.Button) c);
		}
		radios.get(0).setSelection(false);
		radios.get(1).setSelection(true);
		radios.get(1).notifyListeners(org.eclipse.swt.SWT.Selection, null);
		((org.eclipse.swt.widgets.Text) find(client, org.eclipse.swt.widgets.Text.class)).setText(url);
		choices.accept(client);
		org.eclipse.swt.widgets.Button ok = okButton(dialog.getShell());
		if (ok.isEnabled()) ok.notifyListeners(org.eclipse.swt.SWT.Selection, null);
		return dialog.getReturnCode();
	}

	private static org.eclipse.swt.widgets.Button okButton(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.Button && Integer.valueOf(org.eclipse.jface.dialogs.IDialogConstants.OK_ID).equals(c.getData())) {
				return (org.eclipse.swt.widgets.Button) c;
			}
			org.eclipse.swt.widgets.Button b = c instanceof Composite ? okButton((Composite) c) : null;
			if (b != null) return b;
		}
		return null;
	}

	/** What a figure draws, on a white image of that size, as the canvas paints it. */
	public static org.eclipse.swt.graphics.ImageData draw(org.eclipse.draw2d.IFigure figure, int width, int height) {
		org.eclipse.swt.graphics.Image image = new org.eclipse.swt.graphics.Image(Display.getDefault(), width, height);
		org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);
		gc.fillRectangle(0, 0, width, height);
		org.eclipse.draw2d.SWTGraphics graphics = new org.eclipse.draw2d.SWTGraphics(gc);
		figure.paint(graphics);
		graphics.dispose();
		gc.dispose();
		org.eclipse.swt.graphics.ImageData drawn = image.getImageData();
		image.dispose();
		return drawn;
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

	/** The editor's command stack, which context-menu actions run their commands on. */
	public CommandStack stack() {
		return stack;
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
