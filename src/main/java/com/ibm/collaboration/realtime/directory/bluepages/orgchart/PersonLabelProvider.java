/*
 * Supplies tree labels and icons for PersonModel nodes: marker nodes show '...' with a group icon,
 * other people show their name with a person icon, and anything else gets 'Not Available' and no
 * image.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.directory.bluepages.util.InitialCaps;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class PersonLabelProvider extends LabelProvider {
    private final Map imageCache = new HashMap(11);

    public Image getImage(Object element) {
        if (element instanceof PersonModel) {
            if (!((PersonModel) element).isMarker()) {
                return PERSON;
            } else {
                return MOREPEEPS;
            }
        }
        return null;
    }

    /**
     * Both images are created when the class is first loaded, on Display.getCurrent, the display
     * of the thread doing that loading.
     */
    public static final Image PERSON = new Image(Display.getCurrent(), PersonLabelProvider.class.getResourceAsStream("person.gif"));
    public static final Image MOREPEEPS = new Image(Display.getCurrent(), PersonLabelProvider.class.getResourceAsStream("morepeeps.gif"));

    public String getText(Object element) {
        if (element instanceof PersonModel) {
            PersonModel p = (PersonModel) element;
            if (p.isMarker()) {
                return "...";
            }
            String name = p.getName();
            // Names written in capitals are reformatted to initial caps
            if (name != null && name.length() > 1 && Character.isUpperCase(name.charAt(1))) {
                name = InitialCaps.initialCapFormatter(name, " ");
                return name;
            } else
                return (name == null) ? "" : name;
        }
        return "Not Available";
    }
}
