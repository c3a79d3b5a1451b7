/*
 * A plug-in point for expression prefixes. getPrefix names the prefix a factory answers to, and
 * the create methods build a value binding or a method binding from the full expression string.
 * argParams gives the method's parameter types.
 */
package com.ibm.xsp.binding;

import javax.faces.application.Application;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

/**
 * Makes the bindings of expressions in another language than EL, named by a prefix:
 * "#{prefix:expression}".
 */
public interface BindingFactory {

    String getPrefix();

    ValueBinding createValueBinding(Application application, String expr);

    MethodBinding createMethodBinding(Application application, String expr, Class[] argParams);
}
