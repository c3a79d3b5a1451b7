/*
 * Builds the detail area of the BluePages window as a vertical sash. The upper pane is a toolbar
 * above an embedded browser that shows one employee's HTML record, and the lower pane is that
 * employee's org chart. setDetails fills both panes from one record: the HTML comes from the
 * formatter and the org chart is looked up by e-mail. Back and Forward walk the plugin's saved
 * record list around its current index and show records through setDetailAndShow, each enabling or
 * disabling the other. Links clicked inside the browser open in a separate browser window instead.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.browser.LocationEvent;
import com.ibm.collaboration.realtime.browser.LocationListener;
import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.BluePagesOrgTree;
import com.ibm.collaboration.realtime.ui.ExplorerWindow;
import com.ibm.collaboration.realtime.ui.ImageMgr;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The details pane of the Bluepages window for displaying data/photo about an employee.
 */
public class BluePagesDetailPane {

	// Browser for displaying results
	private Browser _browser = null;

	// Org chart of the displayed employee
	private final BluePagesOrgTree _bpot;

	// This is our html formatter.
	private final HTML html = new HTML();
	
	// Main Composite for _browser and tool bar
	private Composite topComposite;
	
	// =========================================================================
	//  This group contains the top composit and the org chart
	final private SashForm horizontalLine;
	
	// =========================================================================
	//  Forward and Back Navigation buttons
	public  ToolItem toolItemBack    = null;
	/**
	 * Enabled and disabled by both the Back and Forward listeners as the current index moves.
	 */
	public  ToolItem toolItemNext    = null;
	private ToolItem toolItemClose   = null;
	private ToolItem toolItemOpenFull= null;
	public  ToolItem toolItemOpenAssistant = null;
	// SWT Menu/menu item for the details navigation
	private Menu menuBack = null;
	/**
	 * Rebuilt on every click of Forward, so the menu always reflects the current history.
	 */
	protected Menu menuNext = null;
	
	private ToolItem toolItemUpdate = null;
	
	/**
	 * UID of the employee last passed to setDetails; the Update button fetches this employee
	 * again.
	 */
	private String uid = null;
	
	/**
	 * Built from Display.getCurrent(), which is null off the UI thread, so this class must first
	 * be loaded on the UI thread. The image is loaded relative to BluePagesGUI.
	 */
	public final static Image PERSON = new Image(Display.getCurrent(), BluePagesGUI.class.getResourceAsStream("person.gif")); 
	/**
	 * Scratch layout data: a new FormData is assigned before each control is laid out, so every
	 * control keeps its own instance.
	 */
	private FormData fd;

	ImageMgr iMgr;
	
	/**
	 * Creation order sets the pane order, with the toolbar and browser on top and the org chart
	 * below. It also makes sure _browser exists before the org tree is given it.
	 */
	public BluePagesDetailPane(SashForm parent) {
		super();

		iMgr = ImageMgr.getInstance();				
		
		//
		// set up some defaults for the sash form
		// ===============================================================
		horizontalLine = new SashForm(parent,SWT.VERTICAL );
		GridData c = new GridData();
		c.grabExcessHorizontalSpace = true;
		c.grabExcessVerticalSpace = true;
		c.horizontalAlignment = GridData.FILL;
		c.verticalAlignment = GridData.FILL;

		horizontalLine.setLayoutData(c);
		horizontalLine.setLayout(new FormLayout());
	
		// =========================================================================
		//		Creates the top composit tollebar and browser
		makeTopComposite();

		
		// =========================================================================
		//		Creates the org chart composit
		Composite bc = new Composite(horizontalLine,SWT.NULL);
		// Fill layout lets the org chart group take the whole lower pane.
		bc.setLayout(new FillLayout());

		Group orggrp = new Group(bc,SWT.NULL);
		orggrp.setText("Organizational Chart");

		GridLayout orgViewLayout = new GridLayout();
		orgViewLayout.numColumns = 1;    	
		orggrp.setLayout(orgViewLayout);
		// Receives the browser created in makeTopComposite, so makeTopComposite must run before
		// this line.
		_bpot = new BluePagesOrgTree(orggrp,SWT.NULL,_browser);
		// Splits the sash evenly between the browser pane and the org chart.
		horizontalLine.setWeights(new int[] {50,50});    
	}	
	
	/**
	 * Toolbar group; the browser's layout attaches to its bottom edge.
	 */
	private Group tbcomp;
	/**
	 * Builds the toolbar buttons and the browser, and sets _browser; the constructor depends on
	 * that field afterwards.
	 */
	private void makeTopComposite() {
		// Main Composite for _browser and tool bar
		topComposite = new Composite(horizontalLine,SWT.NULL);    	
		topComposite.setLayout(new FormLayout());    	
		
		fd = new FormData();
		fd.top    = new FormAttachment(0,0);
		fd.left   = new FormAttachment(0,0); 
		fd.right  = new FormAttachment(100,0); 
		fd.bottom = new FormAttachment(100,0); 
		topComposite.setLayoutData(fd);

		// Group holding the tool bar above the browser.
		tbcomp = new Group(topComposite,SWT.NULL);
		tbcomp.setLayout(new FormLayout());
		
		fd = new FormData();
		fd.top    = new FormAttachment(0,0);
		fd.left   = new FormAttachment(0,0); 
		fd.right  = new FormAttachment(100,0); 
		// Bottom is attached 45 pixels from the top, so the toolbar strip stays 45 pixels tall
		// whatever the window size.
		fd.bottom = new FormAttachment(0,45); 
		tbcomp.setLayoutData(fd);
		
		final ToolBar bar = new ToolBar(tbcomp, SWT.FLAT | SWT.RIGHT);
		fd = new FormData();
		fd.left   = new FormAttachment(0,0); 
		fd.top    = new FormAttachment(0,0);
		fd.right  = new FormAttachment(100,0); 
		bar.setLayoutData(fd);

		// DROP_DOWN style: a click on the arrow shows a history menu, and a click on the button
		// body steps back one record.
		toolItemBack = new ToolItem(bar, SWT.DROP_DOWN);
		toolItemBack.setText("Back");
		toolItemBack.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// =================================================================
				//   Need a menu for the drop down
				menuBack = new Menu(BluePages.bpGUI.getShell());
				
				// The menu lists the records before the current index, nearest first; for current
				// index 3 it lists saved records 2, 1, 0. Entries that are not BluepagesData are
				// skipped.
				final int currentIndex = BluePagesPlugin.getDefault().getCurrentIndex();
				for (int i = currentIndex - 1; i >= 0; i--) {

					if (!(BluePagesPlugin.getDefault().getSavedRecord(i) instanceof BluepagesData)) {
						continue;
					}
					
					BluepagesData savedRecord = (BluepagesData) BluePagesPlugin.getDefault().getSavedRecord(i);
					if (savedRecord == null) {
						continue;
					}
					MenuItem mi = new MenuItem(menuBack, SWT.NONE);
					// The e-mail is appended in brackets only when present, giving entries like
					// "Name [mail]".
					String addr = (savedRecord.getEmail() != null?" [" + savedRecord.getEmail() + "]":"");						
					mi.setText(savedRecord.getName() + addr);
					mi.setData("hash",savedRecord);
					mi.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							BluepagesData hash = (BluepagesData) ((MenuItem)event.getSource()).getData("hash");

							// The current index is read again after the record is shown, so Back
							// is disabled once the shown record sits at index 0.
							BluePagesPlugin.getDefault().setDetailAndShow(hash); 
														
							// Set/(Disable) the other buttons.
							if(BluePagesPlugin.getDefault().getCurrentIndex() == 0) {
								toolItemBack.setEnabled(false);
							}
							
							// After any backward move a later record exists, so Forward is always
							// enabled.
							toolItemNext.setEnabled(true);
							menuBack.setVisible(false);
							hash = null;
						}
					});
				}
	
				// =================================================================
				// tie menu items together with button - sort of a drop down box
				// =================================================================
	
				if (event.detail == SWT.ARROW) {

					// The arrow toggles the menu, which is placed just below the button in display
					// coordinates. For example, an item at (10,5) with height 22 puts the menu at
					// the display point of (10,27).
					if(menuBack.getVisible()) {
						menuBack.setVisible(false);
					} else {

						final ToolItem item = (ToolItem) event.widget;
						final ToolBar toolBar = item.getParent();
	
						final Rectangle rect = item.getBounds();
						Point pt = new Point(rect.x, rect.y);
						pt = toolBar.toDisplay(pt);
						menuBack.setLocation(pt.x, pt.y + rect.height);
						menuBack.setVisible(true);
					}
				} else {
					
					// =================================================================
					//   Just Handle the back one record and just return.
					if (currentIndex > 0) {
						// A plain click shows the record at currentIndex-1; from index 1 it shows
						// record 0 and disables Back.
						Object rec = BluePagesPlugin.getDefault().getSavedRecord(currentIndex-1);
						
						// Set/(Disable) the other buttons.
						if(currentIndex-1 == 0) {
							toolItemBack.setEnabled(false);
						}
						
						toolItemNext.setEnabled(true);
						
						// A null record leaves the display unchanged, though the buttons have
						// already been updated.
						if(rec != null) 
							BluePagesPlugin.getDefault().setDetailAndShow(rec);
					}		
				}
			}
		});
		// Starts disabled until there is history to go back to.
		toolItemBack.setEnabled(false);


		toolItemNext = new ToolItem(bar, SWT.DROP_DOWN);
		toolItemNext.setText("Forward");
		toolItemNext.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// =================================================================
				//   Need a menu for the drop down
				menuNext = new Menu(BluePages.bpGUI.getShell());
				
				final int currentIndex = BluePagesPlugin.getDefault().getCurrentIndex();
				// Lists the records after the current index in ascending order, up to the end of
				// the detail list.
				for (int i = currentIndex + 1; i < BluePagesPlugin.getDefault().getDetailList().size();i++) {

					if (! ( BluePagesPlugin.getDefault().getSavedRecord(i) instanceof BluepagesData )) {
						continue;
					}
					
					BluepagesData savedRecord = (BluepagesData) BluePagesPlugin.getDefault().getSavedRecord(i);
					if (savedRecord == null) {
						continue;
					}
					MenuItem mi = new MenuItem(menuNext, SWT.NONE);
					String addr = (savedRecord.getEmail() != null?" [" + savedRecord.getEmail() + "]":"");						
					mi.setText(savedRecord.getName() + addr);
					mi.setData("hash",savedRecord);
					mi.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							BluepagesData hash = (BluepagesData) ((MenuItem)event.getSource()).getData("hash");
	
							BluePagesPlugin.getDefault().setDetailAndShow(hash); 

							
							// Set/(Disable) the other buttons.
							if(BluePagesPlugin.getDefault().getCurrentIndex()
													== BluePagesPlugin.getDefault().getDetailList().size() - 1) {
								// Forward is disabled when the record now shown is the last entry
								// in the detail list.
								toolItemNext.setEnabled(false);
							}

							toolItemBack.setEnabled(true);
							menuNext.setVisible(false);
							hash = null;
						}
					});
				}
	
				// =================================================================
				// tie menu items together with button - sort of a drop down box
				// =================================================================
	
				if (event.detail == SWT.ARROW) {

					if(menuNext.getVisible()) {
						menuNext.setVisible(false);
					} else {

						final ToolItem item = (ToolItem) event.widget;
						final ToolBar toolBar = item.getParent();
	
						final Rectangle rect = item.getBounds();
						Point pt = new Point(rect.x, rect.y);
						pt = toolBar.toDisplay(pt);
						menuNext.setLocation(pt.x, pt.y + rect.height);
						menuNext.setVisible(true);
					}
				} else {
					
					// =================================================================
					//   Just Handle the forward one record and just return.
					if (currentIndex+1 == BluePagesPlugin.getDefault().getDetailList().size() - 1) {
						toolItemNext.setEnabled(false);
					}

					toolItemBack.setEnabled(true);
					
					// Guards the move so nothing is shown when already at the last record; Back is
					// enabled regardless.
					if (currentIndex < BluePagesPlugin.getDefault().getDetailList().size() -1) {
						Object rec = BluePagesPlugin.getDefault().getSavedRecord(currentIndex+1);
						if(rec != null)
							BluePagesPlugin.getDefault().setDetailAndShow(rec);
					}		
				}
			}
		});
		toolItemNext.setEnabled(false);
		
		// =================================================================
		//   Need a button for closing the detail list
		toolItemClose = new ToolItem(bar, SWT.PUSH);
		toolItemClose.setText("Close Detail");
		toolItemClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Passing null to setDetailAndShow closes the detail.
				BluePagesPlugin.getDefault().setDetailAndShow(null);
			}
		});
		
		// =================================================================
		//   Need a button for opening the entire bluepages record
		toolItemOpenFull = new ToolItem(bar, SWT.PUSH);
		toolItemOpenFull.setText("Open Full Record");
		
		toolItemOpenFull.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				// Casts the current saved record to BluePagesRecord, so the current entry must be
				// one for this button to work.
				String u = ((BluePagesRecord) BluePagesPlugin.getDefault().getSavedRecord(
								BluePagesPlugin.getDefault().getCurrentIndex())).getUID();
				
				// NLS.bind fills the placeholder in the configured bluepages_url property with the
				// UID.
				ExplorerWindow.launchBrowser("Open full record", org.eclipse.osgi.util.NLS.bind(BluePagesPlugin.getDefault().getPluginProperty("bluepages_url"), u));
			}
		}); 
		
		toolItemOpenAssistant = new ToolItem(bar, SWT.PUSH);
		toolItemOpenAssistant.setText("Assistant Details");
		// Starts disabled.
		toolItemOpenAssistant.setEnabled(false);
		toolItemOpenAssistant.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				// Reads the current record's secretary attribute; when it is absent, the click
				// does nothing.
				String u = (String) ((BluePagesRecord) BluePagesPlugin.getDefault().getSavedRecord(
						BluePagesPlugin.getDefault().getCurrentIndex())).getAttribute("secretary");

				if (u != null) {
					BluePagesRecord secretaryRecord = new BluePagesRecord(
							BluePagesLookup.doShortLookup(
									u, 
									BluePagesPlugin.getDefault().SHORT_ATTRIBUTES
									)
						);

					// set the new record as a saved record
					BluePagesPlugin.getDefault().saveRecord(secretaryRecord);
					// set the detail to be shown.
					BluePagesPlugin.getDefault().setDetailAndShow(secretaryRecord);
				}
			}
		}); 
	
		toolItemUpdate = new ToolItem(bar, SWT.PUSH);
		toolItemUpdate.setText("Update Employee");

		toolItemUpdate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
		        // Fetches the employee again by the uid stored in setDetails and redisplays it
		        // through setDetails.
		        final BluepagesData rp = BluePages.bpGUI.bpsp.getAction().getAction().getEmployee(uid);
				final RecordAndPerson rec_person = new RecordAndPerson(rp);
				setDetails(rec_person);
			}
		});		
		
		// =================================================================
		//				Creates the browser for displaying the data
		_browser = new Browser(topComposite, SWT.NONE);
		// Intercepts link clicks; see locationListener.
		_browser.addLocationListener(locationListener);

		fd = new FormData();
		// The browser sits 3 pixels below the toolbar group and fills the rest of the top pane.
		fd.top    = new FormAttachment(tbcomp, 3);
		fd.left   = new FormAttachment(0,0); 
		fd.right  = new FormAttachment(100,0); 
		fd.bottom = new FormAttachment(100,0); 

		_browser.setLayoutData(fd);
	}
	
	private final LocationListener locationListener = new LocationListener() {

		public void changed(LocationEvent e) {
		}

		public void changing(LocationEvent e) {
	    	// The user has clicked on a link to open a page

	    	// Don't do anything over the about:blank
	    	// It is how the browser redisplays it's text
			if (e.location == null || e.location.trim().length() <= 0 || e.location.equals("file:///") || e.location.equals("about:blank") ||e.location.indexOf("applewebdata://") == 0) {
				return; 
			}

			ExplorerWindow.launchBrowser(e.location,e.location);
			// Cancels navigation inside the pane, so the details HTML stays in place after the
			// link opens externally.
			e.doit = false;
		}
	};

	/**
	 * Enables the update button only when requested and the directory host is reachable.
	 */
	public void enableUpdateItem(boolean bvalue) {
		// Guards against a call made before makeTopComposite has created the button.
		if (toolItemUpdate == null) {
			return; 
		}

		// Both conditions are needed: bvalue true with the host unreachable still disables the
		// button.
		if(BluePages.isHostReachable() && bvalue) {
			toolItemUpdate.setEnabled(true);
		} else {
			toolItemUpdate.setEnabled(false);
		}		
	}
	
	/**
	 * Shows the given employee in the browser and the org chart.
	 */
	public void setDetails(RecordAndPerson sp) {

		// The uid is stored first so that a later Update refetches this same employee.
		this.uid = sp.getBpData().getUID(); 
		_browser.setText(html.getHTML(sp));

		// The org chart is looked up by e-mail, not by UID.
		_bpot.displayReportsTo(sp.getBpData().getEmail());
	}
	
}
