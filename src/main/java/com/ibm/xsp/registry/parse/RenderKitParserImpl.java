/*
 * Reads a render-kit element. It first registers the render kit id with the config wrapper,
 * falling back to a default id when none is given. It then walks the child elements in document
 * order: renderer elements go to the config parser, and render-kit-extension elements supply
 * aliases and base render kit ids. Problems are reported to the config parser's problem handler.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;

import org.w3c.dom.Element;

/**
 * Implementation for {@link RenderKitParser}.
 */
public class RenderKitParserImpl implements RenderKitParser {

    private ConfigParserImpl _configParser;
    
    public RenderKitParserImpl(ConfigParserImpl parser) {
        this._configParser = parser;
    }
    
    protected ConfigParserImpl getConfigParser() {
        return this._configParser;
    }
    
    @Override
    public String parse(ConfigWrapper wrapper, Element root) {
        String renderKitId = createRenderKitFragment(wrapper, root);
        if(renderKitId==null) {
            return null;
        }
        
        ConfigParserImpl parser = getConfigParser();
        // Iterate the children and process the types.
        for(Element child=ElementUtil.getFirstChildElement(root); child!=null; child=ElementUtil.getNextElement(child)) {
            processChildElement(wrapper, renderKitId, parser, child, child.getTagName());
        }
        return renderKitId;
    }

    protected void processChildElement(ConfigWrapper wrapper, String renderKitId, ConfigParserImpl parser, Element child, String name) {
        if("renderer".equals(name)) {
            parser.createRenderer(renderKitId, wrapper, child);
        } else if("render-kit-extension".equals(name)) {
            processRenderKitExtension(wrapper, renderKitId, child);
        }
    }

    private void processRenderKitExtension(ConfigWrapper wrapper, String renderKitId, Element extensionElement) {
        // Any number of alias and base-id elements may appear in one extension. Other tag names
        // are skipped.
        for(Element child=ElementUtil.getFirstChildElement(extensionElement); child!=null; child=ElementUtil.getNextElement(child)) {
            if("render-kit-alias".equals(child.getTagName())) {
                String alias = ElementUtil.getValue(child);
                String namespaceUri = wrapper.getNamespaceUri();
                // An alias is stored only when the wrapper already has a namespace URI. Otherwise
                // the alias is logged, reported and dropped.
                if(namespaceUri==null) {
                    logAliasNoNamespace(renderKitId, alias);
                } else {
                    wrapper.addRenderKitAlias(renderKitId, alias);
                }
            }
            if("base-render-kit-id".equals(child.getTagName())) {
                // getValue returns null for an empty element or one whose first child is not text,
                // and that value is passed on unchanged.
                String baseRenderKitId = ElementUtil.getValue(child);
                wrapper.addBaseRenderKitId(renderKitId, baseRenderKitId);
            }
        }
    }

    private void logAliasNoNamespace(String renderKitId, String alias) {
        if(CoreLogger.get().isWarnEnabled()) {
            Object[] msgp = new Object[]{"namespace-uri", "render-kit-alias", alias, "render-kit-id", renderKitId, "faces-config-extension"};
            String msg = ResourceHandler.getLoggingString("warn.RenderKitParserImpl.No0specifiedforthe12inthe34The0mu");
            CoreLogger.get().warnp(this, "logAliasNoNamespace", msg, msgp);
        }
        getProblemHandler().handle();
    }

    // A render kit without a render-kit-id uses the default render kit id.
    private String createRenderKitFragment(ConfigWrapper wrapper, Element root) {
        String renderKitId = ElementUtil.extractValue(root, "render-kit-id");
        // A render-kit-id element that is empty, or whose first child is not text, also gives null
        // here and so resolves to HTML_BASIC.
        if(renderKitId==null) {
            renderKitId = "HTML_BASIC";
        }
        wrapper.addRenderKitDetails(renderKitId, getProblemHandler());
        return renderKitId;
    }
    
    private ConfigParserHandler getProblemHandler() {
        return getConfigParser().getProblemHandler();
    }
}
