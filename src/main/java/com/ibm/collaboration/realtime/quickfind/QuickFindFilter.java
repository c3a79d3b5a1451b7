/*
 * A yes or no test applied to each quick find result.
 */
package com.ibm.collaboration.realtime.quickfind;

/**
 * Decides which quick find results may be offered.
 */
public interface QuickFindFilter {
	boolean isAllowable(QuickFindResult result);
}
