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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Wraps DOM types for the script runtime.
 */
public class WrapperDOM {

	private static GeneratedWrapperObject.MethodMap methodMap_Node;
	
    /**
     * Script function for one NamedNodeMap method, chosen by index: 0 getLength, 1 getNamedItem, 2
     * getNamedItemNS, 3 item, 4 removeNamedItem, 5 removeNamedItemNS, 6 setNamedItem, 7
     * setNamedItemNS.
     */
    private static final class fct_NamedNodeMap extends GeneratedWrapperObject.Function {
        private fct_NamedNodeMap(JSContext context, String fct, int index) {
            super(context, fct, index);
        }

        protected GeneratedWrapperObject.MethodMap getMethodMap() {
            return getMap_NamedNodeMap(getJSContext());
        }

        protected Class<?> getWrappedClass() {
            return NamedNodeMap.class;
        }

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

        public FBSValue call(IExecutionContext context, FBSValueVector params, FBSObject O) throws InterpretException {
            // A wrapped object that yields null falls through every case and ends in the "no
            // matching call" error below rather than a NullPointerException.
            NamedNodeMap javaO = (NamedNodeMap) O.toJavaObject(null);
            try {
                switch (index) {
                    case 0: {
                        // Each case checks the exact argument count and types before calling; a
                        // mismatch breaks out of the switch to the final error instead of calling
                        // the DOM.
                        if ((javaO != null) && (params.size() == 0)) {
                            return FBSUtility.wrap(getJSContext(), javaO.getLength());                        	
                        }                       
                        break;
                    }
                    case 1: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, String.class)) {
                            String name;
                            // A script null becomes a Java null here; any other value is converted
                            // with stringValue().
                            name = ((params.getFBSValue(0) == FBSNull.nullValue) ? null : params.getFBSValue(0)
                                    .stringValue());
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
                            return FBSUtility.wrap(getJSContext(), javaO.getNamedItemNS(namespaceURI, localName));                        	
                        }                    
                        break;
                    }
                    case 3: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, int.class)) {
                            int index;
                            // The number is truncated to int by intValue(); what an out-of-range
                            // index returns is decided by the DOM implementation's item().
                            index = params.getFBSValue(0).intValue();
                            return FBSUtility.wrap(getJSContext(), javaO.item(index));                         	
                        }                       
                        break;
                    }
                    case 4: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, String.class)) {
                            String name;
                            name = ((params.getFBSValue(0) == FBSNull.nullValue) ? null : params.getFBSValue(0)
                                    .stringValue());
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
                            // The argument is unwrapped to the Java Node that the DOM call needs.
                            Node = (Node) params.getFBSValue(0).toJavaObject(Node.class);
                            return FBSUtility.wrap(getJSContext(), javaO.setNamedItem(Node));                       	
                        }                        
                        break;
                    }
                    case 7: {
                        if ((javaO != null) && (params.size() == 1) && canCall(params, Node.class)) {
                            Node Node;
                            Node = (Node) params.getFBSValue(0).toJavaObject(Node.class);
                            FBSValue value = FBSUtility.wrap(getJSContext(), javaO.setNamedItemNS(Node));
                            return value;                        	
                        }                       
                        break;
                    }                    
                }
            } catch (Exception e) {
                // Script errors raised inside a call pass through unchanged; any other exception,
                // such as a DOMException from the map, is rethrown as a script TypeError that
                // carries its message together with the type name and the call text.
                if (e instanceof InterpretException)
                    throw (InterpretException) e;
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(context.getJSContext(),
                    GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "DOMNamedNodeMap",
                            getFunctionString(params) }));
            }
            // Reached only when no case matched the index, the argument count or the argument
            // types.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(context.getJSContext(),
                GeneratedWrapperObject.STRING_4, new Object[] { "DOMNamedNodeMap", getFunctionString(params) }));
        }

    }

    /**
     * Script-side wrapper for a NamedNodeMap; its type name "DOMNamedNodeMap" is the same name
     * used in the error messages of fct_NamedNodeMap.
     */
    public static final class _NamedNodeMap extends GeneratedWrapperObject {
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
    * Returns the shared method and field table for Node, creating it on first use.
    */
   private static GeneratedWrapperObject.MethodMap getMap_Node(JSContext context) {
		// Double-checked lazy setup: the outer test skips the lock once the map exists, and the
		// inner test stops two threads that both saw null from building it twice.
		if (methodMap_Node == null) {
			synchronized (WrapperDOM.class) {
				if (methodMap_Node == null) {
					// Filled completely before it is published to other threads
					GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, Node.class, null);
					// The index given to each fct_Node is what its call() switches on, so an
					// entry's name and index must stay paired with the matching case there.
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
					// Static fields are registered here by name and type only; ctor_Node.getField
					// supplies their values, so a constant added here also needs a branch there.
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
					// Assigning the field only after every entry is in place means a thread that
					// passes the first unsynchronized check sees either null or the whole map,
					// never a partial one.
					methodMap_Node = map;
				}
			}
		}
		return methodMap_Node;
	}   	
    

    
    /**
     * Constructor object for DOMNode; it provides no construction of its own and exists to expose
     * the Node method table and the Node constants.
     */
    private static final class ctor_Node extends GeneratedWrapperObject.EmptyConstructor {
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
            try {
            	Node javaO = (Node) toJavaObject(null);
                // The values mirror the short constants of org.w3c.dom.Node, so scripts can
                // compare them with getNodeType() or compareDocumentPosition() results. Node types
                // run 1 to 12; the document position values are single bits (1, 2, 4, 8, 16, 32)
                // that a script may combine, for example 2 | 8 = 10 for a node that precedes and
                // contains the other.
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
            // Any name not in the list above, and any InterpretException raised while reading the
            // fields, both give undefined rather than an error.
            return FBSUndefined.undefinedValue;
        }

    }
    
} // class wrapper
