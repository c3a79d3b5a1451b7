package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

/**
 * Command to append columns to the end of a table.
 */
public class AppendColumnsCommand extends TableCommand{

	private int _value;
	private FacesRegistry registry;
	/**
	 * 
	 * @param label command label
	 * @param node table node
	 * @param editPart edit part
	 * @param value the number of columns to append.
	 * @param registry registry used to keep the ids unique
	 */
	public AppendColumnsCommand(String label, Node node, EditPart editPart, int value, FacesRegistry registry){
		super(label,node,editPart);
		_value = value;
		this.registry = registry;
	}
	/**
	 * Appends the new columns, then re-proportions, formats the table and keeps its ids unique.
	 */
	protected void executeCommand() {
		// The order matters: columns are added first, then all widths are re-proportioned, the
		// markup formatted, and finally ids made unique against the registry so copied cells do
		// not clash.
		appendColumns(_value);
		reProportionColumns();
		FormModelUtil.formatNode(getTableNode(),null);
		FormModelUtil.ensureUniqueIds(getTableNode().getOwnerDocument(),getTableNode(),registry);
	}
}
