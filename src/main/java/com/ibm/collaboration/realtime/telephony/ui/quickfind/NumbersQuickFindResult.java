/*
 * A quick-find entry that wraps a person. The text shown is the first result line, or the person's
 * display name when there are no lines. When the entry's data is read and the last line is a phone
 * number, that number is recorded on the person, so calling the person uses it.
 */
package com.ibm.collaboration.realtime.telephony.ui.quickfind;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

/**
 * A person found by name or number in the quick find; choosing it calls the person. Its lines
 * are the call entry and, last, the number.
 */
public class NumbersQuickFindResult extends QuickFindResult {
	/**
	 * Never null, because setResults turns null into an empty array.
	 */
	private String[] _results = new String[0];
	private String _searchString;

	public NumbersQuickFindResult(Person person) {
		// A null person gives an empty label.
		super(person == null ? "" : person.getDisplayName()); //$NON-NLS-1$
		setData(person);
	}

	public void setResults(String[] results) {
		_results = results == null ? new String[0] : results;
	}

	public void setSearchString(String searchString) {
		_searchString = searchString;
	}

	public String getSearchString() {
		return _searchString;
	}

	public String getText() {
		return _results.length > 0 ? _results[0] : super.getText();
	}

	public String toString() {
		return getText();
	}

	/** The person; the number of the entry, when it has one, becomes the person's matched number, which the invite dialog reads when the entry is chosen. */
	public Object getData() {
		Object data = super.getData();
		// At least two lines are needed, so a lone line is never taken as the number. With lines
		// {entry, n}, where n is a phone number, n is recorded; {n} alone records nothing.
		if (data instanceof Person && _results.length > 1 && TelephonyUtil.isPhoneNumber(_results[_results.length - 1])) {
			((Person) data).setData("matchingPhoneNumber", _results[_results.length - 1]); //$NON-NLS-1$
		}
		return data;
	}

	/** Calls the person, at the number of the entry when it has one. */
	public void performDefaultAction() {
		if (!(getData() instanceof Person)) {
			return;
		}
		// Calling getData records the matched number on the person before the call starts.
		TelephonyUtil.startAudioCall(new Person[] { (Person) getData() });
	}
}
