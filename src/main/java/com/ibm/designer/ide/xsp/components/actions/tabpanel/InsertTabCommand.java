/*
 * Command that adds a new tab element, built by TabModelUtils in the parent's own document, under
 * the given parent. After the insertion it reformats the parent, makes ids unique across the
 * document, and records the new tab as the command's node.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InsertTabCommand extends DefaultCommand {
	private Node _afterNode;
	private Node parent;
	private FacesRegistry registry;
	
	public InsertTabCommand(String name, Node parent, Node afterNode, FacesRegistry registry) {
		super(name);
		_afterNode = afterNode;
		this.parent = parent;
		this.registry = registry;
	}
	@Override
	protected void executeCommand() {
		Document document = parent.getOwnerDocument();
		Element newTab = TabModelUtils.createNewTab(document, registry);
		if (_afterNode != null){
			parent.insertBefore(newTab, _afterNode);
		}else{
			parent.appendChild(newTab);			
		}
		// Formatting and id fixing run after the insertion so that the new tab is included in
		// both.
		FormModelUtil.formatNode(parent, null);
		FormModelUtil.ensureUniqueIds(document, parent, registry);
		setNode(newTab);
	}
}
