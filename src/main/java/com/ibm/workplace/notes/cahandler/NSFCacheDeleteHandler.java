package com.ibm.workplace.notes.cahandler;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * NSFCacheDeleteHandler
 * 
 * Handles the IPC event for deleting the resources of an NSF composite application
 * from the local cache
 */

public class NSFCacheDeleteHandler implements IpcListener
{
  DeleteNSFResourcesRequest _request;
  String nameOfDeletedNSF;
  public NSFCacheDeleteHandler() {}

  public NSFCacheDeleteHandler(DeleteNSFResourcesRequest request)
  {
    this._request = request;
  }
  
  static final Object jobLock = new Object();
  
  public void handleEvent(IpcEvent e) {
	Object obj = e.data;
    // only handle the CA delete event type
    if ( e.type != 30)
    {
        return;
    }
	if(obj instanceof byte[]) {
		byte[] data = (byte[]) obj;
		try {
			// A parse failure, or a request without an NSF name, ends handling of the event.
			_request = new DeleteNSFResourcesRequest(new ByteArrayInputStream(data));
			_request.Parse();
		} catch (Exception ex) {
			return;
		}
		
		//Get the name of the NSF which needs to be deleted.
        nameOfDeletedNSF = _request.getNSFName();
        if (nameOfDeletedNSF == null)
        	return;
        
        //Get the composite application service
    	CompositeApplicationService caService = NoteswcPlugin.getCompositeApplicationService();
    	
        if(caService == null) 
        	return;

        try{
        	
        	//Get the array of applications by using the API on the service
        	Object[] apps = caService.getApplications().toArray();
        	// The name counts only where it stands whole in the application URL, raw or after
        	// an escape such as %2F, so "mail.nsf" finds ".../mail.nsf" but not ".../mymail.nsf".
        	// The first application so named is deleted, and only that one.
        	Pattern named = Pattern.compile("(?:(?<![\\w.-])|(?<=%\\p{XDigit}{2}))"
        			+ Pattern.quote(nameOfDeletedNSF) + "(?![\\w-])");
        	for (int i=0;i < apps.length;i++)
        	{
        		CompositeApplicationEntry cae = (CompositeApplicationEntry)apps[i];
        		String appURL = cae.getURL().toString();
            
        		if (named.matcher(appURL).find())
        		{
        			deleteApplication(cae.getURL());
        			break;
        		} 
        	}
        }
        catch (Exception e1) {
        }
	}
  }
  
  /**
   * Features are left in place (FeatureAction.IGNORE). CompositeApplicationException is ignored
   * silently, while other exceptions are printed.
   */
  public static void deleteApplication(URL url) 
  {
	  CompositeApplicationAdapterService cAservice = NoteswcPlugin.getCaiAdapterService();
	  try {
		  //Get the adapter service and API on it to delete the application
		  cAservice.deleteApplication(url, FeatureAction.IGNORE);
	  }
	  catch (CompositeApplicationException e) {
	  } 
	  catch (Exception e) {
		  e.printStackTrace();
	  }

  }
}
