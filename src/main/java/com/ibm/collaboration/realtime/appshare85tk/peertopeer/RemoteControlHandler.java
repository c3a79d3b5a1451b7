/*
 * Turns mouse and keyboard input on an SWT canvas into viewer events and queues them on a viewer
 * connection, so the viewer can drive the sharer's screen. startListening stores the connection
 * and registers this object for mouse, motion and key events, and stopListening unregisters it.
 * The current shift is added to every mouse position before it is sent. Ctrl+Tab is kept local to
 * move focus.
 */
package com.ibm.collaboration.realtime.appshare85tk.peertopeer;

import com.ibm.collaboration.realtime.appshare.p2p.protocol.ViewerEvent;
import com.ibm.rtc.meetings.appshare.peertopeer.viewer.ViewerConnection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;

public class RemoteControlHandler implements MouseMoveListener, MouseListener, KeyListener {
    
    private Canvas canvas;
    /**
     * Offset added to every canvas coordinate before sending; e.g. with shift (100, 50) a click at
     * canvas (10, 20) is sent as (110, 70). It starts at (0, 0), and setShift replaces the
     * reference rather than copying the point.
     */
    private Point shift;
    /**
     * Set by startListening and read by every handler; stopListening does not clear it.
     */
    ViewerConnection conn;
    
    /**
     * Leaves canvas and shift null, while startListening, stopListening and the mouse handlers all
     * use them, so those need the canvas constructor.
     */
    public RemoteControlHandler(){ }
    
    public RemoteControlHandler(Canvas canvas) {
        this.canvas = canvas;
        this.shift = new Point(0, 0);
    }
    
    public void setShift(Point shift) {
        this.shift = shift;
    }
    
    public void startListening(ViewerConnection conn) {
        this.conn = conn;
        canvas.addMouseListener(this);
        canvas.addMouseMoveListener(this);
        canvas.addKeyListener(this);
    }
    
    /**
     * Stops events reaching the handlers; the stored connection stays until a later startListening
     * replaces it.
     */
    public void stopListening() {
        canvas.removeMouseListener(this);
        canvas.removeMouseMoveListener(this);
        canvas.removeKeyListener(this);
    }
    
    public void mouseMove(MouseEvent event) {
        // 2 = mouse move event
        ViewerEvent viewerEvent = new ViewerEvent(2);
        viewerEvent.mouseX = event.x + shift.x;
        viewerEvent.mouseY = event.y + shift.y;
        
        conn.addViewerEvent(viewerEvent);
    }

    public void mouseDoubleClick(MouseEvent event) {
        // Note: mouse click is triggered in mouseUp(), no need to handle mouseDoubleClick(). 
    }

    public void mouseDown(MouseEvent event) {
        // 3 = mouse button event, button state 0 = pressed
        ViewerEvent viewerEvent = new ViewerEvent(3);
        viewerEvent.mouseX = event.x + shift.x;
        viewerEvent.mouseY = event.y + shift.y;
        viewerEvent.mouseButtonX = 0;
        // mouseButtonX carries the pressed or released state and mouseButtonY the SWT button
        // number, e.g. 1 for the left button and 3 for the right.
        viewerEvent.mouseButtonY = event.button;
        
        conn.addViewerEvent(viewerEvent);
    }

    public void mouseUp(MouseEvent event) {
        // 3 = mouse button event, button state 1 = released
        ViewerEvent viewerEvent = new ViewerEvent(3);
        viewerEvent.mouseX = event.x + shift.x;
        viewerEvent.mouseY = event.y + shift.y;
        viewerEvent.mouseButtonX = 1;
        viewerEvent.mouseButtonY = event.button;
        
        conn.addViewerEvent(viewerEvent);
    }

    public void keyPressed(KeyEvent event) {
        // on ctrl+tab, move focus to the next control instead of sending the key
        if ((event.keyCode == SWT.TAB) && (event.stateMask & SWT.CTRL) != 0) {
            // Clearing doit stops SWT's own handling of this key before traverse moves focus, and
            // no viewer event is queued for this press.
            event.doit = false;
            canvas.traverse(SWT.TRAVERSE_TAB_NEXT);
        } else {
            // 4 = keyboard event
            ViewerEvent viewerEvent = new ViewerEvent(4);
            viewerEvent.keyChar = event.character;
            viewerEvent.keyCode = event.keyCode;
            viewerEvent.keyPressed = true;
            
            conn.addViewerEvent(viewerEvent);
        }
    }

    /**
     * Has no Ctrl+Tab check, unlike keyPressed; each release is queued with keyPressed false.
     */
    public void keyReleased(KeyEvent event) {
        ViewerEvent viewerEvent = new ViewerEvent(4);
        viewerEvent.keyChar = event.character;
        viewerEvent.keyCode = event.keyCode;
        viewerEvent.keyPressed = false;
        
        conn.addViewerEvent(viewerEvent);
    }

}
