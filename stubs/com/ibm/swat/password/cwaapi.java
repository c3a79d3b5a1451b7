// Stand-in for the group directory API's constants (outside code).
package com.ibm.swat.password;

/**
 * Result codes of the group directory calls.
 */
public class cwaapi {

	public static final ReturnCode SUCCESS = new ReturnCode(0, "success");

	public static final ReturnCode NOT_IN_GROUP = new ReturnCode(1, "not a member of the group");

	public static final ReturnCode NO_SUCH_GROUP = new ReturnCode(2, "no such group");

	public static final ReturnCode NOT_CONNECTED = new ReturnCode(3, "directory not connected");

	public static final ReturnCode ERROR = new ReturnCode(4, "directory error");
}
