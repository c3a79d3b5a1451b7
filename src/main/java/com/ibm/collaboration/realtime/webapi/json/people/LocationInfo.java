/*
 * JSON-renderable location of a person: city, state, country, postal code, phone number, time zone
 * ids and a user-defined location name.
 */
package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.webapi.json.JSONIsable;

public interface LocationInfo extends JSONIsable {

	String getCityName();

	String getCountryName();

	String getPhoneNumber();

	String getPostalCode();

	String getStateName();

	String getTimeZoneId();
	
	String getActualTimeZoneId();

	String getUserDefinedLocationName();
}
