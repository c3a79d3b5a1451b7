/*
 * Builds quick-find entries for calling or chatting with people who match typed text. When the
 * text looks like a phone number, search first asks TelephonyUtil for persons matching that number
 * and adds call entries and, for reachable people, chat entries. It then adds one entry that dials
 * the typed text itself. Next it adds entries for stored contacts whose names match, and
 * addMatchingPeople finally adds known persons whose name or contact id contains the text. A list
 * of normalized numbers filled in the number pass lets later passes skip numbers already offered,
 * but only when the text is a phone number.
 */
package com.ibm.collaboration.realtime.telephony.ui.quickfind;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.quickfind.QuickFindCache;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.contacts.ContactStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

/**
 * QuickFind Cache for Phone numbers
 */
public class NumbersQuickFind implements QuickFindCache 
{

	/**
	 * Returns an empty array for null or blank text, or when telephony is not allowed. Each result
	 * carries a first and a second display line, and call entries that dial a specific number add
	 * that number as a third element.
	 */
	public QuickFindResult [] search(String searchString) {
		ArrayList qfArrayList = new ArrayList();
		// The search runs only for a non-blank string with telephony allowed.
		if(searchString != null && searchString.trim().length() > 0 && CommunityAdapter.isAllowTelephony() == true) {
			// This flag decides whether the number-lookup pass runs and also whether the later
			// passes suppress duplicate numbers.
			boolean searchPhoneNumber = TelephonyCoreUtil.isPhoneNumber(searchString);
			// Holds numbers as returned by unformatPhoneNumber, so a number stored with and
			// without a leading '+' compares equal when the contact and people passes check for
			// duplicates.
			ArrayList usedPhoneNumbers = new ArrayList();
			if(searchPhoneNumber == true) {
				for(PersonInternal person : TelephonyUtil.getMatchingPersonsFromPhoneNumber(searchString)) {
					String displayName = person.getDisplayName();
					// Falls back to the contact id so the entry text never shows a null name.
					if(displayName == null) {
						displayName = person.getContactId();
					}
					// The lookup may attach either an array of matching numbers or a single number
					// to the person, and the array wins whenever it is present.
					String[] phoneNumbers = (String[]) person.getData("matchingPhoneNumbers"); //$NON-NLS-1$
					String phoneNumber = (String) person.getData("matchingPhoneNumber"); //$NON-NLS-1$
					// When numbers are used for this person, one call entry is produced per
					// matching number.
					if(TelephonyUtil.isPhoneNumberUsed(person)) {
						if(phoneNumbers != null) {
							for(int j=0; j < phoneNumbers.length; j++) {
								NumbersQuickFindResult qfResult1 = new NumbersQuickFindResult(person);
								qfResult1.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,displayName,phoneNumbers[j]),
										                           NLS.bind(Messages.qfr_call_entry_line2_number,displayName,phoneNumbers[j]),
										                           phoneNumbers[j]});
								qfArrayList.add(qfResult1);
								// Recording the number lets the contact and people passes skip it
								// later.
								usedPhoneNumbers.add(unformatPhoneNumber(phoneNumbers[j]));	
								}
						} else {
							// The single-number entry has only two strings, with no dial number as
							// a third element.
							NumbersQuickFindResult qfResult = new NumbersQuickFindResult(person);
							qfResult.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,displayName,phoneNumber),
											                  NLS.bind(Messages.qfr_call_entry_line2_number,displayName,phoneNumber)});
							qfArrayList.add(qfResult);
							usedPhoneNumbers.add(unformatPhoneNumber(phoneNumber));
						}				
					} else {
						// Otherwise a number is shown only for an external person whose contact id
						// is an external-number id; for anyone else the display name fills the
						// number slot, and line two uses the wording without a number.
						NumbersQuickFindResult qfResult1 = new NumbersQuickFindResult(person);
						String phone = null;
						if(person.isExternal() && TelephonyCoreUtil.isExternalNumberContactId(person.getContactId())) {
							// Only the first of several matching numbers is shown and recorded.
							phone = (phoneNumbers != null) ? phoneNumbers[0] : phoneNumber;
							usedPhoneNumbers.add(unformatPhoneNumber(phone));
						} else {
							phone = displayName;
						}
						qfResult1.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,displayName,phone),
								                           NLS.bind(Messages.qfr_call_entry_line2,displayName)});
						qfArrayList.add(qfResult1);
					}
					int status = person.getStatus();
					// offer a chat entry only for statuses in which the person can be reached
					if(status != 0 && status != 3 &&
							status != 8 && status != -1 &&
							status != -2) {
						NumbersQuickFindResult qfResult2 = new NumbersQuickFindResult(person);
						    qfResult2.setResults(new String[] {NLS.bind(Messages.qfr_chat_entry_line1,displayName),
															   NLS.bind(Messages.qfr_chat_entry_line2,displayName),
					                                           "chat"}); //$NON-NLS-1$
						    qfArrayList.add(qfResult2);
					}
				}
				// Added after all per-person entries, even when no person matched, so the typed
				// number can always be dialled directly; it is owned by the local person.
				QuickFindCallNumResult qfResult = new QuickFindCallNumResult(PeopleUtil.getLocalPerson());
				qfResult.setData(Messages.callPhoneNumber);
				qfResult.setResults(new String[] {NLS.bind(Messages.qfr_call,searchString)});
				qfResult.setSearchString(searchString);
				qfArrayList.add(qfResult);
			}
			// The contact pass runs for any search text, whether or not it is a number.
			ContactStorage contactStorage = new ContactStorage();
			Contact[] contacts = contactStorage.getContactsByName(searchString, false);
			if(contacts != null && contacts.length > 0) {
				for(int i=0; i < contacts.length; i++) {
					Contact contact = contacts[i];
					PersonInternal person = contactStorage.getPerson(contact);
					List phoneNumbers = contact.getPhoneNumbers();
					// For a person whose numbers are used, every stored number gets its own entry;
					// otherwise only the first stored number is considered, and the name is shown
					// in place of the number.
					if(TelephonyUtil.isPhoneNumberUsed(person)) {
						for(int j=0; j < phoneNumbers.size(); j++) {
							String number = ((PhoneNumber)phoneNumbers.get(j)).getValue();
							// Duplicate suppression applies only to number searches, so a name
							// search can list a number that the number pass would have skipped.
							if(searchPhoneNumber == true && usedPhoneNumbers.contains(unformatPhoneNumber(number))) {
								continue;
							}
							NumbersQuickFindResult qfResult2 = new NumbersQuickFindResult(person);
							qfResult2.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,contact.getName(),number),
									                           NLS.bind(Messages.qfr_call_entry_line2_number,contact.getName(),number),
									                           number});
							qfArrayList.add(qfResult2);
							qfResult2.setSearchString(searchString);							
						}
					} else {
						if(phoneNumbers.size() > 0) {
							String number = ((PhoneNumber)phoneNumbers.get(0)).getValue();
							if(searchPhoneNumber == true && usedPhoneNumbers.contains(unformatPhoneNumber(number))) {
								// Since only the first number is considered here, a duplicate
								// skips the whole contact.
								continue;
							}
							NumbersQuickFindResult qfResult2 = new NumbersQuickFindResult(person);
							qfResult2.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,contact.getName(),contact.getName()),
					                                           NLS.bind(Messages.qfr_call_entry_line2,contact.getName()),
					                                           number});
							qfArrayList.add(qfResult2);
							qfResult2.setSearchString(searchString);
						}
					}
				}
			}
			// The last pass appends directory-backed persons into the same list, sharing the
			// numbers already recorded.
			addMatchingPeople(searchString,qfArrayList,searchPhoneNumber,usedPhoneNumbers);	
		}
		return (QuickFindResult[]) qfArrayList.toArray(new QuickFindResult[qfArrayList.size()]);
	}
	
	/**
	 * Scans every known person except the local user and keeps those whose display name, or else
	 * beautified contact id, contains the search text, ignoring case. Only kept persons with a
	 * non-blank directory "Telephone" value get an entry, so persons without one are silently
	 * dropped.
	 */
	private void addMatchingPeople(String searchString, ArrayList qfArrayList, boolean searchPhoneNumber, ArrayList usedPhoneNumbers) {
		if(searchString == null) {
			return;
		}
		// let's find persons that match the name/addr
		    Person[] allPersons = PeopleUtil.getPersons();
			ArrayList matches = new ArrayList();
			Person localPerson = PeopleUtil.getLocalPerson();
			// The local user is excluded by comparing contact ids without regard to case.
			String localContactId = localPerson.getContactId();
			for(int i=0; i < allPersons.length; i++) {
			      if(!localContactId.equalsIgnoreCase(allPersons[i].getContactId()))  {
			      matches.add(allPersons[i]);
			      }
			}
			// Prefixes the listed regex metacharacters with a backslash so they match literally
			// inside the .* wrappers; for example "a+b" becomes "a\+b" and the pattern becomes
			// ".*a\+b.*".
			String patternStr = searchString.replaceAll("([\\{\\}\\[\\]\\'\\<\\>\\(\\)\\!\\$\\^\\&\\+\\|\\,\\?\\*\\\\])", "\\\\$1"); //$NON-NLS-1$ //$NON-NLS-2$ 
			Pattern pattern = Pattern.compile(".*" + patternStr + ".*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$ //$NON-NLS-2$ 
			for(int i=0; i < matches.size(); i++) {
		     	PersonInternal person = (PersonInternal) matches.get(i);
			   String name = person.getDisplayName();
			   String contactId = PeopleUtil.beautifyContactId(person.getContactId());
			   // A person passes on a matching display name; failing that, the contact id must
			   // match and must not start with the "$xn$_" prefix.
			   if(name == null || !pattern.matcher(name).matches()) {
			     if(!pattern.matcher(contactId).matches() || person.getContactId().startsWith("$xn$_")) { //$NON-NLS-1$
				   continue;
		 	      } 
			   }
			   NumbersQuickFindResult qfResult = new NumbersQuickFindResult(person);
			   qfResult.setSearchString(searchString);
			   DirectoryInfo dirInfo = person.getDirectoryInfo();
			   if(dirInfo != null) {
				  String phone = (String) dirInfo.get("Telephone"); //$NON-NLS-1$
				  if(phone != null && phone.trim().length() > 0) {
			         // Skips numbers already offered by the number pass, but only for number
			         // searches.
			         if(searchPhoneNumber == true && usedPhoneNumbers.contains(unformatPhoneNumber(phone))) {
			        	 continue;
			         }
			         if(name == null){
			        	 name = person.getContactId();
			         }
			         // Uses the same layout rule as search: the number is shown when numbers are
			         // used, and the name is shown otherwise.
			         if(TelephonyUtil.isPhoneNumberUsed(person)) {
						qfResult.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,name,phone),
			                                              NLS.bind(Messages.qfr_call_entry_line2_number,name,phone),
			                                              phone});
			         } else {
  						qfResult.setResults(new String[] {NLS.bind(Messages.qfr_call_entry_line1,name,name),
                                                              NLS.bind(Messages.qfr_call_entry_line2,name),
                                                              phone});		        	 
			         }
			 		  // Avoids adding an entry that the list already holds, as judged by the
			 		  // result's equals method.
			 		  if(!qfArrayList.contains(qfResult)){ 
			 	        qfArrayList.add(qfResult);
			          }  
				  }
			   }
			}
	}
	public String getName() {
		return NumbersQuickFind.class.getName();
	}
	
	/**
	 * Strips a leading '+' from the utility's result; for example, a result of "+15551234" is
	 * stored as "15551234", so it equals the same number kept without a plus.
	 */
	private String unformatPhoneNumber(String phoneNumber) {
		String result = TelephonyCoreUtil.unformatPhoneNumber(phoneNumber);
		if(result != null && result.charAt(0) == '+') {
			result = result.substring(1);
		}
		return result;
	}
}
