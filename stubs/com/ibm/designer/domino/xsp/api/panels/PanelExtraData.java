// Stand-in for the page designer's property-panel framework: what the designer hands a panel about the selected
// control (its node and page, the editor and the design project).
package com.ibm.designer.domino.xsp.api.panels;

import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;

public class PanelExtraData implements IPanelExtraData {
	private Node node;
	private Document document;
	private DesignerProject project;
	private IWorkbenchPart workbenchPart;
	private IWorkbenchPart hostWorkbenchPart;

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	/** The root element of the page. */
	public Element getDocument() {
		return document == null ? null : document.getDocumentElement();
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public DesignerProject getDesignerProject() {
		return project;
	}

	public void setDesignerProject(DesignerProject project) {
		this.project = project;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return workbenchPart;
	}

	public void setWorkbenchPart(IWorkbenchPart part) {
		this.workbenchPart = part;
	}

	public IWorkbenchPart getHostWorkbenchPart() {
		return hostWorkbenchPart;
	}

	public void setHostWorkbenchPart(IWorkbenchPart part) {
		this.hostWorkbenchPart = part;
	}
}
