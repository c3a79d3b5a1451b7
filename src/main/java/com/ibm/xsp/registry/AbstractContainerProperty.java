/*
 * Describes a property whose value is a container of items, with the items described by a separate
 * item property. The container's Java class and the item property are fixed at construction. The
 * library fragment is taken from the item property, so a null item property fails in the
 * constructor with a NullPointerException. Reference refreshing and the required flag are both
 * delegated to the item property.
 */
package com.ibm.xsp.registry;

public abstract class AbstractContainerProperty
                                         extends AbstractFacesProperty 
                                         implements FacesContainerProperty,
                                         FacesReferenceContainer {

    /*-----------------------------------------------------------------------
    * Variables
    *-----------------------------------------------------------------------*/    
    private Class<?> _containerClass;        
    private FacesProperty _itemProperty;     
    
    /*-----------------------------------------------------------------------
    * Constructor
    *-----------------------------------------------------------------------*/
    public AbstractContainerProperty(String name, Class<?> containerClass, 
                                     FacesProperty itemProperty) {
        super(itemProperty.getFile(), name);
        _containerClass = containerClass;
        _itemProperty = itemProperty;
    }
    
    /*-----------------------------------------------------------------------
    * API   
    *-----------------------------------------------------------------------*/    
    /**
     * @return the item property.
     */
    public FacesProperty getItemProperty() {
        return _itemProperty;
    }

    public Class<?> getJavaClass() {
        return _containerClass;
    }
    public void refreshReferences() {
        // Only an item property that itself holds references is refreshed; any other kind needs
        // nothing here.
        if(_itemProperty instanceof FacesReferenceContainer) {
            ((FacesReferenceContainer)_itemProperty).refreshReferences();
        }
    }   

    /**
     * @return true if the item property itself is required
     */
    @Override
    public boolean isRequired() {
        // Returns true only when an item property exists and reports itself required; the flag
        // stored by the superclass is never consulted.
        FacesProperty item = getItemProperty();
        if(item!=null) {
            if(item.isRequired()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Ignored; the requirement follows the item property.
     */
    @Override
    public void setRequired(boolean b) {

    }
}
