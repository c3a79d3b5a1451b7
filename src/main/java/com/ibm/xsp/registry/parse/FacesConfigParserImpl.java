package com.ibm.xsp.registry.parse;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.FacesLibraryFragment;
import com.ibm.xsp.registry.FacesProjectImpl;
import com.ibm.xsp.registry.LibraryFragmentImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Implementation of {@link FacesConfigParser}.
 */
public class FacesConfigParserImpl implements FacesConfigParser {

    private ConfigParserImpl _configParser;
    private final List<String> _definitionTagNames;
    
    public FacesConfigParserImpl(ConfigParserImpl parser) {
        this._configParser = parser;
        // These are the tag names of top-level elements that become definitions. Apart from
        // render-kit, any other top-level tag is ignored by processChildElements.
        this._definitionTagNames = new ArrayList<String>(6);
        this._definitionTagNames.add("component");
        this._definitionTagNames.add("composite-component");
        this._definitionTagNames.add("complex-type");
        this._definitionTagNames.add("converter");
        this._definitionTagNames.add("validator");
        this._definitionTagNames.add("group");
    }
    
    protected ConfigParserImpl getConfigParser() {
        return this._configParser;
    }
    
    /**
     * Parse an entire faces-config document.
     * <p>
     * The namespace URI and default prefix may be given in faces-config-extension
     * elements within the document. The definitions and render kits in the document
     * are then processed.
     * </p><p>
     * If the wrapper ends up with a fragment, it is registered with the project;
     * otherwise a warning is logged and the problem handler is notified.
     * </p>
     */
    @Override
    public FacesLibraryFragment parse(ConfigWrapper wrapper, Element root) {
        // If the source of this document contains namespace uri information then
        // we handle that right away.
        ConfigParserImpl parser = getConfigParser();
        // Extension children are read before any definition is created, so the fragment and its
        // namespace already exist when definitions are added.
        ElementUtil.ElementIterator configurationExtensionElements = ElementUtil.getExtension(root, "faces-config-extension");
        if(configurationExtensionElements.hasNext()) {
            // This drains all extension children. If namespace-uri appears more than once, the
            // last value is used; a missing value leaves null at its index.
            String[] namespaceInfo = ElementUtil.extractValues(configurationExtensionElements, new String[]{"namespace-uri", "default-prefix"}, null);
            // A fragment is requested when the document declares a namespace URI or the wrapper
            // already has one; in the second case namespaceInfo[0] may be null.
            if(namespaceInfo[0]!=null || wrapper.getNamespaceUri()!=null) {
                wrapper.getRequiredFragment(namespaceInfo[0], namespaceInfo[1], getConfigParser().getProblemHandler());
            }
        }
        
        // Now that the namespace is sorted, process any library content in the current file.
        for(Element child=ElementUtil.getFirstChildElement(root); child!=null; child=ElementUtil.getNextElement(child)) {
            // Only direct children of root are processed, in document order.
            processChildElements(wrapper, parser, child, child.getTagName());
        }
        
        LibraryFragmentImpl frag = wrapper.getFragment(); // may be null
        if(frag!=null) {
            // Registration happens only after every child has been processed. The project must be
            // a FacesProjectImpl or the cast fails.
            FacesProjectImpl project = (FacesProjectImpl)wrapper.getProject();
            project.register(frag);
        } else {
            handleNoNamespaceUri(wrapper);
        }
        return frag;
    }

    // No fragment was created, so there's no namespace URI for this file.
    private void handleNoNamespaceUri(ConfigWrapper wrapper) {
        if(CoreLogger.get().isWarnEnabled()) {
            Object[] msgp = new Object[]{wrapper.getFilePath(), wrapper.getProject().getId(), "namespace-uri"};
            String msg = ResourceHandler.getLoggingString("warn.FacesConfigParserImpl.Thefile0intheproject1doesnotconta");
            CoreLogger.get().warnp(this, "handleNoNamespaceUri", msg, msgp);
        }
        // The problem handler is notified whether or not the warning was logged.
        getConfigParser().getProblemHandler().handle();
        return;
    }
    
    private void processChildElements(ConfigWrapper wrapper, ConfigParserImpl parser, Element child, String name) {
        if(_definitionTagNames.contains(name)) {
            parser.createDefinition(wrapper, child, name);
       } else if("render-kit".equals(name)) {
            parser.createRenderKitFragment(wrapper, child);
        }
    }
    
}
