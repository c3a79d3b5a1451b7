/*
 * Builds a page whose panel owns a document data source backed by the static map STORE, and shows
 * two fields of that document through the variable "note". The source reads the request parameter
 * "id" on each call: without it a new empty map is made, with it the map STORE holds under that id
 * is wrapped. Two method bindings join the source's lifecycle, one deciding whether a new document
 * may be made and one writing "seen" into an opened document.
 */
package xsp;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIPanelEx;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.model.AbstractDataContainer;
import com.ibm.xsp.model.AbstractDocumentDataSource;
import com.ibm.xsp.model.DocumentDataContainer;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;

/**
 * The compiled form of "/note.xsp": a panel with the document data source "note" (the note named by the request
 * parameter "id", or a new one), showing its title and what its open and new bindings put in it.
 */
public class Note extends AbstractCompiledPage {

    /** The notes of the host: documents by id. */
    public static final Map<String, Map<String, Object>> STORE = new HashMap<String, Map<String, Object>>();

    /** What the data source keeps between requests: its document. */
    public static class NoteContainer extends AbstractDataContainer implements DocumentDataContainer {
        /**
         * Kept by reference, so edits through the page change the very map held in STORE, and a
         * save puts this same map back.
         */
        private final Map<String, Object> document;

        NoteContainer(String beanId, String id, Map<String, Object> document) {
            super(beanId, id);
            this.document = document;
        }

        public Object getDocument() {
            return document;
        }

        public void serialize(ObjectOutput out) throws IOException {
        }

        public void deserialize(ObjectInput in) throws IOException {
        }
    }

    /** The host's data source of a note. */
    public static class NoteSource extends AbstractDocumentDataSource {
        private String getId() {
            // Read from the current request on every call, so the unique id, the choice between
            // new and open, and the key of a save all follow the request in progress.
            return FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("id");
        }

        protected String composeUniqueId() {
            // With id "7" this gives "note7"; with no id, string concatenation gives "notenull".
            return "note" + getId();
        }

        public boolean isNewDocument(FacesContext context) {
            return getId() == null;
        }

        public DocumentDataContainer doNewDocument(FacesContext context) {
            return new NoteContainer(getBeanId(), getUniqueId(), new HashMap<String, Object>());
        }

        public DocumentDataContainer doOpenDocument(FacesContext context) {
            // If STORE has no entry for the id, the container holds null and getDataObject then
            // gives null.
            return new NoteContainer(getBeanId(), getUniqueId(), STORE.get(getId()));
        }

        public void doDeleteDocument(FacesContext context, Object document) {
            // The document carries no id, so its entry is found by value; the values view removes
            // one entry equal to it.
            STORE.values().remove(document);
        }

        public boolean doSaveDocument(FacesContext context, Object dataContainer) {
            // Keys by the current request's id, and with no id HashMap takes null as the key. The
            // unchecked cast holds because every NoteContainer here is built from a Map.
            STORE.put(getId(), (Map<String, Object>) ((NoteContainer) dataContainer).getDocument());
            return true;
        }

        public void doComputeDocument(FacesContext context, Object document) {
        }

        public boolean isReadOnly(Object document) {
            return false;
        }

        public Object getDataObject() {
            DocumentDataContainer c = (DocumentDataContainer) getDataContainer();
            return c != null ? c.getDocument() : null;
        }

        public boolean isReadonly() {
            return false;
        }

        public void readRequestParams(FacesContext facesContext, Map<String, Object> requestParamValuesMap) {
        }
    }

    public Note() {
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), new ComponentInfo(false, new int[] {2, 3}), ComponentInfo.EMPTY_NORMAL,
            ComponentInfo.EMPTY_NORMAL});
    }

    private static HtmlOutputText text(PageExpressionEvaluator evaluator, String id, String expr) {
        HtmlOutputText text = new HtmlOutputText();
        text.setId(id);
        evaluator.setValue(text, "value", evaluator.createValueBinding(text, expr, id, Object.class), false, true);
        return text;
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                UIPanelEx panel = new UIPanelEx();
                panel.setId("panel");
                NoteSource source = new NoteSource();
                source.setVar("note");
                panel.addData(source);
                // a new note is refused when the request asks so; an opened one is marked
                source.setQueryNewDocument(evaluator.createMethodBinding(panel, "#{javascript:param.refuse == null}", null, null, "queryNew"));
                // The script edits the opened map itself, the one STORE holds, so "seen" becomes
                // "yes" there as well, even without a save.
                source.setPostOpenDocument(evaluator.createMethodBinding(panel, "#{javascript:note.put('seen', 'yes')}", null, null, "postOpen"));
                return panel;
            case 2:
                return text(evaluator, "title", "#{note.title}");
            case 3:
                // An id missing from STORE leaves "note" null, and the text then shows "no note"
                // instead of reading a field.
                return text(evaluator, "seen", "#{note == null ? 'no note' : note.seen}");
        }
        throw new NoSuchComponentException(index);
    }
}
