package com.ibm.collaboration.realtime.telephony.service;

import org.eclipse.swt.widgets.Canvas;

/**
 * Represent a handle to a call on a CallServiceProvider. It is passed to the
 * service provider as a means of identifying the call on which an operation
 * will be performed. The provider data of the CallId object can be populated
 * by the service provider to include vendor-specific information about the
 * call.
 * 
 * @see CallServiceProvider
 * @deprecated
 */
@Deprecated
public class CallId {

	/**
	 * Every field is mutable and unsynchronized. A CallId shared between threads needs outside
	 * coordination when it is updated.
	 */
	private Canvas _canvas = null;
	private String _connectionId = null;
	private String _id = null;
	private boolean _isAudioCall = false;
	private boolean _isConferenceCall = false;
	private boolean _isTelephoneCall = false;
	/**
	 * Opaque to this class. Only the provider that set it knows its type, and it may stay null
	 * when the single-argument constructor is used.
	 */
	private Object _providerData = null;
	private String _communityId = null;

	/**
	 * Has no effect on serialization because the class does not implement Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id is not checked, so null or duplicate ids are accepted. The flags start false and the
	 * other fields start null.
	 */
	public CallId(String id) {
		_id = id;
	}

	public CallId(String id, Object data) {
		_id = id;
		_providerData = data;
	}

	public Canvas getCanvas() {
		return _canvas;
	}

	public String getConnectionId() {
		return _connectionId;
	}

	public String getId() {
		return _id;
	}

	public Object getProviderData() {
		return _providerData;
	}

	public boolean isAudioCall() {
		return _isAudioCall;
	}

	public boolean isConferenceCall() {
		return _isConferenceCall;
	}

	public boolean isTelephoneCall() {
		return _isTelephoneCall;
	}

	public void setCanvas(Canvas canvas) {
		_canvas = canvas;
	}

	public void setConnectionId(String connectionId) {
		_connectionId = connectionId;
	}

	public void setIsAudioCall(boolean isAudioCall) {
		_isAudioCall = isAudioCall;
	}

	public void setIsConferenceCall(boolean isConferenceCall) {
		_isConferenceCall = isConferenceCall;
	}

	public void setIsTelephoneCall(boolean isTelephoneCall) {
		_isTelephoneCall = isTelephoneCall;
	}

	/**
	 * Associate this CallId with a community.
	 * 
	 * @param communityId
	 *            the community identifier
	 */
	public void setCommunityId(String communityId) {
		_communityId = communityId;
	}

	public String getCommunityId() {
		return _communityId;
	}

	public void setProviderData(Object providerData) {
		_providerData = providerData;
	}

	/**
	 * Private and never called here. Every CallId is created through one of the public
	 * constructors.
	 */
	private CallId() {
	}
}
