/*
 * Holds the constants the appshare integration shares: string names for appshare and content
 * events, property keys for host details, a tool label and integer result codes. It holds only
 * static final fields, so it keeps no state and runs no code. Other code can read the values by
 * qualified name or by implementing the interface.
 */
package com.ibm.collaboration.realtime.appshare85tk;

public abstract interface AppshareConstants
{
    /**
     * Same literal that AppshareContent passes to init as its first and third arguments, so the
     * two only stay equal if both are edited together.
     */
    public static final String INTEGRATED_TYPE = "AdvancedAppShare";

    
    // Appshare Events
    public static final String APPSHARE_ACTIVE_EVENT = "AppShareActiveEvent";
    public static final String APPSHARE_INACTIVE_EVENT = "AppShareInactiveEvent";
    public static final String APPSHARE_IMAGE_CHANGE_EVENT = "AppShareImageChangeEvent";
    public static final String APPSHARE_SIZE_CHANGE_EVENT = "AppShareSizeChangeEvent";
    public static final String APPSHARE_CURSOR_POSITION_CHANGE_EVENT = "AppShareCursorPositionChangeEvent";
    public static final String APPSHARE_CURSOR_IMAGE_CHANGE_EVENT = "AppShareCursorImageChangeEvent";
    /**
     * Unlike the event names above, these two values carry neither the AppShare prefix nor the
     * Event suffix.
     */
    public static final String APPSHARE_HOSTING_STARTED_EVENT = "StartedHosting";
    public static final String APPSHARE_HOSTING_STOPPED_EVENT = "StoppedHosting";
    
    // Content Events
    public static final String SHARING_STARTEDEVENT = "sharingStarted";
    public static final String SHARING_STOPPEDEVENT = "sharingStopped";
    public static final String SHARING_REMOTE_CONTROL_ALLOWED = "remoteControlAllowed";
    public static final String SHARING_PERFORM_REMOTE_CONTROL = "performRemoteControl";
    public static final String SHARING_TAKE_CONTROL = "takeControl";
    public static final String SHARING_WINDOW_CLOSED = "shareWindowClosed";
    
    // Hosting related properties in sharingStarted content event.
    public static final String SHARING_HOSTUSERNAME = "username";
    public static final String SHARING_HOSTIPNAME = "ipName";
    public static final String SHARING_HOSTIPADDR = "ipAddress";
    public static final String SHARING_HOSTPORT = "port";
    public static final String SHARING_P2PALLOWED = "allowP2p";
    public static final String SHARING_P2PKEY = "p2pKey";
    
    public static final String APPSHARE85_TOOL = "Appshare 8.5 Meeting Tool";
    
    //Error codes for various operations
    public static final int OPERATION_SUCCEEDED = 0;
    /**
     * Every failure code sets the top bit, so each is negative as a signed Java int (0x80000000
     * equals Integer.MIN_VALUE), while success is 0.
     */
    public static final int OPERATION_FAILED = 0x80000000; //Some generic error
    public static final int INVALID_PARAMETERS = 0X80000001; //parameters do not exist
    public static final int NOT_LOGGED_IN = 0X80000002;  //User not originally logged in
    public static final int USER_UNAUTHORIZED = 0X80000003; //User not authorized to perform operation
    public static final int HOST_UNREACHABLE = 0X80000207; //Host not reachable
    public static final int LOGIN_FAILURE = 0X80000011; //Login failure. Incorrect credentials
}
