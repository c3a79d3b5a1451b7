/*
 * Shows a network icon in the status bar that is visible only while the latest communication
 * status has a non-zero value. The constructor loads the icon once into the plugin's shared image
 * registry. fill builds a composite that holds a hidden label with that icon. setStatus keeps only
 * communication-type data, stores it and shows or hides the label. getStatus hands back the last
 * accepted data.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class CommStatusBarItem extends ContributionItem
{

    private CLabel  m_label  = null;
    private Composite m_parent = null;
    private Image   m_image  = null;

 
    /**
     * Starts as communication type with value 0, so getStatus called before any update reports no
     * activity.
     */
    private NotesStatusData m_status = new NotesStatusData(NotesStatusBarManager.COMMUNICATION_STATUS,0,null,0);

    private static final String NETWORK_IMAGE_FILE_NAME = "status_comm_network.png"; //$NON-NLS-1$
    private static final String NETWORK_IMAGE_FILE_NAME_ONEUI = "status_comm_network_oneui.png"; //$NON-NLS-1$

    private static final String TOOLTIP = NotesWcLogger.getResourceString( "str.notes.statusbar.communication" ); //$NON-NLS-1$

    public CommStatusBarItem()
    {
        super( "Communication_Status" ); //$NON-NLS-1$
        loadImages();
    }

    private void loadImages()
    {
        ImageRegistry imageRegistry = NoteswcPlugin.getDefault().getImageRegistry();
        // Make sure we have images
        if (imageRegistry.get(NETWORK_IMAGE_FILE_NAME) == null) {
        	
            // The OneUI icon is used only when the theme flag is set and the display is not in
            // high contrast. The check runs only while the registry lacks the key, so the first
            // load fixes the choice for every later instance.
            boolean bConvert = NoteswcPlugin.getCurrentTheme().getBoolean("com.ibm.notes.OneUIStatusbarIcons")&&(!Display.getDefault().getHighContrast()); //$NON-NLS-1$
            if (bConvert) {
            // The OneUI file is stored under the plain file name, so the lookup below finds the
            // icon whichever variant was chosen.
            imageRegistry.put(NETWORK_IMAGE_FILE_NAME, SActionContributionItem.scale(     
                                      NoteswcPlugin.getDefault().getImageDescriptor(NETWORK_IMAGE_FILE_NAME_ONEUI),
                                      SActionContributionItem.iconSize, SActionContributionItem.iconSize)); 
            } else {
                imageRegistry.put(NETWORK_IMAGE_FILE_NAME, SActionContributionItem.scale(
                                               NoteswcPlugin.getDefault().getImageDescriptor(NETWORK_IMAGE_FILE_NAME),
                                               SActionContributionItem.iconSize, SActionContributionItem.iconSize)); 
            }          
        }
        m_image = imageRegistry.get(NETWORK_IMAGE_FILE_NAME);
    }

    public void fill( Composite composite )
    {
        
        m_parent = new Composite(composite, 8388608);
        FillLayout layout = new FillLayout(SWT.HORIZONTAL);
        m_parent.setLayout(layout);
        
        m_label = new CLabel( m_parent, 8388608 );
        m_label.setImage(getImage());
        // The label starts hidden whatever status was stored earlier, and only a later setStatus
        // call can show it.
        m_label.setVisible(false);        
        m_parent.layout(true);
		
        // The tooltip is set on the composite, not on the label.
        m_parent.setToolTipText(TOOLTIP);
    }
    
    
    public void setStatus(NotesStatusData status)
    {
    	if (status.getControlType() != NotesStatusBarManager.COMMUNICATION_STATUS) 
            return;
        m_status = status;
        
        // Before fill, or after the label is disposed, the status is still stored but no widget
        // changes.
        if (null != m_label && !m_label.isDisposed()) {
		
        	 // show the icon only while there is communication activity
            if(status.getValue() != 0)
            	m_label.setVisible(true);   	
            else
            	m_label.setVisible(false); 
        }
        
    }
    
    public NotesStatusData getStatus()
    {
    	return m_status;
    }

    private Image getImage()
    {
    	return m_image;
    }
}
