/*
 * Describes a property of simple type. The full constructor stores the Java class and derives the
 * type code from it once, through FacesSimpleTypes.getType. An optional complex definition
 * reference backs getTypeDefinition and is refreshed by refreshReferences. Three binding flags
 * default to allowed, and localizable defaults to false.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.registry.ref.ComplexDefinitionRef;
import com.ibm.xsp.registry.types.FacesSimpleTypes;

public class SimplePropertyImpl extends AbstractFacesProperty implements FacesSimpleProperty, FacesReferenceContainer {

    /**
     * Type code; it stays 0 with the no-argument constructor until setType is called.
     */
    private int                     _type = 0;
    private Class<?>                _javaClass;
    private ComplexDefinitionRef    _complexTypeRef;
    private boolean                 _localizable; //$NLS-PropertyImpl.localizable-12$
    
    private boolean                 _allowNonBinding = true;
    private boolean                 _allowLoadTimeBinding = true;
    private boolean                 _allowRunTimeBinding = true;

    /**
     * Leaves file, name and Java class unset. setJavaClass must be called before toString, which
     * dereferences the class.
     */
    public SimplePropertyImpl() {
        super(null,null);
    }
    public SimplePropertyImpl(FacesLibraryFragment file, String name, Class<?> javaClass) {
        super(file,name);
        setJavaClass(javaClass);
        // The type is computed once here; a later setJavaClass call does not recompute it.
        setType(FacesSimpleTypes.getType(javaClass));
    }
    
    public int getType() {
        return _type;
    }
    
    public boolean isLocalizable() {
        return _localizable;
    }
    
    public void setLocalizable(boolean localizable) {
        _localizable = localizable;
    }
    public void setType(int type) {
        this._type = type;
    }
    
    public Class<?> getJavaClass() {
        return _javaClass;
    }
    
    public void setJavaClass(Class<?> javaClass) {
        this._javaClass = javaClass;
    }

    /**
     * To string
     */
    public String toString() {
        // Example: name "value" with class java.lang.String gives "value java.lang.String(@N)",
        // where N is the decimal hash code.
        StringBuffer b = new StringBuffer(getName());
               b.append(" ");
               b.append(getJavaClass().getName());
               b.append("(@"); //$NON-NLS-1$
               b.append(hashCode());
               b.append(")"); //$NON-NLS-1$
        return b.toString();
    }
    
    public void setComplexDefinitionRef(ComplexDefinitionRef cdr) {
        _complexTypeRef = cdr;
    }
    
    /**
     * Null when no reference has been set; otherwise whatever the reference currently resolves to.
     */
    public FacesDefinition getTypeDefinition() {
        if( _complexTypeRef!=null )
            return _complexTypeRef.getComplexDefinition();
        return null;
    }


    /**
     * A property without a complex type reference has nothing to refresh.
     */
    public void refreshReferences() {
        if(_complexTypeRef!=null) {
            _complexTypeRef.refreshReferences();
        }
    }

    
    public boolean isAllowLoadTimeBinding() {
        return _allowLoadTimeBinding;
    }
    public boolean isAllowNonBinding() {
        return _allowNonBinding;
    }
    public boolean isAllowRunTimeBinding() {
        return _allowRunTimeBinding;
    }
    public void setAllowLoadTimeBinding(boolean f){
        _allowLoadTimeBinding = f;
    }
    public void setAllowNonBinding(boolean f){
        _allowNonBinding = f;
    }
    public void setAllowRunTimeBinding(boolean f){
        _allowRunTimeBinding = f;
    }
}
