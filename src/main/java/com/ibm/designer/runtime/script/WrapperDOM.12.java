package com.ibm.designer.runtime.script;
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

public class WrapperDOM {

	private static GeneratedWrapperObject.MethodMap methodMap_DOMException;
	private static GeneratedWrapperObject.MethodMap methodMap_NamespaceContextImpl;
	private static GeneratedWrapperObject.MethodMap methodMap_NamespaceContext;

	/**
	 * Script constructor for DOMText. It carries no instance, so it only serves the static
	 * constants through getField.
	 */
	private static final class ctor_Text extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_Text(JSContext jc) {
			super(jc, "DOMText");
		}
		@Override
		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_Text(getJSContext());
		}
		@Override
		protected Class<?> getWrappedClass() {
			return org.w3c.dom.Text.class;
		}
		@Override
		public FBSValue getField(String n) {
			try {
				// The wrapped object is fetched but never read, because these constants are
				// static. A failure to fetch it is swallowed below, so the lookup then yields
				// undefined.
				org.w3c.dom.Text jo = (org.w3c.dom.Text)toJavaObject(null);
				// Node type constants are returned as shorts, from 1 to 12, so script code sees
				// the same values the DOM Node interface defines.
				if(n.equals("ELEMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short)1);
				if(n.equals("ATTRIBUTE_NODE")) return FBSUtility.wrap(getJSContext(), (short)2);
				if(n.equals("TEXT_NODE")) return FBSUtility.wrap(getJSContext(), (short)3);
				if(n.equals("CDATA_SECTION_NODE")) return FBSUtility.wrap(getJSContext(), (short)4);
				if(n.equals("ENTITY_REFERENCE_NODE")) return FBSUtility.wrap(getJSContext(), (short)5);
				if(n.equals("ENTITY_NODE")) return FBSUtility.wrap(getJSContext(), (short)6);
				if(n.equals("PROCESSING_INSTRUCTION_NODE")) return FBSUtility.wrap(getJSContext(), (short)7);
				if(n.equals("COMMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short)8);
				if(n.equals("DOCUMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short)9);
				if(n.equals("DOCUMENT_TYPE_NODE")) return FBSUtility.wrap(getJSContext(), (short)10);
				if(n.equals("DOCUMENT_FRAGMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short)11);
				if(n.equals("NOTATION_NODE")) return FBSUtility.wrap(getJSContext(), (short)12);
				// Document position values are single-bit flags, from 0x01 up to 0x20, so script
				// code can combine them with bitwise OR and test them with AND.
				if(n.equals("DOCUMENT_POSITION_DISCONNECTED")) return FBSUtility.wrap(getJSContext(), (short)0x01);
				if(n.equals("DOCUMENT_POSITION_PRECEDING")) return FBSUtility.wrap(getJSContext(), (short)0x02);
				if(n.equals("DOCUMENT_POSITION_FOLLOWING")) return FBSUtility.wrap(getJSContext(), (short)0x04);
				if(n.equals("DOCUMENT_POSITION_CONTAINS")) return FBSUtility.wrap(getJSContext(), (short)0x08);
				if(n.equals("DOCUMENT_POSITION_CONTAINED_BY")) return FBSUtility.wrap(getJSContext(), (short)0x10);
				if(n.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) return FBSUtility.wrap(getJSContext(), (short)0x20);
			}
			catch(InterpretException e) {}
			// An unknown name gives undefined rather than an error, so script property probing
			// never throws here.
			return FBSUndefined.undefinedValue;
		}
	}
	
	/**
	 * Dispatches DOMText method calls by index. Each case checks the argument count and types
	 * before calling the wrapped Text.
	 */
	private static final class fct_Text extends GeneratedWrapperObject.Function {
		private fct_Text(JSContext oc, String n, int i) {
			super(oc, n, i);
		}
		@Override
		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_Text(getJSContext());
		}
		@Override
		protected Class<?> getWrappedClass() {
			return org.w3c.dom.Text.class;
		}
		@Override
		protected String[] getCallParameters() {
			switch(index) {
				case 0: return new String[] { "():T" };
				case 1: return new String[] { "():Z" };
				case 2: return new String[] { "(str:T):Lorg.w3c.dom.Text;" };
				case 3: return new String[] { "(n:I):Lorg.w3c.dom.Text;" };
			}
			return super.getCallParameters();
		}
		@Override
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject obj) throws InterpretException {
			// The receiver is unwrapped before the switch. A null receiver fails every jo != null
			// guard and ends in the no-match error below.
			org.w3c.dom.Text jo = (org.w3c.dom.Text)obj.toJavaObject(null);
			try {
				switch(index) {
					case 0: {
						// getWholeText() String
						if(jo != null && args.size()==0) {
							return FBSUtility.wrap(getJSContext(), jo.getWholeText());
						}
						break;
					}
					case 1: {
						// isElementContentWhitespace() boolean
						if(jo != null && args.size()==0) {
							return FBSUtility.wrap(getJSContext(), jo.isElementContentWhitespace());
						}
						break;
					}
					case 2: {
						// replaceWholeText(String str) org.w3c.dom.Text
						if(jo != null && args.size()==1 && canCall(args,String.class)) {
							String ps_str;
							// A script null is passed on as a Java null rather than converted with
							// stringValue(), which would produce text instead of null.
							if (args.getFBSValue(0)==FBSNull.nullValue) {
							    ps_str=null;
							} else {
							    ps_str=args.getFBSValue(0).stringValue();						
							}
							return FBSUtility.wrap(getJSContext(), jo.replaceWholeText(ps_str));
						}
						break;
					}
					case 3: {
						// splitText(int n) org.w3c.dom.Text
						if(jo != null && args.size()==1 && canCall(args,int.class)) {
							int pn_n = args.getFBSValue(0).intValue();
							return FBSUtility.wrap(getJSContext(), jo.splitText(pn_n));
						}
						break;
					}
				}
			}
			catch(Exception e) {
				// InterpretException is rethrown as is, so errors already raised by the script
				// layer are not wrapped twice.
				if (e instanceof InterpretException)
				    throw (InterpretException) e;
				// Any other exception from the wrapped call becomes a script TypeError that keeps
				// the cause and appends its message, tagged with the script type name and the
				// attempted call signature.
				throw new InterpretException (e, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "DOMText", getFunctionString(args) }));
			}
			// This is reached only when no overload matched the argument count and types, or when
			// the wrapped object was null.
			throw new InterpretException (null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "DOMText", getFunctionString(args) }));
		}
	}

	/**
	 * Script-side wrapper around a Java Text instance. Its members come from the shared Text
	 * method map.
	 */
	public static final class _Text extends GeneratedWrapperObject {
		public _Text(JSContext oc, Object o) {
			super(oc, o, "DOMText");
		}
		@Override
		public GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_Text(getJSContext());
		}
		@Override
		public Class<?> getWrappedClass() {
			return org.w3c.dom.Text.class;
		}
		@Override
		public String getTypeAsString() {
			return "DOMText";
		}
	}
	private static GeneratedWrapperObject.MethodMap getMap_DOMException(JSContext c) {
		// The method map is built lazily, once per class loader, and shared by every context. The
		// JSContext of the first caller is the one stored in it.
		if(WrapperDOM.methodMap_DOMException==null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building and publishing a map.
			synchronized(WrapperDOM.class) {
				if(WrapperDOM.methodMap_DOMException==null) {
					GeneratedWrapperObject.MethodMap mm = new GeneratedWrapperObject.MethodMap(c, org.w3c.dom.DOMException.class, null);
					// "code" is an instance field, while the error codes below are static fields.
					// This split decides whether a lookup reads the wrapped instance or the class.
					mm.put("code", new GeneratedWrapperObject.Field(c, "short"));
					mm.put("INDEX_SIZE_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("DOMSTRING_SIZE_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("HIERARCHY_REQUEST_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("WRONG_DOCUMENT_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("INVALID_CHARACTER_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("NO_DATA_ALLOWED_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("NO_MODIFICATION_ALLOWED_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("NOT_FOUND_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("NOT_SUPPORTED_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("INUSE_ATTRIBUTE_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("INVALID_STATE_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("SYNTAX_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("INVALID_MODIFICATION_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("NAMESPACE_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("INVALID_ACCESS_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("VALIDATION_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					mm.put("TYPE_MISMATCH_ERR", new GeneratedWrapperObject.StaticField(c, "short"));
					// The map is published only after every entry is in place, so a reader that
					// sees a non-null field sees a fully built map.
					WrapperDOM.methodMap_DOMException = mm;
				}
			}
		}
		return WrapperDOM.methodMap_DOMException;
	}
	/**
	 * Wraps a DOMException so scripts can read and write its code field and read the static error
	 * codes.
	 */
	public static final class _DOMException extends GeneratedWrapperObject {
		public _DOMException(JSContext oc, Object o) {
			super(oc, o, "DOMException");
		}
		@Override
		public GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_DOMException(getJSContext());
		}
		@Override
		public Class<?> getWrappedClass() {
			return org.w3c.dom.DOMException.class;
		}
		@Override
		public String getTypeAsString() {
			return "DOMException";
		}
		@Override
		public FBSValue getField(String n) {
			try {
				org.w3c.dom.DOMException jo = (org.w3c.dom.DOMException)toJavaObject(null);
				// The code field is read directly from the wrapped exception, since DOMException
				// exposes it as a public field rather than through a getter.
				if(n.equals("code")) return FBSUtility.wrap(getJSContext(), jo.code);
			}
			catch(InterpretException e) {}
			// Names other than "code" fall through to undefined, as does a failure to unwrap the
			// exception.
			return FBSUndefined.undefinedValue;
		}
		@Override
		public void put(String n, FBSValue v) {
			try {
				org.w3c.dom.DOMException jo = (org.w3c.dom.DOMException)toJavaObject(null);
				// The script number is narrowed to a short, so values outside the short range wrap
				// around. For example, 65537 becomes 1.
				if(n.equals("code")) jo.code = (short) v.intValue();
			}
			catch(InterpretException e) {}
		}
		@Override
		public boolean canPut(String n) {
			if("code".indexOf(n)!=-1) return true;
			return false;
		}
	}

	private static GeneratedWrapperObject.MethodMap getMap_NamespaceContextImpl(JSContext c) {
		if(WrapperDOM.methodMap_NamespaceContextImpl==null) {
			synchronized(WrapperDOM.class) {
				if(WrapperDOM.methodMap_NamespaceContextImpl==null) {
					GeneratedWrapperObject.MethodMap mm = new GeneratedWrapperObject.MethodMap(c, com.ibm.commons.xml.NamespaceContextImpl.class, null);
					// Every entry for NamespaceContextImpl uses fct_NamespaceContextImpl, and the
					// index given here selects the branch in that class's call method.
					mm.put("addNamespace", new fct_NamespaceContextImpl(c, "addNamespace", 0));
					mm.put("clear", new fct_NamespaceContextImpl(c, "clear", 1));
					mm.put("getNamespaceURI", new fct_NamespaceContextImpl(c, "getNamespaceURI", 2));
					mm.put("getPrefix", new fct_NamespaceContextImpl(c, "getPrefix", 3));
					mm.put("getPrefixes", new fct_NamespaceContextImpl(c, "getPrefixes", 4));
					mm.put("remove", new fct_NamespaceContextImpl(c, "remove", 5));
					mm.put("size", new fct_NamespaceContextImpl(c, "size", 6));
					mm.put("XML_NS_PREFIX", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					mm.put("XMLNS_ATTRIBUTE", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					mm.put("XML_NS_URI", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					mm.put("XMLNS_ATTRIBUTE_NS_URI", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					WrapperDOM.methodMap_NamespaceContextImpl = mm;
				}
			}
		}
		return WrapperDOM.methodMap_NamespaceContextImpl;
	}
	
	private static GeneratedWrapperObject.MethodMap getMap_NamespaceContext(JSContext c) {
		if(WrapperDOM.methodMap_NamespaceContext==null) {
			synchronized(WrapperDOM.class) {
				if(WrapperDOM.methodMap_NamespaceContext==null) {
					GeneratedWrapperObject.MethodMap mm = new GeneratedWrapperObject.MethodMap(c, com.ibm.commons.xml.NamespaceContext.class, null);
					// These indexes, 0 to 2, must match the switch cases in
					// fct_NamespaceContext.call and getCallParameters.
					mm.put("getNamespaceURI", new fct_NamespaceContext(c, "getNamespaceURI", 0));
					mm.put("getPrefix", new fct_NamespaceContext(c, "getPrefix", 1));
					mm.put("getPrefixes", new fct_NamespaceContext(c, "getPrefixes", 2));
					mm.put("XML_NS_PREFIX", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					mm.put("XMLNS_ATTRIBUTE", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					mm.put("XML_NS_URI", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					mm.put("XMLNS_ATTRIBUTE_NS_URI", new GeneratedWrapperObject.StaticField(c, "java.lang.String"));
					WrapperDOM.methodMap_NamespaceContext = mm;
				}
			}
		}
		return WrapperDOM.methodMap_NamespaceContext;
	}
	private static final class ctor_NamespaceContext extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_NamespaceContext(JSContext jc) {
			super(jc, "NamespaceContext");
		}
		@Override
		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_NamespaceContext(getJSContext());
		}
		@Override
		protected Class<?> getWrappedClass() {
			return com.ibm.commons.xml.NamespaceContext.class;
		}
		@Override
		public FBSValue getField(String n) {
			try {
				com.ibm.commons.xml.NamespaceContext jo = (com.ibm.commons.xml.NamespaceContext)toJavaObject(null);
				// The namespace constants are returned as literals, without reading the wrapped
				// object. They must stay equal to the values declared on the interface.
				if(n.equals("XML_NS_PREFIX")) return FBSUtility.wrap(getJSContext(), "xml");
				if(n.equals("XMLNS_ATTRIBUTE")) return FBSUtility.wrap(getJSContext(), "xmlns");
				if(n.equals("XML_NS_URI")) return FBSUtility.wrap(getJSContext(), "http://www.w3.org/XML/1998/namespace");
				if(n.equals("XMLNS_ATTRIBUTE_NS_URI")) return FBSUtility.wrap(getJSContext(), "http://www.w3.org/2000/xmlns/");
			}
			catch(InterpretException e) {}
			return FBSUndefined.undefinedValue;
		}
	}
	/**
	 * Dispatches NamespaceContext method calls. Indexes 0 to 2 map to getNamespaceURI, getPrefix
	 * and getPrefixes.
	 */
	private static final class fct_NamespaceContext extends GeneratedWrapperObject.Function {
		private fct_NamespaceContext(JSContext oc, String n, int i) {
			super(oc, n, i);
		}
		@Override
		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_NamespaceContext(getJSContext());
		}
		@Override
		protected Class<?> getWrappedClass() {
			return com.ibm.commons.xml.NamespaceContext.class;
		}
		@Override
		protected String[] getCallParameters() {
			switch(index) {
				case 0: return new String[] { "(str:T):T" };
				case 1: return new String[] { "(str:T):T" };
				// getPrefixes is listed with two signatures, one taking a string and one taking no
				// arguments. The call method tries them in that order.
				case 2: return new String[] { "(str:T):Ljava.util.Iterator;", "():Ljava.util.Iterator;" };
			}
			return super.getCallParameters();
		}
		@Override
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject obj) throws InterpretException {
			com.ibm.commons.xml.NamespaceContext jo = (com.ibm.commons.xml.NamespaceContext)obj.toJavaObject(null);
			try {
				switch(index) {
					case 0: {
						// getNamespaceURI(String str) String
						if(jo != null && args.size()==1 && canCall(args,String.class)) {
							String ps_str;
							if (args.getFBSValue(0)==FBSNull.nullValue) {
							    ps_str=null;
							} else {
							    ps_str=args.getFBSValue(0).stringValue();						
							}
							return FBSUtility.wrap(getJSContext(), jo.getNamespaceURI(ps_str));
						}
						break;
					}
					case 1: {
						// getPrefix(String str) String
						if(jo != null && args.size()==1 && canCall(args,String.class)) {
							String ps_str;
							if (args.getFBSValue(0)==FBSNull.nullValue) {
							    ps_str=null;
							} else {
							    ps_str=args.getFBSValue(0).stringValue();						
							}
							return FBSUtility.wrap(getJSContext(), jo.getPrefix(ps_str));
						}
						break;
					}
					case 2: {
						// getPrefixes(String str) java.util.Iterator
						if(jo != null && args.size()==1 && canCall(args,String.class)) {
							String ps_str;
							if (args.getFBSValue(0)==FBSNull.nullValue) {
							    ps_str=null;
							} else {
							    ps_str=args.getFBSValue(0).stringValue();						
							}
							return FBSUtility.wrap(getJSContext(), jo.getPrefixes(ps_str));
						}
						// getPrefixes() java.util.Iterator
						if(jo != null && args.size()==0) {
							return FBSUtility.wrap(getJSContext(), jo.getPrefixes());
						}
						break;
					}
				}
			}
			catch(Exception e) {
				if (e instanceof InterpretException)
				    throw (InterpretException) e;
				throw new InterpretException (e, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "NamespaceContext", getFunctionString(args) }));
			}
			throw new InterpretException (null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "NamespaceContext", getFunctionString(args) }));
		}
	}
	/**
	 * Script-side wrapper around a NamespaceContext instance. It uses the shared NamespaceContext
	 * method map.
	 */
	public static final class _NamespaceContext extends GeneratedWrapperObject {
		public _NamespaceContext(JSContext oc, Object o) {
			super(oc, o, "NamespaceContext");
		}
		@Override
		public GeneratedWrapperObject.MethodMap getMethodMap() {
			return WrapperDOM.getMap_NamespaceContext(getJSContext());
		}
		@Override
		public Class<?> getWrappedClass() {
			return com.ibm.commons.xml.NamespaceContext.class;
		}
		@Override
		public String getTypeAsString() {
			return "NamespaceContext";
		}
	}


}
