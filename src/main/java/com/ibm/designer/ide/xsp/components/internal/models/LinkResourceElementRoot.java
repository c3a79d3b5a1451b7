/*
 * Manages the linkResource entries of a resource element, which carry href, rel, media and related
 * attributes. initializeModel wraps each existing linkResource element in the DOM, addResourceLink
 * creates a new one and registers it, and editResourceLink rewrites the attributes of a given
 * entry in place. Adding and editing treat empty values differently: adding leaves them out, while
 * editing removes them.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LinkResourceElementRoot extends ResourcesElementRoot{

    public LinkResourceElementRoot(Element modelElement){
        super(modelElement);
        refresh();
    }
    
    protected void initializeModel() {
        super.initializeModel();
        if (getElement() != null) {
            // Uses the core XSP namespace literal and finds linkResource elements at any depth, in
            // document order; each one becomes a LinkResourceElement in the list.
            NodeList linkRes = getElement().getElementsByTagNameNS("http://www.ibm.com/xsp/core","linkResource");
            if (linkRes != null) {
                for (int i = 0; i < linkRes.getLength(); i++) {
                    Element resourceFileElement = (Element)linkRes.item(i);
                    LinkResourceElement linkResElement = new LinkResourceElement(resourceFileElement);
                    addElement(linkResElement);
                }
            }
        }
    }

    /**
     * Builds a prefixed linkResource element in the owner document and sets only the attributes
     * whose value is non-empty, so a null or empty argument leaves that attribute out. For
     * example, addResourceLink("site.css", null, "stylesheet", "", null, "text/css", null) yields
     * an element with href, rel and type only.
     */
    public LinkResourceElement addResourceLink(String href, String hreflang, String rel, String media, String target, String type, String charset){
        Element resourceElement = getElement().getOwnerDocument().createElementNS(FormModelUtil.getNamespaceUri(),
                FormModelUtil.createQualifiedTagName(FormModelUtil.getNamespacePrefix(getElement().getOwnerDocument(),FormModelUtil.getNamespaceUri()),"linkResource"));
       
        if (StringUtil.isNotEmpty(href)) {
            FormModelUtil.setAttribute(resourceElement, "href", href);
        }
        
        if (StringUtil.isNotEmpty(hreflang)) {
            FormModelUtil.setAttribute(resourceElement, "hreflang", hreflang);
        }
        if (StringUtil.isNotEmpty(rel)) {
            FormModelUtil.setAttribute(resourceElement, "rel", rel);
        }
        
        if (StringUtil.isNotEmpty(media)) {
            FormModelUtil.setAttribute(resourceElement, "media", media);
        }
        
        if (StringUtil.isNotEmpty(target)) {
            FormModelUtil.setAttribute(resourceElement, "target", target);
        }
        
        if (StringUtil.isNotEmpty(type)) {
            FormModelUtil.setAttribute(resourceElement, "type", type);
        }
        
        if (StringUtil.isNotEmpty(charset)) {
            FormModelUtil.setAttribute(resourceElement, "charset", charset);
        }
        // The new model is registered through addElement before it is returned to the caller.
        LinkResourceElement lrElement = new LinkResourceElement(resourceElement);
        addElement(lrElement);
        return lrElement;
        
        
    }

    /**
     * Works directly on the given entry's element without checking that this root holds it, so
     * linkResource must not be null. Each attribute is set when its value is non-empty and removed
     * otherwise, so the element ends up matching exactly the arguments passed; editing with rel
     * null drops an existing rel.
     */
    public LinkResourceElement editResourceLink(LinkResourceElement linkResource, String href, String hreflang, String rel, String media, String target, String type, String charset) {
        Element resourceElement = linkResource.getElement();
       
        if (StringUtil.isNotEmpty(href)) {
            FormModelUtil.setAttribute(resourceElement, "href", href);
        }else{
            resourceElement.removeAttribute("href");
        }
        
        if (StringUtil.isNotEmpty(hreflang)) {
            FormModelUtil.setAttribute(resourceElement, "hreflang", hreflang);
        }else{
            resourceElement.removeAttribute("hreflang");
        }
        if (StringUtil.isNotEmpty(rel)) {
            FormModelUtil.setAttribute(resourceElement, "rel", rel);
        }else{
            resourceElement.removeAttribute("rel");
        }
        
        if (StringUtil.isNotEmpty(media)) {
            FormModelUtil.setAttribute(resourceElement, "media", media);
        }else{
            resourceElement.removeAttribute("media");
        }
        
        if (StringUtil.isNotEmpty(target)) {
            FormModelUtil.setAttribute(resourceElement, "target", target);
        }else{
            resourceElement.removeAttribute("target");
        }
        
        if (StringUtil.isNotEmpty(type)) {
            FormModelUtil.setAttribute(resourceElement, "type", type);
        }else{
            resourceElement.removeAttribute("type");
        }
        
        if (StringUtil.isNotEmpty(charset)) {
            FormModelUtil.setAttribute(resourceElement, "charset", charset);
        }else{
            resourceElement.removeAttribute("charset");
        }
        // Returns the same instance it was given, now carrying the new attributes.
        return linkResource;
    
      
    }
}
