/*
 * Sends XML requests to the Notes dispatcher through one shared instance. sendAccessRequest asks
 * whether an access type on a resource is allowed at a URL, and getCurrentUser fetches the current
 * user's canonical name. Each call passes a two-slot byte array that the dispatcher fills with
 * response and error bytes, and these are logged at FINEST.
 */
package com.ibm.workplace.noteswc.capolicyhandler;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

public class PolicyHandler {

    public static final PolicyHandler INSTANCE = new PolicyHandler();

    /**
     * Private constructor
     */
    private PolicyHandler() {
        super();
    }

    /**
     * Escapes a value for use inside a double-quoted XML attribute.
     */
    private static String escapeAttr(String value) {
        // String.valueOf turns null into "null". The "&" is replaced first so the entities added
        // afterwards are not escaped again; for example, a"b<c becomes a&quot;b&lt;c.
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    public boolean sendAccessRequest(String url, String name, String resource, String type,
            final boolean sync) throws MalformedURLException {

        final String openPageAccessElement = "setelementaccess";

        byte responseData[][] = null;
        int retCode = 0;
        String request;
        // Parsing comes before the null checks, so a null url fails here with an exception, and
        // the url reassigned below is never null.
        URL urlObject = new URL(url);

        if (url != null) {
            // Rebuilds the URL from protocol, host, path and the full query, dropping port and
            // fragment, then escapes it for the attribute.
            url = urlObject.getProtocol() + "://";
            if(urlObject.getHost() != null)
                url += urlObject.getHost();
            url += (urlObject.getPath());
            if(urlObject.getQuery() != null)
                url += ("?" + urlObject.getQuery());
            url = escapeAttr(url);
        }

        if (url != null) {
            request = ("<request>" + "<" + openPageAccessElement + " url=\"" + url + "\" type=\"" + escapeAttr(type) + "\" title=\"" + escapeAttr(name) + "\" id=\"" + escapeAttr(resource) + "\" check=\"" + Boolean.toString(sync)
                    + "\"></" + openPageAccessElement + ">" + "</request>");

            responseData = new byte[2][];
            // Slot 0 receives the response bytes and slot 1 the error bytes. A nonzero return code
            // is logged as a failure.
            retCode = ((IDispatcherService) NotesDispatcherService.getInstance()).sendMessage(request, responseData);
            if (retCode != 0 && NotesWcLogger.get().isLoggable(Level.SEVERE)) {
                String[] args = { Integer.toString(retCode), request };
                NotesWcLogger.get().logp(Level.SEVERE, getClass().getName(), "launchPageAccessUI", "err.open.page.access", args);
            }

            if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                NotesWcLogger.get().finest("Request send to IPC: " + request);
                NotesWcLogger.get().finest("Response bytes from IPC: " + new String(responseData[0]));
                NotesWcLogger.get().finest("Error bytes from IPC: " + new String(responseData[1]));
            }

            // Access is granted only for a synchronous call with return code 0 whose response
            // contains error='0' in single quotes. Every other case returns false, including every
            // asynchronous call.
            if (sync && retCode == 0) {
                String str = new String(responseData[0]);
                if (str.contains("error='0'")) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getCurrentUser() {
        byte[][] response;
        String request = "<request><getnotescredentials><canonicalname/></getnotescredentials></request>";
        response = new byte[2][0];
        final IDispatcherService svc = NotesDispatcherService.getInstance();
        String name = null;

        // Null is returned when the send fails. Otherwise the name is taken between the first and
        // last single quote; for example, a response <x name='CN=A/O=B'/> gives CN=A/O=B.
        if (svc.sendMessage(request, response) == 0) {
            name = new String(response[0]);
            if (name != null && name.length() > 0) {
                name = name.substring(name.indexOf("'") + 1, name.lastIndexOf("'"));
            }
        }

        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
            NotesWcLogger.get().finest("Request send to IPC: " + request);
            NotesWcLogger.get().finest("Response bytes from IPC: " + new String(response[0]));
            NotesWcLogger.get().finest("Error bytes from IPC: " + new String(response[1]));
        }

        return name;
    }

}
