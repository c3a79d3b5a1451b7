/*
 * Extends the JSF data table whose rows are file entries. The row's data, turned into a string, is
 * the file name. It adds a read-only flag and two column references that the page sets. The row
 * count defaults to all rows, and only the read-only flag is added to the saved state.
 */
package com.ibm.xsp.component.xp;

import javax.faces.component.html.HtmlDataTable;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIColumnEx;

/**
 * A table of the files attached to a document, one row a file name: its columns show the file
 * (the type column gets the icon of the file's type); the delete column is left out when the
 * table is read only. The page sets the type and delete columns when it makes them.
 */
public class XspFileDownload extends HtmlDataTable {

    public static final String COMPONENT_TYPE = "com.ibm.xsp.FileDownload"; //$NON-NLS-1$
    public static final String RENDERER_TYPE = "com.ibm.xsp.FileDownload"; //$NON-NLS-1$

    private boolean _readonly;
    /**
     * The two column references are transient and not part of saveState, so they are held only as
     * long as the page that set them keeps this instance.
     */
    private transient UIColumnEx _fileTypeColumn;
    private transient UIColumnEx _fileDeleteColumn;

    public XspFileDownload() {
        setRendererType(RENDERER_TYPE);
    }

    public boolean isReadonly() {
        return _readonly;
    }

    public void setReadonly(boolean readonly) {
        this._readonly = readonly;
    }

    /**
     * The context is not consulted; the result is the same as isReadonly.
     */
    public boolean isReadOnlyMode(FacesContext context) {
        return _readonly;
    }

    public UIColumnEx getFileTypeColumn() {
        return _fileTypeColumn;
    }

    public void setFileTypeColumn(UIColumnEx column) {
        this._fileTypeColumn = column;
    }

    public UIColumnEx getFileDeleteColumn() {
        return _fileDeleteColumn;
    }

    public void setFileDeleteColumn(UIColumnEx column) {
        this._fileDeleteColumn = column;
    }

    /** The rows shown at once: all the files unless a number is set. */
    public int getRows() {
        // A set value above zero wins. Otherwise the row count is used, and an unknown count (-1)
        // becomes 0. For example, rows 0 with 5 files gives 5, and rows 0 with an unknown count
        // gives 0.
        int rows = super.getRows();
        return rows > 0 ? rows : Math.max(getRowCount(), 0);
    }

    /** The name of the file of the current row. */
    public String getFileId() {
        // With no row available, for instance when the row index is -1 or past the end, the result
        // is null rather than an exception.
        Object row = isRowAvailable() ? getRowData() : null;
        return row != null ? row.toString() : null;
    }

    public Object saveState(FacesContext context) {
        return new Object[] {super.saveState(context), _readonly};
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] v = (Object[]) state;
        super.restoreState(context, v[0]);
        // The saved value was autoboxed into a Boolean by saveState, and it is unboxed here.
        _readonly = (Boolean) v[1];
    }
}
