package com.ibm.collaboration.realtime.multimedia.phonegrid.reflector;

/**
 * Fixed-size queue of reflector UIDs; slots are never reused, so at most size items can be queued
 * over its lifetime.
 */
public class ReflectorUidQueue {

	private final int _start; // First open "position"
	private volatile int _next; // Index of the next item to dequeue
	private volatile int _current = 0;
	private final int _max;

	private Object [] _items;
	public ReflectorUidQueue(int size){
		this._start = 0;
		this._max = size;
		this._items = new Object[_max];
	}

	/**
	 * Queue (add a new reflector UID to the queue).
	 * @param item reflector UID
	 * @throws Exception, if the queue is full.
	 */
	public synchronized void queue(Object item) throws Exception{
		if (_current == _max) {
			throw new Exception("Reflector UID queue is full.");
		}
 
		_items[_current++] = item; 
	}
	
	/**
	 * Return the Reflector UID that was first added to the queue.
	 * @return Object
	 * @throws Exception, if the queue is empty.
	 */
	public synchronized Object dequeue() throws Exception{
		if (_current == _next) {
			throw new Exception("Reflector UID queue is empty.");
		}
		
		// Reads the oldest item not yet dequeued; the empty check compares the insert count with
		// the read position.
		return _items[_next++];
	}
	
}
