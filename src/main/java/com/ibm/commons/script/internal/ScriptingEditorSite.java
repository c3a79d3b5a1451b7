/*
 * Acts as an IEditorSite for a scripting editor, either wrapping a given editor site or building
 * one from an IAdaptable that may supply action bars, an inner editor site and a key binding
 * service. When no inner site is known, one is taken from the active editor of the active
 * workbench window and kept. ID, plugin ID, contributor and service lookups go to that inner site.
 * The window, key binding service and Eclipse major version are looked up on first use and cached,
 * and disposeSite drops the cached references.
 */
package com.ibm.commons.script.internal;

import java.util.Dictionary;

import com.ibm.commons.script.Activator;
import com.ibm.commons.script.ResourceHandler;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;

public class ScriptingEditorSite implements IEditorSite {
	/**
	 * Groups the action bars and the contributor read by init and getActionBarContributor;
	 * disposeSite nulls both together.
	 */
	private class ActionBarsInfo {
		IActionBars localActionBars=null;
		IEditorActionBarContributor actionContributorJS=null;
	}
	private ActionBarsInfo actionBarInfo=null;
	private IEditorSite  _innerSite;
	private ISelectionProvider _selectionProvider;
	private IKeyBindingService keyBindingService=null;
	private IWorkbenchPart workbenchPart=null;
	private IWorkbenchWindow window=null;
	private IAdaptable adaptable;
	
	private static final int INVALID_VERSION = -1;
	private int eclipseVer = INVALID_VERSION;
	private boolean eclipseVerSet = false;

	public ScriptingEditorSite(IEditorSite site) {
		_innerSite = site;
	}

	/**
	 * Action bars come from the adaptable's IActionBars adapter first, else from the action bars
	 * of its IEditorSite adapter; with a null adaptable actionBarInfo stays null, so getActionBars
	 * returns null.
	 */
	public ScriptingEditorSite(IAdaptable localAdaptable) {
		this.adaptable = localAdaptable;

		if (adaptable != null) {
			actionBarInfo = new ActionBarsInfo();
			actionBarInfo.localActionBars = adaptable.getAdapter(IActionBars.class);
			if (actionBarInfo.localActionBars == null) {
				if (_innerSite == null)
					_innerSite = adaptable.getAdapter(IEditorSite.class);
				if (_innerSite != null)
					actionBarInfo.localActionBars = _innerSite.getActionBars();
			}
			// Caches the window that is active now, so later calls keep returning it even if
			// another window becomes active.
			getWorkbenchWindow();
		}
	}

	/**
	 * Does nothing unless a contributor is held; the page passed is null when there is no inner
	 * site.
	 */
	public void init() {
		if((actionBarInfo!=null) && (actionBarInfo.actionContributorJS!= null )) {
			actionBarInfo.actionContributorJS.init(actionBarInfo.localActionBars, (_innerSite==null) ? null: _innerSite.getPage());
		}
	}

	/**
	 * The fallback site found here is stored in _innerSite, so it is reused until
	 * setWorkbenchPart(null) or disposeSite clears it.
	 */
	private IEditorSite getSite() {
		if (_innerSite == null) {
			if (getWorkbenchWindow().getActivePage() != null
					&& getWorkbenchWindow().getActivePage().getActiveEditor() != null) {
				_innerSite = getWorkbenchWindow().getActivePage().getActiveEditor().getEditorSite();
			}
		}
		return _innerSite;
	}

	@Override
	public IEditorActionBarContributor getActionBarContributor() {
		if(actionBarInfo!=null && actionBarInfo.actionContributorJS!=null) {
			return actionBarInfo.actionContributorJS;
		}
		return getSite()==null? null: getSite().getActionBarContributor();
	}

	@Override
	public IActionBars getActionBars() {
		return (actionBarInfo==null) ? null:actionBarInfo.localActionBars;
	}

	@Override
	public String getId() {
		// Gives an empty string rather than null when neither an inner site nor an active editor
		// exists.
		return (getSite()!=null)?getSite().getId():"";
	}

	@Override
	public String getPluginId() {
		return (getSite()!=null)?getSite().getPluginId():"";
	}
	
	@Override
	public String getRegisteredName() {
		return null;
	}

	@Override
	public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {

	}

	@Override
	public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {

	}

	@Override
	public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider,
			boolean includeEditorInput) {

	}

	@Override
	public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider,
			boolean includeEditorInput) {

	}

	@Override
	public IWorkbenchPart getPart() {
		return null;
	}

	public void addAdaptable(IAdaptable adaptable) {
		this.adaptable = adaptable;
	}

	
	/**
	 * The adaptable is the only source, and a found service is cached; addAdaptable does not clear
	 * that cache.
	 */
	public IKeyBindingService getKeyBindingService() {
		if (keyBindingService != null)
			return keyBindingService;

		if (adaptable != null)
			keyBindingService = adaptable.getAdapter(IKeyBindingService.class);
		// Fails with IllegalStateException rather than returning null when no service can be
		// obtained.
		if (keyBindingService == null)
			throw new IllegalStateException(
					ResourceHandler.getLoggingString("err.ScriptingJsEditorSite.UnabletofindaKeyBindingServicefor")); //$NLS-1$
		return keyBindingService;
	}

	@Override
	public IWorkbenchPage getPage() {
		return getWorkbenchWindow().getActivePage();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return _selectionProvider;
	}

	@Override
	public Shell getShell() {
		return getWorkbenchWindow().getShell();
	}

	/**
	 * A null result is not cached, so the lookup is retried on the next call.
	 */
	public IWorkbenchWindow getWorkbenchWindow() {
		if (window == null)
			window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		return window;
	}

	@Override
	public void setSelectionProvider(ISelectionProvider provider) {
		_selectionProvider = provider;

	}

	/**
	 * Only IWorkbenchPart is answered, with the part given to setWorkbenchPart; every other type
	 * yields null.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchPart.class)
			return getWorkbenchPart();
		return null;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return workbenchPart;
	}

	public void setWorkbenchPart(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
		// Dropping the inner site makes getSite look up the active editor again on its next call.
		if(workbenchPart == null) {
			_innerSite=null;
		}
	}

	@Override
	public Object getService(Class api) {
		// Delegate only on Eclipse 4 or later, or when the version is unknown
		if (_innerSite != null && 
				(getEclipseVersion() >= 4 || getEclipseVersion() == INVALID_VERSION)) {
			// Uses _innerSite directly, so unlike getId this does not trigger the active-editor
			// fallback.
			return _innerSite.getService(api);
		}
		return null;
	}

	@Override
	public boolean hasService(Class api) {
		// Delegate only on Eclipse 4 or later, or when the version is unknown
		if (_innerSite != null && 
				(getEclipseVersion() >= 4 || getEclipseVersion() == INVALID_VERSION)) {
			return _innerSite.hasService(api);
		}
		return false;
	}
	
	/**
	 * The result is cached after the first call, whether it succeeded or not.
	 */
	private int getEclipseVersion() {
		if (eclipseVerSet) {
			// If the version is already set just return it.
			return eclipseVer;
		}
		
		// Default to a failed value
		eclipseVer = INVALID_VERSION;
		try {
			// Platform.getBundle returns null when the bundle is absent; the resulting exception
			// is caught below and leaves the version at -1.
			Bundle b = Platform.getBundle("org.eclipse.core.runtime");
			Dictionary dict = b.getHeaders();
			String version = (String)dict.get("Bundle-Version");
			// Only the first character is parsed, e.g. "3.11.0" gives 3, so getService and
			// hasService then return null and false.
			String major = version.substring(0, 1);

			eclipseVer = Integer.parseInt(major);
		} catch (Exception e) {
			// Keep the invalid version if the header can't be read or parsed
		}

		// Set even after a failure, so the header is read at most once.
		eclipseVerSet = true;
		return eclipseVer;
	}
	
	/**
	 * Also clears the selection provider on the inner site; eclipseVer stays cached, and
	 * getWorkbenchWindow will fetch the active window again.
	 */
	public void disposeSite() {
		
		if(actionBarInfo!=null) {
			actionBarInfo.actionContributorJS=null;
			actionBarInfo.localActionBars=null;
		}
		
		if(_innerSite!=null) {
			_innerSite.setSelectionProvider(null);
			_innerSite=null;
		}
		_selectionProvider=null;
		keyBindingService = null;
		workbenchPart = null;
		window = null;
		adaptable = null;
	}
}
