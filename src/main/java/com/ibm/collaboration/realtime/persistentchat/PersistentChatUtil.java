/*
 * Builds request URLs for a persistent chat REST endpoint, picks an HTTP method object for a
 * request type, turns response text into JSON, and keeps a password on a named account. Every URL
 * builder goes through getRestUrl, which caches its base URL in static state on first use. The
 * parsing helpers log failures at FINE level and return null instead of throwing. storePassword
 * creates the account if it is missing before writing the property that retrievePassword reads
 * back.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rtc.web.utils.HTTPUtils;

import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;

/**
 * Utility class for Persistent Chat
 */
public class PersistentChatUtil extends HTTPUtils {

    private static final Logger mLogger = Logger.getLogger(PersistentChatUtil.class.getName());

    /**
     * Filled lazily by getRestUrl and never reset, so a later change to the browser base URL is
     * not picked up.
     */
    private static String mRestUrl = null;

    /**
     * Shared by every getDate call; the pattern expects a day name, day number, month
     * abbreviation, year, time and a zone offset.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

    public static String getRestUrl() {
        if (mRestUrl == null) {
            mRestUrl = getBrowserBaseUrl() + "persistentChat";
        }
        return mRestUrl;
    }

    /**
     * Returns an HttpMethod depending whether requestType is "PUT", "DELETE" or other (returns GET)
     * 
     * @param requestType the type of request (PUT, DELETE or other)
     * @param url the url
     * @return the HttpMethod for the request
     */
    public static HttpMethod getMethod(String requestType, String url) {
        HttpMethod httpMethod = null;
        // Comparing with the literal first means a null requestType never throws and falls through
        // to GET, as does any unrecognised value.
        if ("PUT".equals(requestType)) {
            httpMethod = new PutMethod(url);
        }
        else if ("DELETE".equals(requestType)) {
            httpMethod = new DeleteMethod(url);
        }
        else {
            httpMethod = new GetMethod(url);
        }
        return httpMethod;
    }

    /**
     * Get attributes from content.
     * 
     * @param content the content to parse attribute from
     * @return JSONArtifact return the json artifact if parseable, otherwise null.
     */
    public static JSONArtifact getAttributes(String content) {
        if (content == null) {
            return null;
        }
        // When the marker is present, the value is the line right after the line that equals
        // "{content:" exactly; for "x\r\n{content:\r\n[1,2]\r\n}" the tokens are "x", "{content:",
        // "[1,2]", "}", so the loop stops with att = "[1,2]".
        if (content.indexOf("{content:") > -1) {
            StringTokenizer st = new StringTokenizer(content, "\r\n");
            String att = null;
            while (st.hasMoreTokens()) {
                // If no line equals the marker exactly, the loop runs out and att holds the last
                // line, which is still wrapped and parsed.
                if (att != null && att.equals("{content:")) {
                    att = st.nextToken();
                    break;
                }
                att = st.nextToken();
            }
            if (att != null) {
                try {
                    // Wrapping as {"content":[1,2]} lets any JSON value be parsed; a value that is
                    // not a JSONArtifact fails the cast, is caught below, and the method returns
                    // null.
                    return (JSONArtifact) JSONObject.parse("{\"content\":" + att + "}").get("content");
                }
                catch (Exception e) {
                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.log(Level.FINE, e.getMessage(), e);
                    }
                }
            }
        }
        else {
            try {
                // Without the marker, the whole text must be a JSON object; anything else throws,
                // is logged, and the method returns null.
                return JSONObject.parse(content);
            }
            catch (Exception e) {
                if (mLogger.isLoggable(Level.FINE)) {
                    mLogger.log(Level.FINE, e.getMessage(), e);
                }
            }
        }

        return null;
    }

    /**
     * Extract the JSONObject from attributes.
     * 
     * @param content attributes
     * @return JSONObject return the JSONObject if parseable, otherwise null.
     */
    public static JSONObject parseJSONAttributes(String content) {
        JSONObject json = null;
        try {
            // Only IOException is caught here; other exceptions from parse reach the caller.
            json = JSONObject.parse(content);
        }
        catch (IOException e) {
            if (mLogger.isLoggable(Level.FINE)) {
                mLogger.log(Level.FINE, e.getMessage(), e);
            }
        }
        return json;
    }

    /**
     * Parses a date string of the form "EEE, d MMM yyyy HH:mm:ss Z".
     * 
     * @param str the date string
     * @return Date converted from the date string, or null if it cannot be parsed
     */
    public static Date getDate(String str) {
        try {
            // Any exception raised while parsing is swallowed and the method returns null.
            Date d = dateFormat.parse(str);
            return d;
        }
        catch (Exception e) {
        }
        return null;
    }

    public static String getPastParticipants(String meetingId) {
        // meetingId is appended without URL encoding, as in the other builders below.
        return getRestUrl() + "?action=getPastParticipants&meetingId=" + meetingId;
    }

    public static String getChatDetails(String meetingId) {
        return getRestUrl() + "?action=getChatDetails&meetingId=" + meetingId;
    }
    public static String getChatDetails(String meetingId, boolean includeMembers) {
        return getRestUrl() + "?action=getChatDetails&meetingId=" + meetingId + "&includeMembers=" + Boolean.toString(includeMembers);
    }

    public static String getUnread(String meetingId) {
        return getRestUrl() + "?action=getUnreadCount&meetingId=" + meetingId;
    }

    public static String getChatText(String meetingId, int size, boolean nosilent) {
        // The current time in milliseconds becomes the dojo.preventCache value, so each call
        // yields a distinct URL.
        String ncs = String.valueOf(new Date().getTime());
        String url;
        // A size of -1 requests the full transcript and sends no size; otherwise nosilent chooses
        // type=count rather than type=date, and size is sent with either.
        if (size == -1) {
            url = getRestUrl() + "/" + meetingId + "?action=getChatText&type=full" + "&dojo.preventCache=" + ncs;
        } else if (nosilent) {
            url = getRestUrl() + "/" + meetingId + "?action=getChatText&size=" + size + "&type=count" + "&dojo.preventCache=" + ncs;
        } else {
            url = getRestUrl() + "/" + meetingId + "?action=getChatText&size=" + size + "&type=date" + "&dojo.preventCache=" + ncs;
        }
        return url;
    }

    /*
     * Persistent chat password management follow
     */
    protected static void storePassword(String accountName, String password) {
        AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();
        Account account = AccountsManagerFactory.getAccountsManager().getAccountByName(accountName);

        if (account == null) {
            // The new account uses accountName as both its name and its type.
            account = accountsManager.newAccount(accountName);
            account.setDescription("");
            account.setName(accountName);
            account.setType(accountName);
            try {
                accountsManager.addAccount(account);
            }
            catch (AccountsException e) {
                e.printStackTrace();
            }
        }

        // This key must match the one read in retrievePassword.
        account.setProperty("persistentChatPassword", password);
        try {
            AccountsManagerFactory.getAccountsManager().updateAccount(account);
        }
        catch (AccountsException e) {
            e.printStackTrace();
        }
    }

    protected static String retrievePassword(String accountName) {
        Account account = AccountsManagerFactory.getAccountsManager().getAccountByName(accountName);
        // Stays null when no account has this name or the property was never stored.
        String p = null;

        if (account != null) {
            p = account.getProperty("persistentChatPassword");
        }

        return p;
    }

}
