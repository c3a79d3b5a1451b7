package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.CaptureArea;

/**
 * Immutable value describing one event from the grabber thread; the type decides which fields
 * carry data, and unused fields hold -1, 0, null or false.
 */
public class Update
{
    /**
     * Type codes are dispatched by deliver(); HOST_UPDATE has no case there, so delivering one
     * throws IllegalArgumentException.
     */
    public static final int SCREEN_UPDATE = 1;
    public static final int MOUSE_UPDATE = 2;
    public static final int TOOLBAR_UPDATE = 3;
    public static final int COMMIT_TRANSACTION = 4;
    public static final int WINDOW_UPDATE = 5;
    public static final int HOST_UPDATE = 6;
    
    // Possible button types
    public static final int BUTTON_STOP_SHARING = 1;
    public static final int BUTTON_SWITCH_TO = 2;

    // Possible window states
    public static final int WINDOW_STATE_NORMAL = 0;
    public static final int WINDOW_STATE_ICONIC = 1;
    public static final int WINDOW_STATE_DELETED = 2;


    /**
     * Shared by every constructor that numbers updates, with no locking, so numbers are unique
     * only while updates are built on one thread at a time.
     */
    private static int sequencingSeed = 1;


    // Type (screen/mouse/toolbar/commit/window/host)
    private final int type;

    // Sequence number
    private final int sequenceNumber;

    // Screen coordinates
    private final int x;
    private final int y;

    // Width/Height
    private final int width;
    private final int height;

    // Row and column of the updated image data
    private final int row;
    private final int column;

    // Image format
    private final String imageFormat;

    // Image bytes (null if no image data).
    private final byte[] keyframeBytes;

    // Image change bytes (null if no image data).  This is used only for
    // delta updates.
    private final byte[] changeBytes;

    // Whether transactions are supported for this update
    private final boolean isTransSupported;

    // Whether a button is pressed (type == TOOLBAR_UPDATE)
    private final boolean buttonPressed;

    // The type of button that was pressed (type == TOOLBAR_UPDATE)
    private final int buttonType;

    // Host update data (type == HOST_UPDATE)
    private UpdateContext context;

    // Window update data (type == WINDOW_UPDATE)
    private final int windowState;

    // Update time stamp
    private long timeStamp;

    // Cursor Id
    private final long id;


    /**
     * Used for markers that carry no data, such as COMMIT_TRANSACTION; sequence number and
     * timestamp stay 0.
     */
    protected Update( int in_type )
    {
        type = in_type;
        sequenceNumber = 0;
        keyframeBytes = null;
        changeBytes = null;
        x = -1;
        y = -1;
        width = -1;
        height = -1;
        row = -1;
        column = -1;
        imageFormat = null;
        buttonPressed = false;
        buttonType = 0;
        windowState= 0;
        id = -1;
        isTransSupported = false;

        // Set our timestamp
        timeStamp = 0;
    }

    /**
     * Toolbar updates are not sequenced and keep a zero timestamp.
     */
    public Update( boolean in_buttonPressed, int in_buttonType )
    {
        type = Update.TOOLBAR_UPDATE;
        sequenceNumber = 0;
        x = -1;
        y = -1;
        width = -1;
        height = -1;
        row = -1;
        column = -1;
        keyframeBytes = null;
        changeBytes = null;
        buttonPressed = in_buttonPressed;
        buttonType = in_buttonType;
        windowState= 0;
        imageFormat = null;
        id = -1;
        isTransSupported = false;

        // Set our timestamp
        timeStamp = 0;
    }
    
    /**
     * Mouse updates take no sequence number; keyframeBytes is the cursor image, or null when only
     * the position changed.
     */
    public Update( byte[] in_keyframeBytes, int in_x, int in_y, long in_id )
    {
        type = Update.MOUSE_UPDATE;
        sequenceNumber = 0;
        keyframeBytes = in_keyframeBytes;
        changeBytes = null;
        x = in_x;
        y = in_y;
        row = -1;
        column = -1;
        width = -1;
        height = -1;
        id = in_id;
        windowState= 0;
        imageFormat = null;
        buttonPressed = false;
        buttonType = 0;
        isTransSupported = false;

        // Set our timestamp
        timeStamp = 0;
    }
    
    public Update( byte[] in_keyframeBytes,
                   int in_row, int in_column,
                   int in_x, int in_y,
                   int in_width, int in_height,
                   String in_imageFormat )
    {
        type = Update.SCREEN_UPDATE;
        // Post-increment, so the first sequenced update gets 1 and the counter moves to 2.
        sequenceNumber = sequencingSeed++;
        keyframeBytes = in_keyframeBytes;
        changeBytes = null;
        x = in_x;
        y = in_y;
        row = in_row;
        column = in_column;
        width = in_width;
        height = in_height;
        windowState= 0;
        id = -1;
        imageFormat = in_imageFormat;
        buttonPressed = false;
        buttonType = 0;

        // Set our timestamp
        timeStamp = System.currentTimeMillis();

        // By default, do not support transactions
        isTransSupported = false;
    }

    /**
     * Delta form: changeBytes holds the change data, and keyframeBytes the full image.
     */
    public Update( byte[] in_keyframeBytes,
                   byte[] in_changeBytes,
                   int in_row, int in_column,
                   int in_x, int in_y,
                   int in_width, int in_height,
                   String in_imageFormat )
    {
        type = Update.SCREEN_UPDATE;
        sequenceNumber = sequencingSeed++;
        keyframeBytes = in_keyframeBytes;
        changeBytes = in_changeBytes;
        x = in_x;
        y = in_y;
        row = in_row;
        column = in_column;
        width = in_width;
        height = in_height;
        windowState= 0;
        id = -1;
        imageFormat = in_imageFormat;
        buttonPressed = false;
        buttonType = 0;

        // Set our timestamp
        timeStamp = System.currentTimeMillis();

        // By default, do not support transactions
        isTransSupported = false;
    }

    /**
     * Window updates use row and column 0 rather than -1, unlike the other non-screen types.
     */
    public Update( int in_windowState,
                   int in_x, int in_y,
                   int in_width, int in_height )
    {
        type = Update.WINDOW_UPDATE;
        sequenceNumber = sequencingSeed++;
        windowState= in_windowState;
        keyframeBytes = null;
        changeBytes = null;
        x = in_x;
        y = in_y;
        width = in_width;
        height = in_height;
        row = 0;
        column = 0;
        id = -1;
        imageFormat = null;
        buttonPressed = false;
        buttonType = 0;

        // Set our timestamp
        timeStamp = System.currentTimeMillis();

        // By default, do not support transactions
        isTransSupported = false;
    }

    /**
     * The context is the only payload; it is the only field that stays mutable, through
     * setContext().
     */
    public Update( UpdateContext in_context )
    {
        type = Update.HOST_UPDATE;
        sequenceNumber = sequencingSeed++;
        keyframeBytes = null;
        changeBytes = null;
        x = -1;
        y = -1;
        width = -1;
        height = -1;
        windowState= 0;
        row = -1;
        column = -1;
        id = -1;
        imageFormat = null;
        buttonPressed = false;
        buttonType = 0;

        // Set our timestamp
        timeStamp = System.currentTimeMillis();
        isTransSupported = false;

        // Set the host context
        context = in_context;
    }

    /**
     * Builds a fresh marker each call; its sequence number and timestamp are 0.
     */
    public static Update getEndTransactionUpdate()
    {
        return new Update( Update.COMMIT_TRANSACTION );
    }

    /**
     * Returns the image format associated with this update.
     **/
    public String getImageFormat()
    {
        return imageFormat;
    }

    /**
     * Returns the image bytes associated with this update, if any.
     **/
    public byte[] getKeyframeBytes()
    {
        return keyframeBytes;
    }

    /**
     * Returns the image change bytes associated with this update, if any.
     **/
    public byte[] getChangeBytes()
    {
        return changeBytes;
    }

    public long getId()
    {
        return id;
    }
    /**
     * Returns the meaning of row for the image data coordinates associated with
     * this update.
     **/
    public int getRow()
    {
        return row;
    }

    /**
     * Returns the meaning of column for the image data coordinates associated
     * with this update.
     **/
    public int getColumn()
    {
        return column;
    }

    /**
     * @return whether this update supports Transactions
     */
    public boolean getTransSupported()
    {
        return isTransSupported;
    }

    /**
     * Gets the session ID and meeting ID context for this Update object.
     * @return the Update context
     */
    public UpdateContext getContext()
    {
        return context;
    }

    /**
     * Sets the session ID and meeting ID context for this Update object.
     * @param context the desired Update context
     */
    public void setContext( UpdateContext context )
    {
        this.context = context;
    }

    /**
     * Returns the height associated with this update.
     **/
    public int getHeight()
    {
        return height;
    }

    /**
     * Returns the width associated with this update.
     **/
    public int getWidth()
    {
        return width;
    }

    /**
     * Returns the screen x coordinate associated with this update.
     **/
    public int getX()
    {
        return x;
    }

    /**
     * Returns the screen y coordinate associated with this update.
     **/
    public int getY()
    {
        return y;
    }

    /**
     * Returns the type of this update, one of the Update.*_UPDATE or
     * Update.COMMIT_TRANSACTION constants.
     **/
    public int getType()
    {
        return type;
    }

    /**
     * Returns the sequence number of this update.
     **/
    public int getSequenceNumber()
    {
        return sequenceNumber;
    }

    /**
     * Returns the timestamp of this update.
     **/
    public long getTimeStamp()
    {
        return timeStamp;
    }
    
    /**
     * Sets the timestamp of this update.
     **/
    public void setTimeStamp( long in_stamp )
    {
        timeStamp = in_stamp;
    }

    public boolean isButtonPressed()
    {
        return buttonPressed;
    }

    public int getButtonType()
    {
        return buttonType;
    }

    public int getWindowState()
    {
        return windowState;
    }

    /**
     * Returns a CaptureArea object for this Update. The Update must contain 
     * x, y, width, and height information.  Useful if only want the CaptureArea 
     * info from the update and don't want to keep recreating them.
     * 
     * @return CaptureArea object
     */
    public CaptureArea getArea()
    {
    	// A new CaptureArea on every call; for types whose geometry is -1 the area is (-1, -1, -1,
    	// -1).
    	CaptureArea area = new CaptureArea();
    	
    	area.setArea( x, y, width, height );
    	return area;
    }

    public void deliver( UpdateListener in_listener )
    {
        // Calls exactly one listener method, picked by type; HOST_UPDATE and any unknown type fall
        // to default and throw.
        switch( getType() )
        {
            case Update.SCREEN_UPDATE:
                in_listener.screenUpdateOccurred( this );
                break;
            case Update.MOUSE_UPDATE:
                in_listener.mouseUpdateOccurred( this );
                break;
            case Update.TOOLBAR_UPDATE:
                in_listener.toolbarUpdateOccurred( this );
                break;
            case Update.COMMIT_TRANSACTION:
                in_listener.transactionCommitOccurred( this );
                break;
            case Update.WINDOW_UPDATE:
                in_listener.windowUpdateOccurred ( this );
               break;                              
            default:
                throw new IllegalArgumentException
                    ( "Update.deliver() : UNKNOWN UPDATE TYPE[" + getType() +
                      "]" );
        }
    }
}
