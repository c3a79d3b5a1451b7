package com.ibm.rtc.web.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class manages the checking of the advanced server license.  A client
 * of this API should call checkLicense().  Once the check completes,
 * may call isLicensed() to see the results.  The result will be
 * true if a 200 HTTP return code is returned from the check API
 * (or the check is turned off by preference), and false if a 403
 * HTTP return code is returned.
 * <p>
 * If a network error occurs or any other HTTP code is returned, the check
 * API will be called again after 1 min, then after increasing delays
 * of up to 60 mins.
 * If a client expects a result like isLicensed(), it should call this 
 * API and register as a listener for the result.
 */

public class AdvancedLicense 
{
	// stages can go from 0 - 1 - 2 - 0 -1....
	public static final int STAGE_NOTSTARTED	= 0;
	public static final int STAGE_STARTED		= 1;
	public static final int STAGE_FINISHED		= 2;	// see isLicensed()

	private static List registrants =
		Collections.synchronizedList(new ArrayList());
	
	private static int stage = STAGE_NOTSTARTED;
	private static Map failureMsgShownIds = new HashMap();
	private static Object oMsgLock = new Object();
	private static String strFailureTitle;
	private static String strFailureMsg;
	private static String strServer;
	private static boolean isLicensed = false;
	private static int iRetryMins = 1;
	private static Job checkLicenseJob = null;
    
    private final static Logger logger = Logger.getLogger(AdvancedLicense.class.getName());
    
    public static void register(IAdvancedLicense c) {
    	registrants.add(c);
    }
    
    public static void unregister(IAdvancedLicense c) {
    	registrants.remove(c);
    }

    /**
     * Class to actually execute the API on a thread.
     */
    private static class checkLicenseJob extends Job
    {
        checkLicenseJob()
        {
			super("check advanced server license"); 
			setSystem(true);
        }
        
		public IStatus run(IProgressMonitor monitor)
		{
			String strAdvancedServerLICURL = strServer +
				"/stadvancedapi/api/license/DEFAULT/ALL";
			// Starts at 200 so that skipping the check by preference counts as licensed.
			int iRC = 200;
			boolean bSkipCheck = Platform.getPreferencesService().getBoolean(
				"com.ibm.rtc.web.utils",
				"DontLicenseCheck",
				false,
				null); 
			if (!bSkipCheck)
			{
				HTTPRequestResponse hreLIC =
					HTTPUtils.getInputStreamViaApache(strAdvancedServerLICURL);
				if (hreLIC != null)
					iRC = hreLIC.mStatusCodeVal;
				else
					iRC = 0;
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE,
						"Advanced Server license API returned="+iRC); //$NON-NLS-1$
			}

			// Only 200 and 403 give a final answer; anything else returns CANCEL_STATUS, which the
			// done listener treats as a retry.
			if (iRC == 200)
				isLicensed = true;
			else if (iRC == 403)
				// server connected properly but no license
				isLicensed = false;
			else
				// not connected or something different
				return Status.CANCEL_STATUS;
			return Status.OK_STATUS;
		}
    };
    
    /**
     * If the caller is done with the check and wants to check
     * again, it should call resetCheck()
     */
    public static void resetCheck()
    {
		// The registrants list doubles as the lock for stage, iRetryMins and checkLicenseJob.
		synchronized(registrants)
		{
			if (stage == STAGE_FINISHED)
				stage = STAGE_NOTSTARTED;
			else if (stage == STAGE_STARTED)
			{
				// Stage is reset before cancel() so the done listener sees STAGE_NOTSTARTED and
				// does not reschedule.
				stage = STAGE_NOTSTARTED;
				if (checkLicenseJob != null)
					checkLicenseJob.cancel();
			}
			// A new check starts again from the 1 min retry delay.
			iRetryMins = 1;
		}
    }

    /**
     * Issues a license check to the advanced server.  This will
     * only be done once unless resetCheck() is called.
     * There is no guarantee the result will be complete when
     * this call returns.  Use isLicensed() to query the result
     * and/or check the failureMsg.
     * 
     * @return true if the call was executed in the background
     * or false if it already happened.
     */
    public static boolean checkLicense()
    {
    	boolean bRan = false;
		synchronized(registrants)
		{
			// dont run if there is a job in progress or an existing result
			if (stage == STAGE_NOTSTARTED)
		    {
				// With no server or connection properties nothing is scheduled, stage stays
				// NOTSTARTED and false is returned, so a later call can try again.
				if (strServer != null && HTTPUtils.hasConnectionProperties())
				{
					stage = STAGE_STARTED;
					checkLicenseJob = new checkLicenseJob();
					checkLicenseJob.addJobChangeListener( new
						JobChangeAdapter()
						{
							public void done(IJobChangeEvent evt)
							{
								// Same lock as checkLicense() and resetCheck(), so stage,
								// iRetryMins and the job reference change together.
								synchronized(registrants)
								{
									// The job returns CANCEL_STATUS for any code other than 200 or
									// 403, including 0 when no response came back; a cancel() from
									// resetCheck() also lands here.
									if (evt.getResult() == Status.CANCEL_STATUS)
									{
										// Only retry while still started; after resetCheck() sets
										// STAGE_NOTSTARTED, a cancelled run must not reschedule
										// itself.
										if (stage == STAGE_STARTED)
										{
									        if (logger.isLoggable(Level.FINE))
									        	logger.log(Level.FINE, 
									        		"Error connecting.  Retry license API in mins="
											        	+iRetryMins); //$NON-NLS-1$

											for (Iterator iter = registrants.iterator(); iter.hasNext();) 
											{
												IAdvancedLicense c = (IAdvancedLicense)iter.next();
												try {
													// A failing listener is ignored so the rest are
													// still told and the retry is still scheduled.
													c.licenseCheckError();
												} catch (Exception ignore) {}
											}
											// Re-schedules the same job instance; the delay is in
											// milliseconds, so the first retry waits 1 x 60000 ms
											// = 1 min.
											checkLicenseJob.schedule(iRetryMins * 60000);
											// Delays grow by 5 each failure: 1, 6, 11, 16 ... 56,
											// then held at 60 mins.
											iRetryMins = iRetryMins + 5;
											if (iRetryMins > 60)	// keep a maximum	
												iRetryMins = 60;
										}
									}
									else if (evt.getResult() == Status.OK_STATUS)
									{
										// Set before notifying so listeners that call getStage()
										// or isLicensed() see the finished result.
										stage = STAGE_FINISHED;
										for (Iterator iter = registrants.iterator(); iter.hasNext();) 
										{
											IAdvancedLicense c = (IAdvancedLicense)iter.next();
											try {
												c.licenseCheckComplete();
											} catch (Exception ignore) {}
										}
										iRetryMins = 1;
										// Cleared so a later resetCheck() has no job to cancel.
										checkLicenseJob = null;	// dont need to cancel since done.
									}
								}
							}
						});
					boolean useTokens = Boolean.valueOf(Platform.getPreferencesService().getString(
								"com.ibm.collaboration.realtime.bcs", 
								"useTokens", "false", null)); //$NON-NLS-1$ //$NON-NLS-2$
					// With tokens in use through a proxy the first run waits 5 s rather than 0.5
					// s.
					if(useTokens && (HTTPUtils.isUsingForwardProxy() || HTTPUtils.isUsingReverseProxy())){
						checkLicenseJob.schedule(5000);	//schedule job to run after 5 second
					}
					else
						checkLicenseJob.schedule(500);	//schedule job to run after 1/2 second
					bRan = true;
				}
		    }
		}
		return bRan;
    }

	public static void displayFailureMessage()
	{
		// oMsgLock guards failureMsgShownIds; it is a separate lock from the registrants lock.
		synchronized (oMsgLock)
		{
			if (strFailureTitle != null && strFailureMsg != null)
			{
				// Key is server URL plus user, so the dialog shows at most once per server/user
				// pair while this class is loaded.
				String strServer =
					HTTPUtils.getFullAdvancedServerUrl() + 
					HTTPUtils.getUser();
				Object x = failureMsgShownIds.get(strServer);
				if (x == null)
				{
					failureMsgShownIds.put(strServer, strServer);
					// The dialog must open on the UI thread; the title and message are read when
					// the runnable runs, not when it is queued.
					Display.getDefault(). asyncExec( new Runnable() {
						public void run()
						{
							/* this makes the dialog visible @TODO
							 * Put an exception handler on Display.getActiveShell() to
							 * handle SWTException in case no primary shell exists.
							 */
							MessageDialog.openError(
								Display.getDefault().getActiveShell(),
								strFailureTitle,
								strFailureMsg);
						}													
					});
				}
			}
		}
	}
	public static String getFailureMsg() { return strFailureMsg; }
	public static void setFailureMsg( String msg ) { strFailureMsg = msg; }
	public static String getFailureTitle() { return strFailureTitle; }
	public static void setFailureTitle( String msg ) { strFailureTitle = msg; }
	public static boolean isLicensed() { return isLicensed; }
	public static String getServer() { return strServer; }
	public static void setServer( String svr ) { strServer = svr; }
	public static int getStage() { return stage; }
}
