/*
 * Keeps per-session preferences, a bounded newest-first URL history, and component data and
 * parameters, and serializes them by hand. writeExternal and readExternal handle the five fields
 * in the same order, because the stream holds them without names. A field added to one must be
 * added to the other at the same position. The history is one list that addUrl trims and that
 * getUrl and getUrls read.
 */
package com.ibm.xsp.application;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.ibm.xsp.context.FacesContextEx;

/**
 * What the runtime keeps for a user session: locale, time zone, the history of the page URLs
 * and, when the page runs as a component, its data and parameters.
 */
public class SessionData implements Externalizable {

    private static final long serialVersionUID = 1L;

    /** The number of page URLs kept in the history. */
    public static final int MAX_URLS = 10;

    /** Named values given to a page that runs as a component. */
    public static class ComponentParameters implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Backed by a HashMap, so setting a name again replaces its earlier value, and null names
         * or values are accepted.
         */
        private final Map<String, Object> values = new HashMap<String, Object>();

        public Object getValue(String name) {
            return values.get(name);
        }

        public void setValue(String name, Object value) {
            values.put(name, value);
        }
    }

    private Locale _locale;
    private TimeZone _timeZone;
    /**
     * Index 0 is the newest URL; addUrl keeps the size at or below MAX_URLS.
     */
    private List<String> _urls = new ArrayList<String>();
    private ComponentData _componentData;
    /**
     * Created eagerly, so getComponentParameters returns an object without any setup call.
     */
    private ComponentParameters _componentParameters = new ComponentParameters();

    /**
     * Externalizable needs a public no-argument constructor: deserialization creates the instance
     * through it and then calls readExternal.
     */
    public SessionData() {
    }

    /**
     * The context argument is not read; the fields start out the same as with the no-argument
     * constructor.
     */
    public SessionData(FacesContextEx context) {
    }

    public Locale getLocale() {
        return _locale;
    }

    public void setLocale(Locale locale) {
        this._locale = locale;
    }

    public TimeZone getTimeZone() {
        return _timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this._timeZone = timeZone;
    }

    /** Records a page URL, most recent first. */
    public void addUrl(String url) {
        // Inserting at the front shifts older entries back; the loop then drops entries from the
        // end. With 10 URLs stored, an 11th lands at index 0 and the one pushed to index 10 is
        // removed. The same URL added twice is kept twice.
        _urls.add(0, url);
        while (_urls.size() > MAX_URLS) {
            _urls.remove(_urls.size() - 1);
        }
    }

    /** The URL index pages back (0 is the current one), or null. */
    public String getUrl(int index) {
        // A negative index or one past the end gives null instead of an IndexOutOfBoundsException.
        return index >= 0 && index < _urls.size() ? _urls.get(index) : null;
    }

    public String[] getUrls() {
        // The array is newly allocated, so writing into it leaves the history unchanged.
        return _urls.toArray(new String[_urls.size()]);
    }

    public ComponentData getComponentData() {
        return _componentData;
    }

    public void setComponentData(ComponentData componentData) {
        this._componentData = componentData;
    }

    public ComponentParameters getComponentParameters() {
        return _componentParameters;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(_locale);
        out.writeObject(_timeZone);
        // A copy is written, so the stream always holds an ArrayList whatever list type _urls is
        // at that moment.
        out.writeObject(new ArrayList<String>(_urls));
        out.writeObject(_componentData);
        out.writeObject(_componentParameters);
    }

    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _locale = (Locale) in.readObject();
        _timeZone = (TimeZone) in.readObject();
        // The list read back is used as it is; its size is not checked against MAX_URLS until the
        // next addUrl.
        _urls = (List<String>) in.readObject();
        _componentData = (ComponentData) in.readObject();
        _componentParameters = (ComponentParameters) in.readObject();
    }
}
