package com.ibm.xsp.pool;

import com.ibm.xsp.util.SessionUtil;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Very basic data source pool.
 * - holds a transaction Map in memory
 * - no intelligence about sizing, expiry etc
 */
public class MemoryDataSourcePool extends AbstractDataSourcePool {

	/**
	 * One map per pool instance, with no size limit or expiry; entries stay until removed by
	 * callers.
	 */
	private Map _transactionMap;

	public MemoryDataSourcePool(FacesContext context) {
		super(context);
		_transactionMap = new HashMap(); 
	}
	
	@Override
	protected String getSessionId(FacesContext context) {
		// Same derivation the base constructor uses, so the lazy fallback yields a matching id.
		return SessionUtil.getSessionId(context);
	}
	
	public Map getTransactionMap() {
		return _transactionMap;
	}
	
}
