/*
 * Wraps a bundle element and ties its src attribute to a properties file of the designer project.
 * The constructor collects the project's file design elements whose extension is properties and
 * resolves the one that matches src. getName prefers that file's name and otherwise derives a name
 * from the src path.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Element;

public class ResourceBundleElement extends ElementModel {
    private IDesignElement propsFile;
    public ResourceBundleElement(Element element, IDominoDesignerProject dominoDesignerProject) {
        super(element);
        try {
            // The anonymous filter keeps only elements that have a file with the extension
            // properties; null elements and null files are rejected.
            IDesignElement[] propFiles = dominoDesignerProject.getDesignElements("metamodel.files", null, true,
                new IDesignElementFilter() {
                    public boolean accept(IDesignElement element) {
                        if (element != null) {
                            IFile file = element.getFile();
                            if (file != null) {
                                if (StringUtil.equals(file.getFileExtension(), "properties")) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                    public SortOrder getSortOrder() {
                        return null;
                    }
                });
            propsFile = DesignElementUtil.findDesignElement(getSrc(), propFiles);
        } catch (DesignerProjectException e) {
            e.printStackTrace();
        }
    }
    public boolean isComputed() {
        return ComputedValueUtils.isStringComputed(getSrc());
    }
    
    /**
     * propsFile is resolved only in the constructor, so after setSrc this still reports the
     * earlier match when one was found.
     */
    public String getName() {
        if (this.propsFile == null) {
            return DesignElementUtil.getNameBasedOnPath(getSrc());
        }
        return propsFile.getName();
    }
    
    public String getSrc() {
        return getElement().getAttribute("src");
    }
    /**
     * The flag from checkNotify is handed to finishNotify around the attribute write; keep the two
     * calls paired when changing this method.
     */
    public void setSrc(String value) {
        boolean notify = checkNotify();
        getElement().setAttribute("src", value);
        finishNotify(notify, this);
    }
}
