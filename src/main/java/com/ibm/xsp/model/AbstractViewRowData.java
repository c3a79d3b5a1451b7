/*
 * Supplies a view row that reads its column values and id from the subclass, keeps its selected
 * state in the owning data model keyed by that id, and builds the URL that opens or edits the
 * row's document. Defaults cover the rest: no number, responses or row number, every column
 * read-only, and column writes ignored.
 */
package com.ibm.xsp.model;

import com.ibm.commons.util.StringUtil;

import javax.faces.application.ViewHandler;
import javax.faces.context.FacesContext;

public abstract class AbstractViewRowData implements ViewRowData {
    
    // The datamodel for this rowdata...
    private ViewDataModel   _dataModel;
    
    // Some constants to build the URls for the pages...
    public static final String ID = "id";
    public static final String ACTION = "action";
    public static final String ACTION_NEW = "newDocument";
    public static final String ACTION_OPEN = "openDocument";
    public static final String ACTION_EDIT = "editDocument";
    
    protected AbstractViewRowData( ViewDataModel dataModel ) {
        this._dataModel = dataModel;
    }
    
    public ColumnInfo getColumnInfo(String columnName) {
        // A fresh ValueColumnInfo wraps the current column value on each call.
        return new ValueColumnInfo(getColumnValue(columnName));
    }

    public Object getColumnValue( String columnName ) {
        return doGetColumnValue(columnName);
    }
    
    public void setColumnValue( String columnName, Object value ) {
        // Do nothing by default...
    }
    
    public String getId() {
        return doGetId();
    }
    
    public long getNumber() {
        return 0;
    }
    
    public String getOpenPageURL(String pageName, boolean open) {
        // Build the opening page Url
        StringBuilder b = new StringBuilder();
        // An empty page name falls back to the subclass's virtual page.
        if(StringUtil.isEmpty(pageName)) {
            pageName = doGetVirtualPageName();
        }
        // Only page names starting with "/" go through the ViewHandler's action URL; other names
        // are used as given.
        if(pageName.startsWith("/")) {
            FacesContext context = FacesContext.getCurrentInstance();
            ViewHandler vh = context.getApplication().getViewHandler();
            pageName = vh.getActionURL(context, pageName);
        }
        b.append(pageName);
        // Appends the id and the action; for id "ABC" and open true the result ends with
        // "?id=ABC&action=openDocument", and with open false it ends with "action=editDocument".
        b.append('?');
        b.append(ID).append('=').append(getId()).append('&');
        b.append(ACTION).append('=').append(
            open ? ACTION_OPEN : ACTION_EDIT
        );
        return b.toString();
    }
    
    public  int getResponseCount()  { 
        return 0; 
    } 

    public int getResponseLevel() { 
        return 0; 
    } 

    public String getRowNumber()  { 
        return null; 
    }

    public boolean isReadOnly( String columnName ) {
        return true; // read-only by default
    }

    public boolean isSelected() {
        // Selection lives in the data model, so rows that share an id share one selected state.
        return _dataModel.isSelectedId(getId());
    }
    
    public void setSelected( boolean selected ) {
        if(selected){
            _dataModel.addSelectedId(getId());
        } else {
            _dataModel.removeSelectedId(getId());
        }
    }
    
    /**
     * Abstract methods
     */

    protected abstract Object 	doGetColumnValue( String columnName );
    protected abstract String 	doGetId();
    // Return the name of the virtual page that is used to open a document
    protected abstract String 	doGetVirtualPageName();
}
