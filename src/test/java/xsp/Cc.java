/*
 * Builds a custom control of two components: a root at 0 whose one child, index 1, is a text
 * computed from the control's property "title".
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of the custom control "/cc.xsp" (its xsp-config lies beside it): it shows its property "title". */
public class Cc extends AbstractCompiledPage {

    public Cc() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                HtmlOutputText text = new HtmlOutputText();
                // compositeData holds the properties the including component passes, so Outer's
                // include, which puts "Composite title" under "title", makes this text show that
                // string; the binding asks for a String.
                evaluator.setValue(text, "value", evaluator.createValueBinding(text, "#{compositeData.title}", "title", String.class), false, true);
                return text;
        }
        throw new NoSuchComponentException(index);
    }
}
