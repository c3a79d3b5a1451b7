/*
 * Makes DirectoryUser Java objects callable from the script interpreter. A single shared method
 * map is built lazily and holds one fct_DirectoryUser per exposed method, each tagged with an
 * index. When a script calls one of these, call() switches on that index. It unwraps the receiver,
 * checks the argument count and types, converts the arguments, invokes the Java method and wraps
 * the result back into a script value. register() installs a wrapper factory and a script-side
 * constructor into the context's registry once, so beans can be wrapped and instantiated. The
 * index numbers must stay aligned across the map, getCallParameters and call.
 */
package com.ibm.designer.runtime.script;

import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.engine.IExecutionContext;
import com.ibm.jscript.std.ErrorObject;
import com.ibm.jscript.types.FBSNull;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSUndefined;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.jscript.types.FBSValueVector;
import com.ibm.jscript.types.GeneratedWrapperObject;
import com.ibm.jscript.types.IWrapperFactory;
import com.ibm.jscript.types.Registry;

// Wrapper class for DirectoryUser
public class WrapperDirectory {
	/**
	 * Shared by the constructor, every function object, every _DirectoryUser wrapper and the
	 * factory. It is volatile so that a thread seeing a non-null value in the unlocked check also
	 * sees the fully populated map.
	 */
	private static volatile GeneratedWrapperObject.MethodMap methodMap_DirectoryUser;
	/**
	 * Uses double-checked locking, so the map is built at most once. The jsContext of the first
	 * caller is the one used to build it, and every later call returns that same map whatever
	 * context it passes.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DirectoryUser(JSContext jsContext) {
		if(methodMap_DirectoryUser==null) {
			synchronized(WrapperDirectory.class){
				if(methodMap_DirectoryUser==null) {
					// The map is filled in a local variable and published to the field only after
					// all entries are added, so a reader outside the lock never sees a partly
					// filled map.
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(
						jsContext,
						com.ibm.designer.runtime.directory.DirectoryUser.class,
						null
					);
					// Each index here selects the matching case in getCallParameters and in call.
					// A new method needs the same unused index in all three places; 0 to 18 are
					// taken.
					methodMap.put("dump",new fct_DirectoryUser(jsContext,"dump", 0));
					methodMap.put("equals",new fct_DirectoryUser(jsContext,"equals", 1));
					methodMap.put("getAttributes",new fct_DirectoryUser(jsContext,"getAttributes", 2));
					methodMap.put("getAttributeValue",new fct_DirectoryUser(jsContext,"getAttributeValue", 3));
					methodMap.put("getAttributeValues",new fct_DirectoryUser(jsContext,"getAttributeValues", 4));
					methodMap.put("getCommonName",new fct_DirectoryUser(jsContext,"getCommonName", 5));
					methodMap.put("getDistinguishedName",new fct_DirectoryUser(jsContext,"getDistinguishedName", 6));
					methodMap.put("getFullName",new fct_DirectoryUser(jsContext,"getFullName", 7));
					methodMap.put("getGroups",new fct_DirectoryUser(jsContext,"getGroups", 8));
					methodMap.put("getMail",new fct_DirectoryUser(jsContext,"getMail", 9));
					methodMap.put("getName",new fct_DirectoryUser(jsContext,"getName", 10));
					methodMap.put("getRoles",new fct_DirectoryUser(jsContext,"getRoles", 11));
					methodMap.put("isAnonymous",new fct_DirectoryUser(jsContext,"isAnonymous", 12));
					methodMap.put("setCommonName",new fct_DirectoryUser(jsContext,"setCommonName", 13));
					methodMap.put("setDistinguishedName",new fct_DirectoryUser(jsContext,"setDistinguishedName", 14));
					methodMap.put("setFullName",new fct_DirectoryUser(jsContext,"setFullName", 15));
					methodMap.put("setMail",new fct_DirectoryUser(jsContext,"setMail", 16));
					methodMap.put("setName",new fct_DirectoryUser(jsContext,"setName", 17));
					methodMap.put("toString",new fct_DirectoryUser(jsContext,"toString", 18));
					methodMap_DirectoryUser=methodMap;
				}
			}
		}
		return methodMap_DirectoryUser;
	}

	/**
	 * The script-visible constructor object registered under the name DirectoryUser; it resolves
	 * methods through the same shared map as the wrappers.
	 */
	private static final class ctor_DirectoryUser extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_DirectoryUser(JSContext jsContext) {
			super(jsContext,"DirectoryUser");
		}
		@Override
		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_DirectoryUser(this.getJSContext());
		}
		@Override
		protected Class<?> getWrappedClass() {
			return DirectoryUser.class;
		}
	}

	/**
	 * One instance exists per exposed method name; the index given at construction decides which
	 * Java method call() invokes.
	 */
	private static final class fct_DirectoryUser extends GeneratedWrapperObject.Function {
		private fct_DirectoryUser(JSContext jsContext, String name, int index) {
			super(jsContext,name,index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_DirectoryUser(this.getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return DirectoryUser.class;
		}

		/**
		 * Returns the parameter descriptor for the method at this index, in the same order as the
		 * map entries. An index outside 0 to 18 falls back to the superclass.
		 */
		protected String[] getCallParameters() {
			switch(this.index) {
				case 0:
					return new String[]{"():V"};
				case 1:
					return new String[]{"(Object:W):Z"};
				case 2:
					return new String[]{"():Ljava.util.List;"};
				case 3:
					return new String[]{"(str:T):T"};
				case 4:
					return new String[]{"(str:T):[T"};
				case 5:
					return new String[]{"():T"};
				case 6:
					return new String[]{"():T"};
				case 7:
					return new String[]{"():T"};
				case 8:
					return new String[]{"():Ljava.util.List;"};
				case 9:
					return new String[]{"():T"};
				case 10:
					return new String[]{"():T"};
				case 11:
					return new String[]{"():Ljava.util.List;"};
				case 12:
					return new String[]{"():Z"};
				case 13:
					return new String[]{"(str:T):V"};
				case 14:
					return new String[]{"(str:T):V"};
				case 15:
					return new String[]{"(str:T):V"};
				case 16:
					return new String[]{"(str:T):V"};
				case 17:
					return new String[]{"(str:T):V"};
				case 18:
					return new String[]{"():T"};
				default:
					return super.getCallParameters();
			}
		}

		/**
		 * The receiver is unwrapped with toJavaObject(null) and cast to DirectoryUser. A branch
		 * returns only when that object is non-null and the argument count matches; for
		 * one-argument methods, canCall must also accept the expected Java type. Otherwise the
		 * branch breaks out and the TypeError at the end is thrown. For example, getName called
		 * with one argument fails the size check and ends there.
		 */
		public FBSValue call(IExecutionContext execContext, FBSValueVector params, FBSObject thisObj) throws InterpretException {
			DirectoryUser javaObj = (DirectoryUser)thisObj.toJavaObject(null);
			try {
				switch(this.index) {
					case 0: {// dump
						if(javaObj!=null	&&	(params.size()==0)) {
							javaObj.dump();
							// Void Java methods report undefined to the script.
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 1: {// equals
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.Object.class)) {
							// equals accepts any value, converted with Object.class as the target
							// type.
							java.lang.Object p0=(java.lang.Object)params.getFBSValue(0).toJavaObject(java.lang.Object.class);
							return FBSUtility.wrap(this.getJSContext(),javaObj.equals(p0));
						}
						break;
					}
					case 2: {// getAttributes
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getAttributes());
						}
						break;
					}
					case 3: {// getAttributeValue
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							// A script null becomes a Java null; any other value is passed as its
							// stringValue(). For example, getAttributeValue(null) passes null to
							// the Java method.
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							return FBSUtility.wrap(this.getJSContext(),javaObj.getAttributeValue(p0));
						}
						break;
					}
					case 4: {// getAttributeValues
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							return FBSUtility.wrap(this.getJSContext(),javaObj.getAttributeValues(p0));
						}
						break;
					}
					case 5: {// getCommonName
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getCommonName());
						}
						break;
					}
					case 6: {// getDistinguishedName
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getDistinguishedName());
						}
						break;
					}
					case 7: {// getFullName
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getFullName());
						}
						break;
					}
					case 8: {// getGroups
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getGroups());
						}
						break;
					}
					case 9: {// getMail
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getMail());
						}
						break;
					}
					case 10: {// getName
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getName());
						}
						break;
					}
					case 11: {// getRoles
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.getRoles());
						}
						break;
					}
					case 12: {// isAnonymous
						if(javaObj!=null	&&	(params.size()==0)) {
							return FBSUtility.wrap(this.getJSContext(),javaObj.isAnonymous());
						}
						break;
					}
					case 13: {// setCommonName
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							javaObj.setCommonName(p0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 14: {// setDistinguishedName
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							javaObj.setDistinguishedName(p0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 15: {// setFullName
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							javaObj.setFullName(p0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 16: {// setMail
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							javaObj.setMail(p0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 17: {// setName
						if(javaObj!=null	&&	(params.size()==1)	&&	this.canCall(params,java.lang.String.class)) {
							java.lang.String p0=(params.getFBSValue(0)==FBSNull.nullValue)?null:(java.lang.String)params.getFBSValue(0).stringValue();
							javaObj.setName(p0);
							return FBSUndefined.undefinedValue;
						}
						break;
					}
					case 18: {// toString
						if(javaObj!=null	&&	(params.size()==0)) {
							FBSValue retValue = FBSUtility.wrap(this.getJSContext(),javaObj.toString());
							return retValue;
						}
						break;
					}
				}
			}catch(Exception e) {
				// InterpretException is rethrown unchanged so script errors are not wrapped twice.
				// Any other exception becomes a TypeError naming DirectoryUser and the call
				// string, with the exception message appended after a newline.
				if (e instanceof InterpretException) throw (InterpretException) e;
				throw new InterpretException(
					e,
					ErrorObject.TypeErrorObject.create(
						execContext.getJSContext(),
						GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(),
						new Object[] {
							"DirectoryUser",
							this.getFunctionString(params)
						}
					)
				);
			}
			// Reached when no case returned: a null receiver, a wrong argument count, a failed
			// canCall check, or an index with no case.
			throw new InterpretException(
				null
				,ErrorObject.TypeErrorObject.create(
					execContext.getJSContext(),
					GeneratedWrapperObject.STRING_4,
					new Object[] {
						"DirectoryUser",
						this.getFunctionString(params)
					}
				)
			);
		}
	}

	// *************************************************************************************************************************
	// Wrapper class for instantiating beans of type DirectoryUser
	// *************************************************************************************************************************
	public static final class _DirectoryUser extends GeneratedWrapperObject {
		/**
		 * Wraps an existing bean so its methods resolve through the shared map under the type name
		 * DirectoryUser.
		 */
		public _DirectoryUser(JSContext jsContext, Object wrappedBean) {
			super(jsContext,wrappedBean,"DirectoryUser");
		}
		public MethodMap getMethodMap() {
			return getMap_DirectoryUser(this.getJSContext());
		}
		public Class<?> getWrappedClass() {
			return com.ibm.designer.runtime.directory.DirectoryUser.class;
		}
		public String getTypeAsString() { return "DirectoryUser"; }
	}
	// register( context )
	// ...to make DirectoryUser instantiable by javascript and
	// $java("com.ibm.designer.runtime.directory.DirectoryUser") and enable the usage of beans
	// of type DirectoryUser as function arguments
	public static void register( final JSContext context ) {
		// The flag is set before the try block, so even if registration throws, every later call
		// returns here without trying again.
		if ( registered ) return;
		registered = true;
		try {
			Registry registry = context.getRegistry();
			// Do this only once
			registry.registerPackage( "XSP", 7340032 );
			// Lets the registry wrap any DirectoryUser passed to script, using factory slot 0.
			registry.registerWrapper(
				com.ibm.designer.runtime.directory.DirectoryUser.class,
				new WrapperFactory( 0 )
			);

			// Make sure there's an entry in the registry for DirectoryUser so that the bean can be instantiated by the application
			registry.getRegistryObject().createProperty("DirectoryUser", 7340033, new ctor_DirectoryUser( context ));
		} catch (Throwable e) {
		}
	}

	/**
	 * Guards register() so the registry entries are added only once per class load.
	 */
	private static boolean registered = false;
	/**
	 * idx selects which map and wrapper type to produce; only 0 is handled, and any other value
	 * throws IllegalStateException.
	 */
	private static class WrapperFactory implements IWrapperFactory {
		private WrapperFactory( int idx ) { this.idx = idx; }
		private int idx;
		public GeneratedWrapperObject.MethodMap getMethodMap( JSContext context ) {
			switch ( idx ) {
			case 0: return getMap_DirectoryUser(context);
			default: throw new IllegalStateException( "Internal script error" );
			}
		}
		public GeneratedWrapperObject wrap(JSContext context, Object wrappedBean) {
			switch ( idx ) {
			case 0: return new _DirectoryUser( context, wrappedBean );
			default: throw new IllegalStateException( "Internal script error" );
			}
		}
	}
}
