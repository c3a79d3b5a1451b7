/*
 * Builds a page greeting the caller: root 0 holds a form at 1, which holds the fixed text at 2
 * and, after it, the request parameter "name" at 3.
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of the page "/hello.xsp": a form holding "Hello" and the parameter "name". */
public class Hello extends AbstractCompiledPage {

    public Hello() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), new ComponentInfo(false, new int[] {2, 3}),
            ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                HtmlForm form = new HtmlForm();
                form.setId("form1");
                return form;
            case 2:
                HtmlOutputText hello = new HtmlOutputText();
                // The trailing space keeps the greeting apart from the name that follows, so
                // ?name=World renders as "Hello World".
                hello.setValue("Hello ");
                return hello;
            case 3:
                HtmlOutputText name = new HtmlOutputText();
                // The parameter is read through the binding rather than copied at build time; with
                // no "name" in the request the value is null and nothing follows the greeting.
                evaluator.setValue(name, "value", evaluator.createValueBinding(name, "#{param.name}", "name", String.class), false, true);
                return name;
        }
        throw new NoSuchComponentException(index);
    }
}
