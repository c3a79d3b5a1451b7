/*
 * Static helpers over JSF objects: finding the view root above a component or a component by
 * client id, queuing error messages, naming locale bundle files, trimming view ids, rendering
 * child trees by hand, converting values to view-state form and back, and stripping session ids
 * from links for robots. No state is kept between calls. objectToSerializable and
 * objectFromSerializable work as a pair, as do getRestoreId and findRestoreComponent.
 */
package com.ibm.xsp.util;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * Helpers of the runtime over the JSF objects.
 */
public class FacesUtil {

    /** The view root above a component, or null. */
    public static UIViewRoot getViewRoot(UIComponent component) {
        // Starts at the component itself, so a view root passed in is returned as it is. Reaching
        // a null parent means the component is not under a view root.
        for (UIComponent c = component; c != null; c = c.getParent()) {
            if (c instanceof UIViewRoot) {
                return (UIViewRoot) c;
            }
        }
        return null;
    }

    public static com.ibm.xsp.context.RequestParameters getRequestParameters(FacesContext context) {
        // The cast needs the runtime's FacesContextEx, and any other FacesContext throws
        // ClassCastException.
        return ((com.ibm.xsp.context.FacesContextEx) context).getRequestParameters();
    }

    /** A query method binding cancels the action by returning false. */
    public static boolean isCancelled(Object result) {
        // Only Boolean.FALSE cancels; null or the string "false" lets the action go on.
        return Boolean.FALSE.equals(result);
    }

    /** Queues an error message for the component, the text followed by the cause's message. */
    public static void addMessage(FacesContext context, UIComponent component, String text, Throwable cause) {
        // With text "Saving failed" and a cause whose message is "disk full", the detail is
        // "Saving failed: disk full". With no cause or no message, the detail equals the summary.
        String detail = cause != null && cause.getLocalizedMessage() != null ? text + ": " + cause.getLocalizedMessage() : text; //$NON-NLS-1$
        context.addMessage(component != null ? component.getClientId(context) : null,
                new FacesMessage(FacesMessage.SEVERITY_ERROR, text, detail));
    }

    /** The names of a bundle file for a locale, most specific first: name_ll_CC, name_ll, name. */
    public static List<String> calculateBundleNames(String fileName, Locale locale) {
        List<String> names = new ArrayList<String>(3);
        // An empty language gives only the plain name. A country is used only with a language, so
        // en_US and "messages" give messages_en_US, messages_en, messages.
        if (locale != null && locale.getLanguage().length() > 0) {
            if (locale.getCountry().length() > 0) {
                names.add(fileName + "_" + locale.getLanguage() + "_" + locale.getCountry()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            names.add(fileName + "_" + locale.getLanguage()); //$NON-NLS-1$
        }
        names.add(fileName);
        return names;
    }

    /** The view id without the query string and fragment. */
    public static String getRealViewId(String viewId) {
        int p = viewId.indexOf('?');
        int h = viewId.indexOf('#');
        // Cuts at whichever of '?' and '#' comes first. For "/page.xsp?x=1#top", p is 9, h is 13
        // and end is 9, giving "/page.xsp". With neither character, end is -1 and the id comes
        // back whole.
        int end = p < 0 ? h : h < 0 ? p : Math.min(p, h);
        return end < 0 ? viewId : viewId.substring(0, end);
    }

    /** What identifies a component again when its view is restored: its client id. */
    public static String getRestoreId(FacesContext context, UIComponent component) {
        return component != null ? component.getClientId(context) : null;
    }

    public static UIComponent findRestoreComponent(FacesContext context, String restoreId) {
        if (restoreId == null || context.getViewRoot() == null) {
            return null;
        }
        // Depth-first search over facets and children, computing each client id afresh. The first
        // match wins.
        return find(context, context.getViewRoot(), restoreId);
    }

    private static UIComponent find(FacesContext context, UIComponent c, String clientId) {
        if (clientId.equals(c.getClientId(context))) {
            return c;
        }
        for (Iterator<UIComponent> it = c.getFacetsAndChildren(); it.hasNext();) {
            UIComponent found = find(context, it.next(), clientId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Object resolveVariable(FacesContext context, String name) {
        return context.getApplication().getVariableResolver().resolveVariable(context, name);
    }

    public static void renderChildren(FacesContext context, UIComponent component) throws IOException {
        for (UIComponent child : component.getChildren()) {
            renderComponent(context, child);
        }
    }

    private static void renderComponent(FacesContext context, UIComponent c) throws IOException {
        if (!c.isRendered()) {
            return;
        }
        c.encodeBegin(context);
        // A component that renders its own children gets encodeChildren only. Otherwise its
        // children are walked here, between encodeBegin and encodeEnd, so their output falls
        // inside the parent's markup.
        if (c.getRendersChildren()) {
            c.encodeChildren(context);
        } else {
            renderChildren(context, c);
        }
        c.encodeEnd(context);
    }

    /** A value as it can be kept in the view state: state holders and other objects as JSF saves attached objects. */
    public static Object objectToSerializable(FacesContext context, Object value) {
        // Serializable values that are not state holders are stored unchanged. State holders, even
        // serializable ones, and all other objects go through saveAttachedState.
        if (value == null || (value instanceof Serializable && !(value instanceof StateHolder))) {
            return value;
        }
        return UIComponentBase.saveAttachedState(context, value);
    }

    public static Object objectFromSerializable(FacesContext context, UIComponent parent, Object state) {
        // Only values whose class name starts with the JSF saver's name are restored. Everything
        // else was stored unchanged and comes back as it is, and the parent is not used.
        if (state == null || !(state.getClass().getName().startsWith("javax.faces.component.StateHolderSaver"))) { //$NON-NLS-1$
            return state;
        }
        return UIComponentBase.restoreAttachedState(context, state);
    }

    /** For a robot, the link without the session id it would carry (";jsessionid=..."); else the link. */
    public static String normalizeLinkForBots(FacesContext context, String url) {
        // Only a FacesContextEx that reports a robot user agent changes the link.
        if (url == null || !(context instanceof com.ibm.xsp.context.FacesContextEx) || !((com.ibm.xsp.context.FacesContextEx) context).isUserAgentABot()) {
            return url;
        }
        // Case-insensitive, and it removes up to the next '?' or '#', so
        // "/a.xsp;JSESSIONID=AB12?x=1" becomes "/a.xsp?x=1".
        return url.replaceAll("(?i);jsessionid=[^?#]*", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
