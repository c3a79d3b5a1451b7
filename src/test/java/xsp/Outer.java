/*
 * Builds a page whose root 0 holds two includes: at 1 the page Inner by the name "/inner.xsp", and
 * at 2 the custom control Cc by "/cc.xsp", passed a value for its property "title".
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIInclude;
import com.ibm.xsp.component.UIIncludeComposite;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of "/outer.xsp": it includes the page "/inner.xsp" and the custom control "/cc.xsp". */
public class Outer extends AbstractCompiledPage {

    public Outer() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1, 2}), ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                UIInclude include = new UIInclude();
                // A plain include gets only a page name; the composite include below also carries
                // a property map.
                include.setPageName("/inner.xsp");
                return include;
            case 2:
                UIIncludeComposite cc = new UIIncludeComposite();
                cc.setPageName("/cc.xsp");
                // The key must be the name Cc's binding reads as compositeData.title; with it,
                // Cc's text shows "Composite title".
                cc.getPropertyMap().put("title", "Composite title");
                return cc;
        }
        throw new NoSuchComponentException(index);
    }
}
