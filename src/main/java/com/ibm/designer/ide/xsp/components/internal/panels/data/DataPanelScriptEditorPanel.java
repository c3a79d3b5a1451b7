/*
 * Embeds a JavaScript editor in a property panel and writes what is typed back to one attribute of
 * the bound data node. That attribute is the one named at construction, or "value" if none is
 * given. Edits come from the editor's modify listener, the two radio buttons or a dialog, and all
 * of them go through setAttributeValue. That method turns plain script into a JSF expression in
 * value-binding or computed mode and stores it. The _updating flag keeps the editor's own change
 * events from writing back while content is being pushed in. createContents must run first, since
 * it binds the data node and builds the editor and the buttons.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.script.ISaveEditorAction;
import com.ibm.commons.script.SaveEmbeddedJSEditorAction;
import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.ScriptingUICompositor;
import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.designer.domino.scripting.swt.script.IHostWorkbenchPartProvider;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelectorContainer;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.server.jscript.editor.IServerAnnotationModelProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Wrapper for embedded script editor.
 *
 *
 */
public class DataPanelScriptEditorPanel extends PropLayout1 implements IScriptingPaneUIController, IPanelDataReciever, IScriptingPaneUIController.IScriptingButtonController {


    // =-=-=-=-=-=-=-=-=-=-=-=-=-=- Inner Classes =-=-=-=-=-=-=-=-=-=-=-=-=-=-
    private static class DataPanelJSScriptingCompositor extends ScriptingUICompositor {

        public DataPanelJSScriptingCompositor(IScriptingPaneUIController controller) {
            super(controller);
        }

        @Override
        protected void updateDescription() {
            // do nothing, we won't have any description in this editor
        }

        @Override
        protected void addScriptingCombo(Composite parent) {
            // nothing. Do not show the combo for scripting languages
        }

        @Override
        public void setScriptContentData(IScriptContent content, IScriptData data) {
            // The base class always gets the content, even when it is null or not JavaScript; the
            // call below is the only extra step, and it is taken just for server-side JavaScript.
            super.setScriptContentData(content, data);

            // only server side JavaScript content is passed on to the editor part
            if (content != null && StringUtil.equals("com.ibm.designer.domino.scripting.javascript", content.getPart("language"))) {
                getScriptingEditorPart().init(content, data);
            }
        }
    }

    // =-=-=-=-=-=-=-=-=-=-=-=-=-=- Instance variables =-=-=-=-=-=-=-=-=-=-=-=-=-=-
    private ScriptingUICompositor _compositor = new DataPanelJSScriptingCompositor(this);
    /**
     * The data node that holds the edited attribute, found from this panel's binding in
     * createContents. While it is null, no edit is stored and the radio buttons are left
     * unchanged.
     */
    private DataNode _controlDataNode = null;
    /**
     * Created on the first save-action request in getAdapter and reused for every later request.
     */
    private ISaveEditorAction _saveAction = null;
    /**
     * Supplies the node for the compositor's XSPNodeData and the workbench parts used by
     * getAdapter. It is set by the second constructor or by setExtraData.
     */
    private IPanelExtraData _data = null;
    /**
     * Stays false until the first updateEditor call, which goes through updateScriptContentData;
     * later calls use setScriptContentData.
     */
    private boolean _initialized = false;
    /**
     * When true, a typed script is stored in value-binding mode, and when false, in computed mode.
     * It is synced from the stored expression, from the dialog result and from the radio buttons.
     */
    private boolean _isComputedDynamically = true;
    private ModifyListener _textModifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent event) {
            // Changes raised while the panel itself pushes content (_updating) are ignored, so
            // loading a script does not write it straight back to the node.
            if (!_updating && _controlDataNode != null && event != null) {
                if (event.widget instanceof ScriptingEditorControl) {
                    String value = ((ScriptingEditorControl)event.widget).getText();
                    setAttributeValue(value);
                }
            }
        }
    };
    /**
     * Set during setAttributeValue and updateEditor; the modify listener does not write while it
     * is true.
     */
    private boolean _updating = false;
    /**
     * If a dialog set the value and left a non-empty string, setAttributeValue stores that string
     * as it is instead of rebuilding it from the editor text.
     */
    private boolean _scriptUpdatedViaDlg = false;
    private String _stringFromDlg = null;
    private CustomRadioButton _pageLoadRadio = null;
    private CustomRadioButton _loadDynamicallyRadio = null;
    // the attribute that is to be edited. By default this value is "value"
    private final String ATTR_TO_EDIT;
    
    // =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=- Constructors =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
    public DataPanelScriptEditorPanel(Composite parent, int style, String attributeToEdit) {
        super(parent, style);
        
        // A null or empty argument falls back to "value", so ATTR_TO_EDIT is never empty.
        ATTR_TO_EDIT = StringUtil.isNotEmpty(attributeToEdit) ? attributeToEdit : "value";
    }
    
    /**
     * Same as the first constructor followed by setExtraData(data).
     */
    public DataPanelScriptEditorPanel(Composite parent, IPanelExtraData data, String attributeToEdit) {
        this(parent, SWT.NONE, attributeToEdit);
        _data = data;
    }
    
    // =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=- Methods =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
    
	@Override
	protected void createContents(final Composite parent) {
		// Disposing the parent also disposes this panel, so the compositor and its references are
		// released with the surrounding UI. The listener removes itself before calling dispose.
		if (parent != null && !parent.isDisposed()) {
			parent.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					parent.removeDisposeListener(this);
					dispose();
				}
			});
		}
        // The data node is looked up before the editor and buttons are built, because
        // updateRadioButtons reads the stored attribute through it.
        initDataNode(parent);
        _compositor.createScriptingPaneControl(parent, _textModifyListener, null);

        // Size hints are applied only if the compositor actually built an editor control.
        if (_compositor.getScriptingEditorPart() != null && _compositor.getScriptingEditorPart().getEditorControl() != null) {
            GridData gridData = SWTLayoutUtils.createGDFill();
            gridData.widthHint = 380;
            gridData.heightHint = 185;
            _compositor.getScriptingEditorPart().getEditorControl().setLayoutData(gridData);
        }
        
        // have radio buttons
        _loadDynamicallyRadio = new CustomRadioButton(parent, SWT.RADIO,"compute.dynamically.radio.id");
        _loadDynamicallyRadio.setText(ResourceHandler.getString(("DataPanelScriptEditorPanel.Computedynamically")));
        _pageLoadRadio = new CustomRadioButton(parent, SWT.RADIO,"compute.on.page.load.radio.id");
        _pageLoadRadio.setText(ResourceHandler.getString(("DataPanelScriptEditorPanel.Computeonpageload")));
                
        // Selects the button that matches the mode already stored. This happens before the
        // listeners are attached, so the first selection writes nothing back.
        updateRadioButtons();
        
        _loadDynamicallyRadio.addSelectionListener(new SelectionAdapter(){            
            public void widgetSelected(SelectionEvent e) {
                // Switching mode sends the current editor text through setAttributeValue again, so
                // a plain script is stored again in the newly chosen mode.
                _isComputedDynamically = true;
                super.widgetSelected(e);
                // store the current script again with the new compute mode
                if (_controlDataNode != null && _compositor != null && _compositor.getScriptingEditorPart() != null) {
                    Control control = _compositor.getScriptingEditorPart().getEditorControl();
                    if (control instanceof ScriptingEditorControl) {
                        String value = ((ScriptingEditorControl)control).getText();
                        setAttributeValue(value);
                    }
                }
            }
        });
        
        _pageLoadRadio.addSelectionListener(new SelectionAdapter(){            
            public void widgetSelected(SelectionEvent e) {
                // Mirrors the dynamic button, but chooses computed mode, which is evaluated on
                // page load.
                _isComputedDynamically = false;
                super.widgetSelected(e);
                // store the current script again with the new compute mode
                if (_controlDataNode != null && _compositor != null && _compositor.getScriptingEditorPart() != null) {
                    Control control = _compositor.getScriptingEditorPart().getEditorControl();
                    if (control instanceof ScriptingEditorControl) {
                        String value = ((ScriptingEditorControl)control).getText();
                        setAttributeValue(value);
                    }
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Dispose order: the compositor first, then references are dropped; _data is cast to
        // PanelExtraData, so any other IPanelExtraData implementation fails here; a null _data
        // is skipped.
        if (_compositor != null) {
            _compositor.dispose();
        }
        
        // After this point, setAttributeValue returns early and updateEditor does nothing, because
        // both check these fields.
        _compositor = null;
        _controlDataNode = null;
        _saveAction = null;
        if (_data != null) {
            ((PanelExtraData)_data).setHostWorkbenchPart(null);
            ((PanelExtraData)_data).setWorkbenchPart(null);
        }
        _data = null;
        _textModifyListener = null;
        
        super.dispose();
    }

    /**
     * Answers adapter requests from the scripting editor. It returns a shared save action, action
     * bars, host-part providers for two interfaces, and the active editor's annotation model
     * provider. Any other type, or a case with no source to read from, yields null.
     */
    @Override
    public Object getAdapter(Class type) {
        if (type == ISaveEditorAction.class) {
            if (_saveAction == null) {
                _saveAction = new SaveEmbeddedJSEditorAction();
            }
            return _saveAction;
        } else if (type == IActionBars.class) {
            // The active editor's action bars take precedence over the workbench part held in
            // _data.
            IEditorPart activeEditor = EditorUtils.getActiveEditor();
            if (activeEditor != null) {
                return activeEditor.getEditorSite().getActionBars();
            } else if (_data != null) {
                IWorkbenchPart part = _data.getWorkbenchPart();
                if (part != null)
                  return part.getAdapter(type);
            }
        }
        if(type==IHostWorkbenchPartProvider.class){
            if(this._data!=null){            
                // The host part is read once here, so the returned provider keeps that value even
                // if _data changes later.
                final IWorkbenchPart part = this._data.getHostWorkbenchPart();
                return new IHostWorkbenchPartProvider(){
                    public IWorkbenchPart getHostWorkbenchPart() {
                        return part;
                    }                
                };
            }
        }
        
        // Same as the provider above, for the second interface of the same name.
        if(type==com.ibm.commons.script.IHostWorkbenchPartProvider.class){
            if(this._data!=null){            
                final IWorkbenchPart part = this._data.getHostWorkbenchPart();
                return new com.ibm.commons.script.IHostWorkbenchPartProvider(){
                    @Override
                    public IWorkbenchPart getHostWorkbenchPart() {
                        return part;
                    }                
                };
            }
        }

        if (type == IServerAnnotationModelProvider.class) {
            // The provider comes from the active editor; with none, null is returned.
            IEditorPart activeEditor = EditorUtils.getActiveEditor();
            return activeEditor != null ? activeEditor.getAdapter(type) : null;
        }
        
        
        return null;
    }

    
    public IHelpCallBack getHelpCallback() {
        return null;
    }

    @Override
    public IScriptContent getScriptContent() {
        // Rebuilds the content from the stored attribute on each call, so it reflects the node. It
        // returns null when there is no data node, the member is not an attribute, or reading
        // fails.
        if (_controlDataNode != null) {
            IMember member = _controlDataNode.getMember(ATTR_TO_EDIT);
            if (member instanceof IAttribute) {
                // just return the JavaScript content.
                try {
                    String scriptContentAsExp = _controlDataNode.getValue((IAttribute)member);
                    JSFScriptContent scriptContent = new JSFScriptContent(scriptContentAsExp);
                    // Restricts the content to server-side JavaScript.
                    scriptContent.setAcceptedLanguages(new String[] { "com.ibm.designer.domino.scripting.javascript" });
                    return scriptContent;
                } catch (NodeException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public IScriptingUnit getScriptingUnit() {
        return null;
    }

    @Override
    public IScriptingSelectorContainer getScriptSelectorContainer() {
        return null;
    }

    private void initDataNode(Composite parent) {
        _controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
    }

    @Override
    public void markStateManagerDirty(boolean dirty) {
    }

    @Override
    public void scriptEditorChanged(String newScript) {
    }

    /**
     * Converts editor text into the expression stored in ATTR_TO_EDIT and refreshes the
     * compositor. Text already in computed form is stored unchanged. Otherwise a non-empty dialog
     * string wins, and failing that the text is wrapped as a JSF expression whose mode follows
     * _isComputedDynamically.
     */
    protected void setAttributeValue(String newScriptAsString) {
        if (_controlDataNode == null) {
            return;
        }
        
        IMember member = _controlDataNode.getMember(ATTR_TO_EDIT);
        if (member instanceof IAttribute) {
            try {
                // _updating stays true until the finally block, so the compositor update below
                // cannot make the modify listener write a second time.
                _updating = true;

                // Text that is already an expression is not wrapped again.
                boolean isComputedString = ComputedValueUtils.isStringComputed(newScriptAsString);

                String expression = null;
                // if it is not computed then expression has to be created 
                JSFScriptContent newContent = new JSFScriptContent(newScriptAsString);
                newContent.setPart("language", "com.ibm.designer.domino.scripting.javascript");
                newContent.setAcceptedLanguages(new String[] { "com.ibm.designer.domino.scripting.javascript" });
                if (!isComputedString) {
                    String corrected = null;
                    // The dialog string is used only while the dialog flag is set and the string
                    // is non-empty; an empty dialog string falls back to building the expression.
                    if (_scriptUpdatedViaDlg && StringUtil.isNotEmpty(_stringFromDlg)) {
                        corrected = _stringFromDlg;
                    } else {
                        // computed dynamically means a value binding,
                        // otherwise it is computed on page load.
                        newContent.setPart("mode", _isComputedDynamically ? "valuebinding" :
                                                "computed");
                        corrected = newContent.getJSFExpression();
                    }
                    expression = corrected;
                } else {
                    expression = newScriptAsString;
                }

                // Update the compositor with the new content
                _compositor.updateScriptContentData(newContent, new XSPNodeData(_data.getNode()));
                
                String value = expression;
                // An empty expression is passed on as null rather than as an empty string.
                if (StringUtil.isEmpty(value)) {
                    value = null;
                }
                try {
                    // A failed write is printed and otherwise ignored; the finally block still
                    // resets _updating.
                    _controlDataNode.setValue((IAttribute)member, value, null);
                } catch (NodeException ne) {
                    ne.printStackTrace();
                }
            } finally {
                _updating = false;
            }
        }        
    }

    @Override
    public void setExtraData(IPanelExtraData data) {
        _data = data;
    }

    /**
     * Pushes outside content into the editor with _updating set, so the modify events it causes
     * are not written back. The first call uses updateScriptContentData and replaces
     * non-JavaScript content with an empty script. Later calls use setScriptContentData, which the
     * inner compositor forwards to the editor part only for JavaScript.
     */
    public void updateEditor(IScriptContent content, IScriptData data) {
        if (_compositor != null) {
            _updating = true;
            if (!_initialized) {
                if (content != null && !StringUtil.equals("com.ibm.designer.domino.scripting.javascript", content.getPart("language"))) {
                    // Only JavaScript content is accepted by this panel, other content is replaced by an empty script.
                	content = new JSFScriptContent("");
                	((JSFScriptContent)content).setAcceptedLanguages(new String[] { "com.ibm.designer.domino.scripting.javascript" });
                	content.setPart("language", "com.ibm.designer.domino.scripting.javascript_client");
                }
				_compositor.updateScriptContentData(content, data);
				_initialized = true;
			} else {
				_compositor.setScriptContentData(content, data);
			}
        }
        // The reset sits outside the null check, so the flag ends false even after dispose.
        _updating = false;
    }

    /**
     * setAttributeValue prefers the dialog string only while this flag is true.
     */
    @Override
    public void buttonUsedToSetValue(boolean value) {
        this._scriptUpdatedViaDlg = value;        
    }

    /**
     * Takes the dialog's expression and sets the mode from it; any mode other than "computed",
     * including none, counts as dynamic. It then stores the expression and syncs the buttons. For
     * example, a string whose mode part is "computed" ends with the page-load button selected.
     */
    @Override
    public void valueFromDialog(String value) {
        this._stringFromDlg = value;
        String mode = new JSFScriptContent(value).getPart("mode");
        this._isComputedDynamically = !StringUtil.equals(mode, "computed");
        setAttributeValue(value);
        updateRadioButtons();
    }

    /**
     * Reads the mode from the stored attribute, not from the editor, and selects exactly one
     * button: page load for "computed", and dynamic for any other mode or none.
     */
    private void updateRadioButtons() {
        if (_controlDataNode != null) {
            IMember member = _controlDataNode.getMember(ATTR_TO_EDIT);
            if (member instanceof IAttribute) {
                try {
                    String scriptContentAsExp = _controlDataNode.getValue((IAttribute)member);
                    // the radio buttons, and the mode a typed script is stored in, reflect the mode of the stored expression
                    String mode = new JSFScriptContent(scriptContentAsExp).getPart("mode");
                    _isComputedDynamically = !StringUtil.equals("computed", mode);
                    if (StringUtil.equals("computed", mode)) {
                        // The page load radio should be selected instead                 
                        _pageLoadRadio.setSelection(true);
                        _loadDynamicallyRadio.setSelection(false);
                    } else {
                        _pageLoadRadio.setSelection(false);
                        _loadDynamicallyRadio.setSelection(true);
                    }
                } catch (NodeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
