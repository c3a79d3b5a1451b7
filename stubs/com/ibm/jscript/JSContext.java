// Stand-in for the script engine's context: the registry of wrappers and global objects, the options
// the host overrides, and the creation of expressions (run by Nashorn, see JSExpression).
package com.ibm.jscript;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.security.AccessControlContext;

import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.JavaWrapperObject;
import com.ibm.jscript.types.Registry;

public class JSContext {

    /** A script library: its source, run once, gives global functions and variables. */
    public interface ILibrary {
        String getName();

        JSExpression getExpression();

        String getSourceReferenceId();

        FBSObject getGlobalObject() throws InterpretException;

        void checkSecurity();
    }

    /** Runs the library code of a context in place of the default evaluation. */
    public interface ILibraryInitializer {
        void evaluateLibrary(ILibrary library, JSExpression expression) throws InterpretException;
    }

    private static JSContext defaultContext;

    private final Registry registry;
    private final boolean shared;

    public JSContext(boolean shared) {
        this.shared = shared;
        this.registry = new Registry(this);
    }

    public static void setDefault(JSContext context) {
        defaultContext = context;
    }

    public static JSContext getDefault() {
        return defaultContext;
    }

    public boolean isShared() {
        return shared;
    }

    public Registry getRegistry() {
        return registry;
    }

    public JSExpression createExpression(String source, String sourceReferenceId) throws InterpretException {
        return new JSExpression(this, source, sourceReferenceId);
    }

    public ILibraryInitializer getLibraryInitializer() {
        return null;
    }

    /** A library by name; a context without libraries refuses. */
    public ILibrary loadLibrary(String name) throws InterpretException {
        throw new InterpretException(null, "No JavaScript library {0}", name);
    }

    public boolean hasJSLibrary() {
        return false;
    }

    public Class loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public AccessControlContext getAccessControlContext() {
        return null;
    }

    public boolean isJavaMethodAllowed(Method m) {
        return true;
    }

    public boolean hasJavaBeanAccess() {
        return false;
    }

    public BeanInfo getBeanInfo(Class<?> beanClass) throws IntrospectionException {
        return Introspector.getBeanInfo(beanClass);
    }

    public JavaWrapperObject wrapObject(Object o) {
        return null;
    }

    public boolean useGeneratedWrappers() {
        return true;
    }

    public Object getClassInfo(Class clazz) {
        return null;
    }

    public void putClassInfo(Class clazz, Object info) {
    }

    public boolean hasStringLengthAsMethod() {
        return false;
    }

    public boolean hasStringExtendedMethods() {
        return false;
    }

    public boolean hasGlobalObjectExtensions() {
        return false;
    }

    public boolean hasObjectPrototypeExtensions() {
        return false;
    }

    public boolean hasMathExtensions() {
        return false;
    }

    public boolean hasRhinoExtensions() {
        return false;
    }

    public boolean hasDefaultListOp() {
        return false;
    }

    public boolean includeCallerFunctionContext() {
        return false;
    }

    public boolean isProfilerEnabled() {
        return false;
    }

    public PrintStream getStandardStream() {
        return System.out;
    }
}
