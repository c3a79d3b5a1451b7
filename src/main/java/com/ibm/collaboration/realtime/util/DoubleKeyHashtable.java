/*
 * Two-level map: an outer Hashtable maps the first key to an inner Hashtable, which maps the
 * second key to the value. put creates the inner table for a new first key with the capacity and
 * load factor given to the constructor. remove drops an inner table once it is empty, so the outer
 * table holds only non-empty inner tables as long as entries change only through this class. Null
 * keys and values are refused.
 */
package com.ibm.collaboration.realtime.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class DoubleKeyHashtable
{

    private final Hashtable _outerHashtable;
    /**
     * These defaults are used for inner tables when the constructor gives no values; the outer
     * table then uses Hashtable's own defaults.
     */
    private int             _initialCapacity = 10;
    private float           _loadFactor   = 0.75f;

    public DoubleKeyHashtable()
    {
        super();
        _outerHashtable = new Hashtable();
    }

    public DoubleKeyHashtable(int initialCapacity) throws IllegalArgumentException
    {
        super();
        _outerHashtable = new Hashtable(initialCapacity);
        _initialCapacity = initialCapacity;
    }

    /**
     * Hashtable rejects a negative capacity or a non-positive or NaN load factor with
     * IllegalArgumentException before the fields are set.
     */
    public DoubleKeyHashtable(int initialCapacity, float loadFactor) throws IllegalArgumentException
    {
        super();
        _outerHashtable = new Hashtable(initialCapacity, loadFactor);
        _initialCapacity = initialCapacity;
        _loadFactor = loadFactor;
    }

    /**
     * Counts entries across all inner tables: {a:{x,y}, b:{z}} gives 3. An outer value that is not
     * a Hashtable is dropped while counting.
     */
    public int size()
    {
        // special case
        if(_outerHashtable.size() == 0)
            return 0;

        int size = 0;

        Enumeration keys = _outerHashtable.keys();
        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            try
            {
                size += ((Hashtable) _outerHashtable.get(key)).size();
            }
            catch(ClassCastException exp)
            {
                _outerHashtable.remove(key);
            }
        }

        return size;
    }

    public boolean isEmpty()
    {
        // Checking the outer table is enough because remove discards inner tables once they are
        // empty.
        return _outerHashtable.isEmpty();
    }

    public boolean containsKey(Object key1, Object key2)
    {
        try
        {
            Hashtable innerHashtable = (Hashtable) _outerHashtable.get(key1);
            if(innerHashtable == null || !innerHashtable.containsKey(key2))
                return false;
            else
                return true;
        }
        catch(ClassCastException exp)
        {
            return false;
        }
    }

    public boolean containsValue(Object value)
    {
        // value lookup is not supported; always reports false
        return(false);
    }

    /**
     * Returns the inner table itself, so changes made through it show up in this map.
     */
    public Hashtable get(Object key)
    {
        try
        {
            return (Hashtable) _outerHashtable.get(key);
        }
        catch(ClassCastException exp)
        {
            return(null);
        }
    }

    public Object get(Object key1, Object key2)
    {
        try
        {
            Hashtable innerHashtable = (Hashtable) _outerHashtable.get(key1);
            if(innerHashtable == null)
                return(null);
            else
                return innerHashtable.get(key2);
        }
        catch(ClassCastException exp)
        {
            return(null);
        }
    }

    /**
     * Returns the value previously held under (key1, key2), or null: put(a,x,1) creates a's table
     * and gives null, and put(a,x,2) then gives 1.
     */
    public Object put(Object key1, Object key2, Object value) throws NullPointerException
    {
        try
        {
            if(key1 == null || key2 == null || value == null)
            {
                throw new NullPointerException();
            }
            Hashtable innerHashtable = (Hashtable) _outerHashtable.get(key1);
            if(innerHashtable == null)
            {
                innerHashtable = new Hashtable(_initialCapacity, _loadFactor);
                _outerHashtable.put(key1, innerHashtable);
            }
            return innerHashtable.put(key2, value);
        }
        catch(ClassCastException exp)
        {
            return(null);
        }
    }

    public Object remove(Object key1, Object key2)
    {
        try
        {
            Hashtable innerHashtable = (Hashtable) _outerHashtable.get(key1);

            if(innerHashtable == null)
                return(null);
            else
            {
                Object obj = innerHashtable.remove(key2);
                // Example: removing (a,x) when a held only x empties a's table, so a is dropped
                // from the outer table too.
                if(innerHashtable.isEmpty())
                    _outerHashtable.remove(key1);
                return obj;
            }
        }
        catch(ClassCastException exp)
        {
            return(null);
        }
    }

    public void clear()
    {
        _outerHashtable.clear();
    }

    public Enumeration keys()
    {
        // Enumerates first-level keys only; second keys are reached through get(key).
        return _outerHashtable.keys();
    }
}
