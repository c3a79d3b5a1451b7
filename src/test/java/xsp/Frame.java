/*
 * Builds a page that places the custom control Box, included by its name "/box.xsp" at index 1
 * under root 0, and fills Box's facet "body" with the fixed text at index 2.
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIIncludeComposite;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of "/frame.xsp": the custom control "/box.xsp" with a text in its facet "body". */
public class Frame extends AbstractCompiledPage {

    public Frame() {
        // Entry 1 has null children and a facet table of name and index pairs, so index 2 becomes
        // the include's facet "body" rather than a child; Box's callback of that name shows it
        // after Box's title.
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), new ComponentInfo(false, null, new Object[][] {{"body", 2}}),
            ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                UIIncludeComposite box = new UIIncludeComposite();
                box.setPageName("/box.xsp");
                return box;
            case 2:
                HtmlOutputText text = new HtmlOutputText();
                text.setValue("Text of the page");
                return text;
        }
        throw new NoSuchComponentException(index);
    }
}
