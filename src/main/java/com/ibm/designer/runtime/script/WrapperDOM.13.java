package com.ibm.designer.runtime.script;
import java.util.Iterator;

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
import com.ibm.jscript.types.GeneratedWrapperObject;
import com.ibm.jscript.types.IWrapperFactory;
import com.ibm.jscript.types.Registry;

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

/**
 * Access the DOM
 */
public class WrapperDOM {
	private static boolean registered = false;

/* ===================================================================================================
 *  DOMUtil  
 * =================================================================================================== */
public static final class _DOMUtil extends GeneratedWrapperObject {
	/**
	 * Wraps one DOMUtil instance for script code, under the type name "DOMUtil".
	 */
	public _DOMUtil(JSContext context, Object wrappedObject) {
		super(context, wrappedObject, "DOMUtil");
	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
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
 * The script-side constructor object for DOMUtil. It shares its method map with the instance
 * wrapper.
 */
private static final class ctor_DOMUtil extends GeneratedWrapperObject.EmptyConstructor {
	private ctor_DOMUtil(JSContext context) {
		super(context, "DOMUtil");
	}
	protected GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_DOMUtil(getJSContext());
	}
	protected Class<?> getWrappedClass() {
		return DOMUtil.class;
	}
}

/* ===================================================================================================
 *  DOMAttr  
 * =================================================================================================== */
public static final class _Attr extends GeneratedWrapperObject {		
	/**
	 * Wraps an org.w3c.dom Attr. The script type name is "DOMAttr", not the Java interface name.
	 */
	public _Attr(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "DOMAttr");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_Attr(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return Attr.class;
	}
	 public String getTypeAsString() {
		 return "DOMAttr";
	 }
	
}

/* ===================================================================================================
 *  DOMCDATASection  
 * =================================================================================================== */
public static final class _CDATASection extends GeneratedWrapperObject {		
	/**
	 * Wraps a CDATASection under the script type name "DOMCDATASection".
	 */
	public _CDATASection(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "DOMCDATASection");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_CDATASection(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return CDATASection.class;
	}
	 public String getTypeAsString() {
		 return "DOMCDATASection";
	 }	
}

/* ===================================================================================================
 *  DOMCharacterData  
 * =================================================================================================== */
public static final class _CharacterData extends GeneratedWrapperObject {		
	/**
	 * Wraps a CharacterData under the script type name "DOMCharacterData".
	 */
	public _CharacterData(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "DOMCharacterData");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_CharacterData(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return CharacterData.class;
	}
	 public String getTypeAsString() {
		 return "DOMCharacterData";
	 }	
}

/* ===================================================================================================
 *  DOMComment  
 * =================================================================================================== */
public static final class _Comment extends GeneratedWrapperObject {		
	/**
	 * Wraps a Comment under the script type name "DOMComment".
	 */
	public _Comment(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "DOMComment");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_Comment(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return Comment.class;
	}
	 public String getTypeAsString() {
		 return "DOMComment";
	 }	
}

/* ===================================================================================================
 *  DOMDocument  
 * =================================================================================================== */
public static final class _Document extends GeneratedWrapperObject {		
	/**
	 * Wraps a Document under the script type name "DOMDocument".
	 */
	public _Document(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "DOMDocument");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_Document(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return Document.class;
	}
	 public String getTypeAsString() {
		 return "DOMDocument";
	 }	
}

/* ===================================================================================================
 *  DOMImplementation  
 * =================================================================================================== */
private static final class ctor_DOMImplementation extends GeneratedWrapperObject.EmptyConstructor {
	/**
	 * The constructor object exposed to script as "DOMImplementation". Its method map is the same
	 * one the instance wrapper uses.
	 */
	private ctor_DOMImplementation(JSContext context) {		
		super(context, "DOMImplementation");
	}
	protected GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_DOMImplementation(getJSContext());
	}
	protected Class<?> getWrappedClass() {
		return DOMImplementation.class;
	}
}

/* ===================================================================================================
 *  DOMElement  
 * =================================================================================================== */
public static final class _Element extends GeneratedWrapperObject {		
	/**
	 * Wraps an Element under the script type name "DOMElement".
	 */
	public _Element(JSContext context, Object wrappedObject ) {super(context, wrappedObject, "DOMElement");	}
	public GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_Element(getJSContext());
	}
	public Class<?> getWrappedClass() {
		return Element.class;
	}
	 public String getTypeAsString() {
		 return "DOMElement";
	 }	
}

/* ===================================================================================================
 *  DOMNamedNodeMap  
 * =================================================================================================== */
private static final class ctor_NamedNodeMap extends GeneratedWrapperObject.EmptyConstructor {
	/**
	 * The constructor object exposed to script as "DOMNamedNodeMap".
	 */
	private ctor_NamedNodeMap(JSContext context) {		
		super(context, "DOMNamedNodeMap");
	}
	protected GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_NamedNodeMap(getJSContext());
	}
	protected Class<?> getWrappedClass() {
		return NamedNodeMap.class;
	}
}

/* ===================================================================================================
 *  DOMNodeList  
 * =================================================================================================== */
private static final class ctor_NodeList extends GeneratedWrapperObject.EmptyConstructor {
	/**
	 * The constructor object exposed to script as "DOMNodeList".
	 */
	private ctor_NodeList(JSContext context) {		
		super(context, "DOMNodeList");
	}
	protected GeneratedWrapperObject.MethodMap getMethodMap() {
		return getMap_NodeList(getJSContext());
	}
	protected Class<?> getWrappedClass() {
		return NodeList.class;
	}
}

/* ===================================================================================================
 *  NamespaceContextImpl  
 * =================================================================================================== */

public static final class _NamespaceContextImpl extends GeneratedWrapperObject {		
	/**
	 * Wraps a NamespaceContextImpl. Its methods are run through fct_NamespaceContextImpl.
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

/**
 * One script-callable method of NamespaceContextImpl, chosen by index. The index numbering in
 * getCallParameters must agree with the switch in call.
 */
private static final class fct_NamespaceContextImpl extends GeneratedWrapperObject.Function {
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
	 * Returns the signature strings for the method at this index. getPrefixes lists two entries
	 * because it accepts either one string or no arguments.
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
	// An index outside 0 to 6 falls back to the default parameters.
	return super.getCallParameters();
	}
		
	/**
	 * Dispatches a script call to the NamespaceContextImpl held by thisObj. Each case runs only
	 * when the wrapped object is non-null and the argument count and types match. Any other call
	 * reaches the STRING_4 TypeError at the end instead of the Java method.
	 */
	public FBSValue call(IExecutionContext context, FBSValueVector parameters, FBSObject thisObj) throws InterpretException {
		// This is null when thisObj wraps no object. Every case tests for that, so such a call
		// ends in the TypeError after the switch.
		NamespaceContextImpl si = (NamespaceContextImpl)thisObj.toJavaObject(null);
	    try {
	  		 switch (index) { // this method can call all functions of this object		 
				case 0 : // addNamespace
					// A script null becomes a Java null. Any other value is passed on as its
					// string value.
					if ((si!=null) && (parameters.size()==2) && canCall(parameters, String.class, String.class)) {
						si.addNamespace(
						(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue()
						, (parameters.getFBSValue( 1)==FBSNull.nullValue) ? null : parameters.getFBSValue( 1).stringValue()
						);
						return FBSUndefined.undefinedValue;
					}
					break;
				case 1 : // clear
					if ((si!=null) && (parameters.size()==0)) {
						si.clear();
						return FBSUndefined.undefinedValue;
					}
					break;
				case 2 : // getNamespaceURI
					if ((si!=null) && (parameters.size()==1) && canCall(parameters, String.class)) {
						String ret = si.getNamespaceURI(
						(parameters.getFBSValue( 0)==FBSNull.nullValue) ? null : parameters.getFBSValue( 0).stringValue());
						// The returned String is converted into a script value. A null result goes
						// through the same wrap call.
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
					if (si!=null) {
						// The one-argument form is tested first. An argument that fails canCall
						// does not fall back to the no-argument form; it reaches the TypeError
						// instead.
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
					// Script exceptions raised inside the Java call pass through unchanged, so
					// their original error object is kept.
					if (iex instanceof InterpretException )
							throw (InterpretException) iex;
					// Any other exception becomes a TypeError. Its message is appended after a
					// newline, and the original exception is kept as the cause.
					ErrorObject error = ErrorObject.TypeErrorObject.create(context.getJSContext(),
						GeneratedWrapperObject.STRING_3 + "\n" + iex.getMessage(),
						new Object[] {"NamespaceContextImpl", getFunctionString(parameters)});
					throw new InterpretException(iex, error);
		 	    }
				// Reached when no case matched the receiver, argument count or argument types.
				ErrorObject error = ErrorObject.TypeErrorObject.create(context.getJSContext(),
						GeneratedWrapperObject.STRING_4, new Object[] {"NamespaceContextImpl", getFunctionString(parameters)});
				throw new InterpretException(null, error); 
	}
}

/**
 * Builds the method map and instance wrapper for one Java type, chosen by the index given at
 * registration. Both switches use the same index table, 0 to 20.
 */
private static class WrapperFactory implements IWrapperFactory {
	private int idx;
	private WrapperFactory(int idx) {
		this.idx = idx;
	}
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
	// Reached only when the index is outside 0 to 20, which register never passes.
	throw new IllegalStateException("Internal script error");
	}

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
		// Reached only for an index outside 0 to 20, the same range as getMethodMap.
		throw new IllegalStateException("Internal script error");
	}
}

/**
 * Registers the DOM wrappers with the script registry. The static flag makes this run only once
 * per class loader, not once per context: later calls with any other context return at once and
 * leave that context's registry untouched. The flag is set before the work starts, so a failed
 * registration is not retried on the next call.
 */
public static void register(JSContext context) {
	if (!registered)
		registered = true;
	else
		return;
	// Any Throwable thrown below is swallowed by the empty catch. Wrappers registered before the
	// failure stay registered, and the rest are skipped.
	try {
		Registry registry = context.getRegistry();
		registry.registerPackage("DOM", 5242880);
		
		// register all wrapper factories
		registry.registerWrapper(DOMUtil.class, new WrapperFactory(0));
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

		// These properties expose the script-side constructor names. Each name matches the type
		// string its instance wrapper passes to its super constructor; for example, "DOMAttr" is
		// used both here and in _Attr.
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
