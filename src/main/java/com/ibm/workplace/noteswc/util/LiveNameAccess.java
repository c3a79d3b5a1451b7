/*
 * Static helpers that turn an address string into live-name objects. buildLiveName resolves a
 * non-blank address through NotesLiveName unless resolution is skipped. buildLiveNameSelection
 * wraps that result in an anonymous LiveNameSelection whose IActionFilter adapter comes from the
 * live name service, with an accept-all filter as a fallback. setDocContext and
 * newLiveNameSelection expose NotesLiveNameSelection under its NotesDocumentSummary type.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;
import com.ibm.workplace.noteswc.selection.NotesLiveName;
import com.ibm.workplace.noteswc.selection.NotesLiveNameSelection;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IActionFilter;

/**
 *  This class contains LNotes specific static methods and objects
 */
public class LiveNameAccess {

	static Logger s_logger = NotesWcLogger.get() ;
	
	/**
	 * Returns the given object as a document summary when it is a live name selection
	 * @param obj Object representing Document context
	 * @return NotesDocumentSummary
	 */
	public static NotesDocumentSummary setDocContext(Object obj){
		if(obj instanceof NotesLiveNameSelection){
			return (NotesLiveNameSelection)obj ;
		}
		return null ;
	}

	public static NotesDocumentSummary newLiveNameSelection(){
		return new NotesLiveNameSelection(); 
	}

	/**
	 * Returns null whenever buildLiveName does; because buildLiveName never resolves when
	 * skipResolve is true, that flag always yields null here.
	 */
	public static LiveNameSelection buildLiveNameSelection(String addr, boolean skipResolve){

		LiveNameSelection liveNameSelection = null;

		final LiveName resolvedName = buildLiveName(addr, skipResolve);

		if (resolvedName != null)
		{
			liveNameSelection = new LiveNameSelection(){

				private static final String LIVENAME_INBOX_FILTER = "livename_inbox";

				// The service is looked up on the first IActionFilter request and cached; if the
				// lookup returns null, it is tried again on the next request.
				private LiveNameService svc = null;

				/*
				 * @see com.ibm.rcp.realtime.livenames.LiveNameSelection#getLiveName()
				 */
				public LiveName getLiveName() 
				{
					return resolvedName;
				}

				/*
				 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
				 */
				public Object getAdapter(Class clazz) 
				{
					Object obj = null;
					if (IActionFilter.class.equals(clazz))
					{
						try
						{
							if (svc == null)
							{
								svc = (LiveNameService) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
							}

							if(svc != null)
								obj = svc.getLiveNameActionFilter(LIVENAME_INBOX_FILTER);
							else
								obj = getFilter();
						}
						catch (Exception e)
						{    				
							if(s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("Exception while getting LiveNameService  : "+e.getMessage());
							}
						}
					}

					return obj;
				}

				private IActionFilter filter;
				// Fallback filter, created once per selection, whose testAttribute returns true
				// for every target, name and value.
				private IActionFilter getFilter() 
				{
					if(filter == null)
					{
						filter = new IActionFilter(){

							/*
							 * @see org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object, java.lang.String, java.lang.String)
							 */
							public boolean testAttribute(Object target, String name, String value) {
								return true;
							}
						};
					}
					return filter;
				}
			};
		}
		return liveNameSelection;
	}

	/**
	 * Returns null for a null, empty or whitespace-only address, for example "  ", which trims to
	 * "", and whenever skipResolve is true; otherwise it returns whatever NotesLiveName.resolve
	 * gives.
	 */
	public static LiveName buildLiveName(String addr, boolean skipResolve) {

		LiveName liveName = null;

		if ((addr != null) && (!"".equals(addr.trim())))
		{
			if (!skipResolve)
				liveName = NotesLiveName.resolve(addr);
		}

		return liveName;
	}
	
}
