// Stand-in for the visual editor's node edit parts: the edit part of a page element, the owner of its style;
// its figure comes from its figure factory, its style and painter from the providers and factories the editor holds,
// its children are the element's child elements.
package com.ibm.etools.xve.editpart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.FigureFactory;
import com.ibm.etools.xve.renderer.painter.PainterFactory;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.XMLStyleFactoryImpl;

public class ElementEditPart extends org.eclipse.gef.editparts.AbstractGraphicalEditPart implements XVENodeEditPart, StyleOwner {
	private XMLStyle style;

	/** The page node of the model: the node itself or the node a wrapper holds. */
	public Node getNode() {
		Object m = getModel();
		return m instanceof NodeWrapper ? ((NodeWrapper) m).getNode() : m instanceof Node ? (Node) m : null;
	}

	public Element getElement() {
		Node n = getNode();
		return n instanceof Element ? (Element) n : null;
	}

	public StyleOwner getParentStyleOwner() {
		return getParent() instanceof StyleOwner ? (StyleOwner) getParent() : null;
	}

	public XMLStyle getStyle() {
		return style;
	}

	/** The viewer property under which the editor hands the figure factory of the controls. */
	public static final String FIGURE_FACTORY = "figureFactory"; //$NON-NLS-1$

	/** The factory of this part's figure: the one the editor's viewer holds; null for a plain element figure. */
	protected FigureFactory getFigureFactory() {
		Object f = getViewer() == null ? null : getViewer().getProperty(FIGURE_FACTORY);
		return f instanceof FigureFactory ? (FigureFactory) f : null;
	}

	/** The viewer property under which the editor hands the painter factories the plug-ins registered (as one). */
	public static final String PAINTER_FACTORY = "painterFactory"; //$NON-NLS-1$

	/** The viewer property under which the editor hands the style class providers the plug-ins registered (as one). */
	public static final String STYLE_CLASS_PROVIDER = "styleClassProvider"; //$NON-NLS-1$

	/** The style of the class the registered providers name for this part, else the renderer's HTML style. */
	protected XMLStyle createStyle() {
		Object p = getViewer() == null ? null : getViewer().getProperty(STYLE_CLASS_PROVIDER);
		Class c = p instanceof StyleClassProvider ? ((StyleClassProvider) p).getStyleClass(this) : null;
		if (c != null) {
			try {
				return (XMLStyle) c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return new XMLStyleFactoryImpl().createStyle(this);
	}

	protected IFigure createFigure() {
		FigureFactory factory = getFigureFactory();
		IFigure f = factory != null ? factory.createFigure(this) : null;
		if (f == null) f = new ElementFigure();
		style = createStyle();
		if (style != null) {
			style.init(this);
			if (f instanceof ElementFigure) ((ElementFigure) f).setStyle(style);
			Object painters = getViewer() == null ? null : getViewer().getProperty(PAINTER_FACTORY);
			if (painters instanceof PainterFactory && f instanceof ElementFigure) ((ElementFigure) f).setPainter(((PainterFactory) painters).createPainter(style, null));
		}
		return f;
	}

	/** Recomputes the style from the element and redraws the figure. */
	protected void refreshVisuals() {
		if (style != null) {
			style.update(true);
			if (getFigure() instanceof ElementFigure) ((ElementFigure) getFigure()).updateVisualStyle();
		}
	}

	protected List getModelChildren() {
		List children = new ArrayList();
		Node n = getNode();
		for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) children.add(c);
		}
		return children;
	}

	protected void createEditPolicies() {
	}

	public void deactivate() {
		if (style != null) style.dispose();
		super.deactivate();
	}
}
