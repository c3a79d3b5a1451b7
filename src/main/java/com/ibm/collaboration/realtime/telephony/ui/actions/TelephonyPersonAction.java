/*
 * Person action that starts an audio call with its persons and ignores further runs until
 * startCallInterval milliseconds have passed. run sets _processing, isEnabled reports false while
 * it is set, and a UI timer or a failure clears it; refreshStatus makes listeners re-read the
 * enabled state and the text.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class TelephonyPersonAction extends PersonAction
{
  private static final Logger _logger = Logger.getLogger(TelephonyPersonAction.class.getPackage().getName());

  /**
   * Read once per instance from the plugin preference store, so later preference changes do not
   * affect an existing action.
   */
  private int _interval = TelephonyUIPlugin.getDefault().getPreferenceStore().getInt(
      "startCallInterval");

  private boolean _processing;

  public TelephonyPersonAction()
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
      TelephonyUtil.startAudioCall(getPersons());
      // Display.getCurrent is used, so run must be called on the UI thread; the timer clears the
      // flag after _interval ms, e.g. 3000 keeps the action inert for three seconds.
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
      // On failure the flag is cleared at once so the user can try again.
      _processing = false;
      _logger.log(Level.WARNING, NLS.bind("Error starting call with {0}", getPersons()), t);
    }
  }

  @Override
  public boolean isVisible()
  {
    return TelephonyUtil.isShowCallAction();
  }

  public ImageDescriptor getImageDescriptor()
  {
    ImageDescriptor descriptor;
    descriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Click_to_Call_18x18.png");
    // In high contrast mode a scaled copy of the descriptor is returned.
    if (SwtUtils.usingHighContrast())
    {
      return SwtUtils.getScaledImageDescriptor(descriptor);
    }
    return descriptor;
  }

  @Override
  public boolean isEnabled()
  {
    // False while a start is pending or when the persons fail the audio-call check.
    return (_processing || !TelephonyUtil.isValidAudioCallSelection(getPersons())) ? false : true;
  }

  public void refreshStatus()
  {
    // Null old and new values only tell listeners to query enabled and text again.
    firePropertyChange("enabled", null, null);
    firePropertyChange("text", null, null);
  }
}
