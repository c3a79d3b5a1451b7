package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.ext.Condition;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;

/**
 * Wrapper on top of CallAction which offers lazy instantiation based on user
 * configurable conditions.
 */
public class CallActionDescriptor {

  private final static Logger logger = Logger.getLogger(CallActionDescriptor.class.getName());

  private final IConfigurationElement element;
  private final String parentNamespace;
  private int buttonType = CallAction.CALL_ACTION;
  private final String id;
  private boolean useInAnyStyledText = false;

  /**
   * Map of optional configuration elements under this Call Action extension
   * element.
   */
  private HashMap<String, IConfigurationElement> _modifyElements = null;

  private String _toolbarPath;

  private String _menupath;

  /**
   * @param parentNamespace
   *          The namespace of the parent plugin.
   * @param element
   *          The IConfigurationElement for the CallAction.
   */
  public CallActionDescriptor(String parentNamespace, IConfigurationElement element) {
    this.element = element;
    this.parentNamespace = parentNamespace;
    // A missing "type" attribute keeps the CALL_ACTION default; an unrecognized value also leaves
    // it unchanged.
    String type = element.getAttribute("type"); //$NON-NLS-1$
    if (type != null) {
      setButtonType(type);
    }
    // Determine which tool bar "path" in the window the action will be added at.
    // Default to "extras" unless recognized as some other path.
    _toolbarPath = element.getAttribute("path"); //$NON-NLS-1$
    if (_toolbarPath != null) {
      // Paths are lowercased before validation, so "Extras" and "extras" are treated alike.
      _toolbarPath = _toolbarPath.toLowerCase();
    }
    // Determine which menubar "path" in the window the action will be added at.
    // Default to the "path" unless recognized as some other path.
    _menupath = element.getAttribute("menubarPath"); //$NON-NLS-1$
    if (_menupath != null) {
      _menupath = _menupath.toLowerCase();
    }
    // Toolbar path must be settled first, because an invalid menubar path falls back to it.
    if (!CallAction.isValidPath(_toolbarPath)) {
      _toolbarPath = "extras"; //$NON-NLS-1$
    }
    if (!CallAction.isValidPath(_menupath)) {
      // A missing or invalid menubar path copies the final toolbar path, which may itself be the
      // "extras" fallback.
      _menupath = _toolbarPath; // default = toolbar path
    }

    this.id = element.getAttribute("id"); //$NON-NLS-1$

    String s = element.getAttribute("anyStyledText"); //$NON-NLS-1$
    // Only the exact lowercase string "true" enables this; "TRUE" or a missing attribute leave it
    // false.
    if ("true".equals(s)) //$NON-NLS-1$
      useInAnyStyledText = true;
  }

  /****
   * Set the button type
   * 
   * @param buttonType
   */
  public void setButtonType(String buttonType) {
    // Unknown strings, including null, are ignored and keep the current button type.
    if ("call".equals(buttonType)) { //$NON-NLS-1$
      this.buttonType = CallAction.CALL_ACTION;
    } else if ("menu".equals(buttonType)) { //$NON-NLS-1$
      this.buttonType = CallAction.MENU_ACTION;
    } else if ("video".equals(buttonType)) { //$NON-NLS-1$
      this.buttonType = CallAction.VIDEO_ACTION;
    }
  }

  /**
   * @return The id of this Call Action.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The type of this Call Action.
   */
  public int getButtonType() {
    return buttonType;
  }

  public String getToolbarPath() {
    return _toolbarPath;
  }

  public String getMenubarPath() {
    return _menupath;
  }

  /****
   * Get the call action {@link CallAction} with the default plugin Id
   * 
   * @deprecated use {@link #getAction(String pluginId)} and provide the
   *             correct customized plugin id
   * @return the call action {@link CallAction}
   */
  @Deprecated
  public CallAction getAction() {
    return getAction(TelephonyUIPlugin.getDefault().getId());
  }

  /****
   * Get the call action {@link CallAction} with plugin Id
   * 
   * @param pluginId
   *          the String for call action plugin Id
   * @return the call action {@link CallAction}
   */
  public CallAction getAction(String pluginId) {
    // Conditions are checked before the class is instantiated, so an action whose conditions fail
    // is never created.
    if (!this.getConditionsResult()) {
      return null;
    }
    try {
      // Any failure here or below, including a class that cannot load, is caught and logged, and
      // the method returns null.
      Object obj = element.createExecutableExtension("class"); //$NON-NLS-1$
      String id = element.getAttribute("id"); //$NON-NLS-1$
      String name = element.getAttribute("displayName"); //$NON-NLS-1$
      String requiredCapabilities = element.getAttribute("requiredCapabilities"); //$NON-NLS-1$
      String activity = element.getAttribute("activity"); //$NON-NLS-1$ 

      // UI Action
      if (obj instanceof CallUIActionDelegate) {
        // wrap the delegate in a call action
        CallActionDelegate delegate = (CallActionDelegate) obj;

        // Push button is the default; an unrecognized "style" value keeps it.
        int swtstyle = IAction.AS_PUSH_BUTTON;
        String actionStyle = element.getAttribute("style");//$NON-NLS-1$
        if (actionStyle != null) {
          if (actionStyle.compareTo("dropdown") == 0) //$NON-NLS-1$
            swtstyle = IAction.AS_DROP_DOWN_MENU;
          else if (actionStyle.compareTo("check") == 0) //$NON-NLS-1$
            swtstyle = IAction.AS_CHECK_BOX;
          else if (actionStyle.compareTo("unspecified") == 0) //$NON-NLS-1$
            swtstyle = IAction.AS_UNSPECIFIED;
        }

        // The UI delegate path builds a new CallAction around the delegate and never applies a
        // modify delegate.
        CallAction callAction = new CallAction(swtstyle);
        callAction.setActionDelegate(delegate);
        callAction.setId(id);
        callAction.setText(name);
        String tooltipText = element.getAttribute("tooltipText"); //$NON-NLS-1$
        callAction.setToolTipText(SwtUtils.removeMnemonic(tooltipText));
        callAction.setRequiredCapabilities(requiredCapabilities);
        callAction.setToolbarPath(getToolbarPath());
        callAction.setMenubarPath(getMenubarPath());
        callAction.setActivity(activity);

        if (element.getAttribute("image") != null) //$NON-NLS-1$
          callAction.setImageDescriptor(TelephonyUIPlugin.loadImageInJob(parentNamespace,
              element.getAttribute("image"))); //$NON-NLS-1$
        if (element.getAttribute("disabledImage") != null) //$NON-NLS-1$
          callAction.setDisabledImageDescriptor(TelephonyUIPlugin.loadImageInJob(parentNamespace,
              element.getAttribute("disabledImage"))); //$NON-NLS-1$
        if (element.getAttribute("hoverImage") != null) //$NON-NLS-1$
          callAction.setHoverImageDescriptor(TelephonyUIPlugin.loadImageInJob(parentNamespace,
              element.getAttribute("hoverImage"))); //$NON-NLS-1$

        callAction.setShowsFor(element.getAttribute("showsFor"));
        callAction.setButtonType(this.getButtonType());
        return callAction;
      } else if (!(obj instanceof CallAction)) {
        // Objects that are neither a UI delegate nor a CallAction yield null without logging.
        return null;
      }

      CallAction action = (CallAction) obj;
      action.setId(id);
      action.setText(name);
      String tooltipText = element.getAttribute("tooltipText"); //$NON-NLS-1$
      action.setToolTipText(SwtUtils.removeMnemonic(tooltipText));
      action.setRequiredCapabilities(requiredCapabilities);
      action.setToolbarPath(getToolbarPath());
      action.setMenubarPath(getMenubarPath());
      action.setActivity(activity);

      if (element.getAttribute("image") != null) //$NON-NLS-1$
        action.setImageDescriptor(TelephonyUIPlugin.loadImageInJob(parentNamespace,
            element.getAttribute("image"))); //$NON-NLS-1$
      if (element.getAttribute("disabledImage") != null) //$NON-NLS-1$
        action.setDisabledImageDescriptor(TelephonyUIPlugin.loadImageInJob(parentNamespace,
            element.getAttribute("disabledImage"))); //$NON-NLS-1$
      if (element.getAttribute("hoverImage") != null) //$NON-NLS-1$
        action.setHoverImageDescriptor(TelephonyUIPlugin.loadImageInJob(parentNamespace,
            element.getAttribute("hoverImage"))); //$NON-NLS-1$

      action.setShowsFor(element.getAttribute("showsFor"));
      action.setButtonType(this.getButtonType());

      // A modify delegate is attached only when one was registered under exactly this plugin id.
      if ((_modifyElements != null) && (pluginId != null)) {
        IConfigurationElement elem = _modifyElements.get(pluginId);
        if (elem != null) {
          // The cast throws ClassCastException if the class is not a CallActionModifyDelegate; the
          // catch below turns that into a null result.
          CallActionModifyDelegate delegate = (CallActionModifyDelegate) elem
              .createExecutableExtension("class"); //$NON-NLS-1$
          if (delegate != null)
            action.setActionModifyDelegate(delegate);
        }
      }
      return action;

    } catch (Throwable e) {
      // The logged id is the descriptor field, since the local id is out of scope here.
      if (logger.isLoggable(Level.INFO))
        logger.log(Level.INFO, LogMessages.CallActionDescriptor_39 + id, e);
    }

    return null;
  }

  /*******
   * set to include this action in any styled text and not just InputLine
   * 
   * @return Returns the useInAnyStyledText.
   */
  public boolean canUseInAnyStyledText() {
    return useInAnyStyledText;
  }

  /**
   * Adds an element that will supply an optional modification delegate. If this
   * delegate is added, getAction(String pluginId) would pass in the appropriate
   * pluginId to create the appropriate modifier.
   * 
   * @param pluginId
   *          - plugin id of the modification plugin
   * @param element
   *          - element that supplies the delegate
   * 
   * @see #getAction(String pluginId)
   */
  public void addActionModifyElement(String pluginId, IConfigurationElement element) {
    if (_modifyElements == null) {
      _modifyElements = new HashMap<String, IConfigurationElement>();
    }
    // A second element for the same plugin id replaces the first.
    _modifyElements.put(pluginId, element);
  }

  private boolean getConditionsResult() {
    // All conditions must be met; evaluation stops at the first unmet one, and no conditions means
    // the action is always allowed.
    IConfigurationElement[] conditions = this.element.getChildren("condition"); //$NON-NLS-1$
    boolean met = true;
    if (null != conditions && conditions.length > 0) {
      for (int i = 0; i < conditions.length; i++) {
        IConfigurationElement condition = conditions[i];
        met = new Condition(condition).isMet();
        if (!met) {
          break;
        }
      }
    }
    return met;
  }

}
