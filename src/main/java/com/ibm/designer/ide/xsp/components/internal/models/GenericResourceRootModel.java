/*
 * Resource root that keeps a reference to the designer project and returns it from getProject.
 * Unlike the other roots, it calls initializeModel directly instead of refresh(), once the project
 * field is set.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;

import org.w3c.dom.Element;

public class GenericResourceRootModel extends ResourcesElementRoot{
    
    private IDominoDesignerProject project = null;
    

    public GenericResourceRootModel(IDominoDesignerProject designerProject, Element modelElement) {
        super(modelElement);
        this.project = designerProject;
        initializeModel();
    }
    
    public IDominoDesignerProject getProject() {
        return this.project;
    }
    
}
