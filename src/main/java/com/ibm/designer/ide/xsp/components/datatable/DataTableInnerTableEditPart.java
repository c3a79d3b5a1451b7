/*
 * Table in the data cell that holds the column rows; the factory builds it with type 3.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.TableEditPart;

public class DataTableInnerTableEditPart extends TableEditPart {

    public DataTableInnerTableEditPart(int type) {
        super(type);
    }

    public DataTableInnerTableEditPart() {
    }
}
