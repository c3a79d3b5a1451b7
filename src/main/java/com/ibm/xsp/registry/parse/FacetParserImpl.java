/*
 * Builds a facet from a facet element's facet-name value. If there is no such value, it logs a
 * warning naming the owning definition, reports to the problem handler and returns null.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesFacet;
import com.ibm.xsp.registry.FacetImpl;

import org.w3c.dom.Element;

public class FacetParserImpl implements FacetParser {

    private final ConfigParserImpl _parser;
    
    public FacetParserImpl(ConfigParserImpl parser) {
        this._parser = parser;
    }
    
    protected ConfigParserImpl getParser() {
        return this._parser;
    }
    
    @Override
    public FacesFacet parse(FacesDefinition definition, ConfigWrapper wrapper, Element root) {
        // extractValue returns null when the facet-name child is absent and also when that child's
        // first node is not text, so both cases take the warning path.
        String name = ElementUtil.extractValue(root, "facet-name");
        if(name!=null) {
            return new FacetImpl(name);
        }
        if(CoreLogger.get().isWarnEnabled()) {
            String msg = ResourceHandler.getLoggingString("warn.FacetParserImpl.A0wasspecifiedwithouta1onthedefin");
            Object[] msgp = new Object[]{"facet", "facet-name", definition.getId(), "namespace-uri", definition.getNamespaceUri()};
            CoreLogger.get().warnp(this, "parse", msg, msgp);
        }
        getParser().getProblemHandler().handle();
        return null;
    }

}
