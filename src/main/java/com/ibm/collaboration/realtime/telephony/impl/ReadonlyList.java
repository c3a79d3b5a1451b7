/*
 * Exposes a Vector that outside callers may read but not change: every public add, set, clear and
 * remove override throws UnsupportedOperationException through fail. Code that owns the list
 * changes it only through addInternal and removeInternal. removeInternal turns on a flag for the
 * length of its call, and the flag lets remove(int) through instead of failing.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;

import java.util.Collection;
import java.util.Vector;

public class ReadonlyList<E> extends Vector<E> {

  private static final long serialVersionUID = 1L;

  /**
   * False except inside removeInternal; when true, remove(int) performs the removal instead of
   * failing.
   */
  private boolean _allowOperation;

  public ReadonlyList() {
    _allowOperation = false;
  }

  public ReadonlyList(Collection<E> c) {
    super(c);
    _allowOperation = false;
  }

  public ReadonlyList(int initialCapacity) {
    super(initialCapacity);
    _allowOperation = false;
  }

  // these methods can be used internally
  public boolean addInternal(E object) {
    // Calls Vector's add directly, so the failing add override is bypassed.
    return super.add(object);
  }

  public boolean removeInternal(Object object) {
    boolean removed;
    // Sets the flag before removing and clears it again on success or on a RuntimeException, so it
    // never stays on after the call returns or throws.
    _allowOperation = true;
    try {
      removed = super.remove(object);
      _allowOperation = false;
    }
    catch (RuntimeException e) {
      _allowOperation = false;
      throw e;
    }

    return removed;
  }

  // All other methods should not be used
  public void add(int index, Object object) {
    fail();
  }

  public boolean add(Object object) {
    fail();
    return false;
  }

  public boolean addAll(Collection<? extends E> c) {
    fail();
    return false;
  }

  public boolean addAll(int index, Collection<? extends E> c) {
    fail();
    return false;
  }

  public void clear() {
    fail();
  }

  public E remove(int index) {
    // Permitted only while removeInternal has the flag set; any outside call fails.
    if (_allowOperation) {
      return super.remove(index);
    }
    fail();
    return null;
  }

  public boolean remove(Object object) {
    fail();
    return false;
  }

  public boolean removeAll(Collection<?> c) {
    fail();
    return false;
  }

  protected void removeRange(int fromIndex, int toIndex) {
    fail();
  }

  public boolean retainAll(Collection<?> c) {
    fail();
    return false;
  }

  public E set(int index, Object object) {
    fail();
    return null;
  }

  /**
   * Single point through which every blocked mutator raises UnsupportedOperationException with the
   * read-only list message.
   */
  private void fail() {
    ExceptionThrower.throwRuntimeException(new UnsupportedOperationException(Errors.readonly_list));
  }

  public synchronized boolean equals(Object o) {
    // Keeps Vector's element-by-element equality; only mutation is restricted.
    return super.equals(o);
  }

  public synchronized int hashCode() {
    return super.hashCode();
  }

}
