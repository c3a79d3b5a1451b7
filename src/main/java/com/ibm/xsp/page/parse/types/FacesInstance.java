/*
 * Holds the property values set on one tag instance parsed from a page, keyed by property name.
 * Each value is a primitive, a binding, a nested instance, a collection or a map, and PersistUtil
 * does the type tests and casts. Questions about the tag's definition are forwarded to a wrapper
 * built once from either a FacesDefinition or renderer info. Pass-through attributes share the
 * same property map, and a side map records their descriptors.
 */
package com.ibm.xsp.page.parse.types;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.FacesComplexDefinition;
import com.ibm.xsp.registry.FacesComponentDefinition;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesLibraryFragment;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesPropertyType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

public class FacesInstance implements FacesItemInstance {
 
    /**
     * Chosen by the public constructors: a plain PropertyAccessWrapper over a FacesDefinition, or
     * a PropertyAccessRendererWrapper over renderer info.
     */
    private PropertyAccessWrapper _wrapper;
    private String _sourceReferenceId;
    /**
     * Insertion-ordered, so property names come back in the order they were first set; setting a
     * name again replaces its value but keeps its original position.
     */
    private LinkedHashMap<String, PersistenceTreeContent> _properties;
    /**
     * Created lazily on the first pass-through attribute and null until then, so every reader
     * checks for null before using it.
     */
    private LinkedHashMap<String, PassThroughAttribute> _passThroughInfo;

    public FacesInstance(FacesDefinition fd, String sourceId) {
        this(new PropertyAccessWrapper(fd), sourceId);
    }

    public FacesInstance(RendererPropertyInfo info, String sourceId) {
        this(new PropertyAccessRendererWrapper(info), sourceId);
    }

    /**
     * Both public constructors end here; the property map starts empty.
     */
    private FacesInstance(PropertyAccessWrapper wrapper, String sourceId) {
        this._wrapper = wrapper;
        this._sourceReferenceId = sourceId;
        this._properties = new LinkedHashMap<String, PersistenceTreeContent>();
    }

    public String getSourceReferenceId() {
        return this._sourceReferenceId;
    }

    // *************************************************************
    // * ACCESS TO THE ATTRIBUTES
    // *************************************************************

    public Set<String> getAllPropertyNames() {
        // A read-only view of the live key set: it reflects later sets and removes but cannot be
        // changed through itself.
        return Collections.unmodifiableSet(this._properties.keySet());
    }

    public boolean isSet(String name) {
        return this._properties.containsKey(name);
    }

    /**
     * Stricter than the name check: a value must be stored under the property's name, and the
     * wrapper must return this same FacesProperty object (by identity) for that name. A same-named
     * property from another definition therefore gives false.
     */
    public boolean isSet(FacesProperty prop) {
        if (this._properties.containsKey(prop.getName())) {
            // the property must also be the very one the definition knows under this name
            if (this._wrapper.getFacesProperty(prop.getName()) == prop) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the removed value, or null when nothing was set under that name.
     */
    public Object remove(String name) {
        return this._properties.remove(name);
    }

    /**
     * This getter and the typed getters and tests below read the stored value by name and leave
     * the type check or cast to PersistUtil.
     */
    public FacesPrimitiveInstance getPrimitive(String name) {
        return PersistUtil.getAsPrimitive(getValue(name));
    }

    public FacesItemInstance getItem(String name) {
        return PersistUtil.getAsItem(getValue(name));
    }

    public FacesInstance getFacesInstance(String name) {
        return PersistUtil.getAsInstance(getValue(name));
    }

    public boolean isPassThroughAttribute(String name) {
        // False both before any pass-through attribute has been set and when this name was never
        // recorded as one.
        return this._passThroughInfo != null && this._passThroughInfo.get(name) != null;
    }

    /**
     * Keyed by the attribute's qualified name. The descriptor is recorded first, then the value is
     * stored in the ordinary property map, so getValue and isSet see it like any other property.
     * Returns the value previously stored under that name, or null.
     */
    public PersistenceTreeContent setPassThroughAttribute(PassThroughAttribute pta, FacesPrimitiveInstance instance) {
        String propertyName = pta.getQualifiedName();
        if (this._passThroughInfo == null) {
            this._passThroughInfo = new LinkedHashMap<String, PassThroughAttribute>();
        }
        this._passThroughInfo.put(propertyName, pta);
        return setValue(propertyName, instance);
    }

    public FacesPrimitiveInstance getPassThroughAttributeValue(String name) {
        return PersistUtil.getAsPrimitive(getValue(name));
    }

    public PassThroughAttribute getPassThroughAttribute(String name) {
        if (this._passThroughInfo == null) {
            return null;
        }
        return this._passThroughInfo.get(name);
    }

    public boolean isFacesInstance(String name) {
        return PersistUtil.isInstanceValue(getValue(name));
    }

    public boolean isPrimitive(String name) {
        return PersistUtil.isPrimitiveValue(getValue(name));
    }

    public boolean isBinding(String name) {
        return PersistUtil.isBindingValue(getValue(name));
    }

    public PersistenceTreeContent setFacesInstance(String name, FacesInstance instance) {
        return setValue(name, instance);
    }

    public PersistenceTreeContent setBinding(String name, FacesBindingInstance instance) {
        return setValue(name, instance);
    }

    /**
     * Every setter funnels through here; the result is the value previously stored under the name,
     * or null if there was none.
     */
    private PersistenceTreeContent setValue(String name, PersistenceTreeContent v) {
        return this._properties.put(name, v);
    }

    public FacesValueCollection getCollection(String name) {
        return PersistUtil.getAsCollection(getValue(name));
    }

    public PersistenceTreeContent setCollection(String name, FacesValueCollection l) {
        return setValue(name, l);
    }

    public boolean isCollection(String name) {
        return PersistUtil.isCollectionValue(getValue(name));
    }

    /**
     * Returns null when the property is unset. If it holds something that is not a binding, such
     * as a primitive, it throws IllegalArgumentException. The message names this method, the
     * property, the stored value's class and the value itself.
     */
    public FacesBindingInstance getBinding(String name) {
        PersistenceTreeContent pc = getValue(name);
        if (pc == null) {
            return null;
        }
        if (PersistUtil.isBindingValue(pc)) {
            return PersistUtil.getAsBinding(pc);
        }
        String msg = StringUtil.format(
            ResourceHandler.getString("FacesInstance.0wascalledwhenthevalueoftheproper"), //$NON-NLS-1$
            new Object[] { "getBinding", name, pc.getClass().getName(), pc }); //$NON-NLS-1$
        throw new IllegalArgumentException(msg);
    }

    public PersistenceTreeContent setPrimitive(String name, FacesPrimitiveInstance pi) {
        // Only when debug tracing is on, this logs primitives whose text would also pass as a
        // binding expression; the value is stored as a primitive either way.
        if (CoreLogger.get().isTraceDebugEnabled()) {
            if (FacesBindingInstance.isBindingString(pi.getValue())) {
                CoreLogger
                        .get()
                        .traceDebugp(
                            this,
                            "setPrimitive", //$NON-NLS-1$
                            "Setting a property value to primitive that conforms to the BindingString requirements. " + //$NON-NLS-1$
                                    "The property is " + name + ". The value is <" + pi + ">.", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            new Object[] {});
            }
        }
        return setValue(name, pi);
    }

    public PersistenceTreeContent getValue(String name) {
        return this._properties.get(name);
    }

    @Override
    public String toString() {
        // The tag reference, followed by the id property when one is set; for example a tag
        // reference myTag with id b1 gives myTag id="b1".
        String s = this._wrapper.getTagRef();
        PersistenceTreeContent pts = getValue("id");
        if (pts != null) {
            s += " id=\"" + pts + "\""; //$NON-NLS-2$
        }
        return s;
    }

    public FacesValueMap getMap(String name) {
        return PersistUtil.getAsMap(getValue(name));
    }

    public PersistenceTreeContent setMap(String name, FacesValueMap extensionProperties) {
        return setValue(name, extensionProperties);
    }

    public boolean isMap(String name) {
        return PersistUtil.isMapValue(getValue(name));
    }

    // *************************************************************
    // * Wrapper direct methods
    // *************************************************************

    public FacesProperty getFacesProperty(String name) {
        // The methods from here on forward to the wrapper, so their answers come from the
        // definition or renderer info given at construction, not from the stored property values.
        return this._wrapper.getFacesProperty(name);
    }

    public String getTagRef() {
        return this._wrapper.getTagRef();
    }

    public Collection<String> getFacesPropertyNames() {
        return this._wrapper.getFacesPropertyNames();
    }

    public FacesComplexDefinition getFacesComplexDefinition() {
        return this._wrapper.getFacesComplexDefinition();
    }

    public FacesComponentDefinition getFacesComponentDefinition() {
        return this._wrapper.getFacesComponentDefinition();
    }

    public boolean isFacesRenderKitTag() {
        return this._wrapper.isFacesRenderKitTag();
    }

    public PropertyAccessRendererWrapper getPropertyAccessRendererWrapper() {
        // Works only for instances built from RendererPropertyInfo; an instance built from a
        // FacesDefinition holds a plain PropertyAccessWrapper, and the cast throws
        // ClassCastException.
        return (PropertyAccessRendererWrapper) this._wrapper;
    }

    public boolean isFacesInstanceof(Class<?> clazz) {
        return this._wrapper.isFacesInstanceof(clazz);
    }

    public FacesProperty getFacesDefaultProperty() {
        return this._wrapper.getFacesDefaultProperty();
    }

    public FacesProperty getFacesPropertyType(String pname, String requiredType) {
        return this._wrapper.getFacesPropertyType(pname, requiredType);
    }

    public boolean isFacesDefinitionInstanceof(Class<?> clazz) {
        return this._wrapper.isFacesDefinitionInstanceof(clazz);
    }

    public Class<?> getFacesJavaClassToCreate() {
        return this._wrapper.getFacesJavaClassToCreate();
    }

    public FacesPropertyType getFacesPropertyType() {
        return this._wrapper.getFacesPropertyType();
    }

    public String getSinceVersion() {
        return this._wrapper.getSince();
    }

    public FacesLibraryFragment getDefinitionFile() {
        return this._wrapper.getDefinitionFile();
    }

}
