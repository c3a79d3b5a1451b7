/*
 * Group action that starts a video call with the group's online members and ignores repeat runs
 * until startCallInterval milliseconds have passed. run sets _processing, isEnabled reports false
 * while it is set, and a UI timer or a failure clears it. The person lists come from
 * CallGroupAction.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class VideoGroupAction extends CallGroupAction
{
  private static final Logger _logger = Logger.getLogger(VideoGroupAction.class.getPackage().getName());

  /**
   * Read once per instance from the plugin preference store.
   */
  private int _interval = TelephonyUIPlugin.getDefault().getPreferenceStore().getInt(
      "startCallInterval");

  private boolean _processing;

  public void run()
  {
    // To prevent multiple dialing of a persons number
    // use a _interval to determine if the last action has complete
    if (_processing)
    {
      return;
    }
    _processing = true;

    try
    {
      // Only the online persons are passed to the call.
      TelephonyUtil.startVideoCall(getOnlinePersons());
      // Requires the UI thread; the timer clears the flag after _interval ms so the action can run
      // again.
      Display.getCurrent().timerExec(_interval, new Runnable()
      {
        public void run()
        {
          _processing = false;
        }
      });
    }
    catch (Throwable t)
    {
      // On failure the flag is cleared at once so the user can retry.
      _processing = false;
      _logger.log(Level.WARNING,
          NLS.bind("Error starting video call with {0}", getOnlinePersons()), t);
    }
  }

  public boolean isVisible()
  {
    // Shown only when video is allowed and the telephony UI is not hidden.
    return (ServiceProviderUtil.isVideoAllowed() && !TelephonyUIPlugin.isHideTelephonyUI());
  }

  public boolean isEnabled()
  {
    // Enablement checks every person in the group against "video", while run passes only the
    // online ones.
    return (_processing || !TelephonyUtil.isValidCallSelection(getAllPersons(), "video")) ? false : true;
  }

  public String getText()
  {
    // The label is fixed, whatever the group contains.
    return Messages.start_video_with_sel_contact;
  }

  public ImageDescriptor getImageDescriptor()
  {
    ImageDescriptor descriptor;
    descriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/video_14x14.png"); //$NON-NLS-1$
    // In high contrast mode a scaled copy of the descriptor is returned.
    if (SwtUtils.usingHighContrast())
    {
      return SwtUtils.getScaledImageDescriptor(descriptor);
    }
    return descriptor;
  }
}
