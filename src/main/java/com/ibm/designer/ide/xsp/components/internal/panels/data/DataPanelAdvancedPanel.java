/*
 * Edits one attribute of the bound data node, "value" unless another name is given, as script in a
 * DataPanelScriptingComposite. The modify listener writes the editor's text straight to that
 * attribute. The editor's button opens a ScriptDialog seeded with the attribute's current value
 * and pushes its result back into the editor. updateEditor refreshes the editor from outside,
 * while _updating keeps that refresh from being written back. setExtraData must come before
 * createContents, which dereferences the extra data's node.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.dialog.ScriptDialog;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class DataPanelAdvancedPanel extends PropLayout1 implements IPanelDataReciever {

   private DataPanelScriptingComposite _advancedEditor = null;
   private DataNode          _controlDataNode  = null;
   private IPanelExtraData       _extraData        = null;
   /**
    * True only during updateEditor, so that modify events fired during that refresh skip the write
    * to the attribute.
    */
   private boolean           _updating         = false;

   private ModifyListener    _advancedModifyListener  = new ModifyListener() {

                              public void modifyText(ModifyEvent e) {
                                 if (!_updating) {
                                    // Writes only String event data, and only to a member that is
                                    // an attribute; a failed write is printed and otherwise
                                    // ignored.
                                    if (e != null && e.data instanceof String && _controlDataNode != null) {
                                       IMember myattr = _controlDataNode.getMember( ATTR_TO_EDIT );
                                       if (myattr instanceof IAttribute) {
                                          String newValue = (String) e.data;
                                          try {
                                             _controlDataNode.setValue((IAttribute) myattr, newValue, null);
                                          } catch (NodeException err) {
                                             err.printStackTrace();
                                          }

                                       }
                                    }
                                 }
                              }
                           };

            private final String ATTR_TO_EDIT;
            
            public DataPanelAdvancedPanel(Composite parent, String attrToEdit) {
               this(parent, 0, attrToEdit);
            }

   public DataPanelAdvancedPanel( Composite parent, int style, String attrToEdit) {
      super(parent, style);
            // A null or empty name falls back to "value".
            ATTR_TO_EDIT = StringUtil.isNotEmpty(attrToEdit) ? attrToEdit : "value";
   }

   protected void createContents(final Composite parent) {
      initDataNode(parent);

      // A return of 0 from open() is taken as confirmation, and the dialog's content then replaces
      // the editor's. _updating is not set here, so any modify events the editor fires reach the
      // attribute.
      SelectionAdapter advancedSelectionAdapter = new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            // attribute being edited
            IMember attr = _controlDataNode.getMember(ATTR_TO_EDIT);
            if (attr instanceof IAttribute) {
            try {
               String valueBinding = _controlDataNode.getValue((IAttribute) attr);

               JSFScriptContent content= new JSFScriptContent(valueBinding);
               ScriptDialog scriptDialog = new ScriptDialog(parent.getShell(), content, new XSPNodeData(_extraData.getNode() ), (short) 2 ); 
               if ( scriptDialog.open() == 0 ) {
                  IScriptContent outputContent =  scriptDialog.getScriptContent();
                  if ( _advancedEditor != null ) {
                     _advancedEditor.updateScriptContent(outputContent,  new XSPNodeData(_extraData.getNode() ));
                  }
               }

            } catch (NodeException ex) {
               ex.printStackTrace();   
            }
                        }
                        super.widgetSelected(e);
                     }
                  };

      // Seeds the editor with the attribute's current value; content stays null when the member is
      // not an attribute or the read fails.
      IMember attr = _controlDataNode.getMember(ATTR_TO_EDIT);
      JSFScriptContent content = null;
      if (attr instanceof IAttribute) {
         try {
         String valueBinding = _controlDataNode.getValue((IAttribute) attr);
          content = new JSFScriptContent(valueBinding);
         } catch (NodeException e) {
            e.printStackTrace();
         }
      }
      _advancedEditor = new DataPanelScriptingComposite(getCurrentParent(), SWT.NONE, "scripting.editor.id", content, new XSPNodeData(_extraData.getNode() ),  _extraData,  advancedSelectionAdapter, _advancedModifyListener );    

   }

   private void initDataNode(Composite composite) {

      // Must run before any member lookup in createContents, since every later access goes through
      // _controlDataNode.
      _controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
   }

   protected String getContextHelpId() {
      return "com.ibm.designer.domino.ui.doc.controldata";
   }

   public void setExtraData(IPanelExtraData extraData) {
      _extraData = extraData;

   }

   /**
    * With no editor yet, the call does nothing except leave _updating false.
    */
   void updateEditor(IScriptContent script, IScriptData nodeData) {
      if (_advancedEditor != null) {
         _updating  = true;
         _advancedEditor.updateScriptContent(script, nodeData);
      }
      _updating = false;
   }
}
