/*
 * Builds and runs the participant area of a call window: a status canvas showing the
 * connected-participant count and the moderator, and a participant table below it. When the call
 * has a video resolution, both sit in a vertical sash and the status canvas also hosts the remote
 * video canvas with the local video canvas nested inside it. Otherwise the canvas is a
 * fixed-height header above a table container that sizes itself against the viewer. Moderators of
 * conference calls get a floor-control column whose clicks or Enter/space open a context menu. The
 * call window owns the video canvases, which dispose() either hands back for reuse or destroys.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.people.Person;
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

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Constructing the renderer builds every widget at once. dispose() tears them down and clears the
 * viewer reference, so an instance is not used again after it is disposed.
 */
public class TableParticipantsRendererEx implements ICallParticipantsRenderer
{

    static final String CNAME = TableParticipantsRendererEx.class.getName();
    static final Logger logger = Logger.getLogger(CNAME);
    

    private CallParticipantsViewerEx _viewer;
    private GridLayout _gridLayout;
    private CallParticipantTable _participantTable = null;
    private ParticipantStatusCanvas _statusCanvas = null;
    private FloorControlListener _controlListener = null;
    private FloorControlMenuManager _floorControlMenuManager;
    /**
     * Height in pixels of one header bar. paint() stacks up to two of these bars (count, then
     * moderator), which is why the non-video header is given 46 or 23 pixels.
     */
    private static final float SHELF_BAR_HEIGHT = 23.0f;

    static private final boolean DEBUG = false;
    
    
    private Menu _menu;
    private Composite _container;
    private SashForm _videoSashForm = null;
    /**
     * Set through preserveVideoCanvasesOnDispose. It decides in dispose() whether the call window
     * keeps its video canvases for reuse or they are destroyed.
     */
    private boolean _preserveVideo = false;
    /**
     * Shared with the ParticipantStatusCanvas inner class. It becomes true 3000 ms after the first
     * video computeSize call, and from then on the canvas reports its current client area instead
     * of a preferred video size.
     */
    private boolean _videoCanvasSizeInitialised = false;
    /**
     * Guards computeSize so the settle timer for _videoCanvasSizeInitialised is scheduled only
     * once.
     */
    private boolean _videoInitRunFlag = false;
	/**
	 * True when an existing remote video canvas was reparented rather than created. computeSize
	 * then prefers that canvas's current size while the window is not maximized.
	 */
	private boolean _reusingVideoCanvas = false;

    /**
     * Floor size for the remote video canvas in layout(). The remote canvas is only scaled up to
     * the status area when that area is larger than this in both directions.
     */
    private final static int SQCIF_WIDTH = 128;
    private final static int SQCIF_HEIGHT = 96;
    
    /**
     * Minimum table container height. It is the container's initial heightHint and the height
     * forced in computeSize until the viewer has at least this much room below the status canvas.
     */
    private int _defaultTableHeight = 100; 

    public TableParticipantsRendererEx(CallParticipantsViewerEx viewer)
    {
        _viewer = viewer;
        createContents();
    }
    
    public TableParticipantsRendererEx(CallParticipantsViewerEx viewer, VideoResolution videoRes) 
    {
    	this(viewer);
    }

    private void createContents() 
    {
        final FillLayout fillLayout = new FillLayout();
        fillLayout.marginHeight = 0;
        fillLayout.marginWidth = 0;

        // A non-null resolution selects the sash layout with embedded video; null selects the
        // plain header plus table.
        VideoResolution videoRes = getVideoResolution();
        
        if(videoRes != null)
        {
            // Until a 3000 ms timer fires, the sash always asks for 486x558 pixels so the window
            // opens at a usable video size. After that it reports its current client area, so
            // layout no longer pushes the window to grow.
            _videoSashForm = new SashForm(_viewer, SWT.VERTICAL)
            {
                private Point _initialSize = new Point(486, 558);
                private boolean _sizeInitialized = false;
                
                public Point computeSize(int wHint, int hHint, boolean changed)
                {
                    // Reporting the client area keeps the sash's current size once it has settled,
                    // so user resizing is not undone.
                    if(_sizeInitialized) return new Point(getClientArea().width, getClientArea().height);

                    final Display display = _viewer.getCallWindow().getShell().getDisplay();
                    // The timer is started from an asyncExec so it begins only after the current
                    // layout pass has finished.
                    display.asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            display.timerExec(3000, new Runnable()
                            {
                                public void run()
                                {
                                    _sizeInitialized = true;
                                }
                            });
                        }
                    });
                    
                    return _initialSize;
                }
            };
            _videoSashForm.setBackground(ColorCache.getCachedColor("BORDER"));
            _videoSashForm.setSashWidth(3);
            _videoSashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            // Create a status canvas with conditionally included hasVideo
            _statusCanvas = new ParticipantStatusCanvas(_videoSashForm, SWT.FILL, _viewer.getCallWindow(), videoRes);

            _container = new Composite(_videoSashForm, SWT.NONE);
            
            // The status canvas with the video gets four fifths of the sash height and the table
            // container one fifth.
            _videoSashForm.setWeights(new int[] {4, 1});
        }
        else
        {
            _statusCanvas = new ParticipantStatusCanvas(_viewer, SWT.FILL, _viewer.getCallWindow(), null);
            GridData participantCanvasData = new GridData(SWT.FILL, SWT.FILL, true, false);

            // A conference call shows both the count bar and the moderator bar (2 x 23 pixels). A
            // two-party call only needs the count bar.
            if (_viewer.getCallWindow().isConferenceCall()) 
            {
                participantCanvasData.heightHint = 46;
            }
            else
            {
                participantCanvasData.heightHint = 23;
            }
            _statusCanvas.setLayoutData(participantCanvasData);
            
            _container = new Composite(_viewer, SWT.NONE)
            {
                private boolean _initiallySized = false;
                private boolean _minHeightReached = false;
                
                // Sizes the table container from the space the viewer leaves below the status
                // canvas. Example: viewer 300 high and status 46 gives 254, which is at least the
                // default 100, so the minimum-height phase ends on that call and later calls
                // follow the viewer width. With only 80 pixels of room, the height stays at 100
                // until there is more. Before the table exists, it falls back to the default
                // Composite size.
                public Point computeSize(int wHint, int hHint, boolean changed)
                {
                    if (_participantTable != null) 
                    {
                        Rectangle statusBounds = _statusCanvas.getBounds();
                        Rectangle viewerBounds = _viewer.getBounds();
                        
                        int statusBarHeight = statusBounds.height;
                        
                        int tableViewerBottomSpace = viewerBounds.height - statusBarHeight;
                        int viewerWidth = viewerBounds.width;
                        int tableMinWidth = 0;
                        
                        Table table = _participantTable.getTable();
                        Point preferredTableSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                        
                        tableMinWidth = preferredTableSize.x;

                        // leave remaining bottom of screen for table viewer.
                        hHint = tableViewerBottomSpace;


                        // set the width of the table only if its measuring larger than 
                        // the width of the full viewing area
                        // This should only happen the first time this is called.
                        
                        if(!_initiallySized)
                        {
                            // Only on the first call: if the viewer is not wider than the table's
                            // preferred width, the container asks for the full table width so
                            // columns are not squeezed.
                            if (viewerWidth <= tableMinWidth) 
                            {
                                wHint = tableMinWidth;
                            }
                            _initiallySized = true;
                        }

                        // While there is less room than _defaultTableHeight, the height is forced
                        // up to it. The first time the room is large enough, the flag stays set
                        // for good.
                        if(!_minHeightReached)
                        {
                            if(tableViewerBottomSpace < _defaultTableHeight)
                            {
                                hHint = _defaultTableHeight;
                            }
                            else
                            {
                                _minHeightReached = true;
                            }
                        }
                        else
                        if (_initiallySized) 
                        {
                            wHint = viewerWidth;
                        }
                    }
                    
                    return super.computeSize(wHint, hHint, changed);
                }
            };

            GridData container = new GridData(GridData.FILL_BOTH);
            container.horizontalAlignment = GridData.FILL;
            container.heightHint = _defaultTableHeight;

            _container.setLayoutData(container);
        }
        
        // Screen readers get the same two strings the canvas paints: the participant count
        // followed by the moderator line.
        _statusCanvas.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {

            public void getName(AccessibleEvent event)
            {
                event.result = getParticipantsText() + ", " + getModeratorText();
            }

        });

        _statusCanvas.addListener(SWT.KeyDown, new Listener()
        {
            public void handleEvent(Event event)
            {
            }
        });

        // Draws the focus rectangle straight onto the canvas with a short-lived GC, which is
        // disposed right away. The next full repaint clears it.
        _statusCanvas.addListener(SWT.FocusIn, new Listener()
        {
            public void handleEvent(Event event)
            {
                GC gc = new GC(_statusCanvas);
                gc.setForeground(_statusCanvas.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
                gc.drawFocus(0, 0, _statusCanvas.getClientArea().width - 0, _statusCanvas.getClientArea().height);
                gc.dispose();
            }
        });

        _statusCanvas.addListener(SWT.FocusOut, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Repainting with the normal paint routine erases the focus rectangle drawn on
                // FocusIn.
                _statusCanvas.redraw();
            }
        });

        // Allows escape, return, tab and page traversal to proceed, so keyboard focus can leave
        // the canvas instead of being held by it.
        _statusCanvas.addListener(SWT.Traverse, new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.detail)
                {
                    case SWT.TRAVERSE_ESCAPE:
                    case SWT.TRAVERSE_RETURN:
                    case SWT.TRAVERSE_TAB_PREVIOUS:
                    case SWT.TRAVERSE_TAB_NEXT:
                    case SWT.TRAVERSE_PAGE_PREVIOUS:
                    case SWT.TRAVERSE_PAGE_NEXT:

                        event.doit = true;
                        break;
                }
            }
        });

        // The table is created only after _container has its FillLayout, so the table fills the
        // container.
        _container.setLayout(fillLayout);
        _participantTable = new CallParticipantTable(_container, _statusCanvas);

        ParticipantInternal participant = _viewer.getCallWindow().getHelper().getLocalParticipant();
        // A local moderator in a conference call gets the floor-control listener on both mouse
        // clicks in the table and key presses on the table cursor.
        if (participant != null && participant.isModerator() && _viewer.getCallWindow().isConferenceCall())
        {
            _controlListener = new FloorControlListener();
            _participantTable.getTable().addListener(SWT.MouseDown, _controlListener);
            _participantTable.getTableCursor().addListener(SWT.KeyDown, _controlListener);
            _participantTable.setControlListener(_controlListener);
        }

        boolean isConference = _viewer.getCallWindow().isConferenceCall();
        boolean isModerator = participant != null ? participant.isModerator() : false;

        // set once the floor control column has been removed
        boolean noFloorControl = false;

        if(participant != null)
        {
            // Column 5 holds the floor-control image. It is removed when the local participant is
            // not a moderator, the call is not a conference, or the participant is disconnected
            // and not connected. A moderator whose participant is disconnected may already have
            // the listener attached above and still loses the column.
            if(!isModerator || // local participant is not a moderator
                    !isConference || // nway call is not a conference call
                    !participant.isConnected() && participant.isDisconnected())

                // Need to remove last column; i.e. not giving the participant floor control options 
            {
                // Removing the last column to ensure
                // that the floor control button is not displayed
                TableColumn column = _participantTable.getTable().getColumn(5);
                if(column != null)
                {
                    column.dispose();
                    
                    noFloorControl = true;
                }
            }
        }
        
        // The listener is added here when the column was kept but the moderator branch did not
        // attach it, for example when there is no local participant. The null check prevents
        // attaching the same listener twice.
        if(!noFloorControl && _controlListener == null)
        {
            _controlListener = new FloorControlListener();
            _participantTable.getTable().addListener(SWT.MouseDown, _controlListener);
            _participantTable.getTableCursor().addListener(SWT.KeyDown, _controlListener);
            _participantTable.setControlListener(_controlListener);
        }

        // Loads all participants the call helper reports. Later arrivals come in one at a time
        // through participantAdded.
        _participantTable.add((_viewer.getCallWindow().getHelper()).getParticipants());

        

        // A single-column grid with no spacing or margins, returned by getLayout.
        _gridLayout = new GridLayout();
        _gridLayout.numColumns = 1;
        _gridLayout.horizontalSpacing = _gridLayout.verticalSpacing = 0;
        _gridLayout.marginWidth = _gridLayout.marginHeight = 0;

        // Painting on the viewer is turned off for the life of this renderer. dispose() turns it
        // back on.
        _viewer.disablepainting();
    }

    private String getParticipantsText() {

        // Counts only connected participants, so the header can differ from the number of table
        // rows.
        int participantCount = _viewer.getCallWindow().getHelper().getConnectedParticipantCount();
        return Messages.bind(Messages.participant_count, participantCount);
    }

    /**
     * Starts from the moderator message bound to an empty name. In a conference call it uses the
     * display name of the first participant flagged as moderator, in helper order. In a two-party
     * call the empty-name form is always returned.
     */
    private String getModeratorText() {
        CallWindow bean = (CallWindow)_viewer.getCallWindow();
        String moderatorText = Messages.bind(Messages.moderator_is, "");

        if(bean.isConferenceCall())
        {
            ParticipantInternal[] participants = bean.getHelper().getParticipants();
            for(int i = 0; i < participants.length; i++)
            {
                if(participants[i].isModerator())
                {
                    String displayName = participants[i].getPerson().getDisplayName();
                    moderatorText = Messages.bind(Messages.moderator_is, displayName);
                    break;
                }
            }
        }

        return moderatorText;
    }

    /**
     * Tear-down order: the floor-control listener is detached before the table control is
     * disposed. The video canvases are handed off or destroyed before the status canvas that
     * parents them is disposed. Viewer painting is re-enabled before the remaining menu and sash
     * are released.
     */
    public void dispose() 
    {
        if (_participantTable != null) 
        {
            if (_controlListener != null) 
            {
                _participantTable.getTable().removeListener(SWT.MouseDown, _controlListener);
                _participantTable.getTableCursor().removeListener(SWT.KeyDown, _controlListener);
                _participantTable.setControlListener(null);
            }
            _participantTable.removeAll();
            _participantTable.getTableViewer().getControl().dispose();
            _participantTable = null;
        }

        if (_statusCanvas != null && !_statusCanvas.isDisposed()) 
        {
            // When preserving, the call window stores its canvases for reuse, which lets the next
            // conferenceLayout reparent them instead of creating new ones. This is skipped if the
            // shell is already disposed.
            if (_preserveVideo) 
            {
                CallWindow cwb = (CallWindow)_viewer.getCallWindow();

                if (!cwb.getShell().isDisposed()) 
                {
                    cwb.storeVideoCanvasesForReuse();
                }
            }
            else
            {
            	Canvas localCanvas = _viewer.getCallWindow().getLocalVideoCanvas();
            	if(localCanvas != null && !localCanvas.isDisposed()) localCanvas.dispose();
            	
            	Canvas remoteCanvas = _viewer.getCallWindow().getRemoteVideoCanvas();
            	if(remoteCanvas != null && !remoteCanvas.isDisposed()) remoteCanvas.dispose();
            		
            	// Clearing the references makes the next conferenceLayout create fresh video
            	// canvases instead of trying to reparent disposed ones.
            	_viewer.getCallWindow().setLocalVideoCanvas(null);
            	_viewer.getCallWindow().setRemoteVideoCanvas(null);
            }

            _statusCanvas.dispose();
            _statusCanvas = null;
        }

        if (_container != null && !_container.isDisposed()) 
        {
            _container.dispose();
            _container = null;
        }

        _viewer.enablepainting();

        if (_menu != null && !_menu.isDisposed()) 
        {
            _menu.dispose();
            _menu = null;
        }

        if (_videoSashForm != null && !_videoSashForm.isDisposed()) 
        {
            _videoSashForm.dispose();
            _videoSashForm = null;
        }

        _gridLayout = null;
        _viewer = null;
    }

    public void preserveVideoCanvasesOnDispose(boolean preserveVideo) 
    {
        _preserveVideo = preserveVideo;
    }

    public Layout getLayout() 
    {
        return _gridLayout;
    }
    
    public CallParticipantCanvas getParticipantCanvas(String displayName) 
    {
        return null;
    }

    public ParticipantStatusCanvas getParticipantStatusCanvas() {
        return _statusCanvas;
    }

    public ParticipantInternal getSelectedParticipant() 
    {
        return null;
    }

    /**
     * Accepts any non-null participant array, including an empty one. The participant contents are
     * not examined.
     */
    public boolean isSupported(ParticipantInternal[] participants) 
    {
        if (participants != null) 
        {
            return true;
        }

        return false;
    }

    public boolean isSupportedOnGoingCall() 
    {
        // A call window in image view cannot use this renderer during an ongoing call. Every other
        // state is supported.
        boolean isUnPluggingCall = _viewer.getCallWindow().isImageView();
        if(isUnPluggingCall) return false;
        return true;
    }

    public void paint(GC gc) 
    {
    }

    /**
     * Identity is by Person id, not object identity. Table items that are not Person instances are
     * skipped, and a missing table or item array counts as "not present".
     */
    private boolean tableContainsPerson(Person person)
    {
        if (_participantTable == null || _participantTable.getItems() == null) return false;

        Object[] participants = _participantTable.getItems();
        for(int i = 0; i < participants.length;i++)
        {
            if((participants[i] instanceof Person))
            {
                if(((Person)participants[i]).getId().equals(person.getId()))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Duplicate arrivals with a person id already in the table are ignored. A new row triggers a
     * status canvas repaint so the header count and moderator line refresh.
     */
    public void participantAdded(ParticipantInternal participant)
    {
        if(!tableContainsPerson(participant.getPerson()))
        {
            _participantTable.add(participant);
            if(_statusCanvas != null) _statusCanvas.redraw();
        }
    }

    public String getAccessibleText()
    {
        return "";
    }

    /**
     * Draws the count and moderator header bars and, in a video call, hosts the remote and local
     * video canvases. Its sizing uses the outer renderer's flags, and its layout reads the current
     * video resolution on every pass.
     */
    public class ParticipantStatusCanvas extends Canvas
    {
        private final ICallWindow _callWindow;
        
        private String _moderatorParticipantName = null;

        private int _numOfConnectedParticipants;

        private final boolean _hasVideo;
        
        public ParticipantStatusCanvas(Composite parent, int style, ICallWindow callWindowBean, VideoResolution videoRes)
        {
            super(parent, style);
            
            FontColorUtils.populateAllCaches();
            _callWindow = callWindowBean;
            
            // The video canvases are only set up when a resolution was supplied. Without one this
            // is a plain painted header.
            _hasVideo = videoRes != null;
            if(_hasVideo)
            {
                conferenceLayout();
            }

            addPaintListener(new PaintListener()
            {
                public void paintControl(PaintEvent paintEvent)
                {
                    paint(paintEvent.gc);
                }
            });
        }

        /**
         * Reparents the call window's existing remote video canvas onto this status canvas when
         * SWT reports the reparent succeeded. Otherwise it creates a new one. The local canvas is
         * then reparented or created inside the remote canvas, which is why layout positions it
         * relative to the remote video. The remote canvas must be set up first, because the local
         * canvas uses it as parent.
         */
        private void conferenceLayout() {
            boolean needRemoteCanvas = true;
      

            boolean isFinest = logger.isLoggable(Level.FINEST);
          
            CallWindow callWindow = (CallWindow)_callWindow;

            // setup remote video canvas
            if(callWindow.getRemoteVideoCanvas() != null && !callWindow.getRemoteVideoCanvas().isDisposed())
            {
                // setParent returns false when the platform cannot move a control to a new parent.
                // In that case a new canvas is created below and the old one stays with its
                // previous parent.
                boolean reused = callWindow.getRemoteVideoCanvas().setParent(this);
                if(reused)
                {
                    needRemoteCanvas = false;
                    // Recorded on the outer renderer so computeSize can size from the reused
                    // canvas instead of the nominal resolution.
                    _reusingVideoCanvas = true;
                    if (isFinest) logger.logp(Level.FINEST, CNAME, "ParticipantStatusCanvas.conferenceLayout(VideoResolution)", "reusing existing remote video canvas for nway video call");
                }
                else
                {
                    if (isFinest) logger.logp(Level.FINEST, CNAME, "ParticipantStatusCanvas.conferenceLayout(VideoResolution)", "OS does not allow resusing video canvas, creating new remote video cnavas");
                }
            }
            if(needRemoteCanvas)
            {
                callWindow.setRemoteVideoCanvas(new CallParticipantVideoCanvas(this, SWT.LEFT_TO_RIGHT, callWindow));
                if (isFinest) logger.logp(Level.FINEST, CNAME, "ParticipantStatusCanvas.conferenceLayout(VideoResolution)", "creating new remote video canvas for nway video call");
            }
            

            // setup local video canvas
            boolean needLocalCanvas = true;
            if(callWindow.getLocalVideoCanvas() != null && !callWindow.getLocalVideoCanvas().isDisposed())
            {
                boolean reused = callWindow.getLocalVideoCanvas().setParent(callWindow.getRemoteVideoCanvas());
                if(reused)
                {
                    needLocalCanvas = false;
                    if (isFinest) logger.logp(Level.FINEST, CNAME, "ParticipantStatusCanvas.conferenceLayout(VideoResolution)", "reusing existing local video canvas for nway video call");
                }
                else
                {
                    if (isFinest) logger.logp(Level.FINEST, CNAME, "ParticipantStatusCanvas.conferenceLayout(VideoResolution)", "OS does not allow resusing video canvas, creating new local video cnavas");
                }
            }
            if(needLocalCanvas)
            {
                callWindow.setLocalVideoCanvas(new CallParticipantVideoCanvas(callWindow.getRemoteVideoCanvas(), SWT.LEFT_TO_RIGHT, callWindow));
                if (isFinest) logger.logp(Level.FINEST, CNAME, "ParticipantStatusCanvas.conferenceLayout(VideoResolution)", "creating new local video canvas for nway video call");
            }
            
            
            if(callWindow.getLocalVideoCanvas() != null)
            {
            	callWindow.isVideoCameraAvailable();
            }            

            
            // Add listeners
            addControlListener(new ControlAdapter()
            {
                // Any resize of the canvas re-runs the video layout, so the remote video is
                // rescaled and the local inset is repositioned.
                public void controlResized(ControlEvent e)
                {
                    _statusCanvas.layout();
                }
            });
            
            // Set the back ground
    		callWindow.getRemoteVideoCanvas().getParent().setBackground(ColorCache.getCachedColor("PARTICIPANT_VIDEO_VIEW_BACKGROUND"));

            // Layout
            layout();
        }
        
        /**
         * For video calls, the preferred size is the video area plus the header margin plus 4
         * pixels until the settle timer fires. Example: 320x240 in a conference gives 320 x
         * (240+43+4) = 320x287. Afterwards the canvas reports its current client area so it stops
         * requesting growth.
         */
        public Point computeSize(int wHint, int hHint, boolean changed)
        {
            if(_hasVideo)
            {
                if(_videoCanvasSizeInitialised)
                {
                    return new Point(getClientArea().width, getClientArea().height);
                }
                else 
                {
                    // Until the size settles, prefer the size of the video resolution
                    if(!_videoInitRunFlag)
                    {
                        final Display display = _callWindow.getShell().getDisplay();
                        display.asyncExec(new Runnable()
                        {
                            public void run()
                            {
                                display.timerExec(3000, new Runnable()
                                {
                                    public void run()
                                    {
                                        _videoCanvasSizeInitialised = true;
                                    }
                                });
                            }
                        });
                        
                        _videoInitRunFlag = true;
                    }

                    // A reused canvas already has a real size, so it is used unless the shell is
                    // maximized, in which case the nominal resolution is used.
                    if(_reusingVideoCanvas && !_callWindow.isShellMaximized())
                    {
                        return new Point(_callWindow.getRemoteVideoCanvas().getClientArea().width, 
                        				 _callWindow.getRemoteVideoCanvas().getClientArea().height +
                        				 getTopMargin() + 4);
                    }
                    else
                    {
                        VideoResolution videoRes = getVideoResolution();
                        return new Point(videoRes.getWidth(),
                                         videoRes.getHeight() + getTopMargin() + 4);
                    }
                }
            }
            else
            {
                return super.computeSize(wHint, hHint, changed);
            }
        }

        /**
         * Scales the remote video to fit the status bounds minus the header margin plus 5, keeping
         * the resolution's aspect ratio, and centres it horizontally. It then insets the local
         * video in the remote video's lower-left corner. Nothing is done until both video canvases
         * exist and are undisposed.
         */
        public void layout() {

            VideoResolution videoRes = getVideoResolution();
            if (videoRes != null && _callWindow != null) {

				boolean boundingReady = _callWindow.getRemoteVideoCanvas() != null
						&& !_callWindow.getRemoteVideoCanvas().isDisposed();

				boundingReady = boundingReady
						&& _callWindow.getLocalVideoCanvas() != null
						&& !_callWindow.getLocalVideoCanvas().isDisposed();

				if (boundingReady) {

					boolean isMaximized = _callWindow.isShellMaximized();

					int videoWidth = videoRes.getWidth();
					int videoHeight = videoRes.getHeight();

					int totalColumnPadding = 0;
					int top = 0;

					Rectangle status = getBounds();

					// Conference calls reserve 43+5 = 48 pixels, two-party calls 20+5 = 25, taken
					// off the available height.
					top = getTopMargin() + 5;

					status.height = status.height - top;
					status.y = status.y + top;

					top = 0;

					int canvasHeight = SQCIF_HEIGHT;
					int canvasWidth = SQCIF_WIDTH;

					// Example: resolution 320x240 with 400x250 available gives width 400 and
					// height 240*400/320 = 300. That exceeds 250, so the height becomes 250 and
					// the width 320*250/240 = 333. When the area is not larger than 128x96, the
					// height is pinned to 96 and the width follows the aspect ratio (128 for
					// 320x240).
					if (status.width > canvasWidth && status.height > canvasHeight) {
						canvasWidth = status.width;
						canvasHeight = videoHeight * canvasWidth / videoWidth;

						if (canvasHeight > status.height) {
							canvasHeight = status.height;
							canvasWidth = videoWidth * canvasHeight / videoHeight;
						}
					} else {
						canvasHeight = SQCIF_HEIGHT;
						canvasWidth = videoWidth * canvasHeight / videoHeight;
					}
					
					// With 400 available and a 333-wide canvas, left = (400 - 0 - 333) / 2 = 33.
					int left = (status.width - totalColumnPadding - canvasWidth) / 2;
					Rectangle canvasBounds = new Rectangle(left, top,
							canvasWidth, canvasHeight);

					_callWindow.getRemoteVideoCanvas().setBounds(canvasBounds);
					
					// Local video is shown in the lower left corner of the remote video

					int preferredWapImageWidth = 128;
					int preferredWapImageHeight = 96;
					int lowerRightImageHeightSizeIncrement = 0;
					int lowerRightImageWidthSizeIncrement = 0;

					// Maximized windows get a fixed inset of 230x172 (128*1.8 and 96*1.8
					// truncated). Otherwise the inset tracks the remote size, for 333x250: width
					// 333*0.16+59 = 112 and height 250*0.15+45 = 82.
					if (isMaximized) {
						lowerRightImageHeightSizeIncrement = (int) (preferredWapImageHeight * 1.8);
						lowerRightImageWidthSizeIncrement = (int) (preferredWapImageWidth * 1.8);
					} else {
						lowerRightImageHeightSizeIncrement = (int) (canvasHeight * .15 + 45);
						lowerRightImageWidthSizeIncrement = (int) (canvasWidth * .16 + 44 + 15);
					}

					// Placed 4 pixels from the left and bottom edges of the remote canvas. With a
					// 250-high canvas and an 82-high inset, y = 250 - 82 - 4 = 164.
					_callWindow.getLocalVideoCanvas().setBounds(4 , // left X
							(canvasHeight - lowerRightImageHeightSizeIncrement - 4),// top Y
							lowerRightImageWidthSizeIncrement, lowerRightImageHeightSizeIncrement);

					// Moving to the top of the sibling drawing order keeps the local video visible
					// over anything else inside the remote canvas.
					_callWindow.getLocalVideoCanvas().moveAbove(null);

				}

			}

		}

        /**
         * Header margin used in both computeSize and layout. Conference calls reserve more height
         * because they show the extra moderator bar.
         */
        private int getTopMargin()
        {
            if(_callWindow.isConferenceCall()) return 43;
            else return 20;
        }

        /**
         * Draws the header below any remote video: a gradient bar with the connected count,
         * separator lines, then a second gradient bar with the moderator line. The GC font and
         * colours are restored at the end, so the caller's GC state is unchanged.
         */
        private void paint(GC gc)
        {
            String moderatorText = getModeratorText();
            String participantsText = getParticipantsText();

            Font oldFont = gc.getFont();
            Color oldForeground = gc.getForeground();
            Color oldBackground = gc.getBackground();

            int canvasWidth = this.getClientArea().width;

            int statusWidth = getBounds().width;

            int moderatorYPos = 0;
            int moderatorSeparatorYPos = 0;
            int participantsYPos = 0;
            int participantsSeparatorYPos = 0;
            int heightOfVideo = 0;
            
            // When the parent is taller than the video plus the two 23-pixel bars, heightOfVideo
            // is raised to parent height minus 46. This pins the bars to the bottom of the parent
            // instead of leaving a gap under them. Without a remote canvas it stays 0 and the bars
            // start at the top.
            if(_callWindow.getRemoteVideoCanvas() != null && !_callWindow.getRemoteVideoCanvas().isDisposed() && _callWindow.getRemoteVideoCanvas().getBounds() != null)
            {
                heightOfVideo = _callWindow.getRemoteVideoCanvas().getBounds().height;
                int canvasParentHeight = _callWindow.getRemoteVideoCanvas().getParent().getBounds().height;
                if((heightOfVideo + 46) < (canvasParentHeight))
                {
                    heightOfVideo = canvasParentHeight - 46;
                }
            }

            int bottomSpace = 0; 
            

            if(moderatorText != null)
            {
                // Infamous 3 line paint recipe
                gc.setFont(FontCache.getCachedFont("TABLE_VIEW_MODERATOR_NAME_FONT"));
                int nameY = gc.textExtent(moderatorText).y;
                // Vertically centres the text in a 23-pixel bar. For a text height of 15:
                // round(23-15) = 8, halved to 4, so y = 23 - 4 - 15 = 4.
                moderatorYPos = (int)SHELF_BAR_HEIGHT - Math.round(SHELF_BAR_HEIGHT - nameY) / 2 - nameY;

            }

            gc.setFont(FontCache.getCachedFont("TABLE_VIEW_PARTICIPANTS_NUMBER_FONT"));

            // Infamous 3 line paint recipe
            int titleY = gc.textExtent(participantsText).y;
            participantsYPos = (int)SHELF_BAR_HEIGHT - Math.round(SHELF_BAR_HEIGHT - titleY) / 2 - titleY;

            // Position the y location for first seperator, based on canvas height for video
            participantsSeparatorYPos = (int)SHELF_BAR_HEIGHT + heightOfVideo;
            // The moderator text sits in the second bar, so its in-bar offset is shifted down by
            // the first bar's bottom (23 + heightOfVideo).
            moderatorYPos += participantsSeparatorYPos;
            
            moderatorSeparatorYPos = (int)SHELF_BAR_HEIGHT * 2 + heightOfVideo;
            
            gc.setForeground(ColorCache.getCachedColor("BORDER"));
            bottomSpace = heightOfVideo;
            gc.drawLine(0, bottomSpace, statusWidth, bottomSpace);
            
            gc.setForeground(ColorCache.getCachedColor("TITLE_GRADIENT_TOP"));
            gc.setBackground(ColorCache.getCachedColor("TITLE_GRADIENT_BOTTOM"));
            gc.fillGradientRectangle(0, heightOfVideo + 1, canvasWidth, participantsSeparatorYPos - 2, true);

            // draw conferencing items
            gc.setFont(FontCache.getCachedFont("TABLE_VIEW_PARTICIPANTS_NUMBER_FONT"));

            gc.setForeground(ColorCache.getCachedColor("TABLE_VIEW_PARTICIPANTS_NUMBER_COLOR"));
            drawRedRect(gc, new Rectangle(4, heightOfVideo + participantsYPos, gc.textExtent(participantsText).x, gc.textExtent(participantsText).y));
            gc.drawString(participantsText, 4, heightOfVideo + participantsYPos, true);

            // High-contrast mode uses a single border-coloured line. Otherwise a three-pixel
            // two-tone separator is drawn around participantsSeparatorYPos.
            if(SwtUtils.usingHighContrast())
            {
                gc.setForeground(ColorCache.getCachedColor("BORDER"));
                gc.drawLine(0, participantsSeparatorYPos, statusWidth, participantsSeparatorYPos);
            }
            else
            {
                gc.setForeground(ColorCache.getCachedColor("TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP"));
                gc.drawLine(0, participantsSeparatorYPos - 1, statusWidth, participantsSeparatorYPos - 1);
                gc.drawLine(0, participantsSeparatorYPos, statusWidth, participantsSeparatorYPos);
                gc.setForeground(ColorCache.getCachedColor("TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM"));
                gc.drawLine(0, participantsSeparatorYPos + 1, statusWidth, participantsSeparatorYPos + 1);
            }

            if(moderatorText != null)
            {
                gc.setForeground(ColorCache.getCachedColor("TITLE_GRADIENT_TOP"));
                gc.setBackground(ColorCache.getCachedColor("TITLE_GRADIENT_BOTTOM"));
                gc.fillGradientRectangle(0, participantsSeparatorYPos + 2 , canvasWidth, (int)SHELF_BAR_HEIGHT, true);
                
                // Moderator name
                gc.setFont(FontCache.getCachedFont("TABLE_VIEW_MODERATOR_NAME_FONT"));
                gc.setForeground(ColorCache.getCachedColor("TABLE_VIEW_MODERATOR_NAME_COLOR"));
                drawRedRect(gc, new Rectangle(4, moderatorYPos, gc.textExtent(moderatorText).x, gc.textExtent(moderatorText).y));
                gc.drawString(moderatorText, 4, moderatorYPos, true);
 
                if(SwtUtils.usingHighContrast())
                {
                    gc.setForeground(ColorCache.getCachedColor("BORDER"));
                    gc.drawLine(0, moderatorSeparatorYPos, statusWidth, moderatorSeparatorYPos);
                }
                else
                {
                    gc.setForeground(ColorCache.getCachedColor("TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP"));
                    gc.drawLine(0, moderatorSeparatorYPos, statusWidth, moderatorSeparatorYPos);
                    gc.setForeground(ColorCache.getCachedColor("TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM"));
                    gc.drawLine(0, moderatorSeparatorYPos + 1, statusWidth, moderatorSeparatorYPos + 1);
                }
            }

            gc.setFont(oldFont);
            gc.setForeground(oldForeground);
            gc.setBackground(oldBackground);

        }

		public String getModeratorParticipantName() 
		{

			return _moderatorParticipantName;

		}

        public String getNumberOfConnectedParticipants() 
        {

            return Integer.valueOf(_numOfConnectedParticipants).toString();

        }

	}

    /**
     * Called from paint with the extent of each label string just before that string is drawn. The
     * body here draws nothing.
     */
    protected void drawRedRect(GC gcIn, Rectangle r)
    {
    }
    
    /**
     * Opens the floor-control context menu for a participant just below the given rectangle. It
     * returns silently when the local participant exists but the call is not a conference, or that
     * participant is not connected or not moderator. When there is no local participant, the menu
     * is still shown.
     */
    public void showFloorControlsMenu(ParticipantInternal participant, Rectangle rect)
    {
        ParticipantInternal localParticipant = _viewer.getCallWindow().getHelper().getLocalParticipant();
        if(localParticipant != null)
        {
            if(!_viewer.getCallWindow().isConferenceCall() || 
                !localParticipant.isConnected() || 
                !localParticipant.isModerator()) 
            {
                return;
            }
        }
        
        String conversationId = _viewer.getCallWindow().getCallID();

        // Only one menu manager is live at a time. The previous one is disposed before a new one
        // is built for this participant.
        if (_floorControlMenuManager != null) 
        {
            _floorControlMenuManager.dispose();
        }

        _floorControlMenuManager = new FloorControlMenuManager(participant, conversationId);
        _menu = _floorControlMenuManager.createContextMenu(_container);
        _container.setMenu(_menu);

        // The anchor is the bottom-left corner of the clicked image cell, converted from table
        // coordinates to display coordinates because Menu.setLocation expects screen positions.
        Point location = new Point(rect.x, rect.y + rect.height);
        location = _participantTable.getTable().toDisplay(location);
        _menu.setLocation(location.x, location.y);
        _menu.setVisible(true);

        // When the container goes away, the container's menu and the current menu manager are
        // disposed with it.
        _container.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e) 
            {
                Menu menu = _container.getMenu();
                if (menu != null && !menu.isDisposed()) 
                {
                    menu.dispose();
                    menu = null;
                }

                if (_floorControlMenuManager != null) 
                {
                    _floorControlMenuManager.dispose();
                    _floorControlMenuManager = null;
                }
            }
        });
    }

    /**
     * Opens the floor-control menu from column 5 of the participant table. Rows for the local user
     * who is also moderator are ignored, so a moderator never gets floor controls for themselves.
     */
    class FloorControlListener implements Listener
    {

        public void handleEvent(Event event)
        {
            switch (event.type)
            {
                case SWT.KeyDown:
                    // The keyboard path fires on Enter or space only when the table cursor is on
                    // column 5, using the row under the cursor.
                    if ((event.keyCode == SWT.CR || event.character == ' ') && 
                        _participantTable.getTableCursor().getColumn() == 5)
                    {
                        TableItem item = _participantTable.getTableCursor().getRow();
                        if (item != null) 
                        {
                            TableCallParticipant tcp = (TableCallParticipant)item.getData();
                            ParticipantInternal participant = tcp.getCallParticipant();
                            if(participant.isLocalUser() && participant.isModerator()) return;
                            Rectangle rect = item.getImageBounds(5);
                            
                            if (rect != null) 
                            {
                                // The hit area is limited to the first 14 pixels of the cell
                                // image. Both the menu anchor and the mouse hit test use this
                                // width.
                                rect.width = 14;
                                showFloorControlsMenu(participant, rect);
                            }
                        }
                    }
                    break;
                case SWT.MouseDown:
                    // The mouse path finds the row under the click and opens the menu only when
                    // the click falls inside the narrowed image rectangle of column 5.
                    TableItem item = _participantTable.getTable().getItem(new Point(event.x, event.y));
                    if (item != null) 
                    {
                        TableCallParticipant tcp = (TableCallParticipant)item.getData();
                        ParticipantInternal participant = tcp.getCallParticipant();
                        if(participant.isLocalUser() && participant.isModerator()) return;
                        Rectangle rect = item.getImageBounds(5);
                        
                        if (rect != null) 
                        {
                            rect.width = 14;
                            if (rect.contains(event.x, event.y)) 
                            {
                                showFloorControlsMenu(participant, rect);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public CallParticipantTable getCallParticipantTable() 
    {
        return _participantTable;
    }

    public FloorControlMenuManager getFloorControlMenuManager() 
    {
        return _floorControlMenuManager;
    }
    
    /**
     * Returns a resolution only for calls that have video, looked up by call id. Null is what
     * selects the non-video layout in createContents and disables the video layout in
     * ParticipantStatusCanvas.
     */
    private VideoResolution getVideoResolution() 
    {
    	if (_viewer.getCallWindow().hasVideo()) 
    	{
    		return TelephonyUtil.getVideoResolution(_viewer.getCallWindow().getCallID());
    	}    	
    	return null;
    }
}
