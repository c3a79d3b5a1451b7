/*
 * Checks that Version parsing trims its input and keeps the qualifier, that comparisons ignore the
 * qualifier, and that a malformed text is refused.
 */
package com.ibm.xsp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VersionTest {

    @Test
    public void versionsParseAndCompareWithoutTheirQualifier() {
        // The surrounding spaces are trimmed. The qualifier "v09.a" is kept but does not take part
        // in equality, so the result equals CurrentRuntimeVersion.
        Version v = Version.parseVersion(" 9.0.100.v09.a ");
        assertEquals(Version.CurrentRuntimeVersion, v);
        assertEquals("v09.a", v.getQualifier());
        assertTrue(Version.parseVersion("8.5.3").compareTo(Version.CurrentRuntimeVersion) < 0);
        assertTrue(new Version("9.1").compareTo(Version.CurrentRuntimeVersion) > 0);
        try {
            // A trailing dot is refused, and the exception message is exactly the input text.
            Version.parseVersion("3.");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("3.", e.getMessage());
        }
    }
}
