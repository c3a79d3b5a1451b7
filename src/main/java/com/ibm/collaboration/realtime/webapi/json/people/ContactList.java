/*
 * Marks a contact list as renderable to JSON, adding no methods.
 */
package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.webapi.json.JSONIsable;

public interface ContactList extends JSONIsable {
}
