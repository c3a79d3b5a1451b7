/*
 * Evaluates "#{javascript:...}" bindings. The value binding and the method binding both go through
 * run, which builds a variable map from the request, compiles the body after the prefix,
 * interprets it against those variables and converts the result to a Java object. A method binding
 * also adds its parameter names bound to invoke's arguments. Interpreter errors are rethrown as
 * EvaluationExceptionEx carrying the failing binding.
 */
package com.ibm.xsp.binding.javascript;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;

import com.ibm.jscript.InterpretException;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.binding.ValueBindingEx;
import com.ibm.xsp.exception.EvaluationExceptionEx;
import com.ibm.xsp.javascript.JavaScriptFactoryImpl;
import com.ibm.xsp.util.ValueBindingUtil;

/**
 * "#{javascript:code}": server-side JavaScript run with the variables of the request (the
 * request attributes, the scopes, "param", "facesContext", "view" and "this", the component);
 * a method binding also gets its parameters by name. A script that fails tells its control and property.
 */
public class JavaScriptBindingFactoryImpl implements com.ibm.xsp.binding.BindingFactory {

    public static final String JAVASCRIPT = "javascript"; //$NON-NLS-1$

    /** The key of the JavaScript factory in the application's factories. */
    public static final String JAVASCRIPT_FACTORY = "com.ibm.xsp.JAVASCRIPT_FACTORY"; //$NON-NLS-1$

    public String getPrefix() {
        return JAVASCRIPT;
    }

    public ValueBinding createValueBinding(Application application, String expr) {
        return new JavaScriptValueBinding(expr);
    }

    public MethodBinding createMethodBinding(Application application, String expr, Class[] argParams) {
        return new JavaScriptMethodBinding(expr);
    }

    /**
     * Later puts override earlier ones. Request attributes go in first, so a named scope variable
     * hides an attribute with the same name. Parameters go in last and hide everything, so a
     * parameter named "param" replaces the request parameter map.
     */
    static Object run(FacesContext context, String expr, String sourceId, Object component, String[] names, Object[] params) throws InterpretException {
        Map<String, Object> vars = new HashMap<String, Object>();
        ExternalContext ec = context.getExternalContext();
        vars.putAll(ec.getRequestMap());
        vars.put("requestScope", ec.getRequestMap()); //$NON-NLS-1$
        vars.put("sessionScope", ec.getSessionMap()); //$NON-NLS-1$
        vars.put("applicationScope", ec.getApplicationMap()); //$NON-NLS-1$
        vars.put("param", ec.getRequestParameterMap()); //$NON-NLS-1$
        vars.put("facesContext", context); //$NON-NLS-1$
        // Without a view root, "view" and "viewScope" are absent from the variables.
        if (context.getViewRoot() != null) {
            vars.put("view", context.getViewRoot()); //$NON-NLS-1$
            vars.put("viewScope", context.getViewRoot().getViewMap()); //$NON-NLS-1$
        }
        // Bound even when null, so a script of a binding with no component sees "this" as null.
        vars.put("this", component); //$NON-NLS-1$
        // Names and arguments are paired by position up to the shorter array; names {"a","b"} with
        // arguments {1} bind only a. A null array binds nothing.
        for (int i = 0; names != null && params != null && i < names.length && i < params.length; i++) {
            vars.put(names[i], params[i]);
        }
        // Uses the JavaScript factory registered with the application, or a new default one when
        // none is registered. The application must be an ApplicationEx.
        Object f = ((ApplicationEx) context.getApplication()).getFactoryLookup().getFactory(JAVASCRIPT_FACTORY);
        JavaScriptFactoryImpl factory = f instanceof JavaScriptFactoryImpl ? (JavaScriptFactoryImpl) f : new JavaScriptFactoryImpl();
        // The source reference id is given to the compiled expression together with the code.
        return factory.createExpression(ValueBindingUtil.getBody(expr, JAVASCRIPT), sourceId).interpret(vars).toJavaObject();
    }

    public static class JavaScriptValueBinding extends ValueBindingEx implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String _expr;

        public JavaScriptValueBinding(String expr) {
            this._expr = expr;
        }

        public Object getValue(FacesContext context) {
            try {
                return run(context, _expr, getSourceReferenceId(), getComponent(), null, null);
            } catch (InterpretException e) {
                // The binding is passed along with the error, so the exception can reach the
                // component and source reference id the binding holds.
                throw new EvaluationExceptionEx(e, this);
            }
        }

        public void setValue(FacesContext context, Object value) {
            // Every write throws, consistent with isReadOnly returning true.
            throw new PropertyNotFoundException(_expr);
        }

        public boolean isReadOnly(FacesContext context) {
            return true;
        }

        public Class getType(FacesContext context) {
            return Object.class;
        }

        public String getExpressionString() {
            return _expr;
        }
    }

    public static class JavaScriptMethodBinding extends MethodBindingEx implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String _expr;

        public JavaScriptMethodBinding(String expr) {
            this._expr = expr;
        }

        public Object invoke(FacesContext context, Object[] params) {
            try {
                // Unlike the value binding, passes its parameter names and invoke's arguments, so
                // the script sees them as variables.
                return run(context, _expr, getSourceReferenceId(), getComponent(), getParamNames(), params);
            } catch (InterpretException e) {
                throw new EvaluationExceptionEx(e, this);
            }
        }

        public Class getType(FacesContext context) {
            return Object.class;
        }

        public String getExpressionString() {
            return _expr;
        }
    }
}
