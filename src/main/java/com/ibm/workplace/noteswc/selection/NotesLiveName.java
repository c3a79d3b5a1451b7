/*
 * Wraps either a resolved LiveName or a plain display-name string behind the LiveName interface;
 * presence getters delegate to the wrapped name and return null or 0 when only a string is held.
 * The static resolve lazily creates one NotesLiveNameResolver shared by all callers. It converts
 * abbreviated Notes names such as "Name/Unit/Org" into "CN=Name/OU=Unit/O=Org" and asks the
 * LiveNameService for an already resolved name. On a miss it issues a resolution request once per
 * name, tracked in a bounded list, and returns a string-only placeholder so callers always get a
 * non-null result for non-null input. getDisplayName shortens a stored distinguished name to its
 * common name for display.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.swt.graphics.Image;

public class NotesLiveName implements LiveName {
	// IBM attribute types
	private static final String IBM_ATTRIBUTE_CN                      = "CN";
	private static final String IBM_ATTRIBUTE_ORGANIZATION_NAME       = "O";
	private static final String IBM_ATTRIBUTE_ORGANIZATIONAL_UNIT_NAME= "OU";
	
	/**
	 * Null when built from a string; then only the display name is available.
	 */
	LiveName _liveName;
	String   _displayName;

  /**
   * Created on the first resolve call and reused, so its tracked requests persist between calls.
   */
  private static NotesLiveNameResolver nameResolver;

	public NotesLiveName(LiveName liveName)
	{
		super();
		_liveName= liveName;
		_displayName= null;
	}

	public NotesLiveName(String displayName)
	{
		super();
		_displayName= displayName;
		_liveName= null;
	}

	/**
	 * Prefers the wrapped name; a display name set later does not change getName.
	 */
	public String getName() {
		if (_liveName!=null) 
	 		return _liveName.getName();
		else
			return _displayName;
	}

	public void setDisplayName(String name)
	{
		_displayName= name;
	}

	/**
	 * Returns a name for display to end user.
	 * 1. given display name, reduced to its common name
	 * 2. LiveName display name
	 * <p>
	 * @return common name of the given display name if one can be derived,
	 *         otherwise the given display name or the LiveName's display name
	 */
	public String getDisplayName() {
		if (_displayName!=null)
		{
			// reduce length
			String displayName= new String(_displayName);
			// Example: "CN=Name/OU=Unit/O=Org" is cut to "CN=Name", then the prefix check below
			// yields "Name"; "/Org" has n == 0 and is not cut.
			int n= displayName.indexOf('/');
			if (n>0)
				displayName= displayName.substring(0, n);
		
			if (displayName.toLowerCase().startsWith(IBM_ATTRIBUTE_CN.toLowerCase() + "="))
				displayName= displayName.substring(IBM_ATTRIBUTE_CN.length()+1);
		
			// E.g. "CN=/O=Org" reduces to "", so the unreduced string is returned instead.
			if (displayName.length()==0)
			{
				// reduction did not produce valid name, return given name
				return _displayName;
			}
			return displayName;
		}
		else if (_liveName!=null)
	 		return _liveName.getDisplayName();
		// Reached only when neither a display name nor a wrapped LiveName is set.
		return null;
	}

	public String getCommunityId() {
	 		if (_liveName!=null) 
	 			return _liveName.getCommunityId();
	 		return null;
		}

	public String getContactId() {
 		if (_liveName!=null) 
 			return _liveName.getContactId();
 		return null;
	}

	public String getId() {
 		if (_liveName!=null) 
 			return _liveName.getId();
 		return null;
 	}

	public int getStatus() {
 		if (_liveName!=null) 
 			return _liveName.getStatus();
 		// 0 is the status reported for string-only placeholders.
 		return 0;
	}

	public Image getStatusImage() {
 		if (_liveName!=null) 
 			return _liveName.getStatusImage();
 		return null;
 	}

	public String getStatusText() {
 		if (_liveName!=null) 
 			return _liveName.getStatusText();
 		return null;
 	}

	public String getStatusMessage() {
 		if (_liveName!=null) 
 			return _liveName.getStatusMessage();
 		return null;
	}

  public static LiveName resolve( String name )
  {
    if (nameResolver==null)
    	nameResolver = new NotesLiveNameResolver();
    return nameResolver.resolve(name);
  }

  /**
   * If LiveNameService permits, resolve a name.
   */
  static class NotesLiveNameResolver
  {
    /**
     * Names already sent for resolution; when more than 50 are held, the next new name clears the
     * list first, so it grows to at most 51 entries.
     */
    private ArrayList resolveRequests= new ArrayList();
    private static final int DEFAULT_PAGE_COUNT = 50;
    
    private LiveNameService getLiveNameService()
    {
      LiveNameService nameService = null;
      // Returns null when the hub is not initialized or the lookup throws; the exception is logged
      // only at FINEST.
      if (ServiceHub.isInitialized())
      {
        try { 
          nameService = (LiveNameService) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
        } catch (ServiceException exc) {
          if( NotesWcLogger.get().isLoggable( Level.FINEST ) )
            NotesWcLogger.get().finest( "Did not get LiveNameService : " + exc.getMessage() );          
        }
      }
      return nameService;
    }

    private LiveNameResolver getResolver()
    {
      LiveNameResolver resolver = null;
      LiveNameService nameSvc = getLiveNameService();
      if (nameSvc != null)
      {
        resolver = nameSvc.getLiveNameResolver();
      }
      return resolver;
    }
    
    public LiveName resolve(String destinationFullName)
    {
      if (destinationFullName==null)
        return null;

      // resolve using LiveNameService
      boolean convertedToFullyQualifiedName = false;
      String fullyQualifiedName="";
      // Case-sensitive check: names starting with "CN" are passed as-is, others are converted to
      // DN form first.
      if (!destinationFullName.startsWith("CN"))
      {
        fullyQualifiedName = convertAbbrevNameToDN(destinationFullName);
        convertedToFullyQualifiedName=true;
      }

      LiveName destLiveName = null;
      LiveNameService svc = getLiveNameService();
      if (svc!=null)
      {
        if (convertedToFullyQualifiedName)
          destLiveName = svc.getResolvedLiveName(fullyQualifiedName);
        else
          destLiveName = svc.getResolvedLiveName(destinationFullName);
        // Wrapped so getDisplayName shortens the caller's original name instead of using the
        // service's display name.
        if (destLiveName!=null) 
        {
          destLiveName = new NotesLiveName(destLiveName);
          ((NotesLiveName)destLiveName).setDisplayName(destinationFullName);
        }
      }

      if (destLiveName==null)
      {
      	// request resolution using given destination's name
      	if (resolveRequests.contains(destinationFullName)==false)
      	{
      		if (resolveRequests.size() > DEFAULT_PAGE_COUNT)
      		{
      			// release all tracked requests after limit reached
      			resolveRequests.clear();
      		}

      		LiveNameResolver destLiveNameResolver = getResolver();
      		// A name is tracked only when a resolver was obtained, so a later call retries once
      		// the service becomes available.
      		if (destLiveNameResolver != null)
      		{
      			destLiveNameResolver.resolve(destinationFullName);
      			// track all requests
      			resolveRequests.add(destinationFullName);
      		}
      	}
      	// not resolved yet
      	destLiveName = new NotesLiveName(destinationFullName);
      }

      return destLiveName;
    }
  }
  /**
   * Slashes and commas both separate tokens: "Name,Unit1/Unit2/Org" becomes
   * "CN=Name/OU=Unit1/OU=Unit2/O=Org" and a lone "Name" is returned unchanged; an empty or
   * separator-only string makes nextToken throw NoSuchElementException.
   */
  private static String convertAbbrevNameToDN( String abbrevName )
  {
    // convert abbrev name to full DN for LiveNameService lookup
    if (abbrevName==null) return null;
 
    abbrevName = abbrevName.replace('/', ',');
    StringTokenizer st = new StringTokenizer( abbrevName, "," );
    // 2 is only the initial capacity; the buffer grows as parts are appended.
    StringBuffer sb = new StringBuffer(2);
    // grab common name
    String appName =  st.nextToken();
    if (st.hasMoreTokens())
    {
    	// append attribute name
    	sb.append(IBM_ATTRIBUTE_CN);
    	sb.append("=");
    	sb.append(appName);
    }
    else
    {
    	// common name only [no properly formatted abbrev name]
    	sb.append(appName);
    }

    while (st.hasMoreTokens())
    {
      String token = null;
      // The last remaining token becomes O= and every earlier one after the common name becomes
      // OU=.
      if (st.countTokens()>1)
      {
        token = st.nextToken();
        sb.append("/");
        sb.append(IBM_ATTRIBUTE_ORGANIZATIONAL_UNIT_NAME);
        sb.append("=");
        sb.append(token);
      }
      else
      {
        token = st.nextToken();
        sb.append("/");
        sb.append(IBM_ATTRIBUTE_ORGANIZATION_NAME);
        sb.append("=");
        sb.append(token);
      }
    }

    return sb.toString();
  }

}
