/*
 * Stores and retrieves data containers through the application's persistence service, each entry
 * keyed by a session id, the fixed category "datasource" and the id the caller gives. The
 * constructor takes the persistence service from the application and asks the subclass hook for
 * the session id. getSessionId() derives the id again from the current FacesContext while it is
 * still null. Saving writes the container with Java object serialization into a new or existing
 * entry, and loading reads an entry back into a container the caller supplies. Each IOException
 * raised in these operations is rethrown unchecked as FacesExceptionEx.
 */
package com.ibm.xsp.pool;

import com.ibm.commons.util.io.StreamUtil;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.model.DataContainer;
import com.ibm.xsp.persistence.PersistedContent;
import com.ibm.xsp.persistence.PersistenceService;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.faces.context.FacesContext;

/**
 * Data source pool backed by the application's persistence service.
 */
public abstract class AbstractDataSourcePool implements DataSourcePool {

	private PersistenceService _persistenceService;
	private String _sessionId;

	protected AbstractDataSourcePool(FacesContext context) {
		// The cast requires the context's application to be an ApplicationEx; any other
		// application type makes construction fail with a ClassCastException.
		_persistenceService = ((ApplicationEx)context.getApplication()).getPersistenceService();
		_sessionId = getSessionId(context);
	}
       
	@Override
	public boolean hasDataSource(String id) {
		String sessionId = getSessionId();
		try {
			return _persistenceService.hasPersistedContent(sessionId, "datasource", id);
    	} catch(IOException ex) {
    		throw new FacesExceptionEx(ex);
    	}
	}
	
	@Override
	public void removeDataSource(String id) {
		String sessionId = getSessionId();
		try {
			_persistenceService.removePersistedContent(sessionId, "datasource", id);
		} catch(IOException ex) {
			throw new FacesExceptionEx(ex);
    	}
	}
	
	// The input streams are not kept in the pool - the data is
	// always deserialized from a freshly opened stream.
	@Override
	public DataContainer loadDataSource(String id, DataContainer data) {
		String sessionId = getSessionId();
		try {
			PersistedContent pa = _persistenceService.getPersistedContent(sessionId, "datasource", id);
			InputStream is = pa.getInputStream();
			try {
				ObjectInputStream oin = new ObjectInputStream(is);		
				// The container passed in is filled in place, and that same instance is returned
				// rather than a new one.
				data.deserialize(oin);
				return data;
			} finally {
				StreamUtil.close(is);
			}
    	} catch(IOException ex) {
    		throw new FacesExceptionEx(ex);
    	}
	}
	
	@Override
	public void saveDataSource(String id, DataContainer data) {
		String sessionId = getSessionId();
		try {
			PersistedContent pa = null;
			// Looks up an existing entry for this id first and creates one only when none exists,
			// so a second save of the same id writes to the entry it already has.
			if(_persistenceService.hasPersistedContent(sessionId, "datasource", id)) {
				pa = _persistenceService.getPersistedContent(sessionId, "datasource", id);
			} else {
				pa = _persistenceService.createPersistedContent(sessionId, "datasource", id);	
			}
			ObjectOutputStream oos = new ObjectOutputStream(pa.getOutputStream());
			try {
				data.serialize(oos);
			} finally {
				StreamUtil.close(oos);
			}
		} catch(IOException ex) {
			throw new FacesExceptionEx(ex);
    	}
	}
	
	protected String getSessionId() {
		// A null id, whether from the constructor or from the subclass hook, is retried against
		// FacesContext.getCurrentInstance() on each call until a non-null value is cached.
		if(_sessionId==null) {			
			_sessionId = getSessionId(FacesContext.getCurrentInstance());
		}
		return _sessionId;
	}
	
	/**
	 * Derive an ID to distinguish the Pools from each other
	 * 
	 * @return the session id to use in pool
	 */
	protected abstract String getSessionId(FacesContext context);		
}
