package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.telephony.Call;

import org.eclipse.jface.action.Action;

/**
 * A Call Action for the system tray. Contains fields the system tray relies on
 * but are not required for a call action with a control/shell/custom window.
 */
public class SystemTrayCallAction extends Action {
  /**
   * Plain holder of state set by the system tray; nothing here is checked.
   */
  private ICallActionControl _control;
  private Call _call;
  private String path;
  private String displayName;
  private boolean isVisible;

  public ICallActionControl getControl() {
    return _control;
  }

  public void setControl(final ICallActionControl control) {
    this._control = control;
  }

  public void setCall(Call call) {
    this._call = call;

  }

  public Call getCall() {
    return _call;
  }

  public void setPath(final String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public void setDisplayName(final String name) {
    this.displayName = name;
  }

  /**
   * Returns the display name set through setDisplayName, not the text stored by Action.setText.
   */
  public String getText() {
    return displayName;
  }

  /**
   * Local flag only; it is not tied to any widget's visibility.
   */
  public boolean isVisible() {
    return isVisible;
  }

  public void setVisible(boolean visible) {
    this.isVisible = visible;
  }
}
