/*
 * Joins a meeting as a viewer and opens the matching app-share viewer once the join is confirmed.
 * The constructor registers a participants listener and a status listener, then calls join. The
 * joined callback then creates either an AppshareViewer85 or an AppshareViewer on the display
 * thread, depending on InstantShareHost85.isAppshare85Meeting, and connects each to an
 * AppshareSessionHandler. The meeting's dialog is closed through DialogManager when the viewer is
 * closed or left, when an 8.5 join fails, or when the host participant leaves. dispose unregisters
 * the listeners, leaves the meeting if it was joined and disposes whichever viewer exists.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsAdapter;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusEvent;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusListener;
import com.ibm.collaboration.realtime.meeting.ParticipantsEvent;
import com.ibm.collaboration.realtime.meeting.ParticipantsListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class Viewer {

	private static final Logger logger = Logger
			.getLogger("com.ibm.collaboration.realtime.instantshare");

	private Meeting _meeting = null;
	private AppshareViewer _appshareViewer = null;
	private AppshareViewer85 _appshareViewer85 = null;
	private MeetingParticipant _hostParticipant = null;
	private ParticipantEventHandler _participantEventHandler = null;
	private MeetingStatusListenerHandler _meetingStatusListenerHandler = null;
  
	/**
	 * Meeting id cached at join and refreshed in joined; closeDialog calls that run later on the
	 * display thread read it instead of _meeting.
	 */
	private String _meetingId = null;
  
  public Viewer(Meeting meeting, MeetingParticipant participant) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, "Trace entering method: Viewer({0}, {1})", new Object[] {
          meeting, participant });
    }
		
    // Registered before joining, so a host departure is seen from the start.
    _participantEventHandler = new ParticipantEventHandler();

    _hostParticipant = participant;
    _meeting = meeting;
    _meeting.addParticipantsListener(_participantEventHandler);

    // Join meeting and open viewer window
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, "Viewer: join meeting");
    }
    joinMeeting();

    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, "Trace exiting method: Viewer()");
    }
  }
  
  /**
   * Each reference is checked because dispose can run before joined has created a viewer. Nulling
   * _meeting and _hostParticipant makes a pending joined runnable return early.
   */
  public synchronized void dispose() {
	  if (_meeting != null) {
	      if (_participantEventHandler != null)
	          _meeting.removeParticipantsListener(_participantEventHandler);
	      if (_meetingStatusListenerHandler != null)
	          _meeting.removeMyStatusListener(_meetingStatusListenerHandler);
	      if (_meeting.isJoined())
	          _meeting.leave();
	  }
	  
	  if (_appshareViewer != null) _appshareViewer.dispose();
	  if (_appshareViewer85 != null) _appshareViewer85.dispose();
	  
	  _participantEventHandler = null;
	  _meetingStatusListenerHandler = null;
	  _hostParticipant = null;
	  _meeting = null;
	  _appshareViewer = null;
	  _appshareViewer85 = null;
  }

  private void joinMeeting() {
    final String strMethodName = "joinMeeting()";
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, "Trace entering method: " + strMethodName);
    }

    // The status listener is added before join so the joined event cannot be missed.
    _meetingStatusListenerHandler = new MeetingStatusListenerHandler();
    _meeting.addMyStatusListener(_meetingStatusListenerHandler);
    _meeting.join();
    _meetingId = _meeting.getMeetingId();

    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, "Trace exiting method: " + strMethodName + ", meetingId={0}", _meetingId);
    }
  }

  /**
   * Posts to the default display so it can be called from any thread; the dialog is parented to
   * the active shell.
   */
  private void openError(final String title, final String message) {
      Display.getDefault().asyncExec(new Runnable() {
          public void run()
          {
              MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
          }
      });
  }

  private class AppshareSessionHandler extends AppshareSessionEventsAdapter 
  {
      @Override
      public void viewerClosed() 
      {
          if (logger.isLoggable(Level.FINE)) 
          {
              logger.fine("The viewer has closed their viewer shell.  Perform cleanup.");
          }
          
          // Close the dialog for this meeting.
          DialogManager.getDialogManager().closeDialog(_meeting.getMeetingId());
      }

      @Override
      public void viewerLeft() 
      {
          Display.getDefault().asyncExec(new Runnable()
          {
              public void run()
              {
                  DialogManager.getDialogManager().closeDialog(_meetingId);
              }
          });
      }
      
      @Override
      public void joinFailureEvent(int reason) {
          // Acts only for 8.5 meetings: it shows the error, then reuses viewerLeft to close the
          // dialog.
          if (InstantShareHost85.isAppshare85Meeting(_meeting)) {
              if (logger.isLoggable(Level.FINE)) {
                  logger.log(Level.FINE, "Viewer$AppshareSessionHandler.joinFailureEvent: Failed to connect to Meetings Server, reason {0}.",
                      Integer.toHexString(reason));
              }
              openError(Messages.prefs_title, Messages.hostprogress_joinfailed_error);
          	  viewerLeft();
          }
      }
  }                                               

  private class MeetingStatusListenerHandler implements MyMeetingStatusListener
  {

    public void joined(MyMeetingStatusEvent event)
    {
      String strMethodName = "Viewer$MeetingStatusListenerHandler.joined(";
      if (logger.isLoggable(Level.FINER)) {
        logger.log(Level.FINER, "Trace entering method: " + strMethodName  + "{0})", event.getMeeting().getMeetingId());
      }
      // Runs on the thread that delivers the event; viewer creation is posted to the display
      // thread below.
      _meetingId = _meeting.getMeetingId();
			
      Display.getDefault().asyncExec(new Runnable() {
        public void run()
        {
          String strMethodName = "Viewer$MeetingStatusListenerHandler.run";
          // Returns early if dispose has run since this runnable was posted.
          if (_meeting == null || _hostParticipant == null) return;
          if (InstantShareHost85.isAppshare85Meeting(_meeting)) {
            if (logger.isLoggable(Level.FINER)) {
              logger.log(Level.FINER, strMethodName + ": Initiate 8.5 AppShare Viewer");
            }
            // The 8.5 viewer takes its session handler in its constructor, while the older viewer
            // gets it through addListener.
            _appshareViewer85 = new AppshareViewer85(_meeting, _hostParticipant.getDisplayName(), 
                new AppshareSessionHandler());
          }
          else 
          {
            if (logger.isLoggable(Level.FINER)) {
              logger.log(Level.FINER, strMethodName + ": Initiate AppShare Viewer, with meeting = {0}", _meeting.getMeetingId());
            }
            _appshareViewer = new AppshareViewer(_meeting, _hostParticipant.getDisplayName());
            _appshareViewer.addListener(new AppshareSessionHandler());
          }
        }
      });				
    }

    public void sessionCreated(MyMeetingStatusEvent event)
    {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine(new StringBuilder("Session Created For: ").append(event.getMeeting().getMeetingId()).toString());
      }

    }

    public void joinFailed(MyMeetingStatusEvent event)
    {
      logger.warning(new StringBuilder("Joined Meeting failed.  ID: ").append(event.getMeeting().getMeetingId()).toString());
      // Reports the failure without closing the dialog.
      openError(Messages.prefs_title, Messages.hostprogress_joinfailed_error);
    }

    public void left(MyMeetingStatusEvent event)
    {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine(new StringBuilder("left() ID: ").append(event.getMeeting().getMeetingId()).toString());
      }
    }
    
    public void upgradedToNWay(MyMeetingStatusEvent event) {
    	if (logger.isLoggable(Level.FINE)) {
            logger.fine("upgradedToNWay() ID: ");
          }
    }
  }
  
  private class ParticipantEventHandler implements ParticipantsListener {

    public void participantsJoined(ParticipantsEvent event)
    {
      // No handling is required
    }

    public void participantsLeft(ParticipantsEvent event)
    {
      // Check to see if the meeting participant is the host
      MeetingParticipant[] participants = event.getParticipants();
      // Only the host's departure matters, found with equals; the loop breaks after the first
      // match, so the dialog is closed at most once per event.
      for(int i = 0; i < participants.length; i++)
      {
        if(!participants[i].equals(_hostParticipant))
        {
          continue;
        }
			
        if (logger.isLoggable(Level.FINE)) {
          logger.fine("The host has left the meeting.  Perform cleanup.");
        }
			
        Display.getDefault().asyncExec(new Runnable(){
          public void run()
          {							
            // Clean up and close the meeting, since the host has left
            DialogManager.getDialogManager().closeDialog(_meetingId);
          }
        });			
			
        break;
      }
    }	
  }
}
