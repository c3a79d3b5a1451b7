/*
 * Field selection for a person's name that can be adapted to LiveNameSelection and IActionFilter,
 * building a LiveName from its display name and category flag on each request. testAttribute first
 * consults the LiveNameService action filter registered as "livename_filter" and uses the field
 * selection's own attribute tests when that filter is unavailable or answers false.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameActionFilter;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.util.LiveNameAccess;

import java.util.logging.Level;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;

public class NotesLiveNameSelection extends NotesFieldSelection implements IAdaptable, LiveNameSelection
{
  /**
   * Key passed to the LiveNameService to look up the action filter used by testAttribute.
   */
  private static final String LIVENAME_FILTER = "livename_filter";
  public LiveName getLiveName()
  {
    // Builds a new LiveName on each call, so it reflects the current display name and category
    // flag.
    return LiveNameAccess.buildLiveName(getDisplayName(),isCategory());
  }
  
  /* constructors */  
  public NotesLiveNameSelection()
  {
    super();
  }
  
  public NotesLiveNameSelection(String displayName)
  {
    super();
    setDisplayName( displayName );
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
   */
  public Object getAdapter(Class adapter) 
  {
    Object rc = null;
    
    // Allow us to be queried as a LiveNameSelection
    if ( adapter.equals( LiveNameSelection.class ) )
      rc = this;
     
    // If being checked for enablement, return a reference
    // that can filter action enablement
    if ( adapter.equals( IActionFilter.class ) )
      return this;
    
    if (rc == null)
      rc= super.getAdapter(adapter);
    
    return rc;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object, java.lang.String, java.lang.String)
   */
  public boolean testAttribute(Object target, String name, String value)
  {
    LiveNameActionFilter liveNameActionFilter;
    LiveNameService service = null;
    boolean returnValue = false;
    
    // The service filter is consulted only once the hub is initialized; otherwise returnValue
    // stays false.
    if ( ServiceHub.isInitialized() )
    {
      try 
      {
        service = (LiveNameService) ServiceHub.getService( LiveNameService.SERVICE_TYPE );
        if ( service != null )
        {
          liveNameActionFilter = service.getLiveNameActionFilter(LIVENAME_FILTER);
          if ( liveNameActionFilter != null ) 
            returnValue = liveNameActionFilter.testAttribute(target, name, value);
        }
      } 
      catch (ServiceException exc) 
      {
        // A ServiceException is logged at FINEST with the attribute name and value and treated as
        // a false result.
        if( NotesWcLogger.get().isLoggable( Level.FINEST ) )
          NotesWcLogger.get().finest( "Error in NotesLiveNameSelection trying to testAttribute  "+name+" with value "+value );
      }
    }
    
    // A true answer from the live-name filter is final; false defers to the field selection's
    // attribute tests.
    return returnValue ? returnValue : super.testAttribute(target, name, value);
  }
  
}
