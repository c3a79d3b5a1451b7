/*
 * Builds and runs one search window: a shell with a File menu and a horizontal sash that holds the
 * search side on the left and a detail pane on the right. The constructor marks the plugin open
 * and sizes the shell to its small width. It then builds the menu, the search side (a search pane
 * above a vertical sash holding the result table) and the detail pane, whose sash weight starts at
 * zero. showResults passes people to BluePages before filling the table, and showDetail opens or
 * collapses the detail side by changing the sash weights. Closing the shell closes any advanced
 * search, calls BluePages.disposePersonResults and marks the plugin closed.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.actions.OnlineSearchAction;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * This class creates the main GUI
 * 
 */
public class BluePagesGUI
{
    /**
     * Default height of shell
     */
    public static final int SHELL_HEIGHT = 630;
    
    /**
     * Default width of shell
     */
    public static final int SHELL_WIDTH_BIG = 1000;

    /**
     * Default small width of shell
     */
    public static final int SHELL_WIDTH_SMALL = 500;

    /**
     * GUI's window
     */
    private final Shell _shell;

    /**
     * GUI's display
     */
    private final Display _display;

    /**
     * GUI section references
     */
    public BluePagesSearchPane           bpsp          = null;
    public BluePagesResultTable          bpResultTable = null;        
    public BluePagesDetailPane           bpDetailPane  = null;
    /**
     * Horizontal sash whose children are the search composite and then the detail pane; every
     * weights array given to it follows that order.
     */
    private final SashForm 				 sides;
    private SashForm 			         panels  	   = null;
    /**
     * Set true by showDetail when it receives a record and false when it receives null.
     */
    public boolean 						 detailsOpen  = false;

    /**
     * Blue pages application image
     */
    public static final Image PERSON = new Image(Display.getCurrent(), 
    		BluePagesGUI.class.getResourceAsStream("person.gif"));
    
    /**
     * Creates and opens the search window.
     * 
     * @param parent BluePages main class
     */
    public BluePagesGUI(BluePages parent)
    {
    	// Paired with the setClosed call in the close listener below.
    	BluePagesPlugin.getDefault().setOpen();
        _display = BluePagesPlugin.getDefault().getWorkbench().getDisplay();
        _shell = new Shell(_display, SWT.SHELL_TRIM);
        _shell.setText("BluePages - Search");
        _shell.setImage(PERSON);
        // setSize reads the shell's current bounds, so it must run after the shell exists; the
        // shell starts 500 by 630 and is moved to fit the display.
        this.setSize(SHELL_WIDTH_SMALL, SHELL_HEIGHT);

        final GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.horizontalSpacing = 2;
        layout.verticalSpacing = 2;
        _shell.setLayout(layout);

        setupMenu();
        
        this.sides = new SashForm(_shell, SWT.HORIZONTAL);
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.FILL;
        this.sides.setLayoutData(gd);         
        // The search side must be created before the detail pane, because the sash orders its
        // children by creation and weight index 0 must be the search side.
        addTabItems(); 
        bpDetailPane = new BluePagesDetailPane(this.sides);
        // Detail pane starts hidden
        this.sides.setWeights(new int[] { 100, 0 });      
        
        // Opened only after all children exist.
        _shell.open();
                
        // Clean up when the search window is closed
        _shell.addListener(SWT.Close, new Listener()
        {
            public void handleEvent(Event event)
            {
            	// Relies on bpsp, which addTabItems assigned during construction.
            	closeAdvancedWindow();
            	BluePages.disposePersonResults();
            	BluePagesPlugin.getDefault().setClosed();
                // Leaving doit true lets the shell close after the cleanup.
                event.doit = true;
            }
        });
    }

    /**
     * Set the size of the main search window
     * 
     * @param width desired width
     * @param height desired height
     */
    private void setSize(int width, int height)
    {   	
    	// Keeps the shell's current x and y and replaces only its size.
    	Rectangle windowBounds = _shell.getBounds();
    	windowBounds.height = height;
    	windowBounds.width = width;
        Rectangle bounds = _display.getBounds();
        // If the right edge passes the display, the window moves left: x 700, width 500, display
        // width 1024 gives 1200 > 1024, so x becomes 524; a window wider than the display is
        // pinned at x 0.
        if (windowBounds.x + windowBounds.width > bounds.width) {
        	windowBounds.x = bounds.width - windowBounds.width;
        	if (windowBounds.x < 0)
        		windowBounds.x = 0;
        }
        // The same rule applies vertically, with y clamped to 0.
        if (windowBounds.y + windowBounds.height > bounds.height) {
        	windowBounds.y = bounds.height - windowBounds.height;
        	if (windowBounds.y < 0)
        		windowBounds.y = 0;
        }
        _shell.setBounds(windowBounds);
    }

    /**
     * Sets cursor for the search window
     * @param CursorType
     */
    public void setCursor(final int CursorType)
    {
        // syncExec runs the change on the UI thread and blocks the caller until it finishes, so
        // callers on other threads can use this method.
        Display.getDefault().syncExec(new Runnable()
        {
            // Initialized when the Runnable is created, on the calling thread, from BluePages'
            // stored GUI rather than from this instance.
            BluePagesGUI bpGUI = BluePages.getBluePagesGUI();

            public void run()
            {
                // -1 restores the default cursor; any other value is passed to the Cursor
                // constructor as an SWT cursor style.
                if (CursorType == -1)
                {
                    bpGUI.getShell().setCursor(null);
                }
                else
                {
                    // Each call with a style other than -1 creates a new Cursor.
                    bpGUI.getShell().setCursor(
                        new Cursor(Display.getDefault(), CursorType));
                }
            }
        });
    }
    
    /**
     * Sets up menu bars
     */
    private void setupMenu()
    {
        // The bar holds one File cascade containing a single Preferences item.
        final Menu menuBar = new Menu(_shell, SWT.BAR | SWT.BORDER);
        _shell.setMenuBar(menuBar);
        final MenuItem menuItemFiles = new MenuItem(menuBar, SWT.CASCADE);
        menuItemFiles.setText("&File");
        final Menu menuFile = new Menu(menuItemFiles);
        menuItemFiles.setMenu(menuFile);
        final MenuItem preferences = new MenuItem(menuFile, SWT.CASCADE);
        preferences.setText("&Preferences...");
        preferences.addSelectionListener(new SelectionAdapter()
                {
					public void widgetSelected(SelectionEvent e) {
						WorkbenchAdapter.showPreferences(BluePagesPreferencePage.PREF_PAGE_ID);
					}
        });    
    }

    /**
     * Adds the items of the search side
     */
    private void addTabItems()
    {         
        addBluePagesTabItem();
    }

    /**
     * Adds a BluePages tab item
     */
    private void addBluePagesTabItem()
    {       
        // This composite becomes the first child of sides.
        Composite composite = new Composite(sides, SWT.NONE);
        composite.setLayout(new FormLayout());
        
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.FILL;
               
        // Search Panel
        bpsp = new BluePagesSearchPane(composite);
        // Gives the search text keyboard focus when the window opens.
        bpsp.focusText();
        
        // Result Panel
        panels = new SashForm(composite, SWT.VERTICAL);
        FormData result = new FormData();
        // The result sash sits 4 pixels below the search control and is inset 4 pixels from the
        // other edges, so it takes the remaining height.
        result.top = new FormAttachment(bpsp.search, 4);
        result.left = new FormAttachment(0, 4);
        result.right = new FormAttachment(100, -4);
        result.bottom = new FormAttachment(100, -4);
        panels.setLayoutData(result);
        bpResultTable = new BluePagesResultTable(panels);
        // Sizes the composite to its preferred size.
        composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
   
    /**
     * Gets main search window display
     * 
     * @return search window display
     */
    public Display getDisplay()
    {
        return _shell.getDisplay();
    }

    /**
     * Gets search window shell
     * 
     * @return search window shell
     */
    public Shell getShell()
    {
        return _shell;
    }
    
    /**
     * Adds search results to result display
     * 
     * @param people
     * @param append
     */
    public void showResults(Vector people, boolean append)
    {
    	// Results are registered with BluePages before the table shows them; append is passed
    	// straight to the table.
    	BluePages.addPersonResults(people);
    	bpResultTable.showResults(people, append);    	
    }
    
    /**
     * Get result table
     * 
     * @return result table
     */
    public BluePagesResultTable getResultTable()
    {
        return bpResultTable;
    }

    /**
     * Show search detail
     * 
     * @param recordAndPerson
     */
    public void showDetail(RecordAndPerson recordAndPerson)
    {
    	if (recordAndPerson != null) {
    		// The update item is enabled only when the search pane's current action is not an
    		// OnlineSearchAction.
    		if (!(BluePages.bpGUI.bpsp.getAction().getAction() instanceof OnlineSearchAction))
    			bpDetailPane.enableUpdateItem(true);
    		else
    			bpDetailPane.enableUpdateItem(false);
    		detailsOpen = true;
    		bpDetailPane.setDetails(recordAndPerson);
    		// Splits the window evenly between search and detail.
    		sides.setWeights(new int[] { 50, 50 });
    	} else {
    		detailsOpen = false;
    		// Halves the shell width and keeps its height, so 1000 becomes 500, then collapses the
    		// detail side.
    		BluePages.bpGUI.getShell().setSize(BluePages.bpGUI.getShell().getSize().x/2, 
    				BluePages.bpGUI.getShell().getSize().y);  
    		sides.setWeights(new int[] { 100, 0 });     			
    	}
    }
    
    /**
     * Enlarges the search window to at least its big size
     */
    public void resize()
    {
    	// Applies 1000 by 630 when either dimension is too small; a shell 1200 wide and 500 high
    	// therefore narrows to 1000 as it grows to 630.
    	if (_shell.getSize().x < SHELL_WIDTH_BIG || _shell.getSize().y < SHELL_HEIGHT)
    		setSize(SHELL_WIDTH_BIG, SHELL_HEIGHT);  	
    }
    
    /**
     * Close the advanced search window.
     */
    private void closeAdvancedWindow()
    {
    	// The advanced search is closed only if the search pane reports it open.
    	if (bpsp.isAdvancedSearchOpen())
    		bpsp.closeAdvancedSearch();
    }
}
