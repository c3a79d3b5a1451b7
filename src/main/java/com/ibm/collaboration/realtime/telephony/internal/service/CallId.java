package com.ibm.collaboration.realtime.telephony.internal.service;

import org.eclipse.swt.widgets.Canvas;

/**
 * Internal call identifier that keeps its own copy of the id and provider data next to what the
 * superclass constructor receives, plus mutable flags and a canvas that start unset.
 */
public class CallId extends com.ibm.collaboration.realtime.telephony.service.CallId {
    /**
     * Stays null until setCanvas is called; nothing here ties it to the call's video lifetime.
     */
    private Canvas _canvas = null;
    private String _connectionId = null;
    private String _id = null;
    private boolean _isAudioCall = false;
    private boolean _isConferenceCall = false;
    private boolean _isTelephoneCall = false;
    /**
     * Can be replaced after construction through setProviderData, so readers should fetch it on
     * each use rather than cache it.
     */
    private Object _providerData = null;
    private String _communityId = null;

    private static final long serialVersionUID = 1L;

    /**
     * Creates an identifier with no provider data; getProviderData returns null until
     * setProviderData is called.
     */
    public CallId(String id) {
        super(id);

        // getId answers from this field, so the value passed to super is mirrored here.
        this._id = id;
    }

    /**
     * Constructor for CallId.
     * @param id String
     * @param providerData Object
     */
    public CallId(String id, Object providerData) {
        super(id, providerData);

        this._id = id;
        // Stored locally as well, so getProviderData returns this field even if the superclass
        // keeps its own copy.
        this._providerData = providerData;
    }

    /**
     * Returns null when no canvas has been assigned.
     */
    public Canvas getCanvas() {
        return _canvas;
    }

    /**
     * Method getConnectionId.
     * @return String - The low-level connection identifier.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#getConnectionId()
     */
    public String getConnectionId() {
        return _connectionId;
    }

    /**
     * Method getId.
     * @return String - The unique identifier for the call.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#getId()
     */
    public String getId() {
        return _id;
    }

    public Object getProviderData() {
        return _providerData;
    }

    /**
     * Method isAudioCall.
     * @return boolean - True if the call is an audio-only call, false otherwise.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#isAudioCall()
     */
    public boolean isAudioCall() {
        return _isAudioCall;
    }

    /**
     * Method isConferenceCall.
     * @return boolean - True if the call is a conference call, false otherwise.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#isConferenceCall()
     */
    public boolean isConferenceCall() {
        return _isConferenceCall;
    }

    /**
     * Method isTelephoneCall.
     * @return boolean - True if the call is a telephone call, false otherwise.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#isTelephoneCall()
     */
    public boolean isTelephoneCall() {
        return _isTelephoneCall;
    }

    public void setCanvas(Canvas canvas) {
        this._canvas = canvas;
    }

    /**
     * Method setConnectionId.
     * @param connectionId String - The low-level connection identifier.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#setConnectionId(String)
     */
    public void setConnectionId(String connectionId) {
        this._connectionId = connectionId;
    }

    /**
     * Method setIsAudioCall.
     * @param isAudioCall boolean - True if the call is an audio-only call, false otherwise.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#setIsAudioCall(boolean)
     */
    public void setIsAudioCall(boolean isAudioCall) {
        this._isAudioCall = isAudioCall;
    }

    /**
     * Method setIsConferenceCall.
     * @param isConferenceCall boolean - True if the call is a conference call, false otherwise.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#setIsConferenceCall(boolean)
     */
    public void setIsConferenceCall(boolean isConferenceCall) {
        this._isConferenceCall = isConferenceCall;
    }

    /**
     * Method setIsTelephoneCall.
     * @param isTelephoneCall boolean - True if the call is a telephone call, false otherwise.
     * @see com.ibm.collaboration.realtime.telephony.service.CallId#setIsTelephoneCall(boolean)
     */
    public void setIsTelephoneCall(boolean isTelephoneCall) {
        this._isTelephoneCall = isTelephoneCall;
    }

    /**
     * No validation; null clears the community id.
     */
    public void setCommunityId(String communityId) {
        _communityId = communityId;
    }

    public String getCommunityId() {
        return _communityId;
    }

    /**
     * Method setProviderData.
     * @param providerData Object
     */
    public void setProviderData(Object providerData) {
        this._providerData = providerData;
    }	
}
