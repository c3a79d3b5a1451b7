/*
 * Builds an xsp-config document in memory and parses it with ConfigParserImpl into a project of a
 * new SharableRegistryImpl. It then checks what lookups by namespace and tag name return.
 * refreshReferences is called between parsing and the lookups, and the group's property is only
 * checked after it. Classes are loaded through FacesClassLoaderImpl over the test's own loader,
 * and each problem goes to the handler, whose calls are counted. The second test shows that a file
 * declaring no namespace gives no fragment.
 */
package com.ibm.xsp.registry.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.xsp.registry.FacesClassLoaderImpl;
import com.ibm.xsp.registry.FacesComponentDefinition;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProject;
import com.ibm.xsp.registry.FacesRendererDefinition;
import com.ibm.xsp.registry.SharableRegistryImpl;

public class ConfigParserImplTest {

    /**
     * The URI is only an identifier that ties the config's definitions to the lookups below.
     */
    private static final String NS = "http://example.org/xsp/test";

    /**
     * Each part of the config is matched by an assertion: the namespace, a group with a title
     * property, a component with a required pageName, a header facet and the group reference, a
     * converter, a component whose class cannot load, and a renderer.
     */
    private static final String CONFIG = "<faces-config>"
        + "<faces-config-extension><namespace-uri>" + NS + "</namespace-uri><default-prefix>t</default-prefix></faces-config-extension>"
        + "<group><group-type>test.group.title</group-type>"
        + "  <property><property-name>title</property-name><property-class>java.lang.String</property-class></property></group>"
        + "<component><component-type>test.Include</component-type><component-class>javax.faces.component.html.HtmlOutputText</component-class>"
        + "  <property><property-name>pageName</property-name><property-class>java.lang.String</property-class>"
        + "    <property-extension><required>true</required></property-extension></property>"
        + "  <facet><facet-name>header</facet-name></facet>"
        + "  <component-extension><tag-name>include</tag-name><component-family>test.Include</component-family>"
        + "    <renderer-type>test.Include</renderer-type><group-type-ref>test.group.title</group-type-ref></component-extension></component>"
        + "<converter><converter-id>test.List</converter-id><converter-class>com.ibm.xsp.converter.ListConverter</converter-class>"
        + "  <converter-extension><tag-name>convertList</tag-name></converter-extension></converter>"
        + "<component><component-type>test.Broken</component-type><component-class>no.such.Class</component-class></component>"
        + "<render-kit><renderer><component-family>test.Include</component-family><renderer-type>test.Include</renderer-type>"
        + "  <renderer-class>com.sun.faces.renderkit.html_basic.TextRenderer</renderer-class></renderer></render-kit>"
        + "</faces-config>";

    /**
     * Encodes the text as UTF-8, parses it into a DOM and returns the root element, which is what
     * parser.parse takes.
     */
    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    public void parsesConfigFileIntoRegistry() throws Exception {
        SharableRegistryImpl registry = new SharableRegistryImpl("test");
        FacesProject project = registry.createProject("app");
        // A one-element array lets the anonymous handler increment the count from inside its
        // method.
        final int[] problems = {0};
        // The handler is called once per problem, and the test expects exactly one: the class that
        // does not load.
        ConfigParserImpl parser = new ConfigParserImpl(new FacesClassLoaderImpl(getClass().getClassLoader()),
            new ConfigParserHandler() { public void handle() { problems[0]++; } });
        // The config declares a namespace, so a fragment is returned.
        assertNotNull(parser.parse(project, "test.xsp-config", null, parse(CONFIG)));
        // The group's title property is only checked after this call.
        registry.refreshReferences();

        FacesComponentDefinition include = registry.findComponent(NS, "include");
        assertNotNull(include);
        assertEquals("include", include.getTagName());
        assertEquals("test.Include", include.getComponentFamily());
        assertTrue(include.getProperty("pageName").isRequired());
        // the group's property is reached through the group reference
        assertNotNull(include.getProperty("title"));
        assertNotNull(include.getFacet("header"));
        // The converter is found by its tag name "convertList", not by its converter id.
        FacesDefinition converter = registry.findDef(NS, "convertList");
        assertEquals("convertList", converter.getTagName());
        // the component whose class does not load is left out and reported
        assertNull(registry.findDef(NS, "test.Broken"));
        // The broken component has no tag name, so it is looked up by its component type, finds
        // nothing, and counts as the single problem.
        assertEquals(1, problems[0]);

        // Renderers are keyed by component family and renderer type joined by '|', here
        // "test.Include|test.Include" in the HTML_BASIC kit.
        FacesRendererDefinition renderer = registry.getRenderKitLibrary("HTML_BASIC").getRenderer("test.Include|test.Include");
        assertNotNull(renderer);
        assertSame(com.sun.faces.renderkit.html_basic.TextRenderer.class, renderer.getJavaClass());
    }

    @Test
    public void fileWithoutNamespaceGivesNoFragment() throws Exception {
        SharableRegistryImpl registry = new SharableRegistryImpl("test");
        // No handler is given, because no problems are expected here.
        ConfigParserImpl parser = new ConfigParserImpl(new FacesClassLoaderImpl(getClass().getClassLoader()), null);
        // Without a namespace in the file, parse returns null even though the converter itself is
        // well formed.
        assertNull(parser.parse(registry.createProject("app"), "none.xsp-config", null,
            parse("<faces-config><converter><converter-id>x</converter-id><converter-class>java.lang.Object</converter-class></converter></faces-config>")));
    }
}
