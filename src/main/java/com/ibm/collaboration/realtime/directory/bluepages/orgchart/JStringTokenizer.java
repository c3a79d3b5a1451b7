/*
 * Splits a string on one whole multi-character delimiter and keeps empty tokens between adjacent
 * delimiters.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * 
 *         This class is like StringTokenizer requires 2 arguments - a string and
 *         the delimiter
 */
public class JStringTokenizer {

	private static final Logger logger = Logger.getLogger(JStringTokenizer.class.getPackage().getName());

    public static void main(String[] args) {
        // Logs asdf, qwert and qweeeerrtttyt.
        JStringTokenizer st = new JStringTokenizer("asdf=====qwert=====qweeeerrtttyt","=====");
        while (st.hasMoreTokens()) {
            String a = st.nextToken();
            if (logger.isLoggable(Level.INFO)){
            	logger.log(Level.INFO,a);}
        }
    }
    /**
     * Becomes null once the last token is returned; a null input gives no tokens.
     */
    private String leftover = null;

    private final String delimiter;

    public JStringTokenizer(String str, String delimiter) {
        super();
        leftover = str;
        this.delimiter = delimiter;
    }

    public boolean hasMoreTokens() {
        if (leftover == null)
            return false;
        else
            return true;
    }

    public String nextToken() {
        String ret = null;

        // A trailing delimiter yields a final empty token: "a;" split on ";" gives "a" then "".
        // Call this only while hasMoreTokens is true.
        int p = leftover.indexOf(delimiter);
        if (p > -1) {
            ret = leftover.substring(0, p);
            leftover = leftover.substring(p + delimiter.length());
        } else {
            ret = leftover;
            leftover = null;
        }
        return ret;
    }
    
    public String[] getTokens() {
        Vector ret = new Vector();
        while(hasMoreTokens()) {
            String s = nextToken();
            ret.add(s);
        }
        // Null only when no token was left; an empty input string still gives one empty token.
        if (ret.isEmpty())
            return null;
        else
            return (String[])ret.toArray(new String[ret.size()]);
    }

}
