/*
 * Resolves property and index lookups in expressions by trying a fixed chain of strategies and
 * returning the first that applies. For named properties, ResourceBundle, ViewRowData and
 * DataObject bases are handled directly. Any other base goes to the PropertyResolverFactory
 * instances registered with the current application, and the first factory that returns a non-null
 * resolver for the base handles the call. When no factory claims the base, the call falls through
 * to the resolver held in _resolver. Indexed lookups skip the built-in type checks and start at
 * the factories.
 */
package com.ibm.xsp.el;

import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.model.DataObject;
import com.ibm.xsp.model.ViewRowData;
import com.ibm.xsp.util.Delegation;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.faces.FacesException;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;

/**
 * XSP PropertyResolver.
 * <p>
 * An instance of this class replaces the application application 
 * PropertyResolver.
 * </p>
 * <p>
 * The class uses additional strategies to evaluate property expressions:
 * <ul>
 * <li>ResourceBundle objects can be accessed directly using the property key.</li>
 * <li>ViewRowData objects can be accessed directly using the column name.</li>
 * <li>DataObject objects can be accessed directly using a binding object</li>
 * <li>PropertyResolverFactory override the default PropertyResolver on a per
 * object basis</li>
 * </ul>
 * </p>
 */
public class PropertyResolverImpl extends PropertyResolver {

	/**
	 * Fallback resolver used when neither a built-in type check nor any factory handles the base;
	 * every method ends by delegating here.
	 */
	private PropertyResolver _resolver;
	
	/**
	 * Takes the fallback from Delegation under the key "property-resolver". A FacesException is
	 * rethrown as is and any other exception is wrapped in one, so construction failures reach the
	 * caller only as FacesException.
	 */
	public PropertyResolverImpl() {
		try {
    		_resolver = (PropertyResolver)Delegation.getImplementation("property-resolver");
        } catch(FacesException e) {
            throw e;
        } catch(Exception e) {
            throw new FacesException(e);
        }		
	}
	/**
	 * Looked up from the current FacesContextEx on every call rather than cached, so the factory
	 * lookups need a faces context on the calling thread.
	 */
	private ApplicationEx getApplicationEx() {
	    return FacesContextEx.getCurrentInstance().getApplicationEx();
	}
	
	/**
	 * Uses the given resolver as the fallback directly, without consulting Delegation.
	 */
	public PropertyResolverImpl(PropertyResolver resolver) {
		_resolver = resolver;
	}
	
	@Override
    public Class getType(Object base, Object property) throws EvaluationException, PropertyNotFoundException {
		// The built-in checks come before the factory loop, so a factory cannot take over these
		// three base types.
		if(base instanceof ResourceBundle) {
			// The type is the runtime class of the bundle entry; ResourceBundle.getObject throws
			// MissingResourceException when the key is absent.
			return ((ResourceBundle)base).getObject(property.toString()).getClass();
		}
		// A null column value gives a null type rather than an exception.
		if(base instanceof ViewRowData) {
			Object v = ((ViewRowData)base).getValue(property.toString());
			return (v==null) ? null : v.getClass();
		}
		if(base instanceof DataObject) {
		    // The declared type wins and the runtime class of the value is used only when no type
		    // is declared; for example, no declared type and a value of "abc" gives String.class,
		    // and both missing give null.
		    Class p = ((DataObject)base).getType(property);
		    if(p==null) {
		        Object v = ((DataObject)base).getValue(property);
		        if(v!=null) {
		            p = v.getClass();
		        }
		    }
		    return p;
		}
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            return p.getType(base,property);
	        }
	    }
		// Else, use the default implementation
		return _resolver.getType(base,property);
	}
	
	/**
	 * Indexed access has no built-in cases, so even a ResourceBundle, ViewRowData or DataObject
	 * base goes straight to the factories and then to the fallback.
	 */
	@Override
    public Class getType(Object base, int index) throws EvaluationException, PropertyNotFoundException {
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            return p.getType(base,index);
	        }
	    }
		// Else, use the default implementation
		return _resolver.getType(base,index);
	}
	
    
	@Override
    public Object getValue(Object base, Object property) throws EvaluationException, PropertyNotFoundException {
		// Dispatch order matches getType, so with an unchanged set of factories a base gets its
		// value and its type from the same strategy.
		if(base instanceof ResourceBundle) {
			return ((ResourceBundle)base).getObject(property.toString());
		}
		if(base instanceof ViewRowData) {
			return ((ViewRowData)base).getValue(property.toString());
		}
		if(base instanceof DataObject) {
			return ((DataObject)base).getValue(property);
		}
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            return p.getValue(base,property);
	        }
	    }
		// Else, use the default implementation
		return _resolver.getValue(base,property);
	}
	
	@Override
    public Object getValue(Object base, int index) throws EvaluationException, PropertyNotFoundException {
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            return p.getValue(base,index);
	        }
	    }
		// Else, use the default implementation
		return _resolver.getValue(base,index);
    }
    
	@Override
    public boolean isReadOnly(Object base, Object property) throws EvaluationException, PropertyNotFoundException {
		// There is no ResourceBundle case here, so bundle bases go to the factories or the
		// fallback to decide whether they are writable.
		if(base instanceof ViewRowData) {
			return ((ViewRowData)base).isReadOnly(property.toString());
		}
		if(base instanceof DataObject) {
			return ((DataObject)base).isReadOnly(property);
		}
		// For any other base, a null property is reported as writable without asking the factories
		// or the fallback.
		if(property==null) {
		    return false;
		}
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            return p.isReadOnly(base,property);
	        }
	    }
		// Else, use the default implementation
		return _resolver.isReadOnly(base,property);
	}
	
	@Override
    public boolean isReadOnly(Object base, int index) throws EvaluationException, PropertyNotFoundException {
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            return p.isReadOnly(base,index);
	        }
	    }
		// Else, use the default implementation
	    return _resolver.isReadOnly(base,index);
	}
	
	@Override
    public void setValue(Object base, Object property, Object value) throws EvaluationException, PropertyNotFoundException {
		// The write goes to the column named by the property's string form, and the method returns
		// at once so no factory or fallback sees it.
		if(base instanceof ViewRowData) {
			((ViewRowData)base).setColumnValue(property.toString(),value);
			return;
		}
		if(base instanceof DataObject) {
			((DataObject)base).setValue(property, value);
			return;
		}
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            p.setValue(base,property,value);
	            return;
	        }
	    }
		// Else, use the default implementation
		_resolver.setValue(base,property,value);
	}
	
	@Override
    public void setValue(Object base, int index, Object value) throws EvaluationException, PropertyNotFoundException {
		// Override?
	    for(Iterator<PropertyResolverFactory> it = getApplicationEx().getFactoryLookup().getFactories(PropertyResolverFactory.class);it.hasNext();) {
	        PropertyResolverFactory pp = it.next();
	        PropertyResolver p = pp.getPropertyResolver(base);
	        if(p!=null) {
	            p.setValue(base,index,value);
	            return;
	        }
	    }
		// Else, use the default implementation
		_resolver.setValue(base,index,value);
	}
}
