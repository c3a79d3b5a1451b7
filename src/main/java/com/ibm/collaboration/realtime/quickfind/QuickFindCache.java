/*
 * A named source that turns search text into quick find results.
 */
package com.ibm.collaboration.realtime.quickfind;

/**
 * A source of quick find results (people, numbers, chat rooms) searched as the user types.
 */
public interface QuickFindCache {

	String getName();

	QuickFindResult[] search(String searchText);
}
