/*
 * Builds the property panel for a relational data source. It shows a validated name field and a
 * combo of the project's relational queries. createContents first calls init(), which fills the
 * query lookup from the designer project, because the combo needs that lookup when it is created.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class PageJdbcDataDynamicPanel extends DynamicPanel {
    public static final String METADATA_EXTENSION = ".sdo"; //$NON-NLS-1$

    /**
     * Filled by computeJdbcQueriesLookup(); it must be set before createContents builds the combo,
     * or the combo gets no choices.
     */
    private ILookup _jdbcLookup;

    public PageJdbcDataDynamicPanel(Composite parent) {
        super(parent);
    }

    @Override
    public void createContents(Composite parent) {
        // Has to run before the controls are built, because the combo created below reads
        // _jdbcLookup.
        init();

        Group groupData = new Group(parent, SWT.NONE);
        groupData.setLayoutData(createControlGDFill(1));
        groupData.setLayout(createGroupBoxLayout(2));
        groupData.setBackground(parent.getBackground());
        groupData.setText(ResourceHandler.getString("PageJdbcDataDynamicPanel.RelationalDataSource")); //$NON-NLS-1$

        setCurrentParent(groupData);
        createLabel(ResourceHandler.getString("PageJdbcDataDynamicPanel.Name"), null); //$NON-NLS-1$
        DCCompositeText txtVar = createDCTextComputed("var", createControlGDDefWidth(1)); //$NON-NLS-1$
        txtVar.setValidator(XmlNameValidator.instance);

        createLabel(ResourceHandler.getString("PageJdbcDataDynamicPanel.RelationalQuery"), null); //$NON-NLS-1$
        //this is really combo
        createComboComputed("metadata", _jdbcLookup, createControlGDDefWidth(1), true, false); //$NON-NLS-1$
        // An empty label that takes up one cell of the two-column grid.
        new Label(groupData, SWT.NONE);

        SWTUtils.setBackgroundColor(parent);
    }


    public void init() {
        computeJdbcQueriesLookup();
        
    }
    
    /**
     * Rebuilt on each call from the current designer project, so the combo lists the queries that
     * exist when the panel is created. The cast requires the data object's project to be a Domino
     * designer project.
     */
    protected void computeJdbcQueriesLookup() {
    	IDominoDesignerProject project = (IDominoDesignerProject)_data.getDesignerProject();
        //gets all the relational queries of the project as a lookup
        _jdbcLookup = DesignElementUtil.getRelationalQueryLookup(project);
    }	
}
