package com.ibm.xsp.application;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import javax.faces.FacesException;
import javax.faces.FactoryFinder;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;
import javax.faces.render.RenderKitFactory;
import javax.faces.render.ResponseStateManager;
import javax.faces.view.ViewDeclarationLanguage;
import javax.servlet.ServletResponse;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.page.FacesPage;
import com.ibm.xsp.page.FacesPageDriver;

/**
 * Makes the view of a request from its page, renders it as HTML, and keeps its state in the
 * user's session between requests: the form of a rendered page carries the key of the state
 * in the JSF view-state field, so a post back restores the same view.
 */
public class ViewHandlerExImpl extends ViewHandlerEx {

    /** Whether the JSF phases are timed when the profiler is on. */
    public static final boolean PROFILE_JSFLIFECYCLE = true;

    public static final String CONTENT_TYPE = "text/html"; //$NON-NLS-1$
    public static final String ENCODING = "UTF-8"; //$NON-NLS-1$

    private static final String VIEWS = "com.ibm.xsp.Views"; //$NON-NLS-1$
    private static final String VIEW_KEY = "com.ibm.xsp.ViewKey"; //$NON-NLS-1$
    private static final Pattern GLOBAL = Pattern.compile("^/\\.[^/]+/global/.*"); //$NON-NLS-1$
    private static final AtomicLong s_keys = new AtomicLong();

    public ViewHandlerExImpl(ViewHandler base) {
        super(base);
    }

    public boolean isGlobalResource(FacesContext context, String url) {
        return url != null && GLOBAL.matcher(url).matches();
    }

    /** The views are built from pages, not from a view declaration language. */
    public ViewDeclarationLanguage getViewDeclarationLanguage(FacesContext context, String viewId) {
        return null;
    }

    public UIViewRoot createView(FacesContext context, String viewId) {
        FacesPageDriver driver = getPageDriver();
        if (driver == null) {
            throw new FacesException(ResourceHandler.getString("ViewHandlerExImpl.Nopagedriver")); //$NON-NLS-1$
        }
        Locale locale = context.getViewRoot() != null ? context.getViewRoot().getLocale() : null;
        if (locale == null) {
            locale = calculateLocale(context);
        }
        String renderKitId = calculateRenderKitId(context);
        FacesPage page = driver.loadPage(context, viewId).loadPage(context, renderKitId, locale);
        UIViewRoot root = page.createViewRoot(context);
        root.setViewId(viewId);
        if (root.getLocale() == null) {
            root.setLocale(locale);
        }
        if (root.getRenderKitId() == null) {
            root.setRenderKitId(renderKitId);
        }
        if (root instanceof UIViewRootEx && ((UIViewRootEx) root).getRequestUrl() == null) {
            ExternalContext ec = context.getExternalContext();
            ((UIViewRootEx) root).setRequestUrl(ec.getRequestServletPath() + StringUtil.getNonNullString(ec.getRequestPathInfo()));
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> views(FacesContext context) {
        Map<String, Object> session = context.getExternalContext().getSessionMap();
        synchronized (session) {
            Map<String, Object> views = (Map<String, Object>) session.get(VIEWS);
            if (views == null) {
                // in the order they were last used, so the one dropped first is the least recently used
                views = new LinkedHashMap<String, Object>(16, 0.75f, true);
                session.put(VIEWS, views);
            }
            return views;
        }
    }

    /** The view whose state the request names, rebuilt from its page; null when there is none. */
    public UIViewRoot restoreView(FacesContext context, String viewId) {
        String key = context.getExternalContext().getRequestParameterMap().get(ResponseStateManager.VIEW_STATE_PARAM);
        if (key == null) {
            return null;
        }
        Object[] saved;
        Map<String, Object> views = views(context);
        synchronized (views) {
            saved = (Object[]) views.get(key);
        }
        if (saved == null || !viewId.equals(saved[0])) {
            return null;
        }
        UIViewRoot root = createView(context, viewId);
        root.processRestoreState(context, saved[1]);
        context.getExternalContext().getRequestMap().put(VIEW_KEY, key);
        return root;
    }

    /** Renders the view as HTML to the response, then keeps its state. */
    public void renderView(FacesContext context, UIViewRoot root) throws IOException {
        if (!root.isRendered()) {
            return;
        }
        // The session is made before the response is committed
        Map<String, Object> views = views(context);
        ExternalContext ec = context.getExternalContext();
        ServletResponse response = (ServletResponse) ec.getResponse();
        response.setContentType(CONTENT_TYPE + ";charset=" + ENCODING); //$NON-NLS-1$
        RenderKitFactory f = (RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY);
        RenderKit kit = f.getRenderKit(context, root.getRenderKitId());
        ResponseWriter writer = kit.createResponseWriter(response.getWriter(), CONTENT_TYPE, ENCODING);
        context.setResponseWriter(writer);
        String key = (String) ec.getRequestMap().get(VIEW_KEY);
        if (key == null) {
            key = Long.toString(s_keys.incrementAndGet(), 36);
            ec.getRequestMap().put(VIEW_KEY, key);
        }
        writer.startDocument();
        root.encodeAll(context);
        writer.endDocument();
        writer.flush();
        Object state = root.processSaveState(context);
        synchronized (views) {
            views.put(key, new Object[] {root.getViewId(), state});
            // a session keeps the views of as many pages as its history holds
            if (views.size() > SessionData.MAX_URLS) {
                views.remove(views.keySet().iterator().next());
            }
        }
    }

    /** Writes the key of the view's state in the view-state field of a form. */
    public void writeState(FacesContext context) throws IOException {
        ResponseWriter w = context.getResponseWriter();
        w.startElement("input", null); //$NON-NLS-1$
        w.writeAttribute("type", "hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
        w.writeAttribute("name", ResponseStateManager.VIEW_STATE_PARAM, null); //$NON-NLS-1$
        w.writeAttribute("value", context.getExternalContext().getRequestMap().get(VIEW_KEY), null); //$NON-NLS-1$
        w.endElement("input"); //$NON-NLS-1$
    }

    /** Pages are served under their own path in the application. */
    public String getActionURL(FacesContext context, String viewId) {
        return context.getExternalContext().getRequestContextPath() + viewId;
    }

    /** Resources of the application are under its path; global ones are shared by all applications. */
    public String getResourceURL(FacesContext context, String path) {
        return path.startsWith("/") && !isGlobalResource(context, path) ? context.getExternalContext().getRequestContextPath() + path : path; //$NON-NLS-1$
    }
}
