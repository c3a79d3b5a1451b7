/*
 * Holds one status-bar update: a control type that picks the receiving item, an integer value
 * whose meaning depends on that type, an optional message, a handle and an optional perspective.
 * All fields can be changed through setters. The security and communication items keep the last
 * instance they accepted and return it from getStatus.
 */
package com.ibm.workplace.noteswc.statusbar;

import org.eclipse.ui.IPerspectiveDescriptor;

public class NotesStatusData
{
    private int m_controltype;
    private int m_value;  

    private String m_msg;
    /**
     * Not set by the constructor, so it stays null until setPerspective is called.
     */
    private IPerspectiveDescriptor m_perspective;
    private int m_handle;
    
    public NotesStatusData( int controlType, int value, String message, int handle )
    {
        m_controltype = controlType;
        m_value = value;
        m_msg = message;
        m_handle = handle;
    }

    public int getControlType()
    {
        return m_controltype;
    }

    public int getValue()
    {
        return m_value;
    }

    public String getMessage()
    {
        return m_msg;
    }

    public int getHandle()
    {
    	return m_handle;
    }
    
    public IPerspectiveDescriptor getPerspective()
    {
        return m_perspective;
    }
    
    public void setControlType( int type )
    {
        m_controltype = type;
    }

    public void setValue( int val )
    {
        m_value = val;
    }

    public void setMessage( String msg )
    {
        m_msg = msg;
    }
    
    public void setHandle( int handle )
    {
    	m_handle = handle;
    }

    public void setPerspective( IPerspectiveDescriptor perspectiveDescr )
    {
        m_perspective = perspectiveDescr;
    }

    public String toString() {
    	return "Control Type=" + m_controltype + "; handle=" + m_handle + "; perspective=" 
    	    + m_perspective + "; value=" + m_value + "; message=" 
    	    + m_msg; //$NON-NLS-1$ //$NON-NLS-4$
    };
    
    /**
     * Equality compares control type, value and message only, and two null messages count as
     * equal. Handle and perspective are ignored, so updates that differ only in those fields
     * compare equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof NotesStatusData)) return false;
        NotesStatusData d = (NotesStatusData)o;
        return (m_controltype == d.getControlType()) && 
            (m_value == d.getValue()) &&
            ((m_msg ==null)? (d.getMessage() == null) : (m_msg.equals(d.getMessage())));
    }

}
