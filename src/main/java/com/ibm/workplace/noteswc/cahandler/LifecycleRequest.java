/*
 * Builds the XML text of a lifecycle request for the Notes dispatcher. The constructor creates a
 * "request" root with one "managecalifecycle" child, the addLifecycleRequest overloads set
 * attributes on that child, and toString renders the whole tree. A URL is first reduced by
 * getURLString to protocol, host, path and a fixed set of query parameters, so any other query
 * parameters are not sent.
 */
package com.ibm.workplace.noteswc.cahandler;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.net.URL;

public class LifecycleRequest {
    // XML elements and attributes.
    private static String REQUEST_ELEMENT            = "request";      // The top most XML element.     
    private static String CA_REQUEST_ELEMENT         = "managecalifecycle";
    private static String NAME_ELEMENT               = "name";     
    private static String LIFECYCLE_EVENT_ELEMENT    = "event";      
    private static String ENABLE_CACACHE_ELEMENT     = "enableCACache";      
    
    private static String ENABLE_CACACHE_VALUE       = "true";
    private static String DISABLE_CACACHE_VALUE      = "false";


    // Internal class data.
    private XMLText xmlRequest = null;
    private XMLElement executeLifecycleRequest = null; // The lifecycle element that receives the attributes.

    public LifecycleRequest()  {
        xmlRequest = new XMLText(REQUEST_ELEMENT);
        // The child element is kept so that later add calls set their attributes on it rather than
        // on the root.
        executeLifecycleRequest = xmlRequest.addChild(CA_REQUEST_ELEMENT);
    }
 
    /**
     * Returns the previously constructed request.
     * @return XML string of the lifecycle request.
     */
    public String toString() {
        return xmlRequest.toString();
    }
    
    /**
     * Adds Lifecycle request.
     * @param url The URL of the composite application to have the lifecycle event sent.
     * @param LifecycleType Type of Lifecycle Event.
     */
    public void addLifecycleRequest( URL url, String LifecycleType ) {
 
        String name = getURLString(url);
        // The name is empty only for a null URL, because a protocol and "://" are always appended
        // otherwise. In that case no attributes are added and the request carries an empty
        // managecalifecycle element.
        if (name.length() == 0) {
            return;
        }
        executeLifecycleRequest.addAttr( NAME_ELEMENT, name);
        executeLifecycleRequest.addAttr( LIFECYCLE_EVENT_ELEMENT, LifecycleType);
    }
 
    /**
     * Adds Lifecycle request.
     * @param enableCACache True to enable the composite application cache.
     */
    public void addLifecycleRequest( boolean enableCACache ) {
         if( enableCACache ) {
            executeLifecycleRequest.addAttr( ENABLE_CACACHE_ELEMENT, ENABLE_CACACHE_VALUE);
       } else {
          		executeLifecycleRequest.addAttr( ENABLE_CACACHE_ELEMENT, DISABLE_CACACHE_VALUE);
         }
   }
    
    /**
     * Returns the query text from the first occurrence of param up to, but not including, the next
     * "&", or null if param does not occur. For example, query "a=1&unid=42&b=2" with "unid="
     * finds index 4, takes "unid=42&b=2" and cuts it to "unid=42".
     */
    private static String extractParam(String query, String param) {
        String result = null;
        int index = query.indexOf(param);
        if(index >= 0) {
            if(index == 0) {
                result = new String(query);
            } else {
                result = query.substring(index);
            }
            index = result.indexOf("&");
            if(index > 0) {
                result = result.substring(0, index);
            }
        }
        return result;
    }
    
    public static String getURLString(URL url) {
        StringBuffer output = new StringBuffer();
        // A null URL yields "", which addLifecycleRequest treats as nothing to add.
        if (url == null) {
        	return output.toString();
        }
        
        output.append(url.getProtocol());
        output.append("://");
        if (url.getHost() != null) {
            output.append(url.getHost());
        }
        output.append(url.getPath());
        
        if (url.getQuery() != null) {
            String query = url.getQuery();

            String params[] = new String[] { "name=",
                                             "unid=", 
                                             "value=", 
                                             "replicaID=",
                                             "file=" };
            
            boolean first = true;
            for(int i=0; i<params.length; i++) {
                String result = extractParam(query, params[i]);
                if(result != null) {
                    if(first) {
                        output.append("?");
                    } else {
                        output.append("&");
                    }
                    first = false;
                    output.append(result);
                }
            }
        }
        return output.toString();
    }    
}
