/*
 * Plays the page designer around the components plug-in. A static block reads the plug-in's
 * registrations from an extension registry built from two plugin.xml files, and turns them into
 * palette families, canvas factories, style providers and panel maps. An instance holds a
 * namespaced page DOM with an xp:view root and a command stack that wraps each command to record
 * its DOM changes for undo. It also holds a GEF canvas that draws the page with the registered
 * factories. Panels are opened against a design project whose faces registry is generated from the
 * registered tags. Steps that need a running platform go through onPlatform, which starts a
 * temporary OSGi framework for that call only. main joins all of this into an interactive window.
 */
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
import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.etools.xve.selection.XMLSelectionMediator;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.editpart.ElementEditPart;
import com.ibm.etools.xve.renderer.figures.FigureFactory;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.AbstractXMLStyle;
import com.ibm.etools.xve.renderer.painter.PainterFactory;

import com.ibm.designer.domino.xsp.commands.TableModelUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.AbstractPanelsFactory;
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
import org.eclipse.core.runtime.IConfigurationElement;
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
	/** The designer's editor, whose extension points the plug-in's registrations are on. */
	public static final String EDITOR = "com.ibm.designer.domino.xsp.editor";
	/**
	 * Used as both the master and the user token of the registry; addContribution must be given
	 * the same one.
	 */
	private static final Object TOKEN = new Object();

	private final Document page;
	/**
	 * The editor's command stack. The designer's page model records each change a command makes to the page: a
	 * command that does not undo itself is undone from that record.
	 */
	private final CommandStack stack = new CommandStack() {
		public void execute(Command command) {
			// Each command is wrapped in Recorded, so undo works even for commands that cannot
			// undo themselves; null passes through unwrapped. select gets the original command, so
			// it can see DefaultCommand's nodes.
			super.execute(command == null ? null : new Recorded(command));
			select(command);
		}
	};
	/** The canvas the page is shown on; none before it is shown. */
	private GraphicalViewer canvas;

	/** A command run on the page while its changes are recorded. */
	private class Recorded extends Command {
		private final Command command;
		/** Each change the command made to the page: what reverts it, and what makes it again. */
		private final List<Runnable[]> changes = new ArrayList<Runnable[]>();
		/** Whether the command undid itself (and so redoes itself). */
		private boolean own;

		Recorded(Command command) {
			super(command.getLabel());
			this.command = command;
		}

		public boolean canExecute() {
			return command.canExecute();
		}

		public void execute() {
			changes.clear();
			// DefaultCommand.changes runs the command and returns its DOM changes as [revert,
			// reapply] pairs. The list is cleared first, so a second execute replaces the record
			// instead of extending it.
			changes.addAll(DefaultCommand.changes(page, command::execute));
		}

		public void undo() {
			// The choice is made at undo time and kept in own, so redo takes the same path.
			// Reverts run newest first, so each one sees the page as its change left it. For
			// example, if a command inserts A and then sets an attribute on A, undo clears the
			// attribute and then removes A, and redo replays both oldest first.
			own = command.canUndo();
			if (own) command.undo();
			else for (int i = changes.size() - 1; i >= 0; i--) changes.get(i)[0].run();
		}

		/** Puts the page back as the command left it, as undo puts it back as it was before. */
		public void redo() {
			if (own) command.redo();
			else for (Runnable[] change : changes) change[1].run();
		}
	}
	/**
	 * The proxy that editing installs; openPanel hands it to panels as their workbench part.
	 */
	private org.eclipse.ui.IWorkbenchPart editor;
	/** The canvas's control, over which a drop opens its chooser or dialog; none before the page is shown. */
	private Control canvasControl;

	public HostDesigner() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// The builder is namespace-aware, so getLocalName returns the bare tag ("button" for
		// xp:button), which every lookup by tag relies on.
		page = f.newDocumentBuilder().newDocument();
		Element view = page.createElementNS(XP, "xp:view");
		view.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xp", XP);
		page.appendChild(view);
		// editing(null) makes sure editor is never null. Until editing is called with an element,
		// the part answers no design element.
		editing(null);
	}

	/**
	 * The platform's extension registry, holding the designer editor's extension points (its stand-in's plugin.xml)
	 * and the plug-in's plugin.xml (loaded once).
	 */
	public static synchronized IExtensionRegistry registry() throws Exception {
		// The registry is built only when the platform has none. After the default provider is
		// set, every later call returns that same registry. Each plugin.xml path is relative to
		// the working directory and is contributed under its plug-in's id, the editor's first.
		if (Platform.getExtensionRegistry() == null) {
			IExtensionRegistry r = RegistryFactory.createRegistry(null, TOKEN, TOKEN);
			String[][] plugins = { { EDITOR, "stubs/com/ibm/designer/domino/xsp/editor/plugin.xml" }, { BUNDLE, "bundles/" + BUNDLE + "/plugin.xml" } };
			for (String[] plugin : plugins) {
				try (InputStream in = new FileInputStream(new File(plugin[1]))) {
					r.addContribution(in, ContributorFactorySimple.createContributor(plugin[0]), false, plugin[0], null, TOKEN);
				}
			}
			// From here on, Platform.getExtensionRegistry returns r.
			RegistryFactory.setDefaultRegistryProvider(() -> r);
		}
		return Platform.getExtensionRegistry();
	}

	/**
	 * The example as one tries it: a window with a page on which every family of the palette is dropped and drawn
	 * (but the section and the repeat: see README); a click on a control shows its basics panel below the canvas,
	 * where its properties are edited; the right button gives its context-menu commands. It ends when the window
	 * is closed; the platform runs meanwhile.
	 */
	public static void main(String[] args) throws Exception {
		// show runs inside onPlatform, so the temporary framework stays up until the window closes
		// and show returns.
		onPlatform(() -> {
			show();
			return null;
		});
	}

	private static void show() throws Exception {
		Display display = Display.getDefault();
		HostDesigner host = new HostDesigner();
		for (Family f : PALETTE) {
			// Families whose drop asks first are put on the page as bare elements (see put)
			// instead of opening their chooser.
			if (!f.tag.equals("section") && !f.tag.equals("repeat")) host.put(f);
		}
		GraphicalViewer viewer = host.canvas();
		// The edit domain lets the viewer handle clicks and selection.
		viewer.setEditDomain(new org.eclipse.gef.DefaultEditDomain(null));
		Shell shell = viewer.getControl().getShell();
		shell.setText("Page designer components");
		shell.setLayout(new org.eclipse.swt.layout.FillLayout(org.eclipse.swt.SWT.VERTICAL));
		// the properties view: a tab for each panel of the clicked control, or of the page
		Composite view = new Composite(shell, org.eclipse.swt.SWT.NONE);
		view.setLayout(new org.eclipse.swt.layout.FillLayout());
		// Shows the tabs of the first selected part, or of the page when nothing is selected.
		Runnable showTabs = () -> host.showTabs(viewer.getSelectedEditParts().isEmpty() ? null : (EditPart) viewer.getSelectedEditParts().get(0), view);
		// as the designer's page model tells the canvas, every change to the page draws it again
		boolean[] drawing = { false };
		((org.w3c.dom.events.EventTarget) host.page()).addEventListener("DOMSubtreeModified", e -> {
			// The flag merges a burst of mutation events into one redraw. The first event
			// schedules the redraw, and later ones return early until it runs and clears the flag.
			// A drop that inserts an element and sets three attributes fires four events but
			// redraws once.
			if (drawing[0]) return;
			drawing[0] = true;
			display.asyncExec(() -> {
				drawing[0] = false;
				viewer.setContents(host.page().getDocumentElement());
			});
		}, false);
		viewer.addSelectionChangedListener(e -> {
			// An emptied selection keeps the current tabs; only a new selection rebuilds them.
			if (!viewer.getSelectedEditParts().isEmpty()) showTabs.run();
		});
		showTabs.run();
		org.eclipse.jface.action.MenuManager menu = new org.eclipse.jface.action.MenuManager();
		// The menu is emptied every time it is shown, and the listener fills it again for whatever
		// is selected at that moment.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(m -> {
			try {
				if (selected(viewer) != null) host.fillMenu(selected(viewer), viewer.getSelectedEditParts(), shell, m);
			} catch (Exception x) {
				x.printStackTrace();
			}
		});
		viewer.setContextMenu(menu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		// the palette: an entry drops its control at the end of the page
		org.eclipse.swt.widgets.Menu bar = new org.eclipse.swt.widgets.Menu(shell, org.eclipse.swt.SWT.BAR);
		org.eclipse.swt.widgets.Menu palette = menu(bar, "&Palette");
		for (Family f : PALETTE) {
			// A tag that several families share gets the last segment of its panel id in its
			// label. With tag "t" and panel "a.b.Foo", the entry reads "t (Foo)".
			boolean shared = PALETTE.stream().filter(g -> g.tag.equals(f.tag)).count() > 1;
			// Each entry drops at the end of the page's root, through that family's own drop
			// action.
			item(palette, f.tag + (shared ? " (" + f.panel.substring(f.panel.lastIndexOf('.') + 1) + ")" : ""), 0, () -> host.drop(f.drop.get(), f.tag, host.page().getDocumentElement()));
		}
		// the host's undo and redo keys, on the editor's command stack
		org.eclipse.swt.widgets.Menu edit = menu(bar, "&Edit");
		// MOD1 is the platform's main modifier (Ctrl on most systems). The canUndo and canRedo
		// checks make a key press with nothing to undo or redo do nothing.
		item(edit, "&Undo\tCtrl+Z", org.eclipse.swt.SWT.MOD1 | 'z', () -> {
			if (host.stack().canUndo()) host.stack().undo();
		});
		item(edit, "&Redo\tCtrl+Y", org.eclipse.swt.SWT.MOD1 | 'y', () -> {
			if (host.stack().canRedo()) host.stack().redo();
		});
		shell.setMenuBar(bar);
		shell.open();
		loop(shell);
	}

	/** The window's event loop, as the host's workbench runs it: a listener's exception is logged, and the loop goes on. */
	static void loop(Shell shell) {
		// Sleeps when no event is queued. A RuntimeException from any listener is printed and the
		// loop continues, so one failing panel does not end the window.
		while (!shell.isDisposed()) {
			try {
				if (!shell.getDisplay().readAndDispatch()) shell.getDisplay().sleep();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** A menu of the window's menu bar. */
	private static org.eclipse.swt.widgets.Menu menu(org.eclipse.swt.widgets.Menu bar, String text) {
		org.eclipse.swt.widgets.MenuItem title = new org.eclipse.swt.widgets.MenuItem(bar, org.eclipse.swt.SWT.CASCADE);
		title.setText(text);
		// The drop-down belongs to the shell and hangs off the cascade item; the caller adds its
		// entries to it.
		title.setMenu(new org.eclipse.swt.widgets.Menu(bar.getShell(), org.eclipse.swt.SWT.DROP_DOWN));
		return title.getMenu();
	}

	/** An entry of a menu, with its key (0 for none). */
	private static void item(org.eclipse.swt.widgets.Menu menu, String text, int key, Runnable run) {
		org.eclipse.swt.widgets.MenuItem item = new org.eclipse.swt.widgets.MenuItem(menu, org.eclipse.swt.SWT.PUSH);
		item.setText(text);
		// An accelerator of 0 means no key.
		item.setAccelerator(key);
		item.addListener(org.eclipse.swt.SWT.Selection, e -> run.run());
	}

	/** The page element of the part selected on the canvas; null for none. */
	private static Element selected(GraphicalViewer viewer) {
		Object part = viewer.getSelectedEditParts().isEmpty() ? null : viewer.getSelectedEditParts().get(0);
		// Also null when the selected part is not an ElementEditPart, such as the root.
		return part instanceof ElementEditPart ? ((ElementEditPart) part).getElement() : null;
	}

	/** The OSGi context the platform hands the plug-in's activator: it names the plug-in's bundle, which loads its classes. */
	public static BundleContext bundleContext() {
		// The bundle proxy answers its symbolic name, and loads classes through this class's
		// loader, so the plug-in's classes come from the test class path. Any other method returns
		// the value from none.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(), new Class<?>[] { Bundle.class }, (p, m, a) -> {
			if (m.getName().equals("getSymbolicName")) return BUNDLE;
			if (m.getName().equals("loadClass")) return Class.forName((String) a[0], true, HostDesigner.class.getClassLoader());
			// none avoids returning null for a primitive return type, which a proxy turns into a
			// NullPointerException.
			return none(m.getReturnType());
		});
		// The context answers getBundle with that bundle, and gives none's defaults for every
		// other method.
		return (BundleContext) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(), new Class<?>[] { BundleContext.class },
				(p, m, a) -> m.getName().equals("getBundle") ? bundle : none(m.getReturnType()));
	}

	/**
	 * Gives false or zero for the boolean, long and int returns, and null for everything else.
	 */
	private static Object none(Class<?> r) {
		if (r == boolean.class) return false;
		if (r == long.class) return 0L;
		if (r == int.class) return 0;
		return null;
	}

	/**
	 * Starts the plug-in as the platform does when the editor first needs it; its images are those of its icons folder,
	 * as the platform finds them in its bundle.
	 */
	public static synchronized void startPlugin() throws Exception {
		// Only the first call starts the plug-in; after that, getDefault is non-null. The method
		// is synchronized on the class, so concurrent callers cannot start it twice.
		if (ComponentsPlugin.getDefault() != null) return;
		onPlatform(() -> {
			new ComponentsPlugin().start(bundleContext());
			Display.getDefault(); // the image registry is made for the display of this thread
			java.nio.file.Path folder = new File("bundles/" + BUNDLE).toPath();
			try (java.util.stream.Stream<java.nio.file.Path> icons = Files.walk(folder.resolve("icons"))) {
				// Each regular file under icons is registered under its path relative to the
				// bundle folder, with forward slashes. For example, bundles/<BUNDLE>/icons/a/b.png
				// becomes "icons/a/b.png".
				for (java.nio.file.Path icon : (Iterable<java.nio.file.Path>) icons.filter(Files::isRegularFile)::iterator) {
					ComponentsPlugin.getDefault().getImageRegistry().put(folder.relativize(icon).toString().replace(File.separatorChar, '/'), org.eclipse.jface.resource.ImageDescriptor.createFromURL(icon.toUri().toURL()));
				}
			}
			// Loads StyleUtils now, running its static initializer while the platform is up.
			Class.forName(StyleUtils.class.getName());
			return null;
		});
	}

	/**
	 * Runs a step of the editor that asks the running platform (its images, the operating system): an empty OSGi
	 * framework is handed to the platform for that step only, so that other tests in this JVM still see no running
	 * platform.
	 */
	public static synchronized <T> T onPlatform(java.util.concurrent.Callable<T> step) throws Exception {
		// A nested call, such as openPanel inside show, runs directly in the platform already
		// running; only the outermost call starts and stops one.
		if (Platform.isRunning()) return step.call();
		Map<String, String> config = new HashMap<String, String>();
		// Each call gets fresh storage, so no bundle cache carries over between calls.
		config.put("org.osgi.framework.storage", Files.createTempDirectory("designer-osgi").toString());
		// Uses the first FrameworkFactory that ServiceLoader finds on the class path.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		InternalPlatform.getDefault().start(framework.getBundleContext());
		try {
			return step.call();
		} finally {
			// Stops in the reverse order of starting, and waits up to 10 s for the framework, so a
			// later call sees Platform.isRunning as false again.
			InternalPlatform.getDefault().stop(framework.getBundleContext());
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	/**
	 * An entry of the palette: the tag it drops, its drop action, whether the drop asks the user first, the id of the
	 * basics panel the properties view shows for the control, and the child that tells its controls from others of
	 * the tag (null for none).
	 */
	public static class Family {
		public final String tag;
		public final java.util.function.Supplier<XPagesPaletteDropActionDelegate> drop;
		public final boolean asks;
		public final String panel;
		/**
		 * The child element that marks a control as belonging to this family; family() matches on
		 * it.
		 */
		final String child;
		/** The id of the control's data panel; null for none. */
		final String dataPanel;

		Family(String tag, java.util.function.Supplier<XPagesPaletteDropActionDelegate> drop, boolean asks, String panel, String child, String dataPanel) {
			this.tag = tag;
			this.drop = drop;
			this.asks = asks;
			this.panel = panel;
			this.child = child;
			this.dataPanel = dataPanel;
		}
	}

	/** The configuration elements the plug-in registers on an extension point of the designer's editor. */
	private static IConfigurationElement[] registered(String point) {
		try {
			// The point's id is the editor's id plus the short name, for example EDITOR +
			// ".palette".
			return registry().getConfigurationElementsFor(EDITOR + "." + point);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The object of the class an attribute of a registration names (the platform starts the plug-in first, as it does
	 * when one of its classes is first loaded); null where the attribute is not given.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T made(IConfigurationElement e, String attribute) {
		// A missing attribute gives null without starting the plug-in.
		if (e.getAttribute(attribute) == null) return null;
		try {
			// The plug-in is started before the class is instantiated, as its activator would be.
			startPlugin();
			return (T) e.createExecutableExtension(attribute);
		} catch (Exception x) {
			throw new IllegalStateException(x);
		}
	}

	/**
	 * The palette's control entries, as the plug-in registers them, with its drop actions (the plain drop where it
	 * names none); the image, include, table and view entries first open their chooser, table dialog or view wizard.
	 */
	public static final List<Family> PALETTE = new ArrayList<Family>();
	/** The plug-in's canvas factories, by the tag of the control they draw, as it registers them. */
	private static final Map<String, EditPartFactory> PARTS = new HashMap<String, EditPartFactory>();
	private static final Map<String, FigureFactory> FIGURES = new HashMap<String, FigureFactory>();
	private static final Map<String, PainterFactory> PAINTERS = new HashMap<String, PainterFactory>();
	/** The plug-in's style class providers, then its styles of the edit parts and tags that no provider styles. */
	private static final List<StyleClassProvider> STYLES = new ArrayList<StyleClassProvider>();
	private static final Map<String, Class<?>> PART_STYLES = new HashMap<String, Class<?>>();
	private static final Map<String, Class<?>> TAG_STYLES = new HashMap<String, Class<?>>();
	/**
	 * The plug-in's panel factory, the ids of the basics and data panels of the parts of controls, by tag, and the other
	 * panels registered for a tag (the page's: view), by title.
	 */
	private static AbstractPanelsFactory panels;
	private static final Map<String, String[]> PART_PANELS = new HashMap<String, String[]>();
	private static final Map<String, Map<String, String>> TABS = new HashMap<String, Map<String, String>>();
	static {
		for (IConfigurationElement e : registered("palette")) {
			// The supplier makes a new drop action on every call, and only then instantiates the
			// class, so the plug-in is not started until a drop is used. With no dropAction, the
			// plain delegate is used. A missing dialog attribute parses as false.
			PALETTE.add(new Family(e.getAttribute("tag"), () -> {
				XPagesPaletteDropActionDelegate drop = made(e, "dropAction");
				return drop != null ? drop : new XPagesPaletteDropActionDelegate();
			}, Boolean.parseBoolean(e.getAttribute("dialog")), e.getAttribute("panel"), e.getAttribute("child"), e.getAttribute("dataPanel")));
		}
		for (IConfigurationElement e : registered("canvas")) {
			// A control entry gives up to three factories for its tag, each instantiated at once.
			// A later entry for the same tag replaces an earlier one.
			if (e.getName().equals("control")) {
				String tag = e.getAttribute("tag");
				if (e.getAttribute("editPartFactory") != null) PARTS.put(tag, made(e, "editPartFactory"));
				if (e.getAttribute("figureFactory") != null) FIGURES.put(tag, made(e, "figureFactory"));
				if (e.getAttribute("painterFactory") != null) PAINTERS.put(tag, made(e, "painterFactory"));
			} else if (e.getName().equals("styleClassProvider")) {
				STYLES.add(made(e, "class"));
			} else {
				// Any other canvas entry names a style class, which is loaded but not
				// instantiated. It is keyed by edit-part class name when editPart is given, else
				// by tag.
				try {
					Class<?> style = Class.forName(e.getAttribute("class"));
					if (e.getAttribute("editPart") != null) PART_STYLES.put(e.getAttribute("editPart"), style);
					else TAG_STYLES.put(e.getAttribute("tag"), style);
				} catch (ClassNotFoundException x) {
					throw new IllegalStateException(x);
				}
			}
		}
		// designerStyle is added after the plug-in's providers, so any provider that returns a
		// style comes first.
		STYLES.add(HostDesigner::designerStyle);
		for (IConfigurationElement e : registered("panels")) {
			// When several factories are registered, the last one wins.
			if (e.getName().equals("factory")) panels = made(e, "class");
			else if (e.getName().equals("part")) PART_PANELS.put(e.getAttribute("tag"), new String[] { e.getAttribute("panel"), e.getAttribute("dataPanel") });
			else if (e.getName().equals("tab")) {
				// tags is a space-separated list. Each tag maps tab titles to panel ids in
				// registration order, and a later tab with the same title replaces the earlier
				// panel id but keeps its place.
				for (String tag : e.getAttribute("tags").split(" ")) TABS.computeIfAbsent(tag, t -> new java.util.LinkedHashMap<String, String>()).put(e.getAttribute("title"), e.getAttribute("panel"));
			}
		}
	}

	/** The page on a canvas holding the plug-in's factories for every control they draw. */
	public GraphicalViewer canvas() {
		return canvas(PARTS, FIGURES, PAINTERS);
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
			// Element models are looked up by local name. Other models, the node wrappers inside a
			// control, use the factory that made their parent part. An unknown tag, or a factory
			// that returns null, falls back to FormElementEditPart. madeBy records null for the
			// fallback, so the children of a fallback part fall back too.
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
			// Figures are looked up by the node's local name; the lambda returns null when the
			// part has no node or no factory is registered for its tag.
			FigureFactory f = n == null ? null : figures.get(n.getLocalName());
			return f == null ? null : f.createFigure(part);
		});
		try {
			startPlugin();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		viewer.setProperty(ElementEditPart.STYLE_CLASS_PROVIDER, (StyleClassProvider) owner -> {
			// The first provider that returns a class wins. The order is the plug-in's providers,
			// then designerStyle.
			for (StyleClassProvider p : STYLES) {
				Class<?> c = p.getStyleClass(owner);
				if (c != null) return c;
			}
			return null;
		});
		viewer.setProperty(ElementEditPart.PAINTER_FACTORY, (PainterFactory) (style, old) -> {
			// Only styles of DOM elements whose tag has a painter factory get a new painter; the
			// factory is handed the old painter. Every other style keeps old.
			Element e = style instanceof AbstractXMLStyle ? ((AbstractXMLStyle) style).getDomElement() : null;
			PainterFactory f = e == null ? null : painters.get(e.getLocalName());
			return f == null ? old : f.createPainter(style, old);
		});
		// Contents are set after the factories and properties, so every part created here already
		// sees them.
		viewer.setContents(page.getDocumentElement());
		// Kept for drop, which hands the control to the drop action, and for select, which needs
		// the viewer.
		canvasControl = viewer.getControl();
		canvas = viewer;
		// the editor's window lays the canvas out as a page is laid out, its lines as wide as the window: every
		// figure takes its size and place
		((org.eclipse.draw2d.FigureCanvas) viewer.getControl()).getViewport().setContentsTracksWidth(true);
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		shell.setSize(900, 600);
		shell.layout();
		((org.eclipse.draw2d.FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager().performUpdate();
		return viewer;
	}

	/**
	 * The plug-in's style of an edit part whose figure needs one of its styles that no provider of the plug-in names
	 * (by the part's class, or by its control's tag for the designer's own parts).
	 */
	private static Class<?> designerStyle(com.ibm.etools.xve.renderer.style.StyleOwner owner) {
		// Looks first by the part's exact class name. The tag lookup applies only to
		// FormElementEditPart itself, not its subclasses, and only when it has an element.
		Class<?> c = PART_STYLES.get(owner.getClass().getName());
		if (c == null && owner.getClass() == FormElementEditPart.class && owner.getElement() != null) c = TAG_STYLES.get(owner.getElement().getLocalName());
		return c;
	}

	/**
	 * As the editor does once a command ran, the canvas selects the nodes the command names (once the page is drawn
	 * again).
	 */
	private void select(Command command) {
		// Does nothing before a canvas exists or for commands that are not DefaultCommands.
		if (canvas == null || !(command instanceof DefaultCommand)) return;
		DefaultCommand c = (DefaultCommand) command;
		List<Node> nodes = new ArrayList<Node>();
		// The command's node list is used when it has entries; the single node only when the list
		// is empty or absent.
		for (int i = 0; c.getNodeList() != null && i < c.getNodeList().getLength(); i++) nodes.add(c.getNodeList().item(i));
		if (nodes.isEmpty() && c.getNode() != null) nodes.add(c.getNode());
		if (nodes.isEmpty()) return;
		// Deferred to the event queue. In show, the redraw that the DOM listener scheduled during
		// execute is already queued ahead of this, so parts are looked up in the redrawn canvas.
		Display.getCurrent().asyncExec(() -> {
			List<EditPart> parts = new ArrayList<EditPart>();
			for (Node n : nodes) {
				// Nodes without a part on the canvas are skipped; if none has one, the selection
				// is left alone.
				EditPart part = (EditPart) canvas.getEditPartRegistry().get(n);
				if (part != null) parts.add(part);
			}
			if (!parts.isEmpty()) canvas.setSelection(new org.eclipse.jface.viewers.StructuredSelection(parts));
		});
	}

	/**
	 * Opens the basics panel (or the data panel) of a part clicked on the canvas: its own where the plug-in registers
	 * one for its tag (a view column, a table cell, a tab), else that of its control, or of the nearest control it is
	 * a part of; the page's for a part of no control; none where there is no such panel.
	 */
	public Composite openPanel(EditPart clicked, Composite view, boolean dataPanel) throws Exception {
		Element e = edited(clicked);
		// The tab titled "Data" or "Basics" gives the panel id. When the element has no such tab,
		// the id is null and openPanel returns null.
		return openPanel(tabs(e).get(dataPanel ? "Data" : "Basics"), e, view);
	}

	/**
	 * The element whose panels the properties view shows for a part clicked on the canvas: the nearest element that is
	 * a palette control or has panels of its own, else (and for none) the page.
	 */
	public Element edited(EditPart clicked) {
		for (EditPart p = clicked; p != null; p = p.getParent()) {
			Element e = p instanceof ElementEditPart ? ((ElementEditPart) p).getElement() : null;
			// Walks up from the clicked part. A cell in a table stops at the cell when its tag has
			// panels or a family, else at the nearest enclosing element that does, possibly the
			// table.
			if (e != null && (PART_PANELS.containsKey(e.getLocalName()) || TABS.containsKey(e.getLocalName()) || family(e) != null)) return e;
		}
		return page.getDocumentElement();
	}

	/**
	 * The tabs of the properties view for an element, as titles and the ids of their panels: its basics and data
	 * panels (its own, as a part of a control, or its palette entry's), then each panel the plug-in registers for its
	 * tag.
	 */
	public Map<String, String> tabs(Element e) {
		Map<String, String> tabs = new java.util.LinkedHashMap<String, String>();
		String[] own = PART_PANELS.get(e.getLocalName());
		Family f = family(e);
		// The element's own part panels come before its palette family; each tab is added only
		// when its id is non-null.
		String basics = own != null ? own[0] : f != null ? f.panel : null, data = own != null ? own[1] : f != null ? f.dataPanel : null;
		if (basics != null) tabs.put("Basics", basics);
		if (data != null) tabs.put("Data", data);
		// Registered tabs are added after these. One titled "Basics" or "Data" replaces that value
		// but keeps the position, because a LinkedHashMap keeps the first insertion order.
		tabs.putAll(TABS.getOrDefault(e.getLocalName(), new HashMap<String, String>()));
		return tabs;
	}

	/**
	 * Shows in the properties view a folder with the tabs of a part clicked on the canvas (the page's for none), the
	 * tab shown before kept; each tab's panel scrolls, as in the designer's properties view.
	 */
	void showTabs(EditPart clicked, Composite properties) {
		Element e = edited(clicked);
		// The properties composite is expected to hold only the folder this method made last time.
		org.eclipse.swt.widgets.TabFolder old = properties.getChildren().length == 0 ? null : (org.eclipse.swt.widgets.TabFolder) properties.getChildren()[0];
		// The shown tab is remembered by title, so it is selected again when the new element has a
		// tab with the same title.
		String shown = old == null || old.getSelectionIndex() < 0 ? null : old.getItem(old.getSelectionIndex()).getText();
		if (old != null) old.dispose();
		org.eclipse.swt.widgets.TabFolder view = new org.eclipse.swt.widgets.TabFolder(properties, org.eclipse.swt.SWT.BORDER);
		for (Map.Entry<String, String> tab : tabs(e).entrySet()) {
			org.eclipse.swt.widgets.TabItem item = new org.eclipse.swt.widgets.TabItem(view, org.eclipse.swt.SWT.NONE);
			item.setText(tab.getKey());
			org.eclipse.swt.custom.ScrolledComposite scrolled = new org.eclipse.swt.custom.ScrolledComposite(view, org.eclipse.swt.SWT.H_SCROLL | org.eclipse.swt.SWT.V_SCROLL);
			Composite page = new Composite(scrolled, org.eclipse.swt.SWT.NONE);
			page.setLayout(new org.eclipse.swt.layout.FillLayout());
			scrolled.setContent(page);
			scrolled.setExpandHorizontal(true);
			scrolled.setExpandVertical(true);
			item.setControl(scrolled);
			try {
				openPanel(tab.getValue(), e, page);
			} catch (Exception x) {
				// a panel that fails to open is logged, and its tab stays empty
				x.printStackTrace();
				// Children the panel built before failing are removed.
				for (Control c : page.getChildren()) c.dispose();
			}
			// The minimum size is the panel's preferred size, so scroll bars appear once the view
			// is smaller than the panel.
			scrolled.setMinSize(page.computeSize(org.eclipse.swt.SWT.DEFAULT, org.eclipse.swt.SWT.DEFAULT));
			if (tab.getKey().equals(shown)) view.setSelection(item);
		}
		// Lays out every descendant, not only the direct children, so the new panels get their
		// sizes.
		properties.layout(true, true);
	}

	/** The palette entry of a control: of its tag, and of the child it holds where an entry of the tag names one. */
	private static Family family(Element control) {
		Family found = null;
		for (Family f : PALETTE) {
			// A family that names a child wins as soon as the control holds that child; otherwise
			// the first family of the tag without a child is used. With two families for tag "t",
			// one naming child "c", <t><c/></t> gets that one and <t/> the plain one.
			if (!f.tag.equals(control.getLocalName())) continue;
			if (f.child != null && !children(control, f.child).isEmpty()) return f;
			if (f.child == null && found == null) found = f;
		}
		return found;
	}

	/** Puts a family of the palette on the page, as its drop does (the bare control where the drop asks first). */
	public Element put(Family family) {
		// A family that asks first is not dropped, which would open its chooser. A bare element is
		// appended instead.
		if (family.asks) return control(family.tag);
		Element view = page.getDocumentElement();
		drop(family.drop.get(), family.tag, view);
		// drop puts its caret after the root's last child, so the element just dropped is taken to
		// be the root's last element child.
		return child(view, children(view, null).size() - 1);
	}

	/** Opens the basics panel of a control of that family in the properties view, from the plug-in's panel factory. */
	public Composite openPanel(Family family, Element control, Composite view) throws Exception {
		return openPanel(family.panel, control, view);
	}

	/**
	 * Opens the panel of that id, from the plug-in's panel factory, on a control (none for no id), in a view bound to
	 * the control as the designer's properties view is.
	 */
	public Composite openPanel(String id, Element control, Composite view) throws Exception {
		// A null id returns null before anything is bound to the view.
		if (id == null) return null;
		PanelExtraData data = new PanelExtraData();
		data.setNode(control);
		data.setDocument(page);
		data.setDesignerProject(project());
		com.ibm.commons.iloader.node.DataNode bound = new com.ibm.commons.iloader.node.DataNode();
		// The data node gets the control's class from the project's DOM loader, and the control as
		// its only object. It is stored on the view under the key that data-bound controls look
		// up.
		bound.setClassDef(AVUtils.getXFacesDOMLoader(data.getDesignerProject()).getClassOf(control));
		bound.setDataProvider(new SingleCollection(control));
		view.setData("com.ibm.commons.ui.datanode", new com.ibm.commons.iloader.node.views.DataNodeBinding(bound));
		Composite panel = panels.createPanelContents(view, null,
				new com.ibm.designer.domino.xsp.api.panels.XPagesPanelDescriptor(id), data);
		// A panel that is a PropLayout is also given the extra data and class definition, and is
		// built by the overload below.
		if (panel instanceof PropLayout) openPanel((PropLayout) panel, control);
		return panel;
	}

	/**
	 * Fills the context menu of a selected control with the commands the plug-in registers for it, or else for its
	 * nearest enclosing control that has some.
	 */
	public void fillMenu(Element selected, List<?> parts, Shell shell, org.eclipse.jface.action.IMenuManager menu) throws Exception {
		// Walks up from the selection until the parent is no longer an element, that is the
		// document. The first control with registered properties fills the menu and stops the
		// walk. If none has them, the menu stays empty. Commands go on stack, so they are recorded
		// and can be undone.
		for (Element e = selected; e != null; e = e.getParentNode() instanceof Element ? (Element) e.getParentNode() : null) {
			com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties commands = com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry.getInstance()
					.getControlProperties(new com.ibm.designer.domino.xsp.api.util.XPagesKey(e));
			if (commands != null) {
				commands.fillMenu(selected, parts, shell, menu, stack, project());
				return;
			}
		}
	}

	/** Drops a palette entry on the page at the caret, set as the editor sets up its palette's actions. */
	public void drop(XPagesPaletteDropActionDelegate action, String tag, Element caret) {
		XMLSelectionMediator mediator = new XMLSelectionMediator();
		// A collapsed range after the caret's last child, so the dropped control is appended at
		// the end of the caret element.
		mediator.setRange(mediator.createRange(caret, caret.getChildNodes().getLength(), caret, caret.getChildNodes().getLength()));
		action.setTagName(tag);
		action.setUri(XP);
		action.setDocument(page);
		action.setCommandStack(stack);
		action.setAdapter(mediator);
		try {
			action.setDesignerProject(project());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		action.setControl(canvasControl);
		// Every call on this editor part returns null.
		action.setEditorPart((org.eclipse.ui.IEditorPart) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(),
				new Class<?>[] { org.eclipse.ui.IEditorPart.class }, (p, m, a) -> null));
		action.run();
	}

	/** The folder whose properties files the design project holds, as its file design elements. */
	public static final File FILES = new File("src/test/designer-files");

	/**
	 * The design project of the page: its faces registry holds the core controls the tests put on the page, and the
	 * parts of controls that have panels, with the properties their panels show; its design elements are the
	 * properties files of {@link #FILES}, each with its file (at the project's root).
	 */
	public static IDominoDesignerProject project() throws Exception {
		// Each call builds a new faces registry. Every tag from the palette, part panels and tabs,
		// except view, is declared as component type xp.<tag> with class UIOutput and the same
		// nine String properties. For tag "t" the XML holds component-type xp.t and tag-name t.
		StringBuilder config = new StringBuilder("<faces-config><faces-config-extension><namespace-uri>" + XP
				+ "</namespace-uri><default-prefix>xp</default-prefix></faces-config-extension>");
		java.util.Set<String> tags = new java.util.LinkedHashSet<String>();
		for (Family f : PALETTE) tags.add(f.tag);
		tags.addAll(PART_PANELS.keySet());
		tags.addAll(TABS.keySet());
		tags.remove("view");
		for (String tag : tags) {
			config.append("<component><component-type>xp.").append(tag).append("</component-type>")
					.append("<component-class>javax.faces.component.UIOutput</component-class>");
			for (String p : new String[] { "id", "value", "label", "rendered", "disabled", "readonly", "tabindex", "accesskey", "style" }) {
				config.append("<property><property-name>").append(p).append("</property-name><property-class>java.lang.String</property-class></property>");
			}
			config.append("<component-extension><tag-name>").append(tag).append("</tag-name></component-extension></component>");
		}
		config.append("</faces-config>");
		SharableRegistryImpl registry = new SharableRegistryImpl("designer");
		// The standard registry is a dependency of this one, so core definitions are reachable
		// from it besides the declared tags.
		registry.addDepend(com.ibm.xsp.library.StandardRegistryMaintainer.getStandardRegistry());
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(config.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		new ConfigParserImpl(new FacesClassLoaderImpl(HostDesigner.class.getClassLoader()), () -> {})
				.parse(registry.createProject("page"), "core.xsp-config", null, root);
		// Called after parsing, so the new project's definitions are linked to its dependencies.
		registry.refreshReferences();
		return (IDominoDesignerProject) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(),
				new Class<?>[] { IDominoDesignerProject.class }, (p, m, a) -> {
					if (m.getName().equals("getFacesRegistry")) return registry;
					// Only the "metamodel.files" type lists the properties files; any other type
					// gets an empty array, and every other method returns null.
					if (m.getName().equals("getDesignElements")) return "metamodel.files".equals(a[0]) ? files() : new IDesignElement[0];
					return null;
				});
	}

	/** The properties files of {@link #FILES}, as design elements of the project. */
	private static IDesignElement[] files() {
		List<IDesignElement> files = new ArrayList<IDesignElement>();
		// The TreeSet sorts names, so the order is stable. Each file's project-relative path is
		// its bare name, at the project root.
		for (String name : new java.util.TreeSet<String>(java.util.Arrays.asList(FILES.list((d, n) -> n.endsWith(".properties"))))) {
			Object file = Proxy.newProxyInstance(HostDesigner.class.getClassLoader(), new Class<?>[] { org.eclipse.core.resources.IFile.class },
					(p, m, a) -> m.getName().equals("getProjectRelativePath") ? new org.eclipse.core.runtime.Path(name) : null);
			files.add((IDesignElement) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(), new Class<?>[] { IDesignElement.class },
					(p, m, a) -> m.getName().equals("getName") ? name : m.getName().equals("getFile") ? file : null));
		}
		return files.toArray(new IDesignElement[0]);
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
		// Extra data reaches a panel in either of two ways: through IPanelDataReciever, or by
		// setting DynamicPanel's _data field.
		if (panel instanceof IPanelDataReciever) ((IPanelDataReciever) panel).setExtraData(data);
		if (panel instanceof com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel) ((com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel) panel)._data = data;
		XFacesDOMLoader loader = AVUtils.getXFacesDOMLoader(data.getDesignerProject());
		panel.setClassDef(loader.getClassOf(control));
		panel.setObjectCollection(new SingleCollection(control));
		// createPanel runs on the platform, since building a panel can ask for images and system
		// resources.
		onPlatform(() -> {
			panel.createPanel();
			return null;
		});
		return panel;
	}

	/**
	 * The page's editor, as the design element it edits (its name and properties) and as its visual editor's selection
	 * mediator, on which a panel puts the selection back after it moved a node.
	 */
	public void editing(IDesignElement element) {
		com.ibm.etools.xve.selection.XMLNodeSelectionMediator selection = new com.ibm.etools.xve.selection.XMLNodeSelectionMediator();
		editor = (org.eclipse.ui.IWorkbenchPart) Proxy.newProxyInstance(HostDesigner.class.getClassLoader(), new Class<?>[] { org.eclipse.ui.IWorkbenchPart.class },
				(p, m, a) -> !m.getName().equals("getAdapter") ? null : a[0] == IDesignElement.class ? element : a[0] == selection.getClass() ? selection : null);
	}

	/** The first control of that type in a window. */
	public static Control find(Composite parent, Class<? extends Control> type) {
		return find(parent, type::isInstance);
	}

	/** The first control in a window that meets the test. */
	public static Control find(Composite parent, java.util.function.Predicate<Control> test) {
		for (Control c : parent.getChildren()) {
			if (test.test(c)) return c;
			// Depth-first, pre-order: a control is tested before its descendants, and an earlier
			// sibling's whole subtree before a later sibling.
			Control found = c instanceof Composite ? find((Composite) c, test) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The first data-bound combo box of a window that offers that choice. */
	public static com.ibm.commons.swt.data.controls.DCComboBox comboOffering(Composite parent, String choice) {
		for (Control c : parent.getChildren()) {
			// A DCComboBox is read as a Combo; the choice must equal one item exactly.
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
		// Non-blocking, so open returns at once and the code below can fill in the dialog.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The client area is taken as the parent of the dialog's first Text control.
		Composite client = find(dialog.getShell(), org.eclipse.swt.widgets.Text.class).getParent();
		List<org.eclipse.swt.widgets.Button> radios = new ArrayList<org.eclipse.swt.widgets.Button>();
		for (Control c : client.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.Button && (c.getStyle() & org.eclipse.swt.SWT.RADIO) != 0) radios.add((org.eclipse.swt.widgets.Button) c);
		}
		// The radios are taken in child order. setSelection sends no event, so Selection is fired
		// by hand to let the dialog react to the second choice.
		radios.get(0).setSelection(false);
		radios.get(1).setSelection(true);
		radios.get(1).notifyListeners(org.eclipse.swt.SWT.Selection, null);
		((org.eclipse.swt.widgets.Text) find(client, org.eclipse.swt.widgets.Text.class)).setText(url);
		choices.accept(client);
		org.eclipse.swt.widgets.Button ok = okButton(dialog.getShell());
		// OK is pressed only when it is enabled; otherwise the dialog stays open and the return
		// code is whatever the dialog holds.
		if (ok.isEnabled()) ok.notifyListeners(org.eclipse.swt.SWT.Selection, null);
		return dialog.getReturnCode();
	}

	/** The OK button of a dialog. */
	public static org.eclipse.swt.widgets.Button okButton(Composite parent) {
		for (Control c : parent.getChildren()) {
			// JFace dialogs keep the button id as the button's data, so OK is the button whose
			// data equals OK_ID.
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
		// Fills the whole image with the GC's background before the figure paints.
		gc.fillRectangle(0, 0, width, height);
		org.eclipse.draw2d.SWTGraphics graphics = new org.eclipse.draw2d.SWTGraphics(gc);
		figure.paint(graphics);
		graphics.dispose();
		gc.dispose();
		// The pixel data is copied out before the image is disposed.
		org.eclipse.swt.graphics.ImageData drawn = image.getImageData();
		image.dispose();
		return drawn;
	}

	public Document page() {
		return page;
	}

	/** Puts a control of the given tag on the page. */
	public Element control(String tag) {
		// Appended directly, not through a command, so it is not on the undo stack, but DOM
		// mutation listeners still fire.
		Element e = page.createElementNS(XP, "xp:" + tag);
		page.getDocumentElement().appendChild(e);
		return e;
	}

	/** Puts a view panel with one column on the page; its column. */
	public Element viewColumn() {
		Element column = page.createElementNS(XP, "xp:viewColumn");
		control("viewPanel").appendChild(column);
		return column;
	}

	/** Drops a table of the given size on the page, as the palette's table drop builds it. */
	public Element table(int rows, int cols) {
		// The table element comes from TableModelUtils and gets rows×cols cells: table(2, 3) gives
		// two rows of three cells each, appended at the end of the page.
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

	/**
	 * Runs the command through the stack, so its changes are recorded and it can be undone.
	 */
	public void run(Command c) {
		stack.execute(c);
	}

	public void undo() {
		stack.undo();
	}

	public static Element child(Element parent, int index) {
		List<Element> l = children(parent, null);
		// An index past the last element child returns null instead of throwing.
		return index < l.size() ? l.get(index) : null;
	}

	public static List<Element> children(Element parent, String localName) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// A null localName matches every element child; text and comment nodes are always
			// skipped.
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) l.add((Element) n);
		}
		return l;
	}
}
