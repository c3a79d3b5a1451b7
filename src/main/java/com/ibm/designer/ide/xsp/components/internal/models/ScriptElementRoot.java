/*
 * Manages the script entries of a resource element, each pointing at a script library by src and
 * carrying a clientSide flag. initializeModel wraps existing script elements, addScript creates
 * and registers a new one, and editScript rewrites one in place.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScriptElementRoot extends ResourcesElementRoot {
    private IDominoDesignerProject project;

    public ScriptElementRoot(Element modelElement, IDominoDesignerProject project) {
        super(modelElement);
        // The project is stored before refresh() because every ScriptElement built here uses it in
        // its constructor.
        this.project = project;
        refresh();
    }

    public IDominoDesignerProject getDesignerProject() {
        return this.project;
    }
    
    @Override
    protected void initializeModel() {
        super.initializeModel();

        // Requires a non-null element; script tags in the form namespace are collected at any
        // depth, in document order.
        NodeList scriptNodes = getElement().getElementsByTagNameNS(FormModelUtil.getNamespaceUri(), "script");
        for (int i = 0; i < scriptNodes.getLength(); i++) {
            Element node = (Element) scriptNodes.item(i);
            addElement(new ScriptElement(node, this.project));
        }
    }

    public ScriptElement addScript(String src, boolean clientSide) {
        Element resourceElement = getElement().getOwnerDocument().createElementNS(FormModelUtil.getNamespaceUri(),
                FormModelUtil.createQualifiedTagName(FormModelUtil.getNamespacePrefix(getElement().getOwnerDocument(),
                        FormModelUtil.getNamespaceUri()), "script"));
        // src is passed through NsfUtil.decodeResourceName before it is stored, whereas editScript
        // stores its href unchanged.
        resourceElement.setAttribute("src", NsfUtil.decodeResourceName(src));
        // clientSide is stored as the string true or false.
        resourceElement.setAttribute("clientSide", clientSide ? "true" : "false");
        ScriptElement eleModel = new ScriptElement(resourceElement, this.project);
        addElement(eleModel);
        return eleModel;
    }

    /**
     * Edits the given script's element directly, without checking that this root holds it, and
     * returns the same instance.
     */
    public ScriptElement editScript(ScriptElement script, String href, boolean b) {
        Element element = script.getElement();
        element.setAttribute("src", href);
        element.setAttribute("clientSide", b ? "true" : "false");
        return script;
    }
    
}
