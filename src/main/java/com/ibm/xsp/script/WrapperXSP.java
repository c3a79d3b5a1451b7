/*
 * Exposes three Java types to the scripting engine as script objects: XSPContext, XSPUrl and
 * XSPUserAgent. For each type there is a method table, built once and shared by every wrapper of
 * that type. It maps each script-visible method name to a function object that carries a fixed
 * index. When a script calls a method, that function switches on its index, converts the script
 * arguments to Java values, invokes the matching Java method and wraps the result back. register
 * must run before scripts use these types: it installs a factory per Java class so wrapped objects
 * get the right table, and global constructor properties named after each type.
 */
package com.ibm.xsp.script;

import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.engine.IExecutionContext;
import com.ibm.jscript.std.ErrorObject;
import com.ibm.jscript.types.FBSDefaultObject;
import com.ibm.jscript.types.FBSNull;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSUndefined;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.jscript.types.FBSValueVector;
import com.ibm.jscript.types.GeneratedWrapperObject;
import com.ibm.jscript.types.IWrapperFactory;
import com.ibm.jscript.types.Registry;
import com.ibm.xsp.designer.context.XSPContext;
import com.ibm.xsp.designer.context.XSPUrl;
import com.ibm.xsp.designer.context.XSPUserAgent;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Holder for the wrappers of the three types. Its static method-table fields are shared by every
 * script context in the JVM once built, and its private nested classes are reached only through
 * register and the wrapper factory.
 */
public class WrapperXSP {
    /**
     * Script constructor for XSPUrl, the only one of the three constructors that defines a
     * construct method, so scripts can create a new URL object from a single string.
     */
    private static final class ctor_XSPUrl extends GeneratedWrapperObject.Constructor {
        private ctor_XSPUrl(JSContext cx) {
            // The name given here is the script-visible constructor name. It must match the
            // property name that register creates for this constructor.
            super(cx, "XSPUrl");
        }

        @Override
        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            // Shares the same lazily built XSPUrl table used by the XSPUrl functions and wrappers,
            // so a constructed object and a wrapped one expose identical methods.
            return getMap_XSPUrl(getJSContext());
        }

        @Override
        protected Class<?> getWrappedClass() {
            return XSPUrl.class;
        }

        @Override
        public String[] getCallParameters() {
            // Describes the single accepted call form, one parameter named urlStr, in the same
            // signature notation the function classes use. Keep it in step with the argument check
            // in construct.
            return new String[] {"(urlStr:T)"};
        }

        @Override
        public FBSObject construct(IExecutionContext cxt, FBSValueVector args) throws InterpretException {
            try {
                if (args.size()==1 && canCall(args,String.class)) {
                    // A script null becomes a Java null; every other value is converted through
                    // stringValue. For example, a script call with null passes null to the XSPUrl
                    // constructor, whose own handling then decides the outcome.
                    String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
                    XSPUrl r = new com.ibm.xsp.designer.context.XSPUrl(a0);
                    // The new Java object is wrapped through the registry, which finds the factory
                    // registered for XSPUrl and yields an _XSPUrl. The cast relies on that wrap
                    // returning an object.
                    return (FBSObject)FBSUtility.wrap(getJSContext(), r);
                }
            } catch(Exception e) {
                // Script-level exceptions are rethrown untouched so their original error object
                // and message reach the script unchanged.
                if (e instanceof InterpretException) {
                    throw (InterpretException)e;
                }
                // Any other Java failure, such as an exception thrown inside the XSPUrl
                // constructor, has its message appended on a new line after the shared constructor
                // error text.
                String msg = GeneratedWrapperObject.STRING_1 + "\n" + e.getMessage(); // $NLS-MESSAGE-1$
                // The original exception is kept as the cause, and the constructor call string
                // built from the actual arguments fills the message placeholder, so the script
                // sees which call failed.
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), msg,new Object[]{getConstructorString(args)}));
            }
            // Reached only when no accepted argument form matched. This produces the shared "no
            // matching constructor" style TypeError, with no cause attached.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), GeneratedWrapperObject.STRING_2,new Object[]{getConstructorString(args)}));
        }
    }

    /**
     * Built at most once and then shared across all contexts. It is volatile so that the
     * unsynchronized first check in getMap_XSPContext sees a fully built table once another thread
     * has published it.
     */
    private static volatile GeneratedWrapperObject.MethodMap methodMap_XSPContext;
    /**
     * Double-checked lazy initialisation: the fast path returns the published table without
     * locking, and only the first callers synchronize on the class to build it. The cx given by
     * whichever caller builds the table is the one passed to every function object; later callers'
     * contexts are ignored.
     */
    private static GeneratedWrapperObject.MethodMap getMap_XSPContext(JSContext cx) {
        if (methodMap_XSPContext==null) {
            synchronized (WrapperXSP.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // building and publishing a second table after another thread has already done so.
                if (methodMap_XSPContext==null) {
                    // The table is filled in a local variable and assigned to the field only at
                    // the end, so no reader can observe a half-filled table.
                    GeneratedWrapperObject.MethodMap m = new GeneratedWrapperObject.MethodMap(cx,XSPContext.class,null);
                    // Each entry's integer index selects the case in both getCallParameters and
                    // call of fct_XSPContext. Adding or reordering a method means changing all
                    // three places together. For example, getLocale is index 7, whose signature
                    // case returns a Locale and whose call case invokes r.getLocale().
                    m.put("bundle", new fct_XSPContext(cx,"bundle",0)); // $NON-NLS-1$
                    m.put("filterHTML", new fct_XSPContext(cx,"filterHTML",1)); // $NON-NLS-1$
                    m.put("getComponentInstanceId", new fct_XSPContext(cx,"getComponentInstanceId",2)); // $NON-NLS-1$
                    m.put("getComponentMode", new fct_XSPContext(cx,"getComponentMode",3)); // $NON-NLS-1$
                    m.put("getComponentParameter", new fct_XSPContext(cx,"getComponentParameter",4)); // $NON-NLS-1$
                    m.put("getHistoryUrl", new fct_XSPContext(cx,"getHistoryUrl",5)); // $NON-NLS-1$
                    m.put("getHistoryUrls", new fct_XSPContext(cx,"getHistoryUrls",6)); // $NON-NLS-1$
                    m.put("getLocale", new fct_XSPContext(cx,"getLocale",7)); // $NON-NLS-1$
                    m.put("getLocaleString", new fct_XSPContext(cx,"getLocaleString",8)); // $NON-NLS-1$
                    m.put("getProperty", new fct_XSPContext(cx,"getProperty",9)); // $NON-NLS-1$
                    m.put("getSessionProperty", new fct_XSPContext(cx,"getSessionProperty",10)); // $NON-NLS-1$
                    m.put("getSubmittedValue", new fct_XSPContext(cx,"getSubmittedValue",11)); // $NON-NLS-1$
                    m.put("getThemeId", new fct_XSPContext(cx,"getThemeId",12)); // $NON-NLS-1$
                    m.put("getTimeZone", new fct_XSPContext(cx,"getTimeZone",13)); // $NON-NLS-1$
                    m.put("getTimeZoneString", new fct_XSPContext(cx,"getTimeZoneString",14)); // $NON-NLS-1$
                    m.put("getUrl", new fct_XSPContext(cx,"getUrl",15)); // $NON-NLS-1$
                    m.put("getUrlParameter", new fct_XSPContext(cx,"getUrlParameter",16)); // $NON-NLS-1$
                    m.put("getUser", new fct_XSPContext(cx,"getUser",17)); // $NON-NLS-1$
                    m.put("getUserAgent", new fct_XSPContext(cx,"getUserAgent",18)); // $NON-NLS-1$
                    m.put("isComponent", new fct_XSPContext(cx,"isComponent",19)); // $NON-NLS-1$
                    m.put("isDataBeingLoaded", new fct_XSPContext(cx,"isDataBeingLoaded",20)); // $NON-NLS-1$
                    m.put("isDataBeingSaved", new fct_XSPContext(cx,"isDataBeingSaved",21)); // $NON-NLS-1$
                    m.put("isDirectionLTR", new fct_XSPContext(cx,"isDirectionLTR",22)); // $NON-NLS-1$
                    m.put("isDirectionRTL", new fct_XSPContext(cx,"isDirectionRTL",23)); // $NON-NLS-1$
                    m.put("isRunningContext", new fct_XSPContext(cx,"isRunningContext",24)); // $NON-NLS-1$
                    m.put("redirectToHome", new fct_XSPContext(cx,"redirectToHome",25)); // $NON-NLS-1$
                    m.put("redirectToPage", new fct_XSPContext(cx,"redirectToPage",26)); // $NON-NLS-1$
                    m.put("redirectToPrevious", new fct_XSPContext(cx,"redirectToPrevious",27)); // $NON-NLS-1$
                    m.put("reloadPage", new fct_XSPContext(cx,"reloadPage",28)); // $NON-NLS-1$
                    m.put("setComponentMode", new fct_XSPContext(cx,"setComponentMode",29)); // $NON-NLS-1$
                    m.put("setComponentParameter", new fct_XSPContext(cx,"setComponentParameter",30)); // $NON-NLS-1$
                    m.put("setDocumentMode", new fct_XSPContext(cx,"setDocumentMode",31)); // $NON-NLS-1$
                    m.put("setLocale", new fct_XSPContext(cx,"setLocale",32)); // $NON-NLS-1$
                    m.put("setLocaleString", new fct_XSPContext(cx,"setLocaleString",33)); // $NON-NLS-1$
                    m.put("setSessionProperty", new fct_XSPContext(cx,"setSessionProperty",34)); // $NON-NLS-1$
                    m.put("setTimeZone", new fct_XSPContext(cx,"setTimeZone",35)); // $NON-NLS-1$
                    m.put("setTimeZoneString", new fct_XSPContext(cx,"setTimeZoneString",36)); // $NON-NLS-1$
                    // Publishing through the volatile field happens after all 37 entries (indices
                    // 0 to 36) are in place.
                    methodMap_XSPContext = m;
                }
            }
        }
        return methodMap_XSPContext;
    }
    /**
     * Script constructor property for XSPContext. Unlike the XSPUrl constructor it defines no
     * construct method here; it supplies only the method table and the wrapped class to its
     * EmptyConstructor base.
     */
    private static final class ctor_XSPContext extends GeneratedWrapperObject.EmptyConstructor {
        private ctor_XSPContext(JSContext cx) {
            super(cx, "XSPContext");
        }

        @Override
        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_XSPContext(getJSContext());
        }

        @Override
        protected Class<?> getWrappedClass() {
            return XSPContext.class;
        }
    }
    /**
     * One script-callable function per XSPContext method. The index passed at creation decides
     * which Java method call will invoke, so the same class serves all 37 entries of the table.
     */
    private static final class fct_XSPContext extends GeneratedWrapperObject.Function {
        private fct_XSPContext(JSContext cx, String fnName, int index) {
            super(cx,fnName,index);
        }
        @Override
        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            // Looks up the shared table rather than keeping its own reference, so a function
            // object and the wrappers always agree on the same table instance.
            return getMap_XSPContext(getJSContext());
        }
        @Override
        protected Class<?> getWrappedClass() {
            return XSPContext.class;
        }
        @Override
        protected String[] getCallParameters() {
            switch(index) {
            	// Two forms are listed because case 0 in call accepts either a bundle name alone
            	// or a name plus a Locale.
            	case 0: return new String[]{"(bundleName:T):Ljava.util.ResourceBundle;","(bundleName:Tlocale:Ljava.util.Locale;):Ljava.util.ResourceBundle;"}; // $NON-NLS-1$
            	case 1: return new String[]{"(html:T):T","(html:Tprocessor:T):T"}; // $NON-NLS-1$
            	case 2: return new String[]{"():T"}; // $NON-NLS-1$
            	case 3: return new String[]{"():T"}; // $NON-NLS-1$
            	// W here matches the Object result of getComponentParameter, and it is also used
            	// for the Object value taken by setComponentParameter.
            	case 4: return new String[]{"(name:T):W"}; // $NON-NLS-1$
            	case 5: return new String[]{"(level:I):T"}; // $NON-NLS-1$
            	case 6: return new String[]{"():[T"}; // $NON-NLS-1$
            	case 7: return new String[]{"():Ljava.util.Locale;"}; // $NON-NLS-1$
            	case 8: return new String[]{"():T"}; // $NON-NLS-1$
            	// The order of forms listed here is independent of call, which picks a branch
            	// purely by argument count. For example, getProperty("a") with one argument
            	// reaches the one-argument branch even though that form is listed second.
            	case 9: return new String[]{"(name:TdefaultValue:T):T","(name:T):T"}; // $NON-NLS-1$
            	case 10: return new String[]{"(name:T):T"}; // $NON-NLS-1$
            	case 11: return new String[]{"():T"}; // $NON-NLS-1$
            	case 12: return new String[]{"():T"}; // $NON-NLS-1$
            	case 13: return new String[]{"():Ljava.util.TimeZone;"}; // $NON-NLS-1$
            	case 14: return new String[]{"():T"}; // $NON-NLS-1$
            	case 15: return new String[]{"():Lcom.ibm.xsp.designer.context.XSPUrl;"}; // $NON-NLS-1$
            	case 16: return new String[]{"(name:T):T"}; // $NON-NLS-1$
            	case 17: return new String[]{"():Lcom.ibm.designer.runtime.directory.DirectoryUser;"}; // $NON-NLS-1$
            	case 18: return new String[]{"():Lcom.ibm.xsp.designer.context.XSPUserAgent;"}; // $NON-NLS-1$
            	case 19: return new String[]{"():Z"}; // $NON-NLS-1$
            	case 20: return new String[]{"():Z"}; // $NON-NLS-1$
            	case 21: return new String[]{"():Z"}; // $NON-NLS-1$
            	case 22: return new String[]{"():Z"}; // $NON-NLS-1$
            	case 23: return new String[]{"():Z"}; // $NON-NLS-1$
            	case 24: return new String[]{"(context:T):Z"}; // $NON-NLS-1$
            	case 25: return new String[]{"():V"}; // $NON-NLS-1$
            	case 26: return new String[]{"(page:Tredirect:Z):V","(page:T):V"}; // $NON-NLS-1$
            	case 27: return new String[]{"():V"}; // $NON-NLS-1$
            	case 28: return new String[]{"():V"}; // $NON-NLS-1$
            	case 29: return new String[]{"(mode:T):V","(mode:Tcancel:Z):V"}; // $NON-NLS-1$
            	case 30: return new String[]{"(name:Tvalue:W):V"}; // $NON-NLS-1$
            	case 31: return new String[]{"(mode:T):V","(var:Tmode:T):V"}; // $NON-NLS-1$
            	case 32: return new String[]{"(locale:Ljava.util.Locale;):V"}; // $NON-NLS-1$
            	case 33: return new String[]{"(locale:T):V"}; // $NON-NLS-1$
            	case 34: return new String[]{"(name:Tvalue:T):V"}; // $NON-NLS-1$
            	case 35: return new String[]{"(timeZone:Ljava.util.TimeZone;):V"}; // $NON-NLS-1$
            	case 36: return new String[]{"(timeZone:T):V"}; // $NON-NLS-1$
            	// Any index outside 0 to 36 defers to the base class description. The table only
            	// creates indices in that range.
            	default: return super.getCallParameters();
            }
        }
        @Override
        public FBSValue call(IExecutionContext cxt, FBSValueVector args, FBSObject thisObject) throws InterpretException {
            // The wrapped Java object is taken from the receiver. If it holds none, r is null and
            // every case falls through to the final TypeError.
            XSPContext r = (XSPContext)thisObject.toJavaObject(null);
            try {
                // Each case either returns from inside its matching branch or breaks. A break
                // always ends in the "no matching function" TypeError after the try block.
                switch(index) {
	            	case 0: // bundle
	            	    // Guards against a receiver with no wrapped XSPContext. Without it, the
	            	    // call below would throw a NullPointerException that the catch would turn
	            	    // into a less specific TypeError.
	            	    if (r!=null) {
		                	// The inherited canCall check vets argument types before any
		                	// conversion, so a value that cannot act as a String makes this branch
		                	// fail instead of being converted.
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        ResourceBundle res = r.bundle(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,String.class,Locale.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                		// The script value is converted to a Java Locale through
		                		// toJavaObject with the target class, then cast. This cast relies
		                		// on canCall having accepted the argument.
		                		Locale a1 = (Locale)args.getFBSValue(1).toJavaObject(Locale.class);
		                        ResourceBundle res = r.bundle(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    // Reached when r is null or neither argument form matched, for example
	            	    // bundle() with no arguments. Control then leaves the switch and the
	            	    // no-match TypeError is thrown.
	            	    break;
	            	case 1: // filterHTML
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String res = r.filterHTML(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,String.class,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
		                        String res = r.filterHTML(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 2: // getComponentInstanceId
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getComponentInstanceId();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 3: // getComponentMode
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getComponentMode();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 4: // getComponentParameter
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        Object res = r.getComponentParameter(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 5: // getHistoryUrl
	            	    if (r!=null) {
		                	// Only a single argument accepted as an int reaches getHistoryUrl.
		                	if (args.size()==1 && canCall(args,int.class)) {
		                        // The script number is narrowed through intValue. How fractional
		                        // or out-of-range numbers are narrowed is decided by intValue, not
		                        // here.
		                        int a0 = args.getFBSValue(0).intValue();
		                        String res = r.getHistoryUrl(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 6: // getHistoryUrls
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        // The String array from getHistoryUrls is handed whole to the
		                        // registry's wrap, which decides how an array appears to the
		                        // script.
		                        String[] res = r.getHistoryUrls();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 7: // getLocale
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        Locale res = r.getLocale();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 8: // getLocaleString
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getLocaleString();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 9: // getProperty
	            	    if (r!=null) {
		                	if (args.size()==2 && canCall(args,String.class,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
		                        String res = r.getProperty(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String res = r.getProperty(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 10: // getSessionProperty
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String res = r.getSessionProperty(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 11: // getSubmittedValue
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getSubmittedValue();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 12: // getThemeId
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getThemeId();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 13: // getTimeZone
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        TimeZone res = r.getTimeZone();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 14: // getTimeZoneString
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getTimeZoneString();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 15: // getUrl
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        XSPUrl res = r.getUrl();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 16: // getUrlParameter
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String res = r.getUrlParameter(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 17: // getUser
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        DirectoryUser res = r.getUser();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 18: // getUserAgent
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        XSPUserAgent res = r.getUserAgent();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 19: // isComponent
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isComponent();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 20: // isDataBeingLoaded
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isDataBeingLoaded();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 21: // isDataBeingSaved
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isDataBeingSaved();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 22: // isDirectionLTR
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isDirectionLTR();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 23: // isDirectionRTL
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isDirectionRTL();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 24: // isRunningContext
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        boolean res = r.isRunningContext(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 25: // redirectToHome
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        r.redirectToHome();
		                        // Void Java methods report the script undefined value, so a script
		                        // sees no return value rather than null.
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 26: // redirectToPage
	            	    if (r!=null) {
		                	// Branches are tried by argument count. redirectToPage("home", true)
		                	// takes this branch, redirectToPage("home") takes the next one, and
		                	// three arguments match neither and end in the no-match error.
		                	if (args.size()==2 && canCall(args,String.class,boolean.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        // booleanValue applies the engine's truth conversion to the second
		                        // argument, so a non-boolean value that passes canCall is reduced
		                        // to true or false here.
		                        boolean a1 = args.getFBSValue(1).booleanValue();
		                        r.redirectToPage(a0,a1);
		                        return FBSUndefined.undefinedValue;
		                	} else
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.redirectToPage(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 27: // redirectToPrevious
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        r.redirectToPrevious();
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 28: // reloadPage
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        r.reloadPage();
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 29: // setComponentMode
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setComponentMode(a0);
		                        return FBSUndefined.undefinedValue;
		                	} else
		                	if (args.size()==2 && canCall(args,String.class,boolean.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        boolean a1 = args.getFBSValue(1).booleanValue();
		                        r.setComponentMode(a0,a1);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 30: // setComponentParameter
	            	    if (r!=null) {
		                	// Object as the accepted type lets the second argument be any script
		                	// value, subject to canCall, and it is passed on as converted by
		                	// toJavaObject.
		                	if (args.size()==2 && canCall(args,String.class,Object.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                		// Converting with Object.class as the target leaves the choice of
		                		// Java representation to the value itself.
		                		Object a1 = (Object)args.getFBSValue(1).toJavaObject(Object.class);
		                        r.setComponentParameter(a0,a1);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 31: // setDocumentMode
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setDocumentMode(a0);
		                        return FBSUndefined.undefinedValue;
		                	} else
		                	if (args.size()==2 && canCall(args,String.class,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
		                        r.setDocumentMode(a0,a1);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 32: // setLocale
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,Locale.class)) {
		                		// setLocale needs a value convertible to Locale. The string form
		                		// is served separately by setLocaleString at index 33.
		                		Locale a0 = (Locale)args.getFBSValue(0).toJavaObject(Locale.class);
		                        r.setLocale(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 33: // setLocaleString
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setLocaleString(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 34: // setSessionProperty
	            	    if (r!=null) {
		                	if (args.size()==2 && canCall(args,String.class,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
		                        r.setSessionProperty(a0,a1);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 35: // setTimeZone
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,TimeZone.class)) {
		                		// As with setLocale, only a TimeZone-convertible value is accepted
		                		// here; a time zone given as text goes through setTimeZoneString
		                		// at index 36.
		                		TimeZone a0 = (TimeZone)args.getFBSValue(0).toJavaObject(TimeZone.class);
		                        r.setTimeZone(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 36: // setTimeZoneString
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setTimeZoneString(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
                }
            } catch(Exception e) {
                // A script exception raised during conversion or during a nested script call keeps
                // its own error object instead of being rewrapped.
                if (e instanceof InterpretException) {
                    throw (InterpretException)e;
                }
                // Any other Java exception from the invoked method is reported as a TypeError
                // whose text is the shared function error message followed by the exception
                // message on a new line.
                String msg = GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(); // $NON-NLS-1$
                // The type name and the call string built from the actual arguments fill the
                // message placeholders, and the Java exception stays attached as the cause.
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), msg,new Object[]{"XSPContext",getFunctionString(args)})); // $NON-NLS-1$
            }
            // Reached when r was null or no argument form matched the count and types, with no
            // Java exception to attach.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), GeneratedWrapperObject.STRING_4,new Object[]{"XSPContext",getFunctionString(args)})); // $NON-NLS-1$
        }
    }
    /**
     * Script-side wrapper for an existing XSPContext instance. It is created by the registered
     * factory when the registry wraps such an object, and it exposes the shared method table.
     */
    public static final class _XSPContext extends GeneratedWrapperObject {
  		public _XSPContext(JSContext cx, Object po) {
      		// The wrapped Java object is stored by the base class. The fct_XSPContext functions
      		// later read it back through toJavaObject on the receiver.
      		super(cx,po,"XSPContext"); // $NON-NLS-1$
      	}
        @Override
        public GeneratedWrapperObject.MethodMap getMethodMap() {
            // Returns the same shared table that the constructor and the function objects use,
            // built on first use.
            return getMap_XSPContext(getJSContext());
        }
        @Override
        public Class<?> getWrappedClass() {
            return XSPContext.class;
        }
  		@Override
        public String getTypeAsString() {
  			// The type name reported to scripts. It matches the name used in the TypeError
  			// messages and in the registered constructor property.
  			return "XSPContext"; // $NON-NLS-1$
  		}
    }
    /**
     * Shared lazily built table for XSPUrl. It follows the same volatile double-checked rule as
     * the XSPContext table: built once, published only when complete.
     */
    private static volatile GeneratedWrapperObject.MethodMap methodMap_XSPUrl;
    /**
     * It synchronizes on the same class lock as the other two table builders, so building one
     * type's table briefly blocks the building of another; after publication no locking occurs.
     */
    private static GeneratedWrapperObject.MethodMap getMap_XSPUrl(JSContext cx) {
        if (methodMap_XSPUrl==null) {
            synchronized (WrapperXSP.class) {
                if (methodMap_XSPUrl==null) {
                    // Indices 0 to 24 below must stay in step with the cases in
                    // fct_XSPUrl.getCallParameters and fct_XSPUrl.call.
                    GeneratedWrapperObject.MethodMap m = new GeneratedWrapperObject.MethodMap(cx,XSPUrl.class,null);
                    // decodeParameter and encodeParameter are static on XSPUrl, yet they are
                    // reachable like instance methods through any XSPUrl script object.
                    m.put("decodeParameter", new fct_XSPUrl(cx,"decodeParameter",0)); // $NON-NLS-1$
                    m.put("encodeParameter", new fct_XSPUrl(cx,"encodeParameter",1)); // $NON-NLS-1$
                    m.put("getAddress", new fct_XSPUrl(cx,"getAddress",2)); // $NON-NLS-1$
                    m.put("getFragment", new fct_XSPUrl(cx,"getFragment",3)); // $NON-NLS-1$
                    m.put("getHost", new fct_XSPUrl(cx,"getHost",4)); // $NON-NLS-1$
                    m.put("getParameter", new fct_XSPUrl(cx,"getParameter",5)); // $NON-NLS-1$
                    m.put("getParameterName", new fct_XSPUrl(cx,"getParameterName",6)); // $NON-NLS-1$
                    m.put("getParametersCount", new fct_XSPUrl(cx,"getParametersCount",7)); // $NON-NLS-1$
                    m.put("getPath", new fct_XSPUrl(cx,"getPath",8)); // $NON-NLS-1$
                    m.put("getPort", new fct_XSPUrl(cx,"getPort",9)); // $NON-NLS-1$
                    m.put("getQueryString", new fct_XSPUrl(cx,"getQueryString",10)); // $NON-NLS-1$
                    m.put("getScheme", new fct_XSPUrl(cx,"getScheme",11)); // $NON-NLS-1$
                    m.put("getSiteRelativeAddress", new fct_XSPUrl(cx,"getSiteRelativeAddress",12)); // $NON-NLS-1$
                    m.put("hasParameter", new fct_XSPUrl(cx,"hasParameter",13)); // $NON-NLS-1$
                    m.put("removeAllParameters", new fct_XSPUrl(cx,"removeAllParameters",14)); // $NON-NLS-1$
                    m.put("removeParameter", new fct_XSPUrl(cx,"removeParameter",15)); // $NON-NLS-1$
                    m.put("setAddress", new fct_XSPUrl(cx,"setAddress",16)); // $NON-NLS-1$
                    m.put("setFragment", new fct_XSPUrl(cx,"setFragment",17)); // $NON-NLS-1$
                    m.put("setHost", new fct_XSPUrl(cx,"setHost",18)); // $NON-NLS-1$
                    m.put("setParameter", new fct_XSPUrl(cx,"setParameter",19)); // $NON-NLS-1$
                    m.put("setPath", new fct_XSPUrl(cx,"setPath",20)); // $NON-NLS-1$
                    m.put("setPort", new fct_XSPUrl(cx,"setPort",21)); // $NON-NLS-1$
                    m.put("setScheme", new fct_XSPUrl(cx,"setScheme",22)); // $NON-NLS-1$
                    m.put("toSiteRelativeString", new fct_XSPUrl(cx,"toSiteRelativeString",23)); // $NON-NLS-1$
                    // Placing toString in the table makes a script call to toString on the wrapper
                    // go to XSPUrl.toString, but only with zero arguments.
                    m.put("toString", new fct_XSPUrl(cx,"toString",24)); // $NON-NLS-1$
                    // The assignment happens only after all 25 entries are added.
                    methodMap_XSPUrl = m;
                }
            }
        }
        return methodMap_XSPUrl;
    }
    /**
     * One function class for all XSPUrl methods, selected by index in the same way as
     * fct_XSPContext.
     */
    private static final class fct_XSPUrl extends GeneratedWrapperObject.Function {
        private fct_XSPUrl(JSContext cx, String fnName, int index) {
            super(cx,fnName,index);
        }
        @Override
        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_XSPUrl(getJSContext());
        }
        @Override
        protected Class<?> getWrappedClass() {
            return XSPUrl.class;
        }
        @Override
        protected String[] getCallParameters() {
            switch(index) {
            	// These two call forms begin with an extra leading letter not used by the instance
            	// methods. They belong to the two methods that call call invokes statically.
            	case 0: return new String[]{"s(param:T):T","s(param:Tenc:T):T"}; // $NON-NLS-1$
            	case 1: return new String[]{"s(param:T):T","s(param:Tenc:T):T"}; // $NON-NLS-1$
            	case 2: return new String[]{"():T"}; // $NON-NLS-1$
            	case 3: return new String[]{"():T"}; // $NON-NLS-1$
            	case 4: return new String[]{"():T"}; // $NON-NLS-1$
            	case 5: return new String[]{"(name:T):T"}; // $NON-NLS-1$
            	case 6: return new String[]{"(index:I):T"}; // $NON-NLS-1$
            	case 7: return new String[]{"():I"}; // $NON-NLS-1$
            	case 8: return new String[]{"():T"}; // $NON-NLS-1$
            	case 9: return new String[]{"():I"}; // $NON-NLS-1$
            	case 10: return new String[]{"():T"}; // $NON-NLS-1$
            	case 11: return new String[]{"():T"}; // $NON-NLS-1$
            	// Takes an XSPContext argument. A script therefore passes a wrapped context
            	// object, which call unwraps with toJavaObject.
            	case 12: return new String[]{"(context:Lcom.ibm.xsp.designer.context.XSPContext;):T"}; // $NON-NLS-1$
            	case 13: return new String[]{"(name:T):Z"}; // $NON-NLS-1$
            	case 14: return new String[]{"():V"}; // $NON-NLS-1$
            	case 15: return new String[]{"(name:T):V"}; // $NON-NLS-1$
            	case 16: return new String[]{"(address:T):V"}; // $NON-NLS-1$
            	case 17: return new String[]{"(fragment:T):V"}; // $NON-NLS-1$
            	case 18: return new String[]{"(host:T):V"}; // $NON-NLS-1$
            	case 19: return new String[]{"(name:Tvalue:T):V"}; // $NON-NLS-1$
            	case 20: return new String[]{"(path:T):V"}; // $NON-NLS-1$
            	case 21: return new String[]{"(port:I):V"}; // $NON-NLS-1$
            	case 22: return new String[]{"(scheme:T):V"}; // $NON-NLS-1$
            	case 23: return new String[]{"(context:Lcom.ibm.xsp.designer.context.XSPContext;):T"}; // $NON-NLS-1$
            	case 24: return new String[]{"():T"}; // $NON-NLS-1$
            	default: return super.getCallParameters();
            }
        }
        @Override
        public FBSValue call(IExecutionContext cxt, FBSValueVector args, FBSObject thisObject) throws InterpretException {
            // r may be null. Cases 0 and 1 do not need it, but all other cases check for it.
            XSPUrl r = (XSPUrl)thisObject.toJavaObject(null);
            try {
                switch(index) {
	            	// Unlike every other case in this class, there is no r null check here,
	            	// because the static decodeParameter does not use the receiver's wrapped
	            	// object. The call works even on a receiver that wraps no XSPUrl.
	            	case 0: // decodeParameter
	                	if (args.size()==1 && canCall(args,String.class)) {
	                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
	                		// Called on the class, not on r. For example, decodeParameter(null)
	                		// passes a Java null straight to XSPUrl.decodeParameter.
	                		String res = XSPUrl.decodeParameter(a0);
	                        return FBSUtility.wrap(getJSContext(), res);
	                	} else
	                	if (args.size()==2 && canCall(args,String.class,String.class)) {
	                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
	                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
	                		String res = XSPUrl.decodeParameter(a0,a1);
	                        return FBSUtility.wrap(getJSContext(), res);
	                	}
	            	    // Reached when the argument count is neither 1 nor 2, or when the types
	            	    // fail canCall. It then ends in the no-match TypeError.
	            	    break;
	            	case 1: // encodeParameter
	                	if (args.size()==1 && canCall(args,String.class)) {
	                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
	                		String res = XSPUrl.encodeParameter(a0);
	                        return FBSUtility.wrap(getJSContext(), res);
	                	} else
	                	if (args.size()==2 && canCall(args,String.class,String.class)) {
	                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
	                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
	                		String res = XSPUrl.encodeParameter(a0,a1);
	                        return FBSUtility.wrap(getJSContext(), res);
	                	}
	            	    // Same fall-through as decodeParameter: any other argument count ends in
	            	    // the no-match error, whatever the receiver.
	            	    break;
	            	case 2: // getAddress
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getAddress();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 3: // getFragment
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getFragment();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 4: // getHost
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getHost();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	// Reads one named query parameter. A script null name is passed on as a Java
	            	// null.
	            	case 5: // getParameter
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String res = r.getParameter(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 6: // getParameterName
	            	    if (r!=null) {
		                	// getParameterName takes a position, not a name, so its single
		                	// argument must pass canCall as an int and is narrowed with intValue.
		                	if (args.size()==1 && canCall(args,int.class)) {
		                        int a0 = args.getFBSValue(0).intValue();
		                        String res = r.getParameterName(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 7: // getParametersCount
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        int res = r.getParametersCount();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 8: // getPath
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getPath();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 9: // getPort
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        int res = r.getPort();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 10: // getQueryString
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getQueryString();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 11: // getScheme
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getScheme();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 12: // getSiteRelativeAddress
	            	    if (r!=null) {
		                	// The argument must be usable as an XSPContext, for example the
		                	// wrapped context object a script already holds.
		                	if (args.size()==1 && canCall(args,XSPContext.class)) {
		                		// toJavaObject with XSPContext.class pulls the Java context back
		                		// out of its _XSPContext wrapper before the call.
		                		XSPContext a0 = (XSPContext)args.getFBSValue(0).toJavaObject(XSPContext.class);
		                        String res = r.getSiteRelativeAddress(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 13: // hasParameter
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        boolean res = r.hasParameter(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 14: // removeAllParameters
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        r.removeAllParameters();
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 15: // removeParameter
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.removeParameter(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 16: // setAddress
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setAddress(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 17: // setFragment
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setFragment(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 18: // setHost
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setHost(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 19: // setParameter
	            	    if (r!=null) {
		                	if (args.size()==2 && canCall(args,String.class,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String a1 = args.getFBSValue(1)==FBSNull.nullValue ? null : args.getFBSValue(1).stringValue();
		                        r.setParameter(a0,a1);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 20: // setPath
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setPath(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 21: // setPort
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,int.class)) {
		                        int a0 = args.getFBSValue(0).intValue();
		                        r.setPort(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 22: // setScheme
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        r.setScheme(a0);
		                        return FBSUndefined.undefinedValue;
		                	}
	            	    }
	            	    break;
	            	case 23: // toSiteRelativeString
	            	    if (r!=null) {
		                	// Same argument rule as getSiteRelativeAddress: one value convertible
		                	// to XSPContext.
		                	if (args.size()==1 && canCall(args,XSPContext.class)) {
		                		XSPContext a0 = (XSPContext)args.getFBSValue(0).toJavaObject(XSPContext.class);
		                        String res = r.toSiteRelativeString(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 24: // toString
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        // Only the zero-argument form exists. For example, toString("x")
		                        // fails the size check and ends in the no-match error.
		                        String res = r.toString();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
                }
            } catch(Exception e) {
                // Same error rule as the XSPContext functions: script exceptions pass through
                // unchanged.
                if (e instanceof InterpretException) {
                    throw (InterpretException)e;
                }
                String msg = GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(); // $NON-NLS-1$
                // Java exceptions thrown by XSPUrl methods are reported as TypeErrors naming
                // XSPUrl and the call, with the exception kept as the cause.
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), msg,new Object[]{"XSPUrl",getFunctionString(args)})); // $NON-NLS-1$
            }
            // Reached on a null receiver for instance methods, or on an unmatched argument list
            // for any method.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), GeneratedWrapperObject.STRING_4,new Object[]{"XSPUrl",getFunctionString(args)})); // $NON-NLS-1$
        }
    }
    /**
     * Wrapper that the factory with index 1 creates for XSPUrl objects; the ctor_XSPUrl construct
     * path also yields one of these through FBSUtility.wrap.
     */
    public static final class _XSPUrl extends GeneratedWrapperObject {
  		public _XSPUrl(JSContext cx, Object po) {
      		super(cx,po,"XSPUrl"); // $NON-NLS-1$
      	}
        @Override
        public GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_XSPUrl(getJSContext());
        }
        @Override
        public Class<?> getWrappedClass() {
            return XSPUrl.class;
        }
  		@Override
        public String getTypeAsString() {
  			return "XSPUrl"; // $NON-NLS-1$
  		}
    }
    /**
     * Constructor property for XSPUserAgent. Like the XSPContext one, it provides only a table and
     * a class to EmptyConstructor and defines no construct method.
     */
    private static final class ctor_XSPUserAgent extends GeneratedWrapperObject.EmptyConstructor {
        private ctor_XSPUserAgent(JSContext cx) {
            super(cx, "XSPUserAgent");
        }

        @Override
        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_XSPUserAgent(getJSContext());
        }

        @Override
        protected Class<?> getWrappedClass() {
            return XSPUserAgent.class;
        }
    }

    /**
     * Shared XSPUserAgent table, published once under the same volatile double-checked scheme.
     */
    private static volatile GeneratedWrapperObject.MethodMap methodMap_XSPUserAgent;
    /**
     * Holds 13 entries, indices 0 to 12, which must stay aligned with the cases in
     * fct_XSPUserAgent.
     */
    private static GeneratedWrapperObject.MethodMap getMap_XSPUserAgent(JSContext cx) {
        if (methodMap_XSPUserAgent==null) {
            synchronized (WrapperXSP.class) {
                if (methodMap_XSPUserAgent==null) {
                    GeneratedWrapperObject.MethodMap m = new GeneratedWrapperObject.MethodMap(cx,XSPUserAgent.class,null);
                    m.put("getBrowser", new fct_XSPUserAgent(cx,"getBrowser",0)); // $NON-NLS-1$
                    m.put("getBrowserVersion", new fct_XSPUserAgent(cx,"getBrowserVersion",1)); // $NON-NLS-1$
                    m.put("getBrowserVersionNumber", new fct_XSPUserAgent(cx,"getBrowserVersionNumber",2)); // $NON-NLS-1$
                    m.put("getUserAgent", new fct_XSPUserAgent(cx,"getUserAgent",3)); // $NON-NLS-1$
                    m.put("getVersion", new fct_XSPUserAgent(cx,"getVersion",4)); // $NON-NLS-1$
                    m.put("getVersionNumber", new fct_XSPUserAgent(cx,"getVersionNumber",5)); // $NON-NLS-1$
                    // The index passed here, not the map key, is what fct_XSPUserAgent switches
                    // on.
                    m.put("hasEntry", new fct_XSPUserAgent(cx, "hasEntry", 6)); //$NON-NLS-1$ //$NON-NLS-2$
                    m.put("isChrome", new fct_XSPUserAgent(cx, "isChrome", 7)); //$NON-NLS-1$ //$NON-NLS-2$
                    m.put("isFirefox", new fct_XSPUserAgent(cx, "isFirefox", 8)); //$NON-NLS-1$ //$NON-NLS-2$
                    m.put("isIE", new fct_XSPUserAgent(cx, "isIE", 9)); //$NON-NLS-1$ //$NON-NLS-2$
                    m.put("isOpera", new fct_XSPUserAgent(cx, "isOpera", 10)); //$NON-NLS-1$ //$NON-NLS-2$
                    m.put("isSafari", new fct_XSPUserAgent(cx, "isSafari", 11)); //$NON-NLS-1$ //$NON-NLS-2$
                    // parseVersion is the last entry. Its index 12 selects a signature with its
                    // own leading letter in getCallParameters.
                    m.put("parseVersion", new fct_XSPUserAgent(cx, "parseVersion", 12)); //$NON-NLS-1$ //$NON-NLS-2$
                    methodMap_XSPUserAgent = m;
                }
            }
        }
        return methodMap_XSPUserAgent;
    }
    /**
     * One function class for all XSPUserAgent methods, selected by index.
     */
    private static final class fct_XSPUserAgent extends GeneratedWrapperObject.Function {
        private fct_XSPUserAgent(JSContext cx, String fnName, int index) {
            super(cx,fnName,index);
        }
        @Override
        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_XSPUserAgent(getJSContext());
        }
        @Override
        protected Class<?> getWrappedClass() {
            return XSPUserAgent.class;
        }
        @Override
        protected String[] getCallParameters() {
            switch(index) {
            	case 0: return new String[]{"():T"}; // $NON-NLS-1$
            	case 1: return new String[]{"():T"}; // $NON-NLS-1$
            	// D is paired with the double result that call returns for
            	// getBrowserVersionNumber.
            	case 2: return new String[]{"():D"}; // $NON-NLS-1$
            	case 3: return new String[]{"():T"}; // $NON-NLS-1$
            	case 4: return new String[]{"(entry:T):T"}; // $NON-NLS-1$
            	case 5: return new String[]{"(entry:T):D"}; // $NON-NLS-1$
            	case 6: return new String[]{"(entry:T):Z"}; // $NON-NLS-1$
            	// The browser checks accept either no arguments or a min and max pair of numbers.
            	// call tests the zero-argument form first, but the two forms never overlap because
            	// they are matched by count.
            	case 7: return new String[]{"():Z","(min:Dmax:D):Z"}; // $NON-NLS-1$ //$NON-NLS-2$
            	case 8: return new String[]{"():Z","(min:Dmax:D):Z"}; // $NON-NLS-1$ //$NON-NLS-2$
            	case 9: return new String[]{"():Z","(min:Dmax:D):Z"}; // $NON-NLS-1$ //$NON-NLS-2$
            	case 10: return new String[]{"():Z","(min:Dmax:D):Z"}; // $NON-NLS-1$ //$NON-NLS-2$
            	case 11: return new String[]{"():Z","(min:Dmax:D):Z"}; // $NON-NLS-1$ //$NON-NLS-2$
            	// Only an int position is accepted, matching the intValue conversion in call case
            	// 12.
            	case 12: return new String[] {"x(pos:I):T"};
            	default: return super.getCallParameters();
            }
        }
        @Override
        public FBSValue call(IExecutionContext cxt, FBSValueVector args, FBSObject thisObject) throws InterpretException {
            // The receiver's wrapped XSPUserAgent may be null. In that case every case breaks and
            // the no-match TypeError follows.
            XSPUserAgent r = (XSPUserAgent)thisObject.toJavaObject(null);
            try {
                switch(index) {
	            	case 0: // getBrowser
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getBrowser();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 1: // getBrowserVersion
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getBrowserVersion();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 2: // getBrowserVersionNumber
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        double res = r.getBrowserVersionNumber();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 3: // getUserAgent
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        String res = r.getUserAgent();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 4: // getVersion
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        String res = r.getVersion(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 5: // getVersionNumber
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        double res = r.getVersionNumber(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 6: // hasEntry
	            	    if (r!=null) {
		                	if (args.size()==1 && canCall(args,String.class)) {
		                        String a0 = args.getFBSValue(0)==FBSNull.nullValue ? null : args.getFBSValue(0).stringValue();
		                        boolean res = r.hasEntry(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 7: // isChrome
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isChrome();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,double.class,double.class)) {
		                        double a0 = args.getFBSValue(0).doubleValue();
		                        double a1 = args.getFBSValue(1).doubleValue();
		                        boolean res = r.isChrome(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 8: // isFirefox
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isFirefox();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,double.class,double.class)) {
		                        double a0 = args.getFBSValue(0).doubleValue();
		                        double a1 = args.getFBSValue(1).doubleValue();
		                        boolean res = r.isFirefox(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 9: // isIE
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isIE();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,double.class,double.class)) {
		                        double a0 = args.getFBSValue(0).doubleValue();
		                        double a1 = args.getFBSValue(1).doubleValue();
		                        boolean res = r.isIE(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 10: // isOpera
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isOpera();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,double.class,double.class)) {
		                        double a0 = args.getFBSValue(0).doubleValue();
		                        double a1 = args.getFBSValue(1).doubleValue();
		                        boolean res = r.isOpera(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 11: // isSafari
	            	    if (r!=null) {
		                	if (args.size()==0) {
		                        boolean res = r.isSafari();
		                        return FBSUtility.wrap(getJSContext(), res);
		                	} else
		                	if (args.size()==2 && canCall(args,double.class,double.class)) {
		                        double a0 = args.getFBSValue(0).doubleValue();
		                        double a1 = args.getFBSValue(1).doubleValue();
		                        boolean res = r.isSafari(a0,a1);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
	            	case 12: // parseVersion
	            	    if (r!=null) {
		                	// A single int position goes to parseVersion. The result is a String,
		                	// wrapped like the other string results.
		                	if (args.size()==1 && canCall(args,int.class)) {
		                        int a0 = args.getFBSValue(0).intValue();
		                        String res = r.parseVersion(a0);
		                        return FBSUtility.wrap(getJSContext(), res);
		                	}
	            	    }
	            	    break;
                }
            } catch(Exception e) {
                if (e instanceof InterpretException) {
                    throw (InterpretException)e;
                }
                String msg = GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(); // $NON-NLS-1$
                // Failures inside XSPUserAgent methods become TypeErrors that name the type and
                // the failed call, with the cause attached.
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), msg,new Object[]{"XSPUserAgent",getFunctionString(args)})); // $NON-NLS-1$
            }
            // Same no-match error as in the other two function classes, raised when no case
            // returned.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cxt.getJSContext(), GeneratedWrapperObject.STRING_4,new Object[]{"XSPUserAgent",getFunctionString(args)})); // $NON-NLS-1$
        }
    }

    /**
     * Wrapper created by the factory with index 2 for XSPUserAgent instances, for example the
     * object returned from XSPContext.getUserAgent once the registry wraps it.
     */
    public static final class _XSPUserAgent extends GeneratedWrapperObject {

  		public _XSPUserAgent(JSContext cx, Object po) {
            // Passes the type name to the base class, matching what getTypeAsString reports and
            // the name used in TypeError messages.
            super(cx, po, "XSPUserAgent");
        }

        @Override
        public GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_XSPUserAgent(getJSContext());
        }

        @Override
        public Class<?> getWrappedClass() {
            return XSPUserAgent.class;
        }

  		@Override
        public String getTypeAsString() {
            // The name scripts see for this wrapper type. It must agree with the constructor
            // property that register creates.
            return "XSPUserAgent";
        }
    }

    /**
     * Single factory class serving all three types. The index chosen at registration decides which
     * table and which wrapper class it returns, so one instance is registered per Java class.
     */
    private static class WrapperFactory implements IWrapperFactory {
        /**
         * The value is 0 for XSPContext, 1 for XSPUrl or 2 for XSPUserAgent, as set in register.
         * Both switches below rely on that numbering.
         */
        private int idx;
        private WrapperFactory(int i) {
            idx = i;
        }

        /**
         * Gives the registry the shared table for this factory's type. The cx is used only if the
         * table has not been built yet.
         */
        public GeneratedWrapperObject.MethodMap getMethodMap(JSContext cx) {
            switch (idx) {
                case 0:
                    return getMap_XSPContext(cx);
                case 1:
                    return getMap_XSPUrl(cx);
  				case 2:
  					return getMap_XSPUserAgent(cx);
            }
            // Only an index outside 0 to 2 reaches here. register never creates such a factory.
            throw new IllegalStateException("Internal script error"); // $NON-NLS-1$
        }

        /**
         * Wraps a Java object of this factory's type in the matching wrapper class. The object is
         * stored as given; the function classes read it back later.
         */
        public GeneratedWrapperObject wrap(JSContext cx, Object obj) {
            switch (idx) {
  				case 0:
  					return new _XSPContext(cx,obj);
                case 1:
                    return new _XSPUrl(cx,obj);
  				case 2:
  					return new _XSPUserAgent(cx,obj);
            }
            // Same guard as in getMethodMap, for an index with no wrapper class.
            throw new IllegalStateException("Internal script error"); // $NON-NLS-1$
        }
    }

    /**
     * Static, so it is shared by every JSContext: once set, no later context repeats the
     * registration.
     */
    private static boolean registered = false;
    /**
     * Registers the XSP package, its wrapper factories and its constructors
     * with the script registry; only the first call has an effect.
     */
    public static void register(JSContext cx) {
        // Later calls return immediately, even when they pass a different JSContext from the first
        // one.
        if (registered)
            return;
        // The flag is set before any registration work, so if the block below throws partway,
        // later calls still skip registration.
        registered = true;
        try {
            // All registrations go into the registry of the context passed on the first call.
            Registry registry = cx.getRegistry();
            // Registers the XSP package under this fixed numeric value. The constructor properties
            // below use the next value, which must remain consistent with it.
            registry.registerPackage("XSP",7340032); // $NON-NLS-1$

  			// Each registration ties a Java class to a factory index. After this, wrapping an
  			// XSPContext yields an _XSPContext that uses the XSPContext table.
  			registry.registerWrapper(XSPContext.class,new WrapperFactory(0));
            registry.registerWrapper(XSPUrl.class, new WrapperFactory(1));
  			registry.registerWrapper(XSPUserAgent.class,new WrapperFactory(2));

            // The registry object holds the global properties scripts can name, so the
            // constructors created below become reachable as XSPContext, XSPUrl and XSPUserAgent.
            FBSDefaultObject dobj = registry.getRegistryObject();
            // Each constructor is created with the same cx that was passed to register. The
            // property name must match the name the constructor passes to its superclass.
            dobj.createProperty("XSPContext",7340033,new ctor_XSPContext(cx)); // $NON-NLS-1$

            // Only this constructor accepts a call with an argument, through ctor_XSPUrl.construct
            // taking one URL string.
            dobj.createProperty("XSPUrl",7340033,new ctor_XSPUrl(cx)); // $NON-NLS-1$

  			// Any Throwable from this block is caught and discarded, so register itself never
  			// reports a failure to its caller.
  			dobj.createProperty("XSPUserAgent",7340033,new ctor_XSPUserAgent(cx)); // $NON-NLS-1$
            
        } catch (Throwable ex) {
        }
    }
}
