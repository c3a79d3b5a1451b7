/*
 * Marks directory information as renderable to JSON, adding no methods.
 */
package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.webapi.json.JSONIsable;

public interface DirectoryInfo extends JSONIsable {
}
