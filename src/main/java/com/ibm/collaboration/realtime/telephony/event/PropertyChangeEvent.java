package com.ibm.collaboration.realtime.telephony.event;

/**
 * A call service event interface for communicating a property change.
 */
public interface PropertyChangeEvent extends CallEvent {

    /**
     * Gets the name of the changed property.
     * 
     * @return The property name
     */
    String getPropertyName();

    /**
     * Gets the value of the changed property.
     * 
     * @return The property value
     */
    String getPropertyValue();

    /**
     * Sets the name and value of the changed property.
     * 
     * @param propertyName
     * @param propertyValue
     */
    void setProperty(String propertyName, String propertyValue);
}
