/*
 * Chooses the selection handler for each visual-editor edit part from the local name of the DOM
 * node behind it. It uses a static table from tag name to handler class that is filled once when
 * the class loads. A request runs from createSelectionHandler through
 * internalCreateSelectionHandler, which reads the node and looks up its name, to
 * createSelectionHandlerFromClass, which builds a new handler by reflection. Whenever that chain
 * yields null (no node, an unmapped name, or a failed construction), the inherited default factory
 * supplies the handler, so unlisted tags keep the base behaviour.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.components.fakeelements.FakeControlsSelectionHandler;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeFacetSelectionHandler;
import com.ibm.designer.domino.xsp.selection.handlers.NonSelectableContainerSelectionHandler;
import com.ibm.designer.domino.xsp.selection.handlers.SelectableContainerSelectionHandler;
import com.ibm.designer.domino.xsp.selection.handlers.SelectableNonContainerSelectionHandler;
import com.ibm.designer.domino.xsp.selection.handlers.ViewSelectionHandler;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelSelectionHandler;
import com.ibm.designer.ide.xsp.components.groupcontrols.GroupControlsSelectionHandler;
import com.ibm.designer.ide.xsp.components.selectitems.SelectItemsSelectionHandler;
import com.ibm.etools.xve.selection.handlers.AbstractSelectionHandler;
import com.ibm.etools.xve.selection.handlers.DefaultSelectionHandlerFactory;
import com.ibm.etools.xve.selection.handlers.SelectionHandler;
import com.ibm.etools.xve.viewer.ViewerUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

public class ComponentSelectionHandlerFactory extends DefaultSelectionHandlerFactory {

	/**
	 * List of tag names with a specific selection handler
	 * setup in the class static block
	 */
	private static HashMap<String, Class<? extends AbstractSelectionHandler>> _tagMap;
	
	/**
	 * For example, a "td" node yields a new XSPTableCellSelectionHandler built around this edit
	 * part. A node named "div", which has no entry in the table, falls through to the default
	 * factory's handler.
	 */
	public SelectionHandler createSelectionHandler(GraphicalEditPart context) {
		SelectionHandler h = internalCreateSelectionHandler(context);
		if (h != null)
			return h;
		return super.createSelectionHandler(context);
	}

	/**
	 * Calls the handler class's constructor that takes one GraphicalEditPart and passes it the
	 * edit part. getConstructor finds only public constructors whose parameter type matches
	 * exactly, so every class placed in the table needs such a public constructor. Any reflective
	 * failure is printed and yields null, which createSelectionHandler turns into the default
	 * handler. Each call builds a new instance, and nothing is cached.
	 */
	private SelectionHandler createSelectionHandlerFromClass(Class<? extends AbstractSelectionHandler> handlerClass,EditPart part) {
		if (handlerClass == null) {
			throw new NullPointerException();
		}
		SelectionHandler selectionHandler = null;
		if (handlerClass != null) {
			try {
				// the constructor will already be defined
				selectionHandler = handlerClass.getConstructor(new Class[]{GraphicalEditPart.class}).newInstance(new Object[]{part});
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return selectionHandler;
	}

	
	/**
	 * Returns null when the edit part has no DOM node or the node's name has no entry, and callers
	 * treat null as a request for the default handler.
	 */
	private SelectionHandler internalCreateSelectionHandler(GraphicalEditPart element) {
		Node node = ViewerUtil.getNode(element);
		if(node!=null){
			// Matching uses the local name only, so the namespace plays no part and the same name
			// from any namespace gets the same handler. getLocalName is null for nodes made with
			// DOM Level 1 creation methods, so their lookup finds nothing and falls back to the
			// default.
			String name = node.getLocalName();
			Class<? extends AbstractSelectionHandler> e = _tagMap.get(name);
			if(e!=null)
				return createSelectionHandlerFromClass(e, element);
		}
		return null;
	}

	/**
	 * sets up the static map of tag names -> selection handler classes
	 */
	private static void initTagMap() {
		// The assertion fails if the table already exists, so the table is built only once, from
		// the static initializer at the end of the class.
		Assert.isTrue(_tagMap==null,ResourceHandler.getLoggingString("err.ComponentSelectionHandlerFactory.ComponentSelectionHandlerFactorya")); //$NON-NLS-1$
		_tagMap = new HashMap<String, Class<? extends AbstractSelectionHandler>>();
        
        // Several tags share one class: for instance radio, checkBox and message all map to
        // SelectableNonContainerSelectionHandler. A new tag needs a line here with a class that
        // has the constructor createSelectionHandlerFromClass requires, and a repeated key
        // silently replaces the earlier class.
        _tagMap.put("link",LinkSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("radio",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("checkBox",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("person",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("message",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("messages",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("inputRichText",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("button",WrappedEditPartSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("fileDownload",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        
        _tagMap.put("panel",SelectableContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("table",XSPTableSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("dataTable",ViewPanelSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("dialog",DialogSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("section",SectionSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("viewPanel",ViewPanelSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("viewPager",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("viewComputedValues",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("viewColumn",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("viewColumnHeader",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("tr",XSPTableRowSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("td",XSPTableCellSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("column",FacetColumnSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("view",ViewSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("span",NonSelectableContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("callback",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("repeat",RepeatSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("dateTimePicker",WrappedEditPartSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("tabbedPanel",TabbedPanelSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("tabPanel",TabbedPanelSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("pager",PagerSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("pagerControl",PagerControlSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("checkBoxGroup",GroupControlsSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("radioGroup",GroupControlsSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("dateTimeHelper",SelectableNonContainerSelectionHandler.class); //$NON-NLS-1$
        // Keys ending in "_fake" are looked up like any other local name, so they match only nodes
        // whose local name carries that suffix.
        _tagMap.put("checkBox_fake",FakeControlsSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("radio_fake",FakeControlsSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("selectItem",SelectItemsSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("selectItems",SelectItemsSelectionHandler.class); //$NON-NLS-1$
        _tagMap.put("facet_fake",FakeFacetSelectionHandler.class); //$NON-NLS-1$
        
        
	}
	
	static{
		// Runs when the class is initialized, before any factory method can read the table.
		initTagMap();
	}
}
