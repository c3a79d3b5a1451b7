package com.ibm.designer.runtime.script;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.NamespaceContextImpl;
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

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

// Exposes DOM and namespace types to the script engine through generated wrappers.
public class WrapperDOM {

	/**
	 * Script-side wrapper for a DOMUtil instance. Its method lookups share the one static map
	 * built by getMap_DOMUtil, so every wrapper sees the same function table.
	 */
	public static final class _DOMUtil extends GeneratedWrapperObject {
		public _DOMUtil(JSContext jsContext, Object javaObject) {
			super(jsContext, javaObject, "DOMUtil");
		}
		public MethodMap getMethodMap() {
			return getMap_DOMUtil(getJSContext());
		}
		public Class<?> getWrappedClass() {
			return DOMUtil.class;
		}
	    public String getTypeAsString() {
	    	return "DOMUtil";
	    }
	}

	private static GeneratedWrapperObject.MethodMap methodMap_DOMUtil;
	private static GeneratedWrapperObject.MethodMap methodMap_Attr;

	private static GeneratedWrapperObject.MethodMap methodMap_Node;
	private static GeneratedWrapperObject.MethodMap methodMap_NodeList;
	private static GeneratedWrapperObject.MethodMap methodMap_Document;
	private static GeneratedWrapperObject.MethodMap methodMap_DocumentFragment;
	private static GeneratedWrapperObject.MethodMap methodMap_DocumentType;
	private static GeneratedWrapperObject.MethodMap methodMap_DOMImplementation;
	private static GeneratedWrapperObject.MethodMap methodMap_Element;
	private static GeneratedWrapperObject.MethodMap methodMap_Entity;
	private static GeneratedWrapperObject.MethodMap methodMap_EntityReference;
	private static GeneratedWrapperObject.MethodMap methodMap_NamedNodeMap;
	private static GeneratedWrapperObject.MethodMap methodMap_Notation;
	private static GeneratedWrapperObject.MethodMap methodMap_ProcessingInstruction;
	private static GeneratedWrapperObject.MethodMap methodMap_CharacterData;
	private static GeneratedWrapperObject.MethodMap methodMap_Text;
	private static GeneratedWrapperObject.MethodMap methodMap_Comment;
	private static GeneratedWrapperObject.MethodMap methodMap_CDATASection;
	private static GeneratedWrapperObject.MethodMap methodMap_DOMException;
	private static GeneratedWrapperObject.MethodMap methodMap_NamespaceContext;
	private static GeneratedWrapperObject.MethodMap methodMap_NamespaceContextImpl;

	/**
	 * DOMException Constructor
	 *
	 */
	private static final class ctor_DOMException extends GeneratedWrapperObject.Constructor {

		private ctor_DOMException(JSContext jsContext) {
			super(jsContext, "DOMException");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_DOMException(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return DOMException.class;
		}

		public String[] getCallParameters() {
			return new String[] {
				"(n:Sstr:T)", // (short code, String message)
			};
		}

		/**
		 * Only the exact two-argument form, short then String, is accepted. Any other count or
		 * types falls through to the "no matching constructor" TypeError at the end.
		 */
		public FBSObject construct(IExecutionContext ec, FBSValueVector args) throws InterpretException {
			DOMException value;
			try {
				if(args.size() == 2 && canCall(args, short.class, String.class)) {
					// A script null becomes a Java null message rather than the string form of
					// null. Other values are converted with stringValue.
					value = new DOMException(args.getFBSValue(0).shortValue(), (args.getFBSValue(1) == FBSNull.nullValue) ? null : args.getFBSValue(1).stringValue() );
					return (FBSObject)FBSUtility.wrap(getJSContext(), value);
				}
			} catch(Exception e) {
				// Script-level errors pass through unchanged. Any other Java exception, for
				// example one thrown by the DOMException constructor, is turned into a script
				// TypeError with the Java message appended.
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_1+"\n"+e.getMessage(), new Object[] { getConstructorString(args) } ) );
			}
			// This is reached only when no argument pattern matched. Unlike the catch above, no
			// Java cause is attached.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_2, new Object[] { getConstructorString(args) } ) );
		}

		/**
		 * Exposes the DOMException code constants by name. Any name not listed, or a failure
		 * converting the wrapped object, yields undefined rather than an error.
		 */
		public FBSValue getField(String name) {
			try {
				DOMException wrappedObject = (DOMException)toJavaObject(null);
				if(name.equals("INDEX_SIZE_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.INDEX_SIZE_ERR);
				}
				if(name.equals("DOMSTRING_SIZE_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.DOMSTRING_SIZE_ERR);
				}
				if(name.equals("HIERARCHY_REQUEST_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.HIERARCHY_REQUEST_ERR);
				}
				if(name.equals("WRONG_DOCUMENT_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.WRONG_DOCUMENT_ERR);
				}
				if(name.equals("INVALID_CHARACTER_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.INVALID_CHARACTER_ERR);
				}
				if(name.equals("NO_DATA_ALLOWED_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.NO_DATA_ALLOWED_ERR);
				}
				if(name.equals("NO_MODIFICATION_ALLOWED_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.NO_MODIFICATION_ALLOWED_ERR);
				}
				if(name.equals("NOT_FOUND_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.NOT_FOUND_ERR);
				}
				if(name.equals("NOT_SUPPORTED_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.NOT_SUPPORTED_ERR);
				}
				if(name.equals("INUSE_ATTRIBUTE_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.INUSE_ATTRIBUTE_ERR);
				}
				if(name.equals("INVALID_STATE_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.INVALID_STATE_ERR);
				}
				if(name.equals("SYNTAX_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.SYNTAX_ERR);
				}
				if(name.equals("INVALID_MODIFICATION_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.INVALID_MODIFICATION_ERR);
				}
				if(name.equals("NAMESPACE_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.NAMESPACE_ERR);
				}
				if(name.equals("INVALID_ACCESS_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.INVALID_ACCESS_ERR);
				}
				if(name.equals("VALIDATION_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.VALIDATION_ERR);
				}
				if(name.equals("TYPE_MISMATCH_ERR")) {
					return FBSUtility.wrap(getJSContext(), DOMException.TYPE_MISMATCH_ERR);
				}
			} catch(InterpretException e) {
			}
			return FBSUndefined.undefinedValue;
		}

		public void put(String name, FBSValue value) {
			try {
				DOMException wrappedObject = (DOMException)toJavaObject(null);
			} catch(InterpretException e) {
				// ignore error
			}
		}

		/**
		 * Constructor fields are read-only from script; assignments are refused before put is ever
		 * relied on.
		 */
		public boolean canPut(String name) {
			return false;
		}

	}

	/**
	 * NamespaceContextImpl Constructor
	 *
	 */
	private static final class ctor_NamespaceContextImpl extends GeneratedWrapperObject.Constructor {

		private ctor_NamespaceContextImpl(JSContext jsContext) {
			super(jsContext, "NamespaceContextImpl");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_NamespaceContextImpl(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return NamespaceContextImpl.class;
		}

		public String[] getCallParameters() {
			return new String[] {
				"()",
			};
		}

		/**
		 * Only the no-argument form is accepted. Passing any argument to NamespaceContextImpl
		 * raises the "no matching constructor" TypeError.
		 */
		public FBSObject construct(IExecutionContext ec, FBSValueVector args) throws InterpretException {
			NamespaceContextImpl value;
			try {
				if(args.size() == 0) {
					value = new NamespaceContextImpl();
					return (FBSObject)FBSUtility.wrap(getJSContext(), value);
				}
			} catch(Exception e) {
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_1+"\n"+e.getMessage(), new Object[] { getConstructorString(args) } ) );
			}
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_2, new Object[] { getConstructorString(args) } ) );
		}

		/**
		 * Returns fixed string constants rather than reading them from a Java class. An unknown
		 * name yields undefined.
		 */
		public FBSValue getField(String name) {
			try {
				NamespaceContextImpl wrappedObject = (NamespaceContextImpl)toJavaObject(null);
				if(name.equals("XML_NS_PREFIX")) {
					return FBSUtility.wrap(getJSContext(), "xml");
				}
				if(name.equals("XMLNS_ATTRIBUTE")) {
					return FBSUtility.wrap(getJSContext(), "xmlns");
				}
				if(name.equals("XML_NS_URI")) {
					return FBSUtility.wrap(getJSContext(), "http://www.w3.org/XML/1998/namespace");
				}
				if(name.equals("XMLNS_ATTRIBUTE_NS_URI")) {
					return FBSUtility.wrap(getJSContext(), "http://www.w3.org/2000/xmlns/");
				}
			} catch(InterpretException e) {
			}
			return FBSUndefined.undefinedValue;
		}

	}

	/**
	 * DOMUtil Function
	 *
	 */
	private static final class fct_DOMUtil extends GeneratedWrapperObject.Function {

		private fct_DOMUtil(JSContext jsContext, String name, int index) {
			super(jsContext, name, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_DOMUtil(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return DOMUtil.class;
		}

		/**
		 * Signature strings are listed per index and must follow the same numbering as call.
		 * Indexes with no case defer to the superclass.
		 */
		protected String[] getCallParameters() {
			switch(index) {
			case 0:
				return new String[] {
					"s():Lorg.w3c.dom.Document;",
				};
			default:
				return super.getCallParameters();
			}
		}

		/**
		 * The index fixed at construction picks the branch. Currently only index 0, the
		 * no-argument createDocument, exists; anything else ends in the "no matching function"
		 * error.
		 */
		public FBSValue call(IExecutionContext ec, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			DOMUtil wrappedObject = (DOMUtil)thisObj.toJavaObject(null);
			try {
				switch(index) {
				case 0:
					if(args.size() == 0) {
						// createDocument is static, so the wrapped this object is not needed for
						// this call.
						return FBSUtility.wrap(getJSContext(), DOMUtil.createDocument());
					}
					break;
				}
			} catch(Exception e) {
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				// Error messages name the script type, DOMUtil, and the call as written.
				// InterpretExceptions are rethrown above without this wrapping.
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(), new Object[] { "DOMUtil", getFunctionString(args) } ) );
			}
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "DOMUtil", getFunctionString(args) } ) );
		}

	}

	/**
	 * DOMUtil Constructor
	 *
	 */
	private static final class ctor_DOMUtil extends GeneratedWrapperObject.EmptyConstructor {

		private ctor_DOMUtil(JSContext jsContext) {
			super(jsContext, "DOMUtil");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_DOMUtil(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return DOMUtil.class;
		}

	}

	/**
	 * Attr Function
	 *
	 */
	private static final class fct_Attr extends GeneratedWrapperObject.Function {

		private fct_Attr(JSContext jsContext, String name, int index) {
			super(jsContext, name, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_Attr(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return Attr.class;
		}

		/**
		 * One signature string per method index. These must stay in step with the cases in call
		 * and with the indexes given in getMap_Attr.
		 */
		protected String[] getCallParameters() {
			switch(index) {
			case 0:
				return new String[] {
					"():T",
				};
			case 1:
				return new String[] {
					"():Lorg.w3c.dom.Element;",
				};
			case 2:
				return new String[] {
					"():Lorg.w3c.dom.TypeInfo;",
				};
			case 3:
				return new String[] {
					"():Z",
				};
			case 4:
				return new String[] {
					"():T",
				};
			case 5:
				return new String[] {
					"():Z",
				};
			case 6:
				return new String[] {
					"(str:T):V",
				};
			default:
				return super.getCallParameters();
			}
		}

		/**
		 * Every branch requires a non-null wrapped Attr and the exact argument count. Called on a
		 * script object that holds no Attr, any method raises the "no matching function" TypeError
		 * instead of a NullPointerException.
		 */
		public FBSValue call(IExecutionContext ec, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			Attr wrappedObject = (Attr)thisObj.toJavaObject(null);
			try {
				// Leaving the STATUS block by break means no overload matched. Control then drops
				// to the final throw after the try.
				STATUS: {
					switch(index) {
					case 0:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.getName());
						}
						break STATUS;
					case 1:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.getOwnerElement());
						}
						break STATUS;
					case 2:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.getSchemaTypeInfo());
						}
						break STATUS;
					case 3:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.getSpecified());
						}
						break STATUS;
					case 4:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.getValue());
						}
						break STATUS;
					case 5:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.isId());
						}
						break STATUS;
					case 6:
						if(wrappedObject != null && args.size() == 1 && canCall(args, String.class)) {
							// A script null clears the value with a Java null instead of setting
							// the text to the string form of null.
							wrappedObject.setValue((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue() );
							// setValue has a void return type, so scripts receive undefined.
							return FBSUndefined.undefinedValue;
						}
						break STATUS;
					}
				}
			} catch(Exception e) {
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				// The type is reported as DOMAttr, the script name registered in ctor_Attr, not
				// the Java interface name.
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(), new Object[] { "DOMAttr", getFunctionString(args) } ) );
			}
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "DOMAttr", getFunctionString(args) } ) );
		}

	}

	/**
	 * Attr Constructor
	 *
	 */
	private static final class ctor_Attr extends GeneratedWrapperObject.EmptyConstructor {

		private ctor_Attr(JSContext jsContext) {
			// DOMAttr is the name scripts use for this constructor and the name used in error
			// messages. It differs from the Java type Attr.
			super(jsContext, "DOMAttr");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_Attr(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return Attr.class;
		}

		/**
		 * Exposes the Node type and document-position constants by name on DOMAttr. Unknown names
		 * yield undefined, matching the StaticField entries declared in getMap_Attr.
		 */
		public FBSValue getField(String name) {
			try {
				Attr wrappedObject = (Attr)toJavaObject(null);
				if(name.equals("ELEMENT_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.ELEMENT_NODE);
				}
				if(name.equals("ATTRIBUTE_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.ATTRIBUTE_NODE);
				}
				if(name.equals("TEXT_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.TEXT_NODE);
				}
				if(name.equals("CDATA_SECTION_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.CDATA_SECTION_NODE);
				}
				if(name.equals("ENTITY_REFERENCE_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.ENTITY_REFERENCE_NODE);
				}
				if(name.equals("ENTITY_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.ENTITY_NODE);
				}
				if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.PROCESSING_INSTRUCTION_NODE);
				}
				if(name.equals("COMMENT_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.COMMENT_NODE);
				}
				if(name.equals("DOCUMENT_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.DOCUMENT_NODE);
				}
				if(name.equals("DOCUMENT_TYPE_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.DOCUMENT_TYPE_NODE);
				}
				if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.DOCUMENT_FRAGMENT_NODE);
				}
				if(name.equals("NOTATION_NODE")) {
					return FBSUtility.wrap(getJSContext(), Attr.NOTATION_NODE);
				}
				if(name.equals("DOCUMENT_POSITION_DISCONNECTED")) {
					return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_POSITION_DISCONNECTED);
				}
				if(name.equals("DOCUMENT_POSITION_PRECEDING")) {
					return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_POSITION_PRECEDING);
				}
				if(name.equals("DOCUMENT_POSITION_FOLLOWING")) {
					return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_POSITION_FOLLOWING);
				}
				if(name.equals("DOCUMENT_POSITION_CONTAINS")) {
					return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_POSITION_CONTAINS);
				}
				if(name.equals("DOCUMENT_POSITION_CONTAINED_BY")) {
					return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_POSITION_CONTAINED_BY);
				}
				if(name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
					return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC);
				}
			} catch(InterpretException e) {
			}
			return FBSUndefined.undefinedValue;
		}

	}

	/**
	 * Builds the DOMUtil method table once, on first use, and shares it across all contexts. The
	 * context passed by that first caller is the one stored in the map and its entries; later
	 * calls ignore their own context argument.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DOMUtil(JSContext context) {
		if(methodMap_DOMUtil == null) {
			synchronized(WrapperDOM.class) {
				if(methodMap_DOMUtil == null) {
					// The map is filled in a local variable and stored in the static field only
					// after every entry is added. Other threads on the unsynchronized fast path
					// therefore never pick up a half-filled table.
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DOMUtil.class, null);

					// The index 0 here must match case 0 in both fct_DOMUtil.getCallParameters and
					// fct_DOMUtil.call. Renumbering one place without the others would bind the
					// script name to the wrong Java call.
					methodMap.put("createDocument", new fct_DOMUtil(context, "createDocument", 0));

					methodMap_DOMUtil = methodMap;
				}
			}
		}
		return methodMap_DOMUtil;
	}

	/**
	 * Same lazy, once-only construction as getMap_DOMUtil, applied to Attr. It is guarded by the
	 * same class lock, so the two maps are never built at the same time.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_Attr(JSContext context) {
		if(methodMap_Attr == null) {
			synchronized(WrapperDOM.class) {
				if(methodMap_Attr == null) {

					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, Attr.class, null);

					// Indexes 0 to 6 select the switch branches in fct_Attr. Each name's index
					// must stay equal to its case number in getCallParameters and in call.
					methodMap.put("getName", new fct_Attr(context, "getName", 0));
					methodMap.put("getOwnerElement", new fct_Attr(context, "getOwnerElement", 1));
					methodMap.put("getSchemaTypeInfo", new fct_Attr(context, "getSchemaTypeInfo", 2));
					methodMap.put("getSpecified", new fct_Attr(context, "getSpecified", 3));
					methodMap.put("getValue", new fct_Attr(context, "getValue", 4));
					methodMap.put("isId", new fct_Attr(context, "isId", 5));
					methodMap.put("setValue", new fct_Attr(context, "setValue", 6));
					// These entries only declare the names as static fields of type short. Their
					// values come from ctor_Attr.getField, so any name added here also needs a
					// branch there, or scripts will read undefined.
					methodMap.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
					// The DOCUMENT_POSITION_* values are read from Node rather than Attr, but
					// scripts reach them through the same DOMAttr constructor.
					methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));

					methodMap_Attr = methodMap;
				}
			}
		}
		return methodMap_Attr;
	}

}
