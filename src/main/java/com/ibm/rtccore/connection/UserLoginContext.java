package com.ibm.rtccore.connection;

/**
 * A simple abstraction around the set of user attributes used to
 * define the user logging into a conference.
 */
public class UserLoginContext
{

	private String userLoginName = null;
	private String userEmailId = null;

	/**
	 * The login name is fixed at construction, while the email id may be set later and stays null
	 * until then.
	 */
	public UserLoginContext(String userLoginName)
	{
		this.userLoginName = userLoginName;
	}

	public void setUserEmailId(String userEmailId)
	{
		this.userEmailId = userEmailId;
	}

	public String getUserLoginName()
	{
		return this.userLoginName;
	}

	public String getUserEmailId()
	{
		return this.userEmailId;
	}
}
