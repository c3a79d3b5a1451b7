/*
 * Builds the search results panel: a group holding a label and a toolbar above a JFace table of
 * RecordAndPerson rows, plus an org-chart drop-down menu, a detail view action, clipboard copy and
 * drag support. The constructor wires every widget and listener. showResults keeps a copy of the
 * result vector and hands the vector to the ResultTable; setColumns later rebuilds the columns
 * from the resultColumns property and feeds that stored copy back in as input. Selection events
 * drive enableTableButtons and disableTableButtons, which gate the toolbar items and the Manages
 * entry on the ismanager attribute. The nested content and label providers turn each row into a
 * status icon and text, and column zero always shows presence status.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.Person;
import com.ibm.collaboration.realtime.directory.bluepages.util.InitialCaps;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.collaboration.realtime.ui.ImageMgr;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenu;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * JFace table viewer for BluePages search results. Specific columns, click actions etc. for
 * BluePages Plugin Contains a table and a group of buttons.
 */
public class BluePagesResultTable {

  /**
   * Viewer wrapper that owns the table, its columns and its selection; every listener in the
   * constructor reads the current selection through it.
   */
  private final ResultTable rt;
  private final Table resultTable;
  Group results = null;
  /**
   * Filled by setCommunity with the id of the first community found for a fixed host name; it
   * stays null when none is found.
   */
  private String communityID;
  private final ToolItem ti_orgChart;
  private ToolItem ti_showDets = null;

  /**
   * Pop-up menu that opens under the Org Chart drop-down arrow; its three items act on the first
   * selected row.
   */
  private final Menu menu_orgChart;
  private final MenuItem mi_manages;
  private final MenuItem mi_same;
  private final MenuItem mi_reportsTo;
  /**
   * Caption on the left of the button bar; setManagerLabel updates it to describe which org-chart
   * query produced the rows shown.
   */
  private final Label managerLabel;
  private final Composite buttons;

  private static final Logger logger =
      Logger.getLogger(BluePagesResultTable.class.getPackage().getName());


  /** Configures table columns and controls */
  public BluePagesResultTable(Composite parent) {
    super();
    // Runs before any widget exists because it only talks to the community manager and needs no
    // UI.
    setCommunity();

    results = new Group(parent, SWT.NONE);
    GridLayout tabLayout = new GridLayout();
    tabLayout.numColumns = 1;
    results.setLayout(tabLayout);
    results.setText("Search Results");

    buttons = new Composite(results, SWT.NONE);
    buttons.setLayout(new FormLayout());
    GridData formGB = new GridData();
    formGB.horizontalAlignment = SWT.FILL;
    formGB.grabExcessHorizontalSpace = true;
    buttons.setLayoutData(formGB);

    managerLabel = new Label(buttons, SWT.NONE);
    FormData mlFd = new FormData();
    // Offset of 7 pixels from the top so the label text lines up with the toolbar, which is pinned
    // at 0 and to the right edge.
    mlFd.top = new FormAttachment(0, 7);
    mlFd.left = new FormAttachment(0, 3);
    managerLabel.setLayoutData(mlFd);

    ToolBar tb = new ToolBar(buttons, SWT.FLAT | SWT.RIGHT);
    FormData tbFD = new FormData();
    tbFD.top = new FormAttachment(0, 0);
    tbFD.right = new FormAttachment(100, 0);
    tb.setLayoutData(tbFD);

    menu_orgChart = new Menu(parent);
    mi_reportsTo = new MenuItem(menu_orgChart, SWT.NONE);
    mi_reportsTo.setText("Reports-To Chain");
    mi_reportsTo.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Each org-chart item reads only the first element of the selection, so with several rows
        // selected only the first one counts.
        if (rt.getSelection() != null) {
          RecordAndPerson RecordAndPerson =
              ((RecordAndPerson) rt.getSelection().getFirstElement());
          BluepagesData bd = RecordAndPerson.getBpData();
          if (bd != null) {
            // The label is set only when the person has a non-empty name; the query itself runs
            // either way.
            BluePages.getReportsTo(bd);
            if (bd.getName() != null && !bd.getName().equals(""))
              setManagerLabel("Reports-to chain for " + bd.getName());
          }
        }
      }
    });

    mi_same = new MenuItem(menu_orgChart, SWT.NONE);
    mi_same.setText("Same Manager");
    mi_same.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if (rt.getSelection() == null)
          return;
        RecordAndPerson RecordAndPerson = ((RecordAndPerson) rt.getSelection().getFirstElement());
        BluepagesData bd = RecordAndPerson.getBpData();
        if (bd == null)
          return;
        if (bd.getName() != null && !bd.getName().equals(""))
          setManagerLabel("Same Manager for " + bd.getName());
        BluePages.getSameManager(bd);
      }
    });
    mi_manages = new MenuItem(menu_orgChart, SWT.NONE);
    mi_manages.setText("Manages");
    mi_manages.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if (rt.getSelection() == null)
          return;
        RecordAndPerson RecordAndPerson = ((RecordAndPerson) rt.getSelection().getFirstElement());
        BluepagesData bd = RecordAndPerson.getBpData();
        if (bd == null)
          return;
        if (bd.getName() != null && !bd.getName().equals(""))
          setManagerLabel(bd.getName() + " manages : ");
        // Fetches the people this record manages, using its UID and country code, and wraps each
        // BluepagesData in a RecordAndPerson at the same index. The new vector then replaces the
        // table contents, with sorting on.
        Vector colleges =
            BluePages.bpGUI.bpsp.getAction().getAction().getCollegues(bd.getUID(), bd.getCountryCode());
        Vector out = new Vector();
        for (int ix = 0; ix < colleges.size(); ix++) {
          BluepagesData thisone = (BluepagesData) colleges.get(ix);
          out.add(ix, new RecordAndPerson(thisone));
        }
        BluePages.bpGUI.showResults(out, true);
      }
    });
    // Starts disabled; the selection listener and enableTableButtons switch it on only when the
    // selected record has ismanager equal to "Y".
    mi_manages.setEnabled(false);

    ti_orgChart = new ToolItem(tb, SWT.DROP_DOWN);
    ti_orgChart.setText("Org Chart");
    ti_orgChart.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // SWT.ARROW in the detail means the drop-down arrow was clicked, not the button body; that
        // click toggles the menu.
        if (e.detail == SWT.ARROW) {
          if (menu_orgChart.getVisible()) {
            menu_orgChart.setVisible(false);
          } else {
            ToolItem item = (ToolItem) e.widget;
            ToolBar parent = item.getParent();
            Rectangle itemBounds = item.getBounds();

            // Item bounds are relative to the toolbar, so they are converted to display
            // coordinates. Adding the item height then places the menu just below the button.
            Point point = parent.toDisplay(new Point(itemBounds.x, itemBounds.y));
            menu_orgChart.setLocation(point.x, point.y + itemBounds.height);
            menu_orgChart.setVisible(true);
          }
        } else {
          if (rt.getSelection() != null) {
            BluePagesRecord bpr = (BluePagesRecord) rt.getSelection().getFirstElement();
          }
        }
      }
    });
    ti_orgChart.setEnabled(false);

    ti_showDets = new ToolItem(tb, SWT.PUSH);
    ti_showDets.setText("Show Details");
    ti_showDets.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // Opens the detail view for the first selected row, after asking the main GUI to resize.
        // The button is enabled only while a row is selected.
        RecordAndPerson rp = (RecordAndPerson) rt.getSelection().getFirstElement();
        BluePages.bpGUI.resize();
        BluePagesPlugin.getDefault().setDetailAndShow(rp);
      }
    });
    ti_showDets.setEnabled(false);

    // The table must exist before the width loop and the listeners below, since they all go
    // through rt. Column names come from the colon-separated resultColumns property.
    rt = new ResultTable(results, getColumnsFromConfig(BluePagesPlugin.getDefault()
        .getProperty("resultColumns")));
    GridData data = new GridData();
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL;
    rt.getTable().setLayoutData(data);
    rt.setAutoResizeColumns(false);
    rt.setContentProvider(new ResultContentProvider());
    rt.setLabelProvider(new ResultLabelProvider());
    resultTable = rt.getTable();

    createTableContextMenu();

    // Specifies the width of each of the columns
    for (int j = 0; j < rt.getTableColumns().length; j++) {
      // Width lookup order for each column, keyed by its header text: the last width the user set,
      // then the plugin default, then 100 pixels.
      if (BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH
          .containsKey(rt.getTableColumns()[j].getText())) {
        rt.getTableColumns()[j].setWidth(((Integer) BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH.get(rt
            .getTableColumns()[j].getText())).intValue());
      } else if (BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.containsKey(rt
          .getTableColumns()[j].getText())) {
        rt.getTableColumns()[j].setWidth(((Integer) BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.get(rt
            .getTableColumns()[j].getText())).intValue());
      } else {
        rt.getTableColumns()[j].setWidth(100);
      }

      // Each time a column is resized, its new width is written back to the plugin under the
      // header text, so the next lookup finds it as the last known width.
      rt.getTableColumns()[j].addControlListener(new ControlAdapter() {
        public void controlResized(ControlEvent e) {
          TableColumn tc = (TableColumn) e.getSource();
          BluePagesPlugin.getDefault().setColumnSize(tc.getText(), tc.getWidth());
        }
      });
    }

    // Determine when an item is clicked on to enable or disable the button bar
    rt.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // With no first element, the buttons are disabled. Otherwise the Manages item follows the
        // ismanager flag, and only "Y" enables it.
        if ((selection == null)
            || ((RecordAndPerson) rt.getSelection().getFirstElement() == null)) {
          disableTableButtons();
        } else {
          BluepagesData bd = ((RecordAndPerson) rt.getSelection().getFirstElement()).getBpData();
          if (bd != null) {
            String mgrFlag = (String) bd.getAttribute("ismanager");
            if ((mgrFlag != null) && (mgrFlag.compareTo("Y") == 0))
              mi_manages.setEnabled(true);
            else
              mi_manages.setEnabled(false);
          }
          // enableTableButtons checks the selection count again, so Org Chart stays on only for
          // exactly one selected row.
          enableTableButtons();
        }
      }
    });

    // Add event for when a table item is double-clicked
    rt.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // A double-click does the same as Show Details: it resizes the GUI, then shows the first
        // selected row.
        if (selection != null) {
          BluePages.bpGUI.resize();
          RecordAndPerson rp = (RecordAndPerson) selection.getFirstElement();
          BluePagesPlugin.getDefault().setDetailAndShow(rp);
        }
      }
    });

    // Add CTRL+C Copy selected entries
    rt.getTable().addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // With Ctrl held down, the C key arrives as control character 0x03, so both the state mask
        // and that character are tested.
        if ((e.stateMask & SWT.CTRL) > 0 && e.character == 0x03) {
          TableItem[] items = rt.getTable().getSelection();
          Clipboard clip = new Clipboard(rt.getTable().getDisplay());
          String str = "";
          // Builds one line per selected row, with each column's cell text followed by a tab and
          // each row ending in CRLF. For example, two rows across three columns give six tab-ended
          // cells in two lines.
          for (int j = 0; j < items.length; j++) {
            for (int k = 0; k < rt.getColumnNames().length; k++) {
              str = str + items[j].getText(k) + "\t";
            }
            str = str + "\r\n";
          }
          TextTransfer textTransfer = TextTransfer.getInstance();
          clip.setContents(new String[] {str}, new Transfer[] {textTransfer});
          // The clipboard is created and disposed on each copy, so no native clipboard handle
          // outlives the key event.
          clip.dispose();
        }
      }
    });

    // Order of offered drag formats: the record transfer type first, then the person type, then
    // plain text as the fallback.
    final Transfer[] transferTypes =
        new Transfer[] {BluePagesRecord.getTransferInstance(), Person.getTransferInstance(),
            TextTransfer.getInstance()};

    DragSource source = new DragSource(getResultTable(), DND.DROP_MOVE | DND.DROP_COPY);
    source.setTransfer(transferTypes);
    source.addDragListener(new DragSourceListener() {
      public void dragStart(DragSourceEvent event) {}

      public void dragSetData(DragSourceEvent event) {
        IStructuredSelection selection = rt.getSelection();
        if (selection == null)
          return;
        // Copies the selection into an array the size of the selection, then fills in whichever
        // format the drop target asked for.
        BluePagesRecord[] tmpElements = new BluePagesRecord[selection.size()];
        int idx = 0;
        for (Iterator i = selection.iterator(); i.hasNext();)
          tmpElements[idx++] = (BluePagesRecord) i.next();

        if (BluePagesRecord.getTransferInstance().isSupportedType(event.dataType)) {
          event.data = tmpElements;
        } else if (Person.getTransferInstance().isSupportedType(event.dataType)) {
          Person[] persons = new Person[tmpElements.length];
          for (int j = 0; j < persons.length; j++)
            persons[j] = tmpElements[j];
          event.data = persons;
        } else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
          // Text drops get each element's toString wrapped in its own bracket block on separate
          // lines.
          StringBuffer buff = new StringBuffer();
          for (int j = 0; j < tmpElements.length; j++) {
            buff.append("[\n");
            buff.append(tmpElements[j].toString());
            buff.append("\n]\n");
          }
          event.data = buff.toString();
        }
      }

      public void dragFinished(DragSourceEvent event) {
        // Clears the payload once the drag ends, so the event no longer holds a reference to the
        // dragged data.
        event.data = null;
      }
    });
  }

  /**
   * Set manager label text.
   * 
   * @param s String
   */
  public void setManagerLabel(String s) {
    managerLabel.setText(s);
    // Lays out the button bar again so the form layout resizes the label to fit the new text.
    buttons.layout();
  }

  private void createTableContextMenu() {
    final LiveNameContextMenu liveNamesCtxMenu =
        LiveNameServiceUtil.getLiveNameService().createLiveNameContextMenu();
    // Registers the live-names context menu on this table and viewer, keyed by this class name.
    liveNamesCtxMenu.registerContextMenu(getClass().getName(), rt.getTable(), rt.getViewer());

    rt.getTable().addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        // The context menu is disposed together with the table, which ties its lifetime to the
        // widget.
        liveNamesCtxMenu.dispose();
      }
    });
  }

  /**
   * @return Table contained by this Composite
   */
  public Table getResultTable() {
    return rt.getTable();
  }

  /**
   * @return ResultTable JFace table viewer, for certain data picking from table
   */
  public ResultTable getResultTableClass() {
    return rt;
  }

  /**
   * @return TableViewer the JFace viewer used for this table
   */
  public TableViewer getViewer() {
    return rt.getViewer();
  }

  /**
   * Sets columns and input to viewer
   */
  public void setColumns() {
    // Recreates the columns from the current resultColumns property. The same width lookup and
    // resize-saving listener as in the constructor are then applied to each new column.
    rt.createColumns(getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty(
        "resultColumns")));
    for (int j = 0; j < rt.getTableColumns().length; j++) {
      if (BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH
          .containsKey(rt.getTableColumns()[j].getText())) {
        rt.getTableColumns()[j].setWidth(((Integer) BluePagesPlugin.getDefault().LAST_KNOWN_COLUMN_WIDTH_HASH.get(rt
            .getTableColumns()[j].getText())).intValue());
      } else if (BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.containsKey(rt
          .getTableColumns()[j].getText())) {
        rt.getTableColumns()[j].setWidth(((Integer) BluePagesPlugin.getDefault().DEFAULT_COLUMN_WIDTH_HASH.get(rt
            .getTableColumns()[j].getText())).intValue());
      } else {
        rt.getTableColumns()[j].setWidth(100);
      }

      rt.getTableColumns()[j].addControlListener(new ControlAdapter() {
        public void controlResized(ControlEvent e) {
          TableColumn tc = (TableColumn) e.getSource();
          BluePagesPlugin.getDefault().setColumnSize(tc.getText(), tc.getWidth());
        }
      });
    }
    // Restores the rows from the copy kept by the last showResults call; before any showResults
    // call the input is null, and the content provider then returns null.
    rt.getViewer().setInput(resultsV);
  }

  /**
   * Copy of the last result vector, kept so that setColumns can feed the rows back in after the
   * columns are rebuilt.
   */
  private Vector resultsV = null;

  /**
   * Put the results from BluePages database into table.
   * 
   * @param people Vector
   */
  public void showResults(Vector people, boolean sorting) {
    // Cloning keeps the stored list apart from the vector handed to the table, so later changes to
    // either vector do not change the other's list.
    resultsV = (Vector) people.clone();
    rt.setResults(people, sorting);
    // Sorts on column index 1, since column 0 is the status column, and only when sorting was
    // requested and there are at least two rows.
    if (sorting && (getResultTable().getItemCount() > 1))
      rt.sort(1, true);
    enableTableButtons();
    rt.getTable().setFocus();

    // The auto-resize flag is used once: after one resize it is cleared, so later queries keep the
    // user's widths.
    if (rt.getAutoResizeColumns()) {
      rt.resizeColumns();

      // By default, no columns are resized
      // Once this is set to true, the columns are
      // resized once at the next query and it then gets set to false
      rt.setAutoResizeColumns(false);
    }
  }

  /**
   * Get table columns from config
   * 
   * @return String[]
   */
  protected String[] getColumnsFromConfig(String propertyValue) {
    String columnsR = propertyValue;
    String[] columns;
    if (columnsR != null) {
      // Splits on ":"; StringTokenizer skips empty fields, so "Name::Phone" yields two columns,
      // not three. A null property falls back to the plugin's default column list.
      StringTokenizer st = new StringTokenizer(columnsR, ":");
      columns = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        columns[i] = st.nextToken();
        i++;
      }
    } else
      columns = BluePagesPlugin.getDefault().DEFAULT_COLUMNS;

    return columns;
  }

  /**
   * Disable all the buttons. Called when you click on the table and nothing is actually there
   */
  public void disableTableButtons() {
    // Show Details is disabled here as well; in enableTableButtons it is only ever turned on.
    ti_orgChart.setEnabled(false);
    ti_showDets.setEnabled(false);
  }

  /**
   * Enable all the buttons. One of the elements in the table must be selected.
   */
  public void enableTableButtons() {
    // If one item is selected, enable the buttons
    // If nothing or any number other than one is selected, disable the Org Chart button
    if (rt.getSelectionCount() == 1) {
      ti_orgChart.setEnabled(true);
      ti_showDets.setEnabled(true);

      // Enables or disables the "Manages" button
      // depending on whether the person is a manager or not
      if (rt.getSelection() != null) {

        String mgrFlag = null;
        // Here the manager flag is read from the RecordAndPerson's record, while the selection
        // listener reads it from its BluepagesData.
        BluePagesRecord bd = ((RecordAndPerson) rt.getSelection().getFirstElement()).getRecord();
        if (bd != null) {
          mgrFlag = (String) bd.getAttribute("ismanager");
          if ((mgrFlag != null) && (mgrFlag.compareTo("Y") == 0)) {
            mi_manages.setEnabled(true);
          } else {
            mi_manages.setEnabled(false);
          }
        }
      }
    } else {
      ti_orgChart.setEnabled(false);
    }
  }

  private void setCommunity() {
    CommunityInternal[] comm =
        CommunityUtil.getCommunityMgr().getCommunitiesByHost("messaging.example");
    if ((comm != null) && (comm.length > 0)) {
      communityID = comm[0].getId();
    }
  }

  private String getStatusText(int status) {
    String st = "";
    // Maps presence codes to the text for column zero. Codes 2 and 4 both read "Away", and any
    // code outside 0 to 9 gives "Unknown".
    switch (status) {
      case 2:
        st = "Away";
        break;
      case 1:
        st = "Online";
        break;
      case 3:
        st = "Do not disturb";
        break;
      case 4:
        st = "Away";
        break;
      case 5:
        st = "In a meeting";
        break;
      case 0:
        st = "Offline";
        break;
      case 9:
        st = "Connecting";
        break;
      case 6:
        st = "Online mobile";
        break;
      case 7:
        st = "Away Mobile";
        break;
      case 8:
        st = "Do not disturb mobile";
        break;
      default:
        st = "Unknown";
    }
    return st;
  }

  /**
   * Supplies the list of results to the table viewer as an array.
   */
  public class ResultContentProvider implements IStructuredContentProvider {

    /** Creates a new instance of <code>ResultContentProvider</code>. */
    public ResultContentProvider() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

    public void dispose() {}

    /**
     * Input must be a List; its elements are copied into a RecordAndPerson array for the viewer.
     */
    public Object[] getElements(Object inputElement) {
      if (inputElement == null) {
        return null;
      }

      return ((List) (inputElement)).toArray(new RecordAndPerson[] {});
    }
  }

  public class ResultLabelProvider implements ITableLabelProvider {

    /** Creates a new instance of <code>ResultLabelProvider</code>. */
    public ResultLabelProvider() {}

    public void addListener(ILabelProviderListener listener) {}

    public void dispose() {}

    public boolean isLabelProperty(Object element, String property) {
      return false;
    }

    public void removeListener(ILabelProviderListener listener) {}

    /**
     * Only column zero carries an icon. Rows without a live person get none, and an offline person
     * gets none when the base image transparency is 100.
     */
    public Image getColumnImage(Object element, int columnIndex) {
      if (columnIndex != 0)
        return null;

      if (element instanceof RecordAndPerson) {
        try {
          if (!((RecordAndPerson) element).getHasPerson())
            return null;
          PersonInternal p = (PersonInternal) ((RecordAndPerson) element).getPerson();
          if (p.getStatus() == PersonInternal.STATUS_OFFLINE
              && ImageMgr.getInstance().getDefaultBaseImgTransparencyPercent() == 100) {
            return null;
          }

          return p.getStatusImage();
        } catch (ClassCastException ce) {
          if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, ce.getMessage(), ce);
          }
        } catch (NullPointerException npe) {
          if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, npe.getMessage(), npe);
          }
        }
      }

      return null;
    }

    public String getColumnText(Object element, int columnIndex) {
      if (element instanceof RecordAndPerson) {
        String str = "";

        // Maps the header of this column index, read fresh from the resultColumns property on each
        // call, to its attribute name. The index therefore has to stay within the configured
        // column list.
        String columnName = BluePagesPlugin.getDefault().getAttributeNameFromDisplay(getColumnsFromConfig(BluePagesPlugin.getDefault().getProperty("resultColumns"))[columnIndex]);

        try {
          BluepagesData bpd = ((RecordAndPerson) element).getBpData();
          if (null == bpd)
            return "";
          // Column zero always shows presence text: the person's status, or status 0 ("Offline")
          // when the row has no live person.
          if (columnIndex == 0) {
            if (((RecordAndPerson) element).getHasPerson()) {
              return getStatusText(((RecordAndPerson) element).getPerson().getStatus());
            } else
              return getStatusText(0);
          }

          if (columnName.compareTo("notesemail") == 0)
            return bpd.getNotesID(true);
          else if (columnName.compareTo("callupname") == 0 || columnName.compareTo("cn") == 0) {
            str = (String) bpd.getAttribute(columnName);

            // Only reformat names whose second character is upper case
            if (str == null || str.length() < 2 || !Character.isUpperCase(str.charAt(1))) {
              return str == null ? "" : str;
            }

            str = InitialCaps.initialCapFormatter(str, " ");
            return str;

          } else {
            str = (String) bpd.getAttribute(columnName);
            if (str == null)
              return "";
            return str;
          }
        } catch (Exception e) {
          if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage(), e);
          }
        }
      }

      return "";
    }
  }
}
