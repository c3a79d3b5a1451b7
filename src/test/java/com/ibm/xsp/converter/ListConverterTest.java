/*
 * Checks that ListConverter splits and joins lists with a delimiter setting, and that
 * LocaleConverter turns "fr_CA" into a locale and back. Both are called with a null context and
 * component.
 */
package com.ibm.xsp.converter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ListConverterTest {

    @Test
    public void splitsAndJoinsOnFirstDelimiterCharacter() {
        ListConverter c = new ListConverter();
        c.setDelimiter(";|");
        // Only ';' splits, so "a;b|c;" gives "a", "b|c" and a trailing "". Joining uses ';' too,
        // writes null as empty and turns a value that is not a list into "".
        List<?> l = (List<?>) c.getAsObject(null, null, "a;b|c;");
        assertEquals(Arrays.asList("a", "b|c", ""), l);
        assertEquals("a;;b", c.getAsString(null, null, Arrays.asList("a", null, "b")));
        assertEquals(";b", c.getAsString(null, null, Arrays.asList("", "b")));
        assertEquals("", c.getAsString(null, null, "not a list"));
    }

    @Test
    public void localeConverterReadsLanguageAndCountry() {
        LocaleConverter c = new LocaleConverter();
        assertEquals(Locale.CANADA_FRENCH, c.getAsObject(null, null, "fr_CA"));
        assertEquals("fr_CA", c.getAsString(null, null, Locale.CANADA_FRENCH));
    }
}
