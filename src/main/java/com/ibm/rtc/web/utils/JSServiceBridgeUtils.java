/*
 * Opens and tracks embedded browser windows. Each SWT Shell is registered under a generated id
 * such as window1, and that id is added to the page URL as windowUid so the page can refer back to
 * its window. LaunchShellBrowser is the usual entry point: on the UI thread it either reloads a
 * registered shell, or builds a new shell with prepURLShell and a browser with prepURLBrowser,
 * which loads the page through setBrowserUrl. When isXulRunner holds, setBrowserUrl sets session
 * and port cookies before loading; otherwise it loads through the login redirect URL. All state is
 * static and shared: the id-to-shell map, the live browser list, the awareness listeners and the
 * window callbacks, and closeXULRunnerWindow clears all of these for one id.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.browser.CloseWindowListener;
import com.ibm.collaboration.realtime.browser.LocationEvent;
import com.ibm.collaboration.realtime.browser.LocationListener;
import com.ibm.collaboration.realtime.browser.NewWindowListener;
import com.ibm.collaboration.realtime.browser.OpenWindowListener;
import com.ibm.collaboration.realtime.browser.StatusTextEvent;
import com.ibm.collaboration.realtime.browser.StatusTextListener;
import com.ibm.collaboration.realtime.browser.TitleEvent;
import com.ibm.collaboration.realtime.browser.TitleListener;
import com.ibm.collaboration.realtime.browser.WindowEvent;
import com.ibm.collaboration.realtime.ui.ExplorerWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class JSServiceBridgeUtils 
{
	private static final String WINDOW_PREFIX = "window";
	 /**
	  * Only ever incremented, so an id is never reused, even after its window is unregistered; the
	  * first id handed out is window1.
	  */
	 private static int WINDOW_COUNTER = 0;
	 /**
	  * Maps each generated id to its Shell, so a Shell registered only through
	  * registerXULRunnerWindow appears under at most one key.
	  */
	 private static HashMap XULRUNNER_WINDOWS = new HashMap();
	 private static String mHostName;
	 private static String mHostPort;
	 public static String mHostCommunityName;
	 private static boolean mLoggedIn = false;
	 /**
	  * Holds every browser made by prepURLBrowser; an entry leaves when the browser is disposed or
	  * when enabling it throws in setAllBrowsersEnabled.
	  */
	 private static ArrayList browsers = new ArrayList();
	 private static String mhttppre = "";
	 /**
	  * Holds the result of the most recent addJavaScriptAllowedClass call; setBrowserUrl reads it
	  * to decide on the local web container cookies, so it reflects whichever browser was prepared
	  * last.
	  */
	 private static boolean mJavaScriptAllowClass = false; 
	 /** Logger. */

	 protected final static Logger logger = Logger.getLogger( JSServiceBridgeUtils.class.getName() );
	 /**
	  * Holds RegisteredPersonListener entries tagged with a window id; unregisterNamesForAwareness
	  * removes the entries for a closed window.
	  */
	 public static ArrayList windowListeners = new ArrayList();
	 /**
     * @param uid
     * @return A string representing the XULRunner windows ID
     */
    public static String registerXULRunnerWindow(Shell uid)
    {
        // Linear search by identity (==), so registering the same Shell twice returns its existing
        // id instead of creating a new one.
        Iterator it = XULRUNNER_WINDOWS.keySet().iterator();
        Object key;
        while (it.hasNext()) {
            key = it.next();
            Shell value = (Shell) XULRUNNER_WINDOWS.get(key);
            if(value == uid)
            	return (String) key;
        }

        // Example: with two windows already registered, the counter goes from 2 to 3 and the new
        // key is window3.
        WINDOW_COUNTER++;
        StringBuffer sb = new StringBuffer(WINDOW_PREFIX).append(WINDOW_COUNTER);
        String newKey = sb.toString();
        XULRUNNER_WINDOWS.put(newKey,uid);
        return newKey;        
    } 
    
    /**
     * @param strUID
     * @return The Shell associated with the XULRunner window uid
     */
    public static Shell getXULRunnerWindow(String strUID)
    {
    	// Returns null for an id that is unknown or already unregistered.
    	return (Shell) XULRUNNER_WINDOWS.get(strUID);
    }
    
    /**
     * @param strUID
     */
    public static void unregisterXULRunnerWindow(String strUID)
    {
    	XULRUNNER_WINDOWS.remove(strUID); 
    }    
    
    /**
     * Reverse lookup that, unlike registerXULRunnerWindow, never registers and returns null when
     * the Shell is not in the map; it iterates over an array snapshot of the entries.
     */
    public static String getXULRunnerWindowID(Shell uid){
        String strReturnWndId = null;
        Object[] keyset = XULRUNNER_WINDOWS.entrySet().toArray();
        for (int i=0; i<keyset.length; i++){
            Map.Entry nextentry = (Map.Entry)keyset[i];
            strReturnWndId = (String)nextentry.getKey();
            Shell nextshell = (Shell) XULRUNNER_WINDOWS.get(strReturnWndId);
            if(nextshell == uid) {
            	return strReturnWndId;
            	}
        }
    	return null;
    }
    
    public static void setHostData(String strHost, String strPort, String strCommunityName){
    	mHostName = strHost;
    	mHostPort = strPort;
    	mHostCommunityName = strCommunityName;
    }
    
    public static void setIsLoggedIn(boolean strLoggedIn){
    	mLoggedIn = strLoggedIn;
    }
    static String addUIDToURL(Shell windowUid, String targetURL)
    {
       String resultURL = targetURL;
       if (targetURL.indexOf("?") < 0)
       {
           resultURL = resultURL + "?"; 
       }
       else
       {
           resultURL = resultURL + "&"; 
       }
       resultURL = resultURL + "windowUid=" + JSServiceBridgeUtils.registerXULRunnerWindow(windowUid);
       return resultURL;
    }
    
    /**
     * A width or height of zero or less keeps the shell's default bounds; otherwise the requested
     * size is applied and then clamped to the display.
     */
    public static Shell prepURLShell(String strTitle, int windowWidth, int windowHeight)
    {
        Shell newShellc = new Shell(Display.getDefault(),SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE | Window.getDefaultOrientation());
        if (windowWidth > 0 && windowHeight > 0)
        {
        	Rectangle newRect = newShellc.getBounds();
        	newRect.height = windowHeight;
        	newRect.width = windowWidth;
        	
            // A size larger than the display is cut to the display size minus 20 pixels; for
            // example, a width of 2000 on a 1920-wide display becomes 1900.
            Rectangle bounds = Display.getDefault().getBounds();
            // set the size of the window relate if the size is greater then whe screen
            if (newRect.width > bounds.width)
                newRect.width = bounds.width - 20;
            
            // set the location of the window less then the width of the shell
            if ((newRect.x + newRect.width) > bounds.width)
            {
                // Moves the window left until its right edge meets the display edge, stopping at x
                // = 0. Example: display width 1280, window width 800 and x 600 give x 480.
                newRect.x = (bounds.width - newRect.width);
                if (newRect.x < 0)
                    newRect.x = 0;
            }
            
            // set the height of the windows if greater then screen
            if (newRect.height > bounds.height)
                newRect.height = bounds.height - 20;

            // set the height of the window less then the shell
            if ((newRect.y + newRect.height) > bounds.height)
            {
                // The same rule applies vertically: the window moves up until its bottom fits,
                // stopping at y = 0.
                newRect.y = (bounds.height - newRect.height);
                if (newRect.y < 0)
                    newRect.y = 0;
            }
            newShellc.setBounds(newRect);
        }
        // FillLayout makes the single browser child fill the whole shell.
        newShellc.setLayout( new FillLayout() );
        
        if (strTitle != null)
            newShellc.setText(strTitle);

        return newShellc;
    }
        
     
    
    /**
     * Lets page script call clsObject, which must not be null: the class is allowed by name and
     * resolved through its class loader. The proxy and listeners are attached before the page
     * loads.
     */
    public static Browser prepURLBrowser(final Shell newShellc, String strURL, final Class clsObject)
    {
        final Browser browser = new Browser(newShellc,Window.getDefaultOrientation());
        
        // This must come before setBrowserUrl below, which reads the browser back from the shell
        // data under this key.
        newShellc.setData(DATA_BROWSER,browser);
        
        if(HTTPUtils.isUsingForwardProxy()) {
        	browser.setProxy(HTTPUtils.getForwardProxyServerName(), HTTPUtils.getForwardProxyServerPort(), HTTPUtils.getForwardProxyUserName(), HTTPUtils.getForwardProxyPassword());
        }
        
        browser.setCreatorClassLoader(clsObject.getClassLoader());
        mJavaScriptAllowClass = browser.addJavaScriptAllowedClass(clsObject.getName());
        
        if(logger.isLoggable(Level.FINEST)){
        	 logger.log(Level.FINEST, "JSServiceBridgeUtils.prepURLBrowser: addJavaScriptAllowedClass = "+mJavaScriptAllowClass);
         }
        
        // Allows every new window the page requests, and gives each new Browser the same class
        // loader and allowed class so script calls keep working in popups.
        browser.addNewWindowListener(new NewWindowListener(){
            public boolean onBeforeNewWindow(String url) {
                return true;
            }
            public void onAfterNewWindow(Widget newWidget){
                if (newWidget instanceof Browser){
                    Browser newBrowser = (Browser)newWidget;
                    newBrowser.setCreatorClassLoader( clsObject.getClassLoader());
                    newBrowser.addJavaScriptAllowedClass(clsObject.getName());
                }
            }
        });

        setBrowserUrl(newShellc, strURL);

	       // On this path the page drives closing: a status text containing closing.xulnner, or a
	       // title starting with closeWindow, closes the shell. Other browsers rely on their own
	       // close-window event instead.
	       if (isXulRunner(browser)) {
	           browser.addStatusTextListener(new StatusTextListener(){
	               public void changed(StatusTextEvent event){
	            	   if (event.text.indexOf("closing.xulnner") == -1) return;
	                    ((Browser)event.getSource()).getShell().close();
	                }
	            });
	           // The close is posted with asyncExec, so the shell is not closed inside the title
	           // callback itself; an SWTException raised while closing is only logged.
	           browser.addTitleListener(new TitleListener(){
	            	public void changed(final TitleEvent event) {
	            		Display display = Display.getDefault();
	            		display.asyncExec(new Runnable() {
	            		    public void run() { 
	            	           if (!event.title.startsWith("closeWindow")) return;{
	            	           if (event.title.startsWith("closeWindow")) {
			            		   try {
			            			   ((Browser)event.getSource()).getShell().close();
			            		   }catch(SWTException exception){
		            			   if(logger.isLoggable(Level.FINE)){
		        		    			logger.log(Level.FINE, "Failed - browser: " + exception);
		        		    			
		        		    		}
		            			   
		            		   }
	            	           }
	            		}
	            	}
	            		});
	            	};
	            });
	           browser.addLocationListener(new LocationListener(){
	                public void changed(LocationEvent event){
	                }

	                public void changing(LocationEvent event){
	                    // Applies only when the event source is the DOMBrowser class; each
	                    // navigation is then also handed to ExplorerWindow.launchBrowser, and the
	                    // in-place navigation is not cancelled here.
	                    if (event.getSource().getClass().getName().compareTo("com.ibm.rcp.dombrowser.browser.DOMBrowser") == 0)
	                    {
	                        ExplorerWindow.launchBrowser(event.location, event.location);
	                    }
	                }
	            });
	           browser.addOpenWindowListener(new OpenWindowListener(){
	               public void open(WindowEvent event){
	                    // Only window requests flagged as required are passed on, using the
	                    // current URL of the requesting browser.
	                    if (event.required) {
	                        ExplorerWindow.launchBrowser(event.browser.getUrl(), event.browser.getUrl());
	                    }
	                }
	            });
	        } else {
	        	
	            browser.addCloseWindowListener(new CloseWindowListener(){

	                public void close(WindowEvent event){
	                    ((Browser)event.getSource()).getShell().close();
	                }
	            });
	        }

        // Tracked for setAllBrowsersEnabled; the dispose listener removes the browser again so the
        // list keeps no disposed widgets.
        browsers.add(browser);
        
        browser.addDisposeListener(new DisposeListener(){
           public void widgetDisposed(final DisposeEvent event){
        	   browsers.remove(event.getSource());
           }
        });

        newShellc.layout();
        
        return browser;
    }
    
    /**
     * Reads a comma-separated port list. The value 59669 wins as soon as it appears; otherwise the
     * last token that parses as an integer is used, and -1 means none was found. Examples:
     * "8443,abc,9443" gives 9443, and "9443,59669,8443" gives 59669.
     */
    private static int getSSLPortFromSystemProperty() {
    	int outval = -1;
    	String clientPorts = System.getProperty("com.ibm.pvc.webcontainer.port.secure");
    	if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Getting ssl port from system property: " + clientPorts);
		}
    	if((clientPorts != null) && 
    			(clientPorts.length() > 0)) {
    		StringTokenizer tokens = new StringTokenizer(clientPorts, ",");
    		while(tokens.hasMoreTokens()) {
    			String tokenval = tokens.nextToken();
    			if(tokenval.equalsIgnoreCase("59669")) {
    				// Found preferred value
    				outval = 59669;
    				break;
    			} else {
    				try {
    					outval = Integer.parseInt(tokenval);
    				} catch(NumberFormatException ex) {
    					if(logger.isLoggable(Level.FINEST)) {
    						logger.log(Level.FINEST, "Exception parsing ssl port: " + tokenval);
    					}
    				}
    			}
    		}
    	}
    	if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Returning ssl port from system property: " + outval);
		}
    	return outval;
    }
    
    /**
     * The shell must have been prepared by prepURLBrowser, or getData returns null; the loaded URL
     * always carries the shell's windowUid.
     */
    static void setBrowserUrl(Shell uid, String strURL) 
    {
    	if(logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "setBrowserUrl entry");
    	
    	Browser browser = (Browser)uid.getData(DATA_BROWSER);
        
        String renderUrl = JSServiceBridgeUtils.addUIDToURL(uid,strURL);

        if(isXulRunner(browser)){
        	// The token cookie is set for the target URL before the load starts, so the first
        	// request already carries it.
        	Browser.setCookie(renderUrl, HTTPUtils.getUserLtpaToken(), browser.getRealBrowser());

        	// The local web container cookies are added only when the last
        	// addJavaScriptAllowedClass call returned false.
        	if (!mJavaScriptAllowClass) {
				if (logger.isLoggable(Level.FINEST))	{
					logger.log(Level.FINEST, "Using local web container for client access");
				}
				Browser.setCookie(renderUrl, "STAEmbedded=true", browser.getRealBrowser());
				int sslPort = HTTPUtils.getClientSSLPort();
				// For a secure server, the client SSL port is used, with the system property as a
				// fallback when that port is negative. If neither gives a positive port, the plain
				// http branch below is taken.
				if(HTTPUtils.isAdvancedServerSecure() && (sslPort < 0)) {
					// Get the port from the system property instead
					sslPort = getSSLPortFromSystemProperty();
				}
				if(HTTPUtils.isAdvancedServerSecure() && (sslPort > 0)) {
					if(logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "Using ssl client port: " + sslPort);
					}
					Browser.setCookie(renderUrl, "STAClientProtocol=https", browser.getRealBrowser());
					Browser.setCookie(renderUrl, "STAClientPort=" + sslPort, browser.getRealBrowser());
				} else {
					// Port cookies are written only when the client port is not 59449, and the
					// webapi port cookie is added only when that port is positive.
					if(logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "Using http protocol for local web container");
					}
					// Only set the port cookies if using non-standard client port
					if(!(HTTPUtils.getClientPort() == 59449)) {
						// webapiPort may be different from the clientport
						int webapiPort = HTTPUtils.getWebapiPort();
						if(logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "Using non-standard client port: " + HTTPUtils.getClientPort());
							logger.log(Level.FINEST, "Got webapi port: " + webapiPort);
						}

						Browser.setCookie(renderUrl, "STAClientPort=" + HTTPUtils.getClientPort(), browser.getRealBrowser());
						if(webapiPort > 0) {
							Browser.setCookie(renderUrl, "STWebapiPort=" + webapiPort, browser.getRealBrowser());
						}
					}
				}
        	}
        	
        	browser.setUrl(renderUrl);
        }else{
    		if(logger.isLoggable(Level.FINER))
    			logger.log(Level.FINER, "Browser not XULRunner... redirecting.... error");
    		
            // The target is loaded through LoginUtil's redirect URL, with the rendered URL
            // appended after url=; no cookies are set on this path.
            browser.setUrl(LoginUtil.getRedirectUrl() + renderUrl);
        }
    	if(logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "setBrowserUrl exit");
    }
    
    /**
     * @param enableBrowsers
     */
    public static void setAllBrowsersEnabled(boolean enableBrowsers){
        // Walks backwards so that removing the entry for a browser whose setEnabled throws does
        // not skip the next browser.
        for (int idx = browsers.size()-1; idx >= 0; idx--) {
            Browser browserToEnable = (Browser)browsers.get(idx);
            try {
            	browserToEnable.setEnabled(enableBrowsers);
            } catch (Exception e) {
            	browsers.remove(idx);
            }
        }
    }
    
    /**
     * Runs later on the display thread, so it returns before any window exists. A non-empty uID
     * naming a registered shell reloads that shell; an empty or unknown id, or an exception while
     * reloading, falls through to opening a new window.
     */
    public static void LaunchShellBrowser(final String uID, final String strURL, final String strTitle, final int windowWidth, final int windowHeight, final Class clsObj){
        
		Display.getDefault().asyncExec(new Runnable() {
            public void run() {
            	try{
            		if(uID!=null && uID.length()>0){
            			Shell usesShell = JSServiceBridgeUtils.getXULRunnerWindow(uID);    	    
            	    	if (usesShell != null){
            	    		JSServiceBridgeUtils.setBrowserUrl(usesShell, strURL);
            	    		return;
                    	}
            		}
            	}catch(Exception e){
            		if(logger.isLoggable(Level.FINE)){
        		    	logger.log(Level.FINE, "Failed using existing shell", e);
        		    }
            		
            	}
    	    	Shell shell = JSServiceBridgeUtils.prepURLShell(strTitle,windowWidth,windowHeight);
    	    	JSServiceBridgeUtils.prepURLBrowser(shell,strURL,clsObj);
                shell.addDisposeListener(new DisposeListener() {
                    public void widgetDisposed(DisposeEvent event) {
                    }});
   	    	    shell.open();
            	
            }
		});
		
    }

    /**
     * Closes the shell if it is still open, then always clears the id's callbacks, awareness
     * listeners and registration, even when closing threw.
     */
    public static void closeXULRunnerWindow(String uID)
    {           
    	try{
    		Shell usesShell = JSServiceBridgeUtils.getXULRunnerWindow(uID);    	    
    		if (usesShell != null && !usesShell.isDisposed()){
    			usesShell.close();
        	}
	    }catch(Exception exception){
		   if(logger.isLoggable(Level.FINE)){
			logger.log(Level.FINE, "Failed closing existing shell", exception);
		   }
		   
   	 }
   	windowCallbacks.remove(uID);
   	unregisterNamesForAwareness(uID);
   	JSServiceBridgeUtils.unregisterXULRunnerWindow(uID);  
        
    }  

    /**
     * Unregister names for aware ness 
     * @param strWindowUid
     */
    public static void unregisterNamesForAwareness(String strWindowUid)
    {
       // Iterates from the end because entries are removed by index during the loop; each removed
       // listener is also detached from every person it watches. strWindowUid must not be null.
       int size = windowListeners.size();
       for (int index=size-1;index >= 0;index--)
       {
           RegisteredPersonListener personListener = (RegisteredPersonListener)windowListeners.get(index);
           String personWindowUid = personListener.mWindowUid;
           if (strWindowUid.equals(personWindowUid))
           {
	            windowListeners.remove(index);
	            if (personListener.mPersons!=null)
	               for (int pindex=0;pindex<personListener.mPersons.length;pindex++)
	                  personListener.mPersons[pindex].removePropertyChangeListener(personListener.mListener);
           }
       }
    }
	
	 /**
	  * Per-window callbacks keyed by window id; in this class they are only ever removed, in
	  * closeXULRunnerWindow.
	  */
	 protected static Map windowCallbacks =  new HashMap();
	 private final static String DATA_BROWSER = "browser";
	 
	/**
	 * Decides from the class of the real browser implementation, not from the browser passed in;
	 * true only for the SWTXULRunnerBrowser and DOMBrowser class names.
	 */
	private static boolean isXulRunner(Browser browser) {
		String browserClassName = Browser.getRealBrowserClass().getName();
        
        if(logger.isLoggable(Level.FINE)){
     	 logger.log(Level.FINE, "Browser in use: "+browserClassName);
     }
     if (browserClassName.compareTo("com.ibm.swt.xulrunner.browser.SWTXULRunnerBrowser")     == 0 ||
         browserClassName.compareTo("com.ibm.rcp.dombrowser.browser.DOMBrowser")            == 0 )
     return true;
     else return false;
	}

}
