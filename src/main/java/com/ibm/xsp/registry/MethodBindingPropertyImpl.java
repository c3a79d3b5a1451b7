/*
 * Describes a property whose value is a method binding. It records the parameter names and types
 * as parallel arrays and a return type that defaults to void. The constructors chain: the
 * two-argument one sets empty defaults, the four-argument one adds parameters through
 * setParameters, and the five-argument one then sets the return type. The reported Java class is
 * always MethodBinding, whatever the signature.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import javax.faces.el.MethodBinding;

/**
 * @see FacesMethodBindingProperty
 *
 */
public class MethodBindingPropertyImpl extends AbstractFacesProperty
        implements FacesMethodBindingProperty {
    
    private static final Class<?>[] EMPTY_CLASS_ARRAY = new Class[0];
    
    private Class<?> _returnType;
    private String[] _names;
    private Class<?>[] _types;
    
    public MethodBindingPropertyImpl(FacesLibraryFragment library,Class<?> returnType, String name, String[] paramNames, Class<?>[] paramTypes) {
        this(library, name, paramNames, paramTypes);
        setReturnType(returnType);
    }
    public MethodBindingPropertyImpl(FacesLibraryFragment library, String name, String[] paramNames, Class<?>[] paramTypes) {
        this(library,name);
        setParameters(paramNames, paramTypes);
    }
    public MethodBindingPropertyImpl(FacesLibraryFragment library, String name) throws IllegalArgumentException {
        super(library,name);
        // These defaults describe a no-argument method returning void, and they hold until
        // setParameters or setReturnType is called.
        _names = StringUtil.EMPTY_STRING_ARRAY;
        _types = EMPTY_CLASS_ARRAY;
        _returnType = void.class ;
    }

    // =================================================================
    // FacesMethodBindingProperty Interface
    // =================================================================

    public void setParameters(String[] paramNames, Class<?>[] paramTypes) throws IllegalArgumentException {
        boolean isValid = true;
        // Both arrays null means no parameters. Exactly one null, or lengths that differ, throws.
        // Example: names {"a","b"} with types {String.class} gives lengths 2 and 1, so it throws.
        if( paramNames == null && paramTypes == null ) {
            _names = new String[0];
            _types = EMPTY_CLASS_ARRAY;
            return;
        } else if(paramNames==null || paramTypes==null || paramNames.length!=paramTypes.length) {
            isValid = false;
        }
        if(!isValid) {
            String msg = ResourceHandler.getString("MethodBindingImpl.InvalidmethodbindingparametersThe");  // $NLS-MethodBindingImpl.InvalidmethodbindingparametersThe-1$
            throw new IllegalArgumentException(msg);
        }
        // The given arrays are stored as passed, with index i of each describing the same
        // parameter.
        _names = paramNames;
        _types = paramTypes;
    }
    public Class<?> getReturnType() {
        return this._returnType;
    }
    public String[] getParameterNames() {
        return _names;
    }
    public Class<?>[] getParameterTypes() {
        return _types;
    }
    
    public void setReturnType(Class<?> returnType) {
        // Null is accepted and stored as given.
        this._returnType = returnType;
    }
    

    @Override
    public Class<?> getJavaClass() {
        // The binding itself is the property value, so the return and parameter types do not
        // affect this.
        return MethodBinding.class;
    }
    
}
