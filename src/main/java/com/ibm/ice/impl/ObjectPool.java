package com.ibm.ice.impl;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * general Objects pool Used for classes that are in limited access to limited
 * resources.
 */
public class ObjectPool<T> {

	// logger
	Logger _logger = Logger.getLogger(ObjectPool.class.getName());
	// List of objects in pool
	private Vector<T> _objects = null;
	// The class of the pool
	private Class<T> _theClass = null;
	// The max size of the pool
	private int _maxSize = 0;
	// The number of objects currently taken from the pool.
	private int _numberOfRunningObjects = 0;

	/**
	 * The Constructor of the object pool
	 * 
	 * @param maxSize
	 *            Max size of pool
	 * @param theClass
	 *            The class that the pool will use
	 */
	public ObjectPool(int maxSize, Class<T> theClass) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("Create objects pool for " + theClass + " Size = "
					+ maxSize);
		}
		// maxSize caps only the idle objects kept. getObject is never refused, and more objects
		// than maxSize can be taken out at once.
		_objects = new Vector<T>(maxSize);
		_maxSize = maxSize;
		_theClass = theClass;
	}

	/**
	 * Getting new object from the pool. If the pool is empty then create new
	 * object
	 * 
	 * @return The wanted Object
	 */
	public synchronized T getObject() {
		T object = null;
		StringBuffer buff = new StringBuffer();
		if (_objects.isEmpty()) {
			// no objects in pool
			try {
				if (_logger.isLoggable(Level.FINER)) {
					buff.append("Creating new object for ");
					buff.append(_theClass);
				}
				// Needs a public no-argument constructor. Any failure ends as a RuntimeException.
				object = _theClass.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			if (object == null) {
				throw new RuntimeException("Cannot create Object in pool");
			}
		} else {
			if (_logger.isLoggable(Level.FINER)) {
				buff.append("Getting from pool ");
				buff.append(_theClass);
				buff.append(" Pool Size = ");
				buff.append(_objects.size());
			}
			// removing the last element avoids shifting the rest of the vector; the order
			// of objects is not important
			object = _objects.remove(_objects.size() - 1);
		}
		if (_logger.isLoggable(Level.FINER)) {
			buff.append(" Number of running Objects is = ");
			buff.append(_numberOfRunningObjects);
			buff.append(" Pool size is = ");
			buff.append(_maxSize);
			_logger.finer(buff.toString());
		}
		_numberOfRunningObjects++;
		return object;
	}

	/**
	 * Returning an object after it was finished to run. If the pool is not full,
	 * add the object to pool
	 * 
	 * @param object
	 *            The Object to return
	 */
	public synchronized void returnObject(T object) {
		// The running count drops even for an object this pool never handed out, so it can go
		// negative.
		StringBuffer buff = new StringBuffer();
		_numberOfRunningObjects--;
		if (_logger.isLoggable(Level.FINER)) {
			buff.append("Return object to pool ");
			buff.append(_theClass);
			buff.append("Number of running Objects is = ");
			buff.append(_numberOfRunningObjects);
			buff.append(" Max Pool size is = ");
			buff.append(_maxSize);
			_logger.finer(buff.toString());
		}
		// When the pool is full the object is not kept. A returned object that is dropped here is
		// not cleaned up by the pool.
		if (_objects.size() == _maxSize) {
			// drop the object
			return;
		}
		_objects.add(object);
	}

	public int getPoolSize() {
		return _objects.size();
	}
}
