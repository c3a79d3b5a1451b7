/*
 * Inserts numColumns columns by calling addColumn once per column with the same column index, then
 * rebalances column widths with reProportionColumns, reformats the table markup and makes ids
 * inside the table unique through the faces registry. With zero columns the loop is skipped but
 * the later three steps still run.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

public class InsertColumnCommand extends TableCommand {
    
    private int _value = 0;
    private FacesRegistry registry;
    private int _colIndex = 0;
    
    public InsertColumnCommand(String name, Node tableNode, EditPart parent, int colIndex, int numColumns, FacesRegistry registry) {
        super(name,tableNode,parent);
        _colIndex = colIndex;
        _value = numColumns;
        this.registry = registry;
    }
    
    protected void executeCommand() {
        for(int i=0; i < _value; i++) {
            addColumn(_colIndex);
        }
        reProportionColumns();
        FormModelUtil.formatNode(getTableNode(),null);
        FormModelUtil.ensureUniqueIds(getTableNode().getOwnerDocument(),getTableNode(),registry);
    }
    
}
