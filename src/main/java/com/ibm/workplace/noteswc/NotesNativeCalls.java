package com.ibm.workplace.noteswc;

import com.ibm.workplace.navigator.notes.Replica;

import java.security.cert.X509Certificate;

/**
 *         <p>
 *         This class defines all the native methods with synchronous behavior
 *         <p>
 *         This class contains native method declarations and a wrapper class to
 *         call the native methods
 *         <p>
 *         Any addition of a new native or change in the method signature has to
 *         be accompanied with generation of a new JNI header file that is
 *         traversed through javah tool
 *         </p>
 *         </p>
 */
public class NotesNativeCalls
{
	/**
	 * checks whether the installed Notes is the correct version
	 * 
	 * @return boolean value of the version check done
	 */
	public static final boolean isCorrectNotesVersion()
	{
		// Delegates to the plugin, so the answer is whatever the plugin decided at startup rather
		// than a fresh native check.
		return NoteswcPlugin.isCorrectNotesVersion();
	}
	
    
    /**
     * Returns the child menu items for a specified Navigator menu item
     * 
     * @param versionID
     *            identifies the version of structs expected by the caller and
     *            used by the called dll
     * @param parentID
     *            id of the parent node for which the menu items are requested
     * @param propCount
     *            array that has only one element. for detailed description
     *            refer the called dll specification of this method
     */
    public static final native int getChildMenus(int versionID, int parentID,
	    int flag, final int[] propCount, final int[] menuIds,
	    final Object topLevel);

    /**
     * Returns the child menu items for a specified Navigator menu item for
     * Notes 182 and later
     * 
     * @param versionID
     *            identifies the version of structs expected by the caller and
     *            used by the called dll
     * @param behaviour
     *            this param is used incase where a need to differentiate
     *            between version param
     * @param parentID
     *            id of the parent node for which the menu items are requested
     * @param propCount
     *            array that has only one element. for detailed description
     *            refer the called dll specification of this method
     */
    public static final native int getChildMenusEx(int versionID,
	    boolean behaviour, int parentID, int flag, final int[] propCount,
	    final int[] menuIds, final Object topLevel);

    /* migration to notes 182 */
    public static int getChildMenus(int typeToFind, boolean behaviour,
	    int parentID, int flag, final int[] propCount, final int[] menuIds,
	    final Object topLevel)
    {
	// Stays -1 only if a branch somehow assigns nothing; both branches overwrite it with the
	// native result.
	int retValue = -1;

	// 182 is the first preferred version that understands the behaviour flag; older clients get
	// the call without it, so behaviour is silently dropped below 182.
	if (NoteswcPlugin.getPreferredVersion() >= 182)
	    retValue = getChildMenusEx(typeToFind, behaviour, parentID, flag,
		    propCount, menuIds, topLevel);
	else
	    retValue = getChildMenus(typeToFind, parentID, flag, propCount, menuIds,
		    topLevel);
	// The native return code is passed through unchanged; callers interpret its meaning.
	return retValue;
    }

    /**
     * Returns a collection of the top-level nodes that appear in the Notes
     * Navigator for Notes 182 and later
     * 
     * @param versionId
     *            identifies the version of structs expected by the caller and
     *            used by the called dll
     * @param behaviour
     *            this param is used incase where a need to differentiate
     *            between version param
     */
    public static final native int getTopMenusEx(int versionId,
	    boolean behaviour, final Object topLevel);

    /**
     * Returns a collection of the top-level nodes that appear in the Notes
     * Navigator
     * 
     * @param versionId
     *            identifies the version of structs expected by the caller and
     *            used by the called dll
     */
    public static final native int getTopMenus(int versionId, final Object topLevel);

    /* migration to notes 182 */
    public static int getTopMenus(int typeToFind, boolean behaviour,
	    final Object topLevel)
    {
	// Overwritten by whichever native variant runs; -1 is never returned by this method itself.
	int retValue = -1;

	// Same 182 cut-off as getChildMenus: below it the behaviour flag is ignored because the older
	// native entry point has no such parameter.
	if (NoteswcPlugin.getPreferredVersion() >= 182)
	    retValue = getTopMenusEx(typeToFind, behaviour, topLevel);
	else
	    retValue = getTopMenus(typeToFind, topLevel);
	// Returns the native result as is.
	return retValue;
    }

    /**
     * calls a method to set the notes client to online mode or offline mode
     * 
     * @return 0 for success else failure
     */
    public static final native int setNetworkStatus(boolean isOnline,
	    Class notesHookLib);

    /**
     * The int selects which command the native side runs; the Java side attaches no meaning to it.
     */
    public static final native int executeCmd(int methodName, Class notesHookLib);

    /**
     * initialize the environment
     * 
     * @return 0 for successful operation else failure
     */
    public static final native int initEnv(Class notesHookLib);

    /**
     * negotiates the version to be used with the notes client
     * 
     * @return 0 for successful operation else failure
     */
    public static final native int negotiateVersion(String featureName,
	    int versionId, int productId, final int[] result, Class notesHookLib);

    /**
     * initializes the notes and loads the notes dll.
     * 
     * @param initModeFlag
     *            flag decides which product ( hybrid, workplace, rnw ) will be
     *            determined
     * @param commandLine
     *            the command line arguments
     * @param versionId
     *            identifies the version of structs expected by the caller and
     *            used by the called dll
     * @param productId
     *            determines the product to which the Java application vm. is
     *            used
     * @param productName
     *            A reference to store the results from the native call
     * @param keyFile
     *            ID file in the notes data directory.
     * @param passwordName
     *            Name for the password of the user.
     * @return 0 for successful operation and any other error is return to the
     *         plugin for appropriate inputs.
     */
    public static final native int init(int initModeFlag, String commandLine,
	    int versionId, int productId, final int[] productName,
	    byte[] keyFile, boolean strict, byte[] passwordName,
	    Class notesHookLib);

    /**
     * retrieves the specified resource bundle string
     * 
     * @param ID
     *            of the string from the notes resource
     * @return is the resource string else null
     */
    public static final native String getNotesResourceString(int ID,
	    Class notesHookLib);

    /**
     * restarts Notes after it has terminated.
     */
    public static final native void reLaunchNotes(final Class notesHookLib);

    /**
     * reads the menu items below the given node
     * 
     * @param parentNodeID
     *            type Of Node to get menu items
     * @return returnValue
     */
    public static final native Object[] populate(int parentNodeID,
	    Class notesHookLib);

    /**
     * creates new menu item of specified type and position (next to the
     * specified menu item, either above, below or childbelow)
     * 
     * @param label
     *            label value to the new menu
     * @param comment
     *            to the new item
     * @param siblingId
     *            position of the node
     * @param typeOfnode
     *            type of the new node
     * @param flag
     *            option to determine above, below or childBelow
     * @return returnValue
     */
    public static final native int addNew(String label, String comment,
	    int siblingId, int typeOfnode, int flag, Class notesHookLib);
    /**
     * copies a node next to the target node
     * 
     * @param id
     *            of the node to be copied
     * @param targetID
     *            id of the node the copy is placed relative to
     * @param typeOfNode
     *            type of the node
     * @return returnValue
     */
    public static final native int makeCopy(int id, int targetID, int typeOfNode,
	    int flags, Class notesHookLib);
    /**
     * deletes the specified menu items
     * 
     * @param nodeIDs
     *            ids of the nodes to be deleted
     * @return returnValue
     */
    public static final native int delete(final int[] nodeIDs, Class notesHookLib);
    /**
     * moves the given nodes relative to the target node
     * 
     * @param sourceIDs
     *            IDs of the source nodes
     * @param targetID
     *            ID of the target which acts as the reference for the direction
     * @param flags
     *            determine the direction "Below" or "Above" or "ChildBelow"
     * @return value of movement
     */
    public static final native int move(final int[] sourceIDs, int targetID,
	    int flags, Class notesHookLib);
    /**
     * to rename a node using the nodeid with the name passed in String value
     * 
     * @param id
     *            ID of the node
     * @param name
     *            to rename to
     * @return returnValue
     */
    public static final native int rename(int id, String name,
	    Class notesHookLib);
    /**
     * to get the icon corresponding to the node id
     * 
     * @param id
     *            ID of the node
     * @return ICON data string
     */
    public static final native String getIcon(int id, int width,
	    Class notesHookLib);

    /**
     * returns the replicas of the given node
     * 
     * @return replica replicas
     */
    public static final native Replica[] getReplicas(int id, Class notesHookLib);
    /**
     * adjusts the setting of the external editors installed check box for the
     * case where the application has externally installed the attachment
     * editor
     * 
     * @param value
     *            set (if true) or clear (if false)
     * @return 0 if successful else error
     */
    public static final native int setExternalAttachInstalled(boolean value,
	    Class notesHookLib);

    /**
     * adjusts the setting of the external editors installed check box for the
     * case where the application has externally installed the save editor
     * 
     * @param value
     *            set (if true) or clear (if false)
     * @return 0 if successful else error
     */
    public static final native int setExternalSaveInstalled(boolean value,
	    Class notesHookLib);
    /**
     * creates a child window control. Returns control Id
     * 
     * @return control Id
     */
    public static final native int createControl(int navItemId,
	    String selectedNoteProperty, int rightNodeId,
	    final int[] selectedNoteProprties, Class notesHookLib);

    /**
     * Unlike most calls here this one takes no hook library class, only the native window handle.
     */
    public static final native int createSocket(int nativeWindowHandle);
    /**
     * sets the bounds for the control which is same as the bounds of the SWT
     * widget.
     * 
     * @param x
     *            cordinate of the starting point of the window
     * @param y
     *            cordinate of the starting point of the window
     * @param width
     *            size of the window
     * @param height
     *            size of the window
     * @param controlID
     *            Control identifier for which the control has to be resized
     * @return 0 if successful else error
     */
    public static final native int resizeControl(int x, int y, int width,
	    int height, int controlID, Class notesHookLib);

    /**
     * activates the specified container previously created by call to create
     * Container
     * 
     * @param containerID
     *            identifier of the container
     * @return 0 if successful else error
     */
    public static final native int activate(int containerID, Class notesHookLib);

    /**
     * Three-way dispatch on the preferred version: 182 and later pass isTop and behaviour, 177 up
     * to 181 pass only isTop, and older clients get neither. The ordering of the checks matters,
     * since 182 also satisfies the 177 test.
     */
    public static final int activate(int navigatorPrivates, int isTop,
	    boolean behaviour, Class notesHookLib)
    {
	// Always replaced by one of the three native results.
	int retValue = -1;
	// Read once so all three comparisons see the same version value.
	int productVersion = NoteswcPlugin.getPreferredVersion();
	// Must be tested before the 177 branch, otherwise 182 and later would fall into activateEx and
	// lose the behaviour flag.
	if (productVersion >= 182)
	    retValue = activateEx2(navigatorPrivates, isTop, behaviour,
		    notesHookLib);
	else if (productVersion >= 177)
	    retValue = activateEx(navigatorPrivates, isTop, notesHookLib);
	else
	    retValue = activate(navigatorPrivates, notesHookLib);

	// The native return code, where 0 means success for the underlying calls.
	return retValue;
    }

    /**
     * activates the container for notes 182 and later
     */
    public static final native int activateEx2(int navigatorPrivates,
	    int isTop, boolean behaviour, Class notesHookLib);

    /**
     * activates the specified container previously created by call to create
     * Container.
     * 
     * @param containerID
     *            identifier of the container
     * @param isActivateBehaviour
     *            Active Behaviour the notes navigator pane to display when this
     *            container is activated
     * @return 0 if successful else error
     */
    public static final native int activateEx(int containerID,
	    int isActivateBehaviour, Class notesHookLib);

    /**
     * de- activates the specified container previously created by call to create
     * Container
     * 
     * @return 0 if successful else error
     */
    public static final int deactivate(int navigatorPrivates, boolean behaviour,
	    Class notesHookLib)
    {
	// Always overwritten by one of the two native calls.
	int retValue = -1;
	// At 182 and later the behaviour flag is forwarded; on older clients it is dropped.
	if (NoteswcPlugin.getPreferredVersion() >= 182)
	    retValue = deactivateEx(navigatorPrivates, behaviour, notesHookLib);
	else
	    retValue = deactivate(navigatorPrivates, notesHookLib);

	// Passes the native status straight back.
	return retValue;
    }

    /***
     * deactivates the container for notes 182 and later
     */
    public static final native int deactivateEx(int navigatorWindow,
	    boolean behaviour, Class notesHookLib);

    /**
     * de- activates the specified container previously created by call to create
     * Container
     * 
     * @param containerID
     *            identifier of the container
     * @return 0 if successful else error
     */
    public static final native int deactivate(int containerID,
	    Class notesHookLib);

    /**
     * determines whether or not the specified container has the focus.
     * 
     * @param containerID
     *            identifier of the container
     */
    public static final native int isFocusControl(int containerID,
	    Class notesHookLib);

    /**
     * This will destroy the notes container
     */
    public static final native int close(int containerID, Class notesHookLib);

    /**
     * Returns the title of the given container
     */
    public static final native String getTitle(int containerID,
	    Class notesHookLib);

    /**
     * listens for the notes password prompt.
     * 
     * @return 0 if successful else error
     */
    public static final native int listen(Class notesHookLib);

    /**
     * remove the notes credential interface
     * 
     * @param credSetEmpty
     *            true remove the credential interface else false
     */
    public static final native int setNotesCredSetEmpty(boolean credSetEmpty,
	    Class notesHookLib);

    /**
     * send the key value of the credential slot
     * 
     * @param key
     *            name of the credential slot
     * @param value
     *            the new value of the credential slot
     * @return 0 if it succeeds, else error
     */
    public static final native int sendCredentialSlotValue(String key,
	    String value, Class notesHookLib);

    /**
     * sets the awareness status of a person on the network.
     * 
     * @param notesName
     *            name of notes client
     * @param transportType
     *            protocol used to form the network
     * @param status
     *            defines the state of Instant messaging
     */
    public static final native int setIMAwarenessStatus(String notesName,
	    String transportType, short state, short status, Class notesHookLib);

    /**
     * Takes only a boolean and the hook class; the return code comes from native code and is not
     * interpreted here.
     */
    public static final native int setIMLoginStatus(boolean isLogin,
	    Class notesHookLib);

    /**
     * Like setIMLoginStatus, a plain boolean switch passed to native code.
     */
    public static final native int setWCTOnlineStatus(boolean bStatus,
	    Class notesHookLib);
    
    /**
     * The type value selects which progress operation native code cancels.
     */
    public static final native int cancelProgress(int type, Class notesHookLib);

    /**
     * Toggles the IM policy on the native side; the result is returned unchanged.
     */
    public static final native int setIMPolicy(boolean enabled, Class notesHookLib);
    
    /**
     * Asks native code to show the Notes logon prompt.
     */
    public static final native int promptNotesLogon(Class notesHookLib);
    
    /**
     * Lets native code report whether the workbench may shut down; the int is its answer.
     */
    public static final native int canWorkbenchShutdown( Class notesHookLib);

    /**
     * The inventory directory path is handed over as is.
     */
    public static final native int setISAInventoryDirectory(String inventDir,
	    Class notesHookLib);

    /** 
     * sets the notes menu status for the given preview mode
    */
    public static final native int setNotesMenuStatus(int previewMode);
    
    /**
     * returns the title for the given replica id
     */
    public static final native String getTitle(String replicaID, Class notesHookLib);
    /**
     * gets the people name
     */
    public static final native String getPeople(String replicaID, Class notesHookLib);
    /**
     * gets the user's password 
     */
    public static final native char[] getPassword(String replicaID, Class notesHookLib);
    /**
     * returns the notes.ini string value
     */
    public static final native String getNotesIniString(String key, Class notesHookLib);
    
    /**
     * The prompt flag is forwarded to native code unchanged.
     */
    public static final native int postMessage(String message, boolean prompt);
    /**
     * Same as postMessage with an extra flags word for native code.
     */
    public static final native int postMessageExt(String message, boolean prompt, int flags);

    // uses the dialog variant when an integrity check is requested on Notes 190 and later
    public static int sendMessage(String messageHandle, byte[][] id, boolean integrityCheck, boolean trustedCA)
    {
        // Always replaced by the native result from one of the two branches.
        int retValue = -1;
        // Both conditions are needed: without an integrity check the plain call is used even on
        // 190 and later, and the dialog variant is never tried on older clients.
        if(integrityCheck && NoteswcPlugin.getPreferredVersion() >= 190)
    	{
        	// Only this variant receives trustedCA; the plain variant has no such parameter.
        	retValue = sendMessageDlg(messageHandle, id, integrityCheck, trustedCA);
    	}
    	else
    	{
    		// trustedCA is not forwarded on this path.
    		retValue = sendMessage(messageHandle, id, integrityCheck);
    	}
    	// Native status passed back unchanged.
    	return retValue;
    }

    /**
     * Plain variant used when no integrity check is asked for or the client is older than 190.
     */
    public static final native int sendMessage(String messageHandle, byte[][] id, boolean integrityCheck);
    /**
     * Dialog variant, reached from the wrapper only with an integrity check on 190 and later.
     */
    public static final native int sendMessageDlg(String messageHandle, byte[][] id, boolean integrityCheck, boolean trustedCA);

    /**
     * Variant that also passes the screen name bytes.
     */
    public static final native int sendMessageExt(String messageHandle, byte[] screenName, byte[][] id, boolean integrityCheck);
    
    /**
     * Opens a native stream keyed by the url; the same url string is used later to read and close
     * it.
     */
    public static final native long startStreamingData(String url);
    /**
     * Reads up to contentLength bytes from the stream opened for the same url.
     */
    public static final native byte[] readStreamingData(String url, int contentLength, String urlSuffixInfo);
    /**
     * Closes the stream that startStreamingData opened for this url.
     */
    public static final native long closeStreamingData(String url);

    /**
     * The certificate chain and auth type follow the usual trust-manager check arguments; the
     * three ints go to native code unchanged.
     */
    public static final native int checkServerTrusted( X509Certificate[] chain,
    												   String authType,
    												   int p1,
    												   int p2,
    												   int p3
    												 );

    /**
     * Triggers the native initial logon; no status is returned.
     */
    public static final native void doInitialLogon(Class notesHookLib);
    
    // getting called whenever there is SWT event
    public static final native void updateLastSWTEventTime();
    /**
     * The int and the composite are both passed to native code; the composite is typed as Object.
     */
    public static final native int addFocusListenerForNativeBrowser(int width, Object composite);
    /**
     * Counterpart of addFocusListenerForNativeBrowser for the same composite.
     */
    public static final native int removeFocusListenerForNativeBrowser( int xPos, Object composite );
    //client authentication 
    public static final native int replyDataToNotes( byte[] requestData, byte[] replyData);
    
    /**
     * Stops the native listener started through listen.
     */
    public static final native void terminateListener(Class notesHookLib);

    /**
     * The flag value is interpreted entirely by native code.
     */
    public static final native int setExternalEditorsInstalled(int externalEditorsFlag); 
    
    /**
     * Releases the native bridge library; nothing that needs it should be called afterwards.
     */
    public static final native void freebridgeDLL( Class notesHookLib );
    /**
     * saveAsHtml is an int, not a boolean, and is passed unchanged to native code.
     */
    public static final native int saveasEMLfile( String msgHandleToBeSaved,
                                                  int saveAsHtml,
                                                  String EMLfilePath,
                                                  Class noteswcLib,
                                                  String sender,
                                                  String view );
	
	/**
	 * Shows the native dialog and returns its result code.
	 */
	public static final native int popupEMLorURLDlg(Class noteswcLib);
}
