/*
 * A quick-find entry that dials the searched text itself rather than the person it holds.
 */
package com.ibm.collaboration.realtime.telephony.ui.quickfind;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

/**
 * The quick-find entry "call this number" for a typed number: choosing it calls the text
 * searched for.
 */
public class QuickFindCallNumResult extends NumbersQuickFindResult {
	public QuickFindCallNumResult(Person localPerson) {
		super(localPerson);
	}

	public void performDefaultAction() {
		// With no search string set there is nothing to dial, so choosing the entry does nothing.
		if (getSearchString() != null) {
			TelephonyUtil.startAudioCall(getSearchString());
		}
	}
}
