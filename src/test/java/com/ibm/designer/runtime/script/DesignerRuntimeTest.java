/*
 * Evaluates small scripts in the designer's JavaScript context and compares the Java values they
 * return, covering the DOM helper and the I18n and Locale globals.
 */
package com.ibm.designer.runtime.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.JSContext;

public class DesignerRuntimeTest {

    private static Object run(String script) throws Exception {
        JSContext context = DesignerRuntime.getJSContext();
        // Compiles the script under the name test, interprets it with a null argument, and
        // converts the value of the last expression to a Java object.
        return context.createExpression(script, "test").interpret(null).toJavaObject();
    }

    @Test
    public void scriptsReadXmlThroughTheDomWrappers() throws Exception {
        assertEquals("7", run("var d = DOMUtil.createDocument(); d.setXMLString('<a><b>7</b></a>'); d.getStringValue('/a/b')"));
        assertEquals("b", run("var d = DOMUtil.createDocument(); d.setXMLString('<a><b/></a>'); d.getDocumentElement().getFirstChild().getNodeName()"));
    }

    @Test
    public void scriptsUseI18nAndLocale() throws Exception {
        assertEquals("abc", run("I18n.toLowerCase('ABC', new Locale('en'))"));
    }
}
