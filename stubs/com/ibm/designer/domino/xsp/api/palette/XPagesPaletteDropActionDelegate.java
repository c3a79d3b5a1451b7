// Stand-in for the page designer's palette: the action a palette entry runs when dropped on the page: it makes
// the control's element, fills its defaults and inserts it at the caret through the editor's command stack.
package com.ibm.designer.domino.xsp.api.palette;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.commands.XFacesPaletteDropCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.selection.XMLSelectionMediator;
import com.ibm.xsp.registry.FacesRegistry;

public class XPagesPaletteDropActionDelegate extends Action {
	private String uri = FormModelUtil.getNamespaceUri();
	private String tagName;
	private Document document;
	private CommandStack commandStack;
	private XMLSelectionMediator mediator;
	private IEditorPart editorPart;
	private IDominoDesignerProject project;
	private Control control;

	public void setTagName(String tagName) { this.tagName = tagName; }
	public String getTagName() { return tagName; }
	public void setUri(String uri) { this.uri = uri; }
	public void setDocument(Document document) { this.document = document; }
	public Document getDocument() { return document; }
	public void setCommandStack(CommandStack stack) { commandStack = stack; }
	public CommandStack getCommandStack() { return commandStack; }
	/** The selection mediator of the editor's canvas. */
	public void setAdapter(Object adapter) { mediator = (XMLSelectionMediator) adapter; }
	public Object getAdapter(Class<?> type) { return type.isInstance(mediator) ? mediator : null; }
	public void setEditorPart(IEditorPart part) { editorPart = part; }
	public IEditorPart getEditorPart() { return editorPart; }
	public void setDesignerProject(Object p) { project = (IDominoDesignerProject) p; }
	public IDominoDesignerProject getDesignerProject() { return project; }
	public void setControl(Control control) { this.control = control; }
	public Control getControl() { return control; }
	/** The control registry of the page's design project; none without a project. */
	public FacesRegistry getFacesRegistry() { return project == null ? null : project.getFacesRegistry(); }

	/** The prefix the page binds to the control's namespace. */
	public String getPrefix() {
		String p = document == null ? null : document.getDocumentElement().lookupPrefix(uri);
		return p != null ? p : FormModelUtil.getDefaultPrefix();
	}

	public Range getRange() {
		return mediator == null ? null : mediator.getRange();
	}

	/** The node at the caret. */
	public Node getFocusedNode() {
		Range r = getRange();
		return r == null ? null : r.getStartContainer();
	}

	protected Element createElement(Document doc, String prefix) {
		return doc.createElementNS(uri, FormModelUtil.createQualifiedTagName(prefix, tagName));
	}

	/** A new control gets an id unique in the page. */
	protected void fillDefaultProperties(Element e) {
		FormModelUtil.ensureUniqueIdsGenerateIfRequested(document, e, getFacesRegistry(), true);
	}

	public void run() {
		Element e = createElement(document, getPrefix());
		if (e == null) return;
		fillDefaultProperties(e);
		commandStack.execute(new XFacesPaletteDropCommand(e, mediator, editorPart == null ? null : (GraphicalViewer) editorPart.getAdapter(GraphicalViewer.class)));
	}
}
