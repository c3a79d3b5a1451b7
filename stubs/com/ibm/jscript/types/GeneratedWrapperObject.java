// Stand-in for the script engine's base of generated wrappers: a Java object seen by scripts through a
// table of functions and fields (MethodMap); functions dispatch by index to the Java methods.
package com.ibm.jscript.types;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.engine.IExecutionContext;

public abstract class GeneratedWrapperObject extends FBSObject {

    /** Messages of the type errors the generated code raises; {0}, {1} are the type and call. */
    public static final String STRING_1 = "Error while creating the object {0}";
    public static final String STRING_2 = "No constructor of {0} matches these arguments";
    public static final String STRING_3 = "Error while calling the method {0}.{1}";
    public static final String STRING_4 = "No method {0}.{1} matches these arguments";

    private final Object javaObject;
    private final String typeName;

    protected GeneratedWrapperObject(JSContext context, Object javaObject, String typeName) {
        super(context);
        this.javaObject = javaObject;
        this.typeName = typeName;
    }

    public abstract MethodMap getMethodMap();

    public abstract Class<?> getWrappedClass();

    public String getTypeAsString() {
        return typeName;
    }

    public Object toJavaObject() {
        return javaObject;
    }

    public Object toJavaObject(Class<?> type) throws InterpretException {
        return javaObject;
    }

    /**
     * A function of the table, or of the table of a wrapped supertype (an Element has the
     * functions of Node), or the value of a field; undefined for other names.
     */
    public FBSValue get(String name) throws InterpretException {
        FBSObject entry = getMethodMap().get(name);
        if (entry == null) {
            entry = inherited(getWrappedClass(), name);
        }
        if (entry instanceof Field) {
            return getField(name);
        }
        return entry != null ? entry : FBSUndefined.undefinedValue;
    }

    private FBSObject inherited(Class<?> c, String name) {
        if (c == null) {
            return null;
        }
        java.util.List<Class<?>> supers = new java.util.ArrayList<Class<?>>(java.util.Arrays.asList(c.getInterfaces()));
        if (c.getSuperclass() != null) {
            supers.add(0, c.getSuperclass());
        }
        for (Class<?> s : supers) {
            IWrapperFactory f = getJSContext().getRegistry().getWrapperFactory(s);
            FBSObject entry = f != null ? f.getMethodMap(getJSContext()).get(name) : null;
            if (entry == null) {
                entry = inherited(s, name);
            }
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /** The value of a field of the wrapped object; generated wrappers with fields override it. */
    public FBSValue getField(String name) {
        return FBSUndefined.undefinedValue;
    }

    /** Whether the arguments can be given to Java parameters of these types. */
    protected static boolean canCall(FBSValueVector args, Class<?>... types) {
        for (int i = 0; i < types.length; i++) {
            FBSValue v = args.getFBSValue(i);
            Class<?> t = types[i];
            if (v == FBSUndefined.undefinedValue) {
                return false;
            }
            if (v == FBSNull.nullValue) {
                if (t.isPrimitive()) {
                    return false;
                }
                continue;
            }
            Object o = v.toJavaObject();
            if (t.isPrimitive()) {
                if (t == boolean.class ? !(o instanceof Boolean) : !(o instanceof Number || o instanceof Character)) {
                    return false;
                }
            } else if (t == String.class) {
                if (!(o instanceof String || o instanceof Character)) {
                    return false;
                }
            } else {
                try {
                    if (!t.isInstance(v.toJavaObject(t))) {
                        return false;
                    }
                } catch (InterpretException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The functions and fields of a wrapped class by name. */
    public static class MethodMap {
        private final Map<String, FBSObject> entries = new LinkedHashMap<String, FBSObject>();
        private final Class<?> wrappedClass;

        public MethodMap(JSContext context, Class<?> wrappedClass, MethodMap parent) {
            this.wrappedClass = wrappedClass;
            if (parent != null) {
                entries.putAll(parent.entries);
            }
        }

        public void put(String name, FBSObject entry) {
            entries.put(name, entry);
        }

        public FBSObject get(String name) {
            return entries.get(name);
        }

        public Class<?> getWrappedClass() {
            return wrappedClass;
        }
    }

    /** A function of a wrapped class: call dispatches on the index. */
    public abstract static class Function extends FBSObject {
        protected final String name;
        protected final int index;

        protected Function(JSContext context, String name, int index) {
            super(context);
            this.name = name;
            this.index = index;
        }

        public boolean isFunction() {
            return true;
        }

        /** The table the function belongs to. */
        protected MethodMap getMethodMap() {
            return null;
        }

        protected Class<?> getWrappedClass() {
            return null;
        }

        /** The signatures accepted, for messages. */
        protected String[] getCallParameters() {
            return new String[0];
        }

        public abstract FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thisObject) throws InterpretException;

        protected static boolean canCall(FBSValueVector args, Class<?>... types) {
            return GeneratedWrapperObject.canCall(args, types);
        }

        protected String getFunctionString(FBSValueVector args) {
            return name + argsString(args);
        }

        public String getTypeAsString() {
            return "function";
        }
    }

    /** The global constructor object of a wrapped class; it also gives its static members. */
    public abstract static class Constructor extends FBSObject {
        protected final String name;

        protected Constructor(JSContext context, String name) {
            super(context);
            this.name = name;
        }

        protected abstract MethodMap getMethodMap();

        protected abstract Class<?> getWrappedClass();

        public String[] getCallParameters() {
            return new String[0];
        }

        public boolean isFunction() {
            return true;
        }

        public boolean supportConstruct() {
            return true;
        }

        public FBSValue get(String name) throws InterpretException {
            FBSObject entry = getMethodMap().get(name);
            if (entry instanceof Field) {
                return getField(name);
            }
            return entry != null ? entry : FBSUndefined.undefinedValue;
        }

        /** The value of a static field; generated constructors with fields override it. */
        public FBSValue getField(String name) {
            return FBSUndefined.undefinedValue;
        }

        /** Calling a constructor without new creates the object too. */
        public FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thisObject) throws InterpretException {
            return construct(context, args);
        }

        protected static boolean canCall(FBSValueVector args, Class<?>... types) {
            return GeneratedWrapperObject.canCall(args, types);
        }

        protected String getConstructorString(FBSValueVector args) {
            return name + argsString(args);
        }

        public Object toJavaObject() {
            return null;
        }

        public Object toJavaObject(Class<?> type) throws InterpretException {
            return null;
        }
    }

    /** A constructor object of a class scripts cannot create: it only gives static members. */
    public abstract static class EmptyConstructor extends Constructor {
        protected EmptyConstructor(JSContext context, String name) {
            super(context, name);
        }

        public boolean supportConstruct() {
            return false;
        }

        public FBSObject construct(IExecutionContext context, FBSValueVector args) throws InterpretException {
            throw new InterpretException(null, "{0} cannot be created from a script", name);
        }
    }

    /** An instance field in a method map: its value comes from getField of the wrapper. */
    public static class Field extends FBSObject {
        private final String type;

        public Field(JSContext context, String type) {
            super(context);
            this.type = type;
        }

        public String getTypeAsString() {
            return type;
        }
    }

    /** A static field in a method map: its value comes from getField of the constructor. */
    public static class StaticField extends Field {
        public StaticField(JSContext context, String type) {
            super(context, type);
        }
    }

    static String argsString(FBSValueVector args) {
        StringBuilder b = new StringBuilder("(");
        for (int i = 0; i < args.size(); i++) {
            if (i > 0) {
                b.append(", ");
            }
            FBSValue v = args.getFBSValue(i);
            Object o = v.toJavaObject();
            b.append(o == null ? v.stringValue() : o.getClass().getSimpleName());
        }
        return b.append(')').toString();
    }
}
