/*
 * Wraps the JSF implementation's FacesContext: every standard method forwards to the delegate, and
 * the class adds request-scoped runtime state such as partial execute and refresh ids, data source
 * mode, custom rendering and close values. It also creates session-scoped objects (session data,
 * properties, conversation) lazily in the external context's session map. The constructor makes
 * this the thread's current context, and release notifies listeners before releasing the delegate
 * and clearing that registration. The external context is re-wrapped whenever the delegate's
 * instance changes.
 */
package com.ibm.xsp.context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.el.ELContext;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.application.ProjectStage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExceptionHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.PartialViewContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.event.PhaseId;
import javax.faces.render.RenderKit;

import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.application.ApplicationExImpl;
import com.ibm.xsp.application.ComponentData;
import com.ibm.xsp.application.SessionData;
import com.ibm.xsp.component.FacesAjaxComponent;
import com.ibm.xsp.event.FacesContextListener;
import com.ibm.xsp.servlet.local.LocalServletContext;
import com.ibm.xsp.stylekit.StyleKit;
import com.ibm.xsp.util.DataPublisher;

/**
 * The runtime's context of a request: the JSF implementation's context, which keeps the view,
 * messages and writers, plus the runtime's session data, request modes and AJAX settings. It
 * is the thread's current context from its creation to its release.
 */
public class FacesContextExImpl extends FacesContextEx {

    /**
     * Session map keys for the lazily created session data, session properties and conversation.
     */
    private static final String SESSION_DATA = "com.ibm.xsp.SessionData"; //$NON-NLS-1$
    private static final String SESSION_PROPERTIES = "com.ibm.xsp.SessionProperties"; //$NON-NLS-1$
    private static final String CONVERSATION = "com.ibm.xsp.Conversation"; //$NON-NLS-1$
    /**
     * This is case-insensitive, and the leading and trailing .* let a marker appear anywhere in
     * the header. For example, "SomeCrawler/1.0" matches through "crawler".
     */
    private static final Pattern BOTS = Pattern.compile("(?i).*(bot|crawler|spider|slurp).*"); //$NON-NLS-1$

    private final FacesContext _delegate;
    /**
     * Only its type is used, by isNotes.
     */
    private final Object _servletContext;
    /**
     * This cached wrapper is valid only while its delegate is the same instance the JSF context
     * currently returns.
     */
    private ExternalContextEx _externalContext;
    private final RequestParameters _requestParameters = new RequestParameters();
    private List<FacesContextListener> _listeners;
    private DataPublisher _dataPublisher;
    private UIComponent _subTreeComponent;
    /**
     * The context starts in DATASOURCE_NORMAL and is changed only through setDataSourceMode.
     */
    private int _dataSourceMode = DATASOURCE_NORMAL;
    private boolean _errorDisplayed;
    private boolean _disableValidators;
    private boolean _ajaxRendering;
    private boolean _customRendering;
    /**
     * The sequence only goes up, by one for each startCustomRendering, and is never reset within a
     * context.
     */
    private int _renderingSequence;
    private int _closeMode;
    private Object _closeValue;
    private String _partialExecId;
    private String _partialRefreshId;
    private String _tempRequestUrl;

    public FacesContextExImpl(FacesContext delegate, Object servletContext) {
        this._delegate = delegate;
        this._servletContext = servletContext;
        // Registration happens during construction, so the context is current before the caller
        // finishes setting it up. release sets the current instance back to null.
        setCurrentInstance(this);
    }

    public FacesContext getDelegate() {
        return _delegate;
    }

    public ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    // Properties

    public String getProperty(String name) {
        // A missing property yields null, because null is passed as the default.
        return getApplicationEx().getApplicationProperty(name, null);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> sessionProperties(boolean create) {
        Map<String, Object> session = getExternalContext().getSessionMap();
        Map<String, String> props = (Map<String, String>) session.get(SESSION_PROPERTIES);
        // A read passes false so that it does not put an empty map into the session; only
        // setSessionProperty creates the map.
        if (props == null && create) {
            props = new HashMap<String, String>();
            session.put(SESSION_PROPERTIES, props);
        }
        return props;
    }

    public String getSessionProperty(String name) {
        Map<String, String> props = sessionProperties(false);
        return props != null ? props.get(name) : null;
    }

    public void setSessionProperty(String name, String value) {
        sessionProperties(true).put(name, value);
    }

    // Data

    /** The session data of the user, made by the application on first use. */
    public SessionData getSessionData() {
        Map<String, Object> session = getExternalContext().getSessionMap();
        SessionData data = (SessionData) session.get(SESSION_DATA);
        if (data == null) {
            ApplicationEx app = getApplicationEx();
            // An ApplicationExImpl supplies its own session data, and any other application gets a
            // plain SessionData. Either way the object is created once and then reused from the
            // session map.
            data = app instanceof ApplicationExImpl ? ((ApplicationExImpl) app).createSessionData(this) : new SessionData(this);
            session.put(SESSION_DATA, data);
        }
        return data;
    }

    public ComponentData getComponentData() {
        return getSessionData().getComponentData();
    }

    public Conversation getConversation() {
        Map<String, Object> session = getExternalContext().getSessionMap();
        // This is created on first use and then reused for every later request of the same
        // session.
        Conversation c = (Conversation) session.get(CONVERSATION);
        if (c == null) {
            c = new Conversation();
            session.put(CONVERSATION, c);
        }
        return c;
    }

    public int getDataSourceMode() {
        return _dataSourceMode;
    }

    public void setDataSourceMode(int mode) {
        _dataSourceMode = mode;
    }

    public RequestParameters getRequestParameters() {
        return _requestParameters;
    }

    // Contexts

    /** "local" when the request runs inside the client, "servlet" in a container. */
    public boolean isRunningContext(String contextType) {
        // The comparison ignores case, so "LOCAL" is true for a request in the client and
        // "Servlet" is true in a container; any other string is false.
        return (isNotes() ? "local" : "servlet").equalsIgnoreCase(contextType); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public UIComponent getSubTreeComponent() {
        return _subTreeComponent;
    }

    public void setSubTreeComponent(UIComponent c) {
        _subTreeComponent = c;
    }

    public boolean isErrorDisplayed() {
        return _errorDisplayed;
    }

    public void setErrorDisplayed(boolean b) {
        _errorDisplayed = b;
    }

    public synchronized void addRequestListener(FacesContextListener listener) {
        if (_listeners == null) {
            _listeners = new ArrayList<FacesContextListener>();
        }
        _listeners.add(listener);
    }

    public synchronized void removeRequestListener(FacesContextListener listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
        }
    }

    // Rendering / Phases

    public boolean isRenderingPhase() {
        return getCurrentPhaseId() == PhaseId.RENDER_RESPONSE;
    }

    public int getRenderingSequence() {
        return _renderingSequence;
    }

    public Map<Object, Object> getAttributes() {
        return _delegate.getAttributes();
    }

    /** Starts a rendering outside the render phase (a part of the page rendered on its own). */
    public void startCustomRendering() throws IOException {
        _customRendering = true;
        // The counter is bumped when the rendering starts, so code comparing sequences sees the
        // new value throughout this custom rendering.
        _renderingSequence++;
    }

    public void endCustomRendering() throws IOException {
        ResponseWriter w = getResponseWriter();
        // The flush happens only after a start and only when a writer exists. Calling end without
        // a start flushes nothing and just clears the flag.
        if (_customRendering && w != null) {
            w.flush();
        }
        _customRendering = false;
    }

    public void closeProcess(int closeMode, Object value) {
        // The mode and value simply overwrite the previous ones; nothing here acts on them, and
        // the getters return them as they were set.
        _closeMode = closeMode;
        _closeValue = value;
    }

    public int getCloseMode() {
        return _closeMode;
    }

    public Object getCloseValue() {
        return _closeValue;
    }

    // Sources

    public ApplicationEx getApplicationEx() {
        // The cast throws ClassCastException when the JSF application is not an ApplicationEx.
        return (ApplicationEx) getApplication();
    }

    public String getStyleKitId() {
        return getProperty("xsp.theme"); //$NON-NLS-1$
    }

    /** True when the request runs inside the client rather than in a servlet container. */
    public boolean isNotes() {
        return _servletContext instanceof LocalServletContext;
    }

    public StyleKit getStyleKit() {
        final String id = getStyleKitId();
        // Each call builds a new object that carries only the "xsp.theme" name; with no such
        // property the result is null.
        return id != null ? new StyleKit() {
            public String getName() {
                return id;
            }
        } : null;
    }

    /**
     * Filters HTML: "identity" keeps it, "striptags" keeps only the text, any other filter
     * removes scripts, styles, event handler attributes and script URLs.
     */
    public String filterHtml(String html, String options) {
        // A null input is returned as null whatever the filter is.
        if (html == null || "identity".equals(options)) { //$NON-NLS-1$
            return html;
        }
        if ("striptags".equals(options)) { //$NON-NLS-1$
            // This removes each run from "<" to the next ">". A "<" with no later ">" stays in the
            // text.
            return html.replaceAll("<[^>]*>", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        String s = html;
        String prev;
        // The three removals repeat until a pass changes nothing, because removing one piece can
        // join the text around it into a new match. For example,
        // "<scr<script>x</script>ipt>alert(1)</script>" becomes "<script>alert(1)</script>" after
        // the first pass and "" after the second, and the third pass leaves it unchanged.
        do {
            prev = s;
            // This removes a script or style element together with its content up to the matching
            // close tag. An unclosed one is removed to the end of the text, because of \z.
            s = s.replaceAll("(?is)<(script|style)\\b.*?(</\\1[^>]*>|\\z)", ""); //$NON-NLS-1$ //$NON-NLS-2$
            // An on... attribute is removed when it follows whitespace or directly follows a slash
            // or quote. Its value may be double-quoted, single-quoted or unquoted up to whitespace
            // or ">".
            s = s.replaceAll("(?is)(\\s+|(?<=[/\"']))on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", ""); //$NON-NLS-1$ //$NON-NLS-2$
            // This drops every "javascript:", in any case, anywhere in the text, plain text
            // included.
            s = s.replaceAll("(?i)javascript:", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } while (!s.equals(prev));
        return s;
    }

    // Process

    public boolean isDisableValidators() {
        return _disableValidators;
    }

    public void setDisableValidators(boolean b) {
        _disableValidators = b;
    }

    public boolean isPartialExec() {
        // Setting the id to null is what turns partial execution off.
        return _partialExecId != null;
    }

    public String getPartialExecId() {
        return _partialExecId;
    }

    public void setPartialExecId(String ajaxExecId) {
        _partialExecId = ajaxExecId;
    }

    public boolean isAjaxPartialRefresh() {
        return _partialRefreshId != null;
    }

    public String getPartialRefreshId() {
        return _partialRefreshId;
    }

    public void setPartialRefreshId(String ajaxRefreshId) {
        _partialRefreshId = ajaxRefreshId;
    }

    // Rendering

    public boolean isAjaxWholeTreeRendered() {
        // This is the inverse of isAjaxPartialRefresh: with no refresh id the whole tree renders.
        return !isAjaxPartialRefresh();
    }

    /** True when the component is the refreshed one or lies inside it, or when the whole page renders. */
    public boolean isAjaxRendered(UIComponent component) {
        if (!isAjaxPartialRefresh()) {
            return true;
        }
        // The walk goes from the component up through its parents and compares each client id with
        // the refresh id. For example, with the refresh id "view:panel", a child whose parent has
        // that client id is rendered.
        for (UIComponent c = component; c != null; c = c.getParent()) {
            if (_partialRefreshId.equals(c.getClientId(this))) {
                return true;
            }
        }
        return false;
    }

    public void setAjaxRendering(boolean newValue) {
        _ajaxRendering = newValue;
    }

    public boolean isAjaxRendering() {
        return _ajaxRendering;
    }

    /** The component the partial refresh names, when it handles AJAX requests. */
    public FacesAjaxComponent getAjaxComponent() {
        UIViewRoot root = getViewRoot();
        if (_partialRefreshId == null || root == null) {
            return null;
        }
        // The leading ":" makes findComponent search from the view root. A component that is found
        // but is not a FacesAjaxComponent gives null.
        UIComponent c = root.findComponent(":" + _partialRefreshId); //$NON-NLS-1$
        return c instanceof FacesAjaxComponent ? (FacesAjaxComponent) c : null;
    }

    public String getTempRequestUrl() {
        return _tempRequestUrl;
    }

    public void setTempRequestUrl(String url) {
        _tempRequestUrl = url;
    }

    public DataPublisher getDataPublisher() {
        if (_dataPublisher == null) {
            // The publisher is created on first use and kept for the life of this context.
            _dataPublisher = new DataPublisher(this);
        }
        return _dataPublisher;
    }

    public boolean isRestoringState() {
        return getCurrentPhaseId() == PhaseId.RESTORE_VIEW;
    }

    public boolean isUserAgentABot() {
        // A request without a User-Agent header is never treated as a bot.
        String agent = getExternalContext().getRequestHeaderMap().get("User-Agent"); //$NON-NLS-1$
        return agent != null && BOTS.matcher(agent).matches();
    }

    /** Tells the request listeners, then releases the JSF context. */
    public void release() {
        List<FacesContextListener> listeners;
        synchronized (this) {
            // The listeners are copied under the lock, so a listener that adds or removes
            // listeners while being notified changes the field, not the list being iterated.
            listeners = _listeners != null ? new ArrayList<FacesContextListener>(_listeners) : null;
        }
        if (listeners != null) {
            for (FacesContextListener l : listeners) {
                // Listeners are called before the delegate is released, so they can still use the
                // view, messages and external context.
                l.beforeContextReleased(this);
            }
        }
        _delegate.release();
        // Clearing the thread's current instance comes last, after the delegate has been released.
        setCurrentInstance(null);
    }

    // The JSF context

    public void addMessage(String clientId, FacesMessage message) {
        _delegate.addMessage(clientId, message);
    }

    public Application getApplication() {
        return _delegate.getApplication();
    }

    public Iterator<String> getClientIdsWithMessages() {
        return _delegate.getClientIdsWithMessages();
    }

    /** The JSF implementation's external context, with the runtime's URL handling. */
    public ExternalContext getExternalContext() {
        ExternalContext ec = _delegate.getExternalContext();
        // The cache is compared by identity. A new external context from the delegate gets a new
        // wrapper, and a null one makes the result null.
        if (_externalContext == null || _externalContext.getDelegate() != ec) {
            _externalContext = ec != null ? new ExternalContextEx(ec) : null;
        }
        return _externalContext;
    }

    public FacesMessage.Severity getMaximumSeverity() {
        return _delegate.getMaximumSeverity();
    }

    public Iterator<FacesMessage> getMessages() {
        return _delegate.getMessages();
    }

    public Iterator<FacesMessage> getMessages(String clientId) {
        return _delegate.getMessages(clientId);
    }

    public List<FacesMessage> getMessageList() {
        return _delegate.getMessageList();
    }

    public List<FacesMessage> getMessageList(String clientId) {
        return _delegate.getMessageList(clientId);
    }

    public RenderKit getRenderKit() {
        return _delegate.getRenderKit();
    }

    public boolean getRenderResponse() {
        return _delegate.getRenderResponse();
    }

    public boolean getResponseComplete() {
        return _delegate.getResponseComplete();
    }

    public ResponseStream getResponseStream() {
        return _delegate.getResponseStream();
    }

    public ResponseWriter getResponseWriter() {
        return _delegate.getResponseWriter();
    }

    public void setResponseWriter(ResponseWriter writer) {
        _delegate.setResponseWriter(writer);
    }

    public UIViewRoot getViewRoot() {
        return _delegate.getViewRoot();
    }

    public void renderResponse() {
        _delegate.renderResponse();
    }

    public void responseComplete() {
        _delegate.responseComplete();
    }

    public void setResponseStream(ResponseStream stream) {
        _delegate.setResponseStream(stream);
    }

    public void setViewRoot(UIViewRoot root) {
        _delegate.setViewRoot(root);
    }

    public PartialViewContext getPartialViewContext() {
        return _delegate.getPartialViewContext();
    }

    public ELContext getELContext() {
        return _delegate.getELContext();
    }

    public ExceptionHandler getExceptionHandler() {
        return _delegate.getExceptionHandler();
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        _delegate.setExceptionHandler(exceptionHandler);
    }

    public char getNamingContainerSeparatorChar() {
        return _delegate.getNamingContainerSeparatorChar();
    }

    public List<String> getResourceLibraryContracts() {
        return _delegate.getResourceLibraryContracts();
    }

    public void setResourceLibraryContracts(List<String> contracts) {
        _delegate.setResourceLibraryContracts(contracts);
    }

    public boolean isValidationFailed() {
        return _delegate.isValidationFailed();
    }

    public void validationFailed() {
        _delegate.validationFailed();
    }

    public boolean isReleased() {
        return _delegate.isReleased();
    }

    public boolean isPostback() {
        return _delegate.isPostback();
    }

    /**
     * Phase-based checks such as isRenderingPhase and isRestoringState depend on the phase id the
     * delegate holds.
     */
    public PhaseId getCurrentPhaseId() {
        return _delegate.getCurrentPhaseId();
    }

    public void setCurrentPhaseId(PhaseId currentPhaseId) {
        _delegate.setCurrentPhaseId(currentPhaseId);
    }

    public void setProcessingEvents(boolean processingEvents) {
        _delegate.setProcessingEvents(processingEvents);
    }

    public boolean isProcessingEvents() {
        return _delegate.isProcessingEvents();
    }

    public boolean isProjectStage(ProjectStage stage) {
        return _delegate.isProjectStage(stage);
    }
}
