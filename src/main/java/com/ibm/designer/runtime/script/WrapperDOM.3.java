package com.ibm.designer.runtime.script;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.FBSUndefined;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.jscript.types.GeneratedWrapperObject;
import com.ibm.jscript.types.GeneratedWrapperObject.EmptyConstructor;
import com.ibm.jscript.types.GeneratedWrapperObject.Function;
import com.ibm.jscript.types.GeneratedWrapperObject.MethodMap;
import com.ibm.jscript.types.GeneratedWrapperObject.StaticField;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*
 * Script wrappers for the W3C DOM interfaces.
 */
public class WrapperDOM {
    /**
     * Script-side wrapper that exposes a W3C Comment under the script type name "DOMComment". The
     * same name is passed to the superclass and returned by getTypeAsString, so the two must stay
     * in step.
     */
    public static final class _Comment extends GeneratedWrapperObject {
        public _Comment(JSContext context, Object wrappedObject) {
            super(context, wrappedObject, "DOMComment");
        }
        /**
         * Looks up members through the shared Comment method map, using this wrapper's own script
         * context.
         */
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
    /**
     * Constructor object for "DOMComment". Scripts reach the Node type and document-position
     * constants through it, as static fields.
     */
    private static final class ctor_Comment extends EmptyConstructor {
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
         * Returns one Node constant per recognised name, wrapped for the script context. Any other
         * name, including a differently cased one, returns undefined rather than throwing.
         */
        public FBSValue getField(String name) {
            try {
                // The cast result is never read. The name checks below do not depend on any
                // wrapped instance.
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
                // The DOCUMENT_POSITION_* names are the bit-flag constants used by
                // Node.compareDocumentPosition, not node types.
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
     * Lazily built, process-wide method map for Document. It is shared by every fct_Document and
     * ctor_Document instance.
     */
    private static MethodMap methodMap_Document;
    /**
     * Builds the map at most once, using the context of the first caller. Later callers get the
     * cached map whatever context they pass.
     */
    private static MethodMap getMap_Document(JSContext context) {
        // The first null check skips the lock once the map exists. The second check, inside the
        // lock, stops two threads that both saw null from building it twice.
        if(methodMap_Document==null) {
            synchronized(WrapperDOM.class) {
                if(methodMap_Document==null) {
                    // Fills a local map and publishes it only at the end, so the static field is
                    // never assigned a half-populated map.
                    MethodMap map = new MethodMap(context, Document.class, null);
                    // The integer passed to each fct_Document is its dispatch index. It must match
                    // the case of the same number in getCallParameters. Entries are listed in
                    // alphabetical order of name, but only the index ties a name to its
                    // signatures.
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
                    // Node constants are also registered as static "short" fields, so they show up
                    // as members of the Document type as well as through ctor_Document.getField.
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
                    // Assigned only after every put above has run.
                    methodMap_Document = map;
                }
            }
        }
        return methodMap_Document;
    }
    /**
     * One script-callable Document method, selected by the index given at registration.
     */
    private static final class fct_Document extends Function {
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
         * Returns the script signatures for the method at this index, one string per overload. In
         * each string the parameter names and type codes are written back to back with no
         * separator, for example "(str:Tstr:T)" for two parameters. The code after the closing
         * parenthesis is the return type. Z, D, J and V follow JVM descriptor letters (boolean,
         * double, long, void), a leading [ marks an array, and L...; names a class.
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
                    // The XPath getters and setters come in two overloads: one with the xpath
                    // alone, and one that also takes a NamespaceContext as its last argument.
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
                // getXMLString has three overloads, from the most arguments to none: (compact,
                // xmldecl), (compact), ().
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
                // popXPathContext takes no arguments. It is the counterpart of pushXPathContext at
                // index 40, which takes one.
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
                // setValue declares the same two signatures as setStringValue at index 49.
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
                // An index with no case here falls back to the superclass signatures. A new entry
                // added to the map without a matching case gets only that default.
                default: return super.getCallParameters();
            }
        }
    }
    /**
     * Constructor object for "DOMDocument". It shares the Document method map and answers the same
     * Node constant names as ctor_Comment.
     */
    private static final class ctor_Document extends EmptyConstructor {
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
         * Same lookup as ctor_Comment.getField: the 18 Node constant names resolve to their
         * values, and anything else returns undefined.
         */
        public FBSValue getField(String name) {
            try {
                // As in ctor_Comment, the cast result is not used by the checks below.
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

}
