/*
 * Puts an indeterminate progress bar and a push button into the status bar, inside a composite.
 * The composite's visibility follows NotesStatusBarManager.s_showProgressIndicator when it is
 * built and follows show() afterwards. When the designer window is active, the button opens the
 * progress view on that window's active page. Otherwise it switches the primary window to the
 * progress perspective and sets that perspective's switcher icon to the button's image. The
 * constructor scales the image once into the plugin's shared registry, and an accessibility
 * listener on the bar acts only on state queries.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.util.logging.Level;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

class ProgressIndicatorItem extends ContributionItem
{

    private ProgressBar			m_bar      = null;
    private Composite 			m_parent   = null;
    private SToolBar            m_toolbar  = null;
    private SToolItem           m_item     = null;
	private Image               m_image    = null;

    private static final String IMAGE_FILE_NAME = "progress_task.gif"; //$NON-NLS-1$

    private static final String TOOLTIP = NotesWcLogger.getResourceString( "str.notes.statusbar.progressbar" ); //$NON-NLS-1$

    public ProgressIndicatorItem()
    {
        super( "Progress Indicator" ); //$NON-NLS-1$
        loadImages();
    }

    public void fill( Composite composite )
    {
        m_parent = new Composite( composite, 8388608);
		// Three columns (an empty label, the bar, then the button toolbar) with no margins and 2
		// pixels between them.
		GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 2;
        m_parent.setLayout(layout);
        
        // The label has no content; it only fills the first column so that the bar and the button
        // land in the second and third.
        new CLabel( m_parent, 8388608 );
        
        m_bar = new ProgressBar ( m_parent, SWT.HORIZONTAL | SWT.INDETERMINATE );
        // The bar fills spare width but asks for 25 by 12 pixels.
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 12;
        gridData.widthHint = 25; 
        m_bar.setLayoutData(gridData);
        
        m_toolbar = new SToolBar(m_parent, 0);
        m_toolbar.setData("class", "statusline"); //$NON-NLS-1$ //$NON-NLS-2$
        m_item = new SToolItem(m_toolbar, SWT.PUSH);

        setImage(getImage());
        m_item.setToolTipText(TOOLTIP);
        
        // The static flag is read once here, and later changes reach the item only through show().
        m_parent.setVisible(NotesStatusBarManager.s_showProgressIndicator);
        
        // open the progress view or the progress perspective on click
        m_item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {           	
                IWorkbenchWindow primaryWin = NoteswcPluginUtil.getPrimaryWindow();
                IWorkbenchWindow designwin = NoteswcPluginUtil.getDesignerWindow();
                IWorkbench workbench = PlatformUI.getWorkbench();
                // Identity check: the view route is taken only when the designer window is the
                // active one. Every other case, including the primary window being active, takes
                // the perspective route.
                if ( designwin == workbench.getActiveWorkbenchWindow())
                {
                 //Progress should be in same window.
                    try
                    {
                        IWorkbenchPage activePage = designwin.getActivePage();
                        // Without an active page the click does nothing.
                        if ( activePage != null )
                             activePage.showView("com.ibm.rcp.ui.views.ProgressView"); //$NON-NLS-1$
                    } 
                    catch ( PartInitException e )
                    {                
                        // A view that fails to open is only logged at FINEST level, and the click
                        // has no other effect.
                        if(NotesWcLogger.get().isLoggable(Level.FINEST))
                        	NotesWcLogger.get().finest("Could not show progress view com.ibm.rcp.ui.views.ProgressView"); //$NON-NLS-1$
                    }
                }
               else {
	               try
	               {
	                    IPerspectiveRegistry perspReg = workbench.getPerspectiveRegistry();
	                    IPerspectiveDescriptor progDescr = perspReg.findPerspectiveWithId("com.ibm.rcp.ui.perspectives.ProgressPerspective"); //$NON-NLS-1$
	
	                    // If the progress perspective is not registered, nothing is shown and no
	                    // icon is set.
	                    if (progDescr != null)
	                    {
	                        workbench.showPerspective("com.ibm.rcp.ui.perspectives.ProgressPerspective", primaryWin); //$NON-NLS-1$
	                        // The switcher icon is set after the perspective is shown, using the
	                        // same image as the button.
	                        NoteswcPlugin.getDefault().getSwitcherService().setIcon(primaryWin, progDescr, getImage());
	                    }
	
	               } catch ( WorkbenchException e )
	               {
	            	   if(NotesWcLogger.get().isLoggable(Level.FINEST))
	                   NotesWcLogger.get().finest("Could not show perspective com.ibm.rcp.ui.perspectives.ProgressPerspective"); //$NON-NLS-1$
	               }
               }
            }
        });
        
        // The listener is attached only here, so its callbacks can run only after m_bar exists.
        m_bar.getAccessible().addAccessibleControlListener(accessibleControlListener);
    }
    
    /**
     * Every callback leaves the event untouched; only getState acts, and it acts on the bar
     * itself.
     */
    private AccessibleControlListener accessibleControlListener = new AccessibleControlListener()
 		{

 	public void getChild(AccessibleControlEvent e)
 	{
 	}

 	public void getChildAtPoint(AccessibleControlEvent e)
 	{
 	}

 	public void getChildCount(AccessibleControlEvent e)
 	{
 	}

 	public void getChildren(AccessibleControlEvent e)
 	{
 	}

 	public void getDefaultAction(AccessibleControlEvent e)
 	{
 	}
    public void getFocus(AccessibleControlEvent e)
 	{
 	}
 	public void getLocation(AccessibleControlEvent e)
 	{
 	}
 	public void getRole(AccessibleControlEvent e)
 	{
 	}
 	public void getSelection(AccessibleControlEvent e)
 	{
 	}
 	public void getState(AccessibleControlEvent e)
 	{
 		// Each accessibility state query sets the bar's selection to 35.
 		turnOffProgressBar();
 	}
 	public void getValue(AccessibleControlEvent e)
 	{
 	}
 };
 	
    private void loadImages()
    {
        ImageRegistry imageRegistry = NoteswcPlugin.getDefault().getImageRegistry();
        // Scaled to the shared icon size only on the first load; later instances reuse the
        // registry entry.
        if (imageRegistry.get(IMAGE_FILE_NAME) == null) {
            imageRegistry.put(IMAGE_FILE_NAME, SActionContributionItem.scale(
                                           NoteswcPlugin.getDefault().getImageDescriptor(IMAGE_FILE_NAME),
                                           SActionContributionItem.iconSize, SActionContributionItem.iconSize));
        }
        m_image = imageRegistry.get(IMAGE_FILE_NAME);
    }

    private Image getImage()
    {
        return m_image;
    }

    /**
     * Uses one image for the normal, disabled and hot states, so the button looks the same whether
     * enabled or under the pointer. Before fill, or after the button is disposed, it does nothing.
     */
    private void setImage(Image image)
    {
    	if(null != m_item && !m_item.isDisposed()) {
	        m_item.setImage(image);
	        m_item.setDisabledImage(image);
	        m_item.setHotImage(image);
    	}
    }
    
    /* show or hide the progress bar.*/
    public void show(boolean show) 
    {
    	// Hides or shows the whole composite (label, bar and button) together. Before fill, or
    	// after the composite is disposed, the call is ignored.
    	if(null != m_parent && !m_parent.isDisposed()) {
    		m_parent.setVisible(show);
    	}
    }
    
    private void turnOffProgressBar()
    {
    	m_bar.setSelection(35);
    }
}
