/*
 * Exposes the Java types I18n, Locale and TimeZone to the scripting engine as script objects with
 * callable members. For each type, a lazily built, shared method map ties member names to Function
 * objects carrying a fixed index, plus static field names. A call routes through the Function's
 * call(), which switches on that index, picks an overload by argument count and canCall, converts
 * script values to Java arguments, runs the Java member and wraps the result. register() installs
 * a WrapperFactory per type and a global constructor object per name. Any Java instance handed to
 * the engine can then be wrapped through the factory's wrap().
 */
package com.ibm.designer.runtime.script;

import com.ibm.designer.runtime.lib.I18n;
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

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds one lazily built method map per wrapped type, plus the wrapper, constructor and function
 * classes that read from it. The three getMap methods and the register flag are the only static
 * state.
 */
public class WrapperFlowBuilderObject {

	/**
	 * Stays null until getMap_I18n first runs. It is volatile so a thread that sees it non-null
	 * also sees the fully populated map built under the lock.
	 */
	private static volatile GeneratedWrapperObject.MethodMap methodMap_I18n;

	/**
	 * Uses double-checked locking: the unlocked test skips the lock once the map exists, and the
	 * locked re-test stops two racing threads from both building it. The JSContext given on the
	 * first call is baked into the map and every Function in it, and later callers with other
	 * contexts get that same map.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_I18n(JSContext jsc) {
		if (methodMap_I18n == null) {
			synchronized (WrapperFlowBuilderObject.class) {
				if (methodMap_I18n == null) {
					// The map is filled through a local and assigned to the field only at the end,
					// so no other thread can read a half-filled map through the unlocked check.
					GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(jsc, I18n.class, null);
					// The third argument is the switch index that fct_I18n.getCallParameters and
					// call dispatch on. Each name here must keep the same index as its case in
					// those switches, or a script call would run the wrong Java method.
					map.put("compare", new fct_I18n(jsc, "compare", 0));
					map.put("convertDateFromServerTimeZone", new fct_I18n(jsc, "convertDateFromServerTimeZone", 1));
					map.put("convertDateTimeZone", new fct_I18n(jsc, "convertDateTimeZone", 2));
					map.put("convertDateToServerTimeZone", new fct_I18n(jsc, "convertDateToServerTimeZone", 3));
					map.put("format", new fct_I18n(jsc, "format", 4));
					map.put("getActualPattern", new fct_I18n(jsc, "getActualPattern", 5));
					map.put("getServerLocale", new fct_I18n(jsc, "getServerLocale", 6));
					map.put("getServerTimeZone", new fct_I18n(jsc, "getServerTimeZone", 7));
					map.put("parseDate", new fct_I18n(jsc, "parseDate", 8));
					map.put("parseDateXMI", new fct_I18n(jsc, "parseDateXMI", 9));
					map.put("parseFloat", new fct_I18n(jsc, "parseFloat", 10));
					map.put("parseFloatWithDecimalSeparatorTolerance", new fct_I18n(jsc, "parseFloatWithDecimalSeparatorTolerance", 11));
					map.put("parseInt", new fct_I18n(jsc, "parseInt", 12));
					map.put("toLowerCase", new fct_I18n(jsc, "toLowerCase", 13));
					map.put("toString", new fct_I18n(jsc, "toString", 14));
					map.put("toStringXMI", new fct_I18n(jsc, "toStringXMI", 15));
					map.put("toUpperCase", new fct_I18n(jsc, "toUpperCase", 16));
					// These names are registered as static fields of type String. Their values
					// come from ctor_I18n.getField, which answers by comparing the name.
					map.put("DATE_FORMAT", new GeneratedWrapperObject.StaticField(jsc, "String"));
					map.put("LONG_DATE_FORMAT", new GeneratedWrapperObject.StaticField(jsc, "String"));
					map.put("TIME_FORMAT", new GeneratedWrapperObject.StaticField(jsc, "String"));
					map.put("LONG_TIME_FORMAT", new GeneratedWrapperObject.StaticField(jsc, "String"));
					map.put("DATETIME_FORMAT", new GeneratedWrapperObject.StaticField(jsc, "String"));
					map.put("LONG_DATETIME_FORMAT", new GeneratedWrapperObject.StaticField(jsc, "String"));
					methodMap_I18n = map;
				}
			}
		}
		return methodMap_I18n;
	}

	/**
	 * Script-side wrapper for an I18n instance, created by WrapperFactory index 0. Member lookups
	 * go to the shared I18n method map, so every wrapper of this type shares the same Function
	 * objects.
	 */
	public static final class _I18n extends GeneratedWrapperObject {
		public _I18n(JSContext f_jsContext, Object f_object) {
			super(f_jsContext, f_object, "I18n");
		}

		/**
		 * Resolves through getMap_I18n, so the first wrapper or constructor to ask triggers the
		 * one-time build.
		 */
		public MethodMap getMethodMap() {
			return getMap_I18n(getJSContext());
		}

		public Class<?> getWrappedClass() {
			return I18n.class;
		}

		public String getTypeAsString() {
			return "I18n";
		}
	}

	/**
	 * Global "I18n" object installed by register(). As an EmptyConstructor it exposes members and
	 * static fields but has no construct override here.
	 */
	private static final class ctor_I18n extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_I18n(JSContext jsc) {
			super(jsc, "I18n");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperFlowBuilderObject.getMap_I18n(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return I18n.class;
		}

		/**
		 * Compares the requested name with each registered static field in turn and returns the
		 * first match wrapped as a script value. Any other name gives undefined.
		 */
		public FBSValue getField(String name) {
			try {
				// If toJavaObject throws an InterpretException, the catch below swallows it and
				// the lookup returns undefined instead of failing.
				I18n object = (I18n) toJavaObject(null);
				{
					if (name.equals("DATE_FORMAT")) {
						// Each branch returns the fixed string literal written here, not a value
						// read from the I18n class.
						return FBSUtility.wrap(getJSContext(), "<date>");
					}
				}
				{
					if (name.equals("LONG_DATE_FORMAT")) {
						return FBSUtility.wrap(getJSContext(), "<long date>");
					}
				}
				{
					if (name.equals("TIME_FORMAT")) {
						return FBSUtility.wrap(getJSContext(), "<time>");
					}
				}
				{
					if (name.equals("LONG_TIME_FORMAT")) {
						return FBSUtility.wrap(getJSContext(), "<long time>");
					}
				}
				{
					if (name.equals("DATETIME_FORMAT")) {
						return FBSUtility.wrap(getJSContext(), "<date and time>");
					}
				}
				{
					if (name.equals("LONG_DATETIME_FORMAT")) {
						return FBSUtility.wrap(getJSContext(), "<long date and time>");
					}
				}
			} catch (InterpretException e) {
			}
			// Reached for names that match no static field, so a script reading an unknown field
			// gets undefined rather than an error.
			return FBSUndefined.undefinedValue;
		}
	}

	/**
	 * One callable member of I18n. The index given at construction picks both its signature list
	 * and its branch in call(), and several instances share this class, one per member name.
	 */
	private static final class fct_I18n extends GeneratedWrapperObject.Function {
		private fct_I18n(JSContext jsc, String name, int index) {
			super(jsc, name, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperFlowBuilderObject.getMap_I18n(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return I18n.class;
		}

		/**
		 * Returns one descriptor string per supported overload for the member at this index. In
		 * these tables static members start with "s", and each descriptor lists parameter names,
		 * each followed by a type code, then the return code after the colon. The lists match the
		 * arity branches in call().
		 */
		protected String[] getCallParameters() {
			switch (index) {
				case 0: return new String[] {
					"s(s1:Ts2:T):I",
					"s(s1:Ts2:Tloc:Ljava.util.Locale;):I"
				};
				case 1: return new String[] {
					"s(date:YuserTZ:Ljava.util.TimeZone;):Y"
				};
				case 2: return new String[] {
					"s(date:YsourceTZ:Ljava.util.TimeZone;targetTZ:Ljava.util.TimeZone;):Y"
				};
				case 3: return new String[] {
					"s(date:YuserTZ:Ljava.util.TimeZone;):Y"
				};
				case 4: return new String[] {
					"s(fmt:Tp1:Wp2:Wp3:Wp4:Wp5:W):T",
					"s(fmt:T):T",
					"s(fmt:Tp1:W):T",
					"s(fmt:Tp1:Wp2:W):T",
					"s(fmt:Tp1:Wp2:Wp3:W):T",
					"s(fmt:Tp1:Wp2:Wp3:Wp4:W):T"
				};
				case 5: return new String[] {
					"sx(pattern:Tloc:Ljava.util.Locale;):T",
					"sx(pattern:T):T"
				};
				case 6: return new String[] {
					"s():Ljava.util.Locale;"
				};
				case 7: return new String[] {
					"s():Ljava.util.TimeZone;"
				};
				case 8: return new String[] {
					"s(date:Tpattern:Tloc:Ljava.util.Locale;tz:Ljava.util.TimeZone;):Y",
					"s(date:Tpattern:Tloc:Ljava.util.Locale;):Y",
					"s(date:Tpattern:Ttz:Ljava.util.TimeZone;):Y",
					"s(date:Tpattern:T):Y",
					"s(date:Tloc:Ljava.util.Locale;):Y",
					"s(date:T):Y"
				};
				case 9: return new String[] {
					"s(date:T):Y"
				};
				case 10: return new String[] {
					"s(src:Tloc:Ljava.util.Locale;):D",
					"s(src:T):D"
				};
				case 11: return new String[] {
					"s(src:Tloc:Ljava.util.Locale;):D"
				};
				case 12: return new String[] {
					"s(src:Tloc:Ljava.util.Locale;):J",
					"s(src:T):J"
				};
				case 13: return new String[] {
					"s(src:T):T",
					"s(src:Tloc:Ljava.util.Locale;):T"
				};
				case 14: return new String[] {
					"s(number:Dpattern:TvalueIfZero:Tloc:Ljava.util.Locale;):T",
					"s(number:Dpattern:Tloc:Ljava.util.Locale;):T",
					"s(number:Dpattern:TvalueIfZero:T):T",
					"s(number:Dpattern:T):T",
					"s(number:Dloc:Ljava.util.Locale;):T",
					"s(number:D):T",
					"s(number:Jpattern:TvalueIfZero:Tloc:Ljava.util.Locale;):T",
					"s(date:Ypattern:Tloc:Ljava.util.Locale;):T",
					"s(date:Ypattern:T):T",
					"s(date:Yloc:Ljava.util.Locale;):T",
					"s(date:Y):T"
				};
				case 15: return new String[] {
					"s(date:Y):T"
				};
				case 16: return new String[] {
					"s(src:T):T",
					"s(src:Tloc:Ljava.util.Locale;):T"
				};
				// Indexes with no case here fall back to the base Function's descriptors.
				default: return super.getCallParameters();
			}
		}

		/**
		 * Dispatch follows a fixed order: the switch on index picks the member, then branches are
		 * tried top to bottom, and the first whose argument count and canCall test both pass runs.
		 * Overloads of equal arity are therefore settled by branch order. A switch case that
		 * matches no branch breaks out, reaching the final "no matching call" type error.
		 */
		public FBSValue call(IExecutionContext fbsEC, FBSValueVector fbsVV, FBSObject fbsthis_Obj) throws InterpretException {
			// The receiver is unwrapped up front. Every I18n member is reached as a static call,
			// so the branches below never read it.
			I18n thisf_object = (I18n) fbsthis_Obj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
					{
						if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,String.class)) {
							String arg0;
							// A script null is mapped to a Java null before stringValue is called,
							// so the Java method receives a real null for that string argument.
							// The same pattern repeats for every String argument in this file.
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							int res = I18n.compare(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, String.class ,String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							// Non-string objects are unwrapped with toJavaObject and then cast.
							// The earlier canCall check for Locale is what this cast relies on to
							// pass.
							Locale arg2  = (Locale) fbsVV.getFBSValue(2).toJavaObject(Locale.class);
							int res = I18n.compare(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 1:
					{
						if (fbsVV.size() == 2 && canCall(fbsVV, Date.class ,TimeZone.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							TimeZone arg1  = (TimeZone) fbsVV.getFBSValue(1).toJavaObject(TimeZone.class);
							Date res = I18n.convertDateFromServerTimeZone(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 2:
					{
						if (fbsVV.size() == 3 && canCall(fbsVV, Date.class ,TimeZone.class ,TimeZone.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							TimeZone arg1  = (TimeZone) fbsVV.getFBSValue(1).toJavaObject(TimeZone.class);
							TimeZone arg2  = (TimeZone) fbsVV.getFBSValue(2).toJavaObject(TimeZone.class);
							Date res = I18n.convertDateTimeZone(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 3:
					{
						if (fbsVV.size() == 2 && canCall(fbsVV, Date.class ,TimeZone.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							TimeZone arg1  = (TimeZone) fbsVV.getFBSValue(1).toJavaObject(TimeZone.class);
							Date res = I18n.convertDateToServerTimeZone(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 4:
					{
						// The six-argument format overload is tested first, but argument count
						// alone separates the branches. For example, format("x", a, b) with three
						// values fails the size checks of 6, 1 and 2 and then runs
						// I18n.format(arg0, arg1, arg2). Seven or more arguments match no branch
						// and end in the type error.
						if (fbsVV.size() == 6 && canCall(fbsVV, String.class ,Object.class ,Object.class ,Object.class ,Object.class ,Object.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							// Arguments after the format string go through
							// toJavaObject(Object.class), so each reaches I18n.format as whatever
							// Java object the engine maps the script value to.
							Object arg1  = (Object) fbsVV.getFBSValue(1).toJavaObject(Object.class);
							Object arg2  = (Object) fbsVV.getFBSValue(2).toJavaObject(Object.class);
							Object arg3  = (Object) fbsVV.getFBSValue(3).toJavaObject(Object.class);
							Object arg4  = (Object) fbsVV.getFBSValue(4).toJavaObject(Object.class);
							Object arg5  = (Object) fbsVV.getFBSValue(5).toJavaObject(Object.class);
							String res = I18n.format(arg0, arg1, arg2, arg3, arg4, arg5);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String res = I18n.format(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Object.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Object arg1  = (Object) fbsVV.getFBSValue(1).toJavaObject(Object.class);
							String res = I18n.format(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, String.class ,Object.class ,Object.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Object arg1  = (Object) fbsVV.getFBSValue(1).toJavaObject(Object.class);
							Object arg2  = (Object) fbsVV.getFBSValue(2).toJavaObject(Object.class);
							String res = I18n.format(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 4 && canCall(fbsVV, String.class ,Object.class ,Object.class ,Object.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Object arg1  = (Object) fbsVV.getFBSValue(1).toJavaObject(Object.class);
							Object arg2  = (Object) fbsVV.getFBSValue(2).toJavaObject(Object.class);
							Object arg3  = (Object) fbsVV.getFBSValue(3).toJavaObject(Object.class);
							String res = I18n.format(arg0, arg1, arg2, arg3);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 5 && canCall(fbsVV, String.class ,Object.class ,Object.class ,Object.class, Object.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Object arg1  = (Object) fbsVV.getFBSValue(1).toJavaObject(Object.class);
							Object arg2  = (Object) fbsVV.getFBSValue(2).toJavaObject(Object.class);
							Object arg3  = (Object) fbsVV.getFBSValue(3).toJavaObject(Object.class);
							Object arg4  = (Object) fbsVV.getFBSValue(4).toJavaObject(Object.class);
							String res = I18n.format(arg0, arg1, arg2, arg3, arg4);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 5:
					{
						if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							String res = I18n.getActualPattern(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String res = I18n.getActualPattern(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 6:
					{
						// Takes no arguments. A call with any arguments skips this branch and ends
						// in the final type error.
						if (fbsVV.size() == 0) {
							Locale res = I18n.getServerLocale();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 7:
					{
						if (fbsVV.size() == 0) {
							TimeZone res = I18n.getServerTimeZone();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 8:
					{
						// Six parseDate overloads are tried in order from most to fewest
						// arguments. With three arguments, the (String, String, Locale) branch is
						// tested before (String, String, TimeZone), so the third argument's
						// canCall result decides which Java overload runs.
						if (fbsVV.size() == 4 && canCall(fbsVV, String.class ,String.class ,Locale.class ,TimeZone.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							Locale arg2  = (Locale) fbsVV.getFBSValue(2).toJavaObject(Locale.class);
							TimeZone arg3  = (TimeZone) fbsVV.getFBSValue(3).toJavaObject(TimeZone.class);
							Date res = I18n.parseDate(arg0, arg1, arg2, arg3);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, String.class ,String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							Locale arg2  = (Locale) fbsVV.getFBSValue(2).toJavaObject(Locale.class);
							Date res = I18n.parseDate(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, String.class ,String.class ,TimeZone.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							TimeZone arg2  = (TimeZone) fbsVV.getFBSValue(2).toJavaObject(TimeZone.class);
							Date res = I18n.parseDate(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							Date res = I18n.parseDate(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							Date res = I18n.parseDate(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Date res = I18n.parseDate(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 9:
					{
						if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Date res = I18n.parseDateXMI(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 10:
					{
						// The Locale form is listed first, but argument count alone separates the
						// branches: parseFloat(s, loc) runs the two-argument form and
						// parseFloat(s) the one-argument form.
						if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							// The primitive double result is wrapped directly. parseInt below does
							// the same with a long.
							double res = I18n.parseFloat(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							double res = I18n.parseFloat(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 11:
					{
						if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							double res = I18n.parseFloatWithDecimalSeparatorTolerance(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 12:
					{
						if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							long res = I18n.parseInt(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							long res = I18n.parseInt(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 13:
					{
						if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String res = I18n.toLowerCase(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							String res = I18n.toLowerCase(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 14:
					{
						// toString covers double, long and Date first arguments. All six double
						// branches come before the long branch, so with four arguments the double
						// form is tried first and the long form runs only when canCall rejects
						// double for that first value.
						if (fbsVV.size() == 4 && canCall(fbsVV, double.class ,String.class ,String.class ,Locale.class)) {
							// doubleValue converts the script value directly and has no null check
							// like the String arguments. Whatever that conversion yields for null
							// is what I18n.toString receives.
							double arg0 = fbsVV.getFBSValue(0).doubleValue();
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							String arg2;
							if (fbsVV.getFBSValue(2) == FBSNull.nullValue) {
								arg2 = null;
							} else {
								arg2 = fbsVV.getFBSValue(2).stringValue();
							}
							Locale arg3  = (Locale) fbsVV.getFBSValue(3).toJavaObject(Locale.class);
							String res = I18n.toString(arg0, arg1, arg2, arg3);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, double.class ,String.class ,Locale.class)) {
							double arg0 = fbsVV.getFBSValue(0).doubleValue();
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							Locale arg2  = (Locale) fbsVV.getFBSValue(2).toJavaObject(Locale.class);
							String res = I18n.toString(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, double.class ,String.class ,String.class)) {
							double arg0 = fbsVV.getFBSValue(0).doubleValue();
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							String arg2;
							if (fbsVV.getFBSValue(2) == FBSNull.nullValue) {
								arg2 = null;
							} else {
								arg2 = fbsVV.getFBSValue(2).stringValue();
							}
							String res = I18n.toString(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, double.class ,String.class)) {
							double arg0 = fbsVV.getFBSValue(0).doubleValue();
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							String res = I18n.toString(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, double.class ,Locale.class)) {
							double arg0 = fbsVV.getFBSValue(0).doubleValue();
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							String res = I18n.toString(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, double.class)) {
							double arg0 = fbsVV.getFBSValue(0).doubleValue();
							String res = I18n.toString(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 4 && canCall(fbsVV, long.class ,String.class ,String.class ,Locale.class)) {
							long arg0 = fbsVV.getFBSValue(0).longValue();
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							String arg2;
							if (fbsVV.getFBSValue(2) == FBSNull.nullValue) {
								arg2 = null;
							} else {
								arg2 = fbsVV.getFBSValue(2).stringValue();
							}
							Locale arg3  = (Locale) fbsVV.getFBSValue(3).toJavaObject(Locale.class);
							String res = I18n.toString(arg0, arg1, arg2, arg3);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 3 && canCall(fbsVV, Date.class ,String.class ,Locale.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							Locale arg2  = (Locale) fbsVV.getFBSValue(2).toJavaObject(Locale.class);
							String res = I18n.toString(arg0, arg1, arg2);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, Date.class ,String.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							String arg1;
							if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
								arg1 = null;
							} else {
								arg1 = fbsVV.getFBSValue(1).stringValue();
							}
							String res = I18n.toString(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, Date.class ,Locale.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							String res = I18n.toString(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 1 && canCall(fbsVV, Date.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							String res = I18n.toString(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 15:
					{
						// toStringXMI has a single Date overload. Any other argument count breaks
						// out to the final type error.
						if (fbsVV.size() == 1 && canCall(fbsVV, Date.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							String res = I18n.toStringXMI(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 16:
					{
						if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							String res = I18n.toUpperCase(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,Locale.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							Locale arg1  = (Locale) fbsVV.getFBSValue(1).toJavaObject(Locale.class);
							String res = I18n.toUpperCase(arg0, arg1);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
				}
			} catch (Exception e) {
				// Script errors raised inside the Java call or the conversions pass through
				// unchanged, which keeps their original script error.
				if (e instanceof InterpretException) {
					throw (InterpretException) e;
				}
				// Any other exception is wrapped as a script TypeError. Its message joins STRING_3
				// and the Java message, and the type name and call signature string are passed as
				// the message arguments.
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "I18n", getFunctionString(fbsVV) }));
			}
			// Reached when no branch matched the index, argument count or types. It builds a
			// TypeError from STRING_4 with the type name and the attempted call's signature.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "I18n", getFunctionString(fbsVV) }));
		}
	}

	/**
	 * Lazily built method map for Locale, published under the same rules as methodMap_I18n.
	 */
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Locale;

	/**
	 * Uses the same double-checked build as getMap_I18n and the same class-wide lock, so building
	 * one type's map briefly blocks threads building another's.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_Locale(JSContext jsc) {
		if (methodMap_Locale == null) {
			synchronized (WrapperFlowBuilderObject.class) {
				if (methodMap_Locale == null) {
					GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(jsc, Locale.class, null);
					// Indices 0 to 19 must match the cases in fct_Locale.getCallParameters and
					// call. getDecimalSeparator and getGroupingSeparator are listed as Locale
					// members even though call() runs them through I18n.
					map.put("clone", new fct_Locale(jsc, "clone", 0));
					map.put("equals", new fct_Locale(jsc, "equals", 1));
					map.put("getAvailableLocales", new fct_Locale(jsc, "getAvailableLocales", 2));
					map.put("getCountry", new fct_Locale(jsc, "getCountry", 3));
					map.put("getDecimalSeparator", new fct_Locale(jsc, "getDecimalSeparator", 4));
					map.put("getDefault", new fct_Locale(jsc, "getDefault", 5));
					map.put("getDisplayCountry", new fct_Locale(jsc, "getDisplayCountry", 6));
					map.put("getDisplayLanguage", new fct_Locale(jsc, "getDisplayLanguage", 7));
					map.put("getDisplayName", new fct_Locale(jsc, "getDisplayName", 8));
					map.put("getDisplayVariant", new fct_Locale(jsc, "getDisplayVariant", 9));
					map.put("getGroupingSeparator", new fct_Locale(jsc, "getGroupingSeparator", 10));
					map.put("getISO3Country", new fct_Locale(jsc, "getISO3Country", 11));
					map.put("getISO3Language", new fct_Locale(jsc, "getISO3Language", 12));
					map.put("getISOCountries", new fct_Locale(jsc, "getISOCountries", 13));
					map.put("getISOLanguages", new fct_Locale(jsc, "getISOLanguages", 14));
					map.put("getLanguage", new fct_Locale(jsc, "getLanguage", 15));
					map.put("getVariant", new fct_Locale(jsc, "getVariant", 16));
					map.put("hashCode", new fct_Locale(jsc, "hashCode", 17));
					map.put("setDefault", new fct_Locale(jsc, "setDefault", 18));
					map.put("toString", new fct_Locale(jsc, "toString", 19));
					// Each constant name here is answered by ctor_Locale.getField with the Locale
					// constant of the same name.
					map.put("ENGLISH", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("FRENCH", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("GERMAN", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("ITALIAN", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("JAPANESE", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("KOREAN", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("CHINESE", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("SIMPLIFIED_CHINESE", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("TRADITIONAL_CHINESE", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("FRANCE", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("GERMANY", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("ITALY", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("JAPAN", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("KOREA", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("CHINA", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("PRC", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("TAIWAN", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("UK", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("US", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("CANADA", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					map.put("CANADA_FRENCH", new GeneratedWrapperObject.StaticField(jsc, "java.util.Locale"));
					methodMap_Locale = map;
				}
			}
		}
		return methodMap_Locale;
	}

	/**
	 * Script-side wrapper for a Locale instance, created by WrapperFactory index 1. It delegates
	 * member lookup to the shared Locale map.
	 */
	public static final class _Locale extends GeneratedWrapperObject {
		public _Locale(JSContext f_jsContext, Object f_object) {
			super(f_jsContext, f_object, "Locale");
		}

		public MethodMap getMethodMap() {
			return getMap_Locale(getJSContext());
		}

		public Class<?> getWrappedClass() {
			return Locale.class;
		}

		public String getTypeAsString() {
			return "Locale";
		}
	}

	/**
	 * Global "Locale" object. Unlike the I18n and TimeZone constructors it extends Constructor and
	 * overrides construct, so scripts can create new Locale values.
	 */
	private static final class ctor_Locale extends GeneratedWrapperObject.Constructor {
		private ctor_Locale(JSContext jsc) {
			super(jsc, "Locale");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperFlowBuilderObject.getMap_Locale(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return Locale.class;
		}

		/**
		 * One descriptor per constructor overload: three, two or one string argument, matching the
		 * branches of construct.
		 */
		public String[] getCallParameters() {
			return new String[] {
				"(str:Tstr:Tstr:T)",
				"(str:Tstr:T)",
				"(str:T)"
			};
		}

		/**
		 * Picks the constructor overload by argument count and canCall, converts script nulls to
		 * Java nulls, and wraps the new Locale. For example, new Locale("fr", "CA") takes the
		 * two-string branch and yields the Java Locale fr_CA.
		 */
		public FBSObject construct(IExecutionContext fbsEC, FBSValueVector fbsVV) throws InterpretException {
			try {
				if (fbsVV.size() == 3 && canCall(fbsVV, String.class ,String.class ,String.class)) {
					String arg0;
					if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
						arg0 = null;
					} else {
						arg0 = fbsVV.getFBSValue(0).stringValue();
					}
					String arg1;
					if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
						arg1 = null;
					} else {
						arg1 = fbsVV.getFBSValue(1).stringValue();
					}
					String arg2;
					if (fbsVV.getFBSValue(2) == FBSNull.nullValue) {
						arg2 = null;
					} else {
						arg2 = fbsVV.getFBSValue(2).stringValue();
					}
					// java.util.Locale constructors throw NullPointerException for a null
					// argument, so a script null reaching this line surfaces as the wrapped
					// TypeError built from STRING_1 below.
					Locale t = new Locale(arg0, arg1, arg2);
					// The wrapped result is cast to FBSObject because construct must return an
					// object, and the cast assumes FBSUtility.wrap gives one for a Locale.
					return (FBSObject) FBSUtility.wrap(getJSContext(), t);
				} else if (fbsVV.size() == 2 && canCall(fbsVV, String.class ,String.class)) {
					String arg0;
					if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
						arg0 = null;
					} else {
						arg0 = fbsVV.getFBSValue(0).stringValue();
					}
					String arg1;
					if (fbsVV.getFBSValue(1) == FBSNull.nullValue) {
						arg1 = null;
					} else {
						arg1 = fbsVV.getFBSValue(1).stringValue();
					}
					Locale t = new Locale(arg0, arg1);
					return (FBSObject) FBSUtility.wrap(getJSContext(), t);
				} else if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
					String arg0;
					if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
						arg0 = null;
					} else {
						arg0 = fbsVV.getFBSValue(0).stringValue();
					}
					Locale t = new Locale(arg0);
					return (FBSObject) FBSUtility.wrap(getJSContext(), t);
				}
			} catch (Exception e) {
				if (e instanceof InterpretException) {
					throw (InterpretException) e;
				}
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_1 + "\n" + e.getMessage(), new Object[] { getConstructorString(fbsVV) }));
			}
			// Any other argument count, or a type that canCall rejects, ends here with a TypeError
			// built from STRING_2 and the constructor signature.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_2, new Object[] { getConstructorString(fbsVV) }));
		}

		/**
		 * Tests the name against each Locale constant in turn and returns the matching
		 * java.util.Locale constant, wrapped. Unknown names, or an InterpretException from
		 * toJavaObject, give undefined.
		 */
		public FBSValue getField(String name) {
			try {
				Locale object = (Locale) toJavaObject(null);
				{
					if (name.equals("ENGLISH")) {
						return FBSUtility.wrap(getJSContext(), Locale.ENGLISH);
					}
				}
				{
					if (name.equals("FRENCH")) {
						return FBSUtility.wrap(getJSContext(), Locale.FRENCH);
					}
				}
				{
					if (name.equals("GERMAN")) {
						return FBSUtility.wrap(getJSContext(), Locale.GERMAN);
					}
				}
				{
					if (name.equals("ITALIAN")) {
						return FBSUtility.wrap(getJSContext(), Locale.ITALIAN);
					}
				}
				{
					if (name.equals("JAPANESE")) {
						return FBSUtility.wrap(getJSContext(), Locale.JAPANESE);
					}
				}
				{
					if (name.equals("KOREAN")) {
						return FBSUtility.wrap(getJSContext(), Locale.KOREAN);
					}
				}
				{
					if (name.equals("CHINESE")) {
						return FBSUtility.wrap(getJSContext(), Locale.CHINESE);
					}
				}
				{
					if (name.equals("SIMPLIFIED_CHINESE")) {
						return FBSUtility.wrap(getJSContext(), Locale.SIMPLIFIED_CHINESE);
					}
				}
				{
					if (name.equals("TRADITIONAL_CHINESE")) {
						return FBSUtility.wrap(getJSContext(), Locale.TRADITIONAL_CHINESE);
					}
				}
				{
					if (name.equals("FRANCE")) {
						return FBSUtility.wrap(getJSContext(), Locale.FRANCE);
					}
				}
				{
					if (name.equals("GERMANY")) {
						return FBSUtility.wrap(getJSContext(), Locale.GERMANY);
					}
				}
				{
					if (name.equals("ITALY")) {
						return FBSUtility.wrap(getJSContext(), Locale.ITALY);
					}
				}
				{
					if (name.equals("JAPAN")) {
						return FBSUtility.wrap(getJSContext(), Locale.JAPAN);
					}
				}
				{
					if (name.equals("KOREA")) {
						return FBSUtility.wrap(getJSContext(), Locale.KOREA);
					}
				}
				{
					if (name.equals("CHINA")) {
						return FBSUtility.wrap(getJSContext(), Locale.CHINA);
					}
				}
				{
					if (name.equals("PRC")) {
						return FBSUtility.wrap(getJSContext(), Locale.PRC);
					}
				}
				{
					if (name.equals("TAIWAN")) {
						return FBSUtility.wrap(getJSContext(), Locale.TAIWAN);
					}
				}
				{
					if (name.equals("UK")) {
						return FBSUtility.wrap(getJSContext(), Locale.UK);
					}
				}
				{
					if (name.equals("US")) {
						return FBSUtility.wrap(getJSContext(), Locale.US);
					}
				}
				{
					if (name.equals("CANADA")) {
						return FBSUtility.wrap(getJSContext(), Locale.CANADA);
					}
				}
				{
					if (name.equals("CANADA_FRENCH")) {
						return FBSUtility.wrap(getJSContext(), Locale.CANADA_FRENCH);
					}
				}
			} catch (InterpretException e) {
			}
			// Undefined rather than an exception, so reading a missing constant such as
			// Locale.SPAIN in a script gives undefined.
			return FBSUndefined.undefinedValue;
		}
	}

	/**
	 * Callable member of Locale selected by index. Instance members require a non-null unwrapped
	 * receiver, while static ones (getAvailableLocales, getDefault, getISOCountries,
	 * getISOLanguages, setDefault) ignore it.
	 */
	private static final class fct_Locale extends GeneratedWrapperObject.Function {
		private fct_Locale(JSContext jsc, String name, int index) {
			super(jsc, name, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperFlowBuilderObject.getMap_Locale(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return Locale.class;
		}

		/**
		 * Descriptors in this table without the leading "s" belong to members that call() runs
		 * only with a non-null receiver.
		 */
		protected String[] getCallParameters() {
			switch (index) {
				case 0: return new String[] {
					"():W"
				};
				case 1: return new String[] {
					"(Object:W):Z"
				};
				case 2: return new String[] {
					"s():[Ljava.util.Locale;"
				};
				case 3: return new String[] {
					"():T"
				};
				case 4: return new String[] {
					"():C"
				};
				case 5: return new String[] {
					"s():Ljava.util.Locale;"
				};
				case 6: return new String[] {
					"():T",
					"(Locale:Ljava.util.Locale;):T"
				};
				case 7: return new String[] {
					"():T",
					"(Locale:Ljava.util.Locale;):T"
				};
				case 8: return new String[] {
					"():T",
					"(Locale:Ljava.util.Locale;):T"
				};
				case 9: return new String[] {
					"():T",
					"(Locale:Ljava.util.Locale;):T"
				};
				case 10: return new String[] {
					"():C"
				};
				case 11: return new String[] {
					"():T"
				};
				case 12: return new String[] {
					"():T"
				};
				case 13: return new String[] {
					"s():[T"
				};
				case 14: return new String[] {
					"s():[T"
				};
				case 15: return new String[] {
					"():T"
				};
				case 16: return new String[] {
					"():T"
				};
				case 17: return new String[] {
					"():I"
				};
				case 18: return new String[] {
					"s(Locale:Ljava.util.Locale;):V"
				};
				case 19: return new String[] {
					"():T"
				};
				default: return super.getCallParameters();
			}
		}

		public FBSValue call(IExecutionContext fbsEC, FBSValueVector fbsVV, FBSObject fbsthis_Obj) throws InterpretException {
			// The receiver is unwrapped once here and tested against null in each instance branch,
			// so an instance member called on a receiver that unwraps to null skips its branch and
			// reaches the final type error.
			Locale thisf_object = (Locale) fbsthis_Obj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							// The clone is wrapped as a plain Object, so the script value's type
							// comes from whatever FBSUtility.wrap picks for that runtime object.
							Object res = thisf_object.clone();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 1:
					{
						if (thisf_object != null && fbsVV.size() == 1 && canCall(fbsVV, Object.class)) {
							// equals accepts any script value. It is unwrapped to a Java object,
							// so true needs the unwrapped value to be a Locale equal to the
							// receiver.
							Object arg0  = (Object) fbsVV.getFBSValue(0).toJavaObject(Object.class);
							boolean res = thisf_object.equals(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 2:
					{
						if (fbsVV.size() == 0) {
							Locale[] res = Locale.getAvailableLocales();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 3:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.getCountry();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 4:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							// The separator is computed by I18n.getDecimalSeparator using the
							// receiver Locale, not by a Locale method, and the char result is
							// wrapped directly.
							char res = I18n.getDecimalSeparator(thisf_object);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 5:
					{
						if (fbsVV.size() == 0) {
							Locale res = Locale.getDefault();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 6:
					{
						// The display-name members share one shape: no arguments uses the
						// receiver's own display rules, and a single Locale argument localizes the
						// text. Any other count breaks out to the type error.
						if (thisf_object != null) {
							if (fbsVV.size() == 0) {
								String res = thisf_object.getDisplayCountry();
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 1 && canCall(fbsVV, Locale.class)) {
								Locale arg0  = (Locale) fbsVV.getFBSValue(0).toJavaObject(Locale.class);
								String res = thisf_object.getDisplayCountry(arg0);
								return FBSUtility.wrap(getJSContext(), res);
							}
						}
						break;
					}
					case 7:
					{
						if (thisf_object != null) {
							if (fbsVV.size() == 0) {
								String res = thisf_object.getDisplayLanguage();
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 1 && canCall(fbsVV, Locale.class)) {
								Locale arg0  = (Locale) fbsVV.getFBSValue(0).toJavaObject(Locale.class);
								String res = thisf_object.getDisplayLanguage(arg0);
								return FBSUtility.wrap(getJSContext(), res);
							}
						}
						break;
					}
					case 8:
					{
						if (thisf_object != null) {
							if (fbsVV.size() == 0) {
								String res = thisf_object.getDisplayName();
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 1 && canCall(fbsVV, Locale.class)) {
								Locale arg0  = (Locale) fbsVV.getFBSValue(0).toJavaObject(Locale.class);
								String res = thisf_object.getDisplayName(arg0);
								return FBSUtility.wrap(getJSContext(), res);
							}
						}
						break;
					}
					case 9:
					{
						if (thisf_object != null) {
							if (fbsVV.size() == 0) {
								String res = thisf_object.getDisplayVariant();
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 1 && canCall(fbsVV, Locale.class)) {
								Locale arg0  = (Locale) fbsVV.getFBSValue(0).toJavaObject(Locale.class);
								String res = thisf_object.getDisplayVariant(arg0);
								return FBSUtility.wrap(getJSContext(), res);
							}
						}
						break;
					}
					case 10:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							// Like getDecimalSeparator, this is answered by I18n with the receiver
							// as the locale.
							char res = I18n.getGroupingSeparator(thisf_object);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 11:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.getISO3Country();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 12:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.getISO3Language();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 13:
					{
						if (fbsVV.size() == 0) {
							String[] res = Locale.getISOCountries();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 14:
					{
						if (fbsVV.size() == 0) {
							String[] res = Locale.getISOLanguages();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 15:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.getLanguage();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 16:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.getVariant();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 17:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							int res = thisf_object.hashCode();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 18:
					{
						// setDefault changes the JVM-wide default Locale, so it affects every
						// script and Java caller that later reads Locale.getDefault, not just this
						// context.
						if (fbsVV.size() == 1 && canCall(fbsVV, Locale.class)) {
							Locale arg0  = (Locale) fbsVV.getFBSValue(0).toJavaObject(Locale.class);
							// Locale.setDefault throws NullPointerException for null, which is
							// rethrown below as a wrapped TypeError.
							Locale.setDefault(arg0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 19:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.toString();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
				}
			} catch (Exception e) {
				if (e instanceof InterpretException) {
					throw (InterpretException) e;
				}
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "Locale", getFunctionString(fbsVV) }));
			}
			// The fall-through TypeError for Locale members, built from STRING_4 with "Locale" and
			// the attempted signature.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "Locale", getFunctionString(fbsVV) }));
		}
	}

	/**
	 * Lazily built method map for TimeZone, published under the same volatile and lock rules as
	 * the other two maps.
	 */
	private static volatile GeneratedWrapperObject.MethodMap methodMap_TimeZone;

	/**
	 * Fills indices 0 to 14 to match fct_TimeZone's switches, plus the SHORT and LONG int
	 * constants that ctor_TimeZone.getField answers.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_TimeZone(JSContext jsc) {
		if (methodMap_TimeZone == null) {
			synchronized (WrapperFlowBuilderObject.class) {
				if (methodMap_TimeZone == null) {
					GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(jsc, TimeZone.class, null);
					map.put("clone", new fct_TimeZone(jsc, "clone", 0));
					map.put("getAvailableIDs", new fct_TimeZone(jsc, "getAvailableIDs", 1));
					map.put("getDefault", new fct_TimeZone(jsc, "getDefault", 2));
					map.put("getDisplayName", new fct_TimeZone(jsc, "getDisplayName", 3));
					map.put("getDSTSavings", new fct_TimeZone(jsc, "getDSTSavings", 4));
					map.put("getID", new fct_TimeZone(jsc, "getID", 5));
					map.put("getOffset", new fct_TimeZone(jsc, "getOffset", 6));
					map.put("getRawOffset", new fct_TimeZone(jsc, "getRawOffset", 7));
					map.put("getTimeZone", new fct_TimeZone(jsc, "getTimeZone", 8));
					map.put("hasSameRules", new fct_TimeZone(jsc, "hasSameRules", 9));
					map.put("inDaylightTime", new fct_TimeZone(jsc, "inDaylightTime", 10));
					map.put("setDefault", new fct_TimeZone(jsc, "setDefault", 11));
					map.put("setID", new fct_TimeZone(jsc, "setID", 12));
					map.put("setRawOffset", new fct_TimeZone(jsc, "setRawOffset", 13));
					map.put("useDaylightTime", new fct_TimeZone(jsc, "useDaylightTime", 14));
					map.put("SHORT", new GeneratedWrapperObject.StaticField(jsc, "int"));
					map.put("LONG", new GeneratedWrapperObject.StaticField(jsc, "int"));
					methodMap_TimeZone = map;
				}
			}
		}
		return methodMap_TimeZone;
	}

	/**
	 * Script-side wrapper for a TimeZone instance, created by WrapperFactory index 2 and backed by
	 * the shared TimeZone map.
	 */
	public static final class _TimeZone extends GeneratedWrapperObject {
		public _TimeZone(JSContext f_jsContext, Object f_object) {
			super(f_jsContext, f_object, "TimeZone");
		}

		public MethodMap getMethodMap() {
			return getMap_TimeZone(getJSContext());
		}

		public Class<?> getWrappedClass() {
			return TimeZone.class;
		}

		public String getTypeAsString() {
			return "TimeZone";
		}
	}

	/**
	 * Global "TimeZone" object. It has no construct override here, so scripts get TimeZone values
	 * through getTimeZone or getDefault rather than by constructing one.
	 */
	private static final class ctor_TimeZone extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_TimeZone(JSContext jsc) {
			super(jsc, "TimeZone");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperFlowBuilderObject.getMap_TimeZone(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return TimeZone.class;
		}

		/**
		 * Returns the java.util.TimeZone SHORT or LONG style constant by name. These are the int
		 * style values that getDisplayName's (boolean, int) overloads expect. Other names give
		 * undefined.
		 */
		public FBSValue getField(String name) {
			try {
				TimeZone object = (TimeZone) toJavaObject(null);
				{
					if (name.equals("SHORT")) {
						return FBSUtility.wrap(getJSContext(), TimeZone.SHORT);
					}
				}
				{
					if (name.equals("LONG")) {
						return FBSUtility.wrap(getJSContext(), TimeZone.LONG);
					}
				}
			} catch (InterpretException e) {
			}
			return FBSUndefined.undefinedValue;
		}
	}

	/**
	 * Callable member of TimeZone selected by index. Static members (getAvailableIDs, getDefault,
	 * getTimeZone, setDefault) skip the receiver null check that the instance members apply.
	 */
	private static final class fct_TimeZone extends GeneratedWrapperObject.Function {
		private fct_TimeZone(JSContext jsc, String name, int index) {
			super(jsc, name, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperFlowBuilderObject.getMap_TimeZone(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return TimeZone.class;
		}

		protected String[] getCallParameters() {
			switch (index) {
				case 0: return new String[] {
					"():W"
				};
				// getAvailableIDs has a form that takes an int raw offset and a form with no
				// arguments. call() handles them by argument count.
				case 1: return new String[] {
					"s(n:I):[T",
					"s():[T"
				};
				case 2: return new String[] {
					"s():Ljava.util.TimeZone;"
				};
				case 3: return new String[] {
					"():T",
					"(Locale:Ljava.util.Locale;):T",
					"(b:Zn:I):T",
					"(b:Zn:ILocale:Ljava.util.Locale;):T"
				};
				case 4: return new String[] {
					"():I"
				};
				case 5: return new String[] {
					"():T"
				};
				case 6: return new String[] {
					"(n:In:In:In:In:In:I):I",
					"(n:J):I"
				};
				case 7: return new String[] {
					"():I"
				};
				case 8: return new String[] {
					"s(str:T):Ljava.util.TimeZone;"
				};
				case 9: return new String[] {
					"(TimeZone:Ljava.util.TimeZone;):Z"
				};
				case 10: return new String[] {
					"(Date:Y):Z"
				};
				case 11: return new String[] {
					"s(TimeZone:Ljava.util.TimeZone;):V"
				};
				case 12: return new String[] {
					"(str:T):V"
				};
				case 13: return new String[] {
					"(n:I):V"
				};
				case 14: return new String[] {
					"():Z"
				};
				default: return super.getCallParameters();
			}
		}

		/**
		 * Follows the same dispatch, conversion and error-wrapping order as the I18n and Locale
		 * call methods, with the type name "TimeZone" in the errors.
		 */
		public FBSValue call(IExecutionContext fbsEC, FBSValueVector fbsVV, FBSObject fbsthis_Obj) throws InterpretException {
			TimeZone thisf_object = (TimeZone) fbsthis_Obj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							Object res = thisf_object.clone();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 1:
					{
						// The int form filters zone IDs by raw UTC offset in milliseconds. For
						// example, 3600000 lists zones one hour ahead of UTC, and with no
						// arguments every ID is listed.
						if (fbsVV.size() == 1 && canCall(fbsVV, int.class)) {
							int arg0 = fbsVV.getFBSValue(0).intValue();
							String[] res = TimeZone.getAvailableIDs(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						} else if (fbsVV.size() == 0) {
							String[] res = TimeZone.getAvailableIDs();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 2:
					{
						if (fbsVV.size() == 0) {
							TimeZone res = TimeZone.getDefault();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 3:
					{
						if (thisf_object != null) {
							if (fbsVV.size() == 0) {
								String res = thisf_object.getDisplayName();
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 1 && canCall(fbsVV, Locale.class)) {
								Locale arg0  = (Locale) fbsVV.getFBSValue(0).toJavaObject(Locale.class);
								String res = thisf_object.getDisplayName(arg0);
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 2 && canCall(fbsVV, boolean.class ,int.class)) {
								boolean arg0 = fbsVV.getFBSValue(0).booleanValue();
								int arg1 = fbsVV.getFBSValue(1).intValue();
								String res = thisf_object.getDisplayName(arg0, arg1);
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 3 && canCall(fbsVV, boolean.class ,int.class ,Locale.class)) {
								boolean arg0 = fbsVV.getFBSValue(0).booleanValue();
								int arg1 = fbsVV.getFBSValue(1).intValue();
								Locale arg2  = (Locale) fbsVV.getFBSValue(2).toJavaObject(Locale.class);
								String res = thisf_object.getDisplayName(arg0, arg1, arg2);
								return FBSUtility.wrap(getJSContext(), res);
							}
						}
						break;
					}
					case 4:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							int res = thisf_object.getDSTSavings();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 5:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							String res = thisf_object.getID();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 6:
					{
						if (thisf_object != null) {
							// The six-int form maps to TimeZone.getOffset(era, year, month, day,
							// dayOfWeek, milliseconds). The single-long form takes epoch
							// milliseconds. Both return the offset from UTC in milliseconds.
							if (fbsVV.size() == 6 && canCall(fbsVV, int.class ,int.class ,int.class, int.class, int.class, int.class)) {
								int arg0 = fbsVV.getFBSValue(0).intValue();
								int arg1 = fbsVV.getFBSValue(1).intValue();
								int arg2 = fbsVV.getFBSValue(2).intValue();
								int arg3 = fbsVV.getFBSValue(3).intValue();
								int arg4 = fbsVV.getFBSValue(4).intValue();
								int arg5 = fbsVV.getFBSValue(5).intValue();
								int res = thisf_object.getOffset(arg0, arg1, arg2, arg3, arg4, arg5);
								return FBSUtility.wrap(getJSContext(), res);
							} else if (fbsVV.size() == 1 && canCall(fbsVV, long.class)) {
								// longValue keeps the full epoch-millisecond range, which an int
								// conversion could not hold.
								long arg0 = fbsVV.getFBSValue(0).longValue();
								int res = thisf_object.getOffset(arg0);
								return FBSUtility.wrap(getJSContext(), res);
							}
						}
						break;
					}
					case 7:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							int res = thisf_object.getRawOffset();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 8:
					{
						if (fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							// A script null reaches TimeZone.getTimeZone as a Java null. For an
							// unrecognized ID the library returns the GMT zone rather than
							// failing.
							TimeZone res = TimeZone.getTimeZone(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 9:
					{
						if (thisf_object != null && fbsVV.size() == 1 && canCall(fbsVV, TimeZone.class)) {
							TimeZone arg0  = (TimeZone) fbsVV.getFBSValue(0).toJavaObject(TimeZone.class);
							boolean res = thisf_object.hasSameRules(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 10:
					{
						if (thisf_object != null && fbsVV.size() == 1 && canCall(fbsVV, Date.class)) {
							Date arg0  = (Date) fbsVV.getFBSValue(0).toJavaObject(Date.class);
							boolean res = thisf_object.inDaylightTime(arg0);
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
					case 11:
					{
						if (fbsVV.size() == 1 && canCall(fbsVV, TimeZone.class)) {
							TimeZone arg0  = (TimeZone) fbsVV.getFBSValue(0).toJavaObject(TimeZone.class);
							// setDefault changes the JVM-wide default TimeZone. A null argument is
							// passed through to TimeZone.setDefault.
							TimeZone.setDefault(arg0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 12:
					{
						if (thisf_object != null && fbsVV.size() == 1 && canCall(fbsVV, String.class)) {
							String arg0;
							if (fbsVV.getFBSValue(0) == FBSNull.nullValue) {
								arg0 = null;
							} else {
								arg0 = fbsVV.getFBSValue(0).stringValue();
							}
							// setID and setRawOffset change the wrapped TimeZone in place, so
							// every script reference to the same wrapped instance sees the change.
							thisf_object.setID(arg0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 13:
					{
						if (thisf_object != null && fbsVV.size() == 1 && canCall(fbsVV, int.class)) {
							int arg0 = fbsVV.getFBSValue(0).intValue();
							thisf_object.setRawOffset(arg0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 14:
					{
						if (thisf_object != null && fbsVV.size() == 0) {
							boolean res = thisf_object.useDaylightTime();
							return FBSUtility.wrap(getJSContext(), res);
						}
						break;
					}
				}
			} catch (Exception e) {
				if (e instanceof InterpretException) {
					throw (InterpretException) e;
				}
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "TimeZone", getFunctionString(fbsVV) }));
			}
			// The fall-through TypeError for TimeZone members, built from STRING_4 with "TimeZone"
			// and the attempted signature.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(fbsEC.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "TimeZone", getFunctionString(fbsVV) }));
		}
	}

	/**
	 * Installs the "Runtime" package, a WrapperFactory for each of the three Java classes, and the
	 * three global constructor objects on the registry object. Factory indices 0, 1 and 2 must
	 * match the cases in WrapperFactory.
	 */
	public static void register(JSContext jscontext) {
		// The static flag makes registration happen once per loaded class. Once any context has
		// registered, later calls with a different JSContext return here and leave that context's
		// registry untouched.
		if (registered) return;
		// The flag is set before the registry work, so if a step below throws, the remaining steps
		// are not retried on a later call.
		registered = true;
		try {
			Registry registry = jscontext.getRegistry();
			// The numeric arguments here and to createProperty are passed through unchanged to the
			// registry.
			registry.registerPackage("Runtime", 2097152);
			// The factory index picks which map and wrapper class serve values of this Java type,
			// so I18n uses 0, Locale 1 and TimeZone 2.
			registry.registerWrapper(I18n.class, new WrapperFactory(0));
			registry.registerWrapper(Locale.class, new WrapperFactory(1));
			registry.registerWrapper(TimeZone.class, new WrapperFactory(2));
			FBSDefaultObject gmaObj = registry.getRegistryObject();
			// Each constructor object is built with the registering context and becomes the global
			// name scripts use to reach static members, fields and, for Locale only, construction.
			gmaObj.createProperty("I18n", 2097153, new ctor_I18n(jscontext));
			gmaObj.createProperty("Locale", 2097153, new ctor_Locale(jscontext));
			gmaObj.createProperty("TimeZone", 2097153, new ctor_TimeZone(jscontext));
		} catch (Throwable e) {
		}
	}
	/**
	 * Not volatile and only ever set to true, so it guards against repeat registration but not
	 * against two threads registering at once.
	 */
	private static boolean registered = false;

	/**
	 * Bridges the registry to this class: idx selects which of the three types this factory serves
	 * for both method-map lookup and wrapping.
	 */
	private static class WrapperFactory implements IWrapperFactory {
		private WrapperFactory(int idx) { this.idx = idx; }
		/**
		 * Fixed by the private constructor. Only 0, 1 and 2 are used by register().
		 */
		private int idx;
		/**
		 * Delegates to the matching lazy getter, so a map can be built first through the registry
		 * rather than through a wrapper or constructor.
		 */
		public GeneratedWrapperObject.MethodMap getMethodMap(JSContext jsc) {
			switch (idx) {
				case 0: return getMap_I18n(jsc);
				case 1: return getMap_Locale(jsc);
				case 2: return getMap_TimeZone(jsc);
			}
			// Reached only for an idx outside 0 to 2, which register() never creates.
			throw new IllegalStateException("Internal script error");
		}
		/**
		 * Creates a new wrapper around the given Java object on each call. All wrappers of one
		 * type share the same method map.
		 */
		public GeneratedWrapperObject wrap(JSContext jsc, Object object) {
			switch (idx) {
				case 0: return new _I18n(jsc, object);
				case 1: return new _Locale(jsc, object);
				case 2: return new _TimeZone(jsc, object);
			}
			throw new IllegalStateException("Internal script error");
		}
	};
}
