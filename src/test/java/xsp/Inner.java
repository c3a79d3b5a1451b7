/*
 * Builds a page of one fixed text, index 1 under root 0; Outer includes it by the name
 * "/inner.xsp".
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of "/inner.xsp": one text. */
public class Inner extends AbstractCompiledPage {

    public Inner() {
        // The table has two entries to match the switch's two cases, and the root lists only index
        // 1; any other index reaches the exception at the end.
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
                text.setValue("Included text");
                return text;
        }
        throw new NoSuchComponentException(index);
    }
}
