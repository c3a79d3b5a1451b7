package com.ibm.collaboration.realtime.telephony.tcspi;

/**
 * This class is used to instantiate a Property object to be used to
 * request new system properties, get system properties, set system
 * properties on telephonyConferencingService, user or conference.
 */
public class Property
{
    
    /**
     * Type strings are compared by value elsewhere, so each must stay exactly as written; changing
     * one breaks any peer that already stores or expects it.
     */
    public static final String SYSTEM_PROPERTY_TYPE            = "com.ibm.telephony.conferencing.property.SystemPropertyType";
    public static final String APPLICATION_PUBLIC_PROPERTY_TYPE  = "com.ibm.telephony.conferencing.property.ApplicationPublicPropertyType";
    public static final String APPLICATION_PRIVATE_PROPERTY_TYPE = "com.ibm.telephony.conferencing.property.ApplicationPrivatePropertyType";
    
    /**
     * Only TRUE is consulted by getBooleanValue; any value other than "true" in any letter case
     * reads as false.
     */
    public static final String FALSE = "false";
    public static final String TRUE = "true";
    
    private String  type = null;
    private String  name = null;
    private String  value = null;
    private boolean readOnly = false;
    
    private Property          previousState = null;
    
    /**
     * Copies type, name, value and readOnly but not previousState, so the copy starts with no
     * previous state; a null argument throws NullPointerException.
     */
    public Property(Property p)
    {
        this(p.getType(), p.getName(), p.getValue(), p.isReadOnly());
    }
    
    /**
     * Constructor of Property object.
     * @param name Property name
     * @param value Property value
     */
    public Property(String name, String value)
    {
        // Properties built from name and value alone default to the application public type and
        // are writable.
        this.type  = APPLICATION_PUBLIC_PROPERTY_TYPE;
        this.name  = name;
        this.value = value;
    }
    
    /**
     * Constructor of Property object.
     * @param type Property type
     * @param name Property name 
     * @param value Property value
     */
    public Property(String type, String name, String value)
    {
        // Delegates first so name and value are set, then overrides the default type; a null type
        // is stored as given.
        this(name, value);
        this.type  = type;
    }
    
    /**
     * Constructor of Property object.
     * @param type Property type
     * @param name Property name 
     * @param value Property value
     * @param readOnly <code>true</code> if the property is read only,
     *        <code>false</code> otherwise.
     */
    public Property(String type, String name, String value, boolean readOnly)
    {
        this(type, name, value);
        this.readOnly = readOnly;
    }
    
    /**
     * Method getName.
     * @return String Property name
     */
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Method getValue.
     * @return String Property value
     */
    public String getValue()
    {
        return this.value;
    }
    
    /**
     * Method getBooleanValue.
     * @return true if value of this this property matches <code>TRUE</code>
     *         false otherwise.
     * @see Property#TRUE
     * @see java.lang.String#equalsIgnoreCase(java.lang.String)
     */
    public boolean getBooleanValue()
    {
        // Throws NullPointerException when the value is null; "TRUE" and "True" both yield true.
        return this.getValue().equalsIgnoreCase(TRUE);
    }
    
    /**
     * Method setValue.  Set the value of this property.
     * @param value Property value
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Method getType
     * @return String Property type.
     */
    public String getType()
    {
        return this.type;
    }
    
    /**
     * Method isReadOnly.
     * @return true if property is read only, false otherwise    
     */
    public boolean isReadOnly()
    {
        return readOnly;
    }
    
    /**
     * Holds whatever the caller last stored; this class never sets it itself, so it is null until
     * setPreviousState is called.
     */
    public Property getPreviousState()
    {
        return this.previousState;
    }
    
    public void setPreviousState(Property prevState)
    {
        this.previousState = prevState;
    }
    
    @Override
    public String toString()
    {
        // Null fields print as the text "null" rather than failing.
        StringBuilder sb = new StringBuilder();
        sb.append("Name: ").append(getName()).append(" Type: ").append(getType());
        sb.append(" ReadOnly: ").append(isReadOnly());
        sb.append(" Value: ").append(getValue());
        return sb.toString();
    }

}
