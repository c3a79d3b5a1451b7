/*
 * Resolves "#{id:name}" to a client id. The binding searches outward from its component: the
 * component's whole subtree first, then each ancestor's subtree in turn, up to the view root. The
 * nearest enclosing match is returned. The binding is read-only, and method bindings are refused.
 */
package com.ibm.xsp.binding.id;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;

import com.ibm.xsp.binding.BindingFactory;
import com.ibm.xsp.binding.ValueBindingEx;
import com.ibm.xsp.util.ValueBindingUtil;

/**
 * "#{id:name}": the client id of the component with the id "name", looked for from the
 * component of the binding up to the view root.
 */
public class ClientIdBindingFactory implements BindingFactory {

    public static final String ID = "id"; //$NON-NLS-1$

    public String getPrefix() {
        return ID;
    }

    public ValueBinding createValueBinding(Application application, String expr) {
        // The body after the "id:" prefix becomes the id searched for.
        return new ClientIdValueBinding(ValueBindingUtil.getBody(expr, ID));
    }

    public MethodBinding createMethodBinding(Application application, String expr, Class[] argParams) {
        // Method bindings are not supported; the expression becomes the exception message.
        throw new UnsupportedOperationException(expr);
    }

    public static class ClientIdValueBinding extends ValueBindingEx implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final String _id;

        public ClientIdValueBinding(String id) {
            this._id = id;
        }

        /**
         * Depth-first, pre-order over facets and children. When ids repeat in a subtree, the first
         * one in that order wins.
         */
        private static UIComponent find(UIComponent c, String id) {
            if (id.equals(c.getId())) {
                return c;
            }
            for (java.util.Iterator<UIComponent> it = c.getFacetsAndChildren(); it.hasNext();) {
                UIComponent found = find(it.next(), id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        public Object getValue(FacesContext context) {
            // A binding with no component searches from the view root.
            UIComponent start = getComponent() != null ? getComponent() : context.getViewRoot();
            // Each step up searches the parent's whole subtree, including the part already
            // searched. For example, if component B sits in panel P beside a component with id
            // "x", the search from B fails and the search from P finds that sibling.
            for (UIComponent c = start; c != null; c = c.getParent()) {
                UIComponent found = find(c, _id);
                if (found != null) {
                    return found.getClientId(context);
                }
            }
            // An id found nowhere gives null instead of an exception.
            return null;
        }

        public void setValue(FacesContext context, Object value) {
            // Every write throws, consistent with isReadOnly returning true.
            throw new PropertyNotFoundException(_id);
        }

        public boolean isReadOnly(FacesContext context) {
            return true;
        }

        public Class getType(FacesContext context) {
            return String.class;
        }

        public String getExpressionString() {
            // Rebuilt from the id: the id "name" gives "#{id:name}".
            return "#{" + ID + ":" + _id + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
}
