package com.ibm.xsp.resource;

/**
 * A resource a page needs in its head: a script, a style sheet, a bundle...
 */
public interface Resource {

    /** What identifies the resource among those of the page (its URL or name). */
    String getKey();
}
