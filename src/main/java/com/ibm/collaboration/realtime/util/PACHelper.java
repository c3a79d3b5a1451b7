/*
 * Works out which proxies to use for a URL by running a proxy auto-config script in a JavaScript
 * engine. getPACFileURL reads the script location from the core plugin's preferences and strips a
 * file: prefix. It downloads http, https or ftp locations once to a cached local file.
 * getScriptEngine evaluates that file and a bundled helper script into one engine, kept in a
 * static field and never reset here. findProxyForURL takes the host from the URL, calls the
 * script's FindProxyForURL through parseFile, and turns the semicolon list it returns into
 * java.net.Proxy objects. Other helpers read PAC locations from the Windows registry or Firefox
 * profile preferences, and resolve addresses.
 */
package com.ibm.collaboration.realtime.util;

import com.ibm.collaboration.realtime.core.strings.LogMessages;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class PACHelper {
	
	
	/**
	 * The evaluated scripts must define a function of this name taking (url, host) and returning a
	 * string.
	 */
	private static final String FUNCTION_FIND_PROXY_FOR_URL = "FindProxyForURL";	
	
	private static final String WIN_REG_LOCATION_FOR_PAC = "\\HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
	private static final String REG_KEY_FOR_PAC_ON_IE =  "AutoConfigURL";
	private static final String JS = "JavaScript";
	private static final String APPDATA = "APPDATA";
	private static final String WIN_FF_RELATIVE_LOCATION = "\\Mozilla\\Firefox\\";
	private static final String MAC_FF_RELATIVE_LOCATION = "/Library/Application Support/Firefox/";
	
	private static final String UNIX_FF_RELATIVE_LOCATION = "/.mozilla/firefox/";
	
	private static final String UNIX_MAC_USER_HOME = "user.home";
	private static final String INI_NAME = "profiles.ini";
	private static final String DEFAULT_TAG = "Default=1";
	private static final String PATH_KEY = "Path";
	private static final String IS_RELATIVE_KEY = "IsRelative";
	private static final String PREFS_FILE_NAME = "prefs.js";
	private static final String SEPARATOR = "=";
	
	private static final String PAC_PATH_KEY_IN_PREFS = "network.proxy.autoconfig_url";
	private static final String NETWORK_PROXY_TYPE_KEY_IN_PREFS = "network.proxy.type";
	/**
	 * parsePrefsForPACURL returns the Firefox PAC URL only when the network.proxy.type value read
	 * from prefs.js equals this string exactly.
	 */
	private static final String PAC_IS_ENABLED_FOR_FF = "2";
	/**
	 * DIRECT and SOCKS come from the Proxy.Type enum names, and both are five characters long like
	 * "PROXY"; parsePACProxyString relies on that equal length.
	 */
	private static final String PROXY_TYPE_DIRECT = Proxy.Type.DIRECT.name();
	private static final String PROXY_TYPE_PROXY = "PROXY";
	private static final String PROXY_TYPE_SOCKS = Proxy.Type.SOCKS.name();

	
	
	private static final String PRE_FUNCTIONS_JS_FILE  = "nsProxyAutoConfig.js";
	
	private static final String CACHED_PAC_FILE_NAME  = "proxy.pac";
	/**
	 * Holds the absolute path of the downloaded copy of a remote PAC file; the empty string means
	 * nothing has been downloaded yet.
	 */
	private static  String cachedRemotePACFile  = new String("");
	
  
    /**
     * Built lazily by getScriptEngine and reused for every later lookup, so the script is only
     * read once.
     */
    private static ScriptEngine jsEngine = null;
    
	private static Logger  s_logger = Logger.getLogger(PACHelper.class.getPackage().getName());
	private static final String CNAME = PACHelper.class.getName();
	
	
    
	
	/**
	 * For example, a script returning "PROXY cache:8080; DIRECT" yields an HTTP proxy for host
	 * cache on port 8080, followed by Proxy.NO_PROXY.
	 */
	public static Proxy[] findProxyForURL(String url)  throws PACParseException {
	   	  String host = null;
	   	  	try {
	   	  		host = extractHostfromURL(url);
	        } catch (MalformedURLException re) {
				s_logger.logp(Level.WARNING, CNAME, "findProxyForURL", "the input url for findProxyForURL is not in a valid format: ", re );
				throw new PACParseException("the input url for findProxyForURL is not in a valid format.");
			}
	        if(s_logger.isLoggable(Level.FINE)){
	        	s_logger.logp(Level.FINE, CNAME, "findProxyForURL", NLS.bind(LogMessages.pacParameterUrlHost, url, host));
	        	}
		    String proxyString = null;
		    proxyString = parseFile(url, host);
		    // A script that returns null is treated as DIRECT, so the caller gets a single
		    // Proxy.NO_PROXY.
		    if (proxyString==null) {
		    	 proxyString =  PROXY_TYPE_DIRECT;
		    	if(s_logger.isLoggable(Level.FINE)){
		            s_logger.logp(Level.FINE, CNAME, "findProxyForURL",LogMessages.setDirectToPACReturnedString);
		        
		        }
		    }  
		    if(s_logger.isLoggable(Level.FINE)){
	           s_logger.logp(Level.FINE, CNAME, "findProxyForURL", NLS.bind(LogMessages.getCalculatedProxyString, proxyString));
	    	}
		     return parsePACProxyString(proxyString);

	      
	    }
	
    public static String getPACFileURL(){
    	String pacFileURL = null;
    	try {
    		pacFileURL = Platform.getPreferencesService().getString("com.ibm.collaboration.realtime.core", "PACFileURL", null, null);
    		if (pacFileURL != null && !pacFileURL.trim().isEmpty()){
    			String pattern;
    			if (OSUtils.isWin32()) {
    				pattern = "^[F|f][I|i][L|l][E|e]:[/|\\\\]+";
    			} else {
    				pattern = "^[F|f][I|i][L|l][E|e]:[/|\\\\]{2}";
    			}
       			pacFileURL = pacFileURL.replaceFirst(pattern, "");
       			synchronized (cachedRemotePACFile) {
	    			if (pacFileURL.toLowerCase().startsWith("http:") || pacFileURL.toLowerCase().startsWith("https:") || pacFileURL.toLowerCase().startsWith("ftp:")){
	    				// Downloads only when no copy is cached or the cached file has been
	    				// deleted; otherwise the existing copy is reused even if the remote script
	    				// has changed.
	    				if (cachedRemotePACFile.isEmpty() || !new File(cachedRemotePACFile).exists()) {
		    				cachedRemotePACFile = NetUtils.createLocalFileFromRemoteUrl(URI.create(pacFileURL).toURL(), "com.ibm.collaboration.realtime.core",  CACHED_PAC_FILE_NAME).getAbsolutePath();
	    				}
	    				pacFileURL = cachedRemotePACFile;
	    			}
       			}
    		}
		} catch (Throwable ex) {
			
			s_logger.logp(Level.WARNING, CNAME, "getPACFileURL", "Error while getting pac file URL: ", ex );
		}	
		if(s_logger.isLoggable(Level.FINE)){
				s_logger.logp(Level.FINE, CNAME, "getPACFileURL", NLS.bind(LogMessages.pacFileURLValue, pacFileURL));
		}
		return pacFileURL;
   } 
    
    
    
    private static String extractHostfromURL(String url) throws MalformedURLException{
    	URL host = null;
    	try {
    		host = new URL(url);
    	} catch (MalformedURLException e) {
    		host = new URL("http://".concat(url));
    	}
        return host.getHost();
    }
    
    
 
   
    
    /**
     *  Parses the output string of the FindProxyForURL function of JS
     *  return the arrays of java.net.Proxy objects
     *  @param str
     *  @return
     * @throws PACParseException 
     */
   
   private static Proxy[] parsePACProxyString(String str) throws PACParseException {
	   Proxy[] ret = null;
	   try {
		    // Each semicolon-separated entry fills one slot; String.split drops trailing empty
		    // entries, so "PROXY a:3128;" gives one entry.
		    String [] proxyStringArray = str.split(";");
		    ret = new Proxy[proxyStringArray.length];
		    for (int i=0; i< proxyStringArray.length; i++){
		    	str = proxyStringArray[i].trim();
		    	if (PROXY_TYPE_DIRECT.equalsIgnoreCase(str)) {
		    		ret[i] = Proxy.NO_PROXY;
		            if(s_logger.isLoggable(Level.FINE)){
		    			s_logger.logp(Level.FINE, CNAME, "parsePACProxyString", LogMessages.parsedProxyValueDirect);
		    			}
		    	} else if (str.startsWith(PROXY_TYPE_PROXY) || str.startsWith(PROXY_TYPE_SOCKS)) {
		    		// Stripping five characters works for either prefix: "SOCKS b:1080" becomes "
		    		// b:1080", giving host "b" and port "1080". An entry without a colon throws
		    		// here, which leaves its slot null.
		    		String []  hostport = str.substring(PROXY_TYPE_PROXY.length()).split(":");
		    		String host = hostport[0].trim();
		    		String port = hostport[1].trim();
		    		// A port that is not numeric falls back to 80.
		    		int portInt = 80;
		    		try {
		    			portInt = Integer.parseInt(port);
		    		} catch (NumberFormatException ne) {
		    			// ignore 
		    		}
		    		InetSocketAddress ins = new InetSocketAddress(host, portInt);
		    		
		    		ret[i] = new Proxy((str.startsWith(PROXY_TYPE_PROXY) ? Proxy.Type.HTTP : Proxy.Type.SOCKS), ins);
		            if(s_logger.isLoggable(Level.FINE)){
				    	s_logger.logp(Level.FINE, CNAME, "parsePACProxyString", NLS.bind(LogMessages.parsedProxyValueUnDirect, host, portInt));
					}
		    	}
		    }
	   } catch (Throwable t) {
		   s_logger.logp(Level.WARNING, CNAME, "parsePACProxyString", "Error while parsing pac file returned string: ", t );
   	   }
	    if (ret == null) {
	    	throw new PACParseException("PAC file returned value in not in correct format.");
	    } else {
	    	// A single unfilled slot rejects the whole result rather than returning a shorter
	    	// list.
	    	for (Proxy p : ret) {
	    		if (p == null) {
	    			throw new PACParseException("PAC file returned value in not in correct format.");
	    		}
	    	}
	    }
	    	return ret;
	    	}
   
/**
 *  Get the URL of the System Settings for where to find the PAC file in Windows
 * @return URL
 */
  private static String getPACFileURLFromSystemSettings(){
    	String location = null;
    	 try {
    		 location = Registry.getString(WIN_REG_LOCATION_FOR_PAC, REG_KEY_FOR_PAC_ON_IE);
    	    	
    	 } catch (RegistryException r) {
    	   	s_logger.logp(Level.FINE, CNAME, "getPACFileURLFromSystemSettings",  r.toString(), r );
    	}
    	 if(s_logger.isLoggable(Level.FINE)){
             s_logger.logp(Level.FINE, CNAME, "getPACFileURLFromSystemSettings", 
            		 NLS.bind(LogMessages.getPACFileURLFromSystemSettings, location));
         	}
    	 return location;	
  }
  /**
   * Get the URL of the System Settings for the location of the PAC file in Firefox.
   * 
   * return URL
   */
   private static String getPACFileURLFromFirefoxSettings(){
     	String location = null;
 
     	try {
    		location = findPACPathForFirefox();
    	 } catch (Throwable t) {
    	   	s_logger.logp(Level.WARNING, CNAME, "getPACFileURLFromFirefoxSettings",  t.toString(), t );
    	}
     	if(s_logger.isLoggable(Level.FINE)){
            s_logger.logp(Level.FINE, CNAME, "getPACFileURLFromFirefoxSettings", 
           		 NLS.bind(LogMessages.getPACFileURLFromFirefoxSettings, location));
        	}
     	return location;	
   }

   /**
    * This will run the JS in the JS engine created by the input PAC file.
    * 
    * @param url  The URL used by FindProxyForURL function.
    * @param host The host part of the URL used by FindProxyForURL function.
    * @return The string returned by FindProxyForURL in the JS file.
    * @throws PACParseException 
    */
   private static String parseFile(final String url, String host) throws PACParseException{
	   String retString = null;
       ScriptEngine jsEngine =  getScriptEngine(); 
       try {
		   // A non-string return fails the cast and becomes a PACParseException; a null return
		   // passes through, and findProxyForURL maps it to DIRECT.
		   retString = (String)((Invocable)jsEngine).invokeFunction(FUNCTION_FIND_PROXY_FOR_URL, url, host);
		} catch (Throwable t) {
			s_logger.logp(Level.WARNING, CNAME, "parseFile", "Error invoking pac file in JS Engine: ", t );
			throw new PACParseException("Error invoking pac file in JS Engine");
		}
       return retString;
   }
   
   /*
    * Returns the JS Engine which has parsed the 2 JS files
    */
  private static synchronized ScriptEngine getScriptEngine() throws PACParseException {
	  if (jsEngine == null) {
		  ScriptEngineManager manager = new ScriptEngineManager();
		  ScriptEngine engine = manager.getEngineByName(JS);
	
		  BufferedReader fileReader = null;
		  BufferedReader preFunctionReader = null;
		  // Remote locations have already been replaced by the cached local path, so the value is
		  // always opened as a local file.
		  String pacFileUrl = getPACFileURL();
		  if (pacFileUrl == null) {
			  // jsEngine stays null here, so the next call tries the lookup again.
			  throw new PACParseException("can't locate the PAC file, please check <PACFileURL>");
		  }
		  try {  
			  fileReader = new BufferedReader(new FileReader(new File(pacFileUrl)));
			  preFunctionReader = new BufferedReader(new InputStreamReader(
			    FileLocator.openStream(
			      Platform.getBundle(
			        "com.ibm.collaboration.realtime.core"), new Path(PRE_FUNCTIONS_JS_FILE), false)));
			  // The PAC file is evaluated first and the bundled script second, so where both
			  // define a top-level function, the bundled definition wins.
			  engine.eval(fileReader);
			  engine.eval(preFunctionReader);
			} catch (Throwable t) {
				s_logger.logp(Level.WARNING, CNAME, "getScriptEngine", 
						NLS.bind("Exception creating JavaScript Engine for pac file [{0}]", pacFileUrl), t);
				// If no engine is registered under "JavaScript", engine is null and the eval fails
				// into this branch.
				throw new PACParseException("Error creating JavaScript Engine for pac file");
			}
			finally {
				  if (fileReader != null) {
					  try {
						  fileReader.close();
						} catch (Exception e) {
							// ignore exception at this moment
						}
				  }
				  if (preFunctionReader != null) {
					  try {
						  preFunctionReader.close();
					  } catch (Exception e) {
						  // ignore exception at this moment
					  }
			  		}
			}
		  // Assigned only after both scripts have been evaluated, so a failed build is retried on
		  // the next call.
		  jsEngine = engine; // assign the jsEngine to class static member;
		  if(s_logger.isLoggable(Level.FINE)){
			  s_logger.logp(Level.FINE, CNAME, "getScriptEngine",LogMessages.JsEngineCreated);
		  }
			}
	  return jsEngine;
			 }
   
   
   /**
    * Find the location of the prefs.js file for the Firefox profile.
    * 
    * @return prefs.js full path.
    */
   private static String findPrefsFile(){
		// The result is the prefs.js path of the profile marked Default=1 in profiles.ini, or null
		// if any step fails.
		String prefsPath = null;
		String ffProfilePrefix = null;
		String profilesIniPath = null;
		try{
			ffProfilePrefix = getFFProfilePrefix();
			profilesIniPath = ffProfilePrefix + INI_NAME;
			if(s_logger.isLoggable(Level.FINE)){
				s_logger.logp(Level.FINE, CNAME, "findPrefsFile", NLS.bind(LogMessages.getProfilesIniFile, profilesIniPath, ffProfilePrefix));
			}
			String fileString = readFileToString(profilesIniPath);
			 
			fileString = fileString.trim();
			// Splitting on '[' gives one element per section, and index 0 holds any text before
			// the first header.
			String[] profiles = fileString.split("\\[");
			 
			String defaultProfile = null;
			for(int i=0;i<profiles.length;i++){
				if(profiles[i].indexOf(DEFAULT_TAG) != -1){
					defaultProfile = profiles[i];
					break;
				}
			}
			if(defaultProfile == null){
				// With no Default=1 section this takes index 2, which for a file starting with '['
				// is the second section; fewer sections throw and end with null.
				defaultProfile = profiles[2];
			}
			if(s_logger.isLoggable(Level.FINE)){
				s_logger.logp(Level.FINE, CNAME, "findPrefsFile",LogMessages.foundValidProfileforPrefs);
			}
			//The lineseparator here for different platforms
			 
			String[] lines = defaultProfile.split(System.getProperty("line.separator")); 
							 
			Properties properties = new Properties();
			  
			for (int i=0;i<lines.length;i++) {
				readLine(lines[i], properties);
			}
			int isRelative = -1;
			String pathValue = (String)properties.get(PATH_KEY);
			// A missing IsRelative entry makes parseInt fail, so the method returns null.
			isRelative = Integer.parseInt((String) properties.get(IS_RELATIVE_KEY));
			if(s_logger.isLoggable(Level.FINE)){
				s_logger.logp(Level.FINE, CNAME, "findPrefsFile",NLS.bind(LogMessages.isRelativeAndPathValues, isRelative, pathValue));
				}
			if (isRelative == 1) {
				// A relative path is appended to the profile prefix, which already ends in a
				// separator, e.g. prefix + "Profiles/x.default" + "/prefs.js".
				prefsPath =  ffProfilePrefix + pathValue;
			} else {
				prefsPath = pathValue;
			}
			prefsPath = prefsPath + System.getProperty("file.separator") + PREFS_FILE_NAME;
		}catch(Throwable t){
			 s_logger.logp(Level.WARNING, CNAME, "findPrefsFile",  t.toString(), t );
		}
		if(s_logger.isLoggable(Level.FINE)){
			 s_logger.logp(Level.FINE, CNAME, "findPrefsFile", NLS.bind(LogMessages.prefsPathAndProfileValues, new Object[]{prefsPath,ffProfilePrefix,profilesIniPath}));
		}
		return prefsPath;
	}

	private static String readFileToString(String fileName){
		String outString = null;
		File file = new File(fileName); 
		 
		// The buffer is sized to the file length and filled with one read; null is returned if
		// opening or reading fails.
		byte[] buffer = new byte[(int)file.length()];
		BufferedInputStream bis = null; 
		try{
		   bis = new BufferedInputStream(new FileInputStream(fileName)); 
		   bis.read(buffer); 
		   outString = new String(buffer);
		   bis.close();
		}catch(Throwable t){
			s_logger.logp(Level.WARNING, CNAME, "readFileToString",  t.toString(), t );
		}
		return outString;
	}
	/**
	 * Splits at the first '=', so "Path=a=b" stores key "Path" with value "a=b". Lines without '='
	 * (section names) are skipped, and a repeated key overwrites the earlier one.
	 */
	private static void readLine(String oneLine, Properties props){
		String value = null;
		String key = null;
		int index1 = oneLine.indexOf(SEPARATOR);
		if(index1>-1){
			key = oneLine.substring(0, index1).trim();
			value = oneLine.substring(index1+1).trim();
			props.put(key, value);
       if(s_logger.isLoggable(Level.FINE)){	
   		s_logger.logp(Level.FINE, CNAME, "readLine", NLS.bind(LogMessages.readLinekeyAndValue, key, value));
   		}

		}
		 
	}
	
	 
	/**
	 * Parse the prefs file and returns the PAC URL if and only if the proxy type equals 2,
	 * Otherwise, it returns null.
	 * 
	 * @param prefsPath
	 * @return
	 */
	private static   String parsePrefsForPACURL(String prefsPath) {
		String pACUrl = null;
		String proxyType = null;
		int found = 0;
		try {
			FileInputStream fis = new FileInputStream(prefsPath);
			BufferedReader bufReader  = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while (null != (line = bufReader.readLine())) {
				line = line.trim();
				if (line != null && !line.equals("")) {
					if (line.indexOf(NETWORK_PROXY_TYPE_KEY_IN_PREFS) != -1) {
						String[] values = line.split("\\,");
						// For a line like user_pref("network.proxy.type", 2); the second comma
						// field " 2);" is cut between its first character and ')' to give "2".
						proxyType = values[1].substring(1, values[1].indexOf(")")).trim();
						found++;
					}
					if (line.indexOf(PAC_PATH_KEY_IN_PREFS) != -1) {
						String[] values = line.split("\\,");
						 
						pACUrl = values[1].substring(1, values[1].indexOf(")")).trim();
						 
						// Surrounding double quotes are removed, so ' "file.pac"' ends up as
						// file.pac.
						if('"' == pACUrl.charAt(0)){
							pACUrl = pACUrl.substring(1, pACUrl.length()-1);
						}
						found++;
					}
					// Scanning stops once both keys have been seen, so later duplicates are
					// ignored.
					if (found == 2) {
						break;
					}
				}
			}
		} catch (Throwable e) {
			s_logger.logp(Level.WARNING, CNAME, "parsePrefsForPACURL",  e.toString(), e );
		}
		
		if(s_logger.isLoggable(Level.FINE)){
			s_logger.logp(Level.FINE, CNAME, "parsePrefsForPACURL",  NLS.bind(LogMessages.parsePrefsForPACURL, pACUrl, proxyType));
     		}
		if(PAC_IS_ENABLED_FOR_FF.equals(proxyType)){
			return pACUrl;
		}else{
			return null;
		}
	}

 
 	private static  String findPACPathForFirefox() {
		String prefsFile = findPrefsFile();
		String pACPath = null;
		if (prefsFile != null) {
			 pACPath = parsePrefsForPACURL(prefsFile);
		}
		return pACPath;
	}
	
 	/**
 	 * The prefix ends in a separator so profiles.ini can be appended directly; when APPDATA is
 	 * unset, or the OS is not Windows, Mac or Linux, it stays null.
 	 */
 	private static String getFFProfilePrefix(){
    	
 		String prefix = null;
 		 
 		if(OSUtils.isWin32()){
 			 
 			prefix = System.getenv(APPDATA);
 			if(prefix != null)
 			 prefix = prefix+ WIN_FF_RELATIVE_LOCATION;
 		}else{
 			String userHome = System.getProperty(UNIX_MAC_USER_HOME);
 			if(OSUtils.isMac()){
 				prefix = userHome + MAC_FF_RELATIVE_LOCATION;
 			}else if(OSUtils.isLinux()){
 				if(userHome.equalsIgnoreCase("/root")){
 					prefix = userHome + UNIX_FF_RELATIVE_LOCATION;
 				}else{
 					prefix = userHome + UNIX_FF_RELATIVE_LOCATION;
 				}
 				
 				
 			}
 		} 
 
 		if(s_logger.isLoggable(Level.FINE)){
 			s_logger.logp(Level.FINE, CNAME, "getFFProfilePrefix", 
   				 NLS.bind(LogMessages.firefoxProfilePrefix, prefix));
 		}
 		
 		return prefix;
 	}
 	/**
 	 * Returns the client system's IP Address
 	 */
 	public static String myIpAddress() throws UnknownHostException
 	{
 	    InetAddress inetAddress = InetAddress.getLocalHost();
 	    return inetAddress.getHostAddress();
 	}

 	  /**
 	   * Returns the textual IP address of the first address found; lookup failures propagate as
 	   * UnknownHostException.
 	   */
 	  public static String dnsResolve(String hostname) throws UnknownHostException {
 		  return InetAddress.getByName(hostname).getHostAddress();
 	  }
 	  
 	  public static boolean isPACEnabled() {
 		  // Defaults to false when the usePACFile preference has not been set.
 		  return Platform.getPreferencesService().getBoolean("com.ibm.collaboration.realtime.core", "usePACFile", false, null);
 	  }
}
