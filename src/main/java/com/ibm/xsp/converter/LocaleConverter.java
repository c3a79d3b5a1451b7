/*
 * Converts between a Locale and its underscore-joined text. A string is split on '_' into
 * language, country and variant, with missing parts left empty, and a Locale is turned back into
 * text through toString.
 */
package com.ibm.xsp.converter;

import com.ibm.commons.util.StringUtil;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Locale to string converter
 */
public class LocaleConverter implements Converter {

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        final char unicodeLocaleAttributeDelim = '_';
        String[] parts = StringUtil.splitString(value, unicodeLocaleAttributeDelim);
        // For example, "en_US" gives language "en", country "US" and variant "".
        String language = (parts != null && 0 < parts.length) ? parts[0] : "";
        String country = (parts != null && 1 < parts.length) ? parts[1] : "";
        String variant = (parts != null && 2 < parts.length) ? parts[2] : "";
        return new Locale(language,country,variant);
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return ((Locale)value).toString();
    }

}
