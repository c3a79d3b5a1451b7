/*
 * One helper that names a definition in messages.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.registry.FacesDefinition;

/**
 * Helpers for messages about parsed definitions.
 */
public class ParseUtil {

    /** The tag of a definition as written in pages: prefix:tag-name, or its id when it has no tag. */
    public static String getTagRef(FacesDefinition def) {
        if (def.isTag()) {
            // e.g. prefix x and tag name button give x:button; since this is string concatenation,
            // a null prefix appears as the text null.
            return def.getFirstDefaultPrefix() + ":" + def.getTagName(); //$NON-NLS-1$
        }
        return def.getId();
    }
}
