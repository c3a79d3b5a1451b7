package com.ibm.designer.runtime.script;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.engine.IExecutionContext;
import com.ibm.jscript.std.ErrorObject;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSUndefined;
import com.ibm.jscript.types.FBSUtility;
import com.ibm.jscript.types.FBSValue;
import com.ibm.jscript.types.FBSValueVector;
import com.ibm.jscript.types.GeneratedWrapperObject;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;

// Script wrappers for the W3C DOM types.
public class WrapperDOM {

	// ===== PRIVATE variables =================================================

	private static GeneratedWrapperObject.MethodMap methodMap_DocumentFragment;
	private static GeneratedWrapperObject.MethodMap methodMap_DocumentType;

	private static GeneratedWrapperObject.MethodMap methodMap_DOMImplementation;

	// =================================================================================
	// =========== CODE DESCRIBING THE DOCUMENT WRAPPER SCRIPT OBJECT ==================
	// =================================================================================

	public static final class _Document extends GeneratedWrapperObject {
		/**
		 * The type name passed here must match getTypeAsString, which reports "DOMDocument".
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
		 * The type name passed here must match getTypeAsString, which reports
		 * "DOMDocumentFragment".
		 */
		public _DocumentFragment(JSContext context, Object aValue) {
			super(context, aValue, "DOMDocumentFragment");
		}

		public MethodMap getMethodMap() { return getMap_DocumentFragment(getJSContext()); }

		public Class<?> getWrappedClass() { return DocumentFragment.class; }

		public String getTypeAsString() { return "DOMDocumentFragment"; }
	}

	/**
	 * Builds the DocumentFragment member table once and caches it in a static field. Every wrapper
	 * instance, constructor object and function shares that table. The first caller's context is
	 * the one passed into the table and every entry, so later contexts reuse objects built with
	 * it.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DocumentFragment(JSContext context) {
		if(methodMap_DocumentFragment == null)
			synchronized(WrapperDOM.class) {
				// Checked again under the class lock, because another thread may have built the
				// map between the unlocked test and acquiring the lock.
				if(methodMap_DocumentFragment == null) {
					// Fragments expose no methods here, only the Node constants. Each is declared
					// as a static field of type short whose value comes from the getField override
					// in ctor_DocumentFragment.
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
					// Published only after every entry is in, so a reader that sees a non-null
					// field sees a map that was fully filled before assignment.
					methodMap_DocumentFragment = methodMap;
				}
			}
		return methodMap_DocumentFragment;
	}
	/**
	 * Constructor object for the DOMDocumentFragment script type. Its only readable members are
	 * the Node constants served by getField.
	 */
	private static final class ctor_DocumentFragment extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_DocumentFragment(JSContext context) {
			super(context, "DOMDocumentFragment");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DocumentFragment(getJSContext()); }

		protected Class<?> getWrappedClass() { return DocumentFragment.class; }


		/**
		 * Resolves a constant name to its value. The numbers follow the W3C Node constants: node
		 * types run 1 to 12, and document-position flags are single bits from 0x01 to 0x20. For
		 * example, DOCUMENT_POSITION_CONTAINS is 0x08, so a script can test a
		 * compareDocumentPosition result with a bitwise AND. A name not listed here, or an
		 * InterpretException while converting, yields undefined rather than an error.
		 */
		public FBSValue getField(String name) {

	        final DocumentFragment callerInstance;
	        try {
	            callerInstance = (DocumentFragment) toJavaObject(null);

	            // Any name declared as a StaticField in getMap_DocumentFragment must have a
	            // matching branch here. Without one, the script sees undefined.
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
		 * The type name passed here must match getTypeAsString, which reports "DOMDocumentType".
		 */
		public _DocumentType(JSContext context, Object aValue) {
			super(context, aValue, "DOMDocumentType");
		}

		public MethodMap getMethodMap() { return getMap_DocumentType(getJSContext()); }

		public Class<?> getWrappedClass() { return DocumentType.class; }

		public String getTypeAsString() { return "DOMDocumentType"; }
	}

	/**
	 * Same one-time, lock-guarded build as getMap_DocumentFragment. The integer given to each
	 * fct_DocumentType selects the case in getCallParameters and call, so the numbers 0 to 5 must
	 * stay in step across all three places.
	 */
	private static GeneratedWrapperObject.MethodMap getMap_DocumentType(JSContext context) {
		if(methodMap_DocumentType == null)
			synchronized(WrapperDOM.class) {
				if(methodMap_DocumentType == null) {
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DocumentType.class, null);
					// Methods are registered before the constants. Both kinds live in one table
					// keyed by member name, so a reused name would replace the earlier entry.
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
	/**
	 * Constructor object for the DOMDocumentType script type. Its only readable members are the
	 * Node constants served by getField.
	 */
	private static final class ctor_DocumentType extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_DocumentType(JSContext context) {
			super(context, "DOMDocumentType");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DocumentType(getJSContext()); }

		protected Class<?> getWrappedClass() { return DocumentType.class; }

		/**
		 * Serves the same Node constants as the fragment constructor, with the same values. A name
		 * with no branch, or a conversion failure, gives undefined.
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

	/**
	 * A single class serves all six DocumentType getters. The index fixed at registration decides
	 * which one runs.
	 */
	private static final class fct_DocumentType extends GeneratedWrapperObject.Function {
		private fct_DocumentType(JSContext context, String aName, int index) {
			super(context, aName, index);
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DocumentType(getJSContext()); }

		protected Class<?> getWrappedClass() { return DocumentType.class; }

		/**
		 * Call signatures reported per method index, one string per overload. Each of these
		 * getters takes no arguments. Indexes outside 0 to 5 fall back to the base class.
		 */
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
		 * Dispatches a script call to the DOM getter picked by index. The Java value is taken from
		 * thisValue before the try block. Any exception thrown while doing so, including a failed
		 * cast, reaches the caller unwrapped.
		 */
		public FBSValue call(IExecutionContext ctx, FBSValueVector arguments, FBSObject thisValue) throws InterpretException {
			final DocumentType callerInstance = (DocumentType) thisValue.toJavaObject(null);
			try {
				switch(index) {
				case 0 : // getEntities
					// A call runs only when there is a wrapped instance and the script passed no
					// arguments. Otherwise the case breaks out and ends in the type error at the
					// bottom. Calling getName(1), for example, raises that error instead of
					// ignoring the extra argument.
					if(callerInstance != null && (arguments.size() == 0)) {
						// The DOM result is converted back to a script value. A NamedNodeMap, or a
						// null string for absent ids or subsets, is handled by FBSUtility.wrap.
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
				// Interpreter errors pass through unchanged so their script-level type and message
				// are kept.
				if(ex instanceof InterpretException)
					throw (InterpretException) ex;
				// Other Java exceptions become a script TypeError. The exception message is
				// appended on a new line after the standard text, with the type name and the
				// call's argument list as parameters.
				throw new InterpretException(ex,
					ErrorObject.TypeErrorObject.create(ctx.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + ex.getMessage(),
					new Object[] { "DOMDocumentType", getFunctionString(arguments) }) );
			}
			// Reached only when no case returned. That covers a null instance, a nonzero argument
			// count, or an unknown index. The script gets a TypeError naming the type and the
			// attempted call.
			throw new InterpretException(null,
				ErrorObject.TypeErrorObject.create(ctx.getJSContext(), GeneratedWrapperObject.STRING_4,
					new Object[] { "DOMDocumentType", getFunctionString(arguments) }) );
		}
	}


	// =================================================================================
	// =========== CODE DESCRIBING THE DOMImplementation WRAPPER SCRIPT OBJECT =========
	// =================================================================================


	private static GeneratedWrapperObject.MethodMap getMap_DOMImplementation(JSContext context) {
		// One-time, lock-guarded build of the DOMImplementation method table. The indexes 0 to 3
		// given here must agree with the cases handled by fct_DOMImplementation.
		if(methodMap_DOMImplementation == null)
			synchronized(WrapperDOM.class) {
				// A second check under the lock keeps two threads from each building and
				// publishing a separate table.
				if(methodMap_DOMImplementation == null) {
					GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, DOMImplementation.class, null);
					methodMap.put("createDocument", new fct_DOMImplementation(context, "createDocument", 0));
					methodMap.put("createDocumentType", new fct_DOMImplementation(context, "createDocumentType", 1));
					methodMap.put("getFeature", new fct_DOMImplementation(context, "getFeature", 2));
					methodMap.put("hasFeature", new fct_DOMImplementation(context, "hasFeature", 3));
					// Assigned last, so the table is complete before any other caller can read it.
					methodMap_DOMImplementation = methodMap;
				}
			}
		return methodMap_DOMImplementation;
	}
	/**
	 * Constructor object for the DOMImplementation script type. Its members come from
	 * getMap_DOMImplementation.
	 */
	private static final class ctor_DOMImplementation extends GeneratedWrapperObject.EmptyConstructor {
		private ctor_DOMImplementation(JSContext context) {
			super(context, "DOMImplementation");
		}

		protected GeneratedWrapperObject.MethodMap getMethodMap() { return getMap_DOMImplementation(getJSContext()); }

		protected Class<?> getWrappedClass() { return DOMImplementation.class; }
	}

}
