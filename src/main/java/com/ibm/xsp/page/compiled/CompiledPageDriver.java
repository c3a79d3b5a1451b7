/*
 * Maps page names to compiled page classes and hands out one cached dispatcher per name. loadPage
 * turns the name into a class name, loads that class through the FacesClassLoader, and checks for
 * a config file beside the class. Each dispatcher then creates and initializes a fresh page object
 * for every render kit and locale.
 */
package com.ibm.xsp.page.compiled;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.faces.context.FacesContext;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.library.FacesClassLoader;
import com.ibm.xsp.page.FacesPage;
import com.ibm.xsp.page.FacesPageDispatcher;
import com.ibm.xsp.page.FacesPageDriver;
import com.ibm.xsp.page.FacesPageException;

/**
 * Finds the compiled class of a page by its name: "/index.xsp" is the class "xsp.Index",
 * "/a/my-page.xsp" the class "xsp.a.My_page". A page is a custom control when its xsp-config
 * file ("my-page.xsp-config") lies beside the class. Each load makes a new page instance.
 */
public class CompiledPageDriver implements FacesPageDriver {

    public static final String PAGE_PACKAGE = "xsp"; //$NON-NLS-1$

    private final FacesClassLoader _classLoader;
    private final Map<String, Dispatcher> _pages = new HashMap<String, Dispatcher>();

    public CompiledPageDriver(FacesClassLoader classLoader) {
        this._classLoader = classLoader;
    }

    /** The name of the class of a page. */
    public static String getClassName(String pageName) {
        // Trace for "/a.b/x.xsp": removing the slash and the extension gives "a.b/x". The folder's
        // dot becomes '_', the slash becomes '.' and the last segment's first letter is
        // upper-cased, giving "xsp.a_b.X".
        String s = pageName.startsWith("/") ? pageName.substring(1) : pageName; //$NON-NLS-1$
        int dot = s.lastIndexOf('.');
        // Comparing with the last slash keeps a dot in a folder name from being taken as the
        // extension. With no dot, -1 is never greater, so nothing is cut.
        if (dot > s.lastIndexOf('/')) {
            s = s.substring(0, dot);
        }
        StringBuilder b = new StringBuilder(PAGE_PACKAGE).append('.');
        int last = s.lastIndexOf('/') + 1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '/') {
                b.append('.');
            } else if (i == last) {
                // Only the last segment's first character is upper-cased, and folder names keep
                // their case. A first character that cannot start an identifier is replaced:
                // "/1st.xsp" gives "xsp._st".
                b.append(Character.isJavaIdentifierStart(c) ? Character.toUpperCase(c) : '_');
            } else {
                b.append(Character.isJavaIdentifierPart(c) ? c : '_');
            }
        }
        return b.toString();
    }

    public synchronized FacesPageDispatcher loadPage(FacesContext context, String pageName) throws FacesPageException {
        Dispatcher d = _pages.get(pageName);
        if (d == null) {
            String className = getClassName(pageName);
            Class<?> c;
            try {
                // A class that is not found leaves nothing cached, so a later call for the same
                // name tries again.
                c = _classLoader.loadClass(className);
            } catch (ClassNotFoundException e) {
                String msg = StringUtil.format(ResourceHandler.getString("CompiledPageDriver.Thepage0cannotbefound"), new Object[] {pageName}); //$NON-NLS-1$
                throw new FacesPageException(msg, e);
            }
            String file = pageName.substring(pageName.lastIndexOf('/') + 1);
            int dot = file.lastIndexOf('.');
            // The config name is the last path segment with its extension swapped, so
            // "my-page.xsp" gives "my-page.xsp-config".
            String config = (dot > 0 ? file.substring(0, dot) : file) + ".xsp-config"; //$NON-NLS-1$
            // Class.getResource with a relative name looks in the class's own package.
            d = new Dispatcher(pageName, c, c.getResource(config) != null);
            _pages.put(pageName, d);
        }
        return d;
    }

    private static final class Dispatcher implements FacesPageDispatcher {
        private final String _pageName;
        private final Class<?> _pageClass;
        private final boolean _customControl;

        Dispatcher(String pageName, Class<?> pageClass, boolean customControl) {
            this._pageName = pageName;
            this._pageClass = pageClass;
            this._customControl = customControl;
        }

        public FacesPage loadPage(FacesContext context, String renderKitId, Locale locale) throws FacesPageException {
            CompiledViewPage page;
            try {
                // A new page object on every call; only the dispatcher is cached, never the page.
                page = (CompiledViewPage) _pageClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                String msg = StringUtil.format(ResourceHandler.getString("CompiledPageDriver.Thepage0cannotbecreated"), new Object[] {_pageName}); //$NON-NLS-1$
                throw new FacesPageException(msg, e);
            }
            // Initialized before it is returned, with no error handler.
            page.init(new PageParam(_pageName, locale, renderKitId, _customControl, null));
            return page;
        }
    }
}
