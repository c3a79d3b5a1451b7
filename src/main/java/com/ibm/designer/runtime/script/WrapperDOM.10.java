package com.ibm.designer.runtime.script;
import com.ibm.commons.xml.DOMUtil;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * JavaScript wrapper for the DOM.
 */
public class WrapperDOM {
    private static GeneratedWrapperObject.MethodMap	methodMap_NodeList;
    
	/**
	 * Script-callable function for one Node method, chosen by index. The method table is shared
	 * per class through getMap_Node, so every instance with the same index behaves the same.
	 */
	private static final class fct_Node extends GeneratedWrapperObject.Function {
		private fct_Node(JSContext cx, String name, int index) {
			super(cx, name, index);
		}
		protected GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_Node(getJSContext());}
		protected Class<?> getWrappedClass() {return Node.class;}
		/**
		 * Signature strings are kept in index order with the call switch. Index 0 takes one Node
		 * and returns a Node, and "(str:Tstr:T):W" marks two text parameters returning an object.
		 * Changing an index here without changing call breaks overload matching.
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
		 * Dispatches on the index given at construction, and it must agree with getCallParameters
		 * for the same index. Each case checks the receiver, the exact argument count and the
		 * argument types before converting, so overloads with another arity fall through to the
		 * TypeError.
		 */
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			Node self = (Node) thisObj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node Node = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							return FBSUtility.wrap(getJSContext(), self.appendChild(Node));
						}
						break;
					case 1:
						if(self != null && args.size() == 1 && canCall(args, boolean.class)) {
							boolean b = args.getFBSValue(0).booleanValue();
							return FBSUtility.wrap(getJSContext(), self.cloneNode(b));
						}
						break;
					case 2:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node Node = (Node) args.getFBSValue(0).toJavaObject(Node.class);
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
							// A script null becomes a Java null, not the string "null". Any other
							// value goes through stringValue, so numbers and booleans reach the
							// DOM as text.
							String feature = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							String version = (args.getFBSValue(1) == FBSNull.nullValue) ? null : args.getFBSValue(1).stringValue();
							return FBSUtility.wrap(getJSContext(), self.getFeature(feature, version));
						}
						break;
					case 7:
						if(self != null && args.size() == 0) {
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
							return FBSUtility.wrap(getJSContext(), self.getNodeType());
						}
						break;
					case 14:
						if(self != null && args.size() == 0) {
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
							return FBSUtility.wrap(getJSContext(), self.getTextContent());
						}
						break;
					case 20:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							String key = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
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
							// The index-23 entry is served by DOMUtil.insertAfter, not by a Node
							// method, so its behavior on a null or absent refChild is whatever
							// DOMUtil does.
							return FBSUtility.wrap(getJSContext(), DOMUtil.insertAfter(self, newChild, refChild));
						}
						break;
					case 24:
						if(self != null && args.size() == 2 && canCall(args, Node.class, Node.class)) {
							Node Node = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							Node Node2 = (Node) args.getFBSValue(1).toJavaObject(Node.class);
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
							return FBSUtility.wrap(getJSContext(), self.lookupNamespaceURI(namespaceURI));
						}
						break;
					case 30:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							String namespaceURI = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							return FBSUtility.wrap(getJSContext(), self.lookupPrefix(namespaceURI));
						}
						break;
					case 31:
						if(self != null && args.size() == 0) {
							// Indexes 31 and 32 delegate to DOMUtil helpers, and their boolean
							// result is returned to the script as is.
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
							// normalize has no result, so undefined is returned explicitly. The
							// same holds for the setter cases 36 to 38.
							self.normalize();
							return FBSUndefined.undefinedValue;
						}
						break;
					case 34:
						if(self != null && args.size() == 1 && canCall(args, Node.class)) {
							Node oldChild = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							return FBSUtility.wrap(getJSContext(), self.removeChild(oldChild));
						}
						break;
					case 35:
						if(self != null && args.size() == 2 && canCall(args, Node.class, Node.class)) {
							Node newChild = (Node) args.getFBSValue(0).toJavaObject(Node.class);
							Node oldChild = (Node) args.getFBSValue(1).toJavaObject(Node.class);
							return FBSUtility.wrap(getJSContext(), self.replaceChild(newChild, oldChild));
						}
						break;
					case 36:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							self.setNodeValue((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue());
							return FBSUndefined.undefinedValue;
						}
						break;
					case 37:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							self.setPrefix((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue());
							return FBSUndefined.undefinedValue;
						}
						break;
					case 38:
						if(self != null && args.size() == 1 && canCall(args, String.class)) {
							self.setTextContent((args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue());
							return FBSUndefined.undefinedValue;
						}
						break;
					case 39:
						if(self != null && args.size() == 3 && canCall(args, String.class, Object.class, UserDataHandler.class)) {
							String key = (args.getFBSValue(0) == FBSNull.nullValue) ? null : args.getFBSValue(0).stringValue();
							// The user data is converted to a plain Java object with no type
							// narrowing, so whatever the script passed is stored on the node.
							Object data = (Object) args.getFBSValue(1).toJavaObject(Object.class);
							UserDataHandler handler = (UserDataHandler) args.getFBSValue(2).toJavaObject(UserDataHandler.class);
							return FBSUtility.wrap(getJSContext(), self.setUserData(key, data, handler));
						}
						break;
				}
			} catch (Exception ex) {
				if(ex instanceof InterpretException)
					throw (InterpretException) ex;
				// Any non-interpreter exception from the wrapped DOM call is turned into a script
				// TypeError tagged "DOMNode". The cause is kept and the exception message is
				// appended after a newline. InterpretException is rethrown unchanged so script
				// errors are not wrapped twice.
				throw new InterpretException(ex, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3+"\n"+ex.getMessage(), new Object[] {"DOMNode",getFunctionString(args)}));
			}
			// This is reached when no case returned: a null receiver, a wrong argument count,
			// argument types canCall rejects, or an index outside 0..39. All of these become a
			// TypeError instead of returning undefined.
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {"DOMNode",getFunctionString(args)}));
		}
	}
	/**
	 * Script-side wrapper for a DOM Node, exposed under the type name "DOMNode". That name must
	 * match the one used in the error messages of fct_Node.
	 */
	public static final class _Node extends GeneratedWrapperObject {
		public _Node(JSContext cx, Object obj) {super(cx, obj, "DOMNode");}
		public GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_Node(getJSContext());}
		public Class<?> getWrappedClass() {return Node.class;}
		public String getTypeAsString() {return "DOMNode";}
	}




	/**
	 * Builds the NodeList method table lazily with double-checked locking on the class. The map is
	 * fully filled before it is published to the static field, so no caller sees a partial table.
	 * The field is not volatile, and the JSContext of the first caller is the one captured in the
	 * shared map.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_NodeList(JSContext cx) {
		if(methodMap_NodeList == null) {
			synchronized(WrapperDOM.class) {
				if(methodMap_NodeList == null) {
					GeneratedWrapperObject.MethodMap m = new GeneratedWrapperObject.MethodMap(cx, NodeList.class, null);
					// The names map to the indexes handled in fct_NodeList.call: 0 is getLength
					// and 1 is item. Adding an entry needs a matching case in both switches.
					m.put("getLength", new fct_NodeList(cx, "getLength",0));
					m.put("item", new fct_NodeList(cx, "item",1));
					methodMap_NodeList = m;
				}
			}
		}
		return methodMap_NodeList;
	}
	/**
	 * Constructor object for "DOMNodeList". It has no arguments, and its members come from the
	 * shared NodeList table.
	 */
	private static final class ctor_NodeList extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_NodeList(JSContext cx) {super(cx, "DOMNodeList");}
		protected GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_NodeList(getJSContext());}
		protected Class<?> getWrappedClass() {return NodeList.class;}
	}
	private static final class fct_NodeList extends GeneratedWrapperObject.Function {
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
		public FBSValue call(IExecutionContext cx, FBSValueVector args, FBSObject thisObj) throws InterpretException {
			// Passing null asks for the wrapped object with no target type. If the result is null,
			// every case falls through to the TypeError below.
			NodeList self = (NodeList) thisObj.toJavaObject(null);
			try {
				switch(index) {
					case 0:
						if(self != null && args.size() == 0) {
							return FBSUtility.wrap(getJSContext(), self.getLength());
						}
						break;
					case 1:
						if(self != null && args.size() == 1 && canCall(args, int.class)) {
							// intValue truncates the script number, so item(1.9) reads index 1. An
							// index out of range follows NodeList.item, which returns null for it,
							// and that null is then wrapped.
							int n = args.getFBSValue(0).intValue();
							return FBSUtility.wrap(getJSContext(), self.item(n));
						}
						break;
				}
			} catch (Exception ex) {
				if(ex instanceof InterpretException)
					throw (InterpretException) ex;
				// Same conversion as the Node wrapper, but tagged "DOMNodeList" so the script
				// error names the list type.
				throw new InterpretException(ex, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_3+"\n"+ex.getMessage(), new Object[] {"DOMNodeList",getFunctionString(args)}));
			}
			throw new InterpretException(null, ErrorObject.TypeErrorObject.create(cx.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {"DOMNodeList",getFunctionString(args)}));
		}
	}
	/**
	 * Script-side wrapper for a NodeList, exposed under the type name "DOMNodeList". It uses the
	 * same lazily built method table as fct_NodeList.
	 */
	public static final class _NodeList extends GeneratedWrapperObject {
		public _NodeList(JSContext cx, Object obj) {super(cx, obj, "DOMNodeList");}
		public GeneratedWrapperObject.MethodMap getMethodMap() {return getMap_NodeList(getJSContext());}
		public Class<?> getWrappedClass() {return NodeList.class;}
		public String getTypeAsString() {return "DOMNodeList";}
	}




}
