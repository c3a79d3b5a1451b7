package com.ibm.collaboration.realtime.appshare.host.grabbers;

import com.ibm.collaboration.realtime.appshare.host.Region;
import com.ibm.collaboration.realtime.appshare.host.Update;

import java.io.IOException;

/**
 * Default grabber that retrieves image updates region by region from the
 * RegionSelector, emitting an end-of-transaction marker at the end of each
 * pass when transactions are supported.
 */
public class DefaultRegionGrabber
extends AbstractGrabber
{

    /**
     * Returns a captured screen update given a region within the shared area.  
     */
    public Update getImageUpdate( ) throws IOException {

    	Update u = null;
    	Region region = null;

        // check if transaction marker should be returned instead
		if ( getRegionSelector().supportsTransactions() && getRegionSelector().isEndOfPass() )
		{			
			// If we found changing regions, send the end transaction marker
			if ( getRegionSelector().isUpdateFoundThisPass() )
			{
				u = Update.getEndTransactionUpdate();
			}
			// Start up the next pass
	    	getRegionSelector().startNewPass();
		}
		else
		{
			// Without transaction support, passes are never restarted here, and regions come only
			// from whatever getNextRegion() returns.
			region = getRegionSelector().getNextRegion();
			
			if ( region != null ) 
			{
			    u = region.getUpdate();
			}
		}
		
	    return u;
    }

    /** 
     * Determine if an event specified is or is not located within the SharedArea (including any borders). 
     * The point is specified with screen coordinates. 
     * 
     * @param isMouseEvent whether the event is a mouse event
     * @param screenX x point within the SharedArea
     * @param screenY y point within the SharedArea
     * @return always true
     */
    public boolean isEventInSharedArea(boolean isMouseEvent, int screenX, int screenY ) {
	// Every point counts as inside, whatever its coordinates or event kind.
	boolean result = true;
	return result;
    }

    // Keyboard events are not played by this grabber.
    public void playKeyboardEvent( int in_id, int in_keyCode, int in_modifiers )
    {
    }
}
