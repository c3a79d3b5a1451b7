/*
 * Feeds a JFace tree viewer from a PersonModel hierarchy and keeps it current by listening for add
 * and remove events on the nodes. When the viewer's input changes, the listener is unhooked from
 * the whole old tree and hooked into the whole new one; children added later inherit it through
 * PersonModel.addPerson.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class PersonContentProvider implements ITreeContentProvider, IDeltaListener {
    private static Object[] EMPTY_ARRAY = new Object[0];

    protected TreeViewer viewer;

    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // add and remove refresh through this stored viewer, so it must be set before any model
        // event arrives.
        this.viewer = (TreeViewer) viewer;
        if (oldInput != null)
            removeListenerFrom((PersonModel) oldInput);
        if (newInput != null)
            addListenerTo((PersonModel) newInput);
    }

    protected void removeListenerFrom(PersonModel model) {
        model.removeListener(this);
        for (PersonModel p : (List<PersonModel>) model.getChildren()) {
            removeListenerFrom(p);
        }
    }

    protected void addListenerTo(PersonModel model) {
        model.addListener(this);
        for (PersonModel p : (List<PersonModel>) model.getChildren()) {
            addListenerTo(p);
        }
    }

    public Object[] getChildren(Object element) {
        if (element instanceof PersonModel) {
            return ((PersonModel) element).getChildren().toArray();
        }
        return EMPTY_ARRAY;
    }

    public Object getParent(Object element) {
        if (element instanceof PersonModel) {
            return ((PersonModel) element).getParent();
        }
        return null;
    }

    public boolean hasChildren(Object element) {
        if (getChildren(element).length > 0)
            return true;
        else
            return false;
    }

    /**
     * Root elements are the input model's children, so the input node itself is never shown.
     */
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    public void add(DeltaEvent e) {
        PersonModel receiver = (PersonModel) e.receiver();
        PersonModel parent = receiver.getParent();
        // The receiver is the node added or removed, and its parent link still points to the node
        // whose child list changed, so that node's structure is refreshed without updating
        // existing labels.
        viewer.refresh(parent, false);
    }

    public void remove(DeltaEvent e) {
        add(e);
    }
}
