/*
 * Wraps a script element and resolves its src against the project's script libraries when it is
 * constructed. getName reports the matched library's name, or a name derived from the src path
 * when nothing matched or the lookup failed. isComputed tells whether src holds a computed value.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.w3c.dom.Element;

public class ScriptElement extends ElementModel {
    private IDesignElement scriptLibrary;
    
    public ScriptElement(Element modelElement, IDominoDesignerProject project) {
        super(modelElement);
        try {
            IDesignElement[] scriptLibraries = DesignElementUtil.getScriptLibraries(project);
            scriptLibrary = DesignElementUtil.findDesignElement(getSrc(), scriptLibraries);
        } catch (DesignerProjectException e) {
            e.printStackTrace();
        }
    }
    public boolean isComputed() {
        return ComputedValueUtils.isStringComputed(getSrc());
    }
    
    public String getName() {
        if (this.scriptLibrary == null) {
            return DesignElementUtil.getNameBasedOnPath(getSrc());
        }
        return scriptLibrary.getName();
    }
    
    public String getSrc() {
        return getElement().getAttribute("src");
    }
    /**
     * Only src changes; scriptLibrary is not resolved again.
     */
    public void setSrc(String value) {
        boolean notify = checkNotify();
        getElement().setAttribute("src", value);
        finishNotify(notify, this);
    }
}
