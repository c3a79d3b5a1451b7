/*
 * Keeps a list of dojoModule entries under one resource element of an XSP document, and lets
 * callers add them, edit them and look them up by name. initializeModel fills the list from the
 * existing DOM. addModule builds a new namespaced element and registers it through addElement.
 * editModule rewrites the attributes of an entry already in the list, and hasModule scans the list
 * by its name attribute. The designer project is only stored and handed back to callers.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DojoModuleElementRoot extends ResourcesElementRoot {

    private IDominoDesignerProject designerProject;

    public DojoModuleElementRoot(Element modelElement, IDominoDesignerProject designerProject ) {
        super(modelElement);
        this.designerProject = designerProject;
        // refresh() runs after designerProject is assigned, so anything it triggers already sees
        // the project.
        refresh();
    }

    public DojoModuleElement addModule(String sModule, String condition) {
        Element resourceElement = null;
        // The qualified name pairs the prefix that FormModelUtil finds in the owner document for
        // the form namespace with the local name dojoModule.
        resourceElement = getElement().getOwnerDocument().createElementNS(FormModelUtil.getNamespaceUri(),
                FormModelUtil.createQualifiedTagName(FormModelUtil.getNamespacePrefix(getElement()
                        .getOwnerDocument(), FormModelUtil.getNamespaceUri()), "dojoModule"));
        FormModelUtil.setAttribute(resourceElement, "name", sModule);
        FormModelUtil.setAttribute(resourceElement, "condition", condition);
        DojoModuleElement dom = new DojoModuleElement(resourceElement);
        addElement(dom);
        return dom;
    }

    public DojoModuleElement editModule(ElementModel module, String sModule, String condition) {
        for (Iterator iterator = getElements().iterator(); iterator.hasNext();) {
            ElementModel resourceFile = (ElementModel) iterator.next();
            // Entries are matched with equals against the models in the list; a module this root
            // does not hold leaves the DOM untouched and returns null.
            if (resourceFile.equals(module)) {
                Element resourceElement = resourceFile.getElement();
                FormModelUtil.setAttribute(resourceElement, "name", sModule);
                FormModelUtil.setAttribute(resourceElement, "condition", condition);
                return (DojoModuleElement) resourceFile;
            }
        }
        return null;
    }

    public IDominoDesignerProject getDesignerProject() {
        return designerProject;
    }

    protected void initializeModel() {
        super.initializeModel();
        if (getElement() != null) {
            // getElementsByTagNameNS returns matches at any depth in document order, not just
            // direct children.
            NodeList resourceFileElements = getElement().getElementsByTagNameNS(
                    "http://www.ibm.com/xsp/core", "dojoModule");
            if (resourceFileElements != null) {
                for (int i = 0; i < resourceFileElements.getLength(); i++) {
                    Element resourceFileElement = (Element) resourceFileElements.item(i);
                    DojoModuleElement dojoModuleEle = new DojoModuleElement(resourceFileElement);
                    addElement(dojoModuleEle);
                }
            }
        }
    }

    public boolean hasModule(String moduleName) {
        // A null or empty name returns false without scanning.
        if (StringUtil.isNotEmpty(moduleName)) {
            Iterator iter = getElements().iterator();
            while (iter.hasNext()) {
                ElementModel eleModel = (ElementModel) iter.next();
                Element ele = eleModel.getElement();
                // DOM getAttribute returns an empty string when the attribute is absent, so an
                // entry without a name never matches a non-empty moduleName. For example,
                // hasModule("dijit.Dialog") is true only if some entry has a name of exactly
                // dijit.Dialog.
                String name = ele.getAttribute("name");
                if (StringUtil.equals(name, moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
