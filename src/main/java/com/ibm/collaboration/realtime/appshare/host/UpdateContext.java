package com.ibm.collaboration.realtime.appshare.host;

/**
 * This class handles our Update context, which includes a two-fold purpose:
 * provide update information pertinent to this host (such as number of
 * rows and columns and application share area), and also to help ensure
 * uniqueness of session IDs.  Each Update event's context is handled here. 
 */
public class UpdateContext
{
    // User and meeting IDs
    private final String userID;
    private final String meetingID;
    
    // Session ID
    private final String sessionID;

    // Row and column count for this Update event 
    private int rowCount;
    private int columnCount;

    // Application share area in pixels
    private int shareWidth;
    private int shareHeight;

    // Transaction support
    private boolean areTransactionsSupported = false;

    // Mutex
    private static Object mutex = new Object();

    // The next session ID to be assigned
    private static long sessionCounter = System.currentTimeMillis();


    // Constructor
    public UpdateContext( String in_userID, String in_meetingID, int in_rowCount,
                          int in_columnCount, int in_shareWidth, int in_shareHeight,
                          boolean in_areTransactionsSupported,
                          boolean in_vpActivated )
    {
        // Counts and share size can change later through the setters; user, meeting and session
        // IDs cannot.
        userID = in_userID;
        meetingID = in_meetingID;
        rowCount = in_rowCount;
        columnCount = in_columnCount;
        shareWidth = in_shareWidth;
        shareHeight = in_shareHeight;
        areTransactionsSupported = in_areTransactionsSupported;

        // Assign ourselves a unique session ID; call getSessionID() to query it.
        synchronized( mutex )
        {
            // The counter starts at the class-load time in milliseconds, then adds 1 per context;
            // a counter of 255 gives session ID "ff", or "vp:ff" with the flag set.
            sessionCounter++;
            String prefix = in_vpActivated ? "vp:" : "";
            sessionID = prefix + Long.toHexString( sessionCounter );
        }
    }

    /**
     * Gets the meeting ID of the session.
     * @return the meeting ID
     */
    public String getMeetingID()
    {
        return meetingID;
    }

    /**
     * Outputs a String representation of this context.
     * @param io_buffer the buffer to append to
     */
    public void appendContextString ( StringBuffer io_buffer )
    {
        // Output is "meeting,rows,columns", for example "m1,4,6"; a null meeting ID appends
        // "null".
        io_buffer.append( getMeetingID() );
        io_buffer.append( "," );
        io_buffer.append( getRowCount() );
        io_buffer.append( "," );
        io_buffer.append( getColumnCount() );
    }
    
    public int getColumnCount()
    {
        return columnCount;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getShareHeight()
    {
        return shareHeight;
    }

    public int getShareWidth()
    {
        return shareWidth;
    }

    /**
     * Gets the session ID.
     * @return the session ID
     */
    public String getSessionID()
    {
        return sessionID;
    }

    public String getUserID()
    {
        return userID;
    }

    public boolean isTransactionSupported()
    {
        return areTransactionsSupported;
    }

    public void setColumnCount( int in_columnCount )
    {
        columnCount = in_columnCount;
    }

    public void setRowCount( int in_rowCount )
    {
        rowCount = in_rowCount;
    }

    public void setShareHeight( int in_shareHeight )
    {
        shareHeight = in_shareHeight;
    }

    public void setShareWidth( int in_shareWidth )
    {
        shareWidth = in_shareWidth;
    }

    public void setTransactionSupported( boolean in_areTransactionsSupported )
    {
        areTransactionsSupported = in_areTransactionsSupported;
    }
}
