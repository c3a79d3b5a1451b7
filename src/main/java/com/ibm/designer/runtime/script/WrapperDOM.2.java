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

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;

/**
 * Method maps are built lazily, one per wrapped DOM interface, and shared by every wrapper and
 * function object of that interface.
 */
public class WrapperDOM
{
  private static GeneratedWrapperObject.MethodMap methodMap_CDATASection;
  private static GeneratedWrapperObject.MethodMap methodMap_CharacterData;
  private static GeneratedWrapperObject.MethodMap methodMap_Comment;

  /**
   * Script wrapper for org.w3c.dom.Attr objects, typed "DOMAttr"; its method map comes from
   * getMap_Attr.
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
   * Builds the CDATASection map on first use. Its entries are only the Node constants, which
   * ctor_CDATASection.getField resolves by name.
   */
  private static GeneratedWrapperObject.MethodMap getMap_CDATASection(JSContext context)
  {
    // Double-checked: the unlocked test skips the lock once the map exists, and the second test
    // inside the lock stops two threads from both building it.
    if (methodMap_CDATASection == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_CDATASection == null) {
          // The JSContext of the first caller builds the map; later callers get that same map
          // whatever context they pass.
          GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, CDATASection.class, null);
          // Each key here must match a name tested in the constructor's getField, or the field is
          // listed but reads as undefined. StaticField declares the value type as "short".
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
          // Assigned only after every entry is put, so the null test above stays true until the
          // map is fully populated.
          methodMap_CDATASection = methodMap;
        }
      }
    }
    return methodMap_CDATASection;
  }

  /**
   * Script-side constructor object for DOMCDATASection. It has no instance, so it exposes only the
   * static Node constants.
   */
  private static final class ctor_CDATASection extends GeneratedWrapperObject.EmptyConstructor
  {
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
     * Resolves a static constant by exact, case-sensitive name. Unknown names and any
     * InterpretException from wrapping both give undefined rather than an error.
     */
    public FBSValue getField(String name) {
      try {
        CDATASection javaObject = (CDATASection)toJavaObject(null);
        // Node type codes run 1 to 12, matching the org.w3c.dom.Node constants of the same names.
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
        // Document position values are bit flags (1, 2, 4, 8, 16, 32), so they repeat some node
        // type codes. Both sets are looked up by name, so the overlap does not clash.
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
        // The constant tests are independent, so their order does not matter; keep every name in
        // step with getMap_CDATASection.
        if (name.equals("DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")) {
          return FBSUtility.wrap(getJSContext(), (short)32);
        }
      }
      catch (InterpretException localInterpretException) {}

      return FBSUndefined.undefinedValue;
    }
  }

  /**
   * Script wrapper for a CDATASection instance; it shares the constant-only map with
   * ctor_CDATASection.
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
   * CharacterData's map holds the callable methods as well as the Node constants. The integer
   * given to each fct_CharacterData is its index into the switches in getCallParameters and call.
   */
  private static GeneratedWrapperObject.MethodMap getMap_CharacterData(JSContext context)
  {
    if (methodMap_CharacterData == null) {
      synchronized (WrapperDOM.class) {
        if (methodMap_CharacterData == null) {
          GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(context, CharacterData.class, null);
          // Indexes 0 to 7 must stay in step with both switches in fct_CharacterData. Renumbering
          // one place without the others calls the wrong DOM method.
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

  /**
   * Constructor object for DOMCharacterData; like the CDATASection one it exposes only the static
   * Node constants.
   */
  private static final class ctor_CharacterData extends GeneratedWrapperObject.EmptyConstructor
  {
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
     * Same name-to-value table as ctor_CDATASection.getField: unmatched names and wrapping
     * failures both return undefined.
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

  /**
   * One instance per CharacterData method. The index field selects both the signature and the
   * branch in call.
   */
  private static final class fct_CharacterData extends GeneratedWrapperObject.Function
  {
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
     * Signature strings list parameter names and type codes, with the return type after the
     * closing parenthesis; for example "(n:In:Istr:T):V" takes two integers and a string and
     * returns nothing. Indexes outside 0 to 7 fall back to the superclass.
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
     * Unwraps the target to a DOM CharacterData and dispatches on index. A null target, a wrong
     * argument count or argument types that canCall rejects all leave the switch and end in the
     * "no matching call" TypeError at the end.
     */
    public FBSValue call(IExecutionContext executionContext, FBSValueVector args, FBSObject target)
      throws InterpretException
    {
      // Unwrapped before the try, so a failure here is not rewrapped by the catch below.
      CharacterData javaObject = (CharacterData)target.toJavaObject(null);
      try {
        switch (this.index) {
        case 0:
          // A script null becomes a Java null string, not the text "null". Any other value is
          // converted with stringValue.
          if ((javaObject != null) && (args.size() == 1) && (canCall(args, new Class[] { String.class }))) {
            javaObject.appendData(args.getFBSValue(0) == FBSNull.nullValue ? null : args.getFBSValue(0).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 1:
          // deleteData takes offset then count, both converted with intValue.
          if ((javaObject != null) && (args.size() == 2) && (canCall(args, new Class[] { Integer.TYPE, Integer.TYPE })))
          {
            javaObject.deleteData(args.getFBSValue(0).intValue(), args.getFBSValue(1).intValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 2:
          // Getters accept only zero arguments; passing any argument falls through to the
          // TypeError.
          if ((javaObject != null) && (args.size() == 0)) {
            return FBSUtility.wrap(getJSContext(), javaObject.getData());
          }
          break;
        case 3:
          if ((javaObject != null) && (args.size() == 0)) {
            // The int length is wrapped as a script number.
            return FBSUtility.wrap(getJSContext(), javaObject.getLength());
          }
          break;
        case 4:
          // insertData takes the offset first and the string second; a script null string becomes
          // Java null, as in appendData.
          if ((javaObject != null) && (args.size() == 2) && (canCall(args, new Class[] { Integer.TYPE, String.class }))) {
            javaObject.insertData(args.getFBSValue(0).intValue(), args.getFBSValue(1) == FBSNull.nullValue ? null : args.getFBSValue(1).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 5:
          // replaceData takes offset, count and the replacement string in that order.
          if ((javaObject != null) && (args.size() == 3) && (canCall(args, new Class[] { Integer.TYPE, Integer.TYPE, String.class })))
          {
            javaObject.replaceData(args.getFBSValue(0).intValue(), args.getFBSValue(1).intValue(), args.getFBSValue(2) == FBSNull.nullValue ? null : args.getFBSValue(2).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 6:
          if ((javaObject != null) && (args.size() == 1) && (canCall(args, new Class[] { String.class }))) {
            javaObject.setData(args.getFBSValue(0) == FBSNull.nullValue ? null : args.getFBSValue(0).stringValue());

            return FBSUndefined.undefinedValue;
          }
          break;
        case 7:
          // Offset and count are read into locals before the call; the DOM substring comes back
          // wrapped as a script value.
          if ((javaObject != null) && (args.size() == 2) && (canCall(args, new Class[] { Integer.TYPE, Integer.TYPE }))) {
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
        // Script errors are rethrown unchanged so their own type and message survive.
        if ((e instanceof InterpretException)) {
          throw ((InterpretException)e);
        }
        throw new InterpretException(e, ErrorObject.TypeErrorObject.create(executionContext.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] { "DOMCharacterData", getFunctionString(args) }));
      }

      // Reached only when no branch matched: a null target, the wrong arity, unaccepted argument
      // types or an unknown index.
      throw new InterpretException(null, ErrorObject.TypeErrorObject.create(executionContext.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] { "DOMCharacterData", getFunctionString(args) }));
    }
  }

  /**
   * Script wrapper for a CharacterData instance. Its methods come from getMap_CharacterData and
   * run through fct_CharacterData.call.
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
   * Builds the Comment map on first use, with the same lock and publish order as the other maps.
   * It holds only the Node constants.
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
          // Published only after all entries are present, as with the other maps.
          methodMap_Comment = methodMap;
        }
      }
    }
    return methodMap_Comment;
  }
}
