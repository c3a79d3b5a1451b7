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
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;

public class WrapperDOM {

    /**
     * Script-side constructor object for DOMNotation. It creates nothing and only exposes the
     * shared method map and the Node constants.
     */
    private static final class ctor_Notation extends GeneratedWrapperObject.EmptyConstructor {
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
         * Constants are answered by name with the W3C DOM Node values. Node types run 1 to 12;
         * document positions are bit flags 1, 2, 4, 8, 16, 32, so several can be combined, e.g.
         * PRECEDING | CONTAINS = 10. An unknown name returns undefined rather than failing.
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


    /**
     * One callable entry of the DOMNotation method map; the index chosen at registration picks the
     * Java method it invokes.
     */
    private static final class fct_Notation extends GeneratedWrapperObject.Function {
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
         * Signatures are given as "(args):return", where "():T" takes no arguments. An index not
         * listed falls back to the superclass.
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
         * The receiver is unwrapped once before the try block, so a failure in toJavaObject is not
         * turned into the TypeError below.
         */
        public FBSValue call(IExecutionContext eContext, FBSValueVector argv, FBSObject _this) throws InterpretException {
            Notation obj = (Notation)_this.toJavaObject(null);
            try {
                switch(index) {
                    case 0:
                        // The zero-argument check rejects calls with extra arguments; they break
                        // out of the switch and reach the "no matching signature" error below
                        // instead of silently ignoring the extras.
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
                // InterpretExceptions from the wrapped call or from wrapping the result pass
                // through unchanged, so script errors keep their own type. Any other Java
                // exception becomes a script TypeError whose text ends with the exception message.
                if(e instanceof InterpretException) {
                    throw (InterpretException)e;
                } else {
                    throw new InterpretException(e, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] {
                        "DOMNotation", getFunctionString(argv)
                    }));
                }
            }
            // Reached only when no case matched: an unknown index, a null wrapped object, or an
            // argument list that fits no signature. The message arguments are the script type name
            // and the call as written, so the error names what the script tried.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {
                "DOMNotation", getFunctionString(argv)
            }));
        }

    }


    /**
     * Script wrapper around one Notation instance. It is reported to scripts as "DOMNotation" and
     * shares the lazily built map.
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
     * Script-side constructor object for DOMProcessingInstruction. It exposes only the method map
     * and the Node constants.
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
         * Same constant table as ctor_Notation.getField; both must stay in step with the names put
         * into the method map.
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
     * Callable entry of the DOMProcessingInstruction map, dispatched by its registration index.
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
         * Index 2 is the only call that takes an argument, one string, and returns void ("V").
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
         * The receiver is unwrapped outside the try block, so its failures propagate unchanged.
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
                        // Exactly one argument is accepted. Zero or two arguments, or a value
                        // canCall refuses, fall through to the signature error at the end of the
                        // method.
                        if(obj != null && argv.size() == 1 && canCall(argv, java.lang.String.class)) {
                            // A script null is passed to setData as a Java null rather than the
                            // string "null"; any other value is converted with stringValue().
                            // canCall has already checked that the single argument can go to a
                            // String parameter.
                            obj.setData(argv.getFBSValue(0) == FBSNull.nullValue ? ((java.lang.String) (null)) : argv.getFBSValue(0).stringValue());
                            // setData has no return value, so the script receives undefined.
                            FBSUndefined retVal = FBSUndefined.undefinedValue;
                            return retVal;
                        }
                        break;

                }
            }
            catch(Exception e) {
                // InterpretExceptions are rethrown as they are; every other exception is wrapped
                // in a TypeError that carries the original as its cause.
                if(e instanceof InterpretException)
                    throw (InterpretException)e;
                throw new InterpretException(e, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_3 + "\n" + e.getMessage(), new Object[] {
                    "DOMProcessingInstruction", getFunctionString(argv)
                }));
            }
            // Reached only when no case matched: an unknown index, a null wrapped object, or an
            // argument list that fits no signature.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(eContext.getJSContext(), GeneratedWrapperObject.STRING_4, new Object[] {
                "DOMProcessingInstruction", getFunctionString(argv)
            }));
        }

    }


    /**
     * Script wrapper around one ProcessingInstruction. It is reported as
     * "DOMProcessingInstruction".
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


    private static GeneratedWrapperObject.MethodMap getMap_Notation(JSContext jscontext) {
        // Lazy, shared initialisation: the map is built once under the class lock and then reused
        // by every wrapper and context. The JSContext of the first caller is the one stored in the
        // map and in each function entry.
        if(methodMap_Notation == null)
            synchronized(com.ibm.designer.runtime.script.WrapperDOM.class) {
                if(methodMap_Notation == null) {
                    // The map is filled completely in a local variable and only then published to
                    // the static field, so a caller that sees a non-null field never sees a
                    // half-filled map.
                    GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(jscontext, org.w3c.dom.Notation.class, null);
                    // The index given to each function must match its case in fct_Notation.call
                    // and getCallParameters: 0 is getPublicId, 1 is getSystemId.
                    methodMap.put("getPublicId", new fct_Notation(jscontext, "getPublicId", 0));
                    methodMap.put("getSystemId", new fct_Notation(jscontext, "getSystemId", 1));
                    // The DOM Node constants are listed as static fields of type short; their
                    // values come from the constructor's getField, so a name added here needs a
                    // matching branch there.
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
                    // Assigned last, after every entry has been put.
                    methodMap_Notation = methodMap;
                }
            }
        return methodMap_Notation;
    }

    private static GeneratedWrapperObject.MethodMap getMap_ProcessingInstruction(JSContext jscontext) {
        // Same lazy, build-once scheme as the DOMNotation map; all three maps share the class
        // lock.
        if(methodMap_ProcessingInstruction == null)
            synchronized(com.ibm.designer.runtime.script.WrapperDOM.class) {
                if(methodMap_ProcessingInstruction == null) {
                    // Built in a local and published only when complete.
                    GeneratedWrapperObject.MethodMap methodMap = new GeneratedWrapperObject.MethodMap(jscontext, org.w3c.dom.ProcessingInstruction.class, null);
                    // Indexes must match the cases in fct_ProcessingInstruction: 0 getData, 1
                    // getTarget, 2 setData.
                    methodMap.put("getData", new fct_ProcessingInstruction(jscontext, "getData", 0));
                    methodMap.put("getTarget", new fct_ProcessingInstruction(jscontext, "getTarget", 1));
                    methodMap.put("setData", new fct_ProcessingInstruction(jscontext, "setData", 2));
                    // Each constant name here needs a matching branch in
                    // ctor_ProcessingInstruction.getField, or it reads as undefined.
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

    private static GeneratedWrapperObject.MethodMap getMap_Text(JSContext jscontext) {
        // Same lazy, build-once scheme as the other maps in this class.
        if(methodMap_Text == null)
            synchronized(com.ibm.designer.runtime.script.WrapperDOM.class) {
                if(methodMap_Text == null) {
                    // Built in a local and published only when complete.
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

    private static GeneratedWrapperObject.MethodMap methodMap_Notation;
    private static GeneratedWrapperObject.MethodMap methodMap_ProcessingInstruction;
    private static GeneratedWrapperObject.MethodMap methodMap_Text;

}
