package com.ibm.collaboration.realtime.appshare.host.grabbers;

import com.ibm.collaboration.realtime.appshare.CaptureArea;
import com.ibm.collaboration.realtime.appshare.host.AppTracker;
import com.ibm.collaboration.realtime.appshare.host.Grabber;
import com.ibm.collaboration.realtime.appshare.host.RegionSelector;
import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.host.UpdateListener;
import com.ibm.collaboration.realtime.appshare.spi.ASPoint;
import com.ibm.collaboration.realtime.appshare.spi.ASToolbar;
import com.ibm.collaboration.realtime.appshare.spi.MouseCapturer;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is an abstract base class which contains most of the logic for a
 * Grabber. A subClass needs to implement a getImageUpdate() method to retrieve an
 * image update for a single RegionSelector region. The caller provides the subClass
 * with a RegionSelector and then controls it using thread-related calls:
 * start() stop() pause() resume() 
 * A caller must call start() on a subClass to get the ball rolling.
 * 
 * The basic Grabber operation implemented by this class is as follows:
 * 
 *  1. A call to start() is made, which should pass in any needed information in the
 *  properties list
 *  2. In a separate thread, the grabber continuously retrieves toolbar, window,
 *  screen and mouse updates and sends them off to be processed. An optional
 *  AppTracker can be provided to get notifications of shared application events 
 *  such as window resize or deletion.  The grabbers will iterate each RegionSelectors
 *  set of regions and retrieve an update for it.
 */
public abstract class AbstractGrabber
implements Grabber, Runnable
{

    protected static final Logger logger =
    Logger.getLogger ( AbstractGrabber.class.getName() );
    public static final String THREAD_NAME = "Grabber Thread";

    // We can't track the cursor location every thread cycle, so we have to establish some minimum time
    // between sampling the cursor location in order to be considerate of the CPU.
    private static final int MOUSE_UPDATE_INTERVAL = 250;


    /**
     * True from construction, so isRunning() is true even before start().
     */
    private boolean isRunning = true; // From a caller point of view, we're running as soon as we're done loading
    private boolean paused = false; // A thread state
    private volatile Thread grabberThread = null; // the thread made by the latest start()
    private List<UpdateListener> listeners = null;
    private RegionSelector regionSelector = null;

    // Because this class will have to pass these things into the Grabber thread so often,
    // we store a private reference to them.
    private ASToolbar _toolbar = null;
    private MouseCapturer _mouseCapturer = null;
    private AppTracker _windowTracker = null;

    /**
     * Cursor state kept between cycles; only the grabber thread touches it.
     */
    protected long mouseUpdateTimestamp = 0;
    protected boolean sentLastCursorUpdate = false;
    protected ASPoint previousCursorPosition = null;
    protected long cursorImageId = 0;

    protected boolean stopSharingLastPressedState = false; // saves calls to toolbar for speedup
    protected boolean switchToLastPressedState = false; // saves calls to toolbar for speedup
      

    public void setMouseCapturer(MouseCapturer ms) {
	_mouseCapturer = ms;
    }   

    public void setToolbar(ASToolbar tb) {
	_toolbar = tb;
    }   

    public void setWindowTracker(AppTracker wt) {
	_windowTracker = wt;
    }   

    public RegionSelector getRegionSelector() {
	return regionSelector;
    }

    public void setBandwidthTracker(EffectiveNetworkBandwidth et) { /* not used */ }

    public void start( Properties in_properties ) {

	if (getRegionSelector() == null)
	    throw new IllegalArgumentException("RegionSelector needs to be set before calling start()");

	// A grabber that has been stopped can be started again, each start making a new thread.
	// start the grabber thread
	Thread t = new Thread(this, THREAD_NAME);
	t.setPriority(Thread.MIN_PRIORITY);
	grabberThread = t;
	setIsRunning(true);
	t.start();
    }

    public synchronized void stop() {
	if (isRunning()) {
	    setIsRunning(false);
	    // Wakes any thread waiting on this object; the grabber loop itself just polls isRunning().
	    notifyAll();
	}
    }

    public synchronized void pause() {
	setPaused(true);
    }

    public synchronized void resume() {
	setPaused(false);
    }

    public void destroy() {
	stop();
    }    
    
    public void run() {
	Update u = null;
	try {    // try-catch set up to gracefully stop updating on errors
	    // Each cycle sends at most one toolbar or one window update; screen and mouse updates are
	    // read only when neither produced one.
	    while ( isRunning() && Thread.currentThread() == grabberThread )
	    {
		if ( !isPaused() )
		{
		    // TOOLBAR
		    u = getToolbarUpdate();
		    if (null != u) {
		        sendUpdate( u );
		    }
		    else
		    {
			// WINDOW TRACKER
			u = getWindowUpdate();
			if (null != u) {
			    sendUpdate( u );
			}
			else 
			{
			    // SCREEN AND MOUSE
			    u = getImageUpdate();
			    if (null != u) {
				sendUpdate( u );
			    }
			    u = getMouseUpdate();
			    if (null != u) {
				sendUpdate( u );
			    }
			}
		    }
		} else {
		    // While paused, the loop checks the flag every MOUSE_UPDATE_INTERVAL ms, so resume
		    // takes effect within about 250 ms.
		    try {
			// don't spin the system when paused
			Thread.sleep( MOUSE_UPDATE_INTERVAL );
		    } catch ( InterruptedException ie ) {
			// Cool, let's check again.
		    }
		}
	    }
	} catch (IOException ioe) {
	    // Only IOException ends the thread quietly; a runtime exception, such as one from
	    // deliver(), ends it without this log line.
	    logger.log( Level.INFO, "run(): Error getting updates -- thread stopped", ioe );
	}
    }

    public void setRegionSelector(RegionSelector rs) {
      this.regionSelector = rs;
    }
   
    /**
     * Returns an Update object containing a changed screen image or null if the image
     * has not changed.
     */
    abstract public Update getImageUpdate( ) throws IOException;

    private Update getWindowUpdate() {
      Update u = null;
      if (_windowTracker != null) {
	u = _windowTracker.getUpdate();
      }
      return u;
    }  

    private Update getMouseUpdate() {
        Update u = null;
        if (_mouseCapturer != null) {
            // Conversion happens before the tests, so positions outside the tracked window all map
            // to (-1, -1) and compare equal.
            ASPoint cursorLoc = ScreenToCapturedWindow( _mouseCapturer.getCurrentPosition() );
            boolean firstTime = previousCursorPosition == null;
            byte[] ci = _mouseCapturer.getCursorImage( firstTime);
            long currentTime = System.currentTimeMillis();
            // A new cursor image is sent at once; a position-only update waits until 250 ms have
            // passed since the last send and then goes out only if the position moved or a move
            // was held back.
            if ( ci != null
                 || ( mouseUpdateTimestamp + MOUSE_UPDATE_INTERVAL <= currentTime
                      && ( ! cursorLoc.equals( previousCursorPosition )
                           || ! sentLastCursorUpdate ) ) )
            {
                if ( ci != null )
                    cursorImageId = _mouseCapturer.getCursorId();

                u = new Update( ci, cursorLoc.getX(), cursorLoc.getY(), cursorImageId );
                previousCursorPosition = cursorLoc;
                sentLastCursorUpdate = true;
                mouseUpdateTimestamp = currentTime; // no mouse additional updates can be processed for a bit
            }

            else
            if ( ! cursorLoc.equals( previousCursorPosition ) )
                sentLastCursorUpdate = false;
        }

        return u;
    }    

    private Update getToolbarUpdate() {
       Update u = null;
       if (_toolbar != null) {
	   // did the button state change? If so, send it and we're done
	   boolean currentState = _toolbar.isButtonPressed( Update.BUTTON_STOP_SHARING );
	   // Only a change of state is sent, and STOP_SHARING is checked first; SWITCH_TO is checked
	   // only in a cycle where STOP_SHARING did not change.
	   if ( currentState != stopSharingLastPressedState) {
	       u = new Update(currentState, Update.BUTTON_STOP_SHARING);
	       stopSharingLastPressedState = currentState;
	   }
	   else
	   {
	       // did the button state change? If so, send it and we're done
	       currentState = _toolbar.isButtonPressed( Update.BUTTON_SWITCH_TO );
	       if ( currentState != switchToLastPressedState ) {
		   u = new Update(currentState, Update.BUTTON_SWITCH_TO);
		   switchToLastPressedState = currentState;
	       }
	   }
       }
       return u;
    }
    
    private ASPoint ScreenToCapturedWindow( ASPoint i_screenLoc ) {

	ASPoint point; // holds the converted point from screen coordinates captured window coordinates
	CaptureArea currWindowArea = _windowTracker == null ? null : _windowTracker.getCurrentlyTrackedCaptureArea();

	// no tracker or tracking no valid window.
	if (currWindowArea == null){
	    point = i_screenLoc;  // leave point as-is and send it through
	}
	else{
	    // Bounds include the right and bottom edge, so a window at x=100, width 50 accepts screen
	    // x 100 to 150 and maps them to 0 to 50.
	    if ( i_screenLoc.getX() >= currWindowArea.getX() &&
		 i_screenLoc.getX() <= currWindowArea.getX() + currWindowArea.getWidth() &&
		 i_screenLoc.getY() >= currWindowArea.getY() &&
		 i_screenLoc.getY() <= currWindowArea.getY() + currWindowArea.getHeight() ) {

		// if inside tracked window convert to window coordinates
		point =  new ASPoint( i_screenLoc.getX() - currWindowArea.getX(),
				      i_screenLoc.getY() - currWindowArea.getY());
	    }
	    else {
		// if outside tracked region then use (-1,-1)
		point =  new ASPoint(-1, -1);		
	    }
	}
	return point;
    }

    public synchronized void addUpdateListener( UpdateListener updateListener ) {
	getListeners().add(updateListener);
    }

    public synchronized void removeUpdateListener( UpdateListener updateListener ) {
	getListeners().remove(updateListener);
    }

    // Getter and setters for the synchronized properties
    protected synchronized List<UpdateListener> getListeners() {
	if ( listeners == null ) {
	    listeners = new ArrayList<UpdateListener>( 10 );
	}
	return listeners;
    }

    protected void sendUpdate( Update u ) {
	// Delivers to a copy, so listeners can be added or removed during delivery without disturbing
	// this loop.
	Iterator iter =  new ArrayList<UpdateListener>( getListeners() ).iterator();

	while (iter.hasNext()) {
	    u.deliver((UpdateListener) iter.next());
	}
    }

	private synchronized boolean isRunning() {
	return isRunning;
    }

    private synchronized void setIsRunning( boolean in_isRunning ) {
    	isRunning = in_isRunning;
    }

    private synchronized boolean isPaused() {
        return paused;
    }

    private synchronized void setPaused( boolean in_paused ) {
    	paused = in_paused;
    }

}
