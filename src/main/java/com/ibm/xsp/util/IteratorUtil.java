package com.ibm.xsp.util;

import com.ibm.commons.util.AggregatedIterator;
import com.ibm.commons.util.EmptyIterator;
import com.ibm.commons.util.ObjectArrayIterator;
import com.ibm.xsp.core.CoreLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator utilities.
 */
public class IteratorUtil {
	
	/**
	 * Iterator that iterates over the inner iterators.
	 * <p>
	 * If we have an iterator of iterators A, B, C, the iterator will iterate over:
	 *   A1, A2, A3, B1, B2, C1, C2.
	 * </p>
	 */
	public static class IteratorIterator implements Iterator {
		private final Iterator _defs;
		private Iterator _props;

		public IteratorIterator(Iterator defs) {
			this._defs = defs;
		}
		public boolean hasNext() {
			nextProps();
			if(_props!=null && _props.hasNext()) {
				return true;
			}
			return false;
		}
		/**
		 * Skips inner iterators that are null or empty, so hasNext() stays true only while a real
		 * element remains.
		 */
		private void nextProps() {
			if(_props==null || !_props.hasNext()) {
				while(_defs.hasNext()) {
					Object def = _defs.next();
					_props = getInnerIterator(def);
					if(_props!=null && _props.hasNext()) {
						return;
					}
				}
			}
		}
		
		/**
		 * Hook for subclasses that map each outer element to an iterator; by default the element
		 * must itself be an Iterator.
		 */
		public Iterator getInnerIterator(Object def) {
			return (Iterator)def;
		}

		/**
		 * Calls hasNext() first so that _props is advanced past exhausted inner iterators before
		 * next().
		 */
		public Object next() {
			if(!hasNext()) {
				NoSuchElementException e = new NoSuchElementException();	
				CoreLogger.get().traceDebugp(IteratorIterator.class,"next",e,e.getLocalizedMessage());
				throw e;
			}
			return _props.next();
		}

		public void remove() {
			UnsupportedOperationException e = new UnsupportedOperationException();	
			CoreLogger.get().traceDebugp(IteratorIterator.class,"remove",e,e.getLocalizedMessage());
			throw e;
		}
   	}

	/**
	 * Create an iterator from two iterators: iterates over the two iterators sequentially 
	 * @param it1 first iterator
	 * @param it2 second iterator
	 * @return new iterator
	 */
	public static Iterator getBiIterator(Iterator it1, Iterator it2) {
		// Both iterators are probed with hasNext(); when one is empty the other is returned as is,
		// not wrapped.
		if(!it1.hasNext()) {
			return it2;
		}
	    if(!it2.hasNext()) {
	    	return it1;
	    }
	    return new AggregatedIterator(it1,it2);	    
	}
	
	/**
	 * Null and zero-length arrays both give the shared empty iterator.
	 */
	public static Iterator<Object> getObjectArrayIterator(Object[] array) {
		if(array==null || array.length==0) {
			return EmptyIterator.getInstance();
		}
		return new ObjectArrayIterator(array);
	}

	public static Iterator getIterator(Collection c) {
		if(c==null) {
			return EmptyIterator.getInstance();
		}
		return c.iterator();
	}
	
	/**
	 * The returned Iterable hands back the same iterator each time, so it can be looped over only
	 * once.
	 */
	public static Iterable iterable(final Iterator iterator) {
		return new Iterable() {
			@Override
			public Iterator iterator() {
				return iterator;
			}
		};
	}

}
