/*
 * Describes a custom control as a numbered component tree: entry i of the constructor's array
 * belongs to index i and lists its children by index, and createComponent builds a new component
 * for one index or throws for an unknown one.
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UICallback;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of the custom control "/box.xsp": a title, then the editable area "body". */
public class Box extends AbstractCompiledPage {

    public Box() {
        // Root 0 has children 1 and 2 in that order, so the title comes before the body area, and
        // both children are leaves.
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1, 2}), ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                HtmlOutputText title = new HtmlOutputText();
                title.setValue("Title of the box");
                return title;
            case 2:
                UICallback area = new UICallback();
                // Frame fills a facet of this very name, so Frame's text is what appears here.
                area.setFacetName("body");
                return area;
        }
        throw new NoSuchComponentException(index);
    }
}
