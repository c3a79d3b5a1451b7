/*
 * Collects a Dojo module name and an optional client-side JavaScript condition, then adds a module
 * entry to, or edits one in, the DojoModuleElementRoot held as the dialog's root. A caller that
 * wants an edit first stores the existing ElementModel with setNewElementModel. fillClientArea
 * consumes that model, remembers its DOM element in oldModule and prefills both fields from its
 * name and condition attributes. On OK, validateDialog rejects an empty name and, for new entries
 * only, a name the root already has. performDialogOperation then stores the added or edited model,
 * which the caller reads back with getNewElementModel, and Cancel clears both the remembered
 * element and the stored model.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.util.ScriptingComposite;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.models.DojoModuleElementRoot;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class AddDojoModuleToPageDialog extends AbstractAddPageResourceDialog {
    private final String TITLE_MSG = ResourceHandler
            .getString("AddDojoModuleToPageDialog.EnterthenameoftheDojomoduleyouwis"); //$NON-NLS-1$
    private CustomText dojoModuleName;
    private IPanelExtraData data;
    private ScriptingComposite scriptingComposite;
    /**
     * DOM element of the module being edited, or null when adding. It picks editModule or
     * addModule and decides whether the duplicate-name check runs.
     */
    private Element oldModule=null;

    /**
     * The extra data supplies the node and host workbench part that the condition editor is bound
     * to.
     */
    public AddDojoModuleToPageDialog(Shell parentShell, ResourcesElementRoot root, IPanelExtraData data) {
        super(parentShell, root);
        this.data = data;
    }
    
    public String getMessage() {
        return TITLE_MSG;
    }

    protected String getDialogTitle() {
        return ResourceHandler.getString("AddDojoModuleToPageDialog.AddDojoModuletoPage"); //$NON-NLS-1$
    }

    protected void fillClientArea(Composite client) {
        // Reset first, so a reused dialog starts in add mode unless a model was stored again
        // before opening.
        oldModule=null;
        // getNewElementModel clears the stored model as it returns it, so nothing stale is left
        // for the caller if the dialog is cancelled or stores nothing.
        ElementModel elementModel = this.getNewElementModel(); 
        Element jsElement=null;
        if(elementModel!=null) { 
            jsElement=elementModel.getElement();
        } 
        new Label(client, SWT.NONE).setText(ResourceHandler
                .getString("AddDojoModuleToPageDialog.Dojomodulename")); //$NON-NLS-1$
        dojoModuleName = new CustomText(client,SWT.BORDER,"module.name"); ///$NON-NLS-1$
        dojoModuleName.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        
        
        new Label(client, SWT.NONE).setText(ResourceHandler
                .getString("AddDojoModuleToPageDialog.Conditionoptional")); //$NON-NLS-1$
        // The condition starts empty and is limited to client-side JavaScript, both here and
        // through setAcceptedLanguages below.
        IScriptContent content = new JSFScriptContent(""); //$NON-NLS-1$
        
        content.setPart("language", "com.ibm.designer.domino.scripting.javascript_client");
        if(jsElement!=null) {
            oldModule=jsElement;
            
            String moduleName = FormModelUtil.getAttribute(oldModule, "name");
            // Missing or empty attributes leave the field blank instead of writing null into it.
            if(StringUtil.isNotEmpty(moduleName)) { 
                dojoModuleName.setText(moduleName);
            } 
            String moduleContent = FormModelUtil.getAttribute(oldModule, "condition");
            if(StringUtil.isNotEmpty(moduleContent)) { 
                content.setPart("text",moduleContent);
            } 
        }
        ((JSFScriptContent)content).setAcceptedLanguages(new String[]{"com.ibm.designer.domino.scripting.javascript_client"});
        // The subclass answers IActionBars and IFile adapter requests itself; every other type,
        // and any request it cannot match, goes to the superclass.
        scriptingComposite = new ScriptingComposite(client,SWT.NONE,content,new XSPNodeData(data.getNode()),data.getHostWorkbenchPart(),null,false) { 
            @Override
            public Object getAdapter(Class type) {
                //Provide the action bars of the property sheet view
                if(IActionBars.class==type) { 
                    // getView(false) does not restore a Properties view that is not instantiated,
                    // so in that case the request ends at the superclass.
                    IViewReference[] views = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
                    for(IViewReference ref : views) { 
                        if("org.eclipse.ui.views.PropertySheet".equals(ref.getId())) { 
                            IViewPart part=ref.getView(false);
                            if(part!=null) { 
                                return part.getViewSite().getActionBars();
                            }
                        } 
                    }
                } 
                
                
                if(IFile.class==type) { 
                    IFile file=null;
                    // The file comes from the active editor, not from this dialog. With no active
                    // editor, or one that does not adapt to IFile, the superclass answers.
                    IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
                    if(activePart!=null) {
                        file=(IFile)activePart.getAdapter(type);
                    } 
                    if(file!=null) { 
                        //For an XSP page, hand out a local script file named after the page
                        if(file.getName().endsWith(".xsp")) { 
                            String fileName=file.getName();
                            // Example: with page Home.xsp in the editor, the returned file is
                            // Local/Home.xsp.js in the same project.
                            final IFile localScriptFile = file.getProject().getFile("Local/"+fileName+".js");
                            try {
                                if(!localScriptFile.exists()) { 
                                    // The file is created empty only when absent, so existing
                                    // content is kept. If creation fails, the exception is printed
                                    // and the handle is still returned.
                                    localScriptFile.create(new ByteArrayInputStream("".getBytes("UTF-8")), true, null); 
                                    // keep the created placeholder file hidden
                                    localScriptFile.setHidden(true);
                                }
                            } catch (CoreException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } 
                            file=localScriptFile;
                        }
                        // Files that are not XSP pages are returned unchanged.
                        return file;
                    }
                } 
                return super.getAdapter(type);
            }
        };
        scriptingComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
        // This local GridData shadows the data field for the rest of the method.
        GridData data = SWTLayoutUtils.createGDFill();
        // Spanning every client column puts the condition editor on its own full-width row.
        data.horizontalSpan = this.getNumberOfChildCols();
        scriptingComposite.setLayoutData(data);
        scriptingComposite.createContents(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                // Each edit of the condition marks the dialog dirty.
                setDirty(true);
            }
        });

        
        
        dojoModuleName.setFocus();
        Shell shell = getShell();
        if (shell != null) {
            // The shell registration is undone by the dispose listener below when the client area
            // goes away.
            PlatformUI.getWorkbench().getContextSupport().registerShell(shell, 2);
            client.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    PlatformUI.getWorkbench().getContextSupport().unregisterShell(getShell());
                }
            });
        }

        
        // Setting the prefilled text above can fire modify listeners, so this reset makes a
        // freshly opened dialog start clean.
        setDirty(false);
    }
    
    /**
     * The name is read only while its widget is alive. The condition text may be null or empty and
     * is passed on as is.
     */
    protected boolean performDialogOperation(IProgressMonitor monitor) {
        String condition=null;
        String value=null;
        if(dojoModuleName != null && !dojoModuleName.isDisposed()) {
            value = dojoModuleName.getText();
        } 
        IScriptContent sContent = scriptingComposite.getScriptContent();
        if(sContent!=null){
            condition = sContent.getPart("text");
        } 
        // With an empty name nothing is stored, so the caller's getNewElementModel returns null
        // even though OK succeeded.
        if(StringUtil.isNotEmpty(value)) {
            if(oldModule!=null){ 
                // Casting assumes the root is a DojoModuleElementRoot; any other root type throws
                // ClassCastException here.
                DojoModuleElementRoot dojoRoot = (DojoModuleElementRoot) this.getRoot();
                // The remembered element is mapped back to its live model in the root before the
                // edit.
                ElementModel elementModel = dojoRoot.getElementModel(oldModule);
                setNewElementModel(dojoRoot.editModule(elementModel, value, condition));
            } else { 
                DojoModuleElementRoot root = (DojoModuleElementRoot) this.getRoot();
                setNewElementModel(root.addModule(value,condition));
            }
        }
        return true;
    }
    
    
    /**
     * Try and get the active workbench part
     * @return
     */
    public IWorkbenchPart getHostWorkbenchPart() {
        // If there is no active window or page, the chained calls throw. The error is shown to the
        // user and null is returned.
        try {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IWorkbenchPart part = page.getActivePart();
            return part;
        } catch (RuntimeException re) {
            LWPDMessageDialog.openError(getShell(), re);
            return null;
        }
    }
    
    @Override
	protected void validateDialog() {
    	if(dojoModuleName != null && !dojoModuleName.isDisposed()) {
	    	String short_inValid = dojoModuleName.getText();
	    	// An empty name stops validation with an error and skips the superclass check.
	    	if(StringUtil.isEmpty(short_inValid)) {
	    		super.invalidateDialog(ResourceHandler.getString("AddDojoModuleToPageDialog.ADojomodulenamemustbeprovided"));
	    		return;
	    	}
	    	
	    	// The duplicate check runs only for additions. An edited module keeps a name the root
	    	// already holds, so checking it would always fail.
	    	if(oldModule==null) {
		    	//Check if module is already added to the page.
	    		DojoModuleElementRoot dojoRoot = (DojoModuleElementRoot) this.getRoot();
		    	if(dojoRoot.hasModule(short_inValid)) {
		    		super.invalidateDialog(ResourceHandler.getString("AddDojoModuleToPageDialog.TheDojomoduleisalreadyonthepage"));
		    		return;
		    	}
	    	}
    	}
    	// Reached only when the local checks pass or the name field is gone.
    	super.validateDialog();
    }
    
    @Override
    protected void cancelPressed() {
    	// Edit mode is cleared before the superclass clears the stored model.
    	oldModule=null;
    	super.cancelPressed();
    }
}
