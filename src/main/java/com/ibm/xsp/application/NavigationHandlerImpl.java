/*
 * Resolves an action outcome in two steps. First it searches the rules held by the runtime's view
 * root, and the first rule with an equal outcome shows its page, by redirect or by a new view
 * rendered in place. Otherwise the call goes to the wrapped JSF handler. createView is static and
 * public, so it can be used without a handler instance.
 */
package com.ibm.xsp.application;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.application.NavigationHandler;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIViewRootEx;

/**
 * Navigation of the runtime: an action outcome leads to the page its navigation rule names
 * (rules of the page first, then those of the JSF configuration).
 */
public class NavigationHandlerImpl extends NavigationHandler {

    /** The application property that makes navigation forward to the page instead of redirecting. */
    public static final String PROP_REDIRECT = "xsp.redirect"; //$NON-NLS-1$

    /**
     * This is the JSF implementation's handler, used when no page rule matches. It may be null, in
     * which case unmatched outcomes do nothing.
     */
    private final NavigationHandler _base;

    public NavigationHandlerImpl(NavigationHandler base) {
        this._base = base;
    }

    /** Redirecting is the default unless the application property says "false". */
    public static boolean isDefaultRedirect() {
        ApplicationEx app = ApplicationEx.getInstance();
        // Only the exact string "false" turns redirect off. Having no application, a missing
        // property or any other value keeps it on.
        return app == null || !"false".equals(app.getApplicationProperty(PROP_REDIRECT, "true")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Shows the page: with redirect, the browser is sent to its URL; otherwise its view is
     * created and rendered in this response.
     */
    public static void createView(FacesContext context, String viewId, boolean redirect) throws IOException {
        ViewHandler vh = context.getApplication().getViewHandler();
        if (redirect) {
            // Redirects to the view's action URL, encoded through the external context;
            // responseComplete then makes JSF skip the remaining phases.
            context.getExternalContext().redirect(context.getExternalContext().encodeActionURL(vh.getActionURL(context, viewId)));
            context.responseComplete();
        } else {
            // The new view becomes the view root, and renderResponse jumps straight to rendering
            // it within this response.
            UIViewRoot root = vh.createView(context, viewId);
            context.setViewRoot(root);
            context.renderResponse();
        }
    }

    public void handleNavigation(FacesContext context, String fromAction, String outcome) {
        // A null outcome means staying on the page; neither the rules nor the base handler are
        // consulted.
        if (outcome == null) {
            return;
        }
        UIViewRoot root = context.getViewRoot();
        if (root instanceof UIViewRootEx) {
            // Rules are tried in list order with case-sensitive matching, and the first equal
            // outcome wins.
            for (NavigationRule rule : ((UIViewRootEx) root).getNavigationRules()) {
                if (outcome.equals(rule.getOutcome())) {
                    try {
                        createView(context, rule.getViewId(), rule.isRedirect());
                    } catch (IOException e) {
                        // The IOException is wrapped so that it fits the unchecked signature of
                        // handleNavigation.
                        throw new FacesException(e);
                    }
                    // Returns at once so that the base handler does not navigate a second time.
                    return;
                }
            }
        }
        if (_base != null) {
            _base.handleNavigation(context, fromAction, outcome);
        }
    }
}
