package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The Multi Style Panel is for components that allow for multiple style classes and styles to be applied to the component. The panel contains a section for managing
 * these styles and style classes. The panel contains three regions:
 * <ul>
 * <li>The top section allows the used to enter additional styles or style classes, or overwrite the existing ones. If the user uses the input field, it will be
 * added to this component
 * <li>The left hand section contains a table of the properties that can be edited.
 * <li>The right hand section allows contains the style sheet manager for editing attributes of the component.
 */
public abstract class AbstractMultiStylePanel extends FormatPanel {

    private static String  RUNTIME_OPTIONS_GROUP_LABEL = ResourceHandler.getString("ViewFormatPanel.RuntimeOptions");
    private static String  THEME_LABEL                 = ResourceHandler.getString("ViewFormatPanel.Theme");

    // *** TABLE VIEWER USED FOR MANAGEING THE STYLE CLASSES
    private TableViewer    _styleClassesTableViewer;   // viewer used to display style classes
    private String         defaultStyleClassAttr;      // Default style class attribute
    private String         defaultStyleAttr;
    private List<String>   styleClassAttrbiteNames;    // attrbutes names to use for the style classes
    private List<String>   styleAttributeNames;
    /**
     * Refreshes the style class table whenever one of the listed style class attributes changes,
     * so the current value column stays up to date. Added in init and removed in dispose.
     */
    private DataNodeAdapter nodeListener               = new DataNodeAdapter() {

                                                           public void onValueChanged( DataNode dataNode, int row, Object oldValue, IAttribute attr ) {
                                                               super.onValueChanged(dataNode, row, oldValue, attr);
                                                               // Both callbacks skip null attributes or members and
                                                               // ignore names outside styleClassAttrbiteNames.
                                                               if( attr != null ) {
                                                                   if (styleClassAttrbiteNames.contains(attr.getName())) {
                                                                       // The viewer is null until createStyleClassTable
                                                                       // runs, so early change events are skipped.
                                                                       if (_styleClassesTableViewer != null) {
                                                                           _styleClassesTableViewer.refresh();
                                                                       }                                                                           
                                                                   }
                                                               }
                                                           };
                                                           
                                                           
                                                           public void onValueChanged2( DataNode selectedNode, int modificationLevel, Object target, IMember member ) {
                                                               super.onValueChanged2(selectedNode, modificationLevel, target, member);

                                                               if( member != null ) {
                                                                   if (styleClassAttrbiteNames.contains(member.getName())) {
                                                                       if (_styleClassesTableViewer != null) {
                                                                           _styleClassesTableViewer.refresh();
                                                                       }
                                                                   }
                                                               }                                                               
                                                           };
                                                       };


    /**
     * Supplies the attribute names shown in the style class table; the first style class name and
     * the first style name become the defaults.
     */
    public static abstract class StyleAttributeProvider {
        
        public abstract List<String> getStyleClassAttributes();
        public abstract List<String> getStyleAttributes();
        
    }
    
    /**
     * Default provider with the single style class attribute "styleClass" and style attribute
     * "style".
     */
    public static StyleAttributeProvider attrProviderInstance = new StyleAttributeProvider() {

        private final List<String> classAttrs = new ArrayList<String>(Arrays.asList(new String[] { "styleClass" })); //$NON-NLS-1$
        private final List<String> styleAttrs = new ArrayList<String>(Arrays.asList(new String[] { "style" })); //$NON-NLS-1$
        
        @Override
        public List<String> getStyleClassAttributes() {
            return classAttrs;
        }
        
        @Override
        public List<String> getStyleAttributes() {
            return styleAttrs;
        }
    };
    
    /**
     * Content provider used for the style class table viewr
     */
    private class StyleClassesContentProvider implements IStructuredContentProvider {

        public void dispose() {
        }

        /**
         * Accepts a String array or a List as input; any other input shows an empty table.
         */
        public Object[] getElements( Object inputElement ) {
            if( inputElement instanceof String[] ) {
                return (String[])inputElement;
            }
            if( inputElement instanceof List ) {
                List<String> classList = (List<String>)inputElement;
                return classList.toArray(new String[0]);
            }
            return new Object[] {};
        }

        public void inputChanged( Viewer arg0, Object oldInput, Object newInput ) {
        }
    }

    /**
     * Label provider used for the style class table viewer
     *
     */
    private class StyleClassesLabelProvider implements ITableLabelProvider {

        private final DataNode dataNode;

        public StyleClassesLabelProvider( DataNode data ) {
            dataNode = data;
        }

        public void addListener( ILabelProviderListener listenter ) {
            // NOOP
        }

        public void dispose() {
            // NOOP
        }

        public Image getColumnImage( Object element, int col ) {
            return null;
        }

        /**
         * Column 0 shows the attribute name; column 1 shows the node's current value for that
         * attribute, or an empty string if there is no node, the member is not an attribute, or
         * reading it fails.
         */
        public String getColumnText( Object element, int col ) {
            if( element instanceof String ) {
                String styleClass = (String)element;
                switch( col ) {
                    case 0:
                        return styleClass;
                    case 1:
                        if( dataNode != null ) {
                            IMember member = dataNode.getMember(styleClass);
                            if( member instanceof IAttribute ) {
                                IAttribute attrib = (IAttribute)member;
                                try {
                                    // The cast assumes the attribute value is a String.
                                    return (String)dataNode.getValue(attrib);
                                } catch( NodeException e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isLabelProperty( Object element, String property ) {
            return false;
        }

        public void removeListener( ILabelProviderListener listener ) {
            // NOOP
        }
    }

    /**
     * The provider is checked here so the name lists are ready before createContents;
     * createContents then replaces it with populateStyleAttributeNames.
     */
    public AbstractMultiStylePanel(Composite parent, int style, StyleAttributeProvider provider ) {
        super(parent, style);
        setStyleAttributesProvider(provider);
    }

    /**
     * Override this method and provide the list of style class attributes. The list must be populated in order of importance (Greatest importance first). Returns a
     * list of style class attributes to be used by the style class table viewer, along with a list of style class attributes.
     */
    protected abstract StyleAttributeProvider populateStyleAttributeNames();

    /**
     * Builds the top section and the format panel contents, then wires the style class table selection to the edited attribute.
     */
    @Override
    protected void createContents() {
        // populate the style attribute names
        setStyleAttributesProvider(populateStyleAttributeNames());

        setCurrentParent(this);
        init();

        setStyleClassAttr(defaultStyleClassAttr);

        createTopContents();
        super.createContents();

        _styleClassesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

                    public void selectionChanged( SelectionChangedEvent event ) {
                        if( event != null ) {
                            ISelection selection = event.getSelection();
                            if( selection instanceof IStructuredSelection ) {
                                IStructuredSelection selector = (IStructuredSelection)selection;
                                Object element = selector.getFirstElement();
                                if( element instanceof String ) {
                                    updateAttr((String)element);
                                }
                            }
                        }
                    }
                });
        // Selects the first style class attribute, which also fires the listener so the edited
        // attribute matches the selection.
        _styleClassesTableViewer.setSelection(new StructuredSelection(defaultStyleClassAttr));
    }

    /**
     * Creates the style class table and the runtime options group box.
     */
    @Override
    protected void createLeftContents(Composite parent) {
        // Removing the data node listener on dispose keeps a disposed panel from refreshing its
        // table.
        if (parent != null && !parent.isDisposed() ) {
            parent.addDisposeListener(new DisposeListener() {
                
                public void widgetDisposed( DisposeEvent e ) {
                    dispose();
                }
            });                
        }                
        createStyleClassTable(parent);
        createRuntimeGroupBox(parent);
    }

    /**
     * By default just displays all the custom controls and style picker tree. Override this to provide more or customize the components.
     */
    @Override
    protected void createRightContents(Composite parent) {
        setCurrentParent(parent);
        super.createClassBox();
        // The cast assumes the current attribute's member is an IAttribute.
        super.createStylePickerTree(getDataNode(), (IAttribute)getDataNode().getMember(getAttr()));
        // Empty label fills a grid cell so the buttons panel lines up.
        createLabel("", null); // created only for alignment
        _buttonsPanel = new Composite(getCurrentParent(), SWT.NONE);
        _buttonsPanel.setLayoutData(createControlGDNoWidth(2));
        _buttonsPanel.setLayout(createChildLayout(2));
        
        super.createAddSheetButton();
        super.createRemoveSheetButton();
        
    }

    /**
     * The runtime options
     */
    private void createRuntimeGroupBox( Composite parent ) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(RUNTIME_OPTIONS_GROUP_LABEL);
        group.setLayout(createGroupBoxLayout(2));
        group.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        setCurrentParent(group);

        createLabel(THEME_LABEL,null);
        createDCTextComputed("themeId",SWTLayoutUtils.createGDFillHorizontal(),SWT.BORDER).setCols(40); //$NON-NLS-1$    
        DCCheckbox checkBox = super.createDisableRuntimeDefaultStylesButton();
        GridData gd = SWTLayoutUtils.createGDFillHorizontal();
        gd.horizontalSpan = 2;
        checkBox.setLayoutData(gd);
        
    }

    /**
     * Creates the table for displaying the style class, value(s)
     */
    protected void createStyleClassTable( Composite parent ) {
        GridData layoutData = SWTLayoutUtils.createGDFillHorizontalNoGrab();
        // Fixed width hint of 315 keeps the table from following the column content width.
        layoutData.widthHint = 315;
        CustomTable table = new CustomTable(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL, "GroupControlsStyleClassTable.id"); //$NON-NLS-1$

        // The table shows at least 3 rows, more if there are more attribute names; for example 5
        // names give 5 rows.
        int rows = 3; // default min.
        if( styleClassAttrbiteNames != null && styleClassAttrbiteNames.size() > rows ) {
            rows = styleClassAttrbiteNames.size();
        }
        table.setLayoutData(layoutData);
        table.setRows(rows);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        CustomTableColumn col = new CustomTableColumn(table, SWT.BORDER, "com.ibm.designer.domino.styles.styleClassCol"); //$NON-NLS-1$
        col.setText(ResourceHandler.getString("AbstractMultiStylePanel.StyleClass")); //$NON-NLS-1$
        // Width values given in unit 2; this column gets 40 and the value column 60.
        col.setWidthUnit(2);
        col.setColWidth(40);

        col = new CustomTableColumn(table, SWT.BORDER, "com.ibm.designer.domino.styles.styleClassCol"); //$NON-NLS-1$
        col.setText(ResourceHandler.getString("AbstractMultiStylePanel.CurrentValue")); //$NON-NLS-1$
        col.setWidthUnit(2);
        col.setColWidth(60);

        // The viewer is created after the columns so it uses both of them.
        _styleClassesTableViewer = new TableViewer(table);
        _styleClassesTableViewer.setContentProvider(new StyleClassesContentProvider());
        _styleClassesTableViewer.setInput(styleClassAttrbiteNames);
        _styleClassesTableViewer.setLabelProvider(new StyleClassesLabelProvider(getDataNode()));
    }

    /**
     * Creates the region containing the custom formatting and custom style edit boxes.
     */
    protected void createTopContents() {

        // using a custom composite here gives the section its own id
        Composite topSection = new CustomComposite(this, SWT.NONE, "GroupControlStylePanel_CustomFomatting_Section.id"); //$NON-NLS-1$
        GridData layoutData = SWTLayoutUtils.createGDFillHorizontalNoGrab();
        layoutData.horizontalSpan = 2;
        topSection.setLayoutData(layoutData);
        GridLayout layout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
        layout.marginBottom=7;
        topSection.setLayout(layout);
        setCurrentParent(topSection);
        super.createCustomFormattingSection();
        // Limits the custom formatting input set up just above to 95 characters.
        super.setMaxLength(95); 
        new Label(topSection, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        
        //2nd region
        // using a custom composite here gives the section its own id
        Composite topSection2 = new CustomComposite(this, SWT.NONE, "style.panel.inxtrux.id"); //$NON-NLS-1$
        GridData layoutData2 = SWTLayoutUtils.createGDFillHorizontalNoGrab();
        layoutData2.horizontalSpan = 2;
        topSection2.setLayoutData(layoutData2);
        GridLayout layout2 = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
        layout2.marginBottom = 10;
        topSection2.setLayout(layout2);
        Label label = new Label(topSection2, SWT.NONE);
        label.setText(ResourceHandler.getString("AbstractMultiStylePanel.Selectastyleclassandthenselectthe"));  //$NON-NLS-1$ 
        label.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
    }

    public void dispose(){
        DataNode dataNode = getDataNode();
        if (dataNode != null) {
            dataNode.removeDataNodeListener(nodeListener);
        }
        super.dispose();
    }
    
    /**
     * Return the number of columns that this panel displays
     */
    protected int getNumLeftColumns() {
        return 1;
    }

    protected int getNumRightColumns() {
        return 3;
    }

    /**
     * Initialize the contents. Must be called before setting up the structurer viewer
     */
    protected void init() {

        DataNode dataNode = getDataNode();
        if( dataNode != null ) {
            super.initComputedFields(dataNode, (IAttribute)dataNode.getMember(defaultStyleAttr), (IAttribute)dataNode.getMember(defaultStyleClassAttr));
        }

        // set these to default values. When the user makes changes in the style picker, intellisense picker the targets of those changes are these attributes
        super.setStyleAttr(defaultStyleAttr);
        super.setStyleClassAttr(defaultStyleClassAttr);
        if( dataNode != null ) {
            dataNode.addDataNodeListener(nodeListener);
        }
    }

    protected boolean isSecondColumnUsed() {
        return true;
    }
    
    /**
     * Common method used to set the style/style class attributes names for the style class tab viewer. Use this method to change the attributes names that are
     * displayed by the style class table viewer
     * 
     * @param provider Provider of the style class and style attributes. Its style class attributes must not be <code>null</code> or an empty collection
     */
    protected void setStyleAttributesProvider( StyleAttributeProvider provider ) {
        List styleClassAttrs = provider.getStyleClassAttributes();
        if (styleClassAttrs == null || styleClassAttrs.isEmpty() || styleClassAttrs.size() < 1) {
            throw new IllegalArgumentException(ResourceHandler.getString("AbstractMultiStylePanel.AlistofstyleClassattributesmustbe"));  //$NON-NLS-1$
        }
        this.styleClassAttrbiteNames = styleClassAttrs;
        // The first name is the default, which is why the list must be ordered by importance.
        this.defaultStyleClassAttr =  styleClassAttrbiteNames.get(0);
        // If the table already exists, it is reloaded and the new default is selected.
        if (_styleClassesTableViewer != null) {
            _styleClassesTableViewer.setInput(styleClassAttrbiteNames);
            _styleClassesTableViewer.setSelection(new StructuredSelection(defaultStyleClassAttr));            
        }
        
        List styleAttrs = provider.getStyleAttributes();
        if ((styleAttrs == null || styleAttrs.isEmpty() || styleAttrs.size() < 1)
            && DesignerLoggerAdapter.XPAGES_LOG.isInfoEnabled()) {
            Throwable th = new Throwable(ResourceHandler.getString("AbstractMultiStylePanel.NoStyleattributeswereprovidedther")); //$NON-NLS-1$
            DesignerLoggerAdapter.XPAGES_LOG.infop(this, "setStyleAttributesProvider", th, ResourceHandler.getLoggingString("err.AbstractMultiStyl" +
                    "ePanel.NoStleattributeswereprovidedtothe"), //$NON-NLS-1$
                    new Object[] {});
        }
        this.styleAttributeNames = styleAttrs;
        // With no style attributes the default style attribute becomes an empty string.
        this.defaultStyleAttr = (styleAttributeNames == null || styleAttributeNames.isEmpty()) ? "" : styleAttributeNames.get(0);
    }
}
