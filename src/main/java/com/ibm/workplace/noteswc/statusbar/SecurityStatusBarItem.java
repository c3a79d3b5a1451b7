/*
 * Shows the ACL access level carried in the security status value as an icon in the status bar,
 * and posts a Notes command when the icon is clicked. The constructor loads seven icons once into
 * the plugin's shared image registry and takes this instance's references from it. fill builds a
 * toolbar button whose image comes from the stored status. setStatus keeps only security-type
 * data, stores it and picks the icon again. getImage chooses the icon from the value: levels 1 to
 * 6 each have their own icon, and 0 or any other value gets the default one. The click handler
 * turns an ExecuteCommandRequest into XML and posts it through NotesDispatcherService.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class SecurityStatusBarItem extends ContributionItem
{      
	// ACL access levels
    public static final int ACL_LEVEL_NOACCESS  = 0;
    /**
     * Levels run from 0 to 6, and getImage matches the status value against these constants. Level
     * 0 has no case of its own and shares the default icon.
     */
    public static final int ACL_LEVEL_DEPOSITOR = 1;
    public static final int ACL_LEVEL_READER    = 2;
    public static final int ACL_LEVEL_AUTHOR    = 3;
    public static final int ACL_LEVEL_EDITOR    = 4;
    public static final int ACL_LEVEL_DESIGNER  = 5;
    public static final int ACL_LEVEL_MANAGER   = 6;
    public static final int ACL_LEVEL_HIGHEST   = ACL_LEVEL_MANAGER;
    /**
     * Seven levels in all, 0 through 6.
     */
    public static final int ACL_LEVEL_COUNT     = ACL_LEVEL_HIGHEST+1;

    private static final String MANAGER_IMAGE_FILE_NAME = "status_acl_manager.png"; //$NON-NLS-1$
    private static final String MANAGER_IMAGE_FILE_NAME_ONEUI = "status_acl_manager_oneui.png"; //$NON-NLS-1$
    /**
     * Despite the constant-style names, these image fields belong to each instance and are filled
     * by loadImages from the shared registry.
     */
    private Image MANAGER_IMAGE = null;
    
    private static final String DESIGNER_IMAGE_FILE_NAME = "status_acl_designer.png"; //$NON-NLS-1$
    private static final String DESIGNER_IMAGE_FILE_NAME_ONEUI = "status_acl_designer_oneui.png"; //$NON-NLS-1$
    private Image DESIGNER_IMAGE = null;
    
    private static final String EDITOR_IMAGE_FILE_NAME = "status_acl_editor.png"; //$NON-NLS-1$
    private static final String EDITOR_IMAGE_FILE_NAME_ONEUI = "status_acl_editor_oneui.png"; //$NON-NLS-1$
    private Image EDITOR_IMAGE = null;
    
    private static final String AUTHOR_IMAGE_FILE_NAME = "status_acl_author.png"; //$NON-NLS-1$
    private static final String AUTHOR_IMAGE_FILE_NAME_ONEUI = "status_acl_author_oneui.png"; //$NON-NLS-1$
    private Image AUTHOR_IMAGE = null;
    
    private static final String READER_IMAGE_FILE_NAME = "status_acl_reader.png"; //$NON-NLS-1$
    private static final String READER_IMAGE_FILE_NAME_ONEUI = "status_acl_reader_oneui.png"; //$NON-NLS-1$
    private Image READER_IMAGE = null;
    
    private static final String DEPOSITOR_IMAGE_FILE_NAME = "status_acl_depositor.png"; //$NON-NLS-1$
    private static final String DEPOSITOR_IMAGE_FILE_NAME_ONEUI = "status_acl_depositor_oneui.png"; //$NON-NLS-1$
    private Image DEPOSITOR_IMAGE = null;
    
    private static final String DEFAULT_IMAGE_FILE_NAME = "status_acl_default.png"; //$NON-NLS-1$
    private static final String DEFAULT_IMAGE_FILE_NAME_ONEUI = "status_acl_default_oneui.png"; //$NON-NLS-1$
    private Image DEFAULT_IMAGE = null;
    
    /**
     * The image last chosen by getImage, which overwrites it on every call.
     */
    private Image               m_image    = null;        

    /**
     * The value stays 0 until the first security update, so the default icon shows.
     */
    private NotesStatusData  m_status = new NotesStatusData(NotesStatusBarManager.SECURITY_STATUS, 0, null, 0);
    
    private Composite 	   m_parent = null;

    private SToolBar    m_toolbar  = null;
    private SToolItem   m_item     = null;
       
    private static final String TOOLTIP = NotesWcLogger.getResourceString( "str.notes.statusbar.security" ); //$NON-NLS-1$

    public SecurityStatusBarItem()
    {
        super( "Security_Status" ); //$NON-NLS-1$
        loadImages();
        
        // Preset to the default icon, matching value 0 of the initial status; getImage recomputes
        // it from the status each time it runs.
        m_image = DEFAULT_IMAGE;
    }

    private void loadImages()
    {
        ImageRegistry imageRegistry = NoteswcPlugin.getDefault().getImageRegistry();
        // Make sure we have images
        if (imageRegistry.get(MANAGER_IMAGE_FILE_NAME) == null) {  
        	// OneUI icons are chosen only when the theme flag is set and the display is not in
        	// high contrast. The first load decides this for every later instance.
        	boolean bConvert = NoteswcPlugin.getCurrentTheme().getBoolean("com.ibm.notes.OneUIStatusbarIcons") && //$NON-NLS-1$
            (!Display.getDefault().getHighContrast());
            if (bConvert) {
	            // Each OneUI file is stored under the plain file name, so the lookups below read
	            // the same keys whichever branch ran.
	            imageRegistry.put(MANAGER_IMAGE_FILE_NAME, SActionContributionItem.scale(     
	                                    NoteswcPlugin.getDefault().getImageDescriptor(MANAGER_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(DESIGNER_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(DESIGNER_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(EDITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(EDITOR_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(AUTHOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(AUTHOR_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(READER_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(READER_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(DEPOSITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(DEPOSITOR_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(DEFAULT_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(DEFAULT_IMAGE_FILE_NAME_ONEUI),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize)); 
            } else {
	            imageRegistry.put(MANAGER_IMAGE_FILE_NAME, SActionContributionItem.scale(     
	                                    NoteswcPlugin.getDefault().getImageDescriptor(MANAGER_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(DESIGNER_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(DESIGNER_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(EDITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(EDITOR_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(AUTHOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(AUTHOR_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(READER_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(READER_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(DEPOSITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(DEPOSITOR_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize));
	            imageRegistry.put(DEFAULT_IMAGE_FILE_NAME, SActionContributionItem.scale(
	                                    NoteswcPlugin.getDefault().getImageDescriptor(DEFAULT_IMAGE_FILE_NAME),
	                                    SActionContributionItem.iconSize, SActionContributionItem.iconSize)); 
            }
        }
        // Read back on every construction, so instances after the first skip the scaling and share
        // the same Image objects.
        MANAGER_IMAGE = imageRegistry.get(MANAGER_IMAGE_FILE_NAME);
        DESIGNER_IMAGE = imageRegistry.get(DESIGNER_IMAGE_FILE_NAME);
        EDITOR_IMAGE = imageRegistry.get(EDITOR_IMAGE_FILE_NAME);
        AUTHOR_IMAGE = imageRegistry.get(AUTHOR_IMAGE_FILE_NAME);
        READER_IMAGE = imageRegistry.get(READER_IMAGE_FILE_NAME);
        DEPOSITOR_IMAGE = imageRegistry.get(DEPOSITOR_IMAGE_FILE_NAME);
        DEFAULT_IMAGE = imageRegistry.get(DEFAULT_IMAGE_FILE_NAME);
    }

    public void fill( Composite composite )
    {
      
       m_parent = new Composite(composite, 8388608);
        FillLayout layout = new FillLayout(SWT.HORIZONTAL);
        m_parent.setLayout(layout);
        m_parent.layout(true);

        m_toolbar = new SToolBar(m_parent, 0);
        m_toolbar.setData("class", "statusline"); //$NON-NLS-1$ //$NON-NLS-2$
        m_item = new SToolItem(m_toolbar, SWT.PUSH);
        // getImage picks the icon from the status stored so far, so an update that arrived before
        // fill is shown at once. The toolbar's visibility then follows the static flag as it
        // stands at fill time.
        setImage(getImage());
        m_item.setToolTipText(TOOLTIP);
        // SHOW / HIDE
        m_toolbar.setVisible(NotesStatusBarManager.s_showNotesStatusBarItems);
        
      // post a Notes command request on click
        m_item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {           	
               super.widgetSelected(se);
               // Builds the command request with a fixed numeric id, turns it into an XML string
               // and posts that string to the dispatcher.
               String strMsg = new ExecuteCommandRequest(1074135055).toXmlString();
               NotesDispatcherService.getInstance().postMessage(strMsg);
            }
        });
    }
    
    public void setStatus(NotesStatusData status)
    {
        // Updates for other control types are ignored, leaving the stored status and the icon
        // unchanged.
        if (status.getControlType() != NotesStatusBarManager.SECURITY_STATUS) 
            return;
        m_status = status;        
        // Before fill the widget update is skipped, but the stored status is picked up when fill
        // runs.
        setImage(getImage());
    }
    
    public NotesStatusData getStatus()
    {
    	return m_status;
    }
    
    /**
     * Sets the same image for the normal, disabled and hot states. Nothing happens while the
     * button is missing or disposed.
     */
    private void setImage(Image image)
    {
    	if(null != m_item && !m_item.isDisposed()) {
	        m_item.setImage( image );
			m_item.setDisabledImage(image);
			m_item.setHotImage(image);
    	}
    }

    private Image getImage()
    {
    	// Maps the status value to an icon and caches it in m_image. For example, value 4 gives
    	// the editor icon and 6 the manager icon, while 0, 7 or -1 fall through to the default
    	// icon.
    	switch (m_status.getValue()) {
        case ACL_LEVEL_DEPOSITOR:
        	m_image = DEPOSITOR_IMAGE;
        	break;
        case ACL_LEVEL_READER:
        	m_image = READER_IMAGE;
        	break;
        case ACL_LEVEL_AUTHOR:
        	m_image = AUTHOR_IMAGE;
        	break;
        case ACL_LEVEL_EDITOR:
        	m_image = EDITOR_IMAGE;
        	break;
        case ACL_LEVEL_DESIGNER:
        	m_image = DESIGNER_IMAGE;
        	break;
        case ACL_LEVEL_MANAGER:
        	m_image = MANAGER_IMAGE;
        	break;
        default:
        	m_image = DEFAULT_IMAGE;
        	break;
        }
    	
        return m_image;
    }      
}
