/*
 * Keeps an element's attribute names and values in insertion order, the order XmlGenerator writes
 * them.
 */
package com.ibm.collaboration.realtime.util;

import java.util.LinkedHashMap;

/**
 * The attributes of an element written by XmlGenerator, in the order they are put.
 */
public class XmlAttribs extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
