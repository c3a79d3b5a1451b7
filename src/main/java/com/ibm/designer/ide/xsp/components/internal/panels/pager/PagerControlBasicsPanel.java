/*
 * Builds the Basics tab for a pager control. It shows the pager's type as a read-only label,
 * followed by the name, the value, an image field with a picker, alternative text, tab order,
 * accelerator and visibility controls. The has* overrides choose which of the inherited standard
 * controls the base panel offers.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.pager;

import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * Pager Basics panel
 */
public class PagerControlBasicsPanel extends XSPBasicsPanelWithValue
{
    public PagerControlBasicsPanel(Composite parent, int style) {
        super( parent, style );
    }

    @Override
    public void createLeftContents(Composite parent) {
    	
    	// Assumes the edited node is an element; the type is read directly from its attribute and
    	// is shown, not edited.
    	Element element = (Element) getExtraData().getNode();
    	String type = element.getAttribute("type");
    	
    	// A missing or empty type is replaced by a localized placeholder, so the label always
    	// shows some text.
    	if(StringUtil.isEmpty(type)){
    		type = ResourceHandler.getString("PagerControlBasicsPanel.None");
    	}
    	
        createLabel( ResourceHandler.getString("PagerControlBasicsPanel.Type"), null, getLabelToolTipText( "type" ) ); //$NON-NLS-1$
        if (type != null && !type.equals("")) {
        	createLabel(type, createControlGDBigWidth( 1 ), getLabelToolTipText( "type" ) );
        }
        
        // Controls are added to the grid in call order, so this sequence sets their visual order
        // in the panel.
        createName();
    	super.createValue();
    	
    	createImageLabelAndText(ResourceHandler.getString("PagerControlBasicsPanel.Image"), "image");
    	
    	createLabel( ResourceHandler.getString("PagerControlBasicsPanel.Alternativetext"), null, getLabelToolTipText( "alt" ) );
    	createDCTextComputed( "alt", createControlGDBigWidth( 1 ) );
       
        createTabOrder();
        createAccelerator(); 
        createVisible();
    }

    @Override
    protected boolean hasReadOnly() {
        return false;
    }

    @Override
    protected boolean hasTabOrder() {
        return true;
    }

    @Override
    protected boolean hasValue() {
        return true;
    }

    @Override
    protected boolean hasVisible() {
        return false;
    }

    @Override
    protected boolean hasWidth() {
        return false;
    }

    @Override
    protected boolean hasHeight() {
        return false;
    }

    protected boolean hasGroupBox() {
        return false;
    }
    
    /**
     * Pairs a label whose tooltip is keyed by the attribute with a computed text field that opens
     * an image picker as its property editor.
     */
    private void createImageLabelAndText(String label, String attribute){
    	createLabel( label, null, getLabelToolTipText( attribute ) ); //$NON-NLS-1$
        DCCompositeText tmpText = createDCTextComputed( attribute, createControlGDBigWidth( 1 ) ); 
        tmpText.setPropertyEditor( new ImagePickerEditor() );
    }
}
