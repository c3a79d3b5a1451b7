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
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;

public class WrapperDOM {
  private static GeneratedWrapperObject.MethodMap methodMap_Entity;
  /**
   * This wraps a DOM Element under the type name "DOMElement". It resolves its methods through the
   * map for Element.
   */
  public static final class _Element extends GeneratedWrapperObject {
    public _Element(JSContext context, Object jOwner) {
      // The type name passed here must match getTypeAsString so that the script side reports one
      // consistent type.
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
    // The first caller's context is the one the map and its function objects are built with. Later
    // callers get that same shared map, whatever context they pass.
    if (methodMap_Entity == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_Entity == null) {
          // The map is filled in a local variable and stored in the static field only when
          // complete. This way a thread that passes the unlocked null check never sees a partially
          // filled map.
          GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, Entity.class, null);
          // The number given to each function is the index that call and getCallParameters switch
          // on. Renumbering an entry here means changing both switches in fct_Entity to match.
          map.put("getInputEncoding", new fct_Entity(context, "getInputEncoding", 0));
          map.put("getNotationName", new fct_Entity(context, "getNotationName", 1));
          map.put("getPublicId", new fct_Entity(context, "getPublicId", 2));
          map.put("getSystemId", new fct_Entity(context, "getSystemId", 3));
          map.put("getXmlEncoding", new fct_Entity(context, "getXmlEncoding", 4));
          map.put("getXmlVersion", new fct_Entity(context, "getXmlVersion", 5));
          // Each constant is registered as a static field of type short. The value itself is not
          // stored in the map. It is produced by the constructor object's getField, so every name
          // listed here needs a matching branch there.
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
  /**
   * This is the script-visible constructor object for DOMEntity. It shares the same lazily built
   * method map as the instances.
   */
  private static final class ctor_Entity extends GeneratedWrapperObject.EmptyConstructor {
    private ctor_Entity(JSContext context) {
      super(context, "DOMEntity");
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_Entity(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return Entity.class;
    }
    /**
     * This resolves the Node constants by name on the constructor object, for example
     * DOMEntity.ELEMENT_NODE. A name that matches no branch yields undefined instead of an error.
     */
    @Override
    public FBSValue getField(String field) {
      try {
      // Only the InterpretException from this unwrap is caught. In that case the result is
      // undefined, even for a known constant name.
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
  /**
   * A single class serves every Entity getter. The index passed at construction selects which
   * getter it dispatches to.
   */
  private static final class fct_Entity extends GeneratedWrapperObject.Function {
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
      // Each signature string describes a call with no parameters, matching the args.size() == 0
      // check in call. Indexes outside 0 to 5 are left to the superclass.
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
      // This branch is only reached for an index that no entity getter was registered with.
      return super.getCallParameters();
    }
    @Override
    public FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thiz) throws InterpretException {
      // This unwraps the receiver before the try block. A failure here reaches the caller directly
      // and does not go through the TypeError wrapping below.
      Entity jobj = (Entity)thiz.toJavaObject(null);
        try {
      // The index was fixed when the map was built, for example 2 for "getPublicId". Each case
      // must call the getter registered under that same number.
      switch (this.index) {
        case 0:
          // Every Entity getter takes no arguments. A call like getPublicId(1) does not match
          // here, so it falls through to the TypeError below.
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
          // An InterpretException is rethrown as is, so script-level errors keep their original
          // type and are not wrapped a second time.
          if(e instanceof InterpretException)
            throw (InterpretException)e;
          // A Java exception raised by the DOM getter becomes a script TypeError whose message
          // joins the shared text, a newline and the exception's own message. The arguments are
          // the script type name "DOMEntity" and the call's argument list.
          throw new InterpretException(e, ErrorObject.TypeErrorObject.create(context.getJSContext(),GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(),new Object[]{"DOMEntity",getFunctionString(args)}));
        }
      // This is reached when the object is not an Entity, the argument count is wrong or the index
      // has no case. Such calls fail with a TypeError naming "DOMEntity" and the arguments given,
      // and never return undefined.
      throw new InterpretException(null, ErrorObject.TypeErrorObject.create(context.getJSContext(),GeneratedWrapperObject.STRING_4,new Object[]{"DOMEntity",getFunctionString(args)}));
    }
  } // fct_Entity
  /**
   * This wraps a DOM Entity for script use under the type name "DOMEntity". Method lookup goes
   * through the shared static map.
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
  private static GeneratedWrapperObject.MethodMap methodMap_EntityReference;
  // Built once on first use, double-checked under the class lock
  private static GeneratedWrapperObject.MethodMap getMap_EntityReference(JSContext context) {
    if (methodMap_EntityReference == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_EntityReference == null) {
          // EntityReference adds no methods of its own. Only the inherited Node constants are
          // exposed, and their values come from getField below.
          GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, EntityReference.class, null);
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
  /**
   * This is the constructor object for DOMEntityReference. It answers constant lookups through
   * getField.
   */
  private static final class ctor_EntityReference extends GeneratedWrapperObject.EmptyConstructor {
    private ctor_EntityReference(JSContext context) {
      super(context, "DOMEntityReference");
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_EntityReference(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return EntityReference.class;
    }
    /**
     * This has the same name-to-constant lookup as the Entity constructor. An unknown name or a
     * failed unwrap returns undefined.
     */
    @Override
    public FBSValue getField(String field) {
      try {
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
  /**
   * This wraps a DOM EntityReference under the type name "DOMEntityReference".
   */
  public static final class _EntityReference extends GeneratedWrapperObject {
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
  private static GeneratedWrapperObject.MethodMap methodMap_NamedNodeMap;
  // Built once on first use, double-checked under the class lock
  private static GeneratedWrapperObject.MethodMap getMap_NamedNodeMap(JSContext context) {
    if (methodMap_NamedNodeMap == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_NamedNodeMap == null) {
          // As with the other maps, the static field is assigned only after every entry has been
          // added.
          GeneratedWrapperObject.MethodMap map = new GeneratedWrapperObject.MethodMap(context, NamedNodeMap.class, null);
          // These are the NamedNodeMap operations, numbered 0 to 7 in the order they are
          // registered. The number is the dispatch index carried by each fct_NamedNodeMap.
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
  /**
   * This is the constructor object for DOMNamedNodeMap. No getField override is given, because
   * this map registers no static fields.
   */
  private static final class ctor_NamedNodeMap extends GeneratedWrapperObject.EmptyConstructor {
    private ctor_NamedNodeMap(JSContext context) {
      super(context, "DOMNamedNodeMap");
    }
    protected GeneratedWrapperObject.MethodMap getMethodMap() {
      return WrapperDOM.getMap_NamedNodeMap(getJSContext());
    }
    protected Class<?> getWrappedClass() {
      return NamedNodeMap.class;
    }
  } // ctor_NamedNodeMap
}
