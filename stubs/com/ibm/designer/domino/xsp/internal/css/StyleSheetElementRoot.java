// Stand-in for the page designer's style-sheet tools: the style sheets linked from a page's resources element.
package com.ibm.designer.domino.xsp.internal.css;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

public class StyleSheetElementRoot extends ResourcesElementRoot {
	private final IDominoDesignerProject project;

	public StyleSheetElementRoot(Element resources, IDominoDesignerProject project) {
		super(resources);
		this.project = project;
		refresh();
	}

	public IDominoDesignerProject getDesignerProject() {
		return project;
	}

	protected void initializeModel() {
		for (Node n = getElement() == null ? null : getElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (FormModelUtil.isTag(n, "styleSheet", FormModelUtil.getNamespaceUri())) addElement(new StyleSheetElement((Element) n)); //$NON-NLS-1$
		}
	}

	public boolean isStyleSheetOnPage(String href) {
		for (Object m : getElements()) if (((StyleSheetElement) m).getHref().equals(href)) return true;
		return false;
	}

	public StyleSheetElement addStyleSheet(String href) {
		Element e = getElement().getOwnerDocument().createElementNS(FormModelUtil.getNamespaceUri(),
				FormModelUtil.createQualifiedTagName(getElement().getPrefix(), "styleSheet")); //$NON-NLS-1$
		e.setAttribute("href", href); //$NON-NLS-1$
		StyleSheetElement sheet = new StyleSheetElement(e);
		addElement(sheet);
		return sheet;
	}

	public StyleSheetElement editStyleSheet(StyleSheetElement sheet, String href) {
		boolean notify = checkNotify();
		sheet.getElement().setAttribute("href", href); //$NON-NLS-1$
		finishNotify(notify, sheet);
		return sheet;
	}
}
