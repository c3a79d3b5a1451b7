/*
 * Declares the extended per-request JSF context contract as an abstract FacesContext subclass. Its
 * only concrete member, getCurrentInstance, casts the standard thread-bound context to this type.
 * Every other member is abstract and is grouped by concern: properties and session data,
 * data-source mode, sub-tree and error state, request listeners, rendering phases and custom
 * rendering, close processing, messages and style kits, validation and partial execute/refresh
 * ids, Ajax rendering, the data publisher, and the standard FacesContext methods re-declared
 * abstract. Several members are declared as getter and setter pairs, and the implementing class
 * keeps the state behind them.
 */
package com.ibm.xsp.context;

import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.application.ComponentData;
import com.ibm.xsp.application.SessionData;
import com.ibm.xsp.component.FacesAjaxComponent;
import com.ibm.xsp.event.FacesContextListener;
import com.ibm.xsp.stylekit.StyleKit;
import com.ibm.xsp.util.DataPublisher;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;

/**
 * JSF Context
 */
public abstract class FacesContextEx extends FacesContext {
    
    /**
     * Returns the thread's current context cast to this type. A null context passes through the
     * cast as null, but a current context of any other FacesContext class throws
     * ClassCastException. Callers such as FacesControllerImpl therefore depend on the installed
     * context factory producing FacesContextEx instances.
     */
    public static FacesContextEx getCurrentInstance() {
        return (FacesContextEx)FacesContext.getCurrentInstance();
    }
    
    public abstract ClassLoader getContextClassLoader();

    // ==============================================================
    // Properties
    // ==============================================================

    public abstract String getProperty(String name);

    /**
     * Session-scoped counterpart of getProperty, declared next to setSessionProperty, which takes
     * the same String name and a String value.
     */
    public abstract String getSessionProperty(String name);

    // ==============================================================
    // Data
    // ==============================================================

    public abstract void setSessionProperty(String name, String value);

    public abstract SessionData getSessionData();
    
    public abstract ComponentData getComponentData();

    /**
     * The data-source mode constants are the three ints 0, 1 and 2. getDataSourceMode and
     * setDataSourceMode take and return a plain int, so nothing in this type restricts the mode to
     * these values.
     */
    public static final int DATASOURCE_NORMAL       =0;
    public static final int DATASOURCE_BEINGLOADED  =1;
    public static final int DATASOURCE_BEINGSAVED   =2;
    public abstract int getDataSourceMode();
    public abstract void setDataSourceMode(int mode);
    
    public abstract RequestParameters getRequestParameters(); 
    
    // ==============================================================
    // Contextes
    // ==============================================================
    
    public abstract boolean isRunningContext(String contextType);
    
    /**
     * The sub-tree component and the error-displayed flag are each exposed as a getter/setter
     * pair, and the implementing class holds the value.
     */
    public abstract UIComponent getSubTreeComponent();
    public abstract void setSubTreeComponent(UIComponent c);
    
    public abstract boolean isErrorDisplayed();
    public abstract void setErrorDisplayed(boolean b);
    
    /**
     * Listeners are FacesContextListener instances; FacesControllerImpl.getFacesContext registers
     * itself through this method on each context it creates, though not on a context it reuses.
     */
    public abstract void addRequestListener(FacesContextListener listener);  
    public abstract void removeRequestListener(FacesContextListener listener);  
    
    // ==============================================================
    // Rendering / Phases
    // ==============================================================

    // helper
    public abstract boolean isRenderingPhase();
    /**
     * The rendering sequence is exposed read-only; this type declares no setter for it.
     */
    public abstract int getRenderingSequence();
    
    public abstract Map<Object,Object> getAttributes();
    
    /**
     * Declared as a start/end pair, and each can throw IOException, as writing to the response
     * can.
     */
    public abstract void startCustomRendering() throws IOException;
    public abstract void endCustomRendering() throws IOException;
    
    /**
     * The close modes 1 to 3 are the int values declared for closeProcess, which also takes an
     * arbitrary Object value; getCloseMode and getCloseValue are declared to return them. As with
     * the data-source mode, the signature accepts any int.
     */
    public static final int CLOSE_COMPONENTMODE_OK      = 1;
    public static final int CLOSE_COMPONENTMODE_CANCEL  = 2;
    public static final int CLOSE_VALIDATION_RESULT     = 3;
    public abstract void closeProcess( int closeMode, Object value );
    public abstract int getCloseMode();
    public abstract Object getCloseValue();
    
    
    // ==============================================================
    // Sources
    // ==============================================================
    
    public abstract void addMessage(String clientId, FacesMessage message);
    /**
     * getApplicationEx returns the extended application type, while getApplication keeps the
     * standard JSF return type; FacesControllerImpl instead casts getApplication() to
     * ApplicationEx when it creates and destroys implicit objects.
     */
    public abstract ApplicationEx getApplicationEx();
    public abstract Application getApplication();
    public abstract Iterator<String> getClientIdsWithMessages();
    public abstract ExternalContext getExternalContext();
    public abstract FacesMessage.Severity getMaximumSeverity();
    public abstract Iterator<FacesMessage> getMessages();
    public abstract Iterator<FacesMessage> getMessages(String clientId);
    public abstract RenderKit getRenderKit();
    public abstract String getStyleKitId();
    public abstract boolean isNotes();
    public abstract StyleKit getStyleKit();
    public abstract String filterHtml(String html, String options);
    
    // ==============================================================
    // Process
    // ==============================================================
    
    public abstract boolean isDisableValidators();
    public abstract void setDisableValidators(boolean b);
    
    // Partial
    public abstract boolean isPartialExec();
    /**
     * Partial execute and partial refresh each have an id getter/setter pair plus a boolean query,
     * isPartialExec and isAjaxPartialRefresh, declared beside them.
     */
    public abstract String getPartialExecId();
    public abstract void setPartialExecId(String ajaxExecId);
    public abstract boolean isAjaxPartialRefresh();
    public abstract String getPartialRefreshId();
    public abstract void setPartialRefreshId(String ajaxRefreshId);
    
    // ==============================================================
    // Rendering
    // ==============================================================
    
    public abstract boolean isAjaxWholeTreeRendered();
    /**
     * Takes the component to check, unlike the tree-wide query and the ajax-rendering flag around
     * it.
     */
    public abstract boolean isAjaxRendered(UIComponent component);
    public abstract void setAjaxRendering(boolean newValue);
    public abstract boolean isAjaxRendering();
    public abstract FacesAjaxComponent getAjaxComponent();

    public abstract String getTempRequestUrl();
    public abstract void setTempRequestUrl(String url);
    
    // ==============================================================
    // Data Publisher
    // ==============================================================
    
    public abstract DataPublisher getDataPublisher();

    public abstract boolean isRestoringState();
    
    // ==============================================================
    // Common Methods
    // ==============================================================
    
    public abstract boolean getRenderResponse();
    /**
     * From here on, the standard FacesContext request-lifecycle methods are re-declared abstract,
     * so each concrete subclass must supply them.
     */
    public abstract boolean getResponseComplete();
    public abstract ResponseStream getResponseStream();
    public abstract ResponseWriter getResponseWriter();
    public abstract void setResponseWriter(ResponseWriter writer);
    public abstract UIViewRoot getViewRoot();
    public abstract void release();
    public abstract void renderResponse();
    public abstract void responseComplete();
    public abstract void setResponseStream(ResponseStream stream);
    public abstract void setViewRoot(UIViewRoot root);
    
    // ==============================================================
    // Robots
    // ==============================================================
    
    public abstract boolean isUserAgentABot();
}
