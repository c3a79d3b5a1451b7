/*
 * Builds a property panel that edits one style attribute of the bound parent data node through a
 * single FormatBean. When it is given a StyleContainerFigure, the figure is drawn on a draw2d
 * canvas above the normal child composites. The attribute the figure last showed is restored from
 * data stored on the enclosing Shell, and the bean is retargeted whenever the figure reports a new
 * attribute. Each data-bound panel gets a data node backed by that bean and is kept in a list, so
 * all of them can be reset together. Outside dialogs, and only for non-styleClass panels, it
 * listens to the parent node and disables itself with an explanatory label while the attribute
 * holds a computed value.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.DataNodeListener;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.FastStringBuffer;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPPropLayout2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractStylePanel extends XSPPropLayout2 implements IFormatChildPanel {
    
    /**
     * Suffixes appended to the node's local name to form the Shell data key, so class and style
     * panels remember their selected attribute separately.
     */
    private static final String STYLE_CLASS_KEY = "styleClassAttrKey";
    private static final String STYLE_KEY = "styleAttrKey";

    /**
     * Nodes of every panel registered through initDCPanel; each is reset when the edited attribute
     * or its value changes.
     */
    private List<DataNode> _dataNodes;
    private boolean _isInDialog;
    private DataNodeListener _listener;
    /**
     * Created on the first initDCPanel call and then shared by every panel node, so later
     * attribute switches go through updateAttr.
     */
    private FormatBean bean;
    private Label computedLabel;
    private boolean isStyleClass;
    private String key;
    protected StyleContainerFigure styleFigure;
    
    public AbstractStylePanel(Composite parent, int nCols) {
        super(parent, nCols);
    }
    
    public AbstractStylePanel(Composite parent, int nCols, boolean uipli, boolean vcrli) {
        super(parent, nCols, uipli, vcrli);
    }

    public AbstractStylePanel(Composite parent, int nCols, StyleContainerFigure figure, boolean isStyleClass, boolean uipli, boolean vcrli) {
        super(parent, nCols, uipli, vcrli);
        this.styleFigure = figure;
        this.isStyleClass = isStyleClass;
        _dataNodes = new ArrayList<>();
    }

    /**
     * Reads the current attribute value from the parent node; if reading throws, value stays null
     * and is passed to the check as is.
     */
    private void checkComputed() {
        String value = null;
        DataNode parentNode = getParentDataNode();
        try {
            value = parentNode.getValue((IAttribute) parentNode.getMember(getAttr()));
        } catch (NodeException e) {
            e.printStackTrace();
        }
        if (ComputedValueUtils.isStringComputed(value)) {
            // The label is re-enabled after this panel-wide disable, so the explanation stays
            // usable while the editors are off.
            SWTUtils.setEnabled(this, false);
            this.computedLabel.setVisible(true);
            this.computedLabel.setEnabled(true);
        } else {
            SWTUtils.setEnabled(this, true);
            this.computedLabel.setVisible(false);
        }
    }
    
    @Override
    protected void createChildComposites() {
        // Figure-less panels skip straight to the base class children.
        if (styleFigure != null) {
            initStyleFigure(isStyleClass);
            styleFigure.initComputedFields(getParentDataNode());
            Canvas canvas = new Canvas(this, SWT.NONE);
            SWTUtils.setBackgroundColor(canvas);
            LayoutManager layout = styleFigure.getLayoutManager();
            if (layout instanceof GridLayout) {
                // Decrease margin width
                ((GridLayout) layout).marginWidth = 0;
            }
            LightweightSystem system = new LightweightSystem(canvas);
            styleFigure.setFont(getFont());
            // Preferred size is computed without width or height hints; the canvas is then given
            // at least 255 by 120, e.g. a preferred 200 by 150 becomes 255 by 150.
            Dimension preferedSize = layout.getPreferredSize(styleFigure, -1, -1);
            GridData data = new GridData();
            data.horizontalSpan = 2;
            canvas.setLayoutData(data);
            data.widthHint = Math.max(255, preferedSize.width);
            data.heightHint = Math.max(120, preferedSize.height);
            system.setContents(styleFigure);
        }
        // Runs after the canvas is created so the figure canvas comes before the base class
        // children.
        super.createChildComposites();
    }
    
    @Override
    protected void createContents() {
        super.createContents();
        // Only editable panels outside dialogs track computed values; the dispose listener
        // detaches the node listener when the widget goes away.
        if (!isInDialog() && !isStyleClass) {
            registerComposite();
            
            addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    unregisterComposite();
                }
            });
        }
    }

    protected void createLeftContents(Composite parent) {
        if (useDCPanel()) {
            // Binds the current parent panel, not the parameter, which is ignored.
            DCPanel panel = (DCPanel)getCurrentParent();
            initDCPanel(panel);
        }
    }
    
    @Override
    protected void createRightContents(Composite parent) {
        if (useDCPanel()) {
            DCPanel panel = (DCPanel)getCurrentParent();
            initDCPanel(panel);
        }
    }
    
    protected DCCheckbox createDisableRuntimeDefaultStylesButton() {
        // Bound to the disableTheme attribute, with "true" as the value written when checked;
        // spans all left columns.
        DCCheckbox cb = createDCCheckBox("disableTheme", Boolean.toString(true), //$NON-NLS-1$
                null, ResourceHandler.getString("AbstractStylePanel.Disableruntimeapplieddefaultstyle"), createSpanGD(getNumLeftColumns())); //$NON-NLS-1$
        SWTACCUtils.setToolTipAndAccessibleName(cb, ResourceHandler.getString("AbstractStylePanel.Astylemaybeappliedatruntimeifnost"));
        cb.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }
            
            public void widgetSelected(SelectionEvent e) {
            } 
        });
        return cb;
    }

    /**
     * Follows the figure's selected attribute when there is a figure, otherwise the default.
     */
    protected String getAttr() {
        if (styleFigure != null) {
            return styleFigure.getCurrAttr();
        }
        return getDefaultAttr();
    }

    public DataNodeListener getDataNodeListener() {
        return this._listener;
    }
    
    public List<DataNode> getDataNodes() {
        return _dataNodes;
    }
    
    protected DataNode getParentDataNode() {
        return DCUtils.findDataNodeBinding(getParent(), true).getDataNode();
    }
    
    protected String getDefaultAttr() {
        return "style";
    }
    
    /**
     * Each call registers a new bean loader and points the panel's node at the shared bean; if
     * loading the class definition fails, the node is left without a new one.
     */
    public void initDCPanel(DCPanel panel) {
        DataNode parentNode = getParentDataNode();
        if (this.bean == null) {
        	this.bean = new FormatBean(parentNode, getAttr());
        }
        // Panel data-node
        JavaBeanLoader beanLoader = new JavaBeanLoader(""); //$NON-NLS-1$
        LoaderRegistry.getInstance().register(beanLoader);
        try {
            panel.getDataNode().setClassDef(beanLoader.loadNativeClass(this.bean.getClass()));
        } catch (NodeException e) {
        }
        panel.getDataNode().setDataChangeNotifier(new DataChangeNotifier());
        panel.getDataNode().setDataProvider(new SingleCollection(this.bean));

        this._dataNodes.add(panel.getDataNode());
    }
    
    /**
     * Walks up to the enclosing Shell; with none found nothing is set up and key stays null.
     */
    private void initStyleFigure(boolean styleClass) {
        Composite parCom = getParent();
        while (parCom != null && !(parCom instanceof Shell)) {
            parCom = parCom.getParent();
        }
        if (parCom instanceof Shell) {
            final Shell shell = (Shell) parCom;
            // Key example: local name "inputText" with the style suffix gives
            // "inputTextstyleAttrKey".
            FastStringBuffer sb = new FastStringBuffer(getExtraData().getNode().getLocalName());
            if (styleClass) {
                sb.append(STYLE_CLASS_KEY);
            } else {
                sb.append(STYLE_KEY);
            }
            key = sb.toString();
            String value = (String) parCom.getData(key);
            if (value == null) {
                value = styleFigure.getCurrAttr();
            }
            styleFigure.setCurrAttr(value);
            // Storing the choice on the Shell lets panels built later in the same Shell reopen on
            // it; the panel is relaid because the editors may change.
            styleFigure.addAttrListener(new StyleAttrListener() {
                
                public void styleAttrChanged(String attr) {
                    shell.setData(key, attr);
                    updateAttr(attr);
                    layout();
                }
            });
        }
    }

    protected boolean isInDialog() {
        return this._isInDialog;
    }

    /**
     * The label must exist before checkComputed, which toggles its visibility.
     */
    private void registerComposite() {
        // A label with information about this panel being disabled
        this.computedLabel = new Label(this, SWT.NONE);
        this.computedLabel.setText(ResourceHandler.getString("AbstractStylePanel.Paneldisabledbecausestyleattribut")); //$NON-NLS-1$
        this.computedLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, this
                .getNumParentColumns(), 1));
        checkComputed();

        DataNodeAdapter listener = new DataNodeAdapter() {

            @Override
            public void onValueChanged(DataNode node, int op, Object value, IAttribute attr) {
                // Changes to other attributes, or without an attribute, leave the panel untouched.
                if (attr == null || (!AbstractStylePanel.this.getAttr().equals(attr.getName())))
                    return;
                checkComputed();
                // Refresh the panel data nodes with the new value
                for (DataNode dataNode : getDataNodes()) {
                    dataNode.resetData();
                }
            }
        };

        getParentDataNode().addDataNodeListener(listener);
        // The new listener is added before any listener from an earlier registration is removed,
        // so only one stays attached.
        DataNodeListener oldListener = this.getDataNodeListener();
        if (oldListener != null) {
            getParentDataNode().removeDataNodeListener(oldListener);
        }
        this.setDataNodeListener(listener);
    }

    public void setDataNodeListener(DataNodeListener listener) {
        this._listener = listener;
    }

    public void setIsInDialog(boolean b) {
        this._isInDialog = b;
    }

    public void unregisterComposite() {
        DataNode parentNode = getParentDataNode();
        DataNodeListener listener = getDataNodeListener();
        if (listener != null) {
            parentNode.removeDataNodeListener(listener);
        }
    }

    /**
     * Requires the bean, so initDCPanel must have run first; the computed check only runs once
     * registerComposite has created the label.
     */
    protected void updateAttr(String attr) {
    	this.bean.setStyleAttr(attr); 
        for (DataNode dataNode : this.getDataNodes()) {
            dataNode.resetData();
        }
        if (this.computedLabel != null) {
            checkComputed();
        }
    }
    
    /**
     * Data-bound panels are used only outside dialogs.
     */
    protected boolean useDCPanel() {
        return !isInDialog();
    }
}
