/*
 * A single shared instance, so jobs of this family can be matched by identity.
 */
package com.ibm.workplace.noteswc;

/**
 * The family token of the plug-in's jobs.
 */
public class NotesWcJobFamily {
	private static final Object FAMILY = new NotesWcJobFamily();

	public static Object getObject() {
		return FAMILY;
	}
}
