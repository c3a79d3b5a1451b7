/*
 * Builds the table-style participant view of a call window: a status bar canvas above a
 * participant table, both placed inside the viewer. The constructors size the status bar to one
 * shelf bar, to two bars for conference calls, or to two bars plus the video height when a video
 * resolution is given, and then build the table container. The status canvas repaints itself from
 * the call window's helper on every paint event, showing the connected count and, in conference
 * calls, the moderator. dispose tears down the table, the canvas and the container, then turns
 * viewer painting back on.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.ICallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.ui.util.FontCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Renders call participants as a table rather than as per-participant canvases, so the canvas
 * lookup, selection and accessible-text methods return empty results.
 */
public class TableParticipantsRenderer implements ICallParticipantsRenderer
{
    private ParticipantStatusCanvas _statusCanvas;
    private CallParticipantsViewerEx _viewer;
    private GridLayout _gridLayout;
    private ParticipantTable _participantTable;
    /**
     * Pixel height of one shelf bar; the canvas height hint and every y coordinate in the status
     * painting are multiples or offsets of this value.
     */
    private static final float SHELF_BAR_HEIGHT = 23f;
    private static final boolean DEBUG = false;
    private Composite _container;

    /**
     * Puts the status canvas first in the viewer, before the container, so it sits above the
     * table. Its height hint is 23 pixels for a two-party call and 46 for a conference call, which
     * leaves room for the second moderator bar.
     */
    public TableParticipantsRenderer( CallParticipantsViewerEx viewer )
    {
    	this._viewer = viewer;
    	_statusCanvas = new ParticipantStatusCanvas( _viewer, 4, _viewer.getCallWindow(), null);

    	GridData gd = new GridData( GridData.FILL_HORIZONTAL );
        gd.grabExcessVerticalSpace = false;

        if(this._viewer.getCallWindow().isConferenceCall())
            gd.heightHint = (int)(2 * SHELF_BAR_HEIGHT);
        else
            gd.heightHint = (int)SHELF_BAR_HEIGHT;

        _statusCanvas.setLayoutData( gd );
        createContainer();
    }

    /**
     * vidResolution must not be null, because its height is read here. The height hint adds two
     * shelf bars to the video height; for example, a 240 pixel video gives 240 + 46 = 286.
     */
    public TableParticipantsRenderer( CallParticipantsViewerEx viewer, VideoResolution vidResolution )
    {
        this._viewer = viewer;
        _statusCanvas = new ParticipantStatusCanvas( _viewer, 4, _viewer.getCallWindow(), vidResolution);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.grabExcessVerticalSpace = false;

        gd.heightHint = vidResolution.getHeight() + (int)(2 * SHELF_BAR_HEIGHT);
        _statusCanvas.setLayoutData( gd );
        createContainer();
    }

    /**
     * The container fills the remaining viewer space and holds only the table. The table is
     * read-only unless the local participant is the moderator of a conference call and is either
     * connected or not marked disconnected. It is filled at once with the helper's current
     * participants; later arrivals come in through participantAdded.
     */
    private void createContainer()
    {
    	this._container = new Composite( _viewer, SWT.NONE );
    	FillLayout fillLayout = new FillLayout();
    	fillLayout.marginHeight = 0;
    	fillLayout.marginWidth = 0;
    	_container.setLayout( fillLayout );

    	GridData gd = new GridData( GridData.FILL_BOTH );

    	_container.setLayoutData( gd );

    	boolean isConferenceCall = _viewer.getCallWindow().isConferenceCall();
        ParticipantInternal lp = _viewer.getCallWindow().getHelper().getLocalParticipant();
        boolean viewOnly = (!lp.isModerator()) || (!isConferenceCall) || (!lp.isConnected() && lp.isDisconnected());
		_participantTable = new ParticipantTable( _container, _viewer.getCallWindow().getCallID(), viewOnly );
		_participantTable.add( _viewer.getCallWindow().getHelper().getParticipants() );

    	// Create the grid layout
    	_gridLayout = new GridLayout();
    	_gridLayout.numColumns = 1;
    	_gridLayout.horizontalSpacing = 0;
    	_gridLayout.verticalSpacing = 0;
    	_gridLayout.marginWidth = 0;
    	_gridLayout.marginHeight = 0;

		// Painting stays off on the viewer while this renderer is active; dispose turns it back
		// on.
		_viewer.disablepainting();
	}

	/**
	 * The table rows are removed before the table control is disposed. The status canvas is
	 * disposed only inside the table check, so it survives when the table was never created.
	 * Afterwards all fields are null, and participantAdded must not be called.
	 */
	public void dispose()
	{
		if (null != _participantTable)
		{
		    _participantTable.removeAll();

			_participantTable.getTableViewer().getControl().dispose();
			_participantTable = null;

			_statusCanvas.dispose();
			_statusCanvas = null;
		}

		if (null != this._container && !this._container.isDisposed())
		{
			_container.dispose();
			_container = null;
		}

		_viewer.enablepainting();
		_gridLayout = null;
		_viewer = null;
	}

    public void preserveVideoCanvasesOnDispose( boolean preserveOnDispose )
	{
	}
    public Layout getLayout()
    {
    	return _gridLayout;
    }

    public CallParticipantCanvas getParticipantCanvas( String uri )
	{
		return null;
	}

	public ParticipantInternal getSelectedParticipant()
	{
		return null;
	}

    /**
     * Any non-null array is accepted, including an empty one.
     */
    public boolean isSupported( ParticipantInternal[] participants )
	{
		if ( null != participants )
		{
			return true;
		}

		return false;
	}

	/**
	 * True unless the call window is in image view.
	 */
	public boolean isSupportedOnGoingCall()
	{
		if(!this._viewer.getCallWindow().isImageView())
            return true;
		else
			return false;
	}

	public void paint( GC gc )
	{
	}

	/**
	 * Adds one participant row to the table that createContainer built.
	 */
	public void participantAdded( ParticipantInternal pArt )
	{

		_participantTable.add( pArt );
	}

	public String getAccessibleText()
	{
		return "";
	}
    /**
     * Draws the shelf bars above the participant table. In video mode it also hosts the call
     * window's remote video canvas.
     */
    class ParticipantStatusCanvas extends Canvas
    {
    	private final ICallWindow _callWindow;

        public ParticipantStatusCanvas( Composite parent, int style, ICallWindow window, VideoResolution vidResolution )
        {
            super( parent, style );
            // Fills the font and color caches before any paint, because paint looks fonts and
            // colors up by key.
            FontColorUtils.populateAllCaches();
            _callWindow = window;
            if (vidResolution != null) {
                conferenceLayout(vidResolution);
            }
            addPaintListener( new PaintListener()
            {
                public void paintControl( PaintEvent e )
                {
                    paint( e.gc );
                }
            });
        }
        /**
         * Requires the call window to be a CallWindow. Creates the remote video canvas here and
         * centers it horizontally with a left margin of (shell width - 6 - video width) / 2. For
         * example, a 646 pixel shell and a 320 pixel video give a margin of 160. The 43 pixel top
         * margin leaves space for the painted bars above.
         */
        private void conferenceLayout( VideoResolution vidResolution){
            CallWindow callWin = (CallWindow)_callWindow;
            callWin.setRemoteVideoCanvas(new CallParticipantVideoCanvas(this, 33554432, callWin));
            callWin.getRemoteVideoCanvas().getParent().setLayout(new GridLayout());
            callWin.getRemoteVideoCanvas().setBackground( Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
            callWin.getRemoteVideoCanvas().getParent().setBackground( Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

            GridData vidGType = new GridData(SWT.CENTER | SWT.CENTER, SWT.CENTER | SWT.CENTER, false, false);
            vidGType.widthHint = vidResolution.getWidth();
            vidGType.heightHint = vidResolution.getHeight();

            GridLayout gl = new GridLayout();
            gl.marginLeft = (callWin.getShell().getBounds().width - 6 - vidResolution.getWidth() )/ 2;
            gl.marginTop = 43;

            callWin.getRemoteVideoCanvas().getParent().setLayout(gl);
            callWin.getRemoteVideoCanvas().setLayoutData(vidGType);
            callWin.getRemoteVideoCanvas().getParent().layout();
        }
        /**
         * The moderator label comes from the first participant flagged as moderator, and stays
         * empty if there is none. The count line uses the helper's connected-participant count.
         * The GC's font and colors are saved first and restored at the end, because the GC belongs
         * to the paint event.
         */
        private void paint( GC gc )
        {
        	String teamName = "";
        	ParticipantInternal moderator = null;
            // Build the moderator label
        	ParticipantInternal [] participants = _callWindow.getHelper().getParticipants();
            for (int i = 0; i < participants.length; i++) {
                if (participants[i].isModerator()) {
                    teamName = Messages.bind(Messages.moderator_is,  participants[i].getPerson().getDisplayName());
                    break;
                }
            }
            String line2 = Messages.bind(Messages.participant_count, ((CallWindow)_callWindow).getHelper().getConnectedParticipantCount() );

            Font savedFont = gc.getFont();
            Color origFColor = gc.getForeground();
            Color origBColor = gc.getBackground();

            // The gradients fill the client area width, while the border and separator lines span
            // the full bounds width.
            int boxWidth = getClientArea().width;
            int borderWidth = getBounds().width;

        	gc.setFont( FontCache.getCachedFont( "TABLE_VIEW_MODERATOR_NAME_FONT" ) );
        	int lineHeight = gc.textExtent( teamName ).y;
        	gc.setFont( FontCache.getCachedFont( "TABLE_VIEW_PARTICIPANTS_NUMBER_FONT" ) );
        	int lineHeight2 = gc.textExtent( line2 ).y;
        	// Centers each text line in a 23 pixel bar. For a 15 pixel line, round(23 - 15) / 2 =
        	// 4 and 23 - 4 - 15 = 4, so the text is drawn at y = 4. The count line uses its own
        	// font height, and the moderator line uses the height of the moderator font.
        	int textYOffset = (int) SHELF_BAR_HEIGHT - (Math.round( SHELF_BAR_HEIGHT - lineHeight2 ) /2) - lineHeight2;
        	int textYOffset2 = (int) SHELF_BAR_HEIGHT - (Math.round( SHELF_BAR_HEIGHT - lineHeight ) /2) - lineHeight;
            int nameTextYOffset2 = textYOffset2;
            int boxHeight = (int) SHELF_BAR_HEIGHT;
            int boxHeight2 = (int)(2*SHELF_BAR_HEIGHT);

            // Top border
            gc.setForeground( ColorCache.getCachedColor( "BORDER" ) );
            gc.drawLine( 0, 0, borderWidth, 0 );

            // Participants count bar
        	gc.setForeground( ColorCache.getCachedColor( "TITLE_GRADIENT_TOP" ) );
        	gc.setBackground( ColorCache.getCachedColor( "TITLE_GRADIENT_BOTTOM" ) );
        	// The gradient starts below the one-pixel top border and stops two pixels short of the
        	// bar, leaving room for the separator lines.
        	gc.fillGradientRectangle( 0, 1, boxWidth, boxHeight-2, true );

        	// Participants number text
            gc.setFont( FontCache.getCachedFont( "TABLE_VIEW_PARTICIPANTS_NUMBER_FONT" ) );
            gc.setForeground( ColorCache.getCachedColor( "TABLE_VIEW_PARTICIPANTS_NUMBER_COLOR" ) );

            // drawRedRect is an overridable hook that receives each text's bounds; here it does
            // nothing.
            drawRedRect( gc, new Rectangle( 4, textYOffset, gc.textExtent( line2 ).x, gc.textExtent( line2 ).y ) );

        	gc.drawString( line2, 4, textYOffset, true );

        	if( !SwtUtils.usingHighContrast() )
        	{
        		// Seperator between participants text and moderator name
        		gc.setForeground( ColorCache.getCachedColor( "TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP" ) );
        		// In normal contrast the separator is two lines at y = 22 and 23 plus one line at
        		// 24. High contrast draws one border-colored line at y = 23 instead.
        		gc.drawLine( 0, boxHeight -1 , borderWidth, boxHeight -1 );
        		gc.drawLine( 0, boxHeight  , borderWidth, boxHeight  );
        		gc.setForeground( ColorCache.getCachedColor( "TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM" ) );
        		gc.drawLine( 0, boxHeight + 1, borderWidth, boxHeight + 1 );
        	}
        	else
        	{
                gc.setForeground(ColorCache.getCachedColor("BORDER"));
                gc.drawLine(0, (int)SHELF_BAR_HEIGHT, borderWidth, (int)SHELF_BAR_HEIGHT);
        	}

            // Only conference calls get the second bar. It starts at y = 25, just below the
            // separator, and the moderator text is drawn at its centered offset plus 23.
            if(this._callWindow.isConferenceCall())
            {
        		gc.setForeground( ColorCache.getCachedColor( "TITLE_GRADIENT_TOP" ) );
        		gc.setBackground( ColorCache.getCachedColor( "TITLE_GRADIENT_BOTTOM" ) );
        		gc.fillGradientRectangle( 0,  boxHeight + 2, boxWidth, (int)SHELF_BAR_HEIGHT, true );

            	gc.setFont( FontCache.getCachedFont( "TABLE_VIEW_MODERATOR_NAME_FONT" ));
            	gc.setForeground( ColorCache.getCachedColor( "TABLE_VIEW_MODERATOR_NAME_COLOR" ) );

            	drawRedRect( gc, new Rectangle( 4, nameTextYOffset2 + boxHeight, gc.textExtent( teamName ).x, gc.textExtent( teamName ).y ) );

            	gc.drawString( teamName, 4, nameTextYOffset2 + boxHeight, true );

				if( !SwtUtils.usingHighContrast() )
				{
					// Draw bottom border
					gc.setForeground( ColorCache.getCachedColor( "TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP" ) );
					gc.drawLine( 0, boxHeight2, borderWidth, boxHeight2 );
					gc.setForeground( ColorCache.getCachedColor( "TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM" ) );
					gc.drawLine( 0, boxHeight2 + 1, borderWidth, boxHeight2 + 1 );
				}
				else
				{
                    gc.setForeground(ColorCache.getCachedColor("BORDER"));
                    gc.drawLine(0, (int)(2 * SHELF_BAR_HEIGHT), borderWidth, (int)(2 * SHELF_BAR_HEIGHT));
				}
            }

        	gc.setFont( savedFont );
        	gc.setForeground( origFColor );
        	gc.setBackground( origBColor );

        }
    }

    /**
     * Empty drawing hook called with the bounds of each status text before it is drawn.
     */
    protected void drawRedRect( GC gc, Rectangle rect )
    {
    }
    /**
     * Lays out remote and local video in their own shells. The remote canvas is sized to the
     * call's video resolution and pinned top-left with FormData. When a local canvas is given, it
     * is attached to the right of the remote canvas in a FormLayout, and its shell follows the
     * conference shell's minimize and restore. The remote shell is then centered horizontally at y
     * = 30, and the local shell is placed just to its right.
     */
    private static void showMacVideo( Canvas localCanvas, Canvas remoteCanvas, CallWindow window)
    {
        Shell remoteShell = remoteCanvas.getShell();
        Shell conferenceShell = window.getShell();
        remoteShell.setText( Messages.video );
        remoteShell.setImage( Window.getDefaultImage() );

        VideoResolution videoRes = TelephonyUtil.getVideoResolution(window.getCallID());
        int vheight = videoRes.getHeight();
        int vwidth = videoRes.getWidth();

        remoteCanvas.setSize( vwidth, vheight );
        remoteCanvas.setBackground( remoteCanvas.getParent().getDisplay().getSystemColor( SWT.COLOR_BLACK ) );
        FormData formData = new FormData();
        formData.height = vheight;
        formData.width = vwidth;
        formData.top = new FormAttachment( 0, 0 );
        formData.left = new FormAttachment( 0, 0 );
        remoteCanvas.setLayoutData( formData );
        remoteCanvas.layout();
        remoteShell.layout();
        remoteShell.pack();

        Shell localShell = null;
        if( localCanvas != null )
        {
        	localShell = localCanvas.getShell();
            localShell.setText( Messages.my_video );
            localShell.setImage( Window.getDefaultImage() );
            localShell.setLayout(
    
                new FormLayout());
            localCanvas.setSize(vwidth, vheight);
            localCanvas.setBackground(localCanvas.getParent().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
            FormData localFormData = new FormData();
            localFormData.height = vheight;
            localFormData.width = vwidth;
            localFormData.top = new FormAttachment(0, 0);
            localFormData.left = new FormAttachment(remoteCanvas, 0);
            localCanvas.setLayoutData(localFormData);
            localShell.layout();
            localShell.pack();
            localCanvas.layout();
            localShell.open();
            localShell.moveBelow(conferenceShell);
            // The listener captures this final reference, so iconifying the conference shell also
            // minimizes the local video shell, and deiconifying restores it.
            final Shell bringToFront = localShell.getShell();
    
            conferenceShell.getShell().addShellListener(new ShellListener() {
            public void shellActivated(ShellEvent se) {}
            public void shellClosed(ShellEvent se) {}
            public void shellDeactivated(ShellEvent se) {}
    
            @Override
            public void shellDeiconified(ShellEvent se)
            {
                bringToFront.setMinimized(false);
            }
            @Override
            public void shellIconified(ShellEvent se)
            {
                bringToFront.setMinimized(true);
            }
    
        });
        }

        Rectangle screenBounds = Display.getCurrent().getPrimaryMonitor().getBounds();
        Rectangle shellBounds = remoteShell.getBounds();
        // For a screen at x = 0 that is 1280 pixels wide and a 400 pixel shell, x = (1280 - 400) /
        // 2 = 440.
        int bottomLeftX = screenBounds.x + (screenBounds.width - shellBounds.width)/2;
        int bottomLeftY = 30;
        remoteShell.setLocation( bottomLeftX, bottomLeftY );
        if( localShell != null )
        {
			localShell.setLocation( bottomLeftX + remoteShell.getBounds().width, bottomLeftY );
        }
        // The conference window is moved by positioning the fourth ancestor of the conference
        // shell's parent. It is placed 28 pixels below the remote shell's height, at the same
        // horizontal offset.
        if( conferenceShell != null && conferenceShell.getParent() != null )
        {
	        int confX = screenBounds.x + (screenBounds.width - shellBounds.width)/2;
	        int confY = shellBounds.height + 28;
	        conferenceShell.getParent().getParent().getParent().getParent().setLocation( confX, confY );
        }
        // The remote shell is opened below the conference shell, and focus goes back to the
        // conference shell so it stays in front.
        remoteShell.open();
        remoteShell.moveBelow( conferenceShell );
        conferenceShell.getShell().setFocus();
    }
}
