/*
 * Turns expression strings from a compiled page into JSF value and method bindings, and pushes
 * values onto components and other target objects. Bindings come from the ApplicationEx of the
 * stored FacesContext. When they implement the ValueBindingEx, MethodBindingEx or
 * ComponentBindingObject extensions, they are told their owning component, source reference id,
 * expected type or parameter names. getBindingValue evaluates an expression and then either keeps
 * the result as a nested binding or converts the text to a primitive wrapper. The setValue
 * overloads route a value to a binding, an attribute map, a PropertyMap, a pass-through tag or a
 * reflected setter, and raise FacesPageException on failure.
 */
package com.ibm.xsp.page.compiled;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.binding.ComponentBindingObject;
import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.binding.PropertyMap;
import com.ibm.xsp.binding.ValueBindingEx;
import com.ibm.xsp.complex.ValueBindingObject;
import com.ibm.xsp.component.UIPassThroughTag;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.page.FacesPageException;
import com.ibm.xsp.page.translator.JavaUtil;
import com.ibm.xsp.page.translator.PageTranslateException;
import com.ibm.xsp.page.translator.ReflectUtil;
import com.ibm.xsp.registry.types.FacesSimpleTypes;
import com.ibm.xsp.util.TypedUtil;
import com.ibm.xsp.util.ValueBindingUtil;

import java.lang.reflect.Method;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

public class ExpressionEvaluatorImpl implements PageExpressionEvaluator {
    
    /**
     * Context whose Application creates every binding here and against which evaluateAsString
     * resolves values; it is fixed at construction.
     */
    private FacesContext    _facesContext;
    
    public ExpressionEvaluatorImpl(FacesContext context) {
        _facesContext = context;
    }
    
    /**
     * Builds a binding for the expression, evaluates it at once and returns its toString, or null
     * when the expression yields null.
     */
    @SuppressWarnings("unchecked")
    public String evaluateAsString(final UIComponent component, final String binding, final String controlName, Class expectedType) {
        ValueBinding vb = createValueBinding(component, binding, controlName, expectedType);
        Object value = vb.getValue(_facesContext);
        return value!=null?value.toString():null;
    }
    
    /**
     * The created binding is annotated according to the extension interfaces it implements; a
     * binding implementing neither is returned as the application produced it.
     */
    public ValueBinding createValueBinding(final UIComponent component, final String binding, final String sourceId, Class type) {
        ApplicationEx application = (ApplicationEx) _facesContext.getApplication();
        ValueBinding value = application.createValueBinding(binding);
        // Because of the if/else, a ValueBindingEx is not also checked for ComponentBindingObject;
        // it receives the component through its own setter, along with the source id and the
        // expected type.
        if(value instanceof ValueBindingEx) {
            ValueBindingEx e = (ValueBindingEx)value;
            e.setComponent(component);
            e.setSourceReferenceId(sourceId);
            e.setExpectedType(type);
        } else
        if(value instanceof ComponentBindingObject) {
            ((ComponentBindingObject)value).setComponent(component);
        }
        return value;
    }
    
    /**
     * Unlike the value case, both checks run independently, so a binding implementing
     * ComponentBindingObject and MethodBindingEx gets the component and also the parameter names
     * and source id. paramTypes goes to the application, while paramNames goes only to the
     * extension.
     */
    public MethodBinding createMethodBinding(final UIComponent component, final String binding, final String[] paramNames, final Class<?>[] paramTypes, final String sourceId) {
        ApplicationEx application = (ApplicationEx) _facesContext.getApplication();
        MethodBinding methodBinding = application.createMethodBinding(binding, paramTypes);
        if(methodBinding instanceof ComponentBindingObject) {
            ((ComponentBindingObject)methodBinding).setComponent(component);
        }
        if(methodBinding instanceof MethodBindingEx) {
            MethodBindingEx e = (MethodBindingEx)methodBinding;
            e.setParamNames(paramNames);
            e.setSourceReferenceId(sourceId);
        }
        return methodBinding;
    }
    
    /**
     * Evaluates the expression to text first, then lets that text decide the result. Null or empty
     * text gives null, and text that ValueBindingUtil treats as a runtime expression becomes a new
     * binding. Any other text is parsed for targetClass: with Integer.class, "12" becomes Integer
     * 12 and "x" raises PageTranslateException.
     */
    public Object getBindingValue(final UIComponent component, final String binding, Class targetClass, final String sourceId, Class expectedType) {
        String s = evaluateAsString(component, binding, sourceId, expectedType);
        Object value;
        if(StringUtil.isEmpty(s)) {
            value = null;
        } else if(ValueBindingUtil.isRuntimeExpression(s)) {
            value = createValueBinding(component, s, sourceId, expectedType);
        } else {
            value = convertPrimitiveValue(targetClass, s);
        }
        return value;
    }
    
    /**
     * Keeps the evaluated object as it is, unless it is a String that is itself a runtime
     * expression; then a binding for that string replaces it. The first binding gets a null source
     * id, and only the nested one gets sourceId.
     */
    public Object getBindingValue(final UIComponent component, final String binding,  final String sourceId, Class expectedType) {
        ValueBinding value = createValueBinding(component, binding, null, expectedType);
        Object valueObj = value.getValue(FacesContext.getCurrentInstance());
        if(valueObj instanceof String && ValueBindingUtil.isRuntimeExpression((String)valueObj)) {
            valueObj = createValueBinding(component, (String)valueObj, sourceId, expectedType);
        }
        return valueObj;
    }
    
    /**
     * Only a String passes through; any other value, null included, throws FacesPageException
     * naming the parameter and the value.
     */
    public String getValueAsString(final Object value, final String param) {
        if(value instanceof String) {
            return (String)value;
        }
        throw new FacesPageException(StringUtil.format(ResourceHandler.getString("ExpressionEvaluatorImpl.Couldnotsettheproperty0tothevalue"), 
            new Object[]{param,value}));
    }
    
    /**
     * A ValueBinding is installed as a binding rather than stored as a value. A null value is
     * acted on only when removeIfNull is set, which deletes the attribute; otherwise nothing is
     * stored, whatever ignoreNull says.
     */
    public void setValue(final UIComponent component, final String key, final Object value, final boolean removeIfNull, final boolean ignoreNull) {
        if(value instanceof ValueBinding) {
            component.setValueBinding(key, (ValueBinding)value);
        } else
        if(value==null && removeIfNull) {
            TypedUtil.getAttributes(component).remove(key);
        } else if(value!=null || !ignoreNull) {
            if(value!=null) {
                if("id".equals(key) && value instanceof String) {
                    component.setId((String)value);
                } else {
                    TypedUtil.getAttributes(component).put(key,value);
                }
            }
        }
    }
    
    /**
     * Dispatch order matters: a ValueBinding on a ValueBindingObject becomes a binding, a
     * PropertyMap takes the raw value, a pass-through tag takes string attributes, and any other
     * target is set through reflection.
     */
    @SuppressWarnings("unchecked")
    public void setValue(final Object target, final String property, final Object value, final Class type) {
        if(value==null) {
            // A null value cannot be assigned to a primitive property (type 9 excepted)
            int typeId = FacesSimpleTypes.getType(type);
            if(typeId!=FacesSimpleTypes.TYPE_STRING && FacesSimpleTypes.isPrimitive(typeId)) {
                return;
            }
        }
        if(target instanceof ValueBindingObject && value instanceof ValueBinding) {
            ((ValueBindingObject)target).setValueBinding(property, (ValueBinding)value);
        } else
        if(target instanceof PropertyMap) {
            put((PropertyMap)target, property, value);
        } else {
            Exception exception = null;
            // A pass-through tag accepts only null or a String; any other value falls through to
            // the error with no cause attached.
            if(target instanceof UIPassThroughTag) {
                if(value==null||value instanceof String) {
                    ((UIPassThroughTag)target).addAttribute(property, (String)value);
                    return;
                }
            } else {
                // The setter is looked up by the declared type. When none is found, the exception
                // stays null and the error is thrown without a cause.
                Method method = ReflectUtil.getFirstSetMethod(target.getClass(), property, type);
                if(method!=null) {
                    Object[] params = new Object[]{ value };
                    try {
                        method.invoke(target, params);
                        return;
                    } catch(Exception ex) {
                        exception = ex;
                    }
                }
            }
            handleCouldNotSetProperty(target, property, value, exception);
        }
    }

    @SuppressWarnings("unchecked")
    private Object put(PropertyMap map, String key, Object value) {
        return map.put(key, value);
    }
    
    /**
     * Always throws. The message names the property, target and value, and e is attached as the
     * cause only when present.
     */
    private void handleCouldNotSetProperty(Object target, String property, Object value, Exception e) {
        String s = StringUtil.format(ResourceHandler.getString("ExpressionEvaluatorImpl.Couldnotsettheproperty0ontheobjec"), 
            new Object[]{property,target,value});
        if(e==null) {
            throw new FacesPageException(s);
        } else {
            throw new FacesPageException(s,e);
        }
    }
    
    /**
     * Parses text for a primitive or wrapper target; for any other class the string is returned
     * unchanged. Character needs exactly one character, so "ab" fails. Boolean accepts only true
     * or false in any letter case, so "TRUE" gives Boolean.TRUE and "yes" fails.
     */
    private Object convertPrimitiveValue(Class<?> targetClass, String value) {
        if(targetClass==Character.TYPE || targetClass==Character.class) {
            if(value.length()!=1) {
                String str = StringUtil.format(
                    ResourceHandler.getString("FacesSimpleTypes.Thevalue0isnotvalidasa1"), 
                    new Object[]{value, Character.TYPE.getName()});
                throw new PageTranslateException(str);
            }
            return new Character(value.charAt(0));
        } else if(targetClass==Boolean.TYPE || targetClass==Boolean.class) {
            if(!"true".equalsIgnoreCase(value) && 
               !"false".equalsIgnoreCase(value)) {
                String str = StringUtil.format(
                    ResourceHandler.getString("FacesSimpleTypes.Thevalue0isnotvalidasa1.1"), 
                    new Object[]{value, Boolean.TYPE.getName()});
                throw new PageTranslateException(str);
            }
            return Boolean.valueOf(value);
        } else {
            // Numeric parsing failures, such as "300" for Byte or "1.5" for Integer, are rethrown
            // as PageTranslateException with the value quoted in Java string form.
            try {
                if(targetClass==Byte.TYPE || targetClass==Byte.class) {
                    return Byte.valueOf(value);
                } else if(targetClass==Short.TYPE || targetClass==Short.class) {
                    return Short.valueOf(value);
                } else if(targetClass==Integer.TYPE || targetClass==Integer.class) {
                    return Integer.valueOf(value);
                } else if(targetClass==Long.TYPE || targetClass==Long.class) {
                    return Long.valueOf(value);
                } else if(targetClass==Float.TYPE || targetClass==Float.class) {
                    return Float.valueOf(value);
                } else if(targetClass==Double.TYPE || targetClass==Double.class) {
                    return Double.valueOf(value);
                }
            } catch(NumberFormatException e) {
                String str = StringUtil.format(
                    ResourceHandler.getString("FacesSimpleTypes.Thevalue0isnotvalidasa1.2"), 
                    new Object[]{JavaUtil.toJavaString(value), targetClass.getName()});
                throw new PageTranslateException(str, e);
            }   
        }
        return value;
    }
}
