/*
 * A plain holder of a person's location details: each field is read and written through its own
 * accessor with no checks, defaults or conversion, so every value is null until set.
 */
package com.ibm.collaboration.realtime;

/**
 * Where a person says they are: a name of their own for the place, the address, the phone
 * number there and the time zone (as set and as in effect).
 */
public class LocationInfo {

	/**
	 * A name of the person's own choosing, kept apart from the address fields below.
	 */
	private String userDefinedLocationName;
	private String cityName;
	private String stateName;
	private String countryName;
	private String postalCode;
	private String phoneNumber;
	/**
	 * The zone as the person set it; actualTimeZoneId is stored separately, and neither is derived
	 * from the other here.
	 */
	private String timeZoneId;
	private String actualTimeZoneId;

	public String getUserDefinedLocationName() {
		return userDefinedLocationName;
	}

	public void setUserDefinedLocationName(String userDefinedLocationName) {
		this.userDefinedLocationName = userDefinedLocationName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getActualTimeZoneId() {
		return actualTimeZoneId;
	}

	public void setActualTimeZoneId(String actualTimeZoneId) {
		this.actualTimeZoneId = actualTimeZoneId;
	}
}
