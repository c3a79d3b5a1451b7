/*
 * Builds a page of two images, children 1 and 2 of root 0: one URL lies in the application's own
 * folders, the other under "/.res/global".
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of "/images.xsp": an image of the application and a global one. */
public class Images extends AbstractCompiledPage {

    public Images() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1, 2}), ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                HtmlGraphicImage local = new HtmlGraphicImage();
                // A URL starting with "/" is taken as relative to the application, so the renderer
                // puts the context path in front, giving "/app/img/local.gif" under the context
                // path "/app".
                local.setUrl("/img/local.gif");
                return local;
            case 2:
                HtmlGraphicImage global = new HtmlGraphicImage();
                // Also starts with "/", so it gets the same resolution; only the "/.res/" prefix
                // sets it apart.
                global.setUrl("/.res/global/icon.gif");
                return global;
        }
        throw new NoSuchComponentException(index);
    }
}
