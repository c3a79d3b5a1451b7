/*
 * Person action that starts a video call with its persons and blocks repeat runs until
 * startCallInterval milliseconds have passed. run sets _processing, isEnabled reports false while
 * it is set, and a UI timer or a failure clears it. VideoCallChatWindowActionDelegate looks up its
 * person action by this class's qualified name, so that delegate's visibility and enablement come
 * from here.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class VideoPersonAction extends PersonAction
{
  private static final Logger _logger = Logger.getLogger(VideoPersonAction.class.getPackage().getName());

  /**
   * Read once per instance from the plugin preference store.
   */
  private int _interval = TelephonyUIPlugin.getDefault().getPreferenceStore().getInt(
      "startCallInterval");

  /**
   * True from a call start until the timer fires or the start fails.
   */
  private boolean _processing;

  public VideoPersonAction()
  {
    super();
  }

  @Override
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
      TelephonyUtil.startVideoCall(getPersons());
      // Display.getCurrent requires the UI thread; the timer clears the flag after _interval ms,
      // e.g. 2000 keeps the action disabled for two seconds.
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
          NLS.bind("Error starting video call with {0}", getPersons()), t);
    }
  }

  @Override
  public boolean isVisible()
  {
    // Shown only when video is allowed and the telephony UI is not hidden.
    return (ServiceProviderUtil.isVideoAllowed() && !TelephonyUIPlugin.isHideTelephonyUI());
  }

  public ImageDescriptor getImageDescriptor()
  {
    ImageDescriptor descriptor;

    descriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/video_14x14.png"); //$NON-NLS-1$
    if (SwtUtils.usingHighContrast())
    {
      return SwtUtils.getScaledImageDescriptor(descriptor);
    }
    return descriptor;
  }

  @Override
  public boolean isEnabled()
  {
    // False while a start is pending or when the persons fail the "video" selection check.
    return (_processing || !TelephonyUtil.isValidCallSelection(getPersons(), "video")) ? false : true;
  }

  public void refreshStatus()
  {
    // Null old and new values only tell listeners to query enabled and text again.
    firePropertyChange("enabled", null, null);

    firePropertyChange("text", null, null);
  }
}
