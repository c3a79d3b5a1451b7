/*
 * Builds a JSON snapshot of the user's privacy settings from the PrivacyPrefs returned by
 * PrivacyStorageMgr. getJSONPrivacyList writes the privacy type and three combined status lists.
 * Each list goes through getJSONStatusList, which copies its settings and converts every person
 * with PersonImpl and every group with GroupImpl, keyed by the list's own table keys. The instance
 * method getJSONObject only delegates to the static builder, so the class can act as a JSONIsable.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.privacy.PrivacyPrefs;
import com.ibm.collaboration.realtime.privacy.PrivacyStorageMgr;
import com.ibm.collaboration.realtime.privacy.StatusList;
import com.ibm.collaboration.realtime.webapi.json.JSONIsable;
import com.ibm.json.java.JSONObject;

import java.util.Enumeration;
import java.util.Hashtable;

public class PrivacyListImpl implements JSONIsable {

  public JSONObject getJSONObject(){
    return getJSONPrivacyList();
  }
  
  public static JSONObject getJSONPrivacyList() {
    PrivacyStorageMgr privacyStorageMgr = PrivacyStorageMgr.getInstance();
    // get the combined local privacy preferences
    PrivacyPrefs privacyPrefs = privacyStorageMgr.getPrivacyPrefs();
    // populate the JSON object with data
    JSONObject json = new JSONObject();

    // Both flags are constants, so the JSON always reports selective status and privacy as
    // enabled, whatever the stored preferences say.
    boolean selectiveDNDIsEnabled = true;
    boolean privacyListsAreEnabled = true;
    json.put("selectiveStatusIsEnabled", Boolean.valueOf(selectiveDNDIsEnabled));
    json.put("privacyIsEnabled", Boolean.valueOf(privacyListsAreEnabled));

    json.put("privacyType", privacyPrefs.getPrivacyType());
    json.put("combinedBlackList", getJSONStatusList(
        privacyPrefs.getCombinedBlackList()));
    json.put("combinedWhiteList", getJSONStatusList(
        privacyPrefs.getCombinedWhiteList()));
    json.put("combinedSelectiveStatusList", getJSONStatusList(
        privacyPrefs.getCombinedSelectiveStatusList()));
    return json;
  }

  private static JSONObject getJSONStatusList(final StatusList statusList) {
    JSONObject json = new JSONObject();

    json.put("triggerStatus", statusList.getTriggerStatus());
    json.put("userDisplayStatus", statusList.getUserDisplayStatus());

    json.put("id", statusList.getId());
    json.put("isPersistent", statusList.isPersistent());
    json.put("overridePrivacy", statusList.overridePrivacy());

    // create person JSON array
    Hashtable personsTable = statusList.getPersons();
    // Hashtable enumeration order is unspecified, so "people" entries follow no particular order.
    // Their keys come from the table, not from indices as in GroupImpl.
    Enumeration personKeys = personsTable.keys();
    JSONObject personsJSON = new JSONObject();
    while (personKeys.hasMoreElements()) {
      String key = (String) personKeys.nextElement();
      Person person = (Person) personsTable.get(key);
      // Uses the one-argument PersonImpl constructor, so each person's "username" is null.
      personsJSON.put(key, (new PersonImpl(person)).getJSONObject());
    }
    json.put("people", personsJSON);

    // create groups JSON array
    Hashtable groupsTable = statusList.getGroups();
    Enumeration groupKeys = groupsTable.keys();
    JSONObject groupsJSON = new JSONObject();
    while (groupKeys.hasMoreElements()) {
      String key = (String) groupKeys.nextElement();
      Group group = (Group) groupsTable.get(key);
      // Each group is serialized in full, including its members and any private subgroups.
      groupsJSON.put(key, (new GroupImpl(group)).getJSONObject());
    }
    json.put("groups", groupsJSON);

    return json;
  }
}
