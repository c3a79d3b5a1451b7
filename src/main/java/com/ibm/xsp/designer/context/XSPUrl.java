/*
 * Parses a URL string into separate fields and a list of decoded name/value pairs, lets callers
 * change them, and writes them back out. setAddress fills every field from a string. getAddress,
 * getQueryString and withQuery rebuild the text, encoding each name and value as UTF-8 form data.
 * Parameters keep their order and may repeat; setParameter drops every copy of a name and appends
 * the new pair at the end.
 */
package com.ibm.xsp.designer.context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A URL that pages and scripts can read and change: scheme, host, port, path, parameters and
 * fragment.
 */
public class XSPUrl {

    private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

    private String scheme;
    private String host;
    /**
     * -1 means no port, and getAddress then writes none.
     */
    private int port = -1;
    private String path;
    private String fragment;
    /**
     * Each entry is {name, value}, both stored decoded; a name parsed without '=' gets the value
     * "".
     */
    private final List<String[]> parameters = new ArrayList<String[]>();

    public XSPUrl(String url) {
        if (url != null) {
            // A null url leaves every field unset and the port at -1.
            setAddress(url);
        }
    }

    public static String encodeParameter(String value) {
        return encodeParameter(value, UTF8);
    }

    public static String encodeParameter(String value, String encoding) {
        try {
            return value != null ? URLEncoder.encode(value, encoding) : null;
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name surfaces as an IllegalArgumentException carrying that name.
            throw new IllegalArgumentException(encoding, e);
        }
    }

    public static String decodeParameter(String value) {
        return decodeParameter(value, UTF8);
    }

    public static String decodeParameter(String value, String encoding) {
        try {
            return value != null ? URLDecoder.decode(value, encoding) : null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(encoding, e);
        }
    }

    public XSPUrl cloneUrl() {
        // Copies by writing this URL out and parsing it again, so the clone shares no parameter
        // list with this one.
        return new XSPUrl(toString());
    }

    /** Parses a whole URL: [scheme://host[:port]]path[?query][#fragment]. */
    public void setAddress(String url) {
        String s = url;
        // The fragment is cut first, so a '?' inside it is not read as the start of the query.
        int h = s.indexOf('#');
        fragment = h >= 0 ? s.substring(h + 1) : null;
        s = h >= 0 ? s.substring(0, h) : s;
        int q = s.indexOf('?');
        // Cleared before parsing, so calling setAddress again replaces the parameters rather than
        // adding to them.
        parameters.clear();
        if (q >= 0) {
            for (String pair : s.substring(q + 1).split("&")) { //$NON-NLS-1$
                if (pair.length() > 0) {
                    int e = pair.indexOf('=');
                    parameters.add(new String[] {decodeParameter(e >= 0 ? pair.substring(0, e) : pair), e >= 0 ? decodeParameter(pair.substring(e + 1)) : ""}); //$NON-NLS-1$
                }
            }
            s = s.substring(0, q);
        }
        // The query is already cut off here, so a "://" inside a parameter value is never taken as
        // the scheme separator.
        int sep = s.indexOf("://"); //$NON-NLS-1$
        scheme = null;
        host = null;
        port = -1;
        // With no "://", or one at index 0, the whole remainder becomes the path, and scheme, host
        // and port stay null, null and -1.
        if (sep > 0) {
            scheme = s.substring(0, sep);
            String rest = s.substring(sep + 3);
            int slash = rest.indexOf('/');
            String authority = slash >= 0 ? rest.substring(0, slash) : rest;
            s = slash >= 0 ? rest.substring(slash) : ""; //$NON-NLS-1$
            int colon = authority.lastIndexOf(':');
            if (colon >= 0) {
                host = authority.substring(0, colon);
                // A port that is not a number throws NumberFormatException.
                port = Integer.parseInt(authority.substring(colon + 1));
            } else {
                host = authority;
            }
        }
        path = s;
    }

    /** The URL without its parameters and fragment. */
    public String getAddress() {
        StringBuilder b = new StringBuilder();
        if (scheme != null) {
            b.append(scheme).append("://").append(host != null ? host : ""); //$NON-NLS-1$ //$NON-NLS-2$
            if (port >= 0) {
                b.append(':').append(port);
            }
        }
        return b.append(path != null ? path : "").toString(); //$NON-NLS-1$
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public String getQueryString() {
        StringBuilder b = new StringBuilder();
        for (String[] p : parameters) {
            if (b.length() > 0) {
                b.append('&');
            }
            // Empty values still get '=': the pair {y,""} is written as "y=".
            b.append(encodeParameter(p[0])).append('=').append(encodeParameter(p[1]));
        }
        return b.toString();
    }

    public int getParametersCount() {
        return parameters.size();
    }

    public String getParameterName(int index) {
        return parameters.get(index)[0];
    }

    public boolean hasParameter(String name) {
        // A name parsed without '=' holds "" and so counts as present.
        return getParameter(name) != null;
    }

    /** The first value of the parameter, or null. */
    public String getParameter(String name) {
        for (String[] p : parameters) {
            if (p[0].equals(name)) {
                return p[1];
            }
        }
        return null;
    }

    /** Sets the parameter to one value, or removes it when the value is null. */
    public void setParameter(String name, String value) {
        removeParameter(name);
        if (value != null) {
            parameters.add(new String[] {name, value});
        }
    }

    public void removeParameter(String name) {
        // Walks backwards so that removing an entry doesn't shift the entries not yet checked.
        for (int i = parameters.size() - 1; i >= 0; i--) {
            if (parameters.get(i)[0].equals(name)) {
                parameters.remove(i);
            }
        }
    }

    public void removeAllParameters() {
        parameters.clear();
    }

    /** The address without scheme and host, as pages of this site link to it. */
    public String getSiteRelativeAddress(XSPContext context) {
        // The path alone, or "" when none is set.
        return path != null ? path : ""; //$NON-NLS-1$
    }

    public String toSiteRelativeString(XSPContext context) {
        return withQuery(getSiteRelativeAddress(context));
    }

    private String withQuery(String address) {
        // Adds '?' only when at least one parameter exists, and '#' whenever a fragment is set,
        // even an empty one.
        StringBuilder b = new StringBuilder(address);
        if (!parameters.isEmpty()) {
            b.append('?').append(getQueryString());
        }
        if (fragment != null) {
            b.append('#').append(fragment);
        }
        return b.toString();
    }

    public String toString() {
        return withQuery(getAddress());
    }
}
