/*
 * Wraps a value change listener whose class is named by a type string, and keeps that name as
 * component state. processValueChange loads the named class, checks that it implements
 * ValueChangeListener, builds a new instance with its no-argument constructor and forwards the
 * event, so each event gets its own listener instance. saveState and restoreState carry only the
 * type name across requests.
 */
package com.ibm.xsp.event;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.core.ResourceHandler;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

/**
 * XPages value change listener wrapper implementation.
 * <p>
 * This class allows to instantiate the ValueChangeListener at runtime using a type
 * specified in the configuration.
 * </p>
 */
public class ValueChangeListenerImpl implements ValueChangeListener, StateHolder {

	private String _type;
	/**
	 * Reported by isTransient; it is not written by saveState.
	 */
	private boolean _transientFlag;
	
	public ValueChangeListenerImpl() {
	}

	//////////////////////////////////////////////////////////////////////////
	// ValueChangeListener
	
	public void processValueChange(ValueChangeEvent event) throws AbortProcessingException {
		Class clazz = null;
		ClassLoader classLoader = getClassLoader();
		// Load the class
		try {
			// Resolution happens per event, and a missing class surfaces as a FacesExceptionEx
			// that keeps the ClassNotFoundException as its cause.
			clazz = classLoader.loadClass(_type);
		} catch(ClassNotFoundException ex) {
			String msg = ResourceHandler.getString("ValueChangeListenerImpl.Couldnotresolvetheclassspecifiedb"); //$NON-NLS-1$
			String msg2 = StringUtil.format(msg, _type);
			throw new FacesExceptionEx(msg2,ex);
		}
		// Check inheritance
		if(!ValueChangeListener.class.isAssignableFrom(clazz)) {
			String msg = ResourceHandler.getString("ValueChangeListenerImpl.Theclassspecifiedbythetypepropert"); //$NON-NLS-1$
			String msg2 = StringUtil.format(msg, _type, ValueChangeListener.class.getName());
			throw new FacesExceptionEx(msg2);
		}
		// Create the instance
		ValueChangeListener iface = null;
		ReflectiveOperationException ex = null;
		try {
			iface = (ValueChangeListener)clazz.newInstance();
		} catch(InstantiationException e) {
			ex = e;
		} catch(IllegalAccessException e) {
			ex = e;
		}
		// The message here is formatted with both the type name and the interface name.
		if(ex!=null) {
			String msg = ResourceHandler.getString("ValueChangeListenerImpl.Aninstancecouldnotbecreatedofthec"); //$NON-NLS-1$
			String msg2 = StringUtil.format(msg, _type, ValueChangeListener.class.getName());
			throw new FacesExceptionEx(msg2);
		}
		// Finally call the method
		iface.processValueChange(event);
	}
	
    private ClassLoader getClassLoader() {
        // Get the ClassLoader from the thread
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if(classLoader == null) {
            // The second fallback is the loader that loaded ActionListenerImpl, which sits in the
            // same package; the system loader is the last resort.
            classLoader = ActionListenerImpl.class.getClassLoader();
            if(classLoader == null) {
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
	
	//////////////////////////////////////////////////////////////////////////
	// StateHolder
	
	public boolean isTransient() {
		return _transientFlag;
	}

	public void setTransient(boolean transientFlag) {
		_transientFlag = transientFlag;
	}

	public Object saveState(FacesContext context) {
		// The saved state is a one-element array whose slot 0 holds the type name; restoreState
		// reads the same slot, so both must change together if fields are added.
		Object vs[] = new Object[1];
		vs[0] = _type;
		return vs;
	}

	public void restoreState(FacesContext context, Object state) {
		// Expects the array produced by saveState; any other state object fails in the cast.
		Object vs[] = (Object[])state;
		_type = (String)vs[0];
    }
}
