/*
 * Tabbed dialog for editing a CSS style string through a FormatBean. The constructor parses the
 * initial text into the bean and gathers project, node, document and workbench part into a
 * PanelExtraData. fillClientArea registers a JavaBeanLoader, sets the bean's class definition and
 * a single-item data provider over the bean, then builds General, Font, Styling and Positioning
 * tabs whose panels all edit that one bean. After the dialog closes, getValue returns the bean's
 * current value, so it carries whatever the panels changed.
 */
package com.ibm.designer.ide.xsp.components.internal.editors;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.dialog.LWPDNoTitleAreaDialog;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.IFigureContext;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;
import com.ibm.designer.domino.xsp.internal.controls.XFacesCompositeEditorOptions;
import com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry;
import com.ibm.designer.domino.xsp.utils.XFacesKeyUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.format.FontPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.MarginsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.StylingPanel;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Node;

public class StyleEditorDialog extends LWPDNoTitleAreaDialog {

    /**
     * Shared model for every tab; created from initialValue in the constructor and read back by
     * getValue.
     */
    private FormatBean _bean;

    private Node _node;

    private PanelExtraData _extraData;

    /**
     * Handed unchanged to every tab's panel by initPanel.
     */
    private IFigureContext _figureContext;

    public StyleEditorDialog(Shell parentShell, String initialValue, IDominoDesignerProject dProj, Node xspObject,
            IFigureContext figureContext, IWorkbenchPart part) {
        super(parentShell);
        _node = xspObject;
        _figureContext = figureContext;
        _extraData = new PanelExtraData();
        // dProj must be null or a DesignerProject for this cast to succeed.
        _extraData.setDesignerProject((DesignerProject)dProj);
        _extraData.setNode(_node);
        // xspObject must be non-null, since its owner document is read here.
        _extraData.setDocument(_node.getOwnerDocument());
        _extraData.setWorkbenchPart(part);
        _bean = new FormatBean(initialValue);
    }

    //---------------------------------------------------------------
    // Tabs
    //---------------------------------------------------------------

    private void createStylingTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(ResourceHandler.getString("StyleEditorDialog.Styling")); //$NON-NLS-1$
        tabItem.setToolTipText(ResourceHandler.getString("StyleEditorDialog.Stylingsettings")); //$NON-NLS-1$
        Composite contents = createContents(tabFolder, tabItem);

        StylingPanel formatPanel = new StylingPanel(contents, SWT.NONE);
        formatPanel.setIsInDialog(true);
        // Only the Styling panel receives the PanelExtraData; the Font, Positioning and General
        // panels are built without it.
        formatPanel.setExtraData(_extraData);
        initPanel(formatPanel);
    }

    /**
     * Sets the figure context before createPanel, so the panel already holds it when createPanel
     * runs.
     */
    private void initPanel(PropLayout propLayout) {
        propLayout.setFigureContext(_figureContext);
        propLayout.createPanel();
    }

    /**
     * Creates the page composite for one tab: it becomes the tab item's control and uses a
     * one-column grid that fills its cell.
     */
    private Composite createContents(Composite tabFolder, TabItem tabItem) {
        Composite contents = new Composite(tabFolder, SWT.NONE);
        tabItem.setControl(contents);
        contents.setLayoutData(createFillGridData());
        GridLayout layout = new GridLayout(1, false);
        contents.setLayout(layout);
        return contents;
    }

    private GridData createFillGridData() {
        // Grabs and fills in both directions; used for the tab folder and for each tab page.
        return new GridData(SWT.FILL, SWT.FILL, true, true);
    }

    private void createFontTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(ResourceHandler.getString("StyleEditorDialog.Font")); //$NON-NLS-1$
        tabItem.setToolTipText(ResourceHandler.getString("StyleEditorDialog.Fontsettings")); //$NON-NLS-1$
        Composite contents = createContents(tabFolder, tabItem);

        FontPanel fontPanel = new FontPanel(contents, SWT.NONE);
        fontPanel.setIsInDialog(true);
        initPanel(fontPanel);
    }

    private void createPositioningTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(ResourceHandler.getString("StyleEditorDialog.Positioning")); //$NON-NLS-1$
        tabItem.setToolTipText(ResourceHandler.getString("StyleEditorDialog.Positioningamounts")); //$NON-NLS-1$
        Composite contents = createContents(tabFolder, tabItem);

        MarginsPanel marginsPanel = new MarginsPanel(contents, SWT.NONE);
        marginsPanel.setIsInDialog(true);
        initPanel(marginsPanel);
    }

    private void createGeneralTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(ResourceHandler.getString("StyleEditorDialog.General")); //$NON-NLS-1$
        tabItem.setToolTipText(ResourceHandler.getString("StyleEditorDialog.Generalsettings")); //$NON-NLS-1$
        Composite contents = createContents(tabFolder, tabItem);

        initPanel(new PropLayout1(contents, SWT.NONE) {
            protected void createContents(Composite mainPanel) {
                // Allowed height and width units come from the control properties registered for
                // this node's key.
                ControlProperties controlProperties = XFacesControlPropertiesRegistry.getInstance()
                        .getControlProperties(XFacesKeyUtil.getKeyForNode(_node));
                List heightUnits = null;
                List widthUnits = null;
                if(controlProperties != null) {
                    heightUnits = controlProperties.getHeightCSSLengthUnits();
                    widthUnits = controlProperties.getWidthCSSLengthUnits();
                } else {
                    heightUnits = CSSLengthUnits.VALUES;
                    widthUnits = CSSLengthUnits.VALUES;
                }

                createHeightWidthSection(createSizeTextGD(1), heightUnits, widthUnits, true, true);
            }

            // Reports four child columns to PropLayout1.
            protected int getNumChildColumns() {
                return 4;
            }
        });
    }

    //---------------------------------------------------------------
    // Rendering
    //---------------------------------------------------------------

    protected void fillClientArea(Composite parent) {

        //Add static mapping from this object into the node
        JavaBeanLoader loader = new JavaBeanLoader("");
        // The loader is registered with the global LoaderRegistry each time the client area is
        // filled, and the class it loads for the bean becomes this dialog's class definition.
        LoaderRegistry.getInstance().register(loader);
        // If loading the class definition fails, setClassDef is skipped and the tabs are still
        // built.
        try {
            setClassDef(loader.loadNativeClass(_bean.getClass()));
        } catch (NodeException e) {
            //	EATING EXCEPTION
        }

        //Support the Domino Designer related data
        DCUtils.initCompositeEditorOptions(parent, new XFacesCompositeEditorOptions(_extraData.getNode()));

        // DATA
        setDataProvider(new SingleCollection(_bean));
        // The data provider wraps the single bean, so every panel edits the same object that
        // getValue reads.
        setDataChangeNotifier(new DataChangeNotifier());

        //----------------------------------------------------
        // Create the tabs
        //----------------------------------------------------

        TabFolder tabFolder = new TabFolder(parent, SWT.TOP);
        tabFolder.setLayoutData(createFillGridData());

        // Tabs appear in the order they are created here: General, Font, Styling, Positioning.
        createGeneralTab(tabFolder);
        createFontTab(tabFolder);
        createStylingTab(tabFolder);
        createPositioningTab(tabFolder);
    }

    protected String getDialogTitle() {
        return ResourceHandler.getString("StyleEditorDialog.StyleEditor"); //$NON-NLS-1$
    }

    // --- Data
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getValue() {
        // Reads straight from the shared bean; there is no step that copies panel values anywhere
        // else.
        return _bean.getValue();
    }

    protected boolean needsProgressMonitor() {
        // Do nothing progress bar is not displayed 
    	return false; 
    }

    protected boolean performDialogOperation(IProgressMonitor pm) {	
        // Nothing to do
    	return true; 
    }
}
