/*
 * Makes W3C DOM nodes, DOMException and the commons-xml NamespaceContext types usable from script
 * code. register runs its body on the first call only: it adds one WrapperFactory per Java type to
 * the context's Registry, then one constructor object per script name, such as DOMElement, to the
 * registry object. When a factory wraps a Java value it builds the matching _X object, and each
 * _X, ctor_X and fct_X object reads the same lazily built static MethodMap for its type. A script
 * call reaches fct_X.call, which switches on the index the map gave that function, checks the
 * argument count and types with canCall, converts the script values, calls the DOM, DOMUtil or
 * DOMAccessor method and wraps the result. Anything that fails or matches no form becomes a script
 * TypeError.
 */
package com.ibm.designer.runtime.script;
import com.ibm.commons.xml.DOMAccessor;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.NamespaceContext;
import com.ibm.commons.xml.NamespaceContextImpl;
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
import com.ibm.jscript.types.GeneratedWrapperObject.EmptyConstructor;
import com.ibm.jscript.types.GeneratedWrapperObject.Function;
import com.ibm.jscript.types.GeneratedWrapperObject.MethodMap;
import com.ibm.jscript.types.GeneratedWrapperObject.StaticField;
import com.ibm.jscript.types.GeneratedWrapperObject;
import com.ibm.jscript.types.IWrapperFactory;
import com.ibm.jscript.types.Registry;
import java.util.Date;
import java.util.Iterator;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

// Exposes DOM and namespace types to the script engine through generated wrappers.
public class WrapperDOM {

	/**
	 * Script wrapper for a DOMUtil value. It passes the name DOMUtil to the superclass and returns
	 * it from getTypeAsString, and register uses the same string for the DOMUtil constructor
	 * property. Members are resolved through getMap_DOMUtil, whose one function entry is
	 * createDocument, so the wrapper and the constructor share one member table.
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

	/**
	 * Holds one lazily built member table per wrapped type, shared by every wrapper, constructor
	 * and function object of that type and by all contexts. The fields are volatile because each
	 * getMap_ method reads them outside the lock. A thread that sees a non-null reference
	 * therefore also sees every entry that was put into the map before it was stored. A field
	 * stays null until its getter runs for the first time.
	 */
	private static volatile GeneratedWrapperObject.MethodMap methodMap_DOMUtil;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Attr;

	private static volatile GeneratedWrapperObject.MethodMap methodMap_Node;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_NodeList;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Document;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_DocumentFragment;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_DocumentType;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_DOMImplementation;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Element;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Entity;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_EntityReference;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_NamedNodeMap;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Notation;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_ProcessingInstruction;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_CharacterData;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Text;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_Comment;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_CDATASection;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_DOMException;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_NamespaceContext;
	private static volatile GeneratedWrapperObject.MethodMap methodMap_NamespaceContextImpl;

	/**
	 * DOMException Constructor
	 *
	 */
	private static final class ctor_DOMException extends GeneratedWrapperObject.Constructor {

		/**
		 * Constructor object published to scripts as DOMException, the same name its instances
		 * report, so scripts can create a DOMException with new and read the error-code constants
		 * from the constructor itself. Its members come from getMap_DOMException, the same table
		 * the _DOMException wrappers use.
		 */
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
		 * Builds a Java DOMException only when exactly two arguments arrive and canCall accepts
		 * them as short and String. For example, new DOMException(8, "gone") gives code 8 and
		 * message gone, and a script null message becomes a Java null. The result goes through
		 * FBSUtility.wrap and is cast to FBSObject. Any other argument list skips the try body's
		 * return and ends at the STRING_2 TypeError.
		 */
		public FBSObject construct(IExecutionContext ec, FBSValueVector args) throws InterpretException {
			DOMException value;
			try {
				if(args.size() == 2 && canCall(args, short.class, String.class)) {
					// shortValue narrows the script number to the Java short code. Only the script
					// null value is turned into a null message; every other value is converted
					// with stringValue.
					value = new DOMException(args.getFBSValue(0).shortValue(), (args.getFBSValue(1) == FBSNull.nullValue) ? null : args.getFBSValue(1).stringValue() );
					return (FBSObject)FBSUtility.wrap(getJSContext(), value);
				}
			} catch(Exception e) {
				// An InterpretException raised while converting arguments passes through unchanged
				// so that its script error survives. Any other exception is wrapped in a TypeError
				// whose text is STRING_1, a newline and the Java message, with the rendered
				// constructor call as its parameter.
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				throw new InterpretException(e, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_1+"\n"+e.getMessage(), new Object[] { getConstructorString(args) } ) );
			}
			// Reached when the arity or type test fails. The STRING_2 TypeError tells the caller
			// that no constructor form fits its arguments, which is a different report from the
			// STRING_1 error of a construction that was tried and failed.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(ec.getJSContext(), GeneratedWrapperObject.STRING_2, new Object[] { getConstructorString(args) } ) );
		}

		/**
		 * Resolves the DOMException error-code names a script reads from the constructor, such as
		 * DOMException.NOT_FOUND_ERR. It compares the name with each constant in turn and wraps
		 * the Java static short. The toJavaObject call runs first, inside the try, so an
		 * InterpretException from it makes every name, known or not, answer undefined. A name that
		 * is not listed also falls through to undefined.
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
		 * Reports that no field of the constructor object is writable, which keeps the error-code
		 * constants that getField serves read-only from script code.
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

		/**
		 * Constructor object for NamespaceContextImpl. Unlike the EmptyConstructor subclasses in
		 * this class, it overrides construct and produces a real Java instance, which scripts can
		 * fill and then pass as the selectionNS argument of the XPath-style getters on DOMDocument
		 * and DOMElement.
		 */
		private ctor_NamespaceContextImpl(JSContext jsContext) {
			super(jsContext, "NamespaceContextImpl");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_NamespaceContextImpl(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return NamespaceContextImpl.class;
		}

		/**
		 * The array holds one form with no arguments. Passing any argument makes construct fall
		 * through to the STRING_2 TypeError.
		 */
		public String[] getCallParameters() {
			return new String[] {
				"()",
			};
		}

		/**
		 * Creates an empty NamespaceContextImpl when called with zero arguments and wraps it for
		 * the script. The new context has no mappings until addNamespace is called on it through
		 * fct_NamespaceContextImpl.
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
		 * Serves the four string constants as literal values: the xml prefix, the xmlns attribute
		 * name, and the two standard namespace URIs bound to them. The names match the
		 * java.lang.String static fields declared in getMap_NamespaceContextImpl. Any other name,
		 * or an InterpretException from toJavaObject, gives undefined.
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

		/**
		 * Function object for DOMUtil members. The index passed here selects the branch in both
		 * getCallParameters and call, so it has to equal the number getMap_DOMUtil assigns;
		 * createDocument is 0.
		 */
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
		 * The single form takes nothing and returns a Document, which is the signature of
		 * createDocument. Any other index falls back to the superclass list.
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
		 * createDocument is a static DOMUtil method, so the receiver is only converted with
		 * toJavaObject and its value does not affect the result. With zero arguments the new
		 * Document is wrapped and returned. With any argument the switch breaks out to the
		 * STRING_4 TypeError that names DOMUtil and shows the rendered call.
		 */
		public FBSValue call(IExecutionContext ec, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			DOMUtil wrappedObject = (DOMUtil)thisObj.toJavaObject(null);
			try {
				switch(index) {
				case 0:
					if(args.size() == 0) {
						return FBSUtility.wrap(getJSContext(), DOMUtil.createDocument());
					}
					break;
				}
			} catch(Exception e) {
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				// An exception thrown by DOMUtil itself becomes a TypeError whose text is
				// STRING_3, a newline and the Java message. The type name DOMUtil and the call
				// string are its two parameters.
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

		/**
		 * Constructor object behind the DOMUtil script property. It extends EmptyConstructor and
		 * overrides neither construct nor getField; it only ties the script name to getMap_DOMUtil
		 * and the DOMUtil class.
		 */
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

		/**
		 * Function object for each DOMAttr member. Indexes 0 to 6 follow the order of getMap_Attr
		 * from getName to setValue, and the same index drives both the signature list and the
		 * dispatch in call.
		 */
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
		 * Indexes 0 to 5 take no arguments and return data of the attribute: T for the name and
		 * value, Z for the specified and isId flags, and DOM types for the owner element and
		 * schema type info. Index 6, setValue, is the one form with a parameter.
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
		 * Converts the receiver to an Attr and runs the branch for this function's index inside
		 * the labelled STATUS block. A branch that returns ends the call, while break STATUS jumps
		 * past the switch to the TypeError. Every branch requires a non-null receiver and an exact
		 * argument count, so getName(1), or any call on a wrapper whose value is null, ends in the
		 * STRING_4 error naming DOMAttr.
		 */
		public FBSValue call(IExecutionContext ec, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			Attr wrappedObject = (Attr)thisObj.toJavaObject(null);
			try {
				STATUS: {
					switch(index) {
					case 0:
						if(wrappedObject != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), wrappedObject.getName());
						}
						break STATUS;
					case 1:
						if(wrappedObject != null && args.size() == 0) {
							// getOwnerElement gives null for an attribute that is not attached to
							// an element, for example one just made with
							// DOMDocument.createAttribute, and that null is handed to
							// FBSUtility.wrap as is.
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
							// getSpecified and isId return Java booleans that are wrapped as
							// script booleans. In the DOM, getSpecified is false for an attribute
							// that exists only through a schema or DTD default.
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
						// setValue turns a script null into a Java null and converts any other
						// value with stringValue. It then returns undefined because the DOM setter
						// has no result, for example attr.setValue("x") followed by
						// attr.getValue() gives "x".
						if(wrappedObject != null && args.size() == 1 && canCall(args, String.class)) {
							wrappedObject.setValue((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue() );
							return FBSUndefined.undefinedValue;
						}
						break STATUS;
					}
				}
			} catch(Exception e) {
				if(e instanceof InterpretException) {
					throw (InterpretException)e;
				}
				// DOM failures, such as a DOMException when setting the value of a read-only
				// attribute, are reported as a TypeError whose text is STRING_3, a newline and the
				// Java message, naming DOMAttr.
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

		/**
		 * Constructor object published as DOMAttr. It extends EmptyConstructor and adds no
		 * construct of its own; what it adds is getField, which lets scripts read node-type and
		 * document-position constants from DOMAttr.
		 */
		private ctor_Attr(JSContext jsContext) {
			super(jsContext, "DOMAttr");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() {
			return getMap_Attr(getJSContext());
		}

		protected Class<?> getWrappedClass() {
			return Attr.class;
		}

		/**
		 * Answers the twelve node-type names through Attr, which inherits them from Node, and the
		 * six document-position names directly through Node. For example, DOMAttr.ELEMENT_NODE is
		 * 1 and DOMAttr.DOCUMENT_POSITION_FOLLOWING is 4. Unknown names, and any
		 * InterpretException from toJavaObject, give undefined.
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
	 * Double-checked lazy build. The unlocked null test keeps later calls free of locking, and the
	 * second test inside the class lock stops two threads that both saw null from each building a
	 * map. The map is filled in a local variable and stored last, so no thread can read a
	 * half-filled table. The context given on the very first call is the one the entries are built
	 * with; once the map exists, later callers' contexts are not used.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DOMUtil(JSContext context) {
		if(methodMap_DOMUtil == null) {
			synchronized(WrapperDOM.class) {
				if(methodMap_DOMUtil == null) {
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DOMUtil.class, null);

					// The index 0 given here is the value fct_DOMUtil switches on. Renumbering it
					// without changing the cases there would send createDocument to the
					// fall-through TypeError.
					methodMap.put("createDocument", new fct_DOMUtil(context, "createDocument", 0));

					methodMap_DOMUtil = methodMap;
				}
			}
		}
		return methodMap_DOMUtil;
	}

	/**
	 * Same lazy pattern as getMap_DOMUtil. The functions are entered at indexes 0 to 6 in
	 * alphabetical order, and each index must agree with the case of the same number in fct_Attr.
	 * Swapping two numbers here would make, for example, getName run the getValue branch.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_Attr(JSContext context) {
		if(methodMap_Attr == null) {
			synchronized(WrapperDOM.class) {
				if(methodMap_Attr == null) {

					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, Attr.class, null);

					methodMap.put("getName", new fct_Attr(context, "getName", 0));
					methodMap.put("getOwnerElement", new fct_Attr(context, "getOwnerElement", 1));
					methodMap.put("getSchemaTypeInfo", new fct_Attr(context, "getSchemaTypeInfo", 2));
					methodMap.put("getSpecified", new fct_Attr(context, "getSpecified", 3));
					methodMap.put("getValue", new fct_Attr(context, "getValue", 4));
					methodMap.put("isId", new fct_Attr(context, "isId", 5));
					methodMap.put("setValue", new fct_Attr(context, "setValue", 6));
					// Declares the eighteen inherited Node constants, twelve node types and six
					// document-position flags, each typed short. The names match exactly the names
					// that ctor_Attr.getField answers.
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

  /**
   * Wrapper for Attr instances. Its type name DOMAttr matches the constructor property, the string
   * that type-checking messages use, and the type name in fct_Attr's error text. It reads its
   * members from the same getMap_Attr table.
   */
  public static final class _Attr
    extends GeneratedWrapperObject
  {
    public _Attr(JSContext context, Object javaObject)
    {
      super(context, javaObject, "DOMAttr");
    }

    public GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_Attr(getJSContext());
    }

    public Class<?> getWrappedClass() {
      return Attr.class;
    }

    public String getTypeAsString() {
      return "DOMAttr";
    }
  }

  /**
   * Member table for CDATASection. It receives the eighteen Node constants and no function
   * entries; the getMap_ getter and the constructor below exist so that the registered type has a
   * table and constant lookup like the other node types.
   */
  private static GeneratedWrapperObject.MethodMap getMap_CDATASection(JSContext context)
  {
    if (methodMap_CDATASection == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_CDATASection == null) {
          GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, CDATASection.class, null);
          methodMap.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          // CDATA_SECTION_NODE is declared here as well. A script can compare the getNodeType
          // result of a CDATA node with DOMCDATASection.CDATA_SECTION_NODE, which
          // ctor_CDATASection.getField resolves to 4.
          methodMap.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap_CDATASection = methodMap;
        }
      }
    }
    return methodMap_CDATASection;
  }

  private static final class ctor_CDATASection extends GeneratedWrapperObject.EmptyConstructor
  {
    /**
     * Constructor object for DOMCDATASection. It extends EmptyConstructor without adding
     * construct, so its script-visible role is the constant lookup in getField.
     */
    private ctor_CDATASection(JSContext context)
    {
      super(context, "DOMCDATASection");
    }

    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_CDATASection(getJSContext());
    }

    protected Class<?> getWrappedClass() {
      return CDATASection.class;
    }

    /**
     * Returns literal short values instead of reading the fields of Node. They equal the DOM Node
     * constants, for example COMMENT_NODE 8 and DOCUMENT_FRAGMENT_NODE 11. The position flags are
     * distinct powers of two from 1 to 32, so a compareDocumentPosition result can be tested bit
     * by bit: 20 holds CONTAINED_BY 16 plus FOLLOWING 4.
     */
    public FBSValue getField(String name) {
      try {
        CDATASection javaObject = (CDATASection)toJavaObject(null);
        if (name.equals("ELEMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)1);
        if (name.equals("ATTRIBUTE_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)2);
        if (name.equals("TEXT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)3);
        if (name.equals("CDATA_SECTION_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)4);
        if (name.equals("ENTITY_REFERENCE_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)5);
        if (name.equals("ENTITY_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)6);
        if (name.equals("PROCESSING_INSTRUCTION_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)7);
        if (name.equals("COMMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)8);
        if (name.equals("DOCUMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)9);
        if (name.equals("DOCUMENT_TYPE_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)10);
        if (name.equals("DOCUMENT_FRAGMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)11);
        if (name.equals("NOTATION_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)12);
        if (name.equals("DOCUMENT_POSITION_DISCONNECTED"))
          return FBSUtility.wrap(getJSContext(), (short)1);
        if (name.equals("DOCUMENT_POSITION_PRECEDING"))
          return FBSUtility.wrap(getJSContext(), (short)2);
        if (name.equals("DOCUMENT_POSITION_FOLLOWING"))
          return FBSUtility.wrap(getJSContext(), (short)4);
        if (name.equals("DOCUMENT_POSITION_CONTAINS"))
          return FBSUtility.wrap(getJSContext(), (short)8);
        if (name.equals("DOCUMENT_POSITION_CONTAINED_BY"))
          return FBSUtility.wrap(getJSContext(), (short)16);
        if (name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
          return FBSUtility.wrap(getJSContext(), (short)32);
        }
      }
      catch (InterpretException localInterpretException) {}

      return FBSUndefined.undefinedValue;
    }
  }

  /**
   * Wrapper for CDATASection values. Its type name and member table are the ones the
   * DOMCDATASection constructor uses, so an instance and its constructor resolve the same constant
   * names.
   */
  public static final class _CDATASection extends GeneratedWrapperObject
  {
    public _CDATASection(JSContext context, Object javaObject)
    {
      super(context, javaObject, "DOMCDATASection");
    }

    public GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_CDATASection(getJSContext());
    }

    public Class<?> getWrappedClass() {
      return CDATASection.class;
    }

    public String getTypeAsString() {
      return "DOMCDATASection";
    }
  }

  /**
   * Registers the eight CharacterData functions at indexes 0 to 7, from appendData to
   * substringData, plus the eighteen Node constants. The indexes are shared with
   * fct_CharacterData.getCallParameters and call, so a new method needs a new number here and
   * matching cases in both.
   */
  private static GeneratedWrapperObject.MethodMap getMap_CharacterData(JSContext context)
  {
    if (methodMap_CharacterData == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_CharacterData == null) {
          GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, CharacterData.class, null);
          methodMap.put("appendData", new fct_CharacterData(context, "appendData", 0));
          methodMap.put("deleteData", new fct_CharacterData(context, "deleteData", 1));
          methodMap.put("getData", new fct_CharacterData(context, "getData", 2));
          methodMap.put("getLength", new fct_CharacterData(context, "getLength", 3));
          methodMap.put("insertData", new fct_CharacterData(context, "insertData", 4));
          methodMap.put("replaceData", new fct_CharacterData(context, "replaceData", 5));
          methodMap.put("setData", new fct_CharacterData(context, "setData", 6));
          methodMap.put("substringData", new fct_CharacterData(context, "substringData", 7));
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
          methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap_CharacterData = methodMap;
        }
      }
    }
    return methodMap_CharacterData;
  }

  private static final class ctor_CharacterData extends GeneratedWrapperObject.EmptyConstructor
  {
    /**
     * Constructor object for DOMCharacterData. It adds no construct; getField serves the Node
     * constants.
     */
    private ctor_CharacterData(JSContext context)
    {
      super(context, "DOMCharacterData");
    }

    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_CharacterData(getJSContext());
    }

    protected Class<?> getWrappedClass() {
      return CharacterData.class;
    }

    /**
     * Same constant lookup as the other node constructors, using literal shorts. Names are
     * compared with equals, so the test is case sensitive: element_node gives undefined,
     * ELEMENT_NODE gives 1.
     */
    public FBSValue getField(String name) {
      try {
        CharacterData javaObject = (CharacterData)toJavaObject(null);
        if (name.equals("ELEMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)1);
        if (name.equals("ATTRIBUTE_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)2);
        if (name.equals("TEXT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)3);
        if (name.equals("CDATA_SECTION_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)4);
        if (name.equals("ENTITY_REFERENCE_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)5);
        if (name.equals("ENTITY_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)6);
        if (name.equals("PROCESSING_INSTRUCTION_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)7);
        if (name.equals("COMMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)8);
        if (name.equals("DOCUMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)9);
        if (name.equals("DOCUMENT_TYPE_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)10);
        if (name.equals("DOCUMENT_FRAGMENT_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)11);
        if (name.equals("NOTATION_NODE"))
          return FBSUtility.wrap(getJSContext(), (short)12);
        if (name.equals("DOCUMENT_POSITION_DISCONNECTED"))
          return FBSUtility.wrap(getJSContext(), (short)1);
        if (name.equals("DOCUMENT_POSITION_PRECEDING"))
          return FBSUtility.wrap(getJSContext(), (short)2);
        if (name.equals("DOCUMENT_POSITION_FOLLOWING"))
          return FBSUtility.wrap(getJSContext(), (short)4);
        if (name.equals("DOCUMENT_POSITION_CONTAINS"))
          return FBSUtility.wrap(getJSContext(), (short)8);
        if (name.equals("DOCUMENT_POSITION_CONTAINED_BY"))
          return FBSUtility.wrap(getJSContext(), (short)16);
        if (name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
          return FBSUtility.wrap(getJSContext(), (short)32);
        }
      }
      catch (InterpretException localInterpretException) {}

      return FBSUndefined.undefinedValue;
    }
  }

  private static final class fct_CharacterData extends GeneratedWrapperObject.Function
  {
    /**
     * Function object for DOMCharacterData members. It is built with the index that
     * getMap_CharacterData assigns, and both of its switches read that same index.
     */
    private fct_CharacterData(JSContext context, String functionName, int functionIndex)
    {
      super(context, functionName, functionIndex);
    }

    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_CharacterData(getJSContext());
    }

    protected Class<?> getWrappedClass() {
      return CharacterData.class;
    }

    /**
     * The signatures follow the DOM CharacterData methods. Offsets and counts are ints, for
     * example (n:In:I) for deleteData and substringData; insertData takes the offset before the
     * text, and replaceData takes offset, count and then the text.
     */
    protected String[] getCallParameters() {
      switch (this.index) {
      case 0:
        return new String[] { "(str:T):V" };
      case 1:
        return new String[] { "(n:In:I):V" };
      case 2:
        return new String[] { "():T" };
      case 3:
        return new String[] { "():I" };
      case 4:
        return new String[] { "(n:Istr:T):V" };
      case 5:
        return new String[] { "(n:In:Istr:T):V" };
      case 6:
        return new String[] { "(str:T):V" };
      case 7:
        return new String[] { "(n:In:I):T" };
      }
      return super.getCallParameters();
    }

    /**
     * Dispatches on the index with the guard used throughout: a non-null receiver, the exact
     * argument count and a canCall type check. Setters return undefined and getters wrap the Java
     * value. Offsets are read with intValue, so the DOM receives a Java int. An offset past the
     * data length raises a DOMException, which becomes the STRING_3 TypeError.
     */
    public FBSValue call(IExecutionContext executionContext, FBSValueVector args, FBSObject target)
      throws InterpretException
    {
      CharacterData javaObject = (CharacterData)target.toJavaObject(null);
      try {
        switch (this.index) {
        case 0:
          if ((javaObject != null) && (args.size() == 1) && (canCall(args, new Class[] { String.class }))) {
            // appendData adds the text at the end: on data ab, appendData("cd") leaves abcd. A
            // script null reaches the DOM as a Java null.
            javaObject.appendData(args.getFBSValue(0) == FBSNull.nullValue ? null : args.getFBSValue(0).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 1:
          if ((javaObject != null) && (args.size() == 2) && (canCall(args, new Class[] { Integer.TYPE, Integer.TYPE })))
          {
            // deleteData takes offset and count: on Hello World, deleteData(5, 6) leaves Hello. In
            // the DOM a count that runs past the end deletes up to the end.
            javaObject.deleteData(args.getFBSValue(0).intValue(), args.getFBSValue(1).intValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 2:
          if ((javaObject != null) && (args.size() == 0)) {
            // getData returns the whole character data as a script string. getLength, the next
            // case, returns its length as an int, 11 for Hello World.
            return FBSUtility.wrap(getJSContext(), javaObject.getData());
          }
          break;
        case 3:
          if ((javaObject != null) && (args.size() == 0)) {
            return FBSUtility.wrap(getJSContext(), javaObject.getLength());
          }
          break;
        case 4:
          if ((javaObject != null) && (args.size() == 2) && (canCall(args, new Class[] { Integer.TYPE, String.class }))) {
            // insertData takes the offset and then the text: on Hello, insertData(5, "!") gives
            // Hello!, since offset 5 equals the length and so appends.
            javaObject.insertData(args.getFBSValue(0).intValue(), args.getFBSValue(1) == FBSNull.nullValue ? null : args.getFBSValue(1).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 5:
          if ((javaObject != null) && (args.size() == 3) && (canCall(args, new Class[] { Integer.TYPE, Integer.TYPE, String.class })))
          {
            // replaceData takes offset, count and new text: on Hello World, replaceData(0, 5,
            // "Howdy") gives Howdy World. The text argument follows the same null mapping as the
            // other string parameters.
            javaObject.replaceData(args.getFBSValue(0).intValue(), args.getFBSValue(1).intValue(), args.getFBSValue(2) == FBSNull.nullValue ? null : args.getFBSValue(2).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 6:
          if ((javaObject != null) && (args.size() == 1) && (canCall(args, new Class[] { String.class }))) {
            // setData replaces the whole character data. The call returns undefined, so a script
            // reads the new text back with getData.
            javaObject.setData(args.getFBSValue(0) == FBSNull.nullValue ? null : args.getFBSValue(0).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 7:
          if ((javaObject != null) && (args.size() == 2) && (canCall(args, new Class[] { Integer.TYPE, Integer.TYPE }))) {
            // The two ints are read into locals before the call. On Hello World, substringData(6,
            // 5) returns World, which is wrapped as a script string.
            int offset = args.getFBSValue(0).intValue();
            int count = args.getFBSValue(1).intValue();
            FBSValue result = FBSUtility.wrap(getJSContext(), javaObject.substringData(offset, count));

            return result;
          }
          break;
        default:
          break;
        }
      } catch (Exception e) {
        if ((e instanceof InterpretException)) {
          throw ((InterpretException)e);
        }
        // Java failures, such as an index error from a bad offset, become a TypeError of STRING_3,
        // a newline and the message, tagged DOMCharacterData with the rendered call.
        throw new InterpretException(e, ErrorObject.TypeErrorObject.create(executionContext.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "DOMCharacterData", getFunctionString(args) }));
      }

      throw new InterpretException(null, ErrorObject.TypeErrorObject.create(executionContext.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "DOMCharacterData", getFunctionString(args) }));
    }
  }

  /**
   * Wrapper for CharacterData values, tied to the DOMCharacterData name and to
   * getMap_CharacterData, so appendData and the other seven functions resolve on an instance.
   */
  public static final class _CharacterData
    extends GeneratedWrapperObject
  {
    public _CharacterData(JSContext context, Object javaObject)
    {
      super(context, javaObject, "DOMCharacterData");
    }

    public GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_CharacterData(getJSContext());
    }

    public Class<?> getWrappedClass() {
      return CharacterData.class;
    }

    public String getTypeAsString() {
      return "DOMCharacterData";
    }
  }

  /**
   * Member table for Comment. Comment declares no methods of its own beyond CharacterData, and
   * this table receives the eighteen Node constants and no function entries.
   */
  private static GeneratedWrapperObject.MethodMap getMap_Comment(JSContext context)
  {
    if (methodMap_Comment == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_Comment == null) {
          GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, Comment.class, null);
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
          methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap_Comment = methodMap;
        }
      }
    }
    return methodMap_Comment;
  }
    /**
     * Wrapper for Comment values. It reuses getMap_Comment, so instances and the DOMComment
     * constructor see the same constant names.
     */
    public static final class _Comment extends GeneratedWrapperObject {
        public _Comment(JSContext context, Object wrappedObject) {
            super(context, wrappedObject, "DOMComment");
        }
        public MethodMap getMethodMap() {
            return getMap_Comment(getJSContext());
        }
        public Class<?> getWrappedClass() {
            return Comment.class;
        }
        public String getTypeAsString() {
            return "DOMComment";
        }
    }
    private static final class ctor_Comment extends EmptyConstructor {
        /**
         * Constructor object for DOMComment. It adds no construct; it provides the constant
         * lookup.
         */
        private ctor_Comment(JSContext context) {
            super(context, "DOMComment");
        }
        protected MethodMap getMethodMap() {
            return getMap_Comment(getJSContext());
        }
        protected Class<?> getWrappedClass() {
            return Comment.class;
        }
        /**
         * Unlike the literal-number lookups in several other constructors, this one reads the
         * values from the Node interface fields. It therefore yields exactly what the DOM API
         * defines, for example 8 for COMMENT_NODE.
         */
        public FBSValue getField(String name) {
            try {
                Comment wrapped = (Comment) toJavaObject(null);
                if(name.equals("ELEMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ELEMENT_NODE);
                }
                if(name.equals("ATTRIBUTE_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ATTRIBUTE_NODE);
                }
                if(name.equals("TEXT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.TEXT_NODE);
                }
                if(name.equals("CDATA_SECTION_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.CDATA_SECTION_NODE);
                }
                if(name.equals("ENTITY_REFERENCE_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ENTITY_REFERENCE_NODE);
                }
                if(name.equals("ENTITY_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ENTITY_NODE);
                }
                if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.PROCESSING_INSTRUCTION_NODE);
                }
                if(name.equals("COMMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.COMMENT_NODE);
                }
                if(name.equals("DOCUMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_NODE);
                }
                if(name.equals("DOCUMENT_TYPE_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_TYPE_NODE);
                }
                if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_FRAGMENT_NODE);
                }
                if(name.equals("NOTATION_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.NOTATION_NODE);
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
            } catch(InterpretException ex) {}
            return FBSUndefined.undefinedValue;
        }
    }
    /**
     * Largest member table: fifty-six functions at indexes 0 to 55 plus the Node constants. Plain
     * DOM methods such as adoptNode and createElement sit next to XPath-style helpers such as
     * getStringValue, setIntValue, nodes, value and values, and XML text helpers such as
     * getXMLString and setXMLString, which fct_Document forwards to DOMAccessor or DOMUtil. The
     * list is alphabetical, and each number must match the case of the same number in
     * fct_Document.
     */
    private static MethodMap getMap_Document(JSContext context) {
        if(methodMap_Document==null) {
            synchronized(WrapperDOM.class) {
                if(methodMap_Document==null) {
                    MethodMap map = new MethodMap(context, Document.class, null);
                    map.put("adoptNode", new fct_Document(context, "adoptNode", 0));
                    map.put("createAttribute", new fct_Document(context, "createAttribute", 1));
                    map.put("createAttributeNS", new fct_Document(context, "createAttributeNS", 2));
                    map.put("createCDATASection", new fct_Document(context, "createCDATASection", 3));
                    map.put("createComment", new fct_Document(context, "createComment", 4));
                    map.put("createDocumentFragment", new fct_Document(context, "createDocumentFragment", 5));
                    map.put("createElement", new fct_Document(context, "createElement", 6));
                    map.put("createElementNS", new fct_Document(context, "createElementNS", 7));
                    map.put("createEntityReference", new fct_Document(context, "createEntityReference", 8));
                    map.put("createProcessingInstruction", new fct_Document(context, "createProcessingInstruction", 9));
                    map.put("createTextNode", new fct_Document(context, "createTextNode", 10));
                    map.put("getBooleanValue", new fct_Document(context, "getBooleanValue", 11));
                    map.put("getBooleanValues", new fct_Document(context, "getBooleanValues", 12));
                    map.put("getDateValue", new fct_Document(context, "getDateValue", 13));
                    map.put("getDateValues", new fct_Document(context, "getDateValues", 14));
                    map.put("getDoctype", new fct_Document(context, "getDoctype", 15));
                    map.put("getDocumentElement", new fct_Document(context, "getDocumentElement", 16));
                    map.put("getDocumentURI", new fct_Document(context, "getDocumentURI", 17));
                    map.put("getDomConfig", new fct_Document(context, "getDomConfig", 18));
                    map.put("getDoubleValue", new fct_Document(context, "getDoubleValue", 19));
                    map.put("getDoubleValues", new fct_Document(context, "getDoubleValues", 20));
                    map.put("getElementById", new fct_Document(context, "getElementById", 21));
                    map.put("getElementsByTagName", new fct_Document(context, "getElementsByTagName", 22));
                    map.put("getElementsByTagNameNS", new fct_Document(context, "getElementsByTagNameNS", 23));
                    map.put("getImplementation", new fct_Document(context, "getImplementation", 24));
                    map.put("getInputEncoding", new fct_Document(context, "getInputEncoding", 25));
                    map.put("getIntValue", new fct_Document(context, "getIntValue", 26));
                    map.put("getIntValues", new fct_Document(context, "getIntValues", 27));
                    // getSelectionNamespaces at 28 and setSelectionNamespaces at 47 form a read
                    // and write pair through DOMUtil. Both take the document itself as their first
                    // Java argument.
                    map.put("getSelectionNamespaces", new fct_Document(context, "getSelectionNamespaces", 28));
                    map.put("getStrictErrorChecking", new fct_Document(context, "getStrictErrorChecking", 29));
                    map.put("getStringValue", new fct_Document(context, "getStringValue", 30));
                    map.put("getStringValues", new fct_Document(context, "getStringValues", 31));
                    map.put("getXmlEncoding", new fct_Document(context, "getXmlEncoding", 32));
                    map.put("getXmlStandalone", new fct_Document(context, "getXmlStandalone", 33));
                    map.put("getXMLString", new fct_Document(context, "getXMLString", 34));
                    map.put("getXmlVersion", new fct_Document(context, "getXmlVersion", 35));
                    map.put("importNode", new fct_Document(context, "importNode", 36));
                    map.put("nodes", new fct_Document(context, "nodes", 37));
                    map.put("normalizeDocument", new fct_Document(context, "normalizeDocument", 38));
                    map.put("popXPathContext", new fct_Document(context, "popXPathContext", 39));
                    map.put("pushXPathContext", new fct_Document(context, "pushXPathContext", 40));
                    map.put("renameNode", new fct_Document(context, "renameNode", 41));
                    map.put("setBooleanValue", new fct_Document(context, "setBooleanValue", 42));
                    map.put("setDateValue", new fct_Document(context, "setDateValue", 43));
                    map.put("setDocumentURI", new fct_Document(context, "setDocumentURI", 44));
                    map.put("setDoubleValue", new fct_Document(context, "setDoubleValue", 45));
                    map.put("setIntValue", new fct_Document(context, "setIntValue", 46));
                    map.put("setSelectionNamespaces", new fct_Document(context, "setSelectionNamespaces", 47));
                    map.put("setStrictErrorChecking", new fct_Document(context, "setStrictErrorChecking", 48));
                    map.put("setStringValue", new fct_Document(context, "setStringValue", 49));
                    map.put("setValue", new fct_Document(context, "setValue", 50));
                    map.put("setXmlStandalone", new fct_Document(context, "setXmlStandalone", 51));
                    map.put("setXMLString", new fct_Document(context, "setXMLString", 52));
                    map.put("setXmlVersion", new fct_Document(context, "setXmlVersion", 53));
                    map.put("value", new fct_Document(context, "value", 54));
                    map.put("values", new fct_Document(context, "values", 55));
                    map.put("ELEMENT_NODE", new StaticField(context, "short"));
                    map.put("ATTRIBUTE_NODE", new StaticField(context, "short"));
                    map.put("TEXT_NODE", new StaticField(context, "short"));
                    map.put("CDATA_SECTION_NODE", new StaticField(context, "short"));
                    map.put("ENTITY_REFERENCE_NODE", new StaticField(context, "short"));
                    map.put("ENTITY_NODE", new StaticField(context, "short"));
                    map.put("PROCESSING_INSTRUCTION_NODE", new StaticField(context, "short"));
                    map.put("COMMENT_NODE", new StaticField(context, "short"));
                    map.put("DOCUMENT_NODE", new StaticField(context, "short"));
                    map.put("DOCUMENT_TYPE_NODE", new StaticField(context, "short"));
                    map.put("DOCUMENT_FRAGMENT_NODE", new StaticField(context, "short"));
                    map.put("NOTATION_NODE", new StaticField(context, "short"));
                    map.put("DOCUMENT_POSITION_DISCONNECTED", new StaticField(context, "short"));
                    map.put("DOCUMENT_POSITION_PRECEDING", new StaticField(context, "short"));
                    map.put("DOCUMENT_POSITION_FOLLOWING", new StaticField(context, "short"));
                    map.put("DOCUMENT_POSITION_CONTAINS", new StaticField(context, "short"));
                    map.put("DOCUMENT_POSITION_CONTAINED_BY", new StaticField(context, "short"));
                    map.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new StaticField(context, "short"));
                    methodMap_Document = map;
                }
            }
        }
        return methodMap_Document;
    }
    private static final class fct_Document extends Function {
        /**
         * Function object for DOMDocument members. Its index, taken from getMap_Document, picks
         * both the signature list and the branch of call.
         */
        private fct_Document(JSContext context, String name, int index) {
            super(context, name, index);
        }
        protected MethodMap getMethodMap() {
            return getMap_Document(getJSContext());
        }
        protected Class<?> getWrappedClass() {
            return Document.class;
        }
        /**
         * Methods with two strings here, such as getBooleanValue, accept an XPath string alone or
         * an XPath string plus a NamespaceContext. getXMLString accepts two, one or no booleans.
         * The order of the strings matches the order in which call tests the forms, and the return
         * letters match the DOMAccessor helper each form reaches.
         */
        protected String[] getCallParameters() {
            switch(index) {
                case 0: {
                    return new String[] {
                        "(Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;"
                    };
                }
                case 1: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.Attr;"
                    };
                }
                case 2: {
                    return new String[] {
                        "(str:Tstr:T):Lorg.w3c.dom.Attr;"
                    };
                }
                case 3: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.CDATASection;"
                    };
                }
                case 4: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.Comment;"
                    };
                }
                case 5: {
                    return new String[] {
                        "():Lorg.w3c.dom.DocumentFragment;"
                    };
                }
                case 6: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.Element;"
                    };
                }
                case 7: {
                    return new String[] {
                        "(str:Tstr:T):Lorg.w3c.dom.Element;"
                    };
                }
                case 8: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.EntityReference;"
                    };
                }
                case 9: {
                    return new String[] {
                        "(str:Tstr:T):Lorg.w3c.dom.ProcessingInstruction;"
                    };
                }
                case 10: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.Text;"
                    };
                }
                case 11: {
                    return new String[] {
                        "(xpath:T):Z",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):Z"
                    };
                }
                case 12: {
                    return new String[] {
                        "(xpath:T):[Z",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[Z"
                    };
                }
                case 13: {
                    return new String[] {
                        "(xpath:T):Y",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):Y"
                    };
                }
                case 14: {
                    return new String[] {
                        "(xpath:T):[Y",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[Y"
                    };
                }
                case 15: {
                    return new String[] {
                        "():Lorg.w3c.dom.DocumentType;"
                    };
                }
                case 16: {
                    return new String[] {
                        "():Lorg.w3c.dom.Element;"
                    };
                }
                case 17: {
                    return new String[] {
                        "():T"
                    };
                }
                case 18: {
                    return new String[] {
                        "():Lorg.w3c.dom.DOMConfiguration;"
                    };
                }
                case 19: {
                    return new String[] {
                        "(xpath:T):D",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):D"
                    };
                }
                case 20: {
                    return new String[] {
                        "(xpath:T):[D",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[D"
                    };
                }
                case 21: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.Element;"
                    };
                }
                case 22: {
                    return new String[] {
                        "(str:T):Lorg.w3c.dom.NodeList;"
                    };
                }
                case 23: {
                    return new String[] {
                        "(str:Tstr:T):Lorg.w3c.dom.NodeList;"
                    };
                }
                case 24: {
                    return new String[] {
                        "():Lorg.w3c.dom.DOMImplementation;"
                    };
                }
                case 25: {
                    return new String[] {
                        "():T"
                    };
                }
                case 26: {
                    return new String[] {
                        "(xpath:T):J",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):J"
                    };
                }
                case 27: {
                    return new String[] {
                        "(xpath:T):[J",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[J"
                    };
                }
                case 28: {
                    return new String[] {
                        "():Lcom.ibm.commons.xml.NamespaceContext;"
                    };
                }
                case 29: {
                    return new String[] {
                        "():Z"
                    };
                }
                case 30: {
                    return new String[] {
                        "(xpath:T):T",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):T"
                    };
                }
                case 31: {
                    return new String[] {
                        "(xpath:T):[T",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[T"
                    };
                }
                case 32: {
                    return new String[] {
                        "():T"
                    };
                }
                case 33: {
                    return new String[] {
                        "():Z"
                    };
                }
                case 34: {
                    return new String[] {
                        "(compact:Zxmldecl:Z):T",
                        "(compact:Z):T",
                        "():T"
                    };
                }
                case 35: {
                    return new String[] {
                        "():T"
                    };
                }
                case 36: {
                    return new String[] {
                        "(Node:Lorg.w3c.dom.Node;b:Z):Lorg.w3c.dom.Node;"
                    };
                }
                case 37: {
                    return new String[] {
                        "(xpath:T):[W",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[W"
                    };
                }
                case 38: {
                    return new String[] {
                        "():V"
                    };
                }
                case 39: {
                    return new String[] {
                        "():V"
                    };
                }
                case 40: {
                    return new String[] {
                        "(xPathContext:T):V"
                    };
                }
                case 41: {
                    return new String[] {
                        "(Node:Lorg.w3c.dom.Node;str:Tstr:T):Lorg.w3c.dom.Node;"
                    };
                }
                case 42: {
                    return new String[] {
                        "(xpath:Tvalue:Z):V",
                        "(xpath:Tvalue:ZselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 43: {
                    return new String[] {
                        "(xpath:Tvalue:Y):V",
                        "(xpath:Tvalue:YselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 44: {
                    return new String[] {
                        "(str:T):V"
                    };
                }
                case 45: {
                    return new String[] {
                        "(xpath:Tvalue:D):V",
                        "(xpath:Tvalue:DselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 46: {
                    return new String[] {
                        "(xpath:Tvalue:J):V",
                        "(xpath:Tvalue:JselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 47: {
                    return new String[] {
                        "(selectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 48: {
                    return new String[] {
                        "(b:Z):V"
                    };
                }
                case 49: {
                    return new String[] {
                        "(xpath:Tvalue:T):V",
                        "(xpath:Tvalue:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 50: {
                    return new String[] {
                        "(xpath:Tvalue:T):V",
                        "(xpath:Tvalue:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"
                    };
                }
                case 51: {
                    return new String[] {
                        "(b:Z):V"
                    };
                }
                case 52: {
                    return new String[] {
                        "(s:T):V"
                    };
                }
                case 53: {
                    return new String[] {
                        "(str:T):V"
                    };
                }
                case 54: {
                    return new String[] {
                        "(xpath:T):T",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):T"
                    };
                }
                case 55: {
                    return new String[] {
                        "(xpath:T):[T",
                        "(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[T"
                    };
                }
                default: return super.getCallParameters();
            }
        }
    
		/**
		 * Unlike most wrappers, the null check encloses the whole switch. When the receiver
		 * converts to null, no case runs and the call ends at the STRING_4 TypeError naming
		 * DOMDocument. Each case tests the argument count first and then canCall, and returns as
		 * soon as one form fits.
		 */
		@Override
		public FBSValue call(IExecutionContext ec, FBSValueVector vector, FBSObject object) throws InterpretException {
			Document document = (Document)object.toJavaObject(null);
			try {
	    		if(document!=null) {
	    			switch(index) {
	    			case 0:
			            if(vector.size()==1 && canCall(vector,Node.class)) {
	    					// canCall has already accepted the argument as a Node, and
	    					// toJavaObject(Node.class) turns it into one. adoptNode returns the
	    					// node it adopted, now owned by this document, wrapped for the script;
	    					// in the DOM a node of the wrong kind raises a DOMException, which
	    					// becomes the STRING_3 error.
	    					Node arg0 = (Node)vector.getFBSValue(0).toJavaObject(Node.class);
	    					return FBSUtility.wrap(getJSContext(), document.adoptNode(arg0));
	    				}
			            break;
	    			case 1:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// Creating a node does not insert it. The new Attr has no owner
	    					// element until it is attached, for example with setAttributeNode on a
	    					// DOMElement.
	    					return FBSUtility.wrap(getJSContext(), document.createAttribute(arg0));
	    				}
			            break;
	    			case 2:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					// The arguments are the namespace URI and then the qualified name, as
	    					// in the DOM method. For example, createAttributeNS(uri, "p:id")
	    					// yields an attribute with prefix p and local name id.
	    					return FBSUtility.wrap(getJSContext(), document.createAttributeNS(arg0,arg1));
	    				}
			            break;
	    			case 3:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// createCDATASection, createComment and createTextNode all take one
	    					// string, the text of the new node. Each returns an unattached node
	    					// that the script places with appendChild or insertBefore.
	    					return FBSUtility.wrap(getJSContext(), document.createCDATASection(arg0));
	    				}
			            break;
	    			case 4:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.createComment(arg0));
	    				}
			            break;
	    			case 5:
			            if(vector.size()==0) {
	    					// A DocumentFragment gathers nodes before insertion. In the DOM,
	    					// appending a fragment moves its children into the target and leaves
	    					// the fragment empty.
	    					return FBSUtility.wrap(getJSContext(), document.createDocumentFragment());
	    				}
			            break;
	    			case 6:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// createElement takes the tag name. In the DOM a name containing
	    					// characters not allowed in XML raises INVALID_CHARACTER_ERR, which
	    					// reaches the script as the STRING_3 TypeError.
	    					return FBSUtility.wrap(getJSContext(), document.createElement(arg0));
	    				}
			            break;
	    			case 7:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.createElementNS(arg0,arg1));
	    				}
			            break;
	    			case 8:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// createEntityReference takes the entity name. The resulting node is
	    					// reported by getNodeType as 5, the value of ENTITY_REFERENCE_NODE.
	    					return FBSUtility.wrap(getJSContext(), document.createEntityReference(arg0));
	    				}
			            break;
	    			case 9:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					// createProcessingInstruction takes the target first and the data
	    					// second. For example, ("xml-stylesheet", "type='text/xsl'") produces
	    					// a node whose getTarget returns xml-stylesheet.
	    					return FBSUtility.wrap(getJSContext(), document.createProcessingInstruction(arg0,arg1));
	    				}
			            break;
	    			case 10:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// createTextNode wraps a new Text node. Its text is read back with
	    					// getData or getWholeText on DOMText, or getTextContent on DOMNode.
	    					return FBSUtility.wrap(getJSContext(), document.createTextNode(arg0));
	    				}
			            break;
	    			case 11:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The one-argument form passes the string, named xpath in the
	    					// signature, and the document to DOMAccessor.getBooleanValue. The
	    					// two-argument form adds a NamespaceContext converted with
	    					// toJavaObject, such as a NamespaceContextImpl a script built and
	    					// filled with addNamespace. Because forms are chosen by count,
	    					// getBooleanValue("a", ctx) never takes the first branch.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValue(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValue(document,arg0,arg1));
	    				}
			            break;
	    			case 12:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The plural getters return whatever array DOMAccessor produces,
	    					// wrapped as one script value. The [Z in the signature marks an array
	    					// of booleans, just as [Y, [D, [J and [T mark arrays of dates,
	    					// doubles, longs and strings in the following cases.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValues(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValues(document,arg0,arg1));
	    				}
			            break;
	    			case 13:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// Y in the signature pairs with java.util.Date:
	    					// DOMAccessor.getDateValue returns a Date, which FBSUtility.wrap hands
	    					// to the script.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValue(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValue(document,arg0,arg1));
	    				}
			            break;
	    			case 14:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValues(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValues(document,arg0,arg1));
	    				}
			            break;
	    			case 15:
			            if(vector.size()==0) {
	    					// Simple DOM getters like this one need exactly zero arguments. A null
	    					// result, such as from a document with no DOCTYPE, is passed to
	    					// FBSUtility.wrap as is.
	    					return FBSUtility.wrap(getJSContext(), document.getDoctype());
	    				}
			            break;
	    			case 16:
			            if(vector.size()==0) {
	    					// getDocumentElement returns the root element, or null for an empty
	    					// document such as one just made by createDocument.
	    					return FBSUtility.wrap(getJSContext(), document.getDocumentElement());
	    				}
			            break;
	    			case 17:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getDocumentURI());
	    				}
			            break;
	    			case 18:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getDomConfig());
	    				}
			            break;
	    			case 19:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// D pairs with double: the helper returns a Java double, so a script
	    					// gets a number even when the text at the path is an integer such as
	    					// 42.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValue(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValue(document,arg0,arg1));
	    				}
			            break;
	    			case 20:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValues(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValues(document,arg0,arg1));
	    				}
			            break;
	    			case 21:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// DOM getElementById only finds attributes that are declared or marked
	    					// as IDs, for example by DOMElement.setIdAttribute; otherwise it
	    					// returns null even when an attribute called id exists.
	    					return FBSUtility.wrap(getJSContext(), document.getElementById(arg0));
	    				}
			            break;
	    			case 22:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// Returns a DOM NodeList of all descendant elements with that tag, in
	    					// document order; the name * matches every element. NodeList is
	    					// registered with its own factory, so scripts read the result with
	    					// getLength and item.
	    					return FBSUtility.wrap(getJSContext(), document.getElementsByTagName(arg0));
	    				}
			            break;
	    			case 23:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					// The namespace URI comes first and the local name second. In the DOM,
	    					// either may be * to match any namespace or any local name.
	    					return FBSUtility.wrap(getJSContext(), document.getElementsByTagNameNS(arg0,arg1));
	    				}
			            break;
	    			case 24:
			            if(vector.size()==0) {
	    					// getImplementation returns the DOMImplementation behind this
	    					// document. Its wrapper exposes createDocument, createDocumentType,
	    					// getFeature and hasFeature through getMap_DOMImplementation.
	    					return FBSUtility.wrap(getJSContext(), document.getImplementation());
	    				}
			            break;
	    			case 25:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getInputEncoding());
	    				}
			            break;
	    			case 26:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// J pairs with long, so DOMAccessor.getIntValue returns a Java long
	    					// and the script receives a number even when the value is larger than
	    					// an int can hold.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(document,arg0,arg1));
	    				}
			            break;
	    			case 27:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValues(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValues(document,arg0,arg1));
	    				}
			            break;
	    			case 28:
			            if(vector.size()==0) {
	    					// Reads the document's selection namespaces through DOMUtil. The
	    					// zero-argument form is the only one; setSelectionNamespaces at index
	    					// 47 is its write counterpart.
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.getSelectionNamespaces(document));
	    				}
			            break;
	    			case 29:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getStrictErrorChecking());
	    				}
			            break;
	    			case 30:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// getStringValue returns a Java String. Both forms follow the same
	    					// count-based choice as the other XPath getters, and a script null
	    					// path becomes a Java null.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValue(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValue(document,arg0,arg1));
	    				}
			            break;
	    			case 31:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValues(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValues(document,arg0,arg1));
	    				}
			            break;
	    			case 32:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getXmlEncoding());
	    				}
			            break;
	    			case 33:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getXmlStandalone());
	    				}
			            break;
	    			case 34:
			            if(vector.size()==2 && canCall(vector,boolean.class,boolean.class)) {
	    					boolean arg0 = vector.getFBSValue(0).booleanValue();
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
	    					// Three forms chosen by argument count alone: two booleans, named
	    					// compact and xmldecl in the signature, one boolean, or none. Each is
	    					// forwarded to the DOMUtil.getXMLString overload of the same arity,
	    					// and the serialized document comes back as a script string.
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.getXMLString(document,arg0,arg1));
	    				}
	    				if(vector.size()==1 && canCall(vector,boolean.class)) {
	    					boolean arg0 = vector.getFBSValue(0).booleanValue();
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.getXMLString(document,arg0));
	    				}
	    				if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.getXMLString(document));
	    				}
			            break;
	    			case 35:
			            if(vector.size()==0) {
	    					return FBSUtility.wrap(getJSContext(), document.getXmlVersion());
	    				}
			            break;
	    			case 36:
			            if(vector.size()==2 && canCall(vector,Node.class,boolean.class)) {
	    					Node arg0 = (Node)vector.getFBSValue(0).toJavaObject(Node.class);
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
	    					// importNode copies a node from another document into this one. The
	    					// boolean asks for a deep copy of its subtree, and the copy has no
	    					// parent until the script appends it.
	    					return FBSUtility.wrap(getJSContext(), document.importNode(arg0,arg1));
	    				}
			            break;
	    			case 37:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// nodes returns the array that DOMUtil.nodes produces, marked [W in
	    					// the signature. The optional second argument supplies a
	    					// NamespaceContext, as with the XPath getters.
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.nodes(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.nodes(document,arg0,arg1));
	    				}
			            break;
	    			case 38:
			            if(vector.size()==0) {
	    					// normalizeDocument works on the document in place and has no result,
	    					// so the call returns undefined. The DOM configuration returned by
	    					// getDomConfig at index 18 governs what it does.
	    					document.normalizeDocument();
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 39:
			            if(vector.size()==0) {
	    					// popXPathContext and pushXPathContext are both forwarded to DOMUtil
	    					// with this document and return undefined. Push takes one string, pop
	    					// takes none.
	    					DOMUtil.popXPathContext(document);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 40:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					DOMUtil.pushXPathContext(document, arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 41:
			            if(vector.size()==3 && canCall(vector,Node.class,String.class,String.class)) {
	    					Node arg0 = (Node)vector.getFBSValue(0).toJavaObject(Node.class);
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					String arg2 = vector.getFBSValue(2) == FBSNull.nullValue ? null : vector.getFBSValue(2).stringValue();
	    					// renameNode takes the node, a namespace URI and a qualified name. The
	    					// DOM may rename the node in place or return a new node that replaces
	    					// it, so scripts should keep the returned value.
	    					return FBSUtility.wrap(getJSContext(), document.renameNode(arg0,arg1,arg2));
	    				}
			            break;
	    			case 42:
			            if(vector.size()==2 && canCall(vector,String.class,boolean.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
	    					// Setters take the path first and the value second, with an optional
	    					// NamespaceContext third. For example, setBooleanValue("flags/on",
	    					// true) forwards to DOMAccessor.setBooleanValue(document, "flags/on",
	    					// true) and returns undefined.
	    					DOMAccessor.setBooleanValue(document, arg0, arg1);
	    					return FBSUndefined.undefinedValue;
	    				}
			            if(vector.size()==3 && canCall(vector,String.class,boolean.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
	    					NamespaceContext arg2 = (NamespaceContext)vector.getFBSValue(2).toJavaObject(NamespaceContext.class);
	    					DOMAccessor.setBooleanValue(document, arg0, arg1, arg2);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 43:
			            if(vector.size()==2 && canCall(vector,String.class,Date.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The Date argument is converted with toJavaObject(Date.class) after
	    					// canCall accepted it. Both forms hand that Date to
	    					// DOMAccessor.setDateValue.
	    					Date arg1 = (Date)vector.getFBSValue(1).toJavaObject(Date.class);
	    					DOMAccessor.setDateValue(document, arg0, arg1);
	    					return FBSUndefined.undefinedValue;
	    				}
			            if(vector.size()==3 && canCall(vector,String.class,Date.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					Date arg1 = (Date)vector.getFBSValue(1).toJavaObject(Date.class);
	    					NamespaceContext arg2 = (NamespaceContext)vector.getFBSValue(2).toJavaObject(NamespaceContext.class);
	    					DOMAccessor.setDateValue(document, arg0, arg1, arg2);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 44:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// setDocumentURI stores the string that getDocumentURI at index 17
	    					// returns. A script null clears it.
	    					document.setDocumentURI(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 45:
			            if(vector.size()==2 && canCall(vector,String.class,double.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The value is read with doubleValue, so the number reaches
	    					// DOMAccessor.setDoubleValue unchanged, for example 2.5.
	    					double arg1 = vector.getFBSValue(1).doubleValue();
	    					DOMAccessor.setDoubleValue(document, arg0, arg1);
	    					return FBSUndefined.undefinedValue;
	    				}
			            if(vector.size()==3 && canCall(vector,String.class,double.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					double arg1 = vector.getFBSValue(1).doubleValue();
	    					NamespaceContext arg2 = (NamespaceContext)vector.getFBSValue(2).toJavaObject(NamespaceContext.class);
	    					DOMAccessor.setDoubleValue(document, arg0, arg1, arg2);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 46:
			            if(vector.size()==2 && canCall(vector,String.class,long.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The value is read as a long, not an int, so a script number such as
	    					// 3000000000 reaches DOMAccessor.setIntValue without being cut to 32
	    					// bits.
	    					long arg1 = vector.getFBSValue(1).longValue();
	    					DOMAccessor.setIntValue(document, arg0, arg1);
	    					return FBSUndefined.undefinedValue;
	    				}
			            if(vector.size()==3 && canCall(vector,String.class,long.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					long arg1 = vector.getFBSValue(1).longValue();
	    					NamespaceContext arg2 = (NamespaceContext)vector.getFBSValue(2).toJavaObject(NamespaceContext.class);
	    					DOMAccessor.setIntValue(document, arg0, arg1, arg2);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 47:
			            if(vector.size()==1 && canCall(vector,NamespaceContext.class)) {
	    					NamespaceContext arg0 = (NamespaceContext)vector.getFBSValue(0).toJavaObject(NamespaceContext.class);
	    					// Accepts only a NamespaceContext and stores it on the document
	    					// through DOMUtil. getSelectionNamespaces at index 28 reads it back.
	    					DOMUtil.setSelectionNamespaces(document, arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 48:
			            if(vector.size()==1 && canCall(vector,boolean.class)) {
	    					boolean arg0 = vector.getFBSValue(0).booleanValue();
	    					// Forwards the flag to the DOM document. With strict checking off, the
	    					// DOM may skip some error tests on later operations.
	    					document.setStrictErrorChecking(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 49:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					// Indexes 49 and 50 share the same signatures but forward to different
	    					// helpers: this one to DOMAccessor.setStringValue, the next one to
	    					// DOMUtil.setValue. Both return undefined.
	    					DOMAccessor.setStringValue(document, arg0, arg1);
	    					return FBSUndefined.undefinedValue;
	    				}
			            if(vector.size()==3 && canCall(vector,String.class,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					NamespaceContext arg2 = (NamespaceContext)vector.getFBSValue(2).toJavaObject(NamespaceContext.class);
	    					DOMAccessor.setStringValue(document, arg0, arg1, arg2);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 50:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					// setValue forwards path and value, and optionally the context, to
	    					// DOMUtil.setValue with this document.
	    					DOMUtil.setValue(document, arg0, arg1);
	    					return FBSUndefined.undefinedValue;
	    				}
			            if(vector.size()==3 && canCall(vector,String.class,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					NamespaceContext arg2 = (NamespaceContext)vector.getFBSValue(2).toJavaObject(NamespaceContext.class);
	    					DOMUtil.setValue(document, arg0, arg1, arg2);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 51:
			            if(vector.size()==1 && canCall(vector,boolean.class)) {
	    					boolean arg0 = vector.getFBSValue(0).booleanValue();
	    					// setXmlStandalone sets the flag that getXmlStandalone at index 33
	    					// reports.
	    					document.setXmlStandalone(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 52:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// Passes the script string and this document to DOMUtil.setXMLString.
	    					// It is the write counterpart of getXMLString at index 34, and any
	    					// parse failure reaches the script as the STRING_3 TypeError.
	    					DOMUtil.setXMLString(document, arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 53:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// In the DOM, setXmlVersion accepts versions such as 1.0 and 1.1 and
	    					// raises NOT_SUPPORTED_ERR for others, which the catch turns into a
	    					// TypeError.
	    					document.setXmlVersion(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 54:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// value returns the single result of DOMUtil.value as a script string,
	    					// marked T in the signature.
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.value(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.value(document,arg0,arg1));
	    				}
			            break;
	    			case 55:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// values returns the array that DOMUtil.values produces, marked [T,
	    					// for the path and optional context.
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.values(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMUtil.values(document,arg0,arg1));
	    				}
			            break;
	    			}
	    		}
			} catch(Exception e) {
				// An InterpretException from a nested conversion passes through unchanged. Any
				// other exception, including a DOMException, becomes a TypeError whose text is
				// STRING_3, a newline and the Java message, with DOMDocument and the rendered call
				// as parameters.
				if(e instanceof InterpretException)
					throw (InterpretException)e;
				throw new InterpretException(e,
					ErrorObject.TypeErrorObject.create(ec.getJSContext(),
						GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(),
						new Object[]{"DOMDocument",getFunctionString(vector)} ));
			}
			// No overload matched the index and the arguments
			throw new InterpretException(null,
				ErrorObject.TypeErrorObject.create(ec.getJSContext(),
					GeneratedWrapperObject.STRING_4,
					new Object[]{"DOMDocument",getFunctionString(vector)} ));
		}
}
    private static final class ctor_Document extends EmptyConstructor {
        /**
         * Constructor object for DOMDocument. It extends EmptyConstructor without adding
         * construct; scripts usually obtain documents from DOMUtil.createDocument or
         * DOMImplementation.createDocument instead.
         */
        private ctor_Document(JSContext context) {
            super(context, "DOMDocument");
        }
        protected MethodMap getMethodMap() {
            return getMap_Document(getJSContext());
        }
        protected Class<?> getWrappedClass() {
            return Document.class;
        }
        /**
         * Reads the values from the Node interface fields, so DOMDocument.DOCUMENT_NODE is 9, the
         * value getNodeType returns for any Document.
         */
        public FBSValue getField(String name) {
            try {
                Document wrapped = (Document) toJavaObject(null);
                if(name.equals("ELEMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ELEMENT_NODE);
                }
                if(name.equals("ATTRIBUTE_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ATTRIBUTE_NODE);
                }
                if(name.equals("TEXT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.TEXT_NODE);
                }
                if(name.equals("CDATA_SECTION_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.CDATA_SECTION_NODE);
                }
                if(name.equals("ENTITY_REFERENCE_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ENTITY_REFERENCE_NODE);
                }
                if(name.equals("ENTITY_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.ENTITY_NODE);
                }
                if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.PROCESSING_INSTRUCTION_NODE);
                }
                if(name.equals("COMMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.COMMENT_NODE);
                }
                if(name.equals("DOCUMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_NODE);
                }
                if(name.equals("DOCUMENT_TYPE_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_TYPE_NODE);
                }
                if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.DOCUMENT_FRAGMENT_NODE);
                }
                if(name.equals("NOTATION_NODE")) {
                    return FBSUtility.wrap(getJSContext(), Node.NOTATION_NODE);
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
            } catch(InterpretException ex) {}
            return FBSUndefined.undefinedValue;
        }
    }

	// =================================================================================
	// =========== CODE DESCRIBING THE DOCUMENT WRAPPER SCRIPT OBJECT ==================
	// =================================================================================

	public static final class _Document extends GeneratedWrapperObject {
		/**
		 * Wrapper for Document values. The type name DOMDocument matches the constructor property
		 * and the name fct_Document puts in its errors, and members come from getMap_Document.
		 */
		public _Document(JSContext context, Object aValue) {
			super(context, aValue, "DOMDocument");
		}

		public MethodMap getMethodMap() { return getMap_Document(getJSContext()); }
		public Class<?> getWrappedClass() { return Document.class; }

		public String getTypeAsString() { return "DOMDocument"; }
	}


	// =================================================================================
	// ========== CODE DESCRIBING THE DOCUMENTFRAGMENT WRAPPER SCRIPT OBJECT ===========
	// =================================================================================


	public static final class _DocumentFragment extends GeneratedWrapperObject {
		/**
		 * Wrapper for DocumentFragment values. Its table holds only constants, so the methods a
		 * script calls on a fragment are not listed in this type's own table.
		 */
		public _DocumentFragment(JSContext context, Object aValue) {
			super(context, aValue, "DOMDocumentFragment");
		}

		public MethodMap getMethodMap() { return getMap_DocumentFragment(getJSContext()); }

		public Class<?> getWrappedClass() { return DocumentFragment.class; }

		public String getTypeAsString() { return "DOMDocumentFragment"; }
	}

	/**
	 * The outer if has no braces, and it guards the whole synchronized block. This gives the same
	 * double-checked build as the other getters: an unlocked test, then a second test under the
	 * class lock.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DocumentFragment(JSContext context) {
		if(methodMap_DocumentFragment == null)
			synchronized(WrapperDOM.class) {
				if(methodMap_DocumentFragment == null) {
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DocumentFragment.class, null);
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
					methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap_DocumentFragment = methodMap;
				}
			}
		return methodMap_DocumentFragment;
	}
	private static final class ctor_DocumentFragment extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_DocumentFragment(JSContext context) {
			// Constructor object for DOMDocumentFragment. It adds no construct, and getField
			// serves the constants.
			super(context, "DOMDocumentFragment");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DocumentFragment(getJSContext()); }

		protected Class<?> getWrappedClass() { return DocumentFragment.class; }


		/**
		 * The hex literals 0x01 to 0x20 are the document-position flags 1, 2, 4, 8, 16 and 32. Hex
		 * shows that each one sets a single bit, so flags can be combined, as in 0x14 for
		 * CONTAINED_BY plus FOLLOWING.
		 */
		public FBSValue getField(String name) {

	        final DocumentFragment callerInstance;
	        try {
	            callerInstance = (DocumentFragment) toJavaObject(null);

	            if(name.equals("ELEMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)1);
	            }
	            if(name.equals("ATTRIBUTE_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)2);
	            }
	            if(name.equals("TEXT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)3);
	            }
	            if(name.equals("CDATA_SECTION_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)4);
	            }
	            if(name.equals("ENTITY_REFERENCE_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)5);
	            }
	            if(name.equals("ENTITY_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)6);
	            }
	            if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)7);
	            }
	            if(name.equals("COMMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)8);
	            }
	            if(name.equals("DOCUMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)9);
	            }
	            if(name.equals("DOCUMENT_TYPE_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)10);
	            }
	            if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)11);
	            }
	            if(name.equals("NOTATION_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)12);
	            }
	            if(name.equals("DOCUMENT_POSITION_DISCONNECTED")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x01);
	            }
	            if(name.equals("DOCUMENT_POSITION_PRECEDING")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x02);
	            }
	            if(name.equals("DOCUMENT_POSITION_FOLLOWING")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x04);
	            }
	            if(name.equals("DOCUMENT_POSITION_CONTAINS")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x08);
	            }
	            if(name.equals("DOCUMENT_POSITION_CONTAINED_BY")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x10);
	            }
	            if(name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x20);
	            }
	        }
	        catch(InterpretException ex) { }
			return FBSUndefined.undefinedValue;
		}
	}


	// =================================================================================
	// =========== CODE DESCRIBING THE DOCUMENTTYPE WRAPPER SCRIPT OBJECT ==============
	// =================================================================================


	public static final class _DocumentType extends GeneratedWrapperObject {
		/**
		 * Wrapper for DocumentType values. It uses the six getters of getMap_DocumentType and the
		 * name DOMDocumentType.
		 */
		public _DocumentType(JSContext context, Object aValue) {
			super(context, aValue, "DOMDocumentType");
		}

		public MethodMap getMethodMap() { return getMap_DocumentType(getJSContext()); }

		public Class<?> getWrappedClass() { return DocumentType.class; }

		public String getTypeAsString() { return "DOMDocumentType"; }
	}

	/**
	 * Registers the six DocumentType getters at indexes 0 to 5 plus the Node constants. The
	 * numbers must match the cases in fct_DocumentType, whose cases carry the getter names as
	 * comments.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DocumentType(JSContext context) {
		if(methodMap_DocumentType == null)
			synchronized(WrapperDOM.class) {
				if(methodMap_DocumentType == null) {
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DocumentType.class, null);
					methodMap.put("getEntities", new fct_DocumentType(context, "getEntities", 0));
					methodMap.put("getInternalSubset", new fct_DocumentType(context, "getInternalSubset", 1));
					methodMap.put("getName", new fct_DocumentType(context, "getName", 2));
					methodMap.put("getNotations", new fct_DocumentType(context, "getNotations", 3));
					methodMap.put("getPublicId", new fct_DocumentType(context, "getPublicId", 4));
					methodMap.put("getSystemId", new fct_DocumentType(context, "getSystemId", 5));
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
					methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap_DocumentType = methodMap;
				}
			}
		return methodMap_DocumentType;
	}
	private static final class ctor_DocumentType extends GeneratedWrapperObject.EmptyConstructor {
		/**
		 * Constructor object for DOMDocumentType. It adds no construct, and getField serves the
		 * constants.
		 */
		private ctor_DocumentType(JSContext context) {
			super(context, "DOMDocumentType");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DocumentType(getJSContext()); }

		protected Class<?> getWrappedClass() { return DocumentType.class; }

		/**
		 * DOCUMENT_TYPE_NODE answers 10, which matches getNodeType for the node that
		 * DOMDocument.getDoctype returns.
		 */
		public FBSValue getField(String name) {

	        final DocumentType callerInstance;
	        try {
	            callerInstance = (DocumentType) toJavaObject(null);


	            if(name.equals("ELEMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)1);
	            }
	            if(name.equals("ATTRIBUTE_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)2);
	            }
	            if(name.equals("TEXT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)3);
	            }
	            if(name.equals("CDATA_SECTION_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)4);
	            }
	            if(name.equals("ENTITY_REFERENCE_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)5);
	            }
	            if(name.equals("ENTITY_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)6);
	            }
	            if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)7);
	            }
	            if(name.equals("COMMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)8);
	            }
	            if(name.equals("DOCUMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)9);
	            }
	            if(name.equals("DOCUMENT_TYPE_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)10);
	            }
	            if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)11);
	            }
	            if(name.equals("NOTATION_NODE")) {
	                return FBSUtility.wrap(getJSContext(), (short)12);
	            }
	            if(name.equals("DOCUMENT_POSITION_DISCONNECTED")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x01);
	            }
	            if(name.equals("DOCUMENT_POSITION_PRECEDING")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x02);
	            }
	            if(name.equals("DOCUMENT_POSITION_FOLLOWING")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x04);
	            }
	            if(name.equals("DOCUMENT_POSITION_CONTAINS")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x08);
	            }
	            if(name.equals("DOCUMENT_POSITION_CONTAINED_BY")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x10);
	            }
	            if(name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
	                return FBSUtility.wrap(getJSContext(), (short)0x20);
	            }
	        }
	        catch(InterpretException ex) { }
			return FBSUndefined.undefinedValue;
		}
	}

	private static final class fct_DocumentType extends GeneratedWrapperObject.Function {
		/**
		 * Function object for DOMDocumentType members. Its index comes from getMap_DocumentType.
		 */
		private fct_DocumentType(JSContext context, String aName, int index) {
			super(context, aName, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DocumentType(getJSContext()); }

		protected Class<?> getWrappedClass() { return DocumentType.class; }

		protected String[] getCallParameters() {
			switch(index) {
			case 0 : return new String[] { "():Lorg.w3c.dom.NamedNodeMap;" }; // getEntities
			case 1 : return new String[] { "():T" }; // getInternalSubset
			case 2 : return new String[] { "():T" }; // getName
			case 3 : return new String[] { "():Lorg.w3c.dom.NamedNodeMap;" }; // getNotations
			case 4 : return new String[] { "():T" }; // getPublicId
			case 5 : return new String[] { "():T" }; // getSystemId
			default : return super.getCallParameters();
			}
		}

		/**
		 * All six members are zero-argument getters guarded by a non-null receiver. For a document
		 * whose DOCTYPE names the root element html, getName returns html. getEntities and
		 * getNotations return NamedNodeMap values, and the ID getters return null when the DOCTYPE
		 * has none.
		 */
		public FBSValue call(IExecutionContext ctx, FBSValueVector arguments, FBSObject thisValue) throws InterpretException {
			final DocumentType callerInstance = (DocumentType) thisValue.toJavaObject(null);
			try {
				switch(index) {
				case 0 : // getEntities
					if(callerInstance != null && (arguments.size() == 0)) {
						return FBSUtility.wrap(getJSContext(), callerInstance.getEntities());
					}
					break;
				case 1 : // getInternalSubset
					if(callerInstance != null && (arguments.size() == 0)) {
						return FBSUtility.wrap(getJSContext(), callerInstance.getInternalSubset());
					}
					break;
				case 2 : // getName
					if(callerInstance != null && (arguments.size() == 0)) {
						return FBSUtility.wrap(getJSContext(), callerInstance.getName());
					}
					break;
				case 3 : // getNotations
					if(callerInstance != null && (arguments.size() == 0)) {
						return FBSUtility.wrap(getJSContext(), callerInstance.getNotations());
					}
					break;
				case 4 : // getPublicId
					if(callerInstance != null && (arguments.size() == 0)) {
						return FBSUtility.wrap(getJSContext(), callerInstance.getPublicId());
					}
					break;
				case 5 : // getSystemId
					if(callerInstance != null && (arguments.size() == 0)) {
						return FBSUtility.wrap(getJSContext(), callerInstance.getSystemId());
					}
					break;
				}
			} catch(Exception ex) {
				if(ex instanceof InterpretException)
					throw (InterpretException) ex;
				// DOM failures become a TypeError whose text is STRING_3, a newline and the Java
				// message, tagged DOMDocumentType.
				throw new InterpretException(ex,
					ErrorObject.TypeErrorObject.create(ctx.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + ex.getMessage(),
					new Object[] { "DOMDocumentType", getFunctionString(arguments) }) );
			}
			throw new InterpretException(null,
				ErrorObject.TypeErrorObject.create(ctx.getJSContext(), GeneratedWrapperObject.STRING_4,
					new Object[] { "DOMDocumentType", getFunctionString(arguments) }) );
		}
	}


	// =================================================================================
	// =========== CODE DESCRIBING THE DOMImplementation WRAPPER SCRIPT OBJECT =========
	// =================================================================================


	private static GeneratedWrapperObject.MethodMap getMap_DOMImplementation(JSContext context) {
		// Four functions and no constants: DOMImplementation is not a Node, so no node-type names
		// are declared for it.
		if(methodMap_DOMImplementation == null)
			synchronized(WrapperDOM.class) {
				if(methodMap_DOMImplementation == null) {
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DOMImplementation.class, null);
					methodMap.put("createDocument", new fct_DOMImplementation(context, "createDocument", 0));
					methodMap.put("createDocumentType", new fct_DOMImplementation(context, "createDocumentType", 1));
					methodMap.put("getFeature", new fct_DOMImplementation(context, "getFeature", 2));
					methodMap.put("hasFeature", new fct_DOMImplementation(context, "hasFeature", 3));
					methodMap_DOMImplementation = methodMap;
				}
			}
		return methodMap_DOMImplementation;
	}
	private static final class ctor_DOMImplementation extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_DOMImplementation(JSContext context) {
			// Constructor object for DOMImplementation. Unlike the node constructors it has no
			// getField override, which matches its constant-free table.
			super(context, "DOMImplementation");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DOMImplementation(getJSContext()); }

		protected Class<?> getWrappedClass() { return DOMImplementation.class; }
	}
	private static final class fct_DOMImplementation extends Function
	{
		/**
		 * Function object for DOMImplementation members. Its index runs from 0 to 3 in
		 * getMap_DOMImplementation order.
		 */
		private fct_DOMImplementation(JSContext context, String name, int index)
		{
			super( context, name, index );
		}

		protected MethodMap getMethodMap()
		{
			return WrapperDOM.getMap_DOMImplementation(getJSContext());
		}

		protected Class<?> getWrappedClass()
		{
			return DOMImplementation.class;
		}

		/**
		 * createDocument takes two strings and a DocumentType and returns a Document.
		 * createDocumentType takes three strings. getFeature returns an Object, marked W, and
		 * hasFeature returns a boolean.
		 */
		protected String[] getCallParameters()
		{
			switch( index )
			{
				case 0:return new String[]{"(str:Tstr:TDocumentType:Lorg.w3c.dom.DocumentType;):Lorg.w3c.dom.Document;"};
				case 1:return new String[]{"(str:Tstr:Tstr:T):Lorg.w3c.dom.DocumentType;"};
				case 2:return new String[]{"(str:Tstr:T):W"};
				case 3:return new String[]{"(str:Tstr:T):Z"};
			}
			return super.getCallParameters();
		}

		/**
		 * Each case requires a non-null host, an exact count and canCall types. For example,
		 * createDocument(null, "root", null) gives a new document whose document element is root.
		 */
		public FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thisObject) throws InterpretException
		{
			DOMImplementation host = (DOMImplementation) thisObject.toJavaObject( null );
			try
			{
				switch( index )
				{
					case 0:
						if( host != null && args.size() == 3 && canCall( args, String.class, String.class, DocumentType.class ) )
						{
							String v0 = (args.getFBSValue( 0 ) == FBSNull.nullValue) ? null : args.getFBSValue( 0 ).stringValue();
							String v1 = (args.getFBSValue( 1 ) == FBSNull.nullValue) ? null : args.getFBSValue( 1 ).stringValue();
							// The third argument is converted with
							// toJavaObject(DocumentType.class). A DocumentType from
							// createDocumentType can be passed here, and in the DOM the new
							// document becomes its owner.
							DocumentType v2 = (DocumentType) args.getFBSValue( 2 ).toJavaObject( DocumentType.class );
							return FBSUtility.wrap( getJSContext(), host.createDocument( v0, v1, v2 ) );
						}
						break;
					case 1:
						if( host != null && args.size() == 3 && canCall( args, String.class, String.class, String.class ) )
						{
							String v0 = (args.getFBSValue( 0 ) == FBSNull.nullValue) ? null : args.getFBSValue( 0 ).stringValue();
							String v1 = (args.getFBSValue( 1 ) == FBSNull.nullValue) ? null : args.getFBSValue( 1 ).stringValue();
							String v2 = (args.getFBSValue( 2 ) == FBSNull.nullValue) ? null : args.getFBSValue( 2 ).stringValue();
							// createDocumentType takes the qualified name, public ID and system
							// ID, each of which may be a script null that becomes a Java null.
							return FBSUtility.wrap( getJSContext(), host.createDocumentType( v0, v1, v2 ) );
						}
						break;
					case 2:
						if( host != null && args.size() == 2 && canCall( args, String.class, String.class ) )
						{
							String v0 = (args.getFBSValue( 0 ) == FBSNull.nullValue) ? null : args.getFBSValue( 0 ).stringValue();
							String v1 = (args.getFBSValue( 1 ) == FBSNull.nullValue) ? null : args.getFBSValue( 1 ).stringValue();
							return FBSUtility.wrap( getJSContext(), host.getFeature( v0, v1 ) );
						}
						break;
					case 3:
						if( host != null && args.size() == 2 && canCall( args, String.class, String.class ) )
						{
							String v0 = (args.getFBSValue( 0 ) == FBSNull.nullValue) ? null : args.getFBSValue( 0 ).stringValue();
							String v1 = (args.getFBSValue( 1 ) == FBSNull.nullValue) ? null : args.getFBSValue( 1 ).stringValue();
							// hasFeature takes a feature name and a version. In the DOM, for
							// example, hasFeature("XML", "1.0") reports whether that feature is
							// supported.
							return FBSUtility.wrap( getJSContext(), host.hasFeature( v0, v1 ) );
						}
						break;
				}
			}
			catch( Exception e )
			{
				if( e instanceof InterpretException )
					throw (InterpretException) e;
				// An implementation failure becomes a TypeError whose text is STRING_3, a newline
				// and the Java message, naming DOMImplementation.
				throw new InterpretException( e, ErrorObject.TypeErrorObject.create( context.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[]
				{
					"DOMImplementation", getFunctionString( args )
				} ) );
			}
			throw new InterpretException( null, ErrorObject.TypeErrorObject.create( context.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[]
			{
				"DOMImplementation", getFunctionString( args )
			} ) );
		}
	}

	public static final class _DOMImplementation extends GeneratedWrapperObject
	{
		/**
		 * Wrapper for DOMImplementation values, named like its constructor and tied to
		 * getMap_DOMImplementation.
		 */
		public _DOMImplementation(JSContext context, Object host)
		{
			super( context, host, "DOMImplementation" );
		}

		public MethodMap getMethodMap()
		{
			return WrapperDOM.getMap_DOMImplementation(getJSContext());
		}

		public Class<?> getWrappedClass()
		{
			return DOMImplementation.class;
		}

		public String getTypeAsString()
		{
			return "DOMImplementation";
		}
	}
		
	/**
	 * Forty-four functions at indexes 0 to 43 plus the Node constants. Compared with DOMDocument,
	 * element getters such as getStringValue also accept zero arguments and then call the
	 * DOMAccessor overload that takes only the element, and the setters also accept a single
	 * value. The numbers must match the cases in fct_Element.
	 */
	private static MethodMap getMap_Element(JSContext context)
	{
		if(methodMap_Element==null)
		{
			synchronized( WrapperDOM.class )
			{
				if(methodMap_Element==null)
				{
					MethodMap map = new MethodMap( context, Element.class, null );
					map.put("getAttribute",new fct_Element( context, "getAttribute",0));
					map.put("getAttributeNode",new fct_Element( context, "getAttributeNode",1));
					map.put("getAttributeNodeNS",new fct_Element( context, "getAttributeNodeNS",2));
					map.put("getAttributeNS",new fct_Element( context, "getAttributeNS",3));
					map.put("getBooleanValue",new fct_Element( context, "getBooleanValue",4));
					map.put("getBooleanValues",new fct_Element( context, "getBooleanValues",5));
					map.put("getDateValue",new fct_Element( context, "getDateValue",6));
					map.put("getDateValues",new fct_Element( context, "getDateValues",7));
					map.put("getDoubleValue",new fct_Element( context, "getDoubleValue",8));
					map.put("getDoubleValues",new fct_Element( context, "getDoubleValues",9));
					map.put("getElementsByName",new fct_Element( context, "getElementsByName",10));
					map.put("getElementsByNameNS",new fct_Element( context, "getElementsByNameNS",11));
					map.put("getElementsByTagName",new fct_Element( context, "getElementsByTagName",12));
					map.put("getElementsByTagNameNS",new fct_Element( context, "getElementsByTagNameNS",13));
					map.put("getFirstElementByName",new fct_Element( context, "getFirstElementByName",14));
					map.put("getFirstElementByNameNS",new fct_Element( context, "getFirstElementByNameNS",15));
					map.put("getIntValue",new fct_Element( context, "getIntValue",16));
					map.put("getIntValues",new fct_Element( context, "getIntValues",17));
					map.put("getSchemaTypeInfo",new fct_Element( context, "getSchemaTypeInfo",18));
					map.put("getStringValue",new fct_Element( context, "getStringValue",19));
					map.put("getStringValues",new fct_Element( context, "getStringValues",20));
					map.put("getTagName",new fct_Element( context, "getTagName",21));
					map.put("getXMLString",new fct_Element( context, "getXMLString",22));
					map.put("hasAttribute",new fct_Element( context, "hasAttribute",23));
					map.put("hasAttributeNS",new fct_Element( context, "hasAttributeNS",24));
					map.put("nodes",new fct_Element( context, "nodes",25));
					map.put("removeAttribute",new fct_Element( context, "removeAttribute",26));
					map.put("removeAttributeNode",new fct_Element( context, "removeAttributeNode",27));
					map.put("removeAttributeNS",new fct_Element( context, "removeAttributeNS",28));
					map.put("setAttribute",new fct_Element( context, "setAttribute",29));
					map.put("setAttributeNode",new fct_Element( context, "setAttributeNode",30));
					map.put("setAttributeNodeNS",new fct_Element( context, "setAttributeNodeNS",31));
					map.put("setAttributeNS",new fct_Element( context, "setAttributeNS",32));
					map.put("setBooleanValue",new fct_Element( context, "setBooleanValue",33));
					map.put("setDateValue",new fct_Element( context, "setDateValue",34));
					map.put("setDoubleValue",new fct_Element( context, "setDoubleValue",35));
					map.put("setIdAttribute",new fct_Element( context, "setIdAttribute",36));
					map.put("setIdAttributeNode",new fct_Element( context, "setIdAttributeNode",37));
					map.put("setIdAttributeNS",new fct_Element( context, "setIdAttributeNS",38));
					map.put("setIntValue",new fct_Element( context, "setIntValue",39));
					map.put("setStringValue",new fct_Element( context, "setStringValue",40));
					map.put("setValue",new fct_Element( context, "setValue",41));
					map.put("value",new fct_Element( context, "value",42));
					map.put("values",new fct_Element( context, "values",43));
					map.put("ELEMENT_NODE", new StaticField(context,"short"));
					map.put("ATTRIBUTE_NODE", new StaticField(context,"short"));
					map.put("TEXT_NODE", new StaticField(context,"short"));
					map.put("CDATA_SECTION_NODE", new StaticField(context,"short"));
					map.put("ENTITY_REFERENCE_NODE", new StaticField(context,"short"));
					map.put("ENTITY_NODE", new StaticField(context,"short"));
					map.put("PROCESSING_INSTRUCTION_NODE", new StaticField(context,"short"));
					map.put("COMMENT_NODE", new StaticField(context,"short"));
					map.put("DOCUMENT_NODE", new StaticField(context,"short"));
					map.put("DOCUMENT_TYPE_NODE", new StaticField(context,"short"));
					map.put("DOCUMENT_FRAGMENT_NODE", new StaticField(context,"short"));
					map.put("NOTATION_NODE", new StaticField(context,"short"));
					map.put("DOCUMENT_POSITION_DISCONNECTED", new StaticField(context,"short"));
					map.put("DOCUMENT_POSITION_PRECEDING", new StaticField(context,"short"));
					map.put("DOCUMENT_POSITION_FOLLOWING", new StaticField(context,"short"));
					map.put("DOCUMENT_POSITION_CONTAINS", new StaticField(context,"short"));
					map.put("DOCUMENT_POSITION_CONTAINED_BY", new StaticField(context,"short"));
					map.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new StaticField(context,"short"));
					methodMap_Element = map;
				}
			}
		}
		return methodMap_Element;
	}

	private static final class ctor_Element extends EmptyConstructor
	{
		/**
		 * Constructor object for DOMElement. It adds no construct; elements are created through
		 * DOMDocument.createElement or createElementNS.
		 */
		private ctor_Element(JSContext context)
		{
			super( context, "DOMElement" );
		}

		protected MethodMap getMethodMap()
		{
			return WrapperDOM.getMap_Element(getJSContext());
		}

		protected Class<?> getWrappedClass()
		{
			return Element.class;
		}
		/**
		 * Literal shorts equal to the DOM constants. DOMElement.ELEMENT_NODE is 1, the value
		 * getNodeType returns for every element.
		 */
		public FBSValue getField(String name)
		{
			try
			{
				Element host = (Element) toJavaObject( null );
				if (name.equals( "ELEMENT_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)1);
				}
				if (name.equals( "ATTRIBUTE_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)2);
				}
				if (name.equals( "TEXT_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)3);
				}
				if (name.equals( "CDATA_SECTION_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)4);
				}
				if (name.equals( "ENTITY_REFERENCE_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)5);
				}
				if (name.equals( "ENTITY_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)6);
				}
				if (name.equals( "PROCESSING_INSTRUCTION_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)7);
				}
				if (name.equals( "COMMENT_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)8);
				}
				if (name.equals( "DOCUMENT_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)9);
				}
				if (name.equals( "DOCUMENT_TYPE_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)10);
				}
				if (name.equals( "DOCUMENT_FRAGMENT_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)11);
				}
				if (name.equals( "NOTATION_NODE"))
				{
					return FBSUtility.wrap( getJSContext(),(short)12);
				}
				if (name.equals( "DOCUMENT_POSITION_DISCONNECTED"))
				{
					return FBSUtility.wrap( getJSContext(),(short)1);
				}
				if (name.equals( "DOCUMENT_POSITION_PRECEDING"))
				{
					return FBSUtility.wrap( getJSContext(),(short)2);
				}
				if (name.equals( "DOCUMENT_POSITION_FOLLOWING"))
				{
					return FBSUtility.wrap( getJSContext(),(short)4);
				}
				if (name.equals( "DOCUMENT_POSITION_CONTAINS"))
				{
					return FBSUtility.wrap( getJSContext(),(short)8);
				}
				if (name.equals( "DOCUMENT_POSITION_CONTAINED_BY"))
				{
					return FBSUtility.wrap( getJSContext(),(short)16);
				}
				if (name.equals( "DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC"))
				{
					return FBSUtility.wrap( getJSContext(),(short)32);
				}
			}
			catch( InterpretException e)
			{
			}
			return FBSUndefined.undefinedValue;
		}
	}

	private static final class fct_Element extends Function
	{
		/**
		 * Function object for DOMElement members. Its index matches getMap_Element.
		 */
		private fct_Element(JSContext context, String name, int index)
		{
			super( context, name, index );
		}

		protected MethodMap getMethodMap()
		{
			return WrapperDOM.getMap_Element(getJSContext());
		}

		protected Class<?> getWrappedClass()
		{
			return Element.class;
		}

		/**
		 * The forms in each case are listed in the order call tests them. For 11 and 15 the
		 * signature names the local name before the namespace URI, the reverse of getAttributeNS
		 * at index 3, and call forwards the two strings in script order. For getXMLString, index
		 * 22, the one-boolean form is named xmldecl.
		 */
		protected String[] getCallParameters()
		{
			switch( index )
			{
				case 0:return new String[]{"(str:T):T"};
				case 1:return new String[]{"(str:T):Lorg.w3c.dom.Attr;"};
				case 2:return new String[]{"(str:Tstr:T):Lorg.w3c.dom.Attr;"};
				case 3:return new String[]{"(str:Tstr:T):T"};
				case 4:return new String[]{"():Z","(xpath:T):Z","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):Z"};
				case 5:return new String[]{"(xpath:T):[Z","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[Z"};
				case 6:return new String[]{"():Y","(xpath:T):Y","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):Y"};
				case 7:return new String[]{"(xpath:T):[Y","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[Y"};
				case 8:return new String[]{"():D","(xpath:T):D","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):D"};
				case 9:return new String[]{"(xpath:T):[D","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[D"};
				case 10:return new String[]{"(name:T):Lorg.w3c.dom.NodeList;"};
				case 11:return new String[]{"(name:TnamespaceURI:T):Lorg.w3c.dom.NodeList;"};
				case 12:return new String[]{"(str:T):Lorg.w3c.dom.NodeList;"};
				case 13:return new String[]{"(str:Tstr:T):Lorg.w3c.dom.NodeList;"};
				case 14:return new String[]{"(name:T):Lorg.w3c.dom.Element;"};
				case 15:return new String[]{"(name:TnamespaceURI:T):Lorg.w3c.dom.Element;"};
				case 16:return new String[]{"():J","(xpath:T):J","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):J"};
				case 17:return new String[]{"(xpath:T):[J","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[J"};
				case 18:return new String[]{"():Lorg.w3c.dom.TypeInfo;"};
				case 19:return new String[]{"():T","(xpath:T):T","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):T"};
				case 20:return new String[]{"(xpath:T):[T","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[T"};
				case 21:return new String[]{"():T"};
				case 22:return new String[]{"(compact:Zxmldecl:Z):T","(xmldecl:Z):T","():T"};
				case 23:return new String[]{"(str:T):Z"};
				case 24:return new String[]{"(str:Tstr:T):Z"};
				case 25:return new String[]{"(xpath:T):[W","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[W"};
				case 26:return new String[]{"(str:T):V"};
				case 27:return new String[]{"(Attr:Lorg.w3c.dom.Attr;):Lorg.w3c.dom.Attr;"};
				case 28:return new String[]{"(str:Tstr:T):V"};
				case 29:return new String[]{"(str:Tstr:T):V"};
				case 30:return new String[]{"(Attr:Lorg.w3c.dom.Attr;):Lorg.w3c.dom.Attr;"};
				case 31:return new String[]{"(Attr:Lorg.w3c.dom.Attr;):Lorg.w3c.dom.Attr;"};
				case 32:return new String[]{"(str:Tstr:Tstr:T):V"};
				case 33:return new String[]{"(value:Z):V","(xpath:Tvalue:Z):V","(xpath:Tvalue:ZselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 34:return new String[]{"(value:Y):V","(xpath:Tvalue:Y):V","(xpath:Tvalue:YselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 35:return new String[]{"(value:D):V","(xpath:Tvalue:D):V","(xpath:Tvalue:DselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 36:return new String[]{"(str:Tb:Z):V"};
				case 37:return new String[]{"(Attr:Lorg.w3c.dom.Attr;b:Z):V"};
				case 38:return new String[]{"(str:Tstr:Tb:Z):V"};
				case 39:return new String[]{"(value:J):V","(xpath:Tvalue:J):V","(xpath:Tvalue:JselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 40:return new String[]{"(value:T):V","(xpath:Tvalue:T):V","(xpath:Tvalue:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 41:return new String[]{"(xpath:Tvalue:T):V","(xpath:Tvalue:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 42:return new String[]{"(xpath:T):T","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):T"};
				case 43:return new String[]{"(xpath:T):[T","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[T"};
			}
			return super.getCallParameters();
		}

	

        public FBSValue call(IExecutionContext eContext, FBSValueVector argsJS, FBSObject thisobj )
            throws InterpretException
        {
            // Converts the receiver once, before the switch. Unlike fct_Document, each case
            // repeats the null test, so a null receiver breaks out of whichever case matched and
            // ends at the STRING_4 TypeError naming DOMElement.
            Element javaObjectThis = (Element) thisobj.toJavaObject(null);
            try{
            switch(index)
            {
                case 0: // getAttribute
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            // In the DOM, getAttribute returns an empty string, not null, when the
                            // attribute is absent. Use hasAttribute at index 23 to tell a missing
                            // attribute from an empty one.
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String r = javaObjectThis.getAttribute(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 1: // getAttributeNode
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // getAttributeNode returns the Attr wrapped through the DOMAttr table,
                            // or null when no attribute has that name.
                            Attr r = javaObjectThis.getAttributeNode(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 2: // getAttributeNodeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            Attr r = javaObjectThis.getAttributeNodeNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 3: // getAttributeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            String r = javaObjectThis.getAttributeNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 4: // getBooleanValue
                       // Three forms, tested by count: none calls DOMAccessor.getBooleanValue with
                       // the element alone, one adds a path string, and two add a
                       // NamespaceContext. For example, getBooleanValue("@enabled") passes the
                       // string on unchanged.
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                boolean r = DOMAccessor.getBooleanValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                boolean r = DOMAccessor.getBooleanValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                boolean r = DOMAccessor.getBooleanValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 5: // getBooleanValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                // The plural getters have no zero-argument form here, matching
                                // their two signatures, so getBooleanValues() with no path ends at
                                // the STRING_4 TypeError.
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 6: // getDateValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                // The zero-argument date form returns DOMAccessor.getDateValue of
                                // the element alone, a Java Date that FBSUtility.wrap converts for
                                // the script.
                                Date r = DOMAccessor.getDateValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                Date r = DOMAccessor.getDateValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                Date r = DOMAccessor.getDateValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 7: // getDateValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 8: // getDoubleValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                // Reads a double from the element, from a path below it, or from a
                                // path with a namespace context, depending on the number of
                                // arguments.
                                double r = DOMAccessor.getDoubleValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                double r = DOMAccessor.getDoubleValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                double r = DOMAccessor.getDoubleValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 9: // getDoubleValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 10: // getElementsByName
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // getElementsByName and getFirstElementByName, at indexes 14 and 15,
                            // call DOMUtil helpers rather than DOM methods. The NS variants pass
                            // the name and then the namespace URI.
                            return FBSUtility.wrap(getJSContext(), DOMUtil.getElementsByName(javaObjectThis, arg0));
                        }
                        break;
                case 11: // getElementsByNameNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            return FBSUtility.wrap(getJSContext(), DOMUtil.getElementsByNameNS(javaObjectThis, arg0, arg1));
                        }
                        break;
                case 12: // getElementsByTagName
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // In the DOM, an element's getElementsByTagName searches its
                            // descendants in document order and never returns the element itself.
                            NodeList r = javaObjectThis.getElementsByTagName(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 13: // getElementsByTagNameNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            NodeList r = javaObjectThis.getElementsByTagNameNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 14: // getFirstElementByName
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // getFirstElementByName returns one element, or whatever DOMUtil gives
                            // when nothing matches, wrapped for the script.
                            Element r = DOMUtil.getFirstElementByName(javaObjectThis, arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 15: // getFirstElementByNameNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            Element r = DOMUtil.getFirstElementByNameNS(javaObjectThis, arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 16: // getIntValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                // The integer getters use the long-valued J signatures, so the
                                // wrapped number keeps the full range of a Java long.
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(javaObjectThis));
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 17: // getIntValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 18: // getSchemaTypeInfo
                       if(javaObjectThis != null && 0 == argsJS.size()){
                            // getSchemaTypeInfo returns the TypeInfo the DOM attaches to the
                            // element. No wrapper for TypeInfo is registered in register.
                            TypeInfo r = javaObjectThis.getSchemaTypeInfo();
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 19: // getStringValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                // The zero-argument form calls DOMAccessor.getStringValue with the
                                // element alone. The one-argument form adds the path, and the
                                // two-argument form adds a NamespaceContext.
                                String r = DOMAccessor.getStringValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String r = DOMAccessor.getStringValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                String r = DOMAccessor.getStringValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 20: // getStringValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 21: // getTagName
                       if(javaObjectThis != null && 0 == argsJS.size()){
                            // getTagName returns the qualified name as written, including any
                            // prefix, for example p:item.
                            String r = javaObjectThis.getTagName();
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 22: // getXMLString
                       if(javaObjectThis != null ){
                           // Forms are tested from the most arguments to the fewest. Two booleans
                           // call getXMLString(element, compact, xmldecl), one boolean calls the
                           // one-flag overload, and none serializes with DOMUtil's defaults.
                           if(2 == argsJS.size() && canCall(argsJS, boolean.class, boolean.class)){
                                boolean arg0 = argsJS.getFBSValue(0).booleanValue();
                                boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                                String r = DOMUtil.getXMLString(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, boolean.class)){
                                boolean arg0 = argsJS.getFBSValue(0).booleanValue();
                                String r = DOMUtil.getXMLString(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(0 == argsJS.size()){
                                String r = DOMUtil.getXMLString(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 23: // hasAttribute
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // hasAttribute takes a qualified name. hasAttributeNS, the next case,
                            // takes a namespace URI and a local name.
                            boolean r = javaObjectThis.hasAttribute(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 24: // hasAttributeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            boolean r = javaObjectThis.hasAttributeNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 25: // nodes
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMUtil.nodes(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMUtil.nodes(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 26: // removeAttribute
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // In the DOM, removing an attribute that is absent is not an error. If
                            // the DTD gives the attribute a default value, the default comes back.
                            javaObjectThis.removeAttribute(arg0);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 27: // removeAttributeNode
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, Attr.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            // removeAttributeNode returns the removed Attr. In the DOM, an Attr
                            // that does not belong to this element raises NOT_FOUND_ERR, which
                            // becomes the STRING_3 TypeError.
                            Attr r = javaObjectThis.removeAttributeNode(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 28: // removeAttributeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            javaObjectThis.removeAttributeNS(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 29: // setAttribute
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            // setAttribute takes the name and then the value, and replaces any
                            // existing value. The call returns undefined.
                            javaObjectThis.setAttribute(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 30: // setAttributeNode
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, Attr.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            // setAttributeNode returns the Attr it replaced, or null. In the DOM,
                            // an Attr already attached to another element raises
                            // INUSE_ATTRIBUTE_ERR.
                            Attr r = javaObjectThis.setAttributeNode(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 31: // setAttributeNodeNS
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, Attr.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            Attr r = javaObjectThis.setAttributeNodeNS(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 32: // setAttributeNS
                       if(javaObjectThis != null && 3 == argsJS.size() && canCall(argsJS, String.class, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            String arg2 = ((argsJS.getFBSValue(2)==FBSNull.nullValue)?null:argsJS.getFBSValue(2).stringValue());
                            // setAttributeNS takes the namespace URI, the qualified name and then
                            // the value, for example (uri, "p:lang", "en").
                            javaObjectThis.setAttributeNS(arg0, arg1, arg2);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 33: // setBooleanValue
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, boolean.class)){
                                // The single-value form writes to the element itself.
                                // setBooleanValue(true) is tested before the path forms because
                                // canCall is given only boolean here.
                                boolean arg0 = argsJS.getFBSValue(0).booleanValue();
                                DOMAccessor.setBooleanValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, boolean.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                                DOMAccessor.setBooleanValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, boolean.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setBooleanValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 34: // setDateValue
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, Date.class)){
                                // The Date is converted with toJavaObject(Date.class). The two-
                                // and three-argument forms add a path and a NamespaceContext
                                // before and after it.
                                Date arg0 = (Date) argsJS.getFBSValue(0).toJavaObject(Date.class);
                                DOMAccessor.setDateValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, Date.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                Date arg1 = (Date) argsJS.getFBSValue(1).toJavaObject(Date.class);
                                DOMAccessor.setDateValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, Date.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                Date arg1 = (Date) argsJS.getFBSValue(1).toJavaObject(Date.class);
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setDateValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 35: // setDoubleValue
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, double.class)){
                                // doubleValue reads the script number. The forms differ only by
                                // count: value, path plus value, or path plus value plus context.
                                double arg0 = argsJS.getFBSValue(0).doubleValue();
                                DOMAccessor.setDoubleValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, double.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                double arg1 = argsJS.getFBSValue(1).doubleValue();
                                DOMAccessor.setDoubleValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, double.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                double arg1 = argsJS.getFBSValue(1).doubleValue();
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setDoubleValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 36: // setIdAttribute
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, boolean.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                            // setIdAttribute marks the named attribute as an ID when the flag is
                            // true, which lets DOMDocument.getElementById find this element by its
                            // value.
                            javaObjectThis.setIdAttribute(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 37: // setIdAttributeNode
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, Attr.class, boolean.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                            // setIdAttributeNode marks a given Attr of this element, and
                            // setIdAttributeNS, the next case, marks one by namespace URI and
                            // local name.
                            javaObjectThis.setIdAttributeNode(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 38: // setIdAttributeNS
                       if(javaObjectThis != null && 3 == argsJS.size() && canCall(argsJS, String.class, String.class, boolean.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            boolean arg2 = argsJS.getFBSValue(2).booleanValue();
                            javaObjectThis.setIdAttributeNS(arg0, arg1, arg2);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 39: // setIntValue
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, long.class)){
                                // longValue keeps the full long range, for example 3000000000,
                                // which an int could not hold.
                                long arg0 = argsJS.getFBSValue(0).longValue();
                                DOMAccessor.setIntValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, long.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                long arg1 = argsJS.getFBSValue(1).longValue();
                                DOMAccessor.setIntValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, long.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                long arg1 = argsJS.getFBSValue(1).longValue();
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setIntValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 40: // setStringValue
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                // The one-argument form writes the string to the element itself.
                                // The other forms put a path first, so setStringValue("a", "b")
                                // sets the value at path a to b.
                                DOMAccessor.setStringValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                DOMAccessor.setStringValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setStringValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 41: // setValue
                       if(javaObjectThis != null ){
                           if(2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                // setValue forwards to DOMUtil.setValue and has no single-value
                                // form, so its shortest call is setValue(path, value).
                                DOMUtil.setValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMUtil.setValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 42: // value
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                // value returns one string from DOMUtil.value for the path, with
                                // an optional NamespaceContext.
                                return FBSUtility.wrap(getJSContext(), DOMUtil.value(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMUtil.value(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 43: // values
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMUtil.values(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                // values returns DOMUtil.values as one wrapped array. The local r
                                // is returned directly.
                                FBSValue r = FBSUtility.wrap(getJSContext(), DOMUtil.values(javaObjectThis, arg0, arg1));
                                return r;
                            }
                        }
                        break;
           }
            } catch(Exception e) {
                if (e instanceof InterpretException) {
                    throw (InterpretException) e;
                } else {
                    // Non-script exceptions become a TypeError whose text is STRING_3, a newline
                    // and the Java message. The else branch is only reached when the exception is
                    // not already an InterpretException.
                    throw new InterpretException(e, ErrorObject.TypeErrorObject.create(eContext.getJSContext(),
                        GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(),
                        new Object[] {"DOMElement", getFunctionString(argsJS)}));
                }
            }
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(eContext.getJSContext(),
                GeneratedWrapperObject.STRING_4,
                new Object[] {"DOMElement",getFunctionString(argsJS)}));
        }
}
  public static final class _Element extends GeneratedWrapperObject {
    /**
     * Wrapper for Element values, named DOMElement, that uses getMap_Element for both functions
     * and constants.
     */
    public _Element(JSContext context, Object jOwner) {
      super(context, jOwner, "DOMElement");
    }
    public GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_Element(getJSContext());
    }
    public Class<?> getWrappedClass() {
      return Element.class;
    }
    public String getTypeAsString() {
      return "DOMElement";
    }
  }
  // Built once on first use, double-checked under the class lock
  private static GeneratedWrapperObject.MethodMap getMap_Entity(JSContext context) {
    if (methodMap_Entity == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_Entity == null) {
          GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, Entity.class, null);
          // Six zero-argument getters at indexes 0 to 5 in alphabetical order. fct_Entity
          // dispatches on the same numbers.
          map.put("getInputEncoding", new fct_Entity(context, "getInputEncoding", 0));
          map.put("getNotationName", new fct_Entity(context, "getNotationName", 1));
          map.put("getPublicId", new fct_Entity(context, "getPublicId", 2));
          map.put("getSystemId", new fct_Entity(context, "getSystemId", 3));
          map.put("getXmlEncoding", new fct_Entity(context, "getXmlEncoding", 4));
          map.put("getXmlVersion", new fct_Entity(context, "getXmlVersion", 5));
          map.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap_Entity = map;
        }
      }
    }
    return methodMap_Entity;
  }
  private static final class ctor_Entity extends GeneratedWrapperObject.EmptyConstructor {
    /**
     * Constructor object for DOMEntity. It adds no construct; getField serves the constants.
     */
    private ctor_Entity(JSContext context) {
      super(context, "DOMEntity");
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_Entity(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return Entity.class;
    }
    @Override
    public FBSValue getField(String field) {
      try {
      // Reads the constants through Entity, which inherits them from Node, so ENTITY_NODE answers
      // 6.
      Entity jobj = (Entity)toJavaObject(null);
      if (field.equals("ELEMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.ELEMENT_NODE);
      if (field.equals("ATTRIBUTE_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.ATTRIBUTE_NODE);
      if (field.equals("TEXT_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.TEXT_NODE);
      if (field.equals("CDATA_SECTION_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.CDATA_SECTION_NODE);
      if (field.equals("ENTITY_REFERENCE_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.ENTITY_REFERENCE_NODE);
      if (field.equals("ENTITY_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.ENTITY_NODE);
      if (field.equals("PROCESSING_INSTRUCTION_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.PROCESSING_INSTRUCTION_NODE);
      if (field.equals("COMMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.COMMENT_NODE);
      if (field.equals("DOCUMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_NODE);
      if (field.equals("DOCUMENT_TYPE_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_TYPE_NODE);
      if (field.equals("DOCUMENT_FRAGMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_FRAGMENT_NODE);
      if (field.equals("NOTATION_NODE"))
        return FBSUtility.wrap(getJSContext(),Entity.NOTATION_NODE);
      if (field.equals("DOCUMENT_POSITION_DISCONNECTED"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_POSITION_DISCONNECTED);
      if (field.equals("DOCUMENT_POSITION_PRECEDING"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_POSITION_PRECEDING);
      if (field.equals("DOCUMENT_POSITION_FOLLOWING"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_POSITION_FOLLOWING);
      if (field.equals("DOCUMENT_POSITION_CONTAINS"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_POSITION_CONTAINS);
      if (field.equals("DOCUMENT_POSITION_CONTAINED_BY"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_POSITION_CONTAINED_BY);
      if (field.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC"))
        return FBSUtility.wrap(getJSContext(),Entity.DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC);
      }catch(InterpretException ie) {}
      return FBSUndefined.undefinedValue;
    }
  } // ctor_Entity
  private static final class fct_Entity extends GeneratedWrapperObject.Function {
    /**
     * Function object for DOMEntity members. Its index matches getMap_Entity.
     */
    private fct_Entity(JSContext context, String name, int index) {
      super(context, name, index);
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_Entity(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return Entity.class;
    }
    @Override
    protected String[] getCallParameters() {
      // Every form takes nothing and returns a string, so the signature text is the same for all
      // six indexes.
      switch(index) {
        case 0:
          return new String[]{"():T"};
        case 1:
          return new String[]{"():T"};
        case 2:
          return new String[]{"():T"};
        case 3:
          return new String[]{"():T"};
        case 4:
          return new String[]{"():T"};
        case 5:
          return new String[]{"():T"};
      }
      return super.getCallParameters();
    }
    @Override
    public FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thiz) throws InterpretException {
      // Each getter requires a non-null receiver and zero arguments. A parsed entity's
      // getNotationName is null, and an unparsed one's names its notation.
      Entity jobj = (Entity)thiz.toJavaObject(null);
        try {
      switch (this.index) {
        case 0:
          if ((jobj != null) && (args.size() == 0))
            return FBSUtility.wrap(getJSContext(),jobj.getInputEncoding());
          break;
        case 1:
          if ((jobj != null) && (args.size() == 0))
            return FBSUtility.wrap(getJSContext(),jobj.getNotationName());
          break;
        case 2:
          if ((jobj != null) && (args.size() == 0))
            return FBSUtility.wrap(getJSContext(),jobj.getPublicId());
          break;
        case 3:
          if ((jobj != null) && (args.size() == 0))
            return FBSUtility.wrap(getJSContext(),jobj.getSystemId());
          break;
        case 4:
          if ((jobj != null) && (args.size() == 0))
            return FBSUtility.wrap(getJSContext(),jobj.getXmlEncoding());
          break;
        case 5:
          if ((jobj != null) && (args.size() == 0))
            return FBSUtility.wrap(getJSContext(),jobj.getXmlVersion());
          break;
      }
        }catch(Exception e) {
          if(e instanceof InterpretException)
            throw (InterpretException)e;
          // Failures become a TypeError whose text is STRING_3, a newline and the Java message,
          // tagged DOMEntity.
          throw new InterpretException(e, ErrorObject.TypeErrorObject.create(context.getJSContext(),GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(),new Object[]{"DOMEntity",getFunctionString(args)}));
        }
      throw new InterpretException(null, ErrorObject.TypeErrorObject.create(context.getJSContext(),GeneratedWrapperObject.STRING_4,new Object[]{"DOMEntity",getFunctionString(args)}));
    }
  } // fct_Entity
  /**
   * Wrapper for Entity values, named DOMEntity.
   */
  public static final class _Entity extends GeneratedWrapperObject {
    public _Entity(JSContext context, Object jOwner) {
      super(context, jOwner, "DOMEntity");
    }
    public GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_Entity(getJSContext());
    }
    public Class<?> getWrappedClass() {
      return Entity.class;
    }
    public String getTypeAsString() {
      return "DOMEntity";
    }
  }
  // Built once on first use, double-checked under the class lock
  private static GeneratedWrapperObject.MethodMap getMap_EntityReference(JSContext context) {
    if (methodMap_EntityReference == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_EntityReference == null) {
          GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, EntityReference.class, null);
          // An entity reference adds no methods of its own, so this table receives only the
          // eighteen inherited Node constants.
          map.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(context, "short"));
          map.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(context, "short"));
          methodMap_EntityReference = map;
        }
      }
    }
    return methodMap_EntityReference;
  }
  private static final class ctor_EntityReference extends GeneratedWrapperObject.EmptyConstructor {
    /**
     * Constructor object for DOMEntityReference. It adds no construct; getField serves the
     * constants.
     */
    private ctor_EntityReference(JSContext context) {
      super(context, "DOMEntityReference");
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_EntityReference(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return EntityReference.class;
    }
    @Override
    public FBSValue getField(String field) {
      try {
      // Reads the constants through EntityReference, so ENTITY_REFERENCE_NODE answers 5, the type
      // that DOMDocument.createEntityReference produces.
      EntityReference jobj = (EntityReference)toJavaObject(null);
      if (field.equals("ELEMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.ELEMENT_NODE);
      if (field.equals("ATTRIBUTE_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.ATTRIBUTE_NODE);
      if (field.equals("TEXT_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.TEXT_NODE);
      if (field.equals("CDATA_SECTION_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.CDATA_SECTION_NODE);
      if (field.equals("ENTITY_REFERENCE_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.ENTITY_REFERENCE_NODE);
      if (field.equals("ENTITY_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.ENTITY_NODE);
      if (field.equals("PROCESSING_INSTRUCTION_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.PROCESSING_INSTRUCTION_NODE);
      if (field.equals("COMMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.COMMENT_NODE);
      if (field.equals("DOCUMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_NODE);
      if (field.equals("DOCUMENT_TYPE_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_TYPE_NODE);
      if (field.equals("DOCUMENT_FRAGMENT_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_FRAGMENT_NODE);
      if (field.equals("NOTATION_NODE"))
        return FBSUtility.wrap(getJSContext(),EntityReference.NOTATION_NODE);
      if (field.equals("DOCUMENT_POSITION_DISCONNECTED"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_POSITION_DISCONNECTED);
      if (field.equals("DOCUMENT_POSITION_PRECEDING"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_POSITION_PRECEDING);
      if (field.equals("DOCUMENT_POSITION_FOLLOWING"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_POSITION_FOLLOWING);
      if (field.equals("DOCUMENT_POSITION_CONTAINS"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_POSITION_CONTAINS);
      if (field.equals("DOCUMENT_POSITION_CONTAINED_BY"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_POSITION_CONTAINED_BY);
      if (field.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC"))
        return FBSUtility.wrap(getJSContext(),EntityReference.DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC);
      }catch(InterpretException ie) {}
      return FBSUndefined.undefinedValue;
    }
  } // ctor_EntityReference
  public static final class _EntityReference extends GeneratedWrapperObject {
    /**
     * Wrapper for EntityReference values, named DOMEntityReference.
     */
    public _EntityReference(JSContext context, Object jOwner) {
      super(context, jOwner, "DOMEntityReference");
    }
    public GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_EntityReference(getJSContext());
    }
    public Class<?> getWrappedClass() {
      return EntityReference.class;
    }
    public String getTypeAsString() {
      return "DOMEntityReference";
    }
  }
  // Built once on first use, double-checked under the class lock
  private static GeneratedWrapperObject.MethodMap getMap_NamedNodeMap(JSContext context) {
    if (methodMap_NamedNodeMap == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_NamedNodeMap == null) {
          GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, NamedNodeMap.class, null);
          // Eight functions at indexes 0 to 7 and no constants, because NamedNodeMap is a
          // collection and not a Node. fct_NamedNodeMap uses the same numbers.
          map.put("getLength", new fct_NamedNodeMap(context, "getLength", 0));
          map.put("getNamedItem", new fct_NamedNodeMap(context, "getNamedItem", 1));
          map.put("getNamedItemNS", new fct_NamedNodeMap(context, "getNamedItemNS", 2));
          map.put("item", new fct_NamedNodeMap(context, "item", 3));
          map.put("removeNamedItem", new fct_NamedNodeMap(context, "removeNamedItem", 4));
          map.put("removeNamedItemNS", new fct_NamedNodeMap(context, "removeNamedItemNS", 5));
          map.put("setNamedItem", new fct_NamedNodeMap(context, "setNamedItem", 6));
          map.put("setNamedItemNS", new fct_NamedNodeMap(context, "setNamedItemNS", 7));
          methodMap_NamedNodeMap = map;
        }
      }
    }
    return methodMap_NamedNodeMap;
  }
  private static final class ctor_NamedNodeMap extends GeneratedWrapperObject.EmptyConstructor {
    /**
     * Constructor object for DOMNamedNodeMap, with no construct and no getField override, matching
     * its constant-free table.
     */
    private ctor_NamedNodeMap(JSContext context) {
      super(context, "DOMNamedNodeMap");
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_NamedNodeMap(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return NamedNodeMap.class;
    }
  }
	
    private static final class fct_NamedNodeMap extends GeneratedWrapperObject.Function {
        /**
         * Function object for DOMNamedNodeMap members. Its index comes from getMap_NamedNodeMap.
         */
        private fct_NamedNodeMap(JSContext context, String fct, int index) {
            super(context, fct, index);
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_NamedNodeMap(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return NamedNodeMap.class;
        }

        /**
         * getNamedItem and removeNamedItem take a name. The NS variants take a namespace URI and a
         * local name. item takes an int, and the set methods take and return a Node.
         */
        protected String[] getCallParameters() {
            switch (index) {
                case 0:
                    return new String[] { "():I" };
                case 1:
                    return new String[] { "(str:T):Lorg.w3c.dom.Node;" };
                case 2:
                    return new String[] { "(str:Tstr:T):Lorg.w3c.dom.Node;" };
                case 3:
                    return new String[] { "(n:I):Lorg.w3c.dom.Node;" };
                case 4:
                    return new String[] { "(str:T):Lorg.w3c.dom.Node;" };
                case 5:
                    return new String[] { "(str:Tstr:T):Lorg.w3c.dom.Node;" };
                case 6:
                    return new String[] { "(Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;" };
                case 7:
                    return new String[] { "(Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;" };
                default:
                    return super.getCallParameters();
            }
        }

        /**
         * Each case checks a non-null map, the exact count and canCall types before converting.
         * The braces around each case keep its locals, such as name, separate from the other
         * cases.
         */
        public FBSValue call(IExecutionContext context, FBSValueVector params, FBSObject O) throws InterpretException {
            NamedNodeMap javaO = (NamedNodeMap) O.toJavaObject(null);
            try {
                switch (index) {
                    case 0: {
                        if ((javaO != null) && (params.size() == 0)) {
                            // getLength returns the number of items, for example 2 for the
                            // attributes of an element that has two attributes.
                            return FBSUtility.wrap(getJSContext(), javaO.getLength());                        	
                        }                       
                        break;
                    }
                    case 1: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, String.class)) {
                            String name;
                            name = ((params.getFBSValue(0) == FBSNull.nullValue) ? null : params.getFBSValue(0)
                                    .stringValue());
                            // getNamedItem returns the matching node, or null when no item has
                            // that name.
                            return FBSUtility.wrap(getJSContext(), javaO.getNamedItem(name));                        	
                        }                    
                        break;
                    }
                    case 2: {
                        if ((javaO != null) && (params.size() == 2) && canCall(params, String.class, String.class)) {
                            String namespaceURI;
                            namespaceURI = ((params.getFBSValue(0) == FBSNull.nullValue) ? null : params.getFBSValue(0)
                                    .stringValue());
                            String localName;
                            localName = ((params.getFBSValue(1) == FBSNull.nullValue) ? null : params.getFBSValue(1)
                                    .stringValue());
                            // The namespace URI comes first and the local name second, the same
                            // order as the DOM method.
                            return FBSUtility.wrap(getJSContext(), javaO.getNamedItemNS(namespaceURI, localName));                        	
                        }                    
                        break;
                    }
                    case 3: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, int.class)) {
                            int index;
                            index = params.getFBSValue(0).intValue();
                            // The local named index shadows the field inside this block; the
                            // switch has already run, so only the argument is affected. In the
                            // DOM, item with an index past the end, such as item(2) on a map of
                            // two, returns null rather than raising an error.
                            return FBSUtility.wrap(getJSContext(), javaO.item(index));                         	
                        }                       
                        break;
                    }
                    case 4: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, String.class)) {
                            String name;
                            name = ((params.getFBSValue(0) == FBSNull.nullValue) ? null : params.getFBSValue(0)
                                    .stringValue());
                            // removeNamedItem returns the removed node. In the DOM, a name not
                            // present raises NOT_FOUND_ERR, which becomes the STRING_3 TypeError.
                            return FBSUtility.wrap(getJSContext(), javaO.removeNamedItem(name));                        	
                        }                     
                        break;
                    }
                    case 5: {
                        if ((javaO != null) && (params.size() == 2) && canCall(params, String.class, String.class)) {
                            String namespaceURI;
                            namespaceURI = ((params.getFBSValue(0) == FBSNull.nullValue) ? null : params.getFBSValue(0)
                                    .stringValue());
                            String localName;
                            localName = ((params.getFBSValue(1) == FBSNull.nullValue) ? null : params.getFBSValue(1)
                                    .stringValue());
                            return FBSUtility.wrap(getJSContext(), javaO.removeNamedItemNS(namespaceURI, localName));                        	
                        }                        
                        break;
                    }
                    case 6: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, Node.class)) {
                            Node Node;
                            Node = (Node) params.getFBSValue(0).toJavaObject(Node.class);
                            // setNamedItem adds the node under its node name and returns the node
                            // it replaced, or null.
                            return FBSUtility.wrap(getJSContext(), javaO.setNamedItem(Node));                       	
                        }                        
                        break;
                    }
                    case 7: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, Node.class)) {
                            Node Node;
                            Node = (Node) params.getFBSValue(0).toJavaObject(Node.class);
                            // setNamedItemNS keys the node by namespace URI and local name. The
                            // wrapped result is stored in a local before it is returned.
                            FBSValue value = FBSUtility.wrap(getJSContext(), javaO.setNamedItemNS(Node));
                            return value;                        	
                        }                       
                        break;
                    }                    
                }
            } catch (Exception e) {
                if (e instanceof InterpretException)
                    throw (InterpretException) e;
                // Failures become a TypeError whose text is STRING_3, a newline and the Java
                // message, naming DOMNamedNodeMap.
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(context.getJSContext(),
                    GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "DOMNamedNodeMap",
                            getFunctionString(params) }));
            }
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(context.getJSContext(),
                GeneratedWrapperObject.STRING_4, new Object[] { "DOMNamedNodeMap", getFunctionString(params) }));
        }

    }

    public static final class _NamedNodeMap extends GeneratedWrapperObject {
        /**
         * Wrapper for NamedNodeMap values, such as those from DOMNode.getAttributes and
         * DOMDocumentType.getEntities.
         */
        public _NamedNodeMap(JSContext context, Object fbs) {
            super(context, fbs, "DOMNamedNodeMap");
        }

        public GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_NamedNodeMap(getJSContext());
        }
        
        public Class<?> getWrappedClass() {
            return NamedNodeMap.class;
        }
               
        public String getTypeAsString() {
            return "DOMNamedNodeMap";
        }

    }	
	
   /**
    * Forty functions at indexes 0 to 39 plus the Node constants. Most map directly onto Node
    * methods. insertAfter, moveNodeDown and moveNodeUp forward to DOMUtil helpers. The numbers
    * must match the cases in fct_Node.
    */
   private static GeneratedWrapperObject.MethodMap getMap_Node(JSContext context) {
		if (methodMap_Node == null) {
			synchronized (WrapperDOM.class) {
				if (methodMap_Node == null) {
					// Filled completely before it is published to other threads
					GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, Node.class, null);
					map.put("appendChild", new fct_Node(context, "appendChild", 0));
					map.put("cloneNode", new fct_Node(context, "cloneNode", 1));
					map.put("compareDocumentPosition", new fct_Node(context, "compareDocumentPosition", 2));
					map.put("getAttributes", new fct_Node(context, "getAttributes", 3));
					map.put("getBaseURI", new fct_Node(context, "getBaseURI", 4));
					map.put("getChildNodes", new fct_Node(context, "getChildNodes", 5));
					map.put("getFeature", new fct_Node(context, "getFeature", 6));
					map.put("getFirstChild", new fct_Node(context, "getFirstChild", 7));
					map.put("getLastChild", new fct_Node(context, "getLastChild", 8));
					map.put("getLocalName", new fct_Node(context, "getLocalName", 9));
					map.put("getNamespaceURI", new fct_Node(context, "getNamespaceURI", 10));
					map.put("getNextSibling", new fct_Node(context, "getNextSibling", 11));
					map.put("getNodeName", new fct_Node(context, "getNodeName", 12));
					map.put("getNodeType", new fct_Node(context, "getNodeType", 13));
					map.put("getNodeValue", new fct_Node(context, "getNodeValue", 14));
					map.put("getOwnerDocument", new fct_Node(context, "getOwnerDocument", 15));
					map.put("getParentNode", new fct_Node(context, "getParentNode", 16));
					map.put("getPrefix", new fct_Node(context, "getPrefix", 17));
					map.put("getPreviousSibling", new fct_Node(context, "getPreviousSibling", 18));
					map.put("getTextContent", new fct_Node(context, "getTextContent", 19));
					map.put("getUserData", new fct_Node(context, "getUserData", 20));
					map.put("hasAttributes", new fct_Node(context, "hasAttributes", 21));
					map.put("hasChildNodes", new fct_Node(context, "hasChildNodes", 22));
					map.put("insertAfter", new fct_Node(context, "insertAfter", 23));
					map.put("insertBefore", new fct_Node(context, "insertBefore", 24));
					map.put("isDefaultNamespace", new fct_Node(context, "isDefaultNamespace", 25));
					map.put("isEqualNode", new fct_Node(context, "isEqualNode", 26));
					map.put("isSameNode", new fct_Node(context, "isSameNode", 27));
					map.put("isSupported", new fct_Node(context, "isSupported", 28));
					map.put("lookupNamespaceURI", new fct_Node(context, "lookupNamespaceURI", 29));
					map.put("lookupPrefix", new fct_Node(context, "lookupPrefix", 30));
					map.put("moveNodeDown", new fct_Node(context, "moveNodeDown", 31));
					map.put("moveNodeUp", new fct_Node(context, "moveNodeUp", 32));
					map.put("normalize", new fct_Node(context, "normalize", 33));
					map.put("removeChild", new fct_Node(context, "removeChild", 34));
					map.put("replaceChild", new fct_Node(context, "replaceChild", 35));
					map.put("setNodeValue", new fct_Node(context, "setNodeValue", 36));
					map.put("setPrefix", new fct_Node(context, "setPrefix", 37));
					map.put("setTextContent", new fct_Node(context, "setTextContent", 38));
					map.put("setUserData", new fct_Node(context, "setUserData", 39));
					// Declares the twelve node-type names and six document-position names as short
					// fields. ctor_Node.getField supplies their values.
					map.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(context,
							"short"));
					map.put("DOCUMENT_POSITION_DISCONNECTED",
							new GeneratedWrapperObject.StaticField(context, "short"));
					map.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(
							context, "short"));
					map.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(
							context, "short"));
					map.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(
							context, "short"));
					map.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(
							context, "short"));
					map.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC",
							new GeneratedWrapperObject.StaticField(context, "short"));
					methodMap_Node = map;
				}
			}
		}
		return methodMap_Node;
	}   	
    

    
    private static final class ctor_Node extends GeneratedWrapperObject.EmptyConstructor {
        /**
         * Constructor object for DOMNode. It adds no construct, so nodes come from the DOMDocument
         * factory methods.
         */
        private ctor_Node(JSContext context) {
            super(context, "DOMNode");
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_Node(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return Node.class;
        }

        // Node type and document position constants
        public FBSValue getField(String name) {
            // Node-type numbers and position flags overlap: ELEMENT_NODE and
            // DOCUMENT_POSITION_DISCONNECTED are both 1. A getNodeType result must therefore be
            // compared with node-type names, and a compareDocumentPosition result with position
            // names.
            try {
            	Node javaO = (Node) toJavaObject(null);
                if (name.equals("ELEMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short) 1);
                if (name.equals("ATTRIBUTE_NODE")) return FBSUtility.wrap(getJSContext(), (short) 2);
                if (name.equals("TEXT_NODE")) return FBSUtility.wrap(getJSContext(), (short) 3);
                if (name.equals("CDATA_SECTION_NODE")) return FBSUtility.wrap(getJSContext(), (short) 4);
                if (name.equals("ENTITY_REFERENCE_NODE")) return FBSUtility.wrap(getJSContext(), (short) 5);
                if (name.equals("ENTITY_NODE")) return FBSUtility.wrap(getJSContext(), (short) 6);
                if (name.equals("PROCESSING_INSTRUCTION_NODE")) return FBSUtility.wrap(getJSContext(), (short) 7);
                if (name.equals("COMMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short) 8);
                if (name.equals("DOCUMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short) 9);
                if (name.equals("DOCUMENT_TYPE_NODE")) return FBSUtility.wrap(getJSContext(), (short) 10);
                if (name.equals("DOCUMENT_FRAGMENT_NODE")) return FBSUtility.wrap(getJSContext(), (short) 11);
                if (name.equals("NOTATION_NODE")) return FBSUtility.wrap(getJSContext(), (short) 12);
                if (name.equals("DOCUMENT_POSITION_DISCONNECTED")) return FBSUtility.wrap(getJSContext(), (short) 1);
                if (name.equals("DOCUMENT_POSITION_PRECEDING")) return FBSUtility.wrap(getJSContext(), (short) 2);
                if (name.equals("DOCUMENT_POSITION_FOLLOWING")) return FBSUtility.wrap(getJSContext(), (short) 4);
                if (name.equals("DOCUMENT_POSITION_CONTAINS")) return FBSUtility.wrap(getJSContext(), (short) 8);
                if (name.equals("DOCUMENT_POSITION_CONTAINED_BY")) return FBSUtility.wrap(getJSContext(), (short) 16);
                if (name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) return FBSUtility.wrap(getJSContext(), (short) 32);
            } catch (InterpretException e1) {
            }
            return FBSUndefined.undefinedValue;
        }

    }
    
	private static final class fct_Node extends GeneratedWrapperObject.Function {
		/**
		 * Function object for DOMNode members. Its index matches getMap_Node.
		 */
		private fct_Node(JSContext cx, String name, int index) {
			super(cx, name, index);
		}
		protected GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_Node(getJSContext());}
		protected Class<?> getWrappedClass() {return Node.class;}
		/**
		 * Cases 2 and 13 return S, a short, matching compareDocumentPosition and getNodeType. Case
		 * 39, setUserData, takes a key, an Object and a UserDataHandler and returns the previous
		 * Object, marked W.
		 */
		protected String[] getCallParameters() {
			switch(index) {
				case 0: return new String[] {"(Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;"};
				case 1: return new String[] {"(b:Z):Lorg.w3c.dom.Node;"};
				case 2: return new String[] {"(Node:Lorg.w3c.dom.Node;):S"};
				case 3: return new String[] {"():Lorg.w3c.dom.NamedNodeMap;"};
				case 4: return new String[] {"():T"};
				case 5: return new String[] {"():Lorg.w3c.dom.NodeList;"};
				case 6: return new String[] {"(str:Tstr:T):W"};
				case 7: return new String[] {"():Lorg.w3c.dom.Node;"};
				case 8: return new String[] {"():Lorg.w3c.dom.Node;"};
				case 9: return new String[] {"():T"};
				case 10: return new String[] {"():T"};
				case 11: return new String[] {"():Lorg.w3c.dom.Node;"};
				case 12: return new String[] {"():T"};
				case 13: return new String[] {"():S"};
				case 14: return new String[] {"():T"};
				case 15: return new String[] {"():Lorg.w3c.dom.Document;"};
				case 16: return new String[] {"():Lorg.w3c.dom.Node;"};
				case 17: return new String[] {"():T"};
				case 18: return new String[] {"():Lorg.w3c.dom.Node;"};
				case 19: return new String[] {"():T"};
				case 20: return new String[] {"(str:T):W"};
				case 21: return new String[] {"():Z"};
				case 22: return new String[] {"():Z"};
				case 23: return new String[] {"(newChild:Lorg.w3c.dom.Node;refChild:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;"};
				case 24: return new String[] {"(Node:Lorg.w3c.dom.Node;Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;"};
				case 25: return new String[] {"(str:T):Z"};
				case 26: return new String[] {"(Node:Lorg.w3c.dom.Node;):Z"};
				case 27: return new String[] {"(Node:Lorg.w3c.dom.Node;):Z"};
				case 28: return new String[] {"(str:Tstr:T):Z"};
				case 29: return new String[] {"(str:T):T"};
				case 30: return new String[] {"(str:T):T"};
				case 31: return new String[] {"():Z"};
				case 32: return new String[] {"():Z"};
				case 33: return new String[] {"():V"};
				case 34: return new String[] {"(Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;"};
				case 35: return new String[] {"(Node:Lorg.w3c.dom.Node;Node:Lorg.w3c.dom.Node;):Lorg.w3c.dom.Node;"};
				case 36: return new String[] {"(str:T):V"};
				case 37: return new String[] {"(str:T):V"};
				case 38: return new String[] {"(str:T):V"};
				case 39: return new String[] {"(str:TObject:WUserDataHandler:Lorg.w3c.dom.UserDataHandler;):W"};
				default: return super.getCallParameters();
			}
		}
		/**
		 * Converts the receiver once, then checks in each case that it is non-null, that the count
		 * is exact and that canCall accepts the types. Mutating methods that the DOM declares as
		 * void return undefined; the others wrap whatever the DOM returns.
		 */
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			Node self = (Node) thisObj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node Node = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							// appendChild returns the appended node. In the DOM, a node already in
							// the tree is moved, not copied, and appending a fragment moves its
							// children instead.
							return FBSUtility.wrap(getJSContext(), self.appendChild(Node));
						}
						break;
					case 1:
						if(self != null && args.size() == 1 && canCall(args, boolean.class)) {
							boolean b = args.getFBSValue(0).booleanValue();
							// cloneNode(true) copies the whole subtree and cloneNode(false) only
							// the node and, for elements, its attributes. The clone has no parent.
							return FBSUtility.wrap(getJSContext(), self.cloneNode(b));
						}
						break;
					case 2:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node Node = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							// Returns a bit set relative to the argument. For example, asking a
							// parent about its child gives 20, CONTAINED_BY 16 plus FOLLOWING 4,
							// and asking the child about its parent gives 10, CONTAINS 8 plus
							// PRECEDING 2.
							return FBSUtility.wrap(getJSContext(), self.compareDocumentPosition(Node));
						}
						break;
					case 3:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getAttributes());
						}
						break;
					case 4:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getBaseURI());
						}
						break;
					case 5:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getChildNodes());
						}
						break;
					case 6:
						if(self != null && args.size() == 2 && canCall(args, String.class, String.class)) {
							String feature = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							String version = (args.getFBSValue(1) == FBSNull.nullValue) ? null : args.getFBSValue(1).stringValue();
							// getFeature returns an Object, marked W, or null when the feature is
							// not available.
							return FBSUtility.wrap(getJSContext(), self.getFeature(feature, version));
						}
						break;
					case 7:
						if(self != null && args.size() == 0) {
							// The navigation getters, such as getFirstChild, getLastChild and the
							// sibling getters, return null at the edges of the tree, for example
							// getFirstChild on an empty element.
							return FBSUtility.wrap(getJSContext(), self.getFirstChild());
						}
						break;
					case 8:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getLastChild());
						}
						break;
					case 9:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getLocalName());
						}
						break;
					case 10:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getNamespaceURI());
						}
						break;
					case 11:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getNextSibling());
						}
						break;
					case 12:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getNodeName());
						}
						break;
					case 13:
						if(self != null && args.size() == 0) {
							// getNodeType returns a short, for example 3 for a text node. Compare
							// it with DOMNode.TEXT_NODE instead of the raw number.
							return FBSUtility.wrap(getJSContext(), self.getNodeType());
						}
						break;
					case 14:
						if(self != null && args.size() == 0) {
							// In the DOM, getNodeValue is null for elements and documents, and
							// holds the text of text, comment and CDATA nodes and the value of
							// attributes.
							return FBSUtility.wrap(getJSContext(), self.getNodeValue());
						}
						break;
					case 15:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getOwnerDocument());
						}
						break;
					case 16:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getParentNode());
						}
						break;
					case 17:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getPrefix());
						}
						break;
					case 18:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getPreviousSibling());
						}
						break;
					case 19:
						if(self != null && args.size() == 0) {
							// getTextContent joins the text of all descendant text nodes. In the
							// DOM it is null for documents and document types.
							return FBSUtility.wrap(getJSContext(), self.getTextContent());
						}
						break;
					case 20:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							String key = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							// getUserData returns the object stored under the key by setUserData,
							// or null.
							return FBSUtility.wrap(getJSContext(), self.getUserData(key));
						}
						break;
					case 21:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.hasAttributes());
						}
						break;
					case 22:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.hasChildNodes());
						}
						break;
					case 23:
						if(self != null && args.size() == 2 && canCall(args, Node.class, Node.class)) {
							Node newChild = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							Node refChild = (Node) args.getFBSValue(1).toJavaObject(Node.class);
							// The arguments are the new child and then the reference child, as
							// with insertBefore, but the work is done by DOMUtil.insertAfter on
							// this parent.
							return FBSUtility.wrap(getJSContext(), DOMUtil.insertAfter(self, newChild, refChild));
						}
						break;
					case 24:
						if(self != null && args.size() == 2 && canCall(args, Node.class, Node.class)) {
							Node Node = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							Node Node2 = (Node) args.getFBSValue(1).toJavaObject(Node.class);
							// insertBefore takes the new node and then the reference node. In the
							// DOM a null reference appends at the end.
							return FBSUtility.wrap(getJSContext(), self.insertBefore(Node, Node2));
						}
						break;
					case 25:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							String namespaceURI = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							return FBSUtility.wrap(getJSContext(), self.isDefaultNamespace(namespaceURI));
						}
						break;
					case 26:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node arg = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							// isEqualNode compares structure and content, while isSameNode, the
							// next case, asks whether both wrappers hold one and the same Java
							// node.
							return FBSUtility.wrap(getJSContext(), self.isEqualNode(arg));
						}
						break;
					case 27:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node other = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							return FBSUtility.wrap(getJSContext(), self.isSameNode(other));
						}
						break;
					case 28:
						if(self != null && args.size() == 2 && canCall(args, String.class, String.class)) {
							String feature = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							String version = (args.getFBSValue(1) == FBSNull.nullValue) ? null : args.getFBSValue(1).stringValue();
							return FBSUtility.wrap(getJSContext(), self.isSupported(feature, version));
						}
						break;
					case 29:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							String namespaceURI = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							// The DOM method takes a prefix, so the string a script passes here is
							// a prefix, for example lookupNamespaceURI("p"). A script null asks
							// for the default namespace.
							return FBSUtility.wrap(getJSContext(), self.lookupNamespaceURI(namespaceURI));
						}
						break;
					case 30:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							String namespaceURI = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							// lookupPrefix goes the other way: it takes a namespace URI and
							// returns a prefix bound to it, or null.
							return FBSUtility.wrap(getJSContext(), self.lookupPrefix(namespaceURI));
						}
						break;
					case 31:
						if(self != null && args.size() == 0) {
							// moveNodeDown and moveNodeUp take no arguments and return the boolean
							// result of the DOMUtil helper, marked Z.
							return FBSUtility.wrap(getJSContext(), DOMUtil.moveNodeDown(self));
						}
						break;
					case 32:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), DOMUtil.moveNodeUp(self));
						}
						break;
					case 33:
						if(self != null && args.size() == 0) {
							// normalize merges adjacent text nodes and removes empty ones in the
							// subtree. It returns undefined.
							self.normalize();
							return FBSUndefined.undefinedValue;
						}
						break;
					case 34:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node oldChild = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							// removeChild returns the removed node. In the DOM, a node that is not
							// a child raises NOT_FOUND_ERR.
							return FBSUtility.wrap(getJSContext(), self.removeChild(oldChild));
						}
						break;
					case 35:
						if(self != null && args.size() == 2 && canCall(args, Node.class, Node.class)) {
							Node newChild = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							Node oldChild = (Node) args.getFBSValue(1).toJavaObject(Node.class);
							// replaceChild takes the new child first and the old child second, and
							// returns the old one.
							return FBSUtility.wrap(getJSContext(), self.replaceChild(newChild, oldChild));
						}
						break;
					case 36:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							// setNodeValue has no effect in the DOM where getNodeValue is defined
							// as null, such as on elements.
							self.setNodeValue((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue());
							return FBSUndefined.undefinedValue;
						}
						break;
					case 37:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							// setPrefix only applies to elements and attributes that were created
							// with a namespace. In the DOM, other nodes raise NAMESPACE_ERR.
							self.setPrefix((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue());
							return FBSUndefined.undefinedValue;
						}
						break;
					case 38:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							// setTextContent replaces all children with a single text node, or
							// with none when given an empty string or a script null.
							self.setTextContent((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue());
							return FBSUndefined.undefinedValue;
						}
						break;
					case 39:
						if(self != null && args.size() == 3 && canCall(args, String.class, Object.class, UserDataHandler.class)) {
							String key = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							Object data = (Object) args.getFBSValue(1).toJavaObject(Object.class);
							UserDataHandler handler = (UserDataHandler) args.getFBSValue(2).toJavaObject(UserDataHandler.class);
							// setUserData stores any script value, converted with
							// toJavaObject(Object.class), together with a UserDataHandler, and
							// returns the object previously stored under the key.
							return FBSUtility.wrap(getJSContext(), self.setUserData(key, data, handler));
						}
						break;
				}
			} catch (Exception ex) {
				if(ex instanceof InterpretException)
					throw (InterpretException) ex;
				// Failures become a TypeError whose text is STRING_3, a newline and the Java
				// message, naming DOMNode.
				throw new InterpretException(ex, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3+"\n"+ex.getMessage(), new Object[] {"DOMNode",getFunctionString(args)}));
			}
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {"DOMNode",getFunctionString(args)}));
		}
	}
	public static final class _Node extends GeneratedWrapperObject {
		/**
		 * Wrapper for Node values, named DOMNode, that uses getMap_Node.
		 */
		public _Node(JSContext cx, Object obj) {super(cx, obj, "DOMNode");}
		public GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_Node(getJSContext());}
		public Class<?> getWrappedClass() {return Node.class;}
		public String getTypeAsString() {return "DOMNode";}
	}




	/**
	 * Two functions at indexes 0 and 1 and no constants, because NodeList is a collection.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_NodeList(JSContext cx) {
		if(methodMap_NodeList == null) {
			synchronized(WrapperDOM.class) {
				if(methodMap_NodeList == null) {
					GeneratedWrapperObject.MethodMap m = new GeneratedWrapperObject.MethodMap(cx, NodeList.class, null);
					m.put("getLength", new fct_NodeList(cx, "getLength",0));
					m.put("item", new fct_NodeList(cx, "item",1));
					methodMap_NodeList = m;
				}
			}
		}
		return methodMap_NodeList;
	}
	private static final class ctor_NodeList extends GeneratedWrapperObject.EmptyConstructor {
		/**
		 * Constructor object for DOMNodeList, with no construct and no constants.
		 */
		private ctor_NodeList(JSContext cx) {super(cx, "DOMNodeList");}
		protected GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_NodeList(getJSContext());}
		protected Class<?> getWrappedClass() {return NodeList.class;}
	}
	private static final class fct_NodeList extends GeneratedWrapperObject.Function {
		/**
		 * Function object for DOMNodeList members, getLength at 0 and item at 1.
		 */
		private fct_NodeList(JSContext cx, String name, int index) {
			super(cx, name, index);
		}
		protected GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_NodeList(getJSContext());}
		protected Class<?> getWrappedClass() {return NodeList.class;}
		protected String[] getCallParameters() {
			switch(index) {
				case 0: return new String[] {"():I"};
				case 1: return new String[] {"(n:I):Lorg.w3c.dom.Node;"};
				default: return super.getCallParameters();
			}
		}
		/**
		 * The receiver must be non-null. item needs exactly one int argument, read with intValue.
		 */
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			NodeList self = (NodeList) thisObj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
						if(self != null && args.size() == 0) {
							// getLength returns the count. A list from getElementsByTagName is
							// live, so the count can change as the document changes.
							return FBSUtility.wrap(getJSContext(), self.getLength());
						}
						break;
					case 1:
						if(self != null && args.size() == 1 && canCall(args, int.class)) {
							int n = args.getFBSValue(0).intValue();
							// item(n) is zero based: on a list of three nodes, item(2) is the last
							// one and item(3) returns null.
							return FBSUtility.wrap(getJSContext(), self.item(n));
						}
						break;
				}
			} catch (Exception ex) {
				if(ex instanceof InterpretException)
					throw (InterpretException) ex;
				throw new InterpretException(ex, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3+"\n"+ex.getMessage(), new Object[] {"DOMNodeList",getFunctionString(args)}));
			}
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {"DOMNodeList",getFunctionString(args)}));
		}
	}
	public static final class _NodeList extends GeneratedWrapperObject {
		/**
		 * Wrapper for NodeList values, named DOMNodeList.
		 */
		public _NodeList(JSContext cx, Object obj) {super(cx, obj, "DOMNodeList");}
		public GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_NodeList(getJSContext());}
		public Class<?> getWrappedClass() {return NodeList.class;}
		public String getTypeAsString() {return "DOMNodeList";}
	}

    private static final class ctor_Notation extends GeneratedWrapperObject.EmptyConstructor {
        /**
         * Constructor object for DOMNotation. It adds no construct; getField serves the constants.
         */
        private ctor_Notation(JSContext context) {
            super(context, "DOMNotation");
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_Notation(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return Notation.class;
        }

        /**
         * Builds the answer in one variable through an if/else chain and returns it once. An
         * unknown name sets undefined, and an InterpretException from toJavaObject also returns
         * undefined.
         */
        public FBSValue getField(String name) {
            FBSValue value;
            try {
                Notation obj = (Notation)toJavaObject(null);
                if(name.equals("ELEMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)1);
                } else
                if(name.equals("ATTRIBUTE_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)2);
                } else
                if(name.equals("TEXT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)3);
                } else
                if(name.equals("CDATA_SECTION_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)4);
                } else
                if(name.equals("ENTITY_REFERENCE_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)5);
                } else
                if(name.equals("ENTITY_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)6);
                } else
                if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)7);
                } else
                if(name.equals("COMMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)8);
                } else
                if(name.equals("DOCUMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)9);
                } else
                if(name.equals("DOCUMENT_TYPE_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)10);
                } else
                if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)11);
                } else
                if(name.equals("NOTATION_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)12);
                } else
                if(name.equals("DOCUMENT_POSITION_DISCONNECTED")) {
                    value = FBSUtility.wrap(getJSContext(), (short)1);
                } else
                if(name.equals("DOCUMENT_POSITION_PRECEDING")) {
                    value = FBSUtility.wrap(getJSContext(), (short)2);
                } else
                if(name.equals("DOCUMENT_POSITION_FOLLOWING")) {
                    value = FBSUtility.wrap(getJSContext(), (short)4);
                } else
                if(name.equals("DOCUMENT_POSITION_CONTAINS")) {
                    value = FBSUtility.wrap(getJSContext(), (short)8);
                } else
                if(name.equals("DOCUMENT_POSITION_CONTAINED_BY")) {
                    value = FBSUtility.wrap(getJSContext(), (short)16);
                } else
                if(name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
                    value = FBSUtility.wrap(getJSContext(), (short)32);
                } else
                    value = FBSUndefined.undefinedValue;
                return value;
            }
            catch(InterpretException ie) {
                return FBSUndefined.undefinedValue;
            }
        }

    }


    private static final class fct_Notation extends GeneratedWrapperObject.Function {
        /**
         * Function object for DOMNotation members, getPublicId at 0 and getSystemId at 1.
         */
        private fct_Notation(JSContext context, String name, int index) {
            super(context, name, index);
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_Notation(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return Notation.class;
        }

        /**
         * Both forms take nothing and return a string.
         */
        protected String[] getCallParameters() {
            switch(index) {
                case 0:
                    return (new String[] {
                        "():T"
                    });

                case 1:
                    return (new String[] {
                        "():T"
                    });
            }
            return super.getCallParameters();
        }

        /**
         * Each getter needs a non-null receiver and no arguments. Either ID may be null when the
         * notation does not declare it.
         */
        public FBSValue call(IExecutionContext eContext, FBSValueVector argv, FBSObject _this) throws InterpretException {
            Notation obj = (Notation)_this.toJavaObject(null);
            try {
                switch(index) {
                    case 0:
                        if(obj != null && argv.size() == 0) {
                            return FBSUtility.wrap(getJSContext(), obj.getPublicId());
                        }
                        break;

                    case 1:
                        if(obj != null && argv.size() == 0) {
                            FBSValue retVal = FBSUtility.wrap(getJSContext(), obj.getSystemId());
                            return retVal;
                        }
                        break;

                }
            }
            catch(Exception e) {
                if(e instanceof InterpretException) {
                    throw (InterpretException)e;
                } else {
                    // A non-script exception becomes a TypeError whose text is STRING_3, a newline
                    // and the Java message, naming DOMNotation.
                    throw new InterpretException(e, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] {
                        "DOMNotation", getFunctionString(argv)
                    }));
                }
            }
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {
                "DOMNotation", getFunctionString(argv)
            }));
        }

    }


    /**
     * Wrapper for Notation values, named DOMNotation, that uses getMap_Notation.
     */
    public static final class _Notation extends GeneratedWrapperObject {

        public GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_Notation(getJSContext());
        }

        public Class<?> getWrappedClass() {
            return Notation.class;
        }

        public String getTypeAsString() {
            return "DOMNotation";
        }
        public _Notation(JSContext context, Object wrapped) {
            super(context, wrapped, "DOMNotation");
        }
    }


    /**
     * Constructor object for DOMProcessingInstruction. It adds no construct; getField serves the
     * constants.
     */
    private static final class ctor_ProcessingInstruction extends GeneratedWrapperObject.EmptyConstructor {
        private ctor_ProcessingInstruction(JSContext context) {
            super(context, "DOMProcessingInstruction");
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_ProcessingInstruction(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return ProcessingInstruction.class;
        }

        /**
         * Same one-exit chain as the Notation constructor. PROCESSING_INSTRUCTION_NODE answers 7.
         */
        public FBSValue getField(String name) {
            FBSValue value;
            try {
                ProcessingInstruction obj = (ProcessingInstruction)toJavaObject(null);
                if(name.equals("ELEMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)1);
                } else
                if(name.equals("ATTRIBUTE_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)2);
                } else
                if(name.equals("TEXT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)3);
                } else
                if(name.equals("CDATA_SECTION_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)4);
                } else
                if(name.equals("ENTITY_REFERENCE_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)5);
                } else
                if(name.equals("ENTITY_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)6);
                } else
                if(name.equals("PROCESSING_INSTRUCTION_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)7);
                } else
                if(name.equals("COMMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)8);
                } else
                if(name.equals("DOCUMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)9);
                } else
                if(name.equals("DOCUMENT_TYPE_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)10);
                } else
                if(name.equals("DOCUMENT_FRAGMENT_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)11);
                } else
                if(name.equals("NOTATION_NODE")) {
                    value = FBSUtility.wrap(getJSContext(), (short)12);
                } else
                if(name.equals("DOCUMENT_POSITION_DISCONNECTED")) {
                    value = FBSUtility.wrap(getJSContext(), (short)1);
                } else
                if(name.equals("DOCUMENT_POSITION_PRECEDING")) {
                    value = FBSUtility.wrap(getJSContext(), (short)2);
                } else
                if(name.equals("DOCUMENT_POSITION_FOLLOWING")) {
                    value = FBSUtility.wrap(getJSContext(), (short)4);
                } else
                if(name.equals("DOCUMENT_POSITION_CONTAINS")) {
                    value = FBSUtility.wrap(getJSContext(), (short)8);
                } else
                if(name.equals("DOCUMENT_POSITION_CONTAINED_BY")) {
                    value = FBSUtility.wrap(getJSContext(), (short)16);
                } else
                if(name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
                    value = FBSUtility.wrap(getJSContext(), (short)32);
                } else
                    value = FBSUndefined.undefinedValue;
                return value;
            }
            catch(InterpretException ie) {
                return FBSUndefined.undefinedValue;
            }
        }

    }


    /**
     * Function object for DOMProcessingInstruction members: getData at 0, getTarget at 1 and
     * setData at 2.
     */
    private static final class fct_ProcessingInstruction extends GeneratedWrapperObject.Function {
        private fct_ProcessingInstruction(JSContext context, String name, int index) {
            super(context, name, index);
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_ProcessingInstruction(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return ProcessingInstruction.class;
        }

        /**
         * Two zero-argument string getters, then one string setter with no result.
         */
        protected String[] getCallParameters() {
            switch(index) {
                case 0:
                    return (new String[] {
                        "():T"
                    });

                case 1:
                    return (new String[] {
                        "():T"
                    });

                case 2:
                    return (new String[] {
                        "(str:T):V"
                    });
            }
            return super.getCallParameters();
        }

        /**
         * For a processing instruction with target xml-stylesheet and data type='text/css',
         * getTarget returns xml-stylesheet and getData returns the data text. setData replaces
         * only the data; the target cannot be changed.
         */
        public FBSValue call(IExecutionContext eContext, FBSValueVector argv, FBSObject _this) throws InterpretException {
            ProcessingInstruction obj = (ProcessingInstruction)_this.toJavaObject(null);
            try {
                switch(index) {
                    case 0:
                        if(obj != null && argv.size() == 0) {
                            return FBSUtility.wrap(getJSContext(), obj.getData());
                        }
                        break;

                    case 1:
                        if(obj != null && argv.size() == 0) {
                            return FBSUtility.wrap(getJSContext(), obj.getTarget());
                        }
                        break;

                    case 2:
                        if(obj != null && argv.size() == 1 && canCall(argv, java.lang.String.class)) {
                            obj.setData(argv.getFBSValue(0) == FBSNull.nullValue ? ((java.lang.String) (null)) : argv.getFBSValue(0).stringValue());
                            FBSUndefined retVal = FBSUndefined.undefinedValue;
                            return retVal;
                        }
                        break;

                }
            }
            catch(Exception e) {
                if(e instanceof InterpretException)
                    throw (InterpretException)e;
                // Failures become a TypeError whose text is STRING_3, a newline and the Java
                // message, naming DOMProcessingInstruction.
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] {
                    "DOMProcessingInstruction", getFunctionString(argv)
                }));
            }
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {
                "DOMProcessingInstruction", getFunctionString(argv)
            }));
        }

    }


    /**
     * Wrapper for ProcessingInstruction values, named DOMProcessingInstruction.
     */
    public static final class _ProcessingInstruction extends GeneratedWrapperObject {

        public GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_ProcessingInstruction(getJSContext());
        }

        public Class<?> getWrappedClass() {
            return ProcessingInstruction.class;
        }

        public String getTypeAsString() {
            return "DOMProcessingInstruction";
        }
        public _ProcessingInstruction(JSContext context, Object wrapped) {
            super(context, wrapped, "DOMProcessingInstruction");
        }
    }


    /**
     * Two getters plus the Node constants. Like every getter here it locks WrapperDOM.class,
     * written out in full, so building one type's table briefly holds up a first build of any
     * other type.
     */
    private static GeneratedWrapperObject.MethodMap getMap_Notation(JSContext jscontext) {
        if(methodMap_Notation == null)
            synchronized(com.ibm.designer.runtime.script.WrapperDOM.class) {
                if(methodMap_Notation == null) {
                    GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(jscontext, org.w3c.dom.Notation.class, null);
                    methodMap.put("getPublicId", new fct_Notation(jscontext, "getPublicId", 0));
                    methodMap.put("getSystemId", new fct_Notation(jscontext, "getSystemId", 1));
                    methodMap.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap_Notation = methodMap;
                }
            }
        return methodMap_Notation;
    }

    /**
     * Three functions at indexes 0 to 2 plus the Node constants. fct_ProcessingInstruction uses
     * the same numbers.
     */
    private static GeneratedWrapperObject.MethodMap getMap_ProcessingInstruction(JSContext jscontext) {
        if(methodMap_ProcessingInstruction == null)
            synchronized(com.ibm.designer.runtime.script.WrapperDOM.class) {
                if(methodMap_ProcessingInstruction == null) {
                    GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(jscontext, org.w3c.dom.ProcessingInstruction.class, null);
                    methodMap.put("getData", new fct_ProcessingInstruction(jscontext, "getData", 0));
                    methodMap.put("getTarget", new fct_ProcessingInstruction(jscontext, "getTarget", 1));
                    methodMap.put("setData", new fct_ProcessingInstruction(jscontext, "setData", 2));
                    methodMap.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap_ProcessingInstruction = methodMap;
                }
            }
        return methodMap_ProcessingInstruction;
    }

    /**
     * Enters Text's own four methods at indexes 0 to 3 plus the constants. The CharacterData
     * methods such as getData are not entered in this table.
     */
    private static GeneratedWrapperObject.MethodMap getMap_Text(JSContext jscontext) {
        if(methodMap_Text == null)
            synchronized(com.ibm.designer.runtime.script.WrapperDOM.class) {
                if(methodMap_Text == null) {
                    GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(jscontext, org.w3c.dom.Text.class, null);
                    methodMap.put("getWholeText", new fct_Text(jscontext, "getWholeText", 0));
                    methodMap.put("isElementContentWhitespace", new fct_Text(jscontext, "isElementContentWhitespace", 1));
                    methodMap.put("replaceWholeText", new fct_Text(jscontext, "replaceWholeText", 2));
                    methodMap.put("splitText", new fct_Text(jscontext, "splitText", 3));
                    methodMap.put("ELEMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ATTRIBUTE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("TEXT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("CDATA_SECTION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ENTITY_REFERENCE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("ENTITY_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("PROCESSING_INSTRUCTION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("COMMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_TYPE_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_FRAGMENT_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("NOTATION_NODE", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_DISCONNECTED", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_PRECEDING", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_FOLLOWING", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_CONTAINS", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_CONTAINED_BY", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap.put("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC", new GeneratedWrapperObject.StaticField(jscontext, "short"));
                    methodMap_Text = methodMap;
                }
            }
        return methodMap_Text;
    }

	private static final class ctor_Text extends GeneratedWrapperObject.EmptyConstructor {
		/**
		 * Constructor object for DOMText. It adds no construct; getField serves the constants.
		 */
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
		/**
		 * Literal shorts, written in hex for the position flags. TEXT_NODE answers 3.
		 */
		@Override
		public FBSValue getField(String n) {
			try {
				org.w3c.dom.Text jo = (org.w3c.dom.Text)toJavaObject(null);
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
				if(n.equals("DOCUMENT_POSITION_DISCONNECTED")) return FBSUtility.wrap(getJSContext(), (short)0x01);
				if(n.equals("DOCUMENT_POSITION_PRECEDING")) return FBSUtility.wrap(getJSContext(), (short)0x02);
				if(n.equals("DOCUMENT_POSITION_FOLLOWING")) return FBSUtility.wrap(getJSContext(), (short)0x04);
				if(n.equals("DOCUMENT_POSITION_CONTAINS")) return FBSUtility.wrap(getJSContext(), (short)0x08);
				if(n.equals("DOCUMENT_POSITION_CONTAINED_BY")) return FBSUtility.wrap(getJSContext(), (short)0x10);
				if(n.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) return FBSUtility.wrap(getJSContext(), (short)0x20);
			}
			catch(InterpretException e) {}
			return FBSUndefined.undefinedValue;
		}
	}
	
	private static final class fct_Text extends GeneratedWrapperObject.Function {
		/**
		 * Function object for DOMText members. Its index comes from getMap_Text.
		 */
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
		/**
		 * Index 2 takes a string and index 3 an int, and both return a Text node.
		 */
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
		/**
		 * Each case checks for a non-null receiver, the count and canCall types, as the comments
		 * inside each case describe.
		 */
		@Override
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject obj) throws InterpretException {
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
							if (args.getFBSValue(0)==FBSNull.nullValue) {
							    ps_str=null;
							} else {
							    ps_str=args.getFBSValue(0).stringValue();						
							}
							// replaceWholeText replaces this node and its logically adjacent text
							// nodes with the given text. It returns the node holding that text, or
							// null when the text is empty.
							return FBSUtility.wrap(getJSContext(), jo.replaceWholeText(ps_str));
						}
						break;
					}
					case 3: {
						// splitText(int n) org.w3c.dom.Text
						if(jo != null && args.size()==1 && canCall(args,int.class)) {
							int pn_n = args.getFBSValue(0).intValue();
							// splitText(n) cuts the node at offset n. On HelloWorld, splitText(5)
							// leaves Hello here and returns a new sibling holding World.
							return FBSUtility.wrap(getJSContext(), jo.splitText(pn_n));
						}
						break;
					}
				}
			}
			catch(Exception e) {
				if (e instanceof InterpretException)
				    throw (InterpretException) e;
				// Failures such as an offset past the end become a TypeError whose text is
				// STRING_3, a newline and the Java message, naming DOMText.
				throw new InterpretException (e, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "DOMText", getFunctionString(args) }));
			}
			throw new InterpretException (null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "DOMText", getFunctionString(args) }));
		}
	}

	/**
	 * Wrapper for Text values, named DOMText.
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
	/**
	 * Declares code as an instance Field, unlike every other entry in this class, because it is a
	 * public field on each exception. It also declares the seventeen error codes as static shorts
	 * that ctor_DOMException.getField resolves.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DOMException(JSContext c) {
		if(WrapperDOM.methodMap_DOMException==null) {
			synchronized(WrapperDOM.class) {
				if(WrapperDOM.methodMap_DOMException==null) {
					GeneratedWrapperObject.MethodMap mm = new GeneratedWrapperObject.MethodMap(c, org.w3c.dom.DOMException.class, null);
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
					WrapperDOM.methodMap_DOMException = mm;
				}
			}
		}
		return WrapperDOM.methodMap_DOMException;
	}
	/**
	 * Wrapper for DOMException values, named like its constructor. It overrides getField, put and
	 * canPut so that scripts can read and write the code field.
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
		/**
		 * Answers only the name code, reading the public field of the wrapped exception. Every
		 * other name gives undefined.
		 */
		@Override
		public FBSValue getField(String n) {
			try {
				org.w3c.dom.DOMException jo = (org.w3c.dom.DOMException)toJavaObject(null);
				if(n.equals("code")) return FBSUtility.wrap(getJSContext(), jo.code);
			}
			catch(InterpretException e) {}
			return FBSUndefined.undefinedValue;
		}
		/**
		 * Writes code by narrowing the script number to a short, so 70000 is stored as 4464, which
		 * is 70000 minus 65536. Other names are ignored, and an InterpretException from
		 * toJavaObject is dropped.
		 */
		@Override
		public void put(String n, FBSValue v) {
			try {
				org.w3c.dom.DOMException jo = (org.w3c.dom.DOMException)toJavaObject(null);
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

	/**
	 * Seven functions at indexes 0 to 6 and four string constants. fct_NamespaceContextImpl uses
	 * the same numbers, and ctor_NamespaceContextImpl.getField supplies the string values.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_NamespaceContextImpl(JSContext c) {
		if(WrapperDOM.methodMap_NamespaceContextImpl==null) {
			synchronized(WrapperDOM.class) {
				if(WrapperDOM.methodMap_NamespaceContextImpl==null) {
					GeneratedWrapperObject.MethodMap mm = new GeneratedWrapperObject.MethodMap(c, com.ibm.commons.xml.NamespaceContextImpl.class, null);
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
	
	/**
	 * Three functions at indexes 0 to 2 and the same four string constants as the implementation
	 * table. It is used for values wrapped through the NamespaceContext interface.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_NamespaceContext(JSContext c) {
		if(WrapperDOM.methodMap_NamespaceContext==null) {
			synchronized(WrapperDOM.class) {
				if(WrapperDOM.methodMap_NamespaceContext==null) {
					GeneratedWrapperObject.MethodMap mm = new GeneratedWrapperObject.MethodMap(c, com.ibm.commons.xml.NamespaceContext.class, null);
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
		/**
		 * Constructor object for NamespaceContext. It adds no construct; getField serves the four
		 * string constants, the same literals as ctor_NamespaceContextImpl.
		 */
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
		/**
		 * Returns the xml prefix, the xmlns attribute name and the two namespace URIs as literal
		 * strings. Any other name gives undefined.
		 */
		@Override
		public FBSValue getField(String n) {
			try {
				com.ibm.commons.xml.NamespaceContext jo = (com.ibm.commons.xml.NamespaceContext)toJavaObject(null);
				if(n.equals("XML_NS_PREFIX")) return FBSUtility.wrap(getJSContext(), "xml");
				if(n.equals("XMLNS_ATTRIBUTE")) return FBSUtility.wrap(getJSContext(), "xmlns");
				if(n.equals("XML_NS_URI")) return FBSUtility.wrap(getJSContext(), "http://www.w3.org/XML/1998/namespace");
				if(n.equals("XMLNS_ATTRIBUTE_NS_URI")) return FBSUtility.wrap(getJSContext(), "http://www.w3.org/2000/xmlns/");
			}
			catch(InterpretException e) {}
			return FBSUndefined.undefinedValue;
		}
	}
	private static final class fct_NamespaceContext extends GeneratedWrapperObject.Function {
		/**
		 * Function object for NamespaceContext members. Its index matches getMap_NamespaceContext.
		 */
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
		/**
		 * getPrefixes has two forms, one with a namespace URI and one with none, and both return
		 * an Iterator.
		 */
		@Override
		protected String[] getCallParameters() {
			switch(index) {
				case 0: return new String[] { "(str:T):T" };
				case 1: return new String[] { "(str:T):T" };
				case 2: return new String[] { "(str:T):Ljava.util.Iterator;", "():Ljava.util.Iterator;" };
			}
			return super.getCallParameters();
		}
		/**
		 * The cases follow the usual guard. getNamespaceURI takes a prefix string and getPrefix
		 * takes a URI string, and a script null becomes a Java null for each.
		 */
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
					// The one-argument getPrefixes form is tested before the zero-argument one.
					// Because their counts differ, the order does not change which form is chosen.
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
				// Failures become a TypeError whose text is STRING_3, a newline and the Java
				// message, naming NamespaceContext.
				throw new InterpretException (e, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "NamespaceContext", getFunctionString(args) }));
			}
			throw new InterpretException (null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "NamespaceContext", getFunctionString(args) }));
		}
	}
	/**
	 * Wrapper for NamespaceContext values, named NamespaceContext.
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
	/**
	 * Process-wide flag that the first register call sets before doing any work. Nothing resets
	 * it, so every later register call returns before touching its own context's registry.
	 */
	private static boolean registered = false;

/* ===================================================================================================
 *  NamespaceContextImpl  
 * =================================================================================================== */

public static final class _NamespaceContextImpl extends GeneratedWrapperObject {		
	/**
	 * Wrapper for NamespaceContextImpl values. Its name and table are the ones the
	 * NamespaceContextImpl constructor uses.
	 */
	public _NamespaceContextImpl(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "NamespaceContextImpl");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_NamespaceContextImpl(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return NamespaceContextImpl.class;
	}
	public String getTypeAsString() {
		return "NamespaceContextImpl";
	}	
}

private static final class fct_NamespaceContextImpl extends GeneratedWrapperObject.Function {
	/**
	 * Function object for NamespaceContextImpl members. Its index matches
	 * getMap_NamespaceContextImpl.
	 */
	private fct_NamespaceContextImpl(JSContext context, String name, int index) {
		super(context,name, index);
	}
	protected GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_NamespaceContextImpl(getJSContext());
	}
	protected Class<?> getWrappedClass() {
		return NamespaceContextImpl.class;
	}
	
	/**
	 * addNamespace takes two strings and remove takes one. getPrefixes has the same two forms as
	 * on NamespaceContext.
	 */
	protected String[] getCallParameters() {
		switch (index) {
		case 0 : return new String[] {"(str:Tstr:T):V",}; // addNamespace
		case 1 : return new String[] {"():V",}; // clear
		case 2 : return new String[] {"(str:T):T",}; // getNamespaceURI
		case 3 : return new String[] {"(str:T):T",}; // getPrefix
		case 4 : return new String[] {"(str:T):Ljava.util.Iterator;", "():Ljava.util.Iterator;",}; // getPrefixes
		case 5 : return new String[] {"(str:T):V",}; // remove
		case 6 : return new String[] {"():V",}; // size
	}
	return super.getCallParameters();
	}
		
	/**
	 * Converts the receiver, then dispatches on the index. The inline conditionals map a script
	 * null to a Java null for each string argument.
	 */
	public FBSValue call(IExecutionContext context, FBSValueVector parameters, FBSObject thisObj) throws InterpretException {
		NamespaceContextImpl si = (NamespaceContextImpl)thisObj.toJavaObject(null);
	    try {
	  		 switch (index) { // this method can call all functions of this object		 
				case 0 : // addNamespace
					if ((si!=null) && (parameters.size()==2) && canCall(parameters, String.class, String.class)) {
						// addNamespace passes its two strings to the Java method in the order the
						// script gave them, and then returns undefined.
						si.addNamespace(
						(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue()
						, (parameters.getFBSValue( 1)==FBSNull.nullValue) ? null : parameters.getFBSValue( 1).stringValue()
						);
						return FBSUndefined.undefinedValue;
					}
					break;
				case 1 : // clear
					if ((si!=null) && (parameters.size()==0)) {
						// clear takes no arguments and returns undefined; afterwards the context
						// holds whatever an empty NamespaceContextImpl holds.
						si.clear();
						return FBSUndefined.undefinedValue;
					}
					break;
				case 2 : // getNamespaceURI
					if ((si!=null) && (parameters.size()==1) && canCall(parameters, String.class)) {
						// getNamespaceURI and getPrefix each take one string and return the
						// wrapped Java string, which may be null.
						String ret = si.getNamespaceURI(
						(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue());
						return FBSUtility.wrap(getJSContext(), ret);
					}
					break;
				case 3 : // getPrefix
					if ((si!=null) && (parameters.size()==1) && canCall(parameters, String.class)) {
						String ret = si.getPrefix(
						(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue());
						return FBSUtility.wrap(getJSContext(), ret);
					}
					break;
				case 4 : // getPrefixes
					// The receiver is checked once for both getPrefixes forms. One string argument
					// asks by namespace URI, and no arguments takes the no-argument overload.
					if (si!=null) {
						if (parameters.size()==1 && canCall(parameters, String.class)) {
							Iterator ret = si.getPrefixes(
							(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue());
							return FBSUtility.wrap(getJSContext(), ret);
						}
						else if ((parameters.size()==0)) {
							Iterator ret = si.getPrefixes();
							return FBSUtility.wrap(getJSContext(), ret);
						}
					}
					break;
				case 5 : // remove
					if ((si!=null) && (parameters.size()==1) && canCall(parameters, String.class)) {
						// remove takes one string and returns undefined.
						si.remove(
						(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue()
						);
						return FBSUndefined.undefinedValue;
					}
					break;
				case 6 : // size
					if ((si!=null) && (parameters.size()==0)) {
						si.size();
						return FBSUndefined.undefinedValue;
					}
					break;
				}
		 	    } catch (Exception iex) {
					if (iex instanceof InterpretException )
							throw (InterpretException) iex;
					// Non-script exceptions become a TypeError whose text is STRING_3, a newline
					// and the Java message, naming NamespaceContextImpl. The ErrorObject is built
					// first and then thrown inside an InterpretException.
					ErrorObject error = ErrorObject.TypeErrorObject.create(context.getJSContext(),
						GeneratedWrapperObject.STRING_3 + "\n" + iex.getMessage(),
						new Object[] {"NamespaceContextImpl", getFunctionString(parameters)});
					throw new InterpretException(iex, error);
		 	    }
				ErrorObject error = ErrorObject.TypeErrorObject.create(context.getJSContext(),
						GeneratedWrapperObject.STRING_4, new Object[] {"NamespaceContextImpl", getFunctionString(parameters)});
				throw new InterpretException(null, error); 
	}
}

/**
 * One factory per registered Java type, told apart by idx. getMethodMap and wrap use the same
 * numbering, and it has to match the numbers register passes to registerWrapper; for example, idx
 * 9 pairs Element with getMap_Element and _Element.
 */
private static class WrapperFactory implements IWrapperFactory {
	private int idx;
	private WrapperFactory(int idx) {
		this.idx = idx;
	}
	/**
	 * Returns the shared member table for this factory's type. The context only matters if this is
	 * the first time that table is built.
	 */
	public GeneratedWrapperObject.MethodMap getMethodMap(JSContext context) {
		switch (idx) {
			case 0: return getMap_DOMUtil(context);
			case 1: return getMap_Attr(context);
			case 2: return getMap_CDATASection(context);
			case 3: return getMap_CharacterData(context);
			case 4: return getMap_Comment(context);
			case 5: return getMap_Document(context);
			case 6: return getMap_DocumentFragment(context);
			case 7: return getMap_DocumentType(context);
			case 8: return getMap_DOMImplementation(context);
			case 9: return getMap_Element(context);
			case 10: return getMap_Entity(context);
			case 11: return getMap_EntityReference(context);
			case 12: return getMap_NamedNodeMap(context);
			case 13: return getMap_Node(context);
			case 14: return getMap_NodeList(context);
			case 15: return getMap_Notation(context);
			case 16: return getMap_ProcessingInstruction(context);
			case 17: return getMap_Text(context);
			case 18: return getMap_DOMException(context);
			case 19: return getMap_NamespaceContext(context);
			case 20: return getMap_NamespaceContextImpl(context);
		}
	// Reached only for an idx outside 0 to 20, which register never creates.
	throw new IllegalStateException("Internal script error");
	}

	/**
	 * Builds a new wrapper object for the given Java value on each call. The idx switch mirrors
	 * getMethodMap, so the wrapper's table and the factory's table are always the same one.
	 */
	public GeneratedWrapperObject wrap(JSContext context, Object wrappedObject) {
		switch (idx) {
			case 0: return new _DOMUtil(context, wrappedObject);
			case 1: return new _Attr(context, wrappedObject);
			case 2: return new _CDATASection(context, wrappedObject);
			case 3: return new _CharacterData(context, wrappedObject);
			case 4: return new _Comment(context, wrappedObject);
			case 5: return new _Document(context, wrappedObject);
			case 6: return new _DocumentFragment(context, wrappedObject);
			case 7: return new _DocumentType(context, wrappedObject);
			case 8: return new _DOMImplementation(context, wrappedObject);
			case 9: return new _Element(context, wrappedObject);
			case 10: return new _Entity(context, wrappedObject);
			case 11: return new _EntityReference(context, wrappedObject);
			case 12: return new _NamedNodeMap(context, wrappedObject);
			case 13: return new _Node(context, wrappedObject);
			case 14: return new _NodeList(context, wrappedObject);
			case 15: return new _Notation(context, wrappedObject);
			case 16: return new _ProcessingInstruction(context, wrappedObject);
			case 17: return new _Text(context, wrappedObject);
			case 18: return new _DOMException(context, wrappedObject);
			case 19: return new _NamespaceContext(context, wrappedObject);
			case 20: return new _NamespaceContextImpl(context, wrappedObject);
		}
		// Same out-of-range case as getMethodMap, raised as an IllegalStateException instead of a
		// script error.
		throw new IllegalStateException("Internal script error");
	}
}

/**
 * Installs the DOM types into the given context's registry. The flag test comes first and the flag
 * is set before any registration, so a second call returns at once, even if the first call failed
 * partway.
 */
public static void register(JSContext context) {
	if (!registered)
		registered = true;
	else
		return;
	// Any Throwable raised while registering is caught and dropped. Because the flag is already
	// set, a failed registration is not retried by a later call.
	try {
		Registry registry = context.getRegistry();
		// Declares the DOM package in the registry, using the numeric argument shown, before any
		// wrapper or property is added.
		registry.registerPackage("DOM", 5242880);
		
		// register all wrapper factories
		registry.registerWrapper(DOMUtil.class, new WrapperFactory(0));
		// Each Java interface gets its own factory. A CDATASection is also a Text, a CharacterData
		// and a Node, so which of these factories wraps a given object is decided by the Registry.
		registry.registerWrapper(Attr.class, new WrapperFactory(1));
		registry.registerWrapper(CDATASection.class, new WrapperFactory(2));
		registry.registerWrapper(CharacterData.class, new WrapperFactory(3));
		registry.registerWrapper(Comment.class, new WrapperFactory(4));
		registry.registerWrapper(Document.class, new WrapperFactory(5));
		registry.registerWrapper(DocumentFragment.class, new WrapperFactory(6));
		registry.registerWrapper(DocumentType.class, new WrapperFactory(7));
		registry.registerWrapper(DOMImplementation.class, new WrapperFactory(8));
		registry.registerWrapper(Element.class, new WrapperFactory(9));
		registry.registerWrapper(Entity.class, new WrapperFactory(10));
		registry.registerWrapper(EntityReference.class, new WrapperFactory(11));
		registry.registerWrapper(NamedNodeMap.class, new WrapperFactory(12));
		registry.registerWrapper(Node.class, new WrapperFactory(13));
		registry.registerWrapper(NodeList.class, new WrapperFactory(14));
		registry.registerWrapper(Notation.class, new WrapperFactory(15));
		registry.registerWrapper(ProcessingInstruction.class, new WrapperFactory(16));
		registry.registerWrapper(Text.class, new WrapperFactory(17));
		registry.registerWrapper(DOMException.class, new WrapperFactory(18));
		registry.registerWrapper(NamespaceContext.class, new WrapperFactory(19));
		registry.registerWrapper(NamespaceContextImpl.class, new WrapperFactory(20));

		// Publishes the constructor objects on the registry object under their script names. Most
		// carry a DOM prefix, such as DOMAttr for Attr, while DOMUtil, DOMImplementation,
		// DOMException, NamespaceContext and NamespaceContextImpl keep their own names, matching
		// the type names their wrappers report.
		FBSDefaultObject reg = registry.getRegistryObject();
		reg.createProperty("DOMUtil", 5242881, new ctor_DOMUtil(context));
		reg.createProperty("DOMAttr", 5242881, new ctor_Attr(context));
		reg.createProperty("DOMCDATASection", 5242881, new ctor_CDATASection(context));
		reg.createProperty("DOMCharacterData", 5242881, new ctor_CharacterData(context));
		reg.createProperty("DOMComment", 5242881, new ctor_Comment(context));
		reg.createProperty("DOMDocument", 5242881, new ctor_Document(context));
		reg.createProperty("DOMDocumentFragment", 5242881, new ctor_DocumentFragment(context));
		reg.createProperty("DOMDocumentType", 5242881, new ctor_DocumentType(context));
		reg.createProperty("DOMImplementation", 5242881, new ctor_DOMImplementation(context));
		reg.createProperty("DOMElement", 5242881, new ctor_Element(context));
		reg.createProperty("DOMEntity", 5242881, new ctor_Entity(context));
		reg.createProperty("DOMEntityReference", 5242881, new ctor_EntityReference(context));
		reg.createProperty("DOMNamedNodeMap", 5242881, new ctor_NamedNodeMap(context));
		reg.createProperty("DOMNode", 5242881, new ctor_Node(context));
		reg.createProperty("DOMNodeList", 5242881, new ctor_NodeList(context));
		reg.createProperty("DOMNotation", 5242881, new ctor_Notation(context));
		reg.createProperty("DOMProcessingInstruction", 5242881, new ctor_ProcessingInstruction(context));
		reg.createProperty("DOMText", 5242881, new ctor_Text(context));
		reg.createProperty("DOMException", 5242881, new ctor_DOMException(context));
		reg.createProperty("NamespaceContext", 5242881, new ctor_NamespaceContext(context));
		reg.createProperty("NamespaceContextImpl", 5242881, new ctor_NamespaceContextImpl(context));
	} catch (Throwable t) {}
}
}
