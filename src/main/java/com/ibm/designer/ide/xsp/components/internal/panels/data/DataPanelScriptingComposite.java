/*
 * Hosts a scripting pane for data panels that edits an expression and reports each change to a
 * listener supplied by the parent. The constructor stores the content, using an empty default when
 * none is given, along with the data and host part, then builds the pane through
 * DataPanelScriptCompositor. The inner modify listener copies the editor's current content into
 * _content and forwards its expression to the parent's listener. updateScriptContent replaces the
 * content from outside and tags scoped-variable and component-parameter expressions with their own
 * editor language.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.designer.domino.scripting.swt.script.DefaultScriptContent;
import com.ibm.designer.domino.scripting.swt.script.IHostWorkbenchPartProvider;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelectorContainer;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.editor.EditorUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class DataPanelScriptingComposite extends CustomComposite implements IScriptingPaneUIController {
        
    protected IScriptContent _content = null;
    protected IScriptData _data = null;
    private IPanelExtraData _extraData = null;
    /**
     * The host part captured at construction; when it is null, getHostWorkbenchPart falls back to
     * the workbench's active part.
     */
    private IWorkbenchPart _hostPart = null;
    private DataPanelScriptCompositor _uiCompositor = null;
    /**
     * The caller's listener. When it is null, changes are still kept in _content but are not
     * reported.
     */
    private ModifyListener _parentsListener = null;
    
    private ModifyListener _modifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            // Runs only while the compositor and its editor part exist. If the editor returns null
            // content, the previous _content is kept.
            if (e != null && _uiCompositor != null && _uiCompositor.getScriptingEditorPart() != null) {
                IScriptContent edit = _uiCompositor.getScriptingEditorPart().getScriptContent();
                if (edit != null) {
                    _content = edit;
                }
                if (_parentsListener != null) {
                    // Builds a modify event whose data is the current expression and whose widget
                    // is this composite, so the parent gets both the text and the source without
                    // reading the editor.
                    Event event = new Event();
                    event.type = 24;
                    event.data = _content.getExpression();
                    event.widget = DataPanelScriptingComposite.this;
                    _parentsListener.modifyText(new ModifyEvent(event));
                }
            }
        }
    };
    
    public DataPanelScriptingComposite(Composite parent, int style, String idString, IScriptContent content, IScriptData data, IPanelExtraData extraData, SelectionAdapter adapter, ModifyListener modifyListener) {
        super(parent, SWT.NONE, idString);
        _parentsListener = modifyListener;
        if (content == null) {
            _content = new DefaultScriptContent();
        } else {
            _content = content;
        }
        _data = data;
        if (extraData != null) {
            _hostPart = extraData.getHostWorkbenchPart();
        }
        _extraData = extraData;
        
        // The compositor must exist before createContents, which uses it. The editor gets the
        // internal listener, not the caller's.
        _uiCompositor = new DataPanelScriptCompositor(this, _modifyListener, adapter);
        createContents(_modifyListener);
    }
    
    
    public void createContents(ModifyListener listener) {
        setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
        _uiCompositor.setScriptContentData(_content, _data);
        // The pane is offered the engines listed by getScriptEngineIds.
        _uiCompositor.createScriptingPaneControl(this, listener, getScriptEngineIds());
    }
    
    /**
     * IWorkbenchPart is answered with the host part, and action bars come from the active editor
     * or else from the host part. Both provider interfaces wrap the host part of the extra data.
     * Any other type, or one with no source, gives null.
     */
    public Object getAdapter(Class type) {
        if (type == IWorkbenchPart.class) {
            return getHostWorkbenchPart();
        } else if (type == IActionBars.class) {
            IEditorPart activeEditor = EditorUtils.getActiveEditor();
            if (activeEditor != null) {
                return activeEditor.getEditorSite().getActionBars();
            } else if (_extraData != null) {
                IWorkbenchPart part = getHostWorkbenchPart();
                if (part != null)
                  return part.getAdapter(type);
            }
        } if(type==IHostWorkbenchPartProvider.class){
            if(this._extraData!=null){            
                final IWorkbenchPart part = this._extraData.getHostWorkbenchPart();
                return new IHostWorkbenchPartProvider(){
                    public IWorkbenchPart getHostWorkbenchPart() {    
                        return part;
                    }                
                };
            }
        }else if(type==com.ibm.commons.script.IHostWorkbenchPartProvider.class){
            if(this._extraData!=null){            
                final IWorkbenchPart part = this._extraData.getHostWorkbenchPart();
                return new com.ibm.commons.script.IHostWorkbenchPartProvider(){
                    @Override
                    public IWorkbenchPart getHostWorkbenchPart() {    
                        return part;
                    }                
                };
            }
        }
        
        return null;
    }
    
    
    public IHelpCallBack getHelpCallback() {
        return null;
    }
    
    /**
     * Prefers the part captured at construction and otherwise asks the workbench for the active
     * part. A runtime failure on that path, such as a missing active window, is shown in an error
     * dialog and null is returned.
     */
    public IWorkbenchPart getHostWorkbenchPart(){
        if (_hostPart != null) {
            return _hostPart;
        }
        
        try {
            return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        } catch (RuntimeException e) {
            LWPDMessageDialog.openError(getShell(), e);
        }
        return null;
    }

		public IScriptContent getScriptContent() {
        return _content;
    }

    /**
     * Get the list of script engine ids that are supported by this page.
     */
    private String[] getScriptEngineIds() {
        return new String[] { "com.ibm.designer.domino.scripting.el", "com.ibm.designer.domino.scripting.scopedVariableEditor",
                                 "com.ibm.designer.domino.scripting.componentParameterEditor", "com.ibm.designer.domino.scripting.undefined" };
    }

    public IScriptingUnit getScriptingUnit() {
        return null;
    }

    public IScriptingSelectorContainer getScriptSelectorContainer() {
        return null;
    }
    
    
    public void markStateManagerDirty(boolean dirty) {
    }

    public void scriptEditorChanged(String newScript) {
    }

    /**
     * Replaces content and data without calling the parent listener. A scoped-variable expression
     * gets the scoped-variable editor language and a component expression gets the
     * component-parameter language; if both tests hold, the later one wins. Null content is stored
     * as it is and still passed to the compositor.
     */
    public void updateScriptContent(IScriptContent content, IScriptData data) {
        _content = content;
        _data = data;
        
        // see if it is a scoped variable or component parameter expression
        if (content != null && content instanceof JSFScriptContent) {
            if (((JSFScriptContent)content).isELScopeExpression()) {
                content.setPart("language", "com.ibm.designer.domino.scripting.scopedVariableEditor");
            }
            if (((JSFScriptContent)content).isELComponentExpression()) {
                content.setPart("language", "com.ibm.designer.domino.scripting.componentParameterEditor");
            }
        }

        if (_uiCompositor != null) {
            _uiCompositor.setScriptContentData(content, data);
        }
    }
}
