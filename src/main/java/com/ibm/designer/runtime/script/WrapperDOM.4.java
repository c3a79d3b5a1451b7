package com.ibm.designer.runtime.script;

import com.ibm.commons.xml.DOMAccessor;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.NamespaceContext;
import com.ibm.jscript.InterpretException;
import com.ibm.jscript.engine.IExecutionContext;
import com.ibm.jscript.std.ErrorObject;
import com.ibm.jscript.types.FBSNull;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSUndefined;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.jscript.types.FBSValueVector;
import com.ibm.jscript.types.GeneratedWrapperObject;

import java.util.Date;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings("nls")
public class WrapperDOM {
	
	// Dispatches script calls on a DOM document to the matching Java method, selected by index
	// and by the number and types of the arguments.
	private static final class fct_Document extends GeneratedWrapperObject.Function {
		@Override
		public FBSValue call(IExecutionContext ec, FBSValueVector vector, FBSObject object) throws InterpretException {
			// The receiver is unwrapped before any dispatch; when it yields no document every
			// index falls through to the "no overload" error below rather than failing with a null
			// dereference.
			Document document = (Document)object.toJavaObject(null);
			try {
	    		if(document!=null) {
	    			// The index is fixed per wrapped function, so each case number must keep
	    			// pointing at the same script-visible method; renumbering a case changes which
	    			// DOM operation an existing script reaches.
	    			switch(index) {
	    			case 0:
			            // Both the argument count and the argument types are checked before
			            // conversion, so a call with the right index but wrong arity or types
			            // skips the case and ends in the "no overload" error.
			            if(vector.size()==1 && canCall(vector,Node.class)) {
	    					Node arg0 = (Node)vector.getFBSValue(0).toJavaObject(Node.class);
	    					return FBSUtility.wrap(getJSContext(), document.adoptNode(arg0));
	    				}
			            break;
	    			case 1:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					// A script null is passed to Java as a null reference rather than
	    					// converted with stringValue, which would produce a string instead of
	    					// null.
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.createAttribute(arg0));
	    				}
			            break;
	    			case 2:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.createAttributeNS(arg0,arg1));
	    				}
			            break;
	    			case 3:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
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
	    					return FBSUtility.wrap(getJSContext(), document.createDocumentFragment());
	    				}
			            break;
	    			case 6:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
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
	    					return FBSUtility.wrap(getJSContext(), document.createEntityReference(arg0));
	    				}
			            break;
	    			case 9:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.createProcessingInstruction(arg0,arg1));
	    				}
			            break;
	    			case 10:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.createTextNode(arg0));
	    				}
			            break;
	    			case 11:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// Cases with an optional namespace context try the one-argument form
	    					// first; the two forms differ in count, so the order of the two checks
	    					// does not change which one is chosen.
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValue(document,arg0));
	    				}
			            if(vector.size()==2 && canCall(vector,String.class,NamespaceContext.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The second argument must convert to a NamespaceContext; canCall has
	    					// already checked it, so the cast relies on that check.
	    					NamespaceContext arg1 = (NamespaceContext)vector.getFBSValue(1).toJavaObject(NamespaceContext.class);
	    					return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValue(document,arg0,arg1));
	    				}
			            break;
	    			case 12:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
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
	    					return FBSUtility.wrap(getJSContext(), document.getDoctype());
	    				}
			            break;
	    			case 16:
			            if(vector.size()==0) {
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
	    					return FBSUtility.wrap(getJSContext(), document.getElementById(arg0));
	    				}
			            break;
	    			case 22:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.getElementsByTagName(arg0));
	    				}
			            break;
	    			case 23:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.getElementsByTagNameNS(arg0,arg1));
	    				}
			            break;
	    			case 24:
			            if(vector.size()==0) {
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
			            // The overloads are tested from two arguments down to none, and each
			            // requires an exact count, so a call with three or more arguments matches
			            // none of them and reaches the "no overload" error.
			            if(vector.size()==2 && canCall(vector,boolean.class,boolean.class)) {
	    					// Boolean arguments are converted with booleanValue, so script values
	    					// that are not booleans are coerced rather than passed as null.
	    					boolean arg0 = vector.getFBSValue(0).booleanValue();
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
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
			            // The node to import comes first and the deep-copy flag second, as in
			            // Document.importNode; swapping the checked types would reject every
			            // well-formed call.
			            if(vector.size()==2 && canCall(vector,Node.class,boolean.class)) {
	    					Node arg0 = (Node)vector.getFBSValue(0).toJavaObject(Node.class);
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
	    					return FBSUtility.wrap(getJSContext(), document.importNode(arg0,arg1));
	    				}
			            break;
	    			case 37:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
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
	    					// Calls that return nothing in Java give the script undefined, not
	    					// null.
	    					document.normalizeDocument();
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 39:
			            if(vector.size()==0) {
	    					// This pops the XPath context that case 40 pushes for the same
	    					// document; scripts are expected to pair the two calls, since nothing
	    					// here checks the balance.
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
			            // The three-argument rename needs the node first, then the namespace URI
			            // and the qualified name, matching Document.renameNode.
			            if(vector.size()==3 && canCall(vector,Node.class,String.class,String.class)) {
	    					Node arg0 = (Node)vector.getFBSValue(0).toJavaObject(Node.class);
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
	    					String arg2 = vector.getFBSValue(2) == FBSNull.nullValue ? null : vector.getFBSValue(2).stringValue();
	    					return FBSUtility.wrap(getJSContext(), document.renameNode(arg0,arg1,arg2));
	    				}
			            break;
	    			case 42:
			            if(vector.size()==2 && canCall(vector,String.class,boolean.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					boolean arg1 = vector.getFBSValue(1).booleanValue();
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
	    					// A Date argument is taken through toJavaObject with Date as the
	    					// target type, so the script value must be convertible to
	    					// java.util.Date for canCall to accept it.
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
	    					document.setDocumentURI(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 45:
			            if(vector.size()==2 && canCall(vector,String.class,double.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// The numeric setter reads the value as a double, so integer script
	    					// values are widened before being stored.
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
	    					// The integer setter reads the value with longValue, so any fractional
	    					// part of a script number is handled by that conversion before the
	    					// value reaches setIntValue.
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
	    					DOMUtil.setSelectionNamespaces(document, arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 48:
			            if(vector.size()==1 && canCall(vector,boolean.class)) {
	    					boolean arg0 = vector.getFBSValue(0).booleanValue();
	    					document.setStrictErrorChecking(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 49:
			            if(vector.size()==2 && canCall(vector,String.class,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					String arg1 = vector.getFBSValue(1) == FBSNull.nullValue ? null : vector.getFBSValue(1).stringValue();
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
	    					document.setXmlStandalone(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 52:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					// Setting the XML string replaces the document content through DOMUtil
	    					// instead of a standard DOM call, so later calls on this wrapper see
	    					// the new content.
	    					DOMUtil.setXMLString(document, arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 53:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
	    					document.setXmlVersion(arg0);
	    					return FBSUndefined.undefinedValue;
	    				}
			            break;
	    			case 54:
			            if(vector.size()==1 && canCall(vector,String.class)) {
	    					String arg0 = vector.getFBSValue(0) == FBSNull.nullValue ? null : vector.getFBSValue(0).stringValue();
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
				// Script interpreter errors are rethrown unchanged so their original message and
				// type survive; any other exception is wrapped as a script TypeError.
				if(e instanceof InterpretException)
					throw (InterpretException)e;
				// The message joins the generic error text with the Java exception message; the
				// arguments name the wrapped type and the function signature that was tried.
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
	
}
