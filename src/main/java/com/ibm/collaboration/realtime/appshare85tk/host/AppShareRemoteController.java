package com.ibm.collaboration.realtime.appshare85tk.host;

import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.RemoteControllerListener;
import com.lotus.sametime.appshare.AppShare;
import com.lotus.sametime.appshare.event.AppShareAdapter;
import com.lotus.sametime.appshare.event.AppShareEvent;
import com.lotus.sametime.appshare.viewer.ViewerController;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * AppShareRemoteController allows a host to perform remote control of its
 * shared application on behalf of its viewers.  This class abstracts
 * the STK specific commands for remote control of the host's shared application.
 *
 */
public class AppShareRemoteController implements RemoteController {

    /**
     * Separates message fields, so a message reads like "key!~1!~<keyCode>!~<modifiers>".
     */
    private static final String REMOTE_CONTROL_DELIMITER = "!~";
    /**
     * Key direction codes written into key messages: 1 for down and 2 for up.
     */
    private static final int SWT_KEY_DOWN = 1;
    private static final int SWT_KEY_UP = 2;

    private ViewerController controller = null;
    /**
     * Never assigned in this class, so the handler is registered here only if this field is set
     * some other way before the first listener is added.
     */
    private AppShare appshareComponent = null;
    private List listeners = null;
    private AppshareHandler appshareEventHandler = null;
    private boolean isAllowedToRemoteControl = false;
    
    static final Logger logger = Logger.getLogger(AppShareRemoteController.class.getName());

    /**
     * AppshareRemoteController constructor
     * @param controller The application sharing view controller.
     */
    public AppShareRemoteController(ViewerController controller) {
    	if (logger.isLoggable(Level.FINER))
    		logger.entering(AppShareRemoteController.class.getName(), "AppShareRemoteController");
        
    	this.controller = controller;
        
    	if (logger.isLoggable(Level.FINER))
    		logger.exiting(AppShareRemoteController.class.getName(), "AppShareRemoteController");
    }

    /**
     * Adds a RemoteControllerListener.
     * @param ls The RemoteControllerListener to be added.
     */
    public void addListener(RemoteControllerListener ls) {
        // A null listener is ignored without error.
        if (ls != null) {
            // The event handler is created only with the first listener; adding a listener after
            // the last one was removed reuses the existing list and handler.
            if(listeners == null ) {
                listeners = new Vector();
                listeners.add(ls);
                appshareEventHandler = new AppshareHandler();
                if (appshareComponent != null) {
                    appshareComponent.addAppShareListener(appshareEventHandler);                 
                }
            } 
            else {
	            // Later listeners get the current permission at once, but the first listener is
	            // not notified until the next permission event.
	            listeners.add(ls);
	            ls.controlPermissionChanged(this.isAllowedToRemoteControl);
	        }
        }
    }

    /**
     * Removes a RemoteControllerListener.
     * @param ls The RemoteControllerListener to be removed.
     */
    public void removeListener(RemoteControllerListener ls) {
        // Removing the last listener leaves the list empty but not null, and the event handler
        // stays in place.
        if (this.listeners != null && ls != null) {
            this.listeners.remove(ls);                
        }
    }

    /**
     * Builds the remote control request message telling whether
     * this viewer wants to control the host's shared application.
     * The message is not sent anywhere.
     *
     * @param performControl Whether this viewer should be
     * allowed to control the host's shared application.
     */
    public void controlHost(boolean performControl) {
    	if (logger.isLoggable(Level.FINER))
    		logger.entering(AppShareRemoteController.class.getName(), "controlHost");
    	
        // Produces "RC!~true" or "RC!~false".
        StringBuilder messageBuilder = new StringBuilder("RC");
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(Boolean.toString(performControl));

    	if (logger.isLoggable(Level.FINER))
    		logger.exiting(AppShareRemoteController.class.getName(), "controlHost");
    }

    /**
     * Moves the mouse to a given location within the
     * host's shared application.
     *
     * @param xCoord The x coordinate of the mouse location.
     * @param yCoord The y coordinate of the mouse location.
     */
    public void moveMouse(int xCoord, int yCoord) {
        // Coordinates must be zero or more; there is no upper bound check here.
        if (xCoord < 0) {
            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal XCoordinate argument.");
            // fillInStackTrace repeats what the constructor already recorded; removing it has no
            // effect on the trace.
            iae.fillInStackTrace();
            throw iae;
        }
        if (yCoord < 0) {
            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal YCoordinate argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        controller.mouseMoved(xCoord, yCoord);
    }

    /**
     * Performs a mouse button down event within the host's shared
     * application.
     *
     * @param button The mouse button to use:  1 (left), 2 (middle), 3 (right).
     * @param xCoord The x coordinate of the mouse location.
     * @param yCoord The y coordinate of the mouse location.
     */
    public void pressMouseButton(int button, int xCoord, int yCoord) {
    	if (logger.isLoggable(Level.FINER))
    		logger.entering(AppShareRemoteController.class.getName(), "pressMouseButton");
        
    	// Only 1, 2 and 3 are accepted, and validation runs before anything reaches the
    	// controller.
    	if (button != 1
            && button != 2
            && button != 3) {

            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal button argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        if (xCoord < 0) {
            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal XCoordinate argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        if (yCoord < 0) {
            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal YCoordinate argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        controller.mousePressed(button, xCoord, yCoord);
        
        if (logger.isLoggable(Level.FINER))
    		logger.exiting(AppShareRemoteController.class.getName(), "pressMouseButton");
    }

    /**
     * Builds the key press message for the host's shared
     * application and logs it.
     *
     * @param keyCode The SWT representation of the key to be pressed.
     * @param modifiers The modifier key bitmask in use, or zero if none.
     */
    public void pressKey(int keyCode, int modifiers) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(AppShareRemoteController.class.getName(), "pressKey");
        }
        
        // Key down message, for example key 97 with no modifiers gives "key!~1!~97!~0".
        StringBuilder messageBuilder = new StringBuilder("key");
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(SWT_KEY_DOWN);
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(keyCode);
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(modifiers);

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Key Pressed, Sending:" + messageBuilder.toString());
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(AppShareRemoteController.class.getName(), "pressKey");
        }
    }

    /**
     * Builds the key release message for the host's shared
     * application.
     *
     * @param keyCode The SWT representation of the key to be released.
     * @param modifiers The modifier key bitmask in use, or zero if none.
     */
    public void releaseKey(int keyCode, int modifiers) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(AppShareRemoteController.class.getName(), "releaseKey");
        }
        
        // Same layout as pressKey with direction code 2, for example "key!~2!~97!~0"; unlike
        // pressKey, this message is not logged.
        StringBuilder messageBuilder = new StringBuilder("key");
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(SWT_KEY_UP);
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(keyCode);
        messageBuilder.append(REMOTE_CONTROL_DELIMITER);
        messageBuilder.append(modifiers);
        
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(AppShareRemoteController.class.getName(), "releaseKey");
        }
    }

    /**
     * Performs a mouse button up event within the host's shared
     * application.
     *
     * @param button The mouse button to use:  1 (left), 2 (middle), 3 (right).
     * @param xCoord The x coordinate of the mouse location.
     * @param yCoord The y coordinate of the mouse location.
     */
    public void releaseMouseButton(int button, int xCoord, int yCoord) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(AppShareRemoteController.class.getName(), "releaseMouseButton");
        }
        
        // Same button and coordinate rules as pressMouseButton, so press and release reject the
        // same input.
        if (button != 1
            && button != 2
            && button != 3) {

            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal button argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        if (xCoord < 0) {
            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal XCoordinate argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        if (yCoord < 0) {
            IllegalArgumentException iae = new IllegalArgumentException(
                "Illegal YCoordinate argument.");
            iae.fillInStackTrace();
            throw iae;
        }
        controller.mouseReleased(button, xCoord, yCoord);
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(AppShareRemoteController.class.getName(), "releaseMouseButton");
        }
    }

    /**
     * Inner class for handling application share events.  This class
     * provides a conduit for the AppShareRemoteController to react
     * to application share events generated by the AppShare
     * component.
     */
    private class AppshareHandler extends AppShareAdapter {

        /**
         * Stores the new remote control permission and
         * passes it on to all listeners.
         */
        public void controlPermissionChanged(AppShareEvent ase) {
            if (logger.isLoggable(Level.FINER))
                logger.entering(AppShareRemoteController.class.getName(), "controlPermissionChanged");
            
            // Stored before the listeners are notified, so a listener added later through
            // addListener gets this value.
            isAllowedToRemoteControl = ase.allowedToRemoteControl();
            
        	// notify all listeners of this event
        	if(listeners != null){
        		// Iterates the live list, so a listener that adds or removes listeners during this
        		// callback can make the iterator throw ConcurrentModificationException.
        		Iterator it = listeners.iterator();
        		while(it.hasNext()){
        			((RemoteControllerListener)it.next()).controlPermissionChanged(isAllowedToRemoteControl);
        		}
        	}
        	
            if (logger.isLoggable(Level.FINER))
                logger.exiting(AppShareRemoteController.class.getName(), "controlPermissionChanged");
        }
    }
}
