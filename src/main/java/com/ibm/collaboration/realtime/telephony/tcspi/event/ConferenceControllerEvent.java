/*
 * Carries one conference-controller notification: an int type from the TYPE_ constants plus
 * optional payload fields that producers fill through setters after construction. deliver() then
 * routes the event to the single listener method matching its type. Fields unrelated to a given
 * type keep their defaults.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.event;

import java.util.EventObject;
import java.util.Properties;

public class ConferenceControllerEvent extends EventObject {

	private int type = 0;
	/**
	 * Stays -1 until setReason is called, so -1 means no reason was given.
	 */
	private int reason = -1;
	private String userId = null;
	private String displayName = null;
	private String userName = null;
	private String propertyKey = null;
	private String propertyValue = null;
	private String errorCode = null;
	private String errorMessage = null;
	private String number = null;
	private Properties config = null;

	/**
	 * Codes 1 through 14 each map to exactly one listener method in deliver, so a new type needs a
	 * constant, a case there and a listener method.
	 */
	public static final int TYPE_CONNECTED = 1;
	public static final int TYPE_DISCONNECTED = 2;
	public static final int TYPE_USER_ENTERED = 3;
	public static final int TYPE_USER_LEFT = 4;
	public static final int TYPE_USER_PROPERTY_CHANGE = 5;
	public static final int TYPE_USER_RENAMED = 6;
	public static final int TYPE_SERVICE_ERROR = 7;
	public static final int TYPE_CONFERENCE_PROPERTY_CHANGE = 8;
	public static final int TYPE_CONFIG = 9;
	public static final int TYPE_CONFERENCE_READY = 10;
	public static final int TYPE_ERROR_MESSAGE = 11;
	public static final int TYPE_PLACE_LEFT = 12;
	public static final int TYPE_DIAL_ME_RESPONSE = 13;
	public static final int TYPE_DIAL_USER_RESPONSE = 14;

	/**
	 * The source goes to EventObject, which rejects null with IllegalArgumentException.
	 */
	public ConferenceControllerEvent(int type, Object source) {
		super(source);
		setType(type);
	}
	
	/**
	 * A type outside 1 to 14 matches no case and there is no default, so the event is silently
	 * dropped; for a known type a null listener throws NullPointerException.
	 */
	public void deliver(ConferenceControllerListener listener) {
		switch (getType()) {

		case TYPE_CONNECTED:
			listener.connected(this);
			break;

		case TYPE_DISCONNECTED:
			listener.disconnected(this);
			break;

		case TYPE_USER_ENTERED:
			listener.userEntered(this);
			break;

		case TYPE_USER_LEFT:
			listener.userLeft(this);
			break;

		case TYPE_USER_PROPERTY_CHANGE:
			listener.userPropertyChange(this);
			break;

		case TYPE_USER_RENAMED:
			listener.userRenamed(this);
			break;

		case TYPE_SERVICE_ERROR:
			listener.serviceError(this);
			break;

		case TYPE_CONFERENCE_PROPERTY_CHANGE:
			listener.conferencePropertyChange(this);
			break;

		case TYPE_CONFIG:
			listener.config(this);
			break;

		case TYPE_CONFERENCE_READY:
			listener.conferenceReady(this);
			break;

		case TYPE_ERROR_MESSAGE:
			listener.errorMessage(this);
			break;

		case TYPE_PLACE_LEFT:
			listener.placeLeft(this);
			break;

		case TYPE_DIAL_ME_RESPONSE:
			listener.dialMeResponse(this);
			break;
			
		case TYPE_DIAL_USER_RESPONSE:
			listener.dialUserResponse(this);
			break;
		}
	}

	/**
	 * Protected, so only subclasses or package code can retype an event, which changes the
	 * callback deliver picks.
	 */
	protected void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	public String getPropertyValue() {
		return this.propertyValue;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; null, "yes" or "1" give
	 * false, so an unset value reads as false.
	 */
	public boolean getPropertyValueBoolean() {
		return Boolean.valueOf(propertyValue);
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	/**
	 * Stores "true" or "false", which getPropertyValueBoolean reads back as the same boolean.
	 */
	public void setPropertyValueBoolean(boolean propertyValue) {
		this.propertyValue = Boolean.toString(propertyValue);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Keeps the given Properties object itself, so later changes to it show through getConfig.
	 */
	public void setConfig(Properties config) {
		this.config = config;
	}

	public Properties getConfig() {
		return config;
	}

}
