/*
 * Shows a dialog in which the user picks which attributes appear as columns of the search result
 * table and in what order, starting from the plugin's colon-separated "resultColumns" property.
 * showColumnConfigWindow either reopens a live shell or builds a new one with two lists:
 * attributes not yet in use on the left and the configured ones on the right. Buttons and
 * double-clicks move entries between the lists, and Up/Down reorder the right list. Selection
 * listeners enable only the buttons that fit the current selection and keep row 0 of the right
 * list in place. OK writes the right list back to the plugin; OK and Cancel both dispose the shell
 * and clear the widget fields, so the next call builds a fresh dialog.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * The widgets are fields rather than locals because the anonymous listeners below read and change
 * one another's widgets after the builder method has returned.
 */
public class ColumnConfigWindow {

    // Instance Fields
    
    Shell columnConfig = null;
    
    /**
     * available holds attributes not in the configuration and current holds the configured ones in
     * display order; an entry is moved between them, never copied.
     */
    List available = null;
    List current = null;
    /**
     * Several listeners enable or disable these buttons, including buttons created after the
     * listener itself; this works because no event can fire before the shell is opened, by which
     * time every button exists.
     */
    Button add = null;
    Button remove = null;
    Button up = null;
    Button down = null;
    
    /**
     * Owner of the dialog shell and the source of its window icon.
     */
    Shell parent = null;
    
    public ColumnConfigWindow(Shell parent) {
        
        this.parent = parent;
    }
    
    public void showColumnConfigWindow() {
        
        // A shell that still exists is only reopened, so repeated calls never stack two dialogs;
        // after OK or Cancel the field is null and a new shell is built.
        if ((columnConfig != null) && (!columnConfig.isDisposed())) {
        
            columnConfig.open();
        } else {
            
            // Holds the configured names only so the available list can be filtered with a
            // membership test.
            Set columns = 
                Collections.synchronizedSet(new HashSet());
            
            // A missing property yields the plugin's default columns, so the right list is never
            // built from null.
            String[] thisColumns = getColumnsFromConfig(
                    BluePagesPlugin.getDefault().getProperty("resultColumns"));
            
            for (int i = 0; i < thisColumns.length; i++) {
                
                columns.add(thisColumns[i]);
            }
            
        Label description = null;
        Composite leftSide = null;
        Composite rightSide = null;
        Composite buttonSide = null;
        
        // Create the dialog box.
       columnConfig = new Shell(parent, SWT.DIALOG_TRIM);
       columnConfig.setImage(parent.getImage());
       columnConfig.setText("Result Table Configuration");
       
       GridLayout layout = new GridLayout();
       // The four grid columns are the available list, the add/remove buttons, the current list
       // and the up/down buttons; the description label and the OK/Cancel panel each span all
       // four.
       layout.numColumns = 4;
       layout.makeColumnsEqualWidth = false;
       columnConfig.setLayout(layout);
       // pack() just before open() resizes the shell to its preferred size, replacing this fixed
       // size.
       columnConfig.setSize(400, 300);
       
       description = new Label(columnConfig, SWT.NONE);
       description.setText("Select the attributes that you would like to appear in the search result table.\n\n");
       GridData desData = new GridData(GridData.FILL_HORIZONTAL);
       desData.horizontalSpan = 4;
       description.setLayoutData(desData);
       
       // Left side is the list of available columns
       leftSide = new Composite(columnConfig, SWT.NONE); 
       
       GridLayout leftLayout = new GridLayout();
       leftLayout.numColumns = 1;
       leftLayout.marginHeight = 0;
       leftLayout.marginWidth = 10;
       leftSide.setLayout(leftLayout);
       GridData data2 = new GridData(GridData.FILL_BOTH);
       leftSide.setLayoutData(data2);
       
       Label labelList = new Label(leftSide, SWT.NONE); 
       labelList.setText("Available attributes:");
       
       available = new List(leftSide, SWT.BORDER | SWT.V_SCROLL  | SWT.MULTI);
       
       // Lists every display name that is not configured; for example, with names A, B, C and D
       // and a configuration of "A:C", the left list shows B and D.
       for (int i = 0; i < BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES.length; i++) {
           
           if (!(columns.contains(BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES[i]))) {
           
               available.add(BluePagesPlugin.getDefault().COLUMN_DISPLAY_NAMES[i]);
           }
       }
       
       // Double-clicking moves the selection right in the same way as the add button.
       available.addMouseListener( new MouseAdapter() {
           
           public void mouseDoubleClick(MouseEvent e) {

               if (available.getSelectionCount() > 0) {
                   
                   String[] selectedItems = available.getSelection();
                   
                   for (int i = 0; i < selectedItems.length; i++) {
                       
                       // The index is taken before removal, so setSelection selects the entry that
                       // slides up into the freed row; if the removed entry was last, the index is
                       // past the end and SWT leaves nothing selected.
                       int index = available.indexOf(selectedItems[i]);
                       available.remove(selectedItems[i]);
                       available.setSelection(index);
                       
                       current.add(selectedItems[i]);
                   }
               }
           }
       }); 
                       
      
       GridData data3 = new GridData(GridData.FILL_BOTH);
       available.setLayoutData(data3);
       
       // Selecting on the left clears the right selection, so only one list has a selection at a
       // time and only the add direction is offered.
       available.addSelectionListener(new SelectionAdapter() {

           public void widgetSelected(SelectionEvent e) {

               current.deselectAll();
               
               add.setEnabled(true);
               remove.setEnabled(false);
           }
       });
       
       // Middle is the buttons
       buttonSide = new Composite(columnConfig, SWT.NONE); 
       
       GridLayout buttonLayout = new GridLayout();
       buttonLayout.numColumns = 1;
       buttonSide.setLayout(buttonLayout);
       // The button column takes spare height and centres its buttons vertically between the two
       // lists.
       GridData data4 = new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER);
       buttonSide.setLayoutData(data4);
       
       add = new Button(buttonSide, SWT.NONE);
       add.setText("  >  ");
       add.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {
               
               if (available.getSelectionCount() > 0) {
                   
                   String[] selectedItems = available.getSelection();
                  
                   
                   for (int i = 0; i < selectedItems.length; i++) {
                          
                       int index = available.indexOf(selectedItems[i]);
                       available.remove(selectedItems[i]);
                       available.setSelection(index);
                       
                       current.add(selectedItems[i]);
                   }
               }
           }
       });
       
       GridData addData = new GridData();
       addData.widthHint = 40;
       add.setLayoutData(addData);
       // Starts disabled; only a selection in the left list enables it.
       add.setEnabled(false);
       
       remove = new Button(buttonSide, SWT.NONE);
       remove.setText("  <  ");
       remove.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {

               // Mirror of the add button: each selected entry leaves the right list and is
               // appended to the end of the left list, not returned to its original position.
               if (current.getSelectionCount() > 0) {
                   
                   String[] selectedItems = current.getSelection();
                   
                   for (int i = 0; i < selectedItems.length; i++) {
                       
                       int index = current.indexOf(selectedItems[i]);
                       current.remove(selectedItems[i]);
                       current.setSelection(index);
                       
                       available.add(selectedItems[i]);
                   }
               }
           }
       });
       
       GridData removeData = new GridData();
       removeData.widthHint = 40;
       remove.setLayoutData(removeData);
       // Starts disabled; it is enabled by a right-list selection that does not include row 0.
       remove.setEnabled(false);       
       
       // Right side is the currently selected list
       rightSide = new Composite(columnConfig, SWT.NONE); 
       
       GridLayout rightLayout = new GridLayout();
       rightLayout.numColumns = 1;
       rightLayout.marginHeight = 0;
       rightLayout.marginWidth = 0;
       rightSide.setLayout(rightLayout);
       GridData data6 = new GridData(GridData.FILL_BOTH);
       rightSide.setLayoutData(data6);

       Label currentLabel = new Label(rightSide, SWT.NONE);
       currentLabel.setText("Current attributes:");
       
       current = new List(rightSide, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
       
       // Filled from the array rather than the set, so the configured order is kept.
       for (int i = 0; i < thisColumns.length; i++) {
           
               current.add(thisColumns[i]);
       }
                   
       GridData data5 = new GridData(GridData.FILL_BOTH);
       current.setLayoutData(data5);
       current.addSelectionListener(new SelectionAdapter() {
           
           public void widgetSelected(SelectionEvent e) {
               
               // The first column is fixed and cannot be removed or moved
               if (current.isSelected(0)) {
                   
                   available.deselectAll();
                       
                   add.setEnabled(false);
                   remove.setEnabled(false);
                   up.setEnabled(false);
                   down.setEnabled(false);
               } else {
             
                   available.deselectAll();
                       
                   add.setEnabled(false);
                   remove.setEnabled(true);
                       
                   // Up is refused for row 1 because moving it would push the fixed entry out of
                   // row 0; for items A, B, C with C selected, up is enabled and down is disabled.
                   if (current.isSelected(1)) {
                           
                       up.setEnabled(false);
                   } else {
                           
                       up.setEnabled(true);
                   }
                       
                   // getItemCount() - 1 is the last row; an entry already there cannot move down.
                   if (current.isSelected(current.getItemCount() - 1)) {
                           
                       down.setEnabled(false);
                   } else {
                           
                       down.setEnabled(true);
                   }
               }
           }
       });
       
       current.addMouseListener( new MouseAdapter() {
           
           public void mouseDoubleClick(MouseEvent e) {

               if (current.getSelectionCount() > 0) {
                   
                   String[] selectedItems = current.getSelection();
                   
                   for (int i = 0; i < selectedItems.length; i++) {
                       
                       // Same removal as the remove button. The fixed first column at row 0 is
                       // skipped, as the selection listener protects it.
                       int index = current.indexOf(selectedItems[i]);
                       if (index == 0) {
                           continue;
                       }
                       current.remove(selectedItems[i]);
                       current.setSelection(index);
                       
                       available.add(selectedItems[i]);
                   }
               }
           }
       }); 
       
       // Far right is the up / down buttons
       Composite farRight = new Composite(columnConfig, SWT.NONE); 
       
       GridLayout farRightLayout = new GridLayout();
       farRightLayout.numColumns = 1;
       farRight.setLayout(farRightLayout);
       GridData data7 = new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER);
       farRight.setLayoutData(data7);
       
       up = new Button(farRight, SWT.NONE);
       up.setText("  Up  ");
       up.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {

               if (current.getSelectionCount() > 0) {
                   
                   String[] selectedItems = current.getSelection();
                   
                   for (int i = 0; i < selectedItems.length; i++) {
                       
                       // Moves the entry one row up by removing it and reinserting it at index -
                       // 1. For A, B, C with C selected: index 2, the list becomes A, B, C is
                       // inserted at 1 giving A, C, B, and row 1 becomes the only selection.
                       int index = current.indexOf(selectedItems[i]);
                       
                       current.remove(selectedItems[i]);
                       current.add(selectedItems[i], index - 1);
                       current.setSelection(index - 1);
                       
                       // Button states are recomputed from the new selection; in the example above
                       // row 1 is now selected, so Up turns off.
                       if ((current.isSelected(0)) || (current.isSelected(1))) {
                           
                           up.setEnabled(false);
                       } else {
                           
                           up.setEnabled(true);
                       }
                       
                       if (current.isSelected(current.getItemCount() - 1)) {
                           
                           down.setEnabled(false);
                       } else {
                           
                           down.setEnabled(true);
                       }
                   }
               }
           }
       });
       
       GridData upData = new GridData();
       upData.widthHint = 40;
       up.setLayoutData(upData);
       up.setEnabled(false);
       
       down = new Button(farRight, SWT.NONE);
       down.setText(" Down ");
       down.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {
               
               if (current.getSelectionCount() > 0) {
                   
                   String[] selectedItems = current.getSelection();
                   
                   for (int i = 0; i < selectedItems.length; i++) {
                       
                       int index = current.indexOf(selectedItems[i]);
                       
                       // An entry already in the last row cannot move down, and break also skips
                       // any later selected entries.
                       if (index >= current.getItemCount() - 1) {
                           break;
                       }
                       // For A, B, C with B selected: index 1, removal gives A, C, reinsertion at
                       // 2 gives A, C, B, and row 2 is selected, so Down turns off.
                       current.remove(selectedItems[i]);
                       current.add(selectedItems[i], index + 1);
                       current.setSelection(index + 1);
                       
                       if (current.isSelected(current.getItemCount() - 1)) {
                           
                           down.setEnabled(false);
                       } else {
                           
                           down.setEnabled(true);
                       }
                       
                       if ((current.isSelected(0)) || (current.isSelected(1))) {
                           
                           up.setEnabled(false);
                       } else {
                           
                           up.setEnabled(true);
                       }
                   }
               }
           }
       });
       
       GridData downData = new GridData();
       downData.widthHint = 40;
       down.setLayoutData(downData);
       down.setEnabled(false);
       
       // Add the buttons to execute / cancel the dialog
       Composite buttonPanel = new Composite(columnConfig, SWT.NONE);
       buttonPanel.setLayout(new RowLayout());
       GridData dataB1 = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
       dataB1.horizontalSpan = 4;
       buttonPanel.setLayoutData(dataB1);       
       
       Button okButton = new Button(buttonPanel, SWT.NONE);
       okButton.setText("   OK   ");
       okButton.addSelectionListener(new SelectionAdapter() {

           public void widgetSelected(SelectionEvent e) {
                       
               // Joins the right list with ':' and no trailing separator, the same separator
               // getColumnsFromConfig splits on; A, B, C becomes "A:B:C" and an empty list becomes
               // "".
               String[] cols = current.getItems();
               
               String property = "";
               
               for (int i = 0; i < cols.length; i++) {
                   
                   property += cols[i];
                   
                   if (i < (cols.length - 1)) {
                       
                       property += ":";
                   }
               }

               // The same ordered array is stored as the property string, passed to the plugin as
               // the active columns, and saved as the column list.
               BluePagesPlugin.getDefault().setProperty("resultColumns", property);
               BluePagesPlugin.getDefault().setResultColumns(cols);
               BluePagesPlugin.getDefault().saveColumnList(cols);

               // After disposal the fields are set to null so that showColumnConfigWindow's null
               // check builds a new dialog next time.
               columnConfig.dispose();
               columnConfig = null;
               available = null;
               current = null;
               add = null;
               remove = null;
               up = null;
               down = null;
           }
       });

       Button cancelButton = new Button(buttonPanel, SWT.NONE);
       cancelButton.setText("Cancel");
       cancelButton.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {
                            
               // Cancel writes nothing to the plugin, so every move made in the dialog is
               // discarded.
               columnConfig.dispose();
               columnConfig = null;
               available = null;
               current = null;
               add = null;
               remove = null;
               up = null;
               down = null;           }
       });

       // Sizes the shell to its contents before showing it.
       columnConfig.pack();
       columnConfig.open();
        }
    }

    /**
     * Splits the stored property on ':' into column names. StringTokenizer drops empty tokens, so
     * "A::B" and ":A:B:" both give [A, B], and an empty string gives a zero-length array, not the
     * defaults. Only null falls back to the plugin's DEFAULT_COLUMNS. The array is sized with
     * countTokens before any token is read, so it holds exactly the tokens returned.
     */
    protected String[] getColumnsFromConfig(String configString) {
        
        if (configString != null) {
       
            StringTokenizer parser = 
                new StringTokenizer(configString, ":");
            
            String[] columns = new String[parser.countTokens()];
            
            int index = 0;
            
            while (parser.hasMoreTokens()) {
                
                columns[index] = parser.nextToken();
                
                index++;
            }
            
            return columns;
        } else {
         
            return BluePagesPlugin.getDefault().DEFAULT_COLUMNS;
        }
    }

    /**
     * Returns the keys of the table as column names and ignores its values. Their order is
     * whatever the Hashtable enumeration gives, not the order in which they were added. The array
     * is sized from size(), which equals the key count. A null table yields the plugin's
     * DEFAULT_COLUMNS.
     */
    protected String[] getColumnsFromProperties(Hashtable savedProperties) {
        
        if (savedProperties != null) {
      
            Enumeration properties = savedProperties.keys();
            
            String[] columns = new String[savedProperties.size()];
            
            int index = 0;
            
            while (properties.hasMoreElements()) {
                
                columns[index] = (String) properties.nextElement();
                
                index++;
            }
            
            return columns;
        } else {
         
            return BluePagesPlugin.getDefault().DEFAULT_COLUMNS;
        }
    }

}
