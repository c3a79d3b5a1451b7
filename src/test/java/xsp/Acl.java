/*
 * Builds this page's components by index: the constructor gives one ComponentInfo for each index,
 * the first two naming the next index (0 to 1, 1 to 2) and the last empty, matching root, form and
 * output text, and createComponent makes the component for one index. The root carries a Grant
 * binding that stores a Rights object on the view root, and the output text reads its count back
 * through #{view.acl.entryCount}. Both nested classes are Serializable, as objects held by the
 * view.
 */
package xsp;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.acl.ACLEntry;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/**
 * The compiled form of the page "/acl.xsp": before it is rendered, the parameter "grant" gives the view access rights
 * of that many entries; the page shows how many entries its view has.
 */
public class Acl extends AbstractCompiledPage {

    public static class Rights implements ACL, Serializable {
        private final int entries;

        Rights(int entries) {
            this.entries = entries;
        }

        public int getEntryCount() {
            return entries;
        }

        public ACLEntry getEntry(int index) {
            return null;
        }
    }

    public static class Grant extends MethodBinding implements Serializable {
        public Object invoke(FacesContext context, Object[] args) {
            String grant = context.getExternalContext().getRequestParameterMap().get("grant");
            // Without a grant parameter the view's current ACL stays as it is; a non-numeric value
            // makes parseInt throw NumberFormatException.
            if (grant != null) {
                ((UIViewRootEx) context.getViewRoot()).setAcl(new Rights(Integer.parseInt(grant)));
            }
            return null;
        }

        public Class getType(FacesContext context) {
            return null;
        }
    }

    public Acl() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), new ComponentInfo(false, new int[] {2}), ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                // Grant runs before the response is rendered and sets the ACL that the text at
                // index 2 reads.
                root.setBeforeRenderResponse(new Grant());
                return root;
            case 1:
                HtmlForm form = new HtmlForm();
                form.setId("form1");
                return form;
            case 2:
                HtmlOutputText entries = new HtmlOutputText();
                // With an ACL of 3 entries the binding yields the text "entries 3", which the
                // servlet test looks for.
                evaluator.setValue(entries, "value", evaluator.createValueBinding(entries, "entries #{view.acl.entryCount}", "entries", String.class), false, true);
                return entries;
        }
        // Any index other than 0, 1 or 2 has no component.
        throw new NoSuchComponentException(index);
    }
}
