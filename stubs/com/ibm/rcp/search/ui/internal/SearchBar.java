// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;

/**
 * The search bar beside the window's status line (a control of the window's bottom trim, as tall as
 * it is, which the launcher's TrimBars puts there): the application search controls, a scope list and
 * a field; Enter searches the typed text in the chosen scope. The scopes are the active part's search
 * actions (its global action handlers com.ibm.rcp.search.ui.bar.default, .current and .advanced),
 * the engines of com.ibm.rcp.search.engines.searchEngines and the controls of
 * com.ibm.rcp.search.ui.applicationSearchControls, made for the active part when it offers search
 * actions, its title as their key.
 */
public class SearchBar {
	private static final String[] PART_SCOPES = { "com.ibm.rcp.search.ui.bar.default", "com.ibm.rcp.search.ui.bar.current",
			"com.ibm.rcp.search.ui.bar.advanced" };
	private final List<String> labels = new ArrayList<String>();
	private final List<Consumer<SearchQuery>> scopes = new ArrayList<Consumer<SearchQuery>>();
	private IWorkbenchWindow window;
	private IWorkbenchPart shown;
	private Composite controls;
	private Combo scope;
	private Text text;

	private final IPartListener2 partListener = new IPartListener2() {
		public void partActivated(IWorkbenchPartReference ref) {
			update(ref.getPart(false));
		}
	};

	@PostConstruct
	public void createControl(Composite parent, IWorkbenchWindow window) {
		this.window = window;
		Composite bar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		bar.setLayout(layout);
		controls = new Composite(bar, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = layout.marginWidth = 0;
		controls.setLayout(layout);
		// left to right in both directions: GTK draws a read-only list's right-to-left text into the
		// side of its arrow, whatever its width, which cuts the text's end
		scope = new Combo(bar, SWT.READ_ONLY | SWT.LEFT_TO_RIGHT);
		scope.setLayoutData(new GridData(140, SWT.DEFAULT));
		text = new Text(bar, SWT.SEARCH | SWT.BORDER);
		text.setLayoutData(new GridData(160, SWT.DEFAULT));
		for (Control c : new Control[] { scope, text })
			c.addListener(SWT.FocusIn, e -> update(window.getPartService().getActivePart()));
		text.addListener(SWT.DefaultSelection, e -> {
			if (scope.getSelectionIndex() >= 0)
				scopes.get(scope.getSelectionIndex()).accept(new SearchQuery(text.getText()));
		});
		window.getPartService().addPartListener(partListener);
		bar.addListener(SWT.Dispose, e -> window.getPartService().removePartListener(partListener));
		update(window.getPartService().getActivePart());
	}

	/** Lists the scopes for the part, and makes the application controls anew when the part changed. */
	private void update(IWorkbenchPart part) {
		String chosen = scope.getText();
		labels.clear();
		scopes.clear();
		if (part != null && part.getSite() instanceof IViewSite)
			for (String id : PART_SCOPES) {
				final IAction a = ((IViewSite) part.getSite()).getActionBars().getGlobalActionHandler(id);
				if (a != null)
					add(a.getText(), q -> {
						if (a instanceof SearchQueryAction)
							((SearchQueryAction) a).setQuery(q);
						a.run();
					});
			}
		boolean searchable = !labels.isEmpty();
		try {
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.search.engines.searchEngines")) {
				SearchEngineDelegate engine = (SearchEngineDelegate) e.createExecutableExtension("class");
				engine.setData(e.getAttribute("data"));
				add(e.getAttribute("label"), engine::search);
			}
			if (part != shown) {
				shown = searchable ? part : null;
				for (Control c : controls.getChildren())
					c.dispose();
				for (IConfigurationElement e : searchable ? Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.search.ui.applicationSearchControls") : new IConfigurationElement[0]) {
					ApplicationSearchControl c = (ApplicationSearchControl) Platform.getBundle(e.getContributor().getName())
							.loadClass(e.getAttribute("class")).getConstructor(Composite.class, String.class)
							.newInstance(controls, part == null ? null : part.getTitle());
					c.createPartControl(controls);
					c.setData("label", e.getAttribute("label"));
					c.addSearchListener(q -> text.setText(q.getText()));
				}
				controls.getShell().layout(new Control[] { controls }, SWT.DEFER);
			}
			for (Control c : controls.getChildren())
				add((String) c.getData("label"), ((ApplicationSearchControl) c)::search);
		} catch (Exception ex) {
			Platform.getLog(SearchBar.class).log(new Status(IStatus.ERROR, "com.ibm.rcp.search.ui", "search bar", ex));
		}
		scope.setItems(labels.toArray(new String[0]));
		scope.select(Math.max(0, labels.indexOf(chosen)));
	}

	private void add(String label, Consumer<SearchQuery> run) {
		labels.add(label);
		scopes.add(run);
	}
}
