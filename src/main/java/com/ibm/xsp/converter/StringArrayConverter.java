/*
 * Converts between a delimited string and a String array. Splitting uses a StringTokenizer on the
 * delimiter characters, a space by default, and joining puts the whole delimiter string between
 * elements. A value that is not a String array is returned by casting it to String.
 */
package com.ibm.xsp.converter;

import com.ibm.commons.util.StringUtil;

import java.util.StringTokenizer;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Convert a spaces separated list of string to a string array 
 */
public class StringArrayConverter implements Converter {

    private String _delimiter = " ";
    
    public String getDelimiter() {
        return _delimiter;
    }
    public void setDelimiter(String delimiter) {
        // An empty delimiter is ignored, so the previous delimiter stays in effect.
        if(!StringUtil.isEmpty(delimiter)) {
            this._delimiter = delimiter;
        }
    }
    
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Every character of _delimiter acts as a separator, and empty tokens are dropped: with ",
        // " the string "a, b,,c" yields a, b, c.
        StringTokenizer t = new StringTokenizer(value, _delimiter);
        String[] result = new String[t.countTokens()];
        for (int i=0; i<result.length; i++) {
            result[i] = t.nextToken();
        }
        return result;
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if(value instanceof String[]) {
            StringBuilder result = new StringBuilder();
            String[] list = (String[])value;
            for (int i = 0; i < list.length; i++) {
                result.append(list[i]);
                // The delimiter goes only between elements: {"a","b"} with " " gives "a b".
                if (i+1 < list.length) {
                    result.append(_delimiter);
                }
            }
            return result.toString();
        } else {
            return (String)value;
        }
    }

}
