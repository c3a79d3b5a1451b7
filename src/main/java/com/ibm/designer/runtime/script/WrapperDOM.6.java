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
import com.ibm.jscript.types.GeneratedWrapperObject.EmptyConstructor;
import com.ibm.jscript.types.GeneratedWrapperObject.Function;
import com.ibm.jscript.types.GeneratedWrapperObject.MethodMap;
import com.ibm.jscript.types.GeneratedWrapperObject.StaticField;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class WrapperDOM
{
	private static final class fct_DOMImplementation extends Function
	{
		private fct_DOMImplementation(JSContext context, String name, int index)
		{
			super( context, name, index );
		}

		protected MethodMap getMethodMap()
		{
			// Both this function and the _DOMImplementation wrapper resolve members through the
			// same shared map, so a script sees one consistent set of methods.
			return WrapperDOM.getMap_DOMImplementation(getJSContext());
		}

		protected Class<?> getWrappedClass()
		{
			return DOMImplementation.class;
		}

		protected String[] getCallParameters()
		{
			// Each index must stay in step with the index that the method map assigns to this
			// function, because the same number selects both the signature here and the branch in
			// call().
			switch( index )
			{
				// Signature strings use single-letter type codes: T is a string, Z a boolean, W an
				// object, and L...; a Java class. Each entry describes one overload shown to
				// scripts.
				case 0:return new String[]{"(str:Tstr:TDocumentType:Lorg.w3c.dom.DocumentType;):Lorg.w3c.dom.Document;"};
				case 1:return new String[]{"(str:Tstr:Tstr:T):Lorg.w3c.dom.DocumentType;"};
				case 2:return new String[]{"(str:Tstr:T):W"};
				case 3:return new String[]{"(str:Tstr:T):Z"};
			}
			// Indexes without a case fall back to the base class's parameter description.
			return super.getCallParameters();
		}

		public FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thisObject) throws InterpretException
		{
			// The host is read once, before the switch. When the wrapped object is null, every
			// case's guard fails, so the call reports a type error instead of throwing a
			// NullPointerException.
			DOMImplementation host = (DOMImplementation) thisObject.toJavaObject( null );
			try
			{
				switch( index )
				{
					case 0:
						// Only a call with exactly three arguments whose runtime types pass
						// canCall reaches the host; any other count or type falls through to the
						// break and ends in the "no matching call" TypeError below.
						if( host != null && args.size() == 3 && canCall( args, String.class, String.class, DocumentType.class ) )
						{
							// A script null becomes a Java null rather than the string "null"; any
							// other value, including undefined, is converted with stringValue().
							String v0 = (args.getFBSValue( 0 ) == FBSNull.nullValue) ? null : args.getFBSValue( 0 ).stringValue();
							String v1 = (args.getFBSValue( 1 ) == FBSNull.nullValue) ? null : args.getFBSValue( 1 ).stringValue();
							// No null check is needed for the third argument: canCall has already
							// accepted it as a DocumentType, and toJavaObject performs the
							// conversion.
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
							return FBSUtility.wrap( getJSContext(), host.hasFeature( v0, v1 ) );
						}
						break;
				}
			}
			catch( Exception e )
			{
				// An InterpretException raised by the script engine is rethrown unchanged so that
				// its original message is kept; only Java exceptions from the DOM call are
				// wrapped.
				if( e instanceof InterpretException )
					throw (InterpretException) e;
				// The exception's message is appended to STRING_3 after a newline. The type name
				// and the rendered argument list fill that message's placeholders.
				throw new InterpretException( e, ErrorObject.TypeErrorObject.create( context.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[]
				{
					"DOMImplementation", getFunctionString( args )
				} ) );
			}
			// This point is reached only when no case matched: the index is unknown, the host is
			// null, the argument count is wrong, or canCall rejected the types.
			throw new InterpretException( null, ErrorObject.TypeErrorObject.create( context.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[]
			{
				"DOMImplementation", getFunctionString( args )
			} ) );
		}
	}

	public static final class _DOMImplementation extends GeneratedWrapperObject
	{
		public _DOMImplementation(JSContext context, Object host)
		{
			// The name "DOMImplementation" passed here is the same one that getTypeAsString
			// reports.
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

	private static MethodMap methodMap_Element;
		
	/**
	 * The map is built lazily with double-checked locking. The map is filled completely in a local
	 * variable and assigned to the field last, so another thread never sees a half-built map. The
	 * field is not volatile, however, so the outer check depends on the publishing behaviour of
	 * the runtime.
	 */
	private static MethodMap getMap_Element(JSContext context)
	{
		if(methodMap_Element==null)
		{
			synchronized( WrapperDOM.class )
			{
				if(methodMap_Element==null)
				{
					// The map is built with the context of the first caller and then shared by
					// every later caller, whatever context they pass in.
					MethodMap map = new MethodMap( context, Element.class, null );
					// The integer given with each name is the index that fct_Element switches on
					// in getCallParameters; renumbering an entry here means changing the matching
					// case as well.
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
					// The constants are registered only with their "short" type. Their values are
					// supplied by ctor_Element.getField, so a constant added here must also be
					// handled there.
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
		private ctor_Element(JSContext context)
		{
			// Scripts see this constructor as "DOMElement", while the wrapped Java type is
			// Element.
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
		 * Each name is compared in turn, and the first match returns its value. The node-type
		 * constants run from 1 to 12. The DOCUMENT_POSITION values are bit flags: 1, 2, 4, 8, 16
		 * and 32.
		 */
		public FBSValue getField(String name)
		{
			try
			{
				// The host is fetched but never read. Any InterpretException thrown while fetching
				// it is swallowed, and the lookup then yields undefined.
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
			// An unknown name, or a failure while resolving, yields undefined instead of an error.
			return FBSUndefined.undefinedValue;
		}
	}

	private static final class fct_Element extends Function
	{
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

		protected String[] getCallParameters()
		{
			switch( index )
			{
				case 0:return new String[]{"(str:T):T"};
				case 1:return new String[]{"(str:T):Lorg.w3c.dom.Attr;"};
				case 2:return new String[]{"(str:Tstr:T):Lorg.w3c.dom.Attr;"};
				case 3:return new String[]{"(str:Tstr:T):T"};
				// Getters such as these accept zero, one or two arguments: no XPath reads the
				// element itself, and an optional NamespaceContext resolves the prefixes used in
				// the XPath.
				case 4:return new String[]{"():Z","(xpath:T):Z","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):Z"};
				// The plural forms require an XPath and return arrays, which the signature marks
				// with a leading '['; here that is an array of booleans.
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
				// Overloads are listed with the most arguments first. getXMLString accepts both
				// flags, only the XML-declaration flag, or no arguments at all.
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
				// Unlike the typed setters, setValue has no form without an XPath, so it always
				// takes at least a path and a value.
				case 41:return new String[]{"(xpath:Tvalue:T):V","(xpath:Tvalue:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):V"};
				case 42:return new String[]{"(xpath:T):T","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):T"};
				case 43:return new String[]{"(xpath:T):[T","(xpath:TselectionNS:Lcom.ibm.commons.xml.NamespaceContext;):[T"};
			}
			// An index above 43 has no signature of its own and falls back to the base class.
			return super.getCallParameters();
		}

	}

}
