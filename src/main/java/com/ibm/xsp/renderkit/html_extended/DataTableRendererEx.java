/*
 * Extends the JSF table renderer with helpers for writing rows by hand. They collect the column
 * children, open and close a tr, give it an id and set each cell's class and style. A renderer
 * writing rows calls startRow, then encodeRowAttrs, then writes the cells with
 * encodeColumnAttributes, and ends with endRow.
 */
package com.ibm.xsp.renderkit.html_extended;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import com.sun.faces.renderkit.html_basic.TableRenderer;

/**
 * The runtime's table renderer: the JSF table (start, header, footer, end) with the helpers
 * renderers of its tables use to write the rows themselves.
 */
public class DataTableRendererEx extends TableRenderer {

    /** The columns of the table, in order. */
    protected List<UIColumn> getColumnList(FacesContext context, UIComponent component) {
        // Only direct UIColumn children count, so other children are skipped. A table with none
        // gives an empty list.
        List<UIColumn> columns = new ArrayList<UIColumn>();
        for (UIComponent c : component.getChildren()) {
            if (c instanceof UIColumn) {
                columns.add((UIColumn) c);
            }
        }
        return columns;
    }

    protected void startRow(ResponseWriter w, FacesContext context, UIComponent component) throws IOException {
        w.startElement("tr", component); //$NON-NLS-1$
    }

    protected void endRow(ResponseWriter w, FacesContext context, UIComponent component) throws IOException {
        w.endElement("tr"); //$NON-NLS-1$
        // The newline goes after the end tag, which keeps one row per line in the markup.
        w.writeText("\n", null); //$NON-NLS-1$
    }

    /** The id of the row: the client id of the table at the row. */
    protected void encodeRowAttrs(FacesContext context, ResponseWriter w, UIComponent component) throws IOException {
        // Must follow startRow and come before any content, because a ResponseWriter only takes
        // attributes on an open start tag.
        w.writeAttribute("id", component.getClientId(context), null); //$NON-NLS-1$
    }

    /** The class of the cell (the column classes in turn) and the style of its column. */
    protected void encodeColumnAttributes(ResponseWriter w, UIColumn column, String[] columnClasses, int cellIndex) throws IOException {
        if (columnClasses != null && columnClasses.length > 0) {
            // Cycles through the classes. With classes {"a", "b"}, cells 0, 1 and 2 get a, b and
            // a. An entry that is blank after trimming writes no class attribute.
            String c = columnClasses[cellIndex % columnClasses.length].trim();
            if (c.length() > 0) {
                w.writeAttribute("class", c, null); //$NON-NLS-1$
            }
        }
        // Read from the column's attribute map and written as it is, with no trimming.
        Object style = column.getAttributes().get("style"); //$NON-NLS-1$
        if (style != null) {
            w.writeAttribute("style", style, null); //$NON-NLS-1$
        }
    }
}
