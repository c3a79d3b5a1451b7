package com.ibm.collaboration.realtime.webapi;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Class that represents an external plug-in's supported web api function.
 * A function object is instantiated for each com.ibm.collaboration.realtime.webapi.function extension point contribution.
 */
public class WebApiFunction {
	
	// the function's id
	private final String id;
	
	// the path that identifies the web api which maps to this function
	private final String path;
	
	// human-readable function label
	private String label;
	
	// NLS versions of label
	private String labelNLS;
	private String labelNLSBundle;
	/**
	 * Set once an NLS label has resolved; until then getLabel retries the reflective lookup on
	 * every call.
	 */
	private boolean gotLabel = false;

	// Message event code to be invoked when this function is evoked
	private String meCode;
	
	// The configuration element that declares a request forwarder for this function
	private IConfigurationElement requestElement;
	
	// A cached instance of the request forwarder defined for this function
	private RequestForwarder cachedRequest;

	// Bundle ID that provides the function
	private final String parentBundle;
	
	private ArrayList<WebApiParameter> parameters;
	
	private String description;
	
    /**
	 * Builds an instance of a web api function.
	 * The parentBundle argument identifies the plug-in that contributed the function.
	 * @param parentBundle
	 * @param id
	 * @param path
	 */
	public WebApiFunction(String parentBundle, String id, String path) {
		this.parentBundle = parentBundle;
		this.id = id;
		this.path = path;
	}
	
	public void addParameter(String argName, String descr, boolean isPathInfo) {
		WebApiParameter p = new WebApiParameter();
		p.name = argName;
		p.description = descr;
		p.isPathInfo = isPathInfo;
		if (parameters == null) {
			parameters = new ArrayList<WebApiParameter>(2);
		}
		parameters.add(p);
	}
	
	public void setDescription(String descr) {
		description = descr;
	}
	
	/**
	 * Sets function label
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setLabelNLS(String nls) {
		// An empty attribute counts as absent, so getLabel falls back to the plain label or path.
		if (nls != null && nls.length() == 0) {
			nls = null;
		}
		labelNLS = nls;
	}
	
	public void setLabelNLSBundle(String nlsBundle) {
		if (nlsBundle != null && nlsBundle.length() == 0) {
			nlsBundle = null;
		}
		labelNLSBundle = nlsBundle;
	}
	
	/**
	 * Sets the message event code
	 * @param meCode
	 */
	public void setMessageEventCode(String meCode) {
		this.meCode = meCode;
	}
	
	/**
	 * Sets configuration element that can be used to load request forwarder 
	 * @param element
	 */
	public void setRequestForwarderElement(IConfigurationElement element) {
		this.requestElement = element;
	}
	
	/**
	 * Returns the MessageEvent object associated with this function.
	 * @return MessageEvent or null if no "messageEvent" child in the function's element configuration
	 */
	public MessageEvent getMessageEvent() {
		if (meCode != null) {
			MessageEventCode mec = new MessageEventCode(meCode);
			return new MessageEvent(mec);
		}
		return null;
	}

	/**
	 * Returns the RequestForwarder object associated with this function.
	 * @return RequestForwarder or null
	 */
	public RequestForwarder getRequestForwarder() {
		// The forwarder is created at most once and then shared across requests, so
		// implementations must handle concurrent calls.
		if (cachedRequest != null) {
			return cachedRequest;
		}
		if (requestElement != null) {
			try {
		        Object exObj = requestElement.createExecutableExtension("class");
		        // An extension whose class does not implement RequestForwarder gives null, and
		        // creation is tried again on each call.
		        if (exObj instanceof RequestForwarder) {
		        	cachedRequest = (RequestForwarder) exObj;
		        	return cachedRequest;
		        }
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the path part of the web api
	 * @return
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns the Id of this WebApi function
	 * @return String
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Returns the parent bundle ID.
	 * @return
	 */
	public String getParentBundleId() {
		return parentBundle;
	}
	
	/**
	 * Returns the function's label, either the value specified when this object was created, or, if a labelNLS attribute was used,
	 * attempts to fetch the value from the declared plug-in's class. Returns the path as the function's label if none has been specified.
	 * @return
	 */
	public String getLabel() {
		// Even with a plain label set, a declared labelNLS is resolved first; the plain label is
		// used only when no labelNLS is given.
		if (label == null || (labelNLS != null && !gotLabel)) {
			if (labelNLS == null) {
				return path;
			}
			if (labelNLSBundle == null) {
				// With no bundle named, the NLS class is loaded from the contributing bundle.
				labelNLSBundle = parentBundle;
			}
			if (labelNLSBundle == null) {
				return path;
			}
			try {
				Bundle b = Platform.getBundle(labelNLSBundle);
				// labelNLS is "class.field", for example "a.b.Messages.title" gives class
				// "a.b.Messages" and field "title"; a value with no dot throws and the path is
				// returned.
				int idx = labelNLS.lastIndexOf('.');
				String clazz = labelNLS.substring(0, idx);
				String field = labelNLS.substring(idx+1);
				Class c = b.loadClass(clazz);
				if (c != null) {
					Field f = c.getField(field);
					// Reads a public static field; an instance field or a missing bundle throws
					// and falls back to the path.
					Object obj = f.get(null);
					if (obj != null) {
						label = SwtUtils.removeMnemonic((String)obj);
						gotLabel = true;
						return label;
					}
				}
			}
			catch (Exception e) {
			}
			return path;
		}
		return label;
	}
	
	public String getDescription() {
		return description;
	}
	
	public WebApiParameter[] getParameters() {
		if (parameters == null)
			return null;
		else
			return parameters.toArray(new WebApiParameter[parameters.size()]);
	}
}
