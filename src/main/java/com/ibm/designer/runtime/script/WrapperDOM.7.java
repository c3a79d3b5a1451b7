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

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Holds the script-side wrapper for DOM Element. Each inner function object dispatches on its own
 * index to one Java method.
 */
public class WrapperDOM {
    /**
     * Script-side function dispatch for DOM Element methods (cases 0 to 43),
     * which maps each call onto the matching Element or DOM helper method.
     */
    private static final class fct_Element extends GeneratedWrapperObject.Function
    {

        /**
         * Returns the wrapped Java result, or undefined for void Java methods. Throws
         * InterpretException both when no overload fits and when the Java call itself fails.
         */
        public FBSValue call(IExecutionContext eContext, FBSValueVector argsJS, FBSObject thisobj )
            throws InterpretException
        {
            // Unwraps the script receiver with no target class requested. If it yields null, every
            // case fails its null guard, nothing is called, and control reaches the final
            // TypeError. A null receiver is reported the same way as bad arguments, not as a
            // NullPointerException.
            Element javaObjectThis = (Element) thisobj.toJavaObject(null);
            // The try covers only the argument conversion and the Java call. The final throw below
            // sits outside it, so that error is never rewrapped by the catch.
            try{
            // Cases with several overloads test argument counts that are mutually exclusive. The
            // order of the if-branches therefore never changes which overload is chosen. Within
            // one count, canCall is the only type check, so two overloads with the same count and
            // different types would need canCall to tell them apart.
            switch(index)
            {
                case 0: // getAttribute
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            // Only the exact script null singleton becomes a Java null; every
                            // other value, undefined included, goes through stringValue(). This
                            // null mapping is repeated for every String parameter in this class.
                            // Keep it in step so that passing null means the same thing in every
                            // method.
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // The String result is wrapped as is. A missing attribute gives
                            // whatever value the Element implementation returns for it.
                            String r = javaObjectThis.getAttribute(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 1: // getAttributeNode
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // Attr results go through the same generic wrap as every other return
                            // value, so scripts receive a wrapped node rather than a copy of its
                            // text.
                            Attr r = javaObjectThis.getAttributeNode(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 2: // getAttributeNodeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            Attr r = javaObjectThis.getAttributeNodeNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 3: // getAttributeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            String r = javaObjectThis.getAttributeNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 4: // getBooleanValue
                       // The null guard sits outside the arity branches, so all three overloads
                       // share it. If no branch matches, the break below leads to the final
                       // TypeError.
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                // The zero-argument form reads the value of the element itself.
                                // The String form passes the script string on, and the third form
                                // also takes a NamespaceContext.
                                boolean r = DOMAccessor.getBooleanValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                boolean r = DOMAccessor.getBooleanValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                // The NamespaceContext comes from toJavaObject with the target
                                // class plus a cast. canCall has already accepted the value for
                                // that class. A script null here is not mapped through the FBSNull
                                // check used for strings.
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                boolean r = DOMAccessor.getBooleanValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 5: // getBooleanValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                // The plural getters have no zero-argument form. Calling one with
                                // no arguments matches nothing and ends in the final TypeError.
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getBooleanValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 6: // getDateValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                Date r = DOMAccessor.getDateValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                Date r = DOMAccessor.getDateValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                Date r = DOMAccessor.getDateValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 7: // getDateValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDateValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 8: // getDoubleValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                double r = DOMAccessor.getDoubleValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                double r = DOMAccessor.getDoubleValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                double r = DOMAccessor.getDoubleValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 9: // getDoubleValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getDoubleValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 10: // getElementsByName
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // Element lookups by name go through the DOMUtil helpers, not through
                            // Element methods. The result is wrapped directly, whatever collection
                            // type the helper returns.
                            return FBSUtility.wrap(getJSContext(), DOMUtil.getElementsByName(javaObjectThis, arg0));
                        }
                        break;
                case 11: // getElementsByNameNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            return FBSUtility.wrap(getJSContext(), DOMUtil.getElementsByNameNS(javaObjectThis, arg0, arg1));
                        }
                        break;
                case 12: // getElementsByTagName
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            // Uses the standard DOM getElementsByTagName, whose NodeList is
                            // wrapped unchanged. This differs from the DOMUtil name lookups in
                            // case 10.
                            NodeList r = javaObjectThis.getElementsByTagName(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 13: // getElementsByTagNameNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            NodeList r = javaObjectThis.getElementsByTagNameNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 14: // getFirstElementByName
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            Element r = DOMUtil.getFirstElementByName(javaObjectThis, arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 15: // getFirstElementByNameNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            Element r = DOMUtil.getFirstElementByNameNS(javaObjectThis, arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 16: // getIntValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                // The int result is passed straight to wrap without a local
                                // variable. The boxing and the script number type are left to the
                                // overload of wrap that the compiler picks.
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(javaObjectThis));
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValue(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 17: // getIntValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getIntValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 18: // getSchemaTypeInfo
                       // Property-style getters accept exactly zero arguments. Passing any
                       // argument makes the call fail as "no matching method" instead of ignoring
                       // the extra value.
                       if(javaObjectThis != null && 0 == argsJS.size()){
                            TypeInfo r = javaObjectThis.getSchemaTypeInfo();
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 19: // getStringValue
                       if(javaObjectThis != null ){
                           if(0 == argsJS.size()){
                                String r = DOMAccessor.getStringValue(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String r = DOMAccessor.getStringValue(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                String r = DOMAccessor.getStringValue(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 20: // getStringValues
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValues(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMAccessor.getStringValues(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 21: // getTagName
                       if(javaObjectThis != null && 0 == argsJS.size()){
                            String r = javaObjectThis.getTagName();
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 22: // getXMLString
                       if(javaObjectThis != null ){
                           // Checks two booleans first, then one, then none. The counts never
                           // overlap, so this order only affects readability. Booleans come from
                           // booleanValue(), so null and undefined convert by the script
                           // truthiness rules instead of being rejected.
                           if(2 == argsJS.size() && canCall(argsJS, boolean.class, boolean.class)){
                                boolean arg0 = argsJS.getFBSValue(0).booleanValue();
                                boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                                String r = DOMUtil.getXMLString(javaObjectThis, arg0, arg1);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(1 == argsJS.size() && canCall(argsJS, boolean.class)){
                                boolean arg0 = argsJS.getFBSValue(0).booleanValue();
                                String r = DOMUtil.getXMLString(javaObjectThis, arg0);
                                return FBSUtility.wrap(getJSContext(), r);
                            } else
                           if(0 == argsJS.size()){
                                String r = DOMUtil.getXMLString(javaObjectThis);
                                return FBSUtility.wrap(getJSContext(), r);
                            }
                        }
                        break;
                case 23: // hasAttribute
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            boolean r = javaObjectThis.hasAttribute(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 24: // hasAttributeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            boolean r = javaObjectThis.hasAttributeNS(arg0, arg1);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 25: // nodes
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMUtil.nodes(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMUtil.nodes(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 26: // removeAttribute
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            javaObjectThis.removeAttribute(arg0);
                            // Void DOM mutators return script undefined explicitly. Returning null
                            // here would hand the script a different value.
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 27: // removeAttributeNode
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, Attr.class)){
                            // The Attr argument is unwrapped after canCall has accepted it for
                            // Attr. What happens when the Attr belongs to another element or
                            // document is decided by the DOM implementation. Its exceptions reach
                            // the catch below and surface as a TypeError.
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            Attr r = javaObjectThis.removeAttributeNode(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 28: // removeAttributeNS
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            javaObjectThis.removeAttributeNS(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 29: // setAttribute
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            javaObjectThis.setAttribute(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 30: // setAttributeNode
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, Attr.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            // setAttributeNode returns the Attr it replaced, which is wrapped.
                            // When nothing was replaced, the DOM gives null.
                            Attr r = javaObjectThis.setAttributeNode(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 31: // setAttributeNodeNS
                       if(javaObjectThis != null && 1 == argsJS.size() && canCall(argsJS, Attr.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            Attr r = javaObjectThis.setAttributeNodeNS(arg0);
                            return FBSUtility.wrap(getJSContext(), r);
                        }
                        break;
                case 32: // setAttributeNS
                       // setAttributeNS is the only three-string signature. Namespace URI,
                       // qualified name and value keep the DOM parameter order.
                       if(javaObjectThis != null && 3 == argsJS.size() && canCall(argsJS, String.class, String.class, String.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            String arg2 = ((argsJS.getFBSValue(2)==FBSNull.nullValue)?null:argsJS.getFBSValue(2).stringValue());
                            javaObjectThis.setAttributeNS(arg0, arg1, arg2);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 33: // setBooleanValue
                       if(javaObjectThis != null ){
                           // Argument counts 1, 2 and 3 select value-only, path-and-value, and
                           // path-value-namespace. The value position moves from first to second
                           // between the one- and two-argument forms, so scripts must put the path
                           // first once they pass one.
                           if(1 == argsJS.size() && canCall(argsJS, boolean.class)){
                                boolean arg0 = argsJS.getFBSValue(0).booleanValue();
                                DOMAccessor.setBooleanValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, boolean.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                                DOMAccessor.setBooleanValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, boolean.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setBooleanValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 34: // setDateValue
                       if(javaObjectThis != null ){
                           // Date parameters are unwrapped from the script value with
                           // toJavaObject. canCall has to accept the script value as a Date before
                           // this branch runs.
                           if(1 == argsJS.size() && canCall(argsJS, Date.class)){
                                Date arg0 = (Date) argsJS.getFBSValue(0).toJavaObject(Date.class);
                                DOMAccessor.setDateValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, Date.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                Date arg1 = (Date) argsJS.getFBSValue(1).toJavaObject(Date.class);
                                DOMAccessor.setDateValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, Date.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                Date arg1 = (Date) argsJS.getFBSValue(1).toJavaObject(Date.class);
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setDateValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 35: // setDoubleValue
                       if(javaObjectThis != null ){
                           // The double comes from doubleValue(). Any numeric conversion, such as
                           // non-numeric input becoming NaN, follows the script engine's rules and
                           // is not checked here.
                           if(1 == argsJS.size() && canCall(argsJS, double.class)){
                                double arg0 = argsJS.getFBSValue(0).doubleValue();
                                DOMAccessor.setDoubleValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, double.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                double arg1 = argsJS.getFBSValue(1).doubleValue();
                                DOMAccessor.setDoubleValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, double.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                double arg1 = argsJS.getFBSValue(1).doubleValue();
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setDoubleValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 36: // setIdAttribute
                       // The boolean flag of setIdAttribute comes from truthiness. Passing a
                       // non-boolean still succeeds when canCall allows it.
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, String.class, boolean.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                            javaObjectThis.setIdAttribute(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 37: // setIdAttributeNode
                       if(javaObjectThis != null && 2 == argsJS.size() && canCall(argsJS, Attr.class, boolean.class)){
                            Attr arg0 = (Attr) argsJS.getFBSValue(0).toJavaObject(Attr.class);
                            boolean arg1 = argsJS.getFBSValue(1).booleanValue();
                            javaObjectThis.setIdAttributeNode(arg0, arg1);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 38: // setIdAttributeNS
                       if(javaObjectThis != null && 3 == argsJS.size() && canCall(argsJS, String.class, String.class, boolean.class)){
                            String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                            String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                            boolean arg2 = argsJS.getFBSValue(2).booleanValue();
                            javaObjectThis.setIdAttributeNS(arg0, arg1, arg2);
                            return FBSUndefined.undefinedValue;
                        }
                        break;
                case 39: // setIntValue
                       if(javaObjectThis != null ){
                           // setIntValue takes a long from longValue(), so script numbers are
                           // converted to long before DOMAccessor sees them. Fractional parts and
                           // out-of-range values follow that conversion, not a check here.
                           if(1 == argsJS.size() && canCall(argsJS, long.class)){
                                long arg0 = argsJS.getFBSValue(0).longValue();
                                DOMAccessor.setIntValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, long.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                long arg1 = argsJS.getFBSValue(1).longValue();
                                DOMAccessor.setIntValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, long.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                long arg1 = argsJS.getFBSValue(1).longValue();
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setIntValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 40: // setStringValue
                       if(javaObjectThis != null ){
                           // The single-String form sets the element's own value. A two-String
                           // call is read as a path plus a value, not as two values.
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                DOMAccessor.setStringValue(javaObjectThis, arg0);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                DOMAccessor.setStringValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMAccessor.setStringValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 41: // setValue
                       if(javaObjectThis != null ){
                           // setValue has no one-argument form. Unlike setStringValue, it always
                           // needs a path.
                           if(2 == argsJS.size() && canCall(argsJS, String.class, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                DOMUtil.setValue(javaObjectThis, arg0, arg1);
                                return FBSUndefined.undefinedValue;
                            } else
                           if(3 == argsJS.size() && canCall(argsJS, String.class, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                String arg1 = ((argsJS.getFBSValue(1)==FBSNull.nullValue)?null:argsJS.getFBSValue(1).stringValue());
                                NamespaceContext arg2 = (NamespaceContext) argsJS.getFBSValue(2).toJavaObject(NamespaceContext.class);
                                DOMUtil.setValue(javaObjectThis, arg0, arg1, arg2);
                                return FBSUndefined.undefinedValue;
                            }
                        }
                        break;
                case 42: // value
                       if(javaObjectThis != null ){
                           // value and values return whatever the DOMUtil helper gives, wrapped
                           // for scripts. A null result becomes whatever wrap produces for null.
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMUtil.value(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                return FBSUtility.wrap(getJSContext(), DOMUtil.value(javaObjectThis, arg0, arg1));
                            }
                        }
                        break;
                case 43: // values
                       if(javaObjectThis != null ){
                           if(1 == argsJS.size() && canCall(argsJS, String.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                return FBSUtility.wrap(getJSContext(), DOMUtil.values(javaObjectThis, arg0));
                            } else
                           if(2 == argsJS.size() && canCall(argsJS, String.class, NamespaceContext.class)){
                                String arg0 = ((argsJS.getFBSValue(0)==FBSNull.nullValue)?null:argsJS.getFBSValue(0).stringValue());
                                NamespaceContext arg1 = (NamespaceContext) argsJS.getFBSValue(1).toJavaObject(NamespaceContext.class);
                                // Assigning to r before returning has no effect on behaviour. The
                                // result is the same as the direct return in the other branches.
                                FBSValue r = FBSUtility.wrap(getJSContext(), DOMUtil.values(javaObjectThis, arg0, arg1));
                                return r;
                            }
                        }
                        break;
           }
            } catch(Exception e) {
                // InterpretException is rethrown unchanged, so errors raised during argument
                // conversion keep their original script error and message instead of being wrapped
                // twice.
                if (e instanceof InterpretException) {
                    throw (InterpretException) e;
                } else {
                    // Any other Java exception from a DOM or helper call becomes a script
                    // TypeError. The exception's message goes on a new line after the generic
                    // text, with "DOMElement" and the call description as format arguments. The
                    // original exception is kept as the cause.
                    throw new InterpretException(e, ErrorObject.TypeErrorObject.create(eContext.getJSContext(),
                        GeneratedWrapperObject.STRING_3+"\n"+e.getMessage(),
                        new Object[] {"DOMElement", getFunctionString(argsJS)}));
                }
            }
            // Reached only when no case returned. That happens with a null receiver, a wrong
            // argument count, argument types rejected by canCall, or an index with no case. All of
            // these give the same "no matching method" TypeError with no Java cause attached.
            throw new InterpretException(null, ErrorObject.TypeErrorObject.create(eContext.getJSContext(),
                GeneratedWrapperObject.STRING_4,
                new Object[] {"DOMElement",getFunctionString(argsJS)}));
        }
    }
}
