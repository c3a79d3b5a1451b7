// Stand-in for the page designer's page-model helpers: a model over a page element and the models of its
// child elements; a new child's element is put into the page, and the root's listeners hear of each change.
package com.ibm.designer.domino.xsp.internal.model.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementModel {
	private Element element;
	private ElementModel parent;
	private boolean root;
	private int suspended;
	private final List<ElementModel> elements = new ArrayList<ElementModel>();
	private final List<IElementModelListener> listeners = new ArrayList<IElementModelListener>();

	public ElementModel(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	/** Shows another element: the child models are read again from it. */
	public void setElement(Element element) {
		this.element = element;
		refresh();
	}

	public void setIsRoot(boolean root) {
		this.root = root;
	}

	/** The model this model is a child of; none for a root. */
	public ElementModel getParent() {
		return parent;
	}

	private ElementModel getRoot() {
		ElementModel m = this;
		while (!m.root && m.parent != null) m = m.parent;
		return m;
	}

	/** Reads the child models again from the page. */
	public void refresh() {
		elements.clear();
		suspended++;
		initializeModel();
		suspended--;
	}

	protected void initializeModel() {
	}

	public List<ElementModel> getElements() {
		return elements;
	}

	/** Adds a child model; its element goes into this element when it is not in the page yet. */
	public void addElement(ElementModel child) {
		boolean notify = checkNotify();
		Node e = child.getElement();
		if (e != null && e.getParentNode() == null) element.appendChild(e);
		child.parent = this;
		elements.add(child);
		finishNotify(notify, child);
	}

	/** Takes a child model and its element out. */
	public void delete(ElementModel child) {
		boolean notify = checkNotify();
		if (elements.remove(child) && child.getElement().getParentNode() != null) child.getElement().getParentNode().removeChild(child.getElement());
		finishNotify(notify, null);
	}

	/** The child model of that element; null when there is none. */
	public ElementModel getElementModel(Element e) {
		for (ElementModel m : elements) if (m.getElement() == e) return m;
		return null;
	}

	public boolean canMoveUp(ElementModel child) {
		return elements.indexOf(child) > 0;
	}

	public boolean canMoveDown(ElementModel child) {
		int i = elements.indexOf(child);
		return i >= 0 && i < elements.size() - 1;
	}

	public void moveUp(ElementModel child) {
		if (canMoveUp(child)) swap(elements.indexOf(child) - 1);
	}

	public void moveDown(ElementModel child) {
		if (canMoveDown(child)) swap(elements.indexOf(child));
	}

	/** Swaps the child models at i and i + 1, and their elements in the page. */
	private void swap(int i) {
		boolean notify = checkNotify();
		ElementModel a = elements.get(i), b = elements.get(i + 1);
		a.getElement().getParentNode().insertBefore(b.getElement(), a.getElement());
		elements.set(i, b);
		elements.set(i + 1, a);
		finishNotify(notify, a);
	}

	public void addElementModelListener(IElementModelListener l) {
		getRoot().listeners.add(l);
	}

	public void removeElementModelListener(IElementModelListener l) {
		getRoot().listeners.remove(l);
	}

	public void suspendNotifications() {
		getRoot().suspended++;
	}

	public void resumeNotifications() {
		getRoot().suspended--;
	}

	/** Whether a change starting now is to be told to the listeners. */
	public boolean checkNotify() {
		return getRoot().suspended == 0;
	}

	public void finishNotify(boolean notify, ElementModel source) {
		if (notify) notifyListenersModelUpdated(source);
	}

	public void notifyListenersModelUpdated(ElementModel source) {
		for (IElementModelListener l : new ArrayList<IElementModelListener>(getRoot().listeners)) l.notifyModelUpdated(source);
	}

	public void dispose() {
		listeners.clear();
		elements.clear();
	}
}
