/*
 * Builds a file download table from a fixed list of two names. Root 0 holds the table at 1, the
 * table holds the columns at 2 and 3, and column 3 holds the text at 4, which shows each row
 * through the row variable "file". Column 2 also registers itself on its parent as the file type
 * column, so its code depends on the tree placing it under index 1.
 */
package xsp;

import java.util.Arrays;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIColumnEx;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.component.xp.XspFileDownload;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/** The compiled form of "/files.xsp": a file download table of two files (type column, name column). */
public class Files extends AbstractCompiledPage {

    public Files() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), new ComponentInfo(false, new int[] {2, 3}),
            ComponentInfo.EMPTY_NORMAL, new ComponentInfo(false, new int[] {4}), ComponentInfo.EMPTY_NORMAL});
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                XspFileDownload files = new XspFileDownload();
                files.setId("files");
                // The rows are the strings themselves, so on the first row "file" is the String
                // "report.pdf".
                files.setValue(Arrays.asList("report.pdf", "notes.txt"));
                files.setVar("file");
                return files;
            case 2:
                // The cast below holds only because entry 1 lists 2 among its children; under any
                // other parent it throws ClassCastException.
                UIColumnEx type = new UIColumnEx();
                ((XspFileDownload) parent).setFileTypeColumn(type);
                return type;
            case 3:
                return new UIColumnEx();
            case 4:
                HtmlOutputText name = new HtmlOutputText();
                evaluator.setValue(name, "value", evaluator.createValueBinding(name, "#{file}", "name", String.class), false, true);
                return name;
        }
        throw new NoSuchComponentException(index);
    }
}
