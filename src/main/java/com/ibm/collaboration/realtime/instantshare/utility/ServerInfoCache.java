package com.ibm.collaboration.realtime.instantshare.utility;

/**
 * @brief Cache retrieved server information.
 */
public class ServerInfoCache {
	private String				_communityId;						// Community from which the Meeting Centre servers originated.
	private String				_serverId;							// ID of the specific Meeting Centre server.
	private boolean				_isSharingEnabled; 					// Policy setting for sharing application with viewer only.
	private boolean				_isRemoteControlEnabled;			// Policy setting for whether or not viewers can request control.
	private boolean 			_isHostingEnabled; 					// User hosting desktop sharing.
	/**
	 * The no-argument and two-argument constructors both start this at 2.
	 */
	private int					_sharingModesAllowed;				// 1 = application and viewer or desktop and viewer (i.e. viewer only)
																	// 2 = application and desktop and viewer (i.e. hosters can choose type)
	
	private boolean	_policyInstantMeetingsEnabled; 					// Policy setting for whether or not to allow certified users to create instant shared meetings. 
	private boolean _isPolicyRemoteControlEnabled;						// Policy setting for whether or not users can request remote control in screen sharing.
		
	/**
	 * @brief Constructor
	 */
	public ServerInfoCache() {
		// Everything starts disabled, so isSharingEnabled is false until both hosting and sharing
		// are set.
		this._isSharingEnabled		= false;
		this._isRemoteControlEnabled = false;
		this._isHostingEnabled	= false;
		_sharingModesAllowed	= 2;
	}
	
	/**
	 * @brief Constructor
	 * @param serverId
	 * @param communityId
	 */
	public ServerInfoCache(String communityId, String serverId) {
		this._communityId 			= communityId;
		this._serverId 				= serverId;
		this._isSharingEnabled		= false;
		this._isRemoteControlEnabled= false;
		_sharingModesAllowed	= 2;
		this._isHostingEnabled	= false;
	}
	
	/**
	 * @brief Retrieve the Sametime Community of this Meeting Centre server.
	 * @return String
	 */
	public String getCommunityId() {
		return _communityId;
	}
	
	/**
	 * @brief Set the type of sharing modes that are allowed by the server.
	 * @param sharingModesAllowed
	 */
	public void setSharingModesAllowed(int sharingModesAllowed)
	{
		this._sharingModesAllowed = sharingModesAllowed;
	}

	/**
	 * @brief Get the type of sharing modes that are allowed by the server.
	 * @return sharingModesAllowed
	 */
	public int getSharingModesAllowed()
	{
		return _sharingModesAllowed;
	}
	
	
	/**
	 * @brief Set the Sametime Community of this Meeting Centre server.
	 * @param communityId
	 */
	public void setCommunityId(String communityId) {
		this._communityId = communityId;
	}
	
	/**
	 * @brief Used to check user entitlement for taking remote control of a desktop or application.
	 * @return true if user entitled to remote control.
	 */
	public boolean isHostRemoteControlEnabled() {
		// Reflects only setRemoteControlEnabled; the policy flag is read separately by
		// isViewerRemoteControlEnabled.
		return _isRemoteControlEnabled;
	}

	/**
	 * @brief Used to check policy for remote control
	 * @return true if policy allows for remote control
	 */
	public boolean isViewerRemoteControlEnabled() {
		return _isPolicyRemoteControlEnabled;
	}
	
	/**
	 * @brief Set to true if the policy and/or user entitlement checks allow use of remote control.
	 * Note: This seems to be odd that this setter is based on both entitlement and policy
	 * but the getters split out the 2 conditions
	 * @param value
	 */
	public void setRemoteControlEnabled(boolean value) {
		this._isRemoteControlEnabled = value;
	}

	/**
	 * @brief Get whether or not sharing is enabled
	 * @return isEnabled
	 */
	public boolean isSharingEnabled()
	{
		// Sharing needs hosting entitlement, the sharing policy and a positive mode count; for
		// example modes 0 disables sharing even when both flags are true.
		if (_isHostingEnabled==true && _isSharingEnabled==true && _sharingModesAllowed > 0)	{
			return true;
		}	else
		{
			return false;	
		}
	}
	
	/**
	 * @brief Set to true if sharing is allowed by the policy.
	 * @param value
	 */
	public void setSharingEnabled(boolean value) {
		this._isSharingEnabled = value;
	}
	
	/**
	 * @brief Used to check user entitlement for hosting meetings.
	 * @param value
	 */
	public void setHostingEnabled(boolean value) {
		this._isHostingEnabled = value;
	}
	public String getServerId() {
		return _serverId;
	}

	public void setServerId(String _serverId) {
		this._serverId = _serverId;
	}

	public void setPolicyInstantMeetingsEnabled(boolean instantMeetingsEnabled) {
		// Stored but not read by any method of this class.
		this._policyInstantMeetingsEnabled = instantMeetingsEnabled;
	}

	public void setPolicyRemoteControlEnabled(boolean remoteControlEnabled) {
		this._isPolicyRemoteControlEnabled = remoteControlEnabled;
	}

}
