/*
 * Holds per-request values as a name-to-value map and also carries one optional URL processor,
 * which stays null until setUrlProcessor is called.
 */
package com.ibm.xsp.context;

import java.util.HashMap;

/**
 * Parameters of the current request set by the runtime, and the processor that rewrites the
 * URLs the page renders (for example in a portal).
 */
public class RequestParameters extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** Rewrites the URLs of actions, global resources and resources. */
    public interface UrlProcessor {
        String processActionUrl(String url);

        String processGlobalUrl(String url);

        String processResourceUrl(String url);
    }

    /**
     * Kept outside the map entries, so clear, put and remove on the map never touch it.
     */
    private UrlProcessor _urlProcessor;

    public UrlProcessor getUrlProcessor() {
        return _urlProcessor;
    }

    public void setUrlProcessor(UrlProcessor urlProcessor) {
        this._urlProcessor = urlProcessor;
    }
}
