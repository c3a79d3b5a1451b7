// Stand-in for the page designer's editor helpers: the DOM node behind an edit part or model, the active editor (none outside the designer) and its command stack.
package com.ibm.designer.domino.xsp.editor;

public class EditorUtils {
	/** The page node a canvas model stands for: the node itself, or the node a wrapper holds. */
	public static org.w3c.dom.Node getNodeForModel(java.lang.Object model) {
		if (model instanceof org.w3c.dom.Node) return (org.w3c.dom.Node) model;
		if (model instanceof com.ibm.etools.xve.editpart.NodeWrapper) return ((com.ibm.etools.xve.editpart.NodeWrapper) model).getNode();
		return null;
	}
	public static boolean isOrphan(com.ibm.designer.domino.xsp.editpart.NodeListenerEditPart a0) {return false;}
	public static org.w3c.dom.Node getNodeForEditPart(org.eclipse.gef.EditPart part) {return part == null ? null : getNodeForModel(part.getModel());}
	public static boolean isOrphan(org.eclipse.gef.EditPart a0) {return false;}
	/** The canvas of the active editor; null without one. */
	public static org.eclipse.gef.GraphicalViewer getActiveGraphicalViewer() {
		org.eclipse.ui.IEditorPart e = getActiveEditor();
		return e == null ? null : e.getAdapter(org.eclipse.gef.GraphicalViewer.class);
	}
	public static com.ibm.etools.xve.selection.XMLSelectionMediator getSelectionMediator(com.ibm.etools.xve.editor.viewer.XVEGraphicalViewerImpl v) {return v.getSelectionMediator();}
	/** The active editor of the workbench; null when no workbench runs. */
	public static org.eclipse.ui.IEditorPart getActiveEditor() {
		if (!org.eclipse.ui.PlatformUI.isWorkbenchRunning()) return null;
		org.eclipse.ui.IWorkbenchWindow w = org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return w == null || w.getActivePage() == null ? null : w.getActivePage().getActiveEditor();
	}
	public static com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject getDesignerProject(org.eclipse.ui.IEditorPart a0) {return null;}
	/** Whether controls can be put on the canvas: it shows a page. */
	public static boolean canInsert(org.eclipse.gef.EditPartViewer v) {return v != null && v.getContents() != null;}
	public static com.ibm.commons.swt.util.IFigureContext getCurrentFigureContext(org.eclipse.ui.IEditorPart a0, org.w3c.dom.Node a1) {return null;}
	public static org.w3c.dom.Document getXspConfigDocument(java.lang.Object a0) {return null;}
	public static com.ibm.designer.domino.xsp.model.ISaveableModel getXspConfigSaveModel(java.lang.Object a0) {return null;}
	public static boolean isEmbeddedCallbackControl(com.ibm.etools.xve.editpart.XVENodeEditPart a0) {return false;}
	public static org.w3c.dom.Node getNodeForEditPart(org.eclipse.gef.GraphicalEditPart part) {return getNodeForEditPart((org.eclipse.gef.EditPart) part);}
	public static java.lang.Object addModelToEditor(java.lang.Object a0, java.lang.String a1, com.ibm.designer.domino.xsp.model.ISaveableModel a2) {return null;}
	public static java.lang.Object removeModelFromEditor(java.lang.Object a0, java.lang.String a1) {return null;}
	/** Runs a command on the command stack of the editor given, else of the active one; with no editor, runs it. */
	public static java.lang.Object executeCommand(com.ibm.designer.domino.xsp.commands.InsertNodeCommand command, java.lang.Object editor) {
		org.eclipse.ui.IEditorPart e = editor instanceof org.eclipse.ui.IEditorPart ? (org.eclipse.ui.IEditorPart) editor : getActiveEditor();
		org.eclipse.gef.commands.CommandStack stack = e == null ? null : e.getAdapter(org.eclipse.gef.commands.CommandStack.class);
		if (stack != null) stack.execute(command);
		else command.execute();
		return null;
	}
}
