/*
 * Connects a viewer to a sharer over a ViewerConnection and turns what the connection reports into
 * STAppShareViewerEvent objects for registered listeners. startViewing opens the connection with
 * this object as its incoming-event listener. headerReceived, imageCollectionReceived and
 * mouseUpdateReceived then build size, repaint and cursor events. deliver passes each event to
 * every listener in the order they were added. Remote control runs through the
 * RemoteControlHandler, which sends local canvas input back over the same connection, and two
 * flags gate it: one for whether control is allowed and one for whether it is on.
 */
package com.ibm.collaboration.realtime.appshare85tk.peertopeer;

import com.ibm.collaboration.realtime.appshare.p2p.network.IncomingEventListener;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.HeaderEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ImageUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.MouseUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.viewer.ViewerImage;
import com.ibm.collaboration.realtime.appshare.p2p.viewer.ViewerImageCollection;
import com.ibm.rtc.meetings.appshare.peertopeer.viewer.ViewerConnection;
import com.lotus.sametime.appshare.viewer.event.STAppShareViewerEvent;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public class ViewerP2P implements IncomingEventListener {
    
    /**
     * Null until startViewing and again after stopViewing; toggleRemoteControl(true) hands
     * whatever value is here to the handler, so it holds a live connection only between those two
     * calls.
     */
    private ViewerConnection conn = null;
    private RemoteControlHandler handler = null;
    /**
     * Raw list of ViewerConnectionListener objects that accepts duplicates; a listener added twice
     * receives each event twice, and remove drops only its first occurrence.
     */
    private List viewerListeners = null;
    /**
     * Permission flag; the only link to isRemoteControlling is that withdrawing permission forces
     * control off.
     */
    private boolean isRemoteControlAllowed = false;
    private boolean isRemoteControlling = false;
    /**
     * Follows only startViewing and stopViewing calls; connectionFailed leaves it unchanged.
     */
    private boolean isViewing = false;
    static final Logger logger = Logger.getLogger(ViewerP2P.class.getName()); 
    
    /**
     * The handler is bound to this canvas for the object's whole life, so remote control input
     * always comes from it.
     */
    public ViewerP2P(Canvas canvas) {
		if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: ViewerP2P()");
       viewerListeners = new ArrayList();
       handler = new RemoteControlHandler(canvas);
		if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: ViewerP2P()");
    }
    
    public RemoteControlHandler getRemoteControlHandler() {
        return handler;
    }
    
    public void addViewerListener(ViewerConnectionListener listener) {
        viewerListeners.add(listener);
    }
    
    public void removeViewerListener(ViewerConnectionListener listener) {
        viewerListeners.remove(listener);
    }
    
    /**
     * Builds a new connection on each call with this object receiving its callbacks, and sets
     * isViewing once start returns, whatever the later connection outcome.
     */
    public void startViewing(String host, String ipAddress, int port, String key) {
		if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: startViewing({0}, {1}, {2}, {3})", new Object[]{host, ipAddress, Integer.valueOf(port), key});
        
        // connect to sharer
        conn = new ViewerConnection(this, ipAddress, host, port, key);
        conn.start();
        isViewing = true; 
        
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: startViewing()");
    }
    
    /**
     * Because conn is cleared, calls after the first do nothing until viewing starts again.
     */
    public void stopViewing() {
        if (conn != null) {
            conn.stop();
            conn = null;
            isViewing = false; 
        }
    }
    
    public boolean isViewing(){
    	return this.isViewing; 
    }
    
    /**
     * Acts only when the requested state differs from the current one, so repeating the same value
     * never registers the handler twice. The field is set before the UI work, and the runnable
     * reads the field, not the parameter. Permission is not checked here.
     */
    public void toggleRemoteControl(boolean isRemoteControlling) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: toggleRemoteControl({0})", Boolean.valueOf(isRemoteControlling));
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "toggleRemoteControl: isRemoteControlling = {0}", Boolean.valueOf(this.isRemoteControlling));
        if (this.isRemoteControlling != isRemoteControlling) {
            this.isRemoteControlling = isRemoteControlling;
            // SWT widgets may only be touched on the UI thread; syncExec runs this there and
            // blocks the caller, so listener registration is complete when the method returns.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
            		if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "toggleRemoteControl.run({0})", Boolean.valueOf(ViewerP2P.this.isRemoteControlling));
                    if (ViewerP2P.this.isRemoteControlling) {
                        handler.startListening(conn);
                    } else {
                        handler.stopListening();
                    }
                }
            });
        }
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: toggleRemoteControl()");
    }
    
    public void toggleRemoteControlAllowed(boolean isRemoteControlAllowed) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: toggleRemoteControlAllowed({0})", Boolean.valueOf(isRemoteControlAllowed));
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "toggleRemoteControlAllowed: isRemoteControlAllowed = {0}", Boolean.valueOf(this.isRemoteControlAllowed));
        if (this.isRemoteControlAllowed != isRemoteControlAllowed) {
            this.isRemoteControlAllowed = isRemoteControlAllowed;
            
            // if remote control not allowed, make sure remote control is off
            if (isRemoteControlling && !this.isRemoteControlAllowed) {
                toggleRemoteControl(false);
            }
        }
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: toggleRemoteControlAllowed()");
    }
    
    public boolean isRemoteControlAllowed() {
        return this.isRemoteControlAllowed;
    }
    
    /**
     * The error text is not passed on; each listener gets only the no-argument connectionFailed,
     * in the order listeners were added.
     */
    public void connectionFailed(String error) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: connectionFailed()");
        Iterator it = viewerListeners.iterator();
        while (it.hasNext()) {
            ViewerConnectionListener listener = (ViewerConnectionListener)it.next();
            listener.connectionFailed();
        }
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: connectionFailed()");
    }
    
    public void headerReceived(HeaderEvent headerEvent) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: headerReceived({0}, {1})", new Object[]{Integer.valueOf(headerEvent.imageWidth), Integer.valueOf(headerEvent.imageHeight)});
        
        // create image size event (type 5)
        STAppShareViewerEvent framesetEvent = null;
        // Carries the sharer's image size from the header, e.g. a 1280x1024 header gives
        // setImageSize(1280, 1024).
        framesetEvent = new STAppShareViewerEvent(5, this);
        framesetEvent.setImageSize(headerEvent.imageWidth, headerEvent.imageHeight);
        deliver(framesetEvent);
        
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: headerReceived()");
    }
    
    /**
     * Frame completion produces no event; listeners see only the repaint events sent as each image
     * arrives.
     */
    public void frameCompletionReceived() {
        
    }
    
    public void imageCollectionReceived(ImageUpdateEvent eventUpdate) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: imageCollectionReceived({0})", Integer.valueOf(eventUpdate.getObjectType()));
        // Object type 1 means the data is one encoded picture placed at the update's position; any
        // other type is parsed as a collection of positioned images.
        if (eventUpdate.getObjectType() != 1) {
            // collection of image data
            // split into individual images
        	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "imageCollectionReceived: getting image collection");
            ByteArrayInputStream bais = null;
            ImageData imageData = null;
            STAppShareViewerEvent viewerEvent = null;
            // Each entry in the collection supplies its own encoded data and its own x and y
            // position.
            ViewerImageCollection imageCollection = new ViewerImageCollection(eventUpdate.data);
            Iterator it = imageCollection.imageList.iterator();
            while (it.hasNext()) {
                // image data
                ViewerImage image = (ViewerImage)it.next();
                
                // The try sits inside the loop so an image that fails to decode is logged and
                // skipped while the rest of the collection is still delivered.
                try {
                    // convert to imagedata
                    bais = new ByteArrayInputStream(image.data);
                    // SWT's ImageData reads the bytes as any image format SWT can decode; width
                    // and height come from the decoded picture.
                    imageData = new ImageData(bais);
                    
                    // repaint event (type 7)
                    viewerEvent = new STAppShareViewerEvent(7, this);
                    viewerEvent.setRepaintImage(imageData);
                    // Position comes from the entry and size from the decoded image; e.g. a 32x16
                    // image at (64, 128) repaints the area from (64, 128) to (96, 144).
                    viewerEvent.setRepaintPosition(image.xPos, image.yPos);
                    viewerEvent.setRepaintSize(imageData.width, imageData.height);
                    
                    deliver(viewerEvent);
                } catch (Throwable e) {
                    logger.log(Level.SEVERE, "imageCollectionReceived: Exception trying to process P2P image collection", e);
                }
            }
        } else { // single image
            // If decoding fails here, the error is logged and no repaint is delivered for this
            // update.
            try {
            	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "imageCollectionReceived: getting image data");
                ByteArrayInputStream bais = new ByteArrayInputStream(eventUpdate.data);
                
                ImageData imageData = new ImageData(bais);
                
                // create event
                STAppShareViewerEvent viewerEvent = new STAppShareViewerEvent(7, this);
                viewerEvent.setRepaintImage(imageData);
                // This case takes its position from the update event itself rather than from a
                // collection entry.
                viewerEvent.setRepaintPosition(eventUpdate.xPos, eventUpdate.yPos);
                viewerEvent.setRepaintSize(imageData.width, imageData.height);
                if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "imageCollectionReceived: repaint size ({0}, {1})", new Object[]{Integer.valueOf(imageData.width), Integer.valueOf(imageData.height)});
                if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "imageCollectionReceived: repaint position ({0}, {1})", new Object[]{Integer.valueOf(eventUpdate.xPos), Integer.valueOf(eventUpdate.yPos)});
                
                deliver(viewerEvent);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "imageCollectionReceived: Exception trying to process P2P image data", e);
            }
        }
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: imageCollectionReceived()");
    }
    
    public void mouseUpdateReceived(MouseUpdateEvent mouseEvent) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: mouseUpdateReceived()");
        
        // create cursor update event (type 8)
        STAppShareViewerEvent viewerEvent = null;
        // The event exists before the cursor image is read, so a missing or undecodable cursor
        // still produces a position update.
        viewerEvent = new STAppShareViewerEvent(8, this);
        
        // With null cursor data the cursor image stays unset and only the position is sent.
        if (mouseEvent.cursorData != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(mouseEvent.cursorData);
                ImageData imageData = new ImageData(bais);
                viewerEvent.setCursorMemoryImageSource(imageData);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "imageCollectionReceived: Exception trying to process P2P cursor image", e);
            }
        } else {
        	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "mouseUpdateReceived: cursor data is null");
        }
        
        // set cursor position
        viewerEvent.setCursorPosition(mouseEvent.xPos, mouseEvent.yPos);
        
        deliver(viewerEvent);
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: mouseUpdateReceived()");
    }
    
    @SuppressWarnings("unchecked")
	public void deliver(STAppShareViewerEvent viewerEvent) {
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace entering method: deliver({0})", Integer.valueOf(viewerEvent.getType()));
        // notify listeners
        Iterator it = viewerListeners.iterator();
        while (it.hasNext()) {
            ViewerConnectionListener listener = (ViewerConnectionListener)it.next();
            listener.deliver(viewerEvent);
        }
    	if(logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Trace exiting method: deliver()");
    }
}
