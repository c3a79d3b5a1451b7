/*
 * Puts a Notes document control in the top pane of a vertical SashForm and, when the Notes window
 * has an email-browser URL, an EmailBrowser pane below it. Control flows from the inner control's
 * NOTES_CONTROL_INIT event or setUrl into updateSashContents, which fetches the URL for the
 * current window handle and posts handleUrlInternal to the UI thread. That method then builds or
 * disposes the browser, changes the header height or forwards a command. The docNum and browseNum
 * counters make updates skip browse calls already made. Splitter height and width cap come from
 * the URL, and a filler composite covers any width beyond the cap. Most AbstractNotesControl
 * methods delegate to the inner control.
 */
package com.ibm.workplace.noteswc.swt;

import com.ibm.notes.java.ui.documents.NotesBEDocument;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.browser.EmailBrowser;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowser;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserFactory;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserHandler;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserURL;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class NotesSashControl extends AbstractNotesControl{	
	
	//add 16 here to make sure foot bar not be cut off
	private final static int MINI_FOOTER_HEIGHT = 16;
	
	/**
	 * Item names read and written on the back-end document by makeShowImagesLinkVisible.
	 */
	private static final String DELAYED_IMAGES_ITEM = "$DelayedImages";
	private static final String DELAYED_IMAGES_OK_ITEM = "$DelayedImagesOK";
	private static final String DELAYED_IMAGES_OK_VALUE = "ok";
	
	private SashForm sash;
	private NotesControl control;
	private EmailBrowser browser;
	
	private org.eclipse.swt.widgets.Composite extraWidthSpaceControl = null;
	
	/**
	 * A value of -1 means unset; the first URL with a frame sets it, and only the "height" action
	 * changes it afterwards. When it is not positive, resizeSash gives the top pane a quarter of
	 * the sash height.
	 */
	private int sashHeight = -1;
	/**
	 * While negative, resizeSash leaves the SashForm's sash width unchanged.
	 */
	private int sashBorder = -1; // border between the mail and the pane
	/**
	 * Integer.MAX_VALUE keeps the sash relative-width until a URL supplies a real cap.
	 */
	private int maxSashWidth = Integer.MAX_VALUE;
	private Color bkColor = null; 
	private boolean tabRO = false;    
	private boolean rightDblClk = false; 
	/**
	 * True only while buildBrowser constructs a browser, so a resize during construction keeps two
	 * weights instead of collapsing the sash to one pane.
	 */
	private boolean isCreating = false;
	/**
	 * docNum counts updateSashContents calls and browseNum counts browse calls. An update is
	 * skipped when its incremented docNum is not above browseNum. For example, closeControl calls
	 * browse(null) directly (browseNum 1), so the next init event makes docNum 1 and returns
	 * early.
	 */
	private int docNum = 0, browseNum = 0; 

	/**
	 * Added to the sash whenever a browser is built, and removed from the sash when that browser
	 * is disposed.
	 */
	private ControlListener resizeListener = new org.eclipse.swt.events.ControlListener(){
		public void controlResized(org.eclipse.swt.events.ControlEvent event) {	
			resizeSash();
		}
		public void controlMoved(org.eclipse.swt.events.ControlEvent event) {
			//do nothing	
		}
		
	};
	
	/**
	 * Reacts to resizes of this composite: it first switches the sash between fixed and relative
	 * width, then redraws.
	 */
	private ControlListener paneResizeListener = new org.eclipse.swt.events.ControlListener(){
		public void controlResized(org.eclipse.swt.events.ControlEvent event) {	
			//resize based on the current size of the plane	
			resizePane(); //resize on the bottom page if current page width size > maxWidth
			
			refresh(); //resize the sash control for proper display 
		}
		public void controlMoved(org.eclipse.swt.events.ControlEvent event) {
			//do nothing	
		}
		
	};
	
	public NotesSashControl(Composite parent, int style, String docId, int winHandle, Hashtable args) {
		super(parent, style);
		// The sash must exist before the inner control, because the control is created as its
		// first child and so becomes the top pane; listeners can only be added once the control
		// exists.
		sash = initSash();
		control = new NotesControl(sash, style, docId, winHandle, args);
		addListeners();
	}
	
	public NotesSashControl(Composite parent, int style, int winHandle) {
		super(parent, style);
		sash = initSash();
		control = new NotesControl(sash, style, winHandle);
		addListeners();		
	}
	
	public NotesSashControl(Composite parent, int style, String docId, int winHandle) {
		super(parent, style);
		sash = initSash();
		control = new NotesControl(sash, style, docId, winHandle);
		addListeners();
	}

	public NotesSashControl(Composite parent, int style, String docId) {
		super(parent, style);
		sash = initSash();
		control = new NotesControl(sash, style, docId);	
		addListeners();
	}		
	
	private boolean isShutDown(){
		// True if any part of the widget tree is gone or the inner control reports it is
		// disposing; callers use it to skip layout and browser work.
		if(control == null || control.isDisposed() || isDisposed() || isDisposing() || (sash==null) || sash.isDisposed())		
			return true;
		else
			return false;
	}

	public void activate() {
		control.activate();
	}

	public void activate(int mode) {
		control.activate(mode);
	}

	public int closeControl() {	
		// Disposes the browser pane before the inner control is closed.
		browse(null);
		return control.closeControl();
	}
	
	public void deactivate() {
		control.deactivate();		
	}

	public int getHandleNative() {
		return control.getHandleNative();
	}

	public String getTitle() {
		return control.getTitle();
	}
	
	public String getUrl() {
		return control.getUrl();
	}
	
	public void resizeNative() {
		control.resizeNative();
	}

	public void setHandleNative(int handle) {
		control.setHandleNative(handle);
	}

	public void setTitle(String title) {
		control.setTitle(title);
	}

	public void setUrl(String url) {
		// This posts the browser update to run later on the UI thread, so it runs after
		// control.setUrl has returned.
		updateSashContents();
		control.setUrl(url);
	}

	/* When updateSash is false, only the control's URL is set and the sash contents are left untouched. */
	
	public void setUrl(String url, boolean updateSash)
	{
		if( updateSash )
		{
			setUrl(url);
		}
		else
		{
			control.setUrl(url);
		}
	}

	public boolean isDisposing() {
		return control.isDisposing();
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.swt.AbstractNotesControl#addListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void addListener(int eventType, Listener listener) {
		// The inner control is the widget that fires NOTES_CONTROL_INIT, so those listeners must
		// be registered on it; other event types stay on this composite.
		if(eventType == NOTES_CONTROL_INIT)
			control.addListener(eventType, listener);
		else
			super.addListener(eventType, listener);
	}


	public EmailBrowser getBrowser(){		
		// Clears a reference to a browser that was disposed from outside, so callers get null
		// rather than a dead widget.
		if(browser!=null && browser.isDisposed())
			browser = null;
		return browser;
	}

	private EmailBrowser createBrowser(NotesEmailBrowserURL url){		
		if(browser == null || browser.isDisposed()){
			browser = null;
			browser = buildBrowser(url);
		}
		else{
			// rebuild when the existing browser type does not match the requested rendering
			if((url.shouldRenderEE()&&(browser instanceof com.ibm.workplace.noteswc.browser.NotesEmailBrowser))||
				(!url.shouldRenderEE()&&!(browser instanceof com.ibm.workplace.noteswc.browser.NotesEmailBrowser)))
			{
				disposeBrowser();
				browser = buildBrowser(url);
			}
		}
		return browser;
	}
	
	private EmailBrowser buildBrowser(NotesEmailBrowserURL url){
		EmailBrowser bv = null;
		
		// resizeSash checks this flag, because building the browser can trigger resize events
		// before the browser field is assigned.
		isCreating = true;
		if(url.shouldRenderEE()){
			bv = NotesEmailBrowserFactory.getInstance().getBrowser(url,sash,control);
		}else{
			bv = new NotesEmailBrowser(sash, control, tabRO, rightDblClk);
		}		
		isCreating = false;
		
		// The resize listeners keep the two panes in proportion once a browser exists.
		addControlListener(paneResizeListener);
		sash.addControlListener(resizeListener);
		bv.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent event) {
				if(sash!=null && !sash.isDisposed())
					sash.removeControlListener(resizeListener);
			}});		
		
		return bv;
	}
	
	private boolean disposeBrowser(){
		if(browser!=null&&!browser.isDisposed()){
			browser.dispose();
			browser = null;
			// Resets the "isMimeMail" flag on the inner control whenever a live browser is
			// removed; returns false if there was nothing to dispose.
			control.setData("isMimeMail", Boolean.valueOf(false));
			return true;
		}
		return false;
	}
	
	private void addListeners(){
		control.addListener(NOTES_CONTROL_INIT, new Listener(){
			public void handleEvent(Event event) {
				// Init events with doit cleared are ignored, so their sender can suppress the
				// browser update.
				if (!event.doit){
					return;
				}
				updateSashContents();
			}
		});
	}

	private SashForm initSash(){	
		// The sash is attached to all four edges; resizePane later detaches its right edge to fix
		// its width.
		setLayout(new FormLayout());
		
		SashForm sf = new SashForm(this, SWT.VERTICAL);
		FormData fill = new FormData();
		fill.top = new FormAttachment(0, 0);
		fill.bottom = new FormAttachment(100, 0);
		fill.left = new FormAttachment(0, 0);
		fill.right = new FormAttachment(100, 0);
		sf.setLayoutData(fill);
		
		return sf;
	}

	public void handleUrl(final NotesEmailBrowserURL url) {
		//run asynchronously on the UI thread
		getDisplay().asyncExec(new Runnable(){
			public void run() {
				handleUrlInternal(url);
			}});
	}
	
	private synchronized void handleUrlInternal(NotesEmailBrowserURL url){
	
		// The three cases are: a null URL removes the browser; a URL with a frame records layout
		// and tab options and browses; a URL with only an action changes the header height or
		// forwards the command.
		if(url == null)
			browse(null);
		else if(url.getURL() != null) {
			//set the Y positon of the splitter	
			if(sashHeight<0) //set up just before any move
				sashHeight = url.getHeight();
			sashBorder = url.getBorder();
			tabRO = url.isTabMove(); //set up the tab option
			rightDblClk = url.isRightDoubleClickEnabled();
			maxSashWidth = url.getMaxWinWidth();
			bkColor = url.getBackgroundColor();			
			
			browse(url);
		}else if(url.getAction()!=null){			
			String act = url.getAction();
			if(act!=null&&act.equalsIgnoreCase("height")) //update the sash height
				setHeaderHeight(url.getHeight());
			else
				browserAction(act);
		}
		
		// If the browser does not report document focus after setFocus, forceFocus is tried.
		if(url!=null&&url.setFocus()){
			EmailBrowser eb = getBrowser();
			if(eb!=null){
				eb.setFocus();
				if(!eb.hasDocFocus())
					eb.forceFocus();
			}
		}
	}

	private void updateSashContents() {
		
		int winHandle = control.getHandleNative();
		// docNum is incremented before the check, so a skipped call still counts toward catching
		// up with browseNum.
		if(++docNum <= browseNum)
			return;		
		
		NotesEmailBrowserURL url;
		// A zero handle means there is no Notes window, so a null URL is passed on and any browser
		// is removed.
		if(winHandle == 0)
			url = null;
		else
			url = NotesEmailBrowserHandler.getURL(winHandle);			
		handleUrl(url);		
	}
	
	public void setHeaderHeight(int h){
		// Repeating the current height does nothing; otherwise the resize is posted to the UI
		// thread.
		if(h==sashHeight) return;
		sashHeight = h;		
		getDisplay().asyncExec(new Runnable(){
			public void run() {
				resizeSash();
			}});		
	}
	
	public void browserAction(String act){
		// Commands are dropped once the widgets are disposed or there is no browser.
		if(isShutDown())
			return ;
				
		EmailBrowser eb = getBrowser();
		if(eb!=null)
			eb.executeCommand(act);
	}
	
	// Marks the document as having delayed images so the hide formulas can show the Show Images link.
	private void makeShowImagesLinkVisible(NotesUIDocument doc, int delayedImages)
	{
		if (doc != null) {
			NotesBEDocument beDoc = doc.getBEDocument();
			// The item is written only if $DelayedImages is not already positive and
			// $DelayedImagesOK is not "ok". Any other existing state is left alone, and the hide
			// formulas are refreshed only after a write.
			if (!(beDoc.hasItem(DELAYED_IMAGES_ITEM) && beDoc
					.getItemInteger(DELAYED_IMAGES_ITEM) > 0)
					&& !(beDoc.hasItem(DELAYED_IMAGES_OK_ITEM) && DELAYED_IMAGES_OK_VALUE
							.equals(beDoc.getItemString(DELAYED_IMAGES_OK_ITEM)))) {
				beDoc.setItemValue(DELAYED_IMAGES_ITEM, delayedImages);
				doc.refreshHideFormulas();
			}
		}
	}
	
	private void browse(NotesEmailBrowserURL url){
		// count browse calls so that updateSashContents can skip updates already handled
		browseNum++;
		// Only a URL with a frame builds or updates a browser; a null URL or an action-only URL
		// falls through to disposal.
		if(url!=null&&url.getURL()!=null){			
			if(isShutDown())
				return ;
			try{
				createBrowser(url);
				if(browser!=null){
					if(!url.shouldRenderEE()){
						browser.setUrl(url.getURL());
						// The Show Images marker needs a positive delayed-image count, a note
						// handle, a UNID and a window handle; the summary object built from them
						// is passed in as the document.
						if (url.getDelayedImages() > 0 && url.getNoteHandle() > 0
								&& url.getUNID() != null && url.getWinHandle() > 0) {
							NotesOpenDocumentSummary nwins = new NotesOpenDocumentSummary();
							nwins.setUnid(url.getUNID());
							nwins.setNoteHandle(url.getNoteHandle());
							nwins.setHandle(url.getWinHandle());
							makeShowImagesLinkVisible(nwins, url.getDelayedImages());
						}
					}
					else{
						// For EE rendering the data model file path is used as the URL, and the
						// MIME content and temp file path are handed to the browser.
						browser.setUrl(url.getEEDataModelFilePath());					
						browser.setMimeContent(url.getEEDataModel());
						browser.setTempFilePath(url.getEEDataModelFilePath());
					}
				}
				resizePane(); //resize on the bottom page if current page width size > maxWidth
				resizeSash(); //resize the sash control for proper display
			}catch(Exception e){
				Logger logger = NotesWcLogger.get();
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, NotesWcLogger.getResourceString("warn.notes.browser.browse.exception") + " :", e); //$NON-NLS-1$ //$NON-NLS-2$
				disposeBrowser();
			}
		}
		else if(disposeBrowser()){
			// Only redraws when a browser was actually disposed.
			refresh();
		}
	}
	
	/**
	 * Switches the sash between relative and fixed width. Example: with maxSashWidth 800 and the
	 * composite 1000 wide, the sash is fixed at 800 and the filler at 200. Shrinking the composite
	 * to 700 while the sash is still 800 reattaches the right edge and hides the filler.
	 */
	private void resizePane(){		
		Rectangle clRect = getBounds();
		Rectangle sashRect = sash.getBounds();
		if (clRect.width < maxSashWidth && sashRect.width == maxSashWidth) {
			// resize back - only need to be done once
			FormData formData = (FormData) sash.getLayoutData();
			formData.width = 0;// change from fixed width to relative width
			formData.right = new FormAttachment(100, 0);

			sash.setSize(clRect.width, sashRect.height);		
			if (extraWidthSpaceControl != null)
				extraWidthSpaceControl.setVisible(false);
		} else if (clRect.width >= maxSashWidth) {
			if (sashRect.width != maxSashWidth) {
				// move to fixed width - only need to be done once
				FormData formData = (FormData) sash.getLayoutData();
				formData.width = maxSashWidth;
				// A null right attachment lets the FormData width fix the sash width.
				formData.right = null;// change from relative width to fixed
				sash.setSize(maxSashWidth, sashRect.height);
			}
			if (extraWidthSpaceControl == null)
				createExtraWidthSpaceControl();
			if (extraWidthSpaceControl != null){
				extraWidthSpaceControl.setVisible(true);
				if (extraWidthSpaceControl.getBounds().width != clRect.width
						- maxSashWidth) {
					FormData formData = (FormData) extraWidthSpaceControl
							.getLayoutData();
					formData.width = clRect.width - maxSashWidth;
					// The filler keeps its right attachment at 100%, so its fixed width covers the
					// space to the right of the sash.
					formData.left = null;// change from relative width to fixed
					extraWidthSpaceControl.setSize(clRect.width - maxSashWidth,
							sashRect.height);
				}
				refresh();
			}
		}	
	}
		
	private void resizeSash(){
		if(isShutDown())
			return;
		
		if(sash == null)
			return;
		
		Rectangle rect = sash.getBounds();
		// Example: a sash 400 high with sashHeight unset gives the top pane 100 and weights
		// {100,300}. With sashHeight 500 the bottom height is negative, so the weights become
		// {384,16} to keep a footer visible.
		int eeEnd = rect.height/4;
		if(sashHeight>0)
			eeEnd = sashHeight;
		
		Point editPt = new Point(rect.width, eeEnd);
		control.setSize(rect.width, editPt.y);
		control.resizeNative();
		EmailBrowser eb = getBrowser();
		if(eb==null&&!isCreating)
			sash.setWeights(new int[] {1});
		else{
			if(eb!=null)
				eb.setSize(rect.width, rect.height-editPt.y);
			
			int topH = editPt.y;
			int dwH = rect.height-editPt.y;
			if(topH>0&&dwH>0){
				sash.setWeights(new int[] {topH,dwH});
			}else if(dwH<=0 && rect.height>MINI_FOOTER_HEIGHT){
				sash.setWeights(new int[] {rect.height-MINI_FOOTER_HEIGHT,MINI_FOOTER_HEIGHT});
			}else{
				// Used when the top height is not positive, or when the sash is too short for the
				// footer rule.
				sash.setWeights(new int[] {1,4});
			}
			
			if(sashBorder>=0){
				sash.SASH_WIDTH = sashBorder;
			}	
		}
		
		refresh();
	}
	
	private void refresh(){
		sash.layout();
		sash.update();
		sash.redraw();
		
		// The composite itself is only laid out again while the filler is showing, since then two
		// children share its width.
		if (extraWidthSpaceControl != null && extraWidthSpaceControl.getVisible()){
			extraWidthSpaceControl.layout();
			extraWidthSpaceControl.update();
			extraWidthSpaceControl.redraw();
			
			this.layout();
			this.update();
			this.redraw();
		}
	}
	
	/**
	 * Copies the current browser's URL, content, temp file, header height, width cap and colour
	 * into a new URL for another window handle. The copy goes to NotesEmailBrowserHandler, from
	 * which updateSashContents fetches URLs by window handle.
	 */
	public void setupNewWindow(int winHandle){
		EmailBrowser eb = getBrowser();
		if(eb==null)
			return;
		
		try{
			// The URL object is built by parsing a minimal XML document with one frame, and its
			// fields are then filled in from the current browser.
			NotesEmailBrowserURL url = new NotesEmailBrowserURL(new ByteArrayInputStream(
					"<emailbrowser><frame /></emailbrowser>".getBytes()));
			url.setURL(eb.getUrl());
			url.setWinHandle(winHandle);
			url.setEEDataModel(eb.getMimeContent());
			url.setEEDataModelFilePath(eb.getTempFilePath());
			Rectangle rect = sash.getBounds();
			int eeEnd = rect.height/4;
			if(sashHeight>0)
				eeEnd = sashHeight;
			url.setHeight(eeEnd);
			url.setMaxWinWidth(maxSashWidth);
			url.setBackgroundColor(bkColor);			
			NotesEmailBrowserHandler.putURL(url);
		}catch(ParserException ppe){
			Logger logger = NotesWcLogger.get();
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, NotesWcLogger.getResourceString("warn.notes.browser.browse.exception") + " :", ppe); //$NON-NLS-1$ //$NON-NLS-2$
			disposeBrowser();
		}
	}

	public int getReturnCode() {
		return control.getReturnCode();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#setData(java.lang.String, java.lang.Object)
	 */
	public void setData(String key, Object value) {
		// Data is stored on both this composite and the inner control, so callers of either one
		// see the same value.
		if(!super.isDisposed())
			super.setData(key, value);
		if(control != null && !control.isDisposed())
			control.setData(key, value);
	}
	
	public Object getData(String key){
		// Reads prefer the inner control's data and fall back to this composite once the inner
		// control is disposed.
		if(control!=null&&!control.isDisposed())
			return control.getData(key);
		else if(!super.isDisposed())
			return super.getData(key);
		return null;
	}
	
	

	public void setReturnCode(int rc) {
		control.setReturnCode(rc);	
	}
	
	public int saveControl(){
		return control.saveControl();
	}
	
	public int moveControl(){
		return control.moveControl();
	}
	
	private void createExtraWidthSpaceControl(){
		if (extraWidthSpaceControl == null) {
			// The filler is created hidden with the browser background colour and attached to all
			// edges; resizePane later detaches its left edge and gives it a fixed width.
			extraWidthSpaceControl = new org.eclipse.swt.widgets.Composite(this,
					524312);		
			extraWidthSpaceControl.setBackground(bkColor);
			extraWidthSpaceControl.setVisible(false);
			
			FormData fill = new FormData();
			fill.top = new FormAttachment(0, 0);
			fill.bottom = new FormAttachment(100, 0);
			fill.left = new FormAttachment(0, 0);
			fill.right = new FormAttachment(100, 0);
			extraWidthSpaceControl.setLayoutData(fill);
		}
	}

}
