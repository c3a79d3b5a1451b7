// Stand-in for the script engine's compiled expression. The JavaScript runs in Nashorn: the registry's
// global objects and the wrapped Java objects are handed to it as JSObjects that dispatch to the
// wrappers' functions, and script values come back as FBS values.
package com.ibm.jscript;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import org.openjdk.nashorn.api.scripting.AbstractJSObject;
import org.openjdk.nashorn.api.scripting.JSObject;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import com.ibm.jscript.engine.IExecutionContext;
import com.ibm.jscript.types.FBSNull;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSUndefined;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.jscript.types.FBSValueVector;
import com.ibm.jscript.types.JavaWrapperObject;
import com.ibm.jscript.types.Registry;

public class JSExpression {

    private static ScriptEngine engine;

    private final JSContext context;
    private final String source;
    private final String sourceReferenceId;
    private Bindings libraryGlobals;

    JSExpression(JSContext context, String source, String sourceReferenceId) {
        this.context = context;
        this.source = source;
        this.sourceReferenceId = sourceReferenceId;
    }

    public static String composeSourceReference(String path, String id) {
        return id != null ? path + ":" + id : path;
    }

    public String getSourceReferenceId() {
        return sourceReferenceId;
    }

    private static synchronized ScriptEngine engine() {
        if (engine == null) {
            engine = new NashornScriptEngineFactory().getScriptEngine("--language=es5");
        }
        return engine;
    }

    private Bindings newGlobals(Map<String, Object> variables) {
        Bindings b = engine().createBindings();
        for (Map.Entry<String, FBSValue> e : context.getRegistry().getRegistryObject().getProperties().entrySet()) {
            b.put(e.getKey(), toScript(context, e.getValue()));
        }
        if (variables != null) {
            for (Map.Entry<String, Object> e : variables.entrySet()) {
                b.put(e.getKey(), toScript(context, FBSUtility.wrap(context, e.getValue())));
            }
        }
        return b;
    }

    /** "import a, b;": the statement that brings the globals of script libraries in. */
    private static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+(?:\\s*,\\s*[\\w.]+)*)\\s*;", Pattern.MULTILINE);

    /** The source without its import statements; the globals of the libraries they name go to the globals given. */
    private String importLibraries(Bindings globals) throws InterpretException {
        Matcher m = IMPORT.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            for (String name : m.group(1).split("\\s*,\\s*")) {
                Bindings lib = context.loadLibrary(name).getExpression().libraryGlobals;
                for (Map.Entry<String, Object> e : lib.entrySet()) {
                    if (!globals.containsKey(e.getKey())) {
                        globals.put(e.getKey(), e.getValue());
                    }
                }
            }
            m.appendReplacement(sb, "");
        }
        return m.appendTail(sb).toString();
    }

    private Object eval(Bindings globals) throws InterpretException {
        ScriptContext sc = new SimpleScriptContext();
        sc.setBindings(globals, ScriptContext.ENGINE_SCOPE);
        String code = importLibraries(globals);
        try {
            return engine().eval(code, sc);
        } catch (ScriptException e) {
            Throwable cause = e.getCause() instanceof InterpretException ? e.getCause() : e;
            throw new InterpretException(cause, "{0}: {1}", sourceReferenceId, e.getMessage());
        } catch (RuntimeException e) {
            throw new InterpretException(e, "{0}: {1}", sourceReferenceId, e.getMessage());
        }
    }

    /** Runs the expression with the global objects and the given variables; gives its value. */
    public FBSValue interpret(Map<String, Object> variables) throws InterpretException {
        return fromScript(context, eval(newGlobals(variables)));
    }

    /** Runs the library source; its functions and variables stay in its global object. */
    public void evaluateLibrary(JSContext.ILibrary library) throws InterpretException {
        Bindings b = newGlobals(null);
        eval(b);
        libraryGlobals = b;
    }

    /** The globals the library defined. */
    public FBSObject getGlobalObject() throws InterpretException {
        if (libraryGlobals == null) {
            throw new InterpretException(null, "The library {0} has not been run", sourceReferenceId);
        }
        final Bindings b = libraryGlobals;
        return new FBSObject(context) {
            public FBSValue get(String name) {
                return b.containsKey(name) ? fromScript(getJSContext(), b.get(name)) : FBSUndefined.undefinedValue;
            }
        };
    }

    // ---- bridge between script values and FBS values ----

    static final class ExecutionContext implements IExecutionContext {
        private final JSContext context;

        ExecutionContext(JSContext context) {
            this.context = context;
        }

        public JSContext getJSContext() {
            return context;
        }

        public Registry getRegistry() {
            return context.getRegistry();
        }
    }

    /** A script object as Nashorn sees it. */
    static final class ScriptView extends AbstractJSObject {
        final FBSObject object;

        ScriptView(FBSObject object) {
            this.object = object;
        }

        public Object getMember(String name) {
            try {
                return toScript(object.getJSContext(), object.get(name));
            } catch (InterpretException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public void setMember(String name, Object value) {
            try {
                object.put(name, fromScript(object.getJSContext(), value));
            } catch (InterpretException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public boolean hasMember(String name) {
            return getMember(name) != null;
        }

        public boolean isFunction() {
            return object.isFunction();
        }

        public Object call(Object thiz, Object... args) {
            FBSValue self = fromScript(object.getJSContext(), thiz);
            try {
                return toScript(object.getJSContext(), object.call(new ExecutionContext(object.getJSContext()), vector(object.getJSContext(), args),
                        self instanceof FBSObject ? (FBSObject) self : null));
            } catch (InterpretException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public Object newObject(Object... args) {
            try {
                return toScript(object.getJSContext(), object.construct(new ExecutionContext(object.getJSContext()), vector(object.getJSContext(), args)));
            } catch (InterpretException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public String getClassName() {
            return object.getTypeAsString();
        }

        public Object getDefaultValue(Class<?> hint) {
            Object o = object.toJavaObject();
            return o != null && o != object ? o.toString() : object.getTypeAsString();
        }
    }

    static FBSValueVector vector(JSContext context, Object[] args) {
        FBSValueVector v = new FBSValueVector();
        for (Object a : args) {
            v.add(fromScript(context, a));
        }
        return v;
    }

    static Object toScript(JSContext context, FBSValue v) {
        if (v == null || v == FBSNull.nullValue || v == FBSUndefined.undefinedValue) {
            return null;
        }
        if (v instanceof JavaWrapperObject) {
            return v.toJavaObject();
        }
        if (v instanceof FBSObject) {
            return new ScriptView((FBSObject) v);
        }
        return v.toJavaObject();
    }

    static FBSValue fromScript(JSContext context, Object o) {
        if (o == null) {
            return FBSNull.nullValue;
        }
        if (ScriptObjectMirror.isUndefined(o)) {
            return FBSUndefined.undefinedValue;
        }
        if (o instanceof ScriptView) {
            return ((ScriptView) o).object;
        }
        if (o instanceof JSObject) {
            return new MirrorObject(context, (JSObject) o);
        }
        return FBSUtility.wrap(context, o);
    }

    /** A Nashorn object as the wrappers see it. */
    static final class MirrorObject extends FBSObject {
        private final JSObject mirror;

        MirrorObject(JSContext context, JSObject mirror) {
            super(context);
            this.mirror = mirror;
        }

        public FBSValue get(String name) {
            return fromScript(getJSContext(), mirror.getMember(name));
        }

        public boolean isFunction() {
            return mirror.isFunction();
        }

        public FBSValue call(IExecutionContext ec, FBSValueVector args, FBSObject thisObject) {
            Object[] a = new Object[args.size()];
            for (int i = 0; i < a.length; i++) {
                a[i] = toScript(getJSContext(), args.getFBSValue(i));
            }
            return fromScript(getJSContext(), mirror.call(thisObject != null ? toScript(getJSContext(), thisObject) : null, a));
        }

        public Object toJavaObject() {
            return mirror;
        }
    }
}
