/*
 * Lets a meeting manager or presenter pick a meeting held in the current room and either save its
 * summary report to a chosen file or attach it to a new e-mail. Running the action schedules a
 * background job whose response handler parses the room's meeting dates and opens a picker dialog
 * on the UI thread. The button chosen there schedules a download job, whose handler either opens a
 * save dialog and writes the returned bytes to the chosen path, or writes them into the session
 * directory and starts a mail-composing job. Network work runs on jobs, and both dialogs are
 * posted through Display.asyncExec. Enablement is recomputed from the session's manager list and
 * presenter status when a session is set and again on each permissions-changed notification.
 */
package com.ibm.rtc.meetings.summaries.ui;

import com.ibm.collaboration.realtime.ui.MailComposer;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.permissions.PermissionsController;
import com.ibm.rtc.meetings.summaries.Activator;
import com.ibm.rtc.meetings.summaries.DownloadSummaryJob;
import com.ibm.rtc.meetings.summaries.GetMeetingListInRoomJob;
import com.ibm.rtc.meetings.summaries.MeetingUsageObject;
import com.ibm.rtc.meetings.summaries.strings.Messages;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Visibility depends on the base class and the hideMeetingReport preference, while enablement is
 * decided separately by checkEnableAction.
 */
public class SaveMeetingMinutesAction  extends AbstractMeetingAction
{

   private Logger logger = Logger.getLogger(SaveMeetingMinutesAction.class.getName());
  
   /**
    * Read once in the constructor; when true the action is both hidden by isVisible and disabled
    * by checkEnableAction, and later preference changes do not reach this instance.
    */
   private boolean shouldAlwaysHide = false; 
   
   
   public SaveMeetingMinutesAction()
   {
        super();
        setImageDescriptor(Activator.getDefault().getImageDescriptor("Save_12x12.png"));
        setText(Messages.createReportTitleTxt);
        setToolTipText(Messages.createReportTitleTxt);
        
        shouldAlwaysHide = Activator.getDefault().getPrefAsBoolean("hideMeetingReport"); 
        
        
   }
   
   @Override
   public boolean isVisible()
   {
      return super.isVisible() && !this.shouldAlwaysHide; 
   }
   

    
    /**
     * Only starts the asynchronous lookup; nothing is shown until the meeting-list response
     * arrives on the job's handler.
     */
    public void run()
    {
       
       getMeetingsInRoom(); 
       
       
     
    }
    
    
    
    protected void getMeetingsInRoom()
    {
       
       // The flow continues in MeetingsInRoomResponseHandler.processResponse once the job has a
       // response, not here.
       GetMeetingListInRoomJob getMeetingsInRoomJob = new GetMeetingListInRoomJob("GetMeetingsInRoom", getSession() , new MeetingsInRoomResponseHandler()); 
       getMeetingsInRoomJob.setPriority(Job.SHORT);
       getMeetingsInRoomJob.schedule();
    }

    
    /**
     * Runs on the job thread and turns each entry of the usageDates array into a
     * MeetingUsageObject, keeping the server's order; an empty array still opens the picker with
     * an empty list.
     */
    protected void handleMeetingList(JSONArray meetingsJsonArr)
    {
       
       ArrayList meetingList = new ArrayList(); 

       
       for(int i=0;i<meetingsJsonArr.size();i++)
       {
          JSONObject curr = (JSONObject)meetingsJsonArr.get(i);
          
          // Both fields are cast straight to Long, so they must arrive as integral JSON numbers; a
          // missing field yields null here.
          Long startLong = (Long) curr.get("startTime");
          Long endLong = (Long) curr.get("endTime");
          
          meetingList.add(new MeetingUsageObject(startLong, endLong));
       }
       
       
       
      
       showMeetingPickerDialog(meetingList);

      
    }
    
    
    
    /**
     * The dialog is posted to the UI thread because the caller runs on a job thread, and the list
     * is final so the Runnable can capture it.
     */
    protected void showMeetingPickerDialog(final ArrayList meetingList)
    {
         Display meetingListDisplay = Display.getDefault();
         
         /* We are setting this in a different display thread because we are on a worker thread */
         
         meetingListDisplay.asyncExec(new Runnable()
          {
            public void run()
            {
             
             MeetingPickerDialog meetingListDialog = new MeetingPickerDialog(getShell(), getSession(),meetingList);
             
             // open returns the code of the button that closed the dialog; only 2 and 3 lead to a
             // download, and any other value ends the flow.
             int status = meetingListDialog.open();
             
            
             if(status == 2)  // Save As option was clicked 
             {
               
               // The selection read after the dialog closes supplies the download's time range
               // and, for e-mail, the times shown in the subject.
               MeetingUsageObject meetingDates = meetingListDialog.getSelectedTimes();
            
               
               if(logger.isLoggable(Level.FINEST))
                  logger.finest("Save as option selected. About to download transcript"); 
               
               // false makes the download handler open a save dialog instead of composing mail.
               downloadMeetingTranscript(meetingDates.getLongStartTime(),meetingDates.getLongEndTime(),false);
               
            
               
            }
            
            
            if(status == 3) // Send in Email option was clicked 
            {
               MeetingUsageObject meetingDates = meetingListDialog.getSelectedTimes();
               
               if(logger.isLoggable(Level.FINEST))
                  logger.finest("Send in e-mail option selected. About to download transcript");   
               
               downloadMeetingTranscript(meetingDates.getLongStartTime(), meetingDates.getLongEndTime(), true);
               
               
            }
            
             
          }
         
      
         
      }); 
         
      
      
    }
   
    /**
     * 
     * Downloads the meeting summary given the start and end dates of the meeting.
     * 
     * @param startDate
     * @param endDate
     * @param sendEmailAfterDownload
     */
    protected void downloadMeetingTranscript(long startDate, long endDate, boolean sendEmailAfterDownload)
    {
       
       // The handler keeps the e-mail flag and both times so they survive the asynchronous
       // request; the job receives the same times as decimal strings.
       DownloadSummaryJob downloadMeetingSummaryJob = new DownloadSummaryJob("Download Job", session , new MeetingSummaryDownloadHandler(sendEmailAfterDownload, startDate, endDate), String.valueOf(startDate), String.valueOf(endDate)); 
       downloadMeetingSummaryJob.setPriority(Job.SHORT);
       downloadMeetingSummaryJob.schedule();

      
    }
    
    
    
    /**
     * Mail composition runs on its own job so the download handler's thread returns right away;
     * the subject shows the meeting's time span and the written file is attached.
     */
    protected void sendTranscriptInEmail(final File transcriptFile, final long startTime , final long endTime )
    {
       Job sendEmailJob = new Job("sendEmailJob")  
       {

        @Override
        protected IStatus run(IProgressMonitor monitor)
        {
         
         
         try{
            if(logger.isLoggable(Level.FINEST))
               logger.finest("Sending transcript via e-mail"); 
            
            MailComposer mc = new MailComposer(null);
         
            String startDateForEmail = getFormattedDateForEmail(startTime);
            // An end time of 0 is replaced with the current time, so the subject ends at now
            // instead of at the epoch.
            long endtime = endTime; 
            if(endTime==0)
               endtime = System.currentTimeMillis();
            
            String endDateForEmail = getFormattedDateForEmail(endtime);
            
            // Each time is formatted with the pattern "MMM dd,yyyy h:mm a" before filling the two
            // placeholders of the localized subject.
            String emailSubValue = NLS.bind(Messages.meetingReportEmailSubTxt, startDateForEmail, endDateForEmail );
            
            // convert string encoded with UTF8 to a string 
            byte[] emailSubValue1 = emailSubValue.getBytes("UTF8");
            emailSubValue = new String(emailSubValue1, "UTF8"); 
           
            mc.setSubject(emailSubValue);
            mc.setFile(transcriptFile);
            mc.invoke();
            
            
         }
         catch(Exception e)
         {
            
         }
         
         
         
          // The job reports OK in every case, since exceptions from composing are caught above.
          return Status.OK_STATUS;
        }
         
      };
       
      sendEmailJob.schedule();
       
    }
    
    /**
     * Writes the InputStream corresponding to the file to disk
     * 
     * @param path
     * @param bi
     * 
     * 
     */
    protected File writeFileToDisk(String path,  ByteArrayInputStream bi)
    {
      
      FileOutputStream fileOutputStream = null;
      BufferedInputStream bufferedInputStream = null;
      
      if(logger.isLoggable(Level.FINEST))
         logger.finest("Writing file to disk. File path is "+path); 
        File saveAsFile = new File(path);
        
       
        try {
           
          
            // An existing file is deleted first so that createNewFile can succeed; if
            // createNewFile still returns false nothing is written.
            if(saveAsFile.exists())
            {
               saveAsFile.delete(); 
            }
           
           if(saveAsFile.createNewFile())
            {
            fileOutputStream = new FileOutputStream(saveAsFile);
            bufferedInputStream = new BufferedInputStream(bi);
            // Copies in 1024-byte chunks until read returns -1, writing only the count read each
            // time; a 2500-byte report is written as 1024, 1024 and 452 bytes.
            byte[] data = new byte[1024];
            int read = bufferedInputStream.read(data);
            while (read != -1) {
                fileOutputStream.write(data, 0, read);
                read = bufferedInputStream.read(data);
            }
           }
            
        }
        catch (IOException e)
        {
           e.printStackTrace();
        } finally {
           // Closing sits in finally so the output file is released even when the copy throws;
           // failures while closing are logged, not propagated.
           try {
              bufferedInputStream.close();
              fileOutputStream.flush();
              fileOutputStream.close();
              
              
           } catch (Exception ioException) {
              
              logger.severe("Problem in closing File I/o");
           }
        }
        
        // The same File is returned for every outcome, so callers receive the path rather than a
        // success flag.
        return saveAsFile;
        
    }
    
   /**
        * Processes the transcript download. For both of cases , Email and Save as local disk 
        * 
        * @param bodyBytes
        * @param sendEmail
        * @param startTime
        * @param endTime
        * 
        * 
        */
       protected void processTranscriptDownload(byte[] bodyBytes, boolean sendEmail, long startTime, long endTime)
       {
          
          if(logger.isLoggable(Level.FINEST))
             logger.finest("Processing transcript after download"); 
          
          
          
          // The stream holds the whole body in memory; in the save-as branch it is read later on
          // the UI thread, after this method has returned.
          ByteArrayInputStream bi = new ByteArrayInputStream(bodyBytes);
          
          // The name comes from the room's display name and the current time, not the meeting's
          // times, using getDateOfTime's yyyyMMdd-h:mm a form.
          String fileName = NLS.bind(Messages.meetingReportFileName, session.getSpaceDisplayName(), getDateOfTime(System.currentTimeMillis()));
          // Spaces and colons become underscores, so a time part such as "2:05 PM" becomes
          // "2_05_PM".
          fileName =fileName.replaceAll(" ", "_"); 
          fileName =fileName.replaceAll(":", "_");
          // A final copy is needed because the Runnable below captures it while fileName itself is
          // reassigned.
          final String copyFileName = fileName ;
          
          if(sendEmail)
          {
             
             // For e-mail the report is written with an .rtf extension into the session's base
             // directory without asking the user, then handed to the mail job.
             File transcriptFile = writeFileToDisk(session.getBaseDirectory()+File.separator+fileName+".rtf", bi);
             sendTranscriptInEmail( transcriptFile, startTime, endTime);
          }
          else
          {
             // The download handler is not on the UI thread, so the save dialog is posted with
             // asyncExec.
             Display.getDefault().asyncExec(new Runnable()
                {
                  public void run()
                  {
                     

                     
                   String[] filterExt = { ".rtf", "*"};
                   FileDialog saveDialog = new FileDialog(getShell(), SWT.SAVE | SWT.APPLICATION_MODAL);
                   // With overwrite set, SWT asks the user before accepting an existing file,
                   // which writeFileToDisk then deletes and recreates.
                   saveDialog.setOverwrite(true);
                   saveDialog.setFilterExtensions(filterExt);
                   saveDialog.setFileName(copyFileName);
                   String path = saveDialog.open();
                   
                   // A null or empty path means the user cancelled, so nothing is written.
                   if(path==null || path.isEmpty())
                      return; 
                   
                   if(logger.isLoggable(Level.FINEST))
                      logger.finest("Saving file to "+path); 
                   
                   writeFileToDisk(path, bi);
                   
                  }
                   
                   
                }); 
             
             
              
          }
          
       }
   
       /**
        * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        * the UI thread and job threads.
        */
       private String getFormattedDateForEmail(long endTime)
       {
          SimpleDateFormat formatWithDateTimeForEmail = new SimpleDateFormat("MMM dd,yyyy h:mm a", Locale.getDefault());
          
          return formatWithDateTimeForEmail.format(Long.valueOf(endTime));
          
       }
       
       /**
        * Joins the yyyyMMdd date and getFormattedHrMin's 12-hour time with a hyphen in the default
        * locale; the result still contains a space and a colon that processTranscriptDownload
        * replaces.
        */
       private String getDateOfTime(long endTime)
       {
          SimpleDateFormat formatWithDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
          
          String date = formatWithDate.format(Long.valueOf(endTime));
          
          return date + "-" + getFormattedHrMin(endTime);
          
       }
       private String getFormattedHrMin(long endTime)
       {
          SimpleDateFormat formatWithDate = new SimpleDateFormat("h:mm a", Locale.getDefault());
          
          return formatWithDate.format(Long.valueOf(endTime));
          
       }
   
       /**
        * Carries the user's choice and the meeting's times across the asynchronous download so
        * processResponse can pass them on.
        */
       class MeetingSummaryDownloadHandler implements ResponseHandler
       {
          private boolean sendEmailAfterDownload = false; 
          private long meetingStartTime, meetingEndTime; 
          
          /**
           * This constructor leaves the flag false and both times 0, which leads to the save-as
           * path.
           */
          public MeetingSummaryDownloadHandler()
          {
             super();
          }
          
          public MeetingSummaryDownloadHandler(boolean sendEmail, long startTime, long endTime)
          {
             this.sendEmailAfterDownload = sendEmail; 
             this.meetingStartTime = startTime;
             this.meetingEndTime = endTime; 
          }
           
     
         /**
          * Only status 200 passes the body on; any other status is logged with the response body
          * and the flow stops.
          */
         public void processResponse(int code, HttpMethod method)
         {
            
            try {
            if(code == HttpStatus.SC_OK)
            {
               
              byte[] bodyBytes = method.getResponseBody();
               processTranscriptDownload(bodyBytes, sendEmailAfterDownload, meetingStartTime, meetingEndTime);
            }
            else
            {
               
               logger.severe("Unable to download summary. Status code -- "+code);
               logger.severe("Status message :: "+method.getResponseBodyAsString());
            }
            
            
            
         } catch (IOException e)
         {
           e.printStackTrace();
         }
         
            
         }
           
           
           
        }
      
   

       class MeetingsInRoomResponseHandler implements ResponseHandler
       {

        public void processResponse(int code, HttpMethod method)
        {
           
           
           try {
            
              // Any status other than 200 ends the flow with log entries only, so no picker opens.
              if(code==200)  // OK 
              {
                 String getMeetingsInRoomResponse = method.getResponseBodyAsString();
                 
                 
                 if(logger.isLoggable(Level.FINER))
                    logger.finer("Meetings in room: "+getMeetingsInRoomResponse); 
                 
                 JSONObject getMeetingsInRoomJSON = JSONObject.parse(getMeetingsInRoomResponse);
                 
                 // handleMeetingList calls size on this value, so the response must contain a
                 // usageDates array.
                 final JSONArray meetingsJsonArr = (JSONArray)getMeetingsInRoomJSON.get("usageDates"); 
                
                 handleMeetingList(meetingsJsonArr);


              }
              else
              {
                 logger.severe("Fetched meetings in room.Status code is -- "+code); 
                 logger.severe("Status message -- "+method.getResponseBodyAsString());
                 
              }
              
              
              
           } catch (IOException e)
           {
             e.printStackTrace();
           }
           
            
        }
          
          
          
         
          
          
       }



      protected void handlePolicyAvailable(Map permissionsMap)
      {
         
      }

      /**
       * Checks enablement right away for the new session and registers a listener so the check
       * reruns on each permissions-changed notification.
       */
      @Override
      public void setSession(Session aSession)
      {
         super.setSession(aSession);
         checkEnableAction();
        
         
         PermissionsHandler permissionsHandler = new PermissionsHandler(); 
         
         aSession.getNotificationCenter().addNotificationListener("notification.permissionsChanged", permissionsHandler); 
         
         
        
      }
      
      /**
       * Enables the action only for managers and presenters, unless it is always hidden.
       */
      protected void checkEnableAction()
      {
         // When hidden by preference the action stays disabled whatever the user's role, and the
         // session is not consulted.
         if(this.shouldAlwaysHide)
         {
            setEnabled(false); 
            return; 
         }
         
         List managers = getSession().getManagers();
         PermissionsController permissionController = (PermissionsController) getSession().getController("permissionsController");
       // The user enables the action by being in the session's manager list or being reported as a
       // presenter by the permissions controller; anyone else gets a disabled action.
       if(managers.contains(getSession().getUserName())|| permissionController.isPresenter(getSession().getUserName()))
          setEnabled(true);
       else
          setEnabled(false); 
      }
      
      /**
       * Role changes during a session take effect without recreating the action, because each
       * notification reruns checkEnableAction.
       */
      private class PermissionsHandler extends NotificationAdapter
      {
         
         public void notification(Notification anotification)
        {
            checkEnableAction();
            
        
         
        }
      }
      
}
