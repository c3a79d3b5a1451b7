/*
 * Wraps an action listener whose class is named by a configured type string. Each processAction
 * call loads that class, checks that it implements ActionListener, creates a fresh instance
 * through its no-argument constructor and passes the event to it. No listener instance is kept
 * between events.
 */
package com.ibm.xsp.event;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.core.ResourceHandler;

import java.io.Serializable;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/**
 * XPages ActionListener wrapper implementation.
 * <p>
 * This class allows to instantiate the ActionListener at runtime using a type
 * specified in the configuration.
 * </p>
 */
public class ActionListenerImpl implements ActionListener, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fully qualified class name of the real listener; it must be set through setType before the
	 * first event arrives.
	 */
	private String _type;
	
	public ActionListenerImpl() {
	}
	
	public void processAction(ActionEvent event) throws AbortProcessingException {
		Class clazz = null;
		ClassLoader classLoader = getClassLoader();
		// Load the class
		try {
			// Loading happens on every event, so a class that cannot be found fails each time with
			// a FacesExceptionEx holding the ClassNotFoundException.
			clazz = classLoader.loadClass(_type);
		} catch(ClassNotFoundException ex) {
			String msg = ResourceHandler.getString("ActionListenerImpl.Couldnotresolvetheclassspecifiedf"); //$NON-NLS-1$
			String msg2 = StringUtil.format(msg, _type);
			throw new FacesExceptionEx(msg2,ex);
		}
		// Check inheritance
		if(!ActionListener.class.isAssignableFrom(clazz)) {
			String msg = ResourceHandler.getString("ActionListenerImpl.Theclassspecifiedforthetypeproper"); //$NON-NLS-1$
			String msg2 = StringUtil.format(msg, _type, ActionListener.class.getName());
			throw new FacesExceptionEx(msg2);
		}
		// Create the instance
		ActionListener iface = null;
		ReflectiveOperationException ex = null;
		try {
			// Class.newInstance rethrows anything the constructor throws unchanged; only the two
			// reflective failures below are wrapped.
			iface = (ActionListener)clazz.newInstance();
		} catch(InstantiationException e) {
			ex = e;
		}catch(IllegalAccessException e) {
			ex = e;
		} 
		if(ex!=null) {
			String msg = ResourceHandler.getString("ActionListenerImpl.Aninstancecouldnotbecreatedofthec"); //$NON-NLS-1$
			String msg2 = StringUtil.format(msg, clazz.getName());
			throw new FacesExceptionEx(msg2,ex);
		}
		iface.processAction(event);
	}
	
    private ClassLoader getClassLoader() {
        // Get the ClassLoader from the thread
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // Falls back from the thread's context loader to this class's own loader and then to the
        // system loader, so a loader is returned even when the first two are null.
        if (classLoader == null) {
            classLoader = ActionListenerImpl.class.getClassLoader();
            if (classLoader == null) {
                classLoader = ClassLoader.getSystemClassLoader();
            }
        }
        return classLoader;
    }
	
	public String getType() {
		return _type;
	}
	
	public void setType(String type) {
		this._type = type;
	}	
}
