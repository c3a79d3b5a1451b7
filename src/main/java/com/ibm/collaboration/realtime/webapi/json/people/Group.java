/*
 * Marks a group as renderable to JSON, adding no methods.
 */
package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.webapi.json.JSONIsable;

public interface Group extends JSONIsable {
}
