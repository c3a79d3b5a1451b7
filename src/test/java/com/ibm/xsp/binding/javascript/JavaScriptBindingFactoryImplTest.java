/*
 * Checks that a failing JavaScript value binding throws an EvaluationExceptionEx whose extra
 * information names the control id and the property that owns the binding. A LocalApplication
 * rooted in a temporary folder supplies the FacesContext for a GET of /hello.xsp.
 */
package com.ibm.xsp.binding.javascript;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xsp.controller.FacesRequestImpl;
import com.ibm.xsp.exception.EvaluationExceptionEx;
import com.ibm.xsp.servlet.local.LocalApplication;

public class JavaScriptBindingFactoryImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFailingScriptTellsItsControlAndProperty() throws Exception {
        // The try-with-resources closes the application, and the inner finally releases the
        // context through its controller, even when the assertion fails.
        try (LocalApplication app = new LocalApplication(tmp.getRoot())) {
            FacesContext context = app.context(new FacesRequestImpl("/hello.xsp", "GET"), new StringWriter());
            try {
                HtmlOutputText text = new HtmlOutputText();
                text.setId("total");
                // missing is never defined, so evaluating the expression must throw.
                JavaScriptBindingFactoryImpl.JavaScriptValueBinding vb = new JavaScriptBindingFactoryImpl.JavaScriptValueBinding("#{javascript:missing.call()}");
                vb.setComponent(text);
                // The control set just above and this property name are what the error report must
                // contain, as "Control id: total" and "Property: value".
                vb.setSourceReferenceId("value");
                try {
                    vb.getValue(context);
                    // Reaching this line means evaluation did not throw, which fails the test.
                    fail();
                } catch (EvaluationExceptionEx e) {
                    StringWriter out = new StringWriter();
                    // The PrintWriter flushes automatically, so the StringWriter holds everything
                    // written. The full text is passed as the assertion message.
                    e.printExtraInformation(new PrintWriter(out, true));
                    assertTrue(out.toString(), out.toString().contains("Control id: total") && out.toString().contains("Property: value"));
                }
            } finally {
                app.controller.release(context);
            }
        }
    }
}
