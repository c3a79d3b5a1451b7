/*
 * Builds the property panel that edits a list control's select items, taken from the element that
 * setExtraData supplies. createContents wraps that element in a SelectItemModelRoot, then creates
 * the action buttons, a two-column table and move buttons. The table viewer reads its rows
 * straight from that root, and the listener refreshes it and re-enables buttons whenever the root
 * reports a change. Plain rows are edited in the table cells; computed rows are edited through a
 * script dialog. setExtraData must run before createContents, which reads _data, and dispose
 * expects createContents to have set _root and _controlDataNode.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.dialog.ScriptDialog;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;
import com.ibm.designer.domino.xsp.editor.XFacesMultiPageEditor;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener;
import com.ibm.designer.domino.xsp.internal.model.util.TableCellTraverserImpl;
import com.ibm.designer.domino.xsp.internal.model.util.commands.DeleteCommand;
import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class ValuePanel extends PropLayout1 implements IPanelDataReciever,
    DataChangeListener {
  private IPanelExtraData _data;
  /**
   * Grid columns for the panel; the table's layout data uses getNumChildColumns() - 1, so 5 of the
   * 6, with the remaining column left for the up and down buttons.
   */
  private int NUM_COLS = 6;

  private Button _upBtn;
  private Button _downBtn;
  private Button _delBtn;
  private Button _editBtn;

  private SelectItemModelRoot _root;
  private TableViewer tViewer;

  /**
   * Resolved and registered as a data change listener on the first createContents only; dispose
   * removes that listener.
   */
  DataNode _controlDataNode = null;

  /**
   * The row whose cell value was last read by the cell modifier; the value column's editor writes
   * its text back into this row when it deactivates.
   */
  private SelectItemModel _currentModel = null;

  /**
   * These localized strings are both the column headers and the column property keys, so the cell
   * modifier identifies a column by comparing its property with them.
   */
  private static final String LABEL = ResourceHandler
		.getString("ValuePanel.Label"); //$NON-NLS-1$
  private static final String VALUE = ResourceHandler
		.getString("ValuePanel.Value"); //$NON-NLS-1$

  /**
   * Refreshes the table on every model change, selects the changed row when one is given, and
   * recomputes button states; a null source only refreshes and rechecks.
   */
  private IElementModelListener _modelListener = new IElementModelListener() {

    public void notifyModelUpdated(ElementModel sourceOfNotification) {
      tViewer.refresh();
      if (sourceOfNotification != null) {
        tViewer.setSelection(new StructuredSelection(sourceOfNotification));
      }
      checkSelection();
    }

  };

  public ValuePanel(Composite parent, int style) {
    super(parent, style);
    UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.valuesTab"); //$NON-NLS-1$
  }

  public void setExtraData(IPanelExtraData data) {
    _data = data;
  }

  protected ElementModel getElementModel() {
    return _root;
  }

  /**
   * _root must exist before createTable, because the content provider reads it. The listener is
   * attached after the table exists, and the null notification then refreshes it and sets the
   * initial button states.
   */
  protected void createContents(final Composite parent) {
    Element node = (Element) _data.getNode();
    _root = new SelectItemModelRoot(node);

    createHeading(ResourceHandler.getString("ValuePanel.Values"), //$NON-NLS-1$
        getNumChildColumns());

    createButtonRow(parent);
    createTable(parent);
    createUpAndDownButtons(parent);

    _root.addElementModelListener(_modelListener);
    _root.notifyListenersModelUpdated(null);

    // Disposing the parent releases the model along with the widgets.
    parent.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        _root.dispose();
      }
    });
    checkSelection();

    // The guard keeps the panel from registering itself twice with the bound data node.
    if (_controlDataNode == null) {
      _controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
      _controlDataNode.getDataChangeNotifier().addDataChangeListener(this);
    }
  }

  private void createButtonRow(final Composite parent) {
    Button newBtn = new Button(parent, SWT.PUSH);
    newBtn.setText(ResourceHandler.getString("ValuePanel.Newitem")); //$NON-NLS-1$
    newBtn.setToolTipText(ResourceHandler
        .getString("ValuePanel.Addanewlabelandvalueitem")); //$NON-NLS-1$
    // Adds an untitled row, then re-lays out each ancestor so the taller table fits. lastComp ends
    // as the direct child of the ScrolledComposite, and its preferred size becomes the scroll
    // minimum so the scrollbars cover the new row.
    newBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        _root.addNewSelectItem();
        Composite comp = parent;

        // Remember 'last composite' to avoid recomputing the sizes
        // of the whole tree when we hit the top panel
        Composite lastComp = null;

        // Force layouts of parent composite from here until we hit
        // the scrolledcomposite
        while (comp != null && !comp.isDisposed() &&
				!(comp instanceof ScrolledComposite)) {
				comp.layout(true);
				comp.pack(true);
				lastComp = comp;
				comp = comp.getParent();
			}

        // The right scrolledcomposite up the hierarchy is found, so perform
        // layout() and update the client area
        if (comp instanceof ScrolledComposite && !comp.isDisposed()) {
          comp.layout(true);
          Point compSize = lastComp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
          ((ScrolledComposite) comp).setMinSize(compSize);
        }
      }
    });

    Button newDynamicButton = new Button(parent, SWT.PUSH);
    newDynamicButton.setText(ResourceHandler
        .getString("ValuePanel.Newformulaitem")); //$NON-NLS-1$
    newDynamicButton
        .setToolTipText(ResourceHandler
            .getString("ValuePanel.Addanewcomputedsetofitems")); //$NON-NLS-1$
    // Opens the script dialog on empty content in value-binding mode; a row is added only when the
    // user presses OK with a non-empty expression.
    newDynamicButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        JSFScriptContent valueBindingContent = new JSFScriptContent(
        ""); //$NON-NLS-1$
        valueBindingContent.setPart("language", //$NON-NLS-1$
            "com.ibm.designer.domino.scripting.javascript_client"); //$NON-NLS-1$
        valueBindingContent.setModeFixed(false);
        valueBindingContent.setPart("mode", //$NON-NLS-1$
            "valuebinding"); //$NON-NLS-1$
        ScriptDialog dialog = new ScriptDialog(getShell(),
            valueBindingContent, new XSPNodeData(_data.getNode()));
        int result = dialog.open();
        if (result == Dialog.OK) {
          String val = dialog.getScriptContent().getExpression();
          if (StringUtil.isNotEmpty(val)) {
            _root.addNewComputedItem(val);
          }
        }
      }
    });

    Button importBtn = new Button(parent, SWT.PUSH);
    importBtn.setText(ResourceHandler.getString("ValuePanel.Importlist")); //$NON-NLS-1$
    importBtn.setToolTipText(ResourceHandler
        .getString("ValuePanel.Addalistofvaluesfromtheclipboard")); //$NON-NLS-1$
    // The dialog receives the root model so it can add the imported rows itself.
    importBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        ImportListDialog dialog = new ImportListDialog(getShell(), _root);
        dialog.open();
      }
    });

    _editBtn = new Button(parent, SWT.PUSH);
    _editBtn.setText(ResourceHandler.getString("ValuePanel.Edit")); //$NON-NLS-1$
    _editBtn.setToolTipText(ResourceHandler
        .getString("ValuePanel.Editthecurrentlyselectedcomputedv")); //$NON-NLS-1$
    _editBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        edit();
      }
    });

    _delBtn = new Button(parent, SWT.PUSH);
    _delBtn.setText(ResourceHandler.getString("ValuePanel.Delete")); //$NON-NLS-1$
    _delBtn.setToolTipText(ResourceHandler
        .getString("ValuePanel.Deletethecurrentlyselectedvalueit")); //$NON-NLS-1$
    // Deletes every selected row in one command, then returns focus to the table so keyboard work
    // can continue.
    _delBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        StructuredSelection sel = (StructuredSelection) (tViewer
            .getSelection());
        List sels = sel.toList();
        DeleteCommand cmd = new DeleteCommand(sels);
        cmd.execute();
        tViewer.getTable().setFocus();
      }
    });
    // Ties the panel's dispose, which unregisters its listeners, to the parent's disposal.
    parent.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        ValuePanel.this.dispose();
      }
    });
  }

  /**
   * Returns the first selected row, or null when nothing is selected.
   */
  private SelectItemModel getSelection() {
    return (SelectItemModel) ((IStructuredSelection) tViewer.getSelection())
        .getFirstElement();
  }

  /**
   * Reached from the Edit button and from a double-click or open on a row. Only computed rows
   * react; plain rows are edited in their cells. Cancelling the dialog leaves the expression
   * unchanged.
   */
  private void edit() {
    SelectItemModel sel = getSelection();

    if (sel != null) {
      if (sel.isComputed()) {
        String expression = sel.getComputedExpression();
        JSFScriptContent valueBindingContent = new JSFScriptContent(expression);
        valueBindingContent.setModeFixed(false);
        ScriptDialog dialog = new ScriptDialog(_editBtn.getShell(),
            valueBindingContent, new XSPNodeData(_data.getNode()));
        int result = dialog.open();
        if (result == Window.OK) {
          JSFScriptContent content = dialog.getScriptContent();
          expression = content.getExpression();
          sel.setComputedExpression(expression);
        }
      }
    }
  }

  private void createTable(Composite parent) {
    CustomTable table = new CustomTable(parent, SWT.FULL_SELECTION |
        SWT.HIDE_SELECTION | SWT.MULTI | SWT.BORDER, "CustomTableValuePanel"); //$NON-NLS-1$
    table.setHeaderVisible(true);

    // The table spans all panel columns but the last one, which is left for the move buttons.
    GridData data = createTableSpanGD(getNumChildColumns() - 1, 2);
    data.widthHint = 450;

    table.setLinesVisible(true);
    table.setLayoutData(data);

    // create columns
    String[] columnProperties = new String[] { LABEL, VALUE };

    CustomTableColumn column = new CustomTableColumn(table, SWT.LEFT,
        "CustomTableColumnValuePanelLabel");
    column.setText(columnProperties[0]);
    column.setColWidth(50);
    column.setWidthUnit(2);

    column = new CustomTableColumn(table, SWT.LEFT,
        "CustomTableColumnValuePanelValue");
    column.setText(columnProperties[1]);
    column.setWidthUnit(3);

    tViewer = new TableViewer(table);

    // Shift+Alt+Down or Shift+Alt+Up moves the selected row. Checking the button state first
    // applies the same limits as checkSelection, so the top row cannot move up.
    tViewer.getTable().addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
        if ((e.stateMask & SWT.SHIFT) != 0 && (e.stateMask & SWT.ALT) != 0) {
          if (e.keyCode == SWT.ARROW_DOWN && _downBtn.getEnabled()) {
            doMoveDown();
          } else if (e.keyCode == SWT.ARROW_UP && _upBtn.getEnabled()) {
            doMoveUp();
          }
        }
      }

    });

    // Both editors mark the active XFacesMultiPageEditor dirty on each text change before the
    // default handling runs. The null checks let editing go on when no workbench window, page or
    // XPages editor is active.
    CellEditor[] editors = new CellEditor[] {
        new TextCellEditor(table) {
          @Override
          protected void editOccured(ModifyEvent e) {
            if (PlatformUI.getWorkbench() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage() != null) {
              IWorkbenchPage activePage = PlatformUI.getWorkbench()
                  .getActiveWorkbenchWindow().getActivePage();
              IEditorPart editor = activePage.getActiveEditor();

              if (editor != null && editor instanceof XFacesMultiPageEditor) {
                XFacesMultiPageEditor multiEditor = (XFacesMultiPageEditor) editor;
                multiEditor.getXFacesEditor().setDirty();
              }
            }
            super.editOccured(e);
          }
        }, new TextCellEditor(table) {
          @Override
          protected void editOccured(ModifyEvent e) {
            if (PlatformUI.getWorkbench() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage() != null) {
              IWorkbenchPage activePage = PlatformUI.getWorkbench()
                  .getActiveWorkbenchWindow().getActivePage();
              IEditorPart editor = activePage.getActiveEditor();

              if (editor != null && editor instanceof XFacesMultiPageEditor) {
                XFacesMultiPageEditor multiEditor = (XFacesMultiPageEditor) editor;
                multiEditor.getXFacesEditor().setDirty();
              }
            }
            super.editOccured(e);
          }

          // The text is read before super.deactivate, then stored as the value of the row that
          // getValue last recorded. Non-string values are ignored.
          @Override
          public void deactivate() {
            Object value = getValue();
            super.deactivate();
            if (_currentModel != null && value instanceof String) {
              _currentModel.setValue((String) value);
            }
          }
        }
    };
    tViewer.setColumnProperties(columnProperties);
    tViewer.setCellEditors(editors);

    tViewer.setContentProvider(new IStructuredContentProvider() {

      public void dispose() {

      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }

      // The viewer's input object is ignored; every refresh rebuilds the rows from the root
      // model's current element list.
      public Object[] getElements(Object inputElement) {
        return _root.getElements().toArray();
      }

    });

    tViewer.setLabelProvider(new ITableLabelProvider() {

      public Image getColumnImage(Object element, int columnIndex) {
        return null;
      }

      // Column 0 shows the row label and column 1 its value; no other column exists.
      public String getColumnText(Object element, int columnIndex) {
        SelectItemModel item = (SelectItemModel) element;
        switch (columnIndex) {
        case 0:
          return item.getLabel();
        case 1:
          return item.getValue();
        default:
          return null;
        }
      }

      public void addListener(ILabelProviderListener listener) {
      }

      public void dispose() {
      }

      public boolean isLabelProperty(Object element, String property) {
        return false;
      }

      public void removeListener(ILabelProviderListener listener) {
      }

    });

    tViewer.setCellModifier(new ICellModifier() {

      // Computed rows cannot be edited in place; their expression changes only through edit().
      public boolean canModify(Object element, String property) {
        return !((SelectItemModel) element).isComputed();
      }

      // Records the row being edited so the value editor's deactivate knows where to write.
      public Object getValue(Object element, String property) {
        SelectItemModel item = (SelectItemModel) element;
        _currentModel = item;
        if (VALUE.equals(property)) {
          return item.getValue();
        } else if (LABEL.equals(property)) {
          return item.getLabel();
        }
        return null;
      }

      // The element passed in is the TableItem, so its table index is used to fetch the row model.
      // A null element falls back to index 0, the first row.
      public void modify(Object element, String property, Object value) {
        int nindex = 0;

        if (element != null) {
          nindex = tViewer.getTable().indexOf(((TableItem) element));
        }
        SelectItemModel item = (SelectItemModel) tViewer.getElementAt(nindex);
        if (VALUE.equals(property)) {
          item.setValue((String) value);
        } else if (LABEL.equals(property)) {
          item.setLabel((String) value);
        }

      }

    });

    // The traverser is built from the viewer and the root model and is not kept in a field.
    new TableCellTraverserImpl(tViewer, _root);

    tViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        checkSelection();
      }
    });

    tViewer.addOpenListener(new IOpenListener() {
      public void open(OpenEvent event) {
        edit();
      }
    });
    // A placeholder input is enough to start the content provider, which reads _root directly.
    tViewer.setInput(new Object());
  }

  private void createUpAndDownButtons(Composite parent) {
    GridData bothDirBtn = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);

    _upBtn = new Button(parent, SWT.NONE);
    _upBtn.setImage(ImagesUtil.getUpImg());
    _upBtn.setLayoutData(bothDirBtn);
    _upBtn.setToolTipText(ResourceHandler
        .getString("ValuePanel.Movethecurrentlyselectedvalueitem")); //$NON-NLS-1$
    _upBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        doMoveUp();
      }
    });

    _downBtn = new Button(parent, SWT.NONE);
    _downBtn.setImage(ImagesUtil.getDownImg());
    _downBtn.setLayoutData(bothDirBtn);
    _downBtn
        .setToolTipText(ResourceHandler
            .getString("ValuePanel.Movethecurrentlyselectedvalueitem.1")); //$NON-NLS-1$
    _downBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        doMoveDown();
      }
    });
  }

  /**
   * Moving goes through the root model, whose notification refreshes and reselects the row; focus
   * returns to the table so the Shift+Alt shortcuts keep working.
   */
  private void doMoveDown() {
    _root.moveDown(getSelection());
    tViewer.getTable().setFocus();
  }

  private void doMoveUp() {
    _root.moveUp(getSelection());
    tViewer.getTable().setFocus();
  }

  
  /**
   * Example: one plain row selected in the middle of three rows enables Delete, Up and Down but
   * not Edit. Two rows selected enable only Delete. An empty selection disables all four buttons.
   */
  private void checkSelection() {
    IStructuredSelection sel = (IStructuredSelection) tViewer.getSelection();
    if (sel != null && !sel.isEmpty()) {
      if (sel.size() == 1) {
        SelectItemModel next = (SelectItemModel) sel.getFirstElement();
        if (next != null) {
          toggleDelete(true);

          if (_root.canMoveDown(next)) {
            toggleDown(true);
          } else {
            toggleDown(false);
          }

          if (_root.canMoveUp(next)) {
            toggleUp(true);
          } else {
            toggleUp(false);
          }

          if (next.isComputed()) {
            toggleEdit(true);
          } else {
            toggleEdit(false);
          }
        } else {
          toggleDelete(false);
          toggleDown(false);
          toggleUp(false);
          toggleEdit(false);
        }
      } else if (sel.size() > 1) {
        toggleDelete(true);
        toggleDown(false);
        toggleUp(false);
        toggleEdit(false);
      }
    } else {
      toggleDelete(false);
      toggleDown(false);
      toggleUp(false);
      toggleEdit(false);
    }
  }

  /**
   * The image is swapped as well as the enabled flag, so the arrow shows its disabled form.
   */
  private void toggleDown(boolean enable) {
    _downBtn.setEnabled(enable);
    if (enable) {
      _downBtn.setImage(ImagesUtil.getDownImg());
    } else {
      _downBtn.setImage(ImagesUtil.getDownImgDisabled());
    }
  }

  private void toggleDelete(boolean enable) {
    _delBtn.setEnabled(enable);
  }

  private void toggleEdit(boolean enable) {
    _editBtn.setEnabled(enable);
  }

  private void toggleUp(boolean enable) {
    _upBtn.setEnabled(enable);
    if (enable) {
      _upBtn.setImage(ImagesUtil.getUpImg());
    } else {
      _upBtn.setImage(ImagesUtil.getUpImgDisabled());
    }
  }

  @Override
  protected int getNumChildColumns() {
    return NUM_COLS;
  }

  private void initEnumeration(IMember member) {
  }

  /**
   * Returns the "value" attribute of the data node as a string, or null when the node is null, has
   * no such member, or its read throws NodeException.
   */
  protected String readValueAttr(DataNode dataNode) {
    if (dataNode != null) {
      IAttribute value = (IAttribute) dataNode.getMember("value"); //$NON-NLS-1$
      if (value != null) {
        try {
          return dataNode.getValue(value);
        } catch (NodeException exc) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * A null member is ignored; only members named "dataSource" or "context" are passed to
   * initEnumeration.
   */
  public void onValueChanged(Object source, int index, IMember member,
      int propertyId) {
    if (member == null) {
      return;
    }
    if (StringUtil.equals(member.getName(), "dataSource")) //$NON-NLS-1$
    {
      initEnumeration(member);
    } else if (StringUtil.equals(member.getName(), "context")) //$NON-NLS-1$
    {
      initEnumeration(member);
    }

  }

  /**
   * Detaches the panel from the data node and the model before the normal disposal.
   */
  @Override
  public void dispose() {
    _controlDataNode.getDataChangeNotifier().removeDataChangeListener(this);
    _root.removeElementModelListener(_modelListener);
    super.dispose();
  }

  /**
   * The same help id the constructor assigns to the parent composite.
   */
  protected String getContextHelpId() {
    return "com.ibm.designer.domino.ui.doc.valuesTab";
  }

}
