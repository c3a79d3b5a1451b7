package com.ibm.designer.ide.xsp.components.internal.panels.include;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The Panel for the include control
 *
 */
public class IncludeBasicsPanel extends XSPBasicsPanel {
	
	// The lookup of pages
	private DesignElementLookup lookup = null;
    /**
     * The attribute on the include tag that names the page to include.
     */
    private static final String PAGE_NAME_ATTR = "pageName";
    
    public IncludeBasicsPanel(Composite parent,int style) {
        super(parent,style);
    }

        

    // There is a group box to configure this control
    protected boolean hasGroupBox() {
        return  true;
    }
    
    


    // Name of controls
    protected void createGroupBoxContents(Group theGroupBox) {
    	// When the group box goes away, the whole panel is disposed with it; dispose() below
    	// guards against the second call.
    	theGroupBox.addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				IncludeBasicsPanel.this.dispose();
			}
		});
     
        createLabel( ResourceHandler.getString("IncludeBasicsPanel.Pagename"),null,getLabelToolTipText(PAGE_NAME_ATTR));
        
        // This combo box references another page; its dialog button is removed
        createComboComputed(PAGE_NAME_ATTR,getFormLookup(),createControlGDDefWidth(1),true,false).setDialogButton(false);
         
    }
    


	/**
     * Get the pages lookup 
     */
    private DesignElementLookup getFormLookup()
	{
		// The lookup is built on first use and then reused. This needs getExtraData() to give a
		// designer project that is an IDominoDesignerProject, or the cast fails.
		if (lookup==null)
		{
			lookup = DesignElementUtil
			.getXPageLookup((IDominoDesignerProject) getExtraData()
					.getDesignerProject());
		}
		return lookup;
	}
    
    @Override
    public void dispose() {
    	// the group's dispose listener also calls this, so only dispose once
    	
    	if (!isDisposed())
    	{
    		// This runs only while the panel is still alive, so calls from both the listener and
    		// normal teardown dispose it just once.
    		super.dispose();
    	}
    }
 
}
