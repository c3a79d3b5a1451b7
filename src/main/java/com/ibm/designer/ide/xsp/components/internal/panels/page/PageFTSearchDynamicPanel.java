/*
 * Builds the property panel for a full-text search data source. It lays out a two-column group box
 * of label and field pairs for the name, query and maximum result count, followed by a checkable
 * table bound to the fields attribute. The panel's own dispose is chained to the parent's
 * disposal.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeTable;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.utils.UniqueXmlNameValidator;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class PageFTSearchDynamicPanel extends DynamicPanel {

    public PageFTSearchDynamicPanel(Composite parent) {
        super(parent);
    }
    
    @Override
    public void createContents(Composite parent) {
        // Ties this panel's cleanup to the parent composite, so dispose() runs when the parent
        // widget is disposed.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                    dispose();
            }
        });
        Group groupData = new Group(parent, SWT.NONE);
        groupData.setLayoutData(createControlGDFill( 1 ));
        groupData.setLayout(createGroupBoxLayout( 2 ));
        groupData.setBackground(parent.getBackground());
        groupData.setText(ResourceHandler.getString("PageFTSearchDynamicPanel.DataSourceFullTextSearchSource")); //$NON-NLS-1$
        
        // Every create* helper that follows places its control in this group, so the two-column
        // layout pairs each label with the field created after it.
        setCurrentParent( groupData );
        createLabel(ResourceHandler.getString("PageFTSearchDynamicPanel.Name"), null); //$NON-NLS-1$
        DCCompositeText txtVar = createDCTextComputed( "var", createControlGDFill( 1 ) );
        // The variable name is a literal value, so the computed-expression option is turned off
        // for it.
        txtVar.setIsComputable(false);
        // The validator is built from the edited data node and the "var" attribute name, so
        // entered names are checked in the context of that node.
        txtVar.setValidator( new UniqueXmlNameValidator( _data.getNode(), "var", ResourceHandler.getString("PageFTSearchDynamicPanel.Name.1")) );
        
        createLabel(ResourceHandler.getString("PageFTSearchDynamicPanel.Searchquery"), null); //$NON-NLS-1$
        createDCTextComputed( "query", createControlGDFill( 1 ) );

        createLabel(ResourceHandler.getString("PageFTSearchDynamicPanel.Maximumnumbernofresults"), null); //$NON-NLS-1$
        createDCTextComputed( "maxResults", createControlGDFill( 1 ) );
        
        // Aligns the label to the top of its cell so that it lines up with the first row of the
        // taller table beside it, rather than being centred vertically.
        GridData gd = new GridData( GridData.FILL, GridData.BEGINNING, false, false);
        createLabel(ResourceHandler.getString("PageFTSearchDynamicPanel.Selectfields"), gd);
        
        // The table is created on the group directly rather than through a helper; it uses
        // check-box rows, the given populator and "id" as its key attribute.
        DCCompositeTable compositeTableValues = new DCCompositeTable(groupData, SWT.BORDER | SWT.CHECK, new FTSearchTablePopulator(), "id");
        compositeTableValues.setLayoutData(createControlGDFill( 1 ));
        compositeTableValues.setAttributeName("fields");
        
        // Runs after every control exists so that the background colour reaches all of the
        // children created above.
        SWTUtils.setBackgroundColor( parent );
    }

    
    @Override
    public void dispose() {
        super.dispose();
    }
}
