/*
 * Orders tree entries by category first, ordinary people before markers before anything else, then
 * by label text without regard to case.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class PersonSorter extends ViewerSorter {

    public int category(Object element) {
        if (element instanceof PersonModel) {
            if (((PersonModel) element).isMarker()) {
                return 2;
            } else
                return 1;
        }
        return 3;
    }

    public int compare(Viewer viewer, Object e1, Object e2) {
        String name1;
        String name2;

        int cat1 = category(e1);
        int cat2 = category(e2);

        if (cat1 != cat2) {
            // A person (1) against a marker (2) gives -1, so the person sorts first.
            return cat1 - cat2;
        }

        // Names come from the viewer's label provider when it is an ILabelProvider, so sorting
        // follows the displayed text and all markers, reading '...', compare equal; otherwise
        // toString is used.
        if (!(viewer instanceof ContentViewer)) {
            name1 = e1.toString();
            name2 = e2.toString();
        } else {
            IBaseLabelProvider prov =
                ((ContentViewer) viewer).getLabelProvider();
            if (prov instanceof ILabelProvider) {
                ILabelProvider lprov = (ILabelProvider) prov;
                name1 = lprov.getText(e1);
                name2 = lprov.getText(e2);
            } else {
                name1 = e1.toString();
                name2 = e2.toString();
            }
        }
        // A null name sorts as an empty string, ahead of any non-empty one.
        if (name1 == null)
            name1 = "";
        if (name2 == null)
            name2 = "";
        return name1.compareToIgnoreCase(name2);
    }
}
