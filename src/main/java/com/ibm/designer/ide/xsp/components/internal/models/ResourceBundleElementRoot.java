/*
 * Manages the bundle entries of a resource element, each naming a resource bundle by src and the
 * variable var it is exposed as. initializeModel wraps existing bundle elements, addBundle creates
 * and registers a new one, and editBundle rewrites src and var of an entry in the list. Each
 * ResourceBundleElement it creates queries the stored designer project for properties files.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResourceBundleElementRoot extends ResourcesElementRoot {
    private IDominoDesignerProject designerProject;

    public ResourceBundleElementRoot(Element modelElement, IDominoDesignerProject designerProject) {
        super(modelElement);
        this.designerProject = designerProject;
        // designerProject is set before refresh(); initializeModel passes it to every
        // ResourceBundleElement, whose constructor calls it.
        refresh();
    }

    public IDominoDesignerProject getDesignerProject() {
        return designerProject;
    }

    /**
     * bundlelocation is written as src and var as var; building the model here runs the project
     * lookup for the new src.
     */
    public ResourceBundleElement addBundle(String var, String bundlelocation) {
        Element bundleElement = null;
        bundleElement = getElement().getOwnerDocument().createElementNS(FormModelUtil.getNamespaceUri(),
                FormModelUtil.createQualifiedTagName(FormModelUtil.getNamespacePrefix(getElement().getOwnerDocument(), FormModelUtil.getNamespaceUri()), "bundle"));
        FormModelUtil.setAttribute(bundleElement, "src", bundlelocation);
        FormModelUtil.setAttribute(bundleElement, "var", var);
        ResourceBundleElement dom = new ResourceBundleElement(bundleElement, designerProject);
        addElement(dom);
        return dom;
    }

    /**
     * Writes src and var, then returns the passed model, once equals finds it in the list; an
     * entry this root does not hold gives null and no change.
     */
    public ResourceBundleElement editBundle(ResourceBundleElement resourceElement,
                                      String var, String src) {
        for (Iterator iterator = getElements().iterator(); iterator.hasNext();) {
            ElementModel resourceFile = (ElementModel) iterator.next();
            if (resourceFile.equals(resourceElement)) {
                Element resourceBundleElement = resourceFile.getElement();
                FormModelUtil.setAttribute(resourceBundleElement, "src", src);
                FormModelUtil.setAttribute(resourceBundleElement, "var", var);
                return resourceElement;
            }
        }
        return null;
    }

    protected void initializeModel() {
        super.initializeModel();
        if (getElement() != null) {
            // Bundle elements in the core XSP namespace are found at any depth, in document order.
            NodeList resourceBundles = getElement().getElementsByTagNameNS("http://www.ibm.com/xsp/core","bundle");
            if (resourceBundles != null) {
                for (int i = 0; i < resourceBundles.getLength(); i++) {
                    Element resourceBundleElement = (Element)resourceBundles.item(i);
                    ResourceBundleElement resourceBundle = new ResourceBundleElement(resourceBundleElement, designerProject);
                    addElement(resourceBundle);
                }
            }
        }
    }
}
