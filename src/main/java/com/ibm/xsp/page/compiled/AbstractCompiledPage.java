/*
 * Builds Faces component trees from a table of ComponentInfo entries indexed by integer, each
 * recording a markup flag, child indexes and named facets. createViewRoot builds the tree from the
 * root index; addComponent builds either the whole page under an existing parent or the subtree
 * for an id resolved by getComponentForId. initComponent then drives a CompiledComponentBuilder
 * through the component's build hooks. The page keeps a view root, set by initViewRoot or found in
 * addComponent, and uses it to give unique ids to built components that have none. createViewRoot,
 * initViewRoot, isCurrentKitIn and getErrorHandler dereference the PageParam that init stores.
 */
package com.ibm.xsp.page.compiled;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.binding.ComponentBindingObject;
import com.ibm.xsp.component.FacesComponent;
import com.ibm.xsp.component.FacesPageIncluder;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.jsf.JSFUtils;
import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.page.FacesPageException;
import com.ibm.xsp.util.NullArgumentException;
import com.ibm.xsp.util.TypedUtil;

import java.util.Locale;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

@SuppressWarnings("nls")
public abstract class AbstractCompiledPage implements CompiledViewPage {

    /**
     * One slot of the component table: markup flag, child indexes and facet name/index pairs,
     * checked when constructed.
     */
    static public class ComponentInfo {
        // constant ComponentInfo for all the empty markup component
        public static final ComponentInfo EMPTY_MARKUP = new ComponentInfo(true);

        // constant ComponentInfo for all the empty non-markup components
        public static final ComponentInfo EMPTY_NORMAL = new ComponentInfo(false);

        // is markup component
        private boolean _markup;
        // array of int containing the indexes of the child components
        private int[] _children;
        // array of Object[2] containing the name and index of each facet component
        private Object[][] _facets;
        /**
         * Filled lazily by getFacetNames from _facets and then reused.
         */
        private String[] _facetNames;

        /**
         * Null children become the shared empty int array and null facets the shared empty array;
         * each facet entry must start with a String name and an Integer index, such as {"header",
         * 3}, or an IllegalArgumentException is thrown.
         */
        public ComponentInfo(boolean markup, int[] children, Object[][] facets) {
            _markup = markup;
            _children = children;
            _facets = facets;

            if (children == null) {
                _children = AbstractCompiledPage.EMPTY_INT_ARRAY;
            }
            if (facets != null) {
                for (int i = 0; i < facets.length; i++) {
                    // Only the first two elements are checked; longer entries pass and the extra
                    // elements are ignored.
                    if ((facets[i].length < 2) ||
                            !(facets[i][0] instanceof String) ||
                            !(facets[i][1] instanceof Integer)) {
                        String message = ResourceHandler.getString(
                                "SimpleCompiledViewPage.Thefacetsarrayofarraysisnotinthee");
                        throw new IllegalArgumentException(message);
                    }
                }
            } else {
                _facets = AbstractCompiledPage.EMPTY_OBJECT_ARRAY_ARRAY;
            }
        }

        public ComponentInfo(boolean markup, int[] children) {
            this(markup, children, null);
        }

        public ComponentInfo(boolean markup) {
            this(markup, null);
        }

        /**
         * Typed as Object but always holds an int[], which getChildrenForId casts back.
         */
        public Object getChildren() {
            return _children;
        }

        public Object[][] getFacets() {
            return _facets;
        }

        public boolean isMarkup() {
            return _markup;
        }

        public String[] getFacetNames() {
            // The first call copies names in facet order; later calls return that same cached
            // array.
            if (_facetNames == null) {
                _facetNames = new String[_facets.length];
                for (int i = 0; i < _facets.length; i++) {
                    String facetName = (String) _facets[i][0];
                    _facetNames[i] = facetName;
                }
            }

            return _facetNames;
        }
    } // class ComponentInfo

    /**
     * constant: empty array of int
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * constant: empty array of Object[]
     */
    public static final Object[][] EMPTY_OBJECT_ARRAY_ARRAY = new Object[0][];

    // the root component index in the array
    private int _rootIndex;

    // an array of ComponentInfo[]
    private ComponentInfo[] _components;

    // our page parameters
    private PageParam _pageParam;

    /**
     * View root used by buildComponent to create unique ids; null until initViewRoot runs or
     * addComponent finds one.
     */
    private UIViewRoot uiViewRoot;

    /**
     * Create a new page instance
     */
    public AbstractCompiledPage(int rootIndex, ComponentInfo[] components) {
        // The root index must be non-negative and the table non-null; the index is not checked
        // against the table length here.
        _rootIndex = rootIndex;
        if (_rootIndex < 0) {
            String message = ResourceHandler
                    .getString("AbstractCompiledViewPage.TherootIdcannotbe0");
            throw new IllegalArgumentException(message);
        }
        _components = components;
        if (components == null) {
            throw new NullArgumentException(ComponentInfo[].class);
        }
    }

    public void init(PageParam pageParam) {
        _pageParam = pageParam;
    }

    // Return the source page name
    public String getSourcePageName() {
        // Null until init has supplied the page parameters.
        if (_pageParam != null) {
            return _pageParam.getPageName();
        }
        return null;
    }

    // Create the UIViewRoot
    public UIViewRoot createViewRoot(FacesContext context) throws FacesPageException {
        // A page flagged as a custom control is refused as a standalone view.
        if(getPageParam().isCustomControl()) {
            String message = ResourceHandler.getString("AbstractCompiledPage.CustomControlscannotbeopeneddirec");
            throw new FacesPageException(message);
        }
        // No builder, parent or id means building from _rootIndex; the cast expects the root entry
        // to create a UIViewRoot.
        UIViewRoot viewRoot = (UIViewRoot) createTree(context, null, null, null, true);
        if (viewRoot == null) {
            String message = ResourceHandler.getString(
                    "AbstractCompiledViewPage.Therootofthepagecouldnotbeloadedt");
            throw new FacesPageException(message);
        }
        return viewRoot;
    }

    // Create and initialize the component tree from a parent component
    private UIComponent createTree(FacesContext context, FacesComponentBuilder builder,
            UIComponent parent, String id, boolean initParent) throws FacesPageException {

        // One evaluator per tree build, shared by buildComponent and initComponent.
        PageExpressionEvaluator expressionEvaluator = new ExpressionEvaluatorImpl(context);
        UIComponent newPage;

        int rootId = -1;
        boolean isRoot = false;

        // Compute the root id
        if (id == null) {
            // We start from the root
            rootId = _rootIndex;
            isRoot = true;
        } else {
            NoSuchComponentException ex = null;
            try {
                // The default getComponentForId returns -1 without throwing, so unless a subclass
                // overrides it any id leads to the FacesPageException below with no cause.
                rootId = getComponentForId(id);
            } catch (NoSuchComponentException e) {
                rootId = -1;
                ex = e;
            }

            if (-1 == rootId) {
                String message = StringUtil.format(
                        ResourceHandler.getString("AbstractCompiledViewPage.Cannotcreateaviewwiththeinitialta"),
                        new Object[] { id });
                if (null != ex) {
                    throw new FacesPageException(message, ex);
                }
                else {
                    throw new FacesPageException(message);
                }
            }

            // An id may name the root entry itself, which then takes the parent-reuse path.
            isRoot = (rootId == _rootIndex);
        }

        // If we have a parent from the initParent param, then reuse the root if asked
        if (parent != null && isRoot) {
            // When the root is built under an existing parent, the parent takes its place: the
            // root entry is not instantiated and its contents are built into the parent.
            newPage = parent;
        } else {
            // Instantiate the component
            // handle the failure
            try {
                newPage = buildComponent(rootId, context, parent, expressionEvaluator);
            } catch (NoSuchComponentException nscEx) {
                // The missing index is rethrown as the exception that NoSuchComponentException
                // builds for rootId.
                throw nscEx.createInvalidComponentNumberEx(rootId);
            }
            if (newPage == null) {
                // A null component ends the build with null, which createViewRoot reports as a
                // failure.
                return null;
            }

            // Unless we are building a root (no parent) or we are asked not to,
            // attach the page to the parent
            if (initParent && parent != null && !isRoot) {
                // With initParent false the new component is left detached, and addComponent
                // attaches it itself.
                TypedUtil.getChildren(parent).add(newPage);
            }
        }

        // Initialize the component
        // We have to always do it because pages are parsed any time,
        // and expression bindings use the component stack in the context
        if (parent != null && isRoot) {
            // Extension hook; empty by default.
            initIncluderAsRoot(context, expressionEvaluator, parent);
        }

        // The load-include flag is true exactly when the parent stands in for the root entry.
        initComponent(context, builder, newPage, rootId, expressionEvaluator, parent != null
                && isRoot);

        return newPage;
    }

    public UIComponent buildComponent(int rootId, FacesContext context, UIComponent parent,
            PageExpressionEvaluator expressionEvaluator)
        throws NoSuchComponentException {
        // Only a component left without an id, other than the view root itself, gets one from
        // createUniqueId; with no known view root it keeps a null id.
        UIComponent newPage = createComponent(rootId, context, parent, expressionEvaluator);
        if(newPage!=null) {
            if( newPage.getId()==null ) {
                if( newPage!=uiViewRoot && uiViewRoot!=null ) {
                    JSFUtils.instance.setIdUnchecked(newPage, uiViewRoot.createUniqueId());
                }
            }
        }
        return newPage;
    }

    protected void initIncluderAsRoot(FacesContext context,
            PageExpressionEvaluator expressionEvaluator, UIComponent page) {
    }

    // Should be overriden by component instantiated variables
    public int getComponentForId(String id) throws NoSuchComponentException {
        return -1;
    }

    // Initialize the component
    public void initComponent(FacesContext context, FacesComponentBuilder builder,
            UIComponent page, int componentIndex, PageExpressionEvaluator expressionEvaluator,
            boolean isLoadInclude) throws FacesPageException {
        // The builder carries this page, the outer builder, the component and its index, so
        // contents are built from this page's table.
        FacesComponentBuilder pageBuilder = new CompiledComponentBuilder(context, this, builder,
                page, componentIndex, expressionEvaluator);
        // A FacesComponent built normally runs its own before, build and after hooks; an includer
        // standing in for the root runs its page-content hooks; every other case falls back to
        // buildAll.
        if (!isLoadInclude && page instanceof FacesComponent) {
            FacesComponent component = (FacesComponent) page;
            component.initBeforeContents(context);
            component.buildContents(context, pageBuilder);
            component.initAfterContents(context);
        } else if (isLoadInclude && page instanceof FacesPageIncluder) {
            FacesPageIncluder component = (FacesPageIncluder) page;
            component.initBeforePageContents(context);
            component.buildPageContents(context, pageBuilder);
            component.initAfterPageContents(context);
        } else {
            pageBuilder.buildAll(context, page, true);
        }
    }

    public void addComponent(FacesContext context, FacesComponentBuilder builder,
            UIComponent parent, String id) throws FacesPageException {
        // retrieve the viewRoot
        if( uiViewRoot==null ) {
            // include from resources - retrieve the root from the builder
            if( builder instanceof CompiledComponentBuilder ) {
                // When included from another compiled page's builder, that page's view root is
                // borrowed.
                CompiledViewPage p = ((CompiledComponentBuilder)builder).getPage();
                if( p instanceof AbstractCompiledPage ) {
                    uiViewRoot = ((AbstractCompiledPage)p).uiViewRoot;
                }
            }
            // include within page - walk up the parent chain
            if( uiViewRoot==null ) {
                // Otherwise the nearest UIViewRoot among the parent's ancestors is used.
                for( UIComponent p=parent; p!=null; p=p.getParent() ) {
                    if( p instanceof UIViewRoot ) {
                        uiViewRoot = (UIViewRoot)p;
                        break;
                    }
                }
            }
        }

        // Determine if we create a root with a parent link (op=true) or we create
        // a simple (unlinked) component  (op=false)
        // -
        // Check if we load within a tree using a parent / child link
        boolean op;
        // With no id the whole page is included and always linked to the parent; with an id the
        // application property decides, defaulting to true. If it is "false", the subtree is built
        // detached and added below.
        if (id == null) {
            op = true;
        } else {
            op = getBooleanAppProp(context, "xsp.include.loadIncludedControlInTree", true);
        }

        UIComponent child = createTree(context, builder, parent, id, op);
        // The child equals the parent when the parent stood in for the root, so it must not be
        // added to itself.
        if (!op && (child != parent)) {
            // Just add the child
            TypedUtil.getChildren(parent).add(child);
        }
    }

    private boolean getBooleanAppProp(FacesContext context, String name, boolean def) {
        // The context must be a FacesContextEx; any non-empty value other than "true", ignoring
        // case, parses to false.
        String value = ((FacesContextEx)context).getApplicationEx().getApplicationProperty(name, null);
        if (!StringUtil.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return def;
    }

    // Initialize the page with the view root settings
    protected void initViewRoot(UIViewRoot page) {
        // Stored so that later buildComponent calls can assign unique ids.
        this.uiViewRoot = page;
        
        PageParam pageParam = getPageParam();
        Locale locale = pageParam.getLocale();
        if (locale != null) {
            page.setLocale(locale);
        }
        String renderKitId = pageParam.getRenderKitId();
        if (renderKitId != null) {
            page.setRenderKitId(renderKitId);
        }

        if (page instanceof UIViewRootEx) {
            ((UIViewRootEx) page).setPageName(pageParam.getPageName());
        }
    }

    protected void initBindingProperty(FacesContext context, ValueBinding vb, UIComponent control) {
        // A ComponentBindingObject receives the control directly; then the control is pushed
        // through the binding and the binding is kept on the control under "binding".
        if (vb instanceof ComponentBindingObject) {
            ((ComponentBindingObject) vb).setComponent(control);
        }
        vb.setValue(context, control);
        control.setValueBinding("binding", vb);
    }

    //
    // Methods used by CompiledComponentBuilder
    //

    protected PageParam getPageParam() {
        return _pageParam;
    }

    /**
     * The table lookups share one bounds rule: an index outside 0 to length-1 throws
     * NoSuchComponentException.
     */
    public boolean isNonMarkup(int index) throws NoSuchComponentException {
        if (index < 0 || index >= _components.length) {
            throw new NoSuchComponentException(index);
        } else {
            return !_components[index].isMarkup();
        }
    }

    public int[] getChildrenForId(int componentIndex) throws NoSuchComponentException {
        if (componentIndex < 0 || componentIndex >= _components.length) {
            throw new NoSuchComponentException(componentIndex);
        } else {
            // The cast holds because ComponentInfo stores its children as an int[].
            return (int[]) _components[componentIndex].getChildren();
        }
    }

    public String[] getFacetsForId(int componentIndex) throws NoSuchComponentException {
        if (componentIndex < 0 || componentIndex >= _components.length) {
            throw new NoSuchComponentException(componentIndex);
        } else {
            return _components[componentIndex].getFacetNames();
        }
    }

    public int getFacetForId(int componentIndex, String facetName)
        throws NoSuchComponentException {
        if (componentIndex < 0 || componentIndex >= _components.length) {
            throw new NoSuchComponentException(componentIndex);
        } else {
            Object[][] facetInfo = _components[componentIndex].getFacets();
            // Linear search where the first entry with a matching name wins; -1 when no facet has
            // that name.
            for (int i = 0; i < facetInfo.length; i++) {
                Object[] info = facetInfo[i];
                if (facetName.equals(info[0])) {
                    Object value = info[1];
                    if (value instanceof Integer) {
                        return ((Integer) value).intValue();
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Check if the page is associated with one of the requested render Kit
     */
    public boolean isCurrentKitIn(String[] renderKitIds) {
        // A page with no render kit id matches no list; the comparison is case-sensitive.
        String renderKit = getPageParam().getRenderKitId();
        if (renderKit == null)
            return false;
        for (String rkitId : renderKitIds) {
            if (renderKit.equals(rkitId))
                return true;
        }
        return false;
    }

    protected Map<String, Object> getAttributes(UIComponent component) {
        return TypedUtil.getAttributes(component);
    }

    protected void setId(UIComponent component, String id) {
        JSFUtils.instance.setIdUnchecked(component, id);
    }

    // ----------------------------------------------------------------------
    // Error handling
    // ----------------------------------------------------------------------

    protected PageErrorHandler getErrorHandler() {
        // The handler comes from the page parameters set by init.
        return getPageParam().getErrorHandler();
    }
}
