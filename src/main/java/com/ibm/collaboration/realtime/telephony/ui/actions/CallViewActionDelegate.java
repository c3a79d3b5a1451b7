/*
 * Buddy-list "call" action. Running it finds the telephony person action by id and runs it on the
 * selected persons. On the toolbar it is enabled only when voice chat or telephony is allowed and
 * the selection suits an audio call. Its icons come from the OneUI theme when that theme defines
 * one, or from bundled images otherwise, and are cached per instance. A static field keeps the
 * most recent toolbar instance for getToolBarInstance.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.themes.ITheme;

public class CallViewActionDelegate extends BaseTelephonyBuddyListDelegate {

    public void run() {

        // Looked up again on every run, so the current persons are set on whatever action the
        // registry returns at that moment.
        callAction = PeopleInternalUtil
                .getPersonAction("com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyPersonAction");

        callAction.setPersons(getPersons());
        callAction.run();

    }

    public boolean isVisible() {
        return TelephonyUtil.isShowCallAction();
    }

    @Override
    public String getToolTipText() {
        return SwtUtils.removeMnemonic(Messages.call);
    }

    @Override
    public void init(int type) {
        // The base init runs first, and only the toolbar variant, type 1, is recorded as the
        // static instance.
        super.init(type);
        // type 1 is the toolbar
        if (1 == type) {
            CallViewActionDelegate.setToolBarInstance(this);
        }
    }

    private static void setToolBarInstance(CallViewActionDelegate instance) {
        CallViewActionDelegate.toolBarInstance = instance;
    }

    public static CallViewActionDelegate getToolBarInstance() {
        return CallViewActionDelegate.toolBarInstance;
    }

    @Override
    protected boolean isEnabledForToolBar(List<Person> persons) {
        // Returns false when both voice chat and telephony are disallowed. Otherwise the check
        // uses the delegate's own getPersons() selection rather than the persons argument.
        if (!CommunityAdapter.isAllowVoiceChat() && !CommunityAdapter.isAllowTelephony()) {
            return false;
        }
        return TelephonyUtil.isValidAudioCallSelection(getPersons());
    }

    public ImageDescriptor getImageDescriptor() {
        // The theme is looked up only on the first call, so a theme change after that still
        // returns the cached descriptor.
        if (call_view_action_desc == null) {
            String iconName = null;
            ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
            // use the icon from the OneUI theme if it defines one
            if (theme != null && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {
                iconName = theme.getString("com.ibm.collaboration.realtime.telephony.ui.CallIcon");
                if (iconName != null) {
                    call_view_action_desc = TelephonyUIPlugin.getDefault().getImageDescriptor(iconName);
                }
            }
            if (call_view_action_desc == null) {
                call_view_action_desc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/call/Call.png");
            }
        }
        // The cache holds the unscaled descriptor, and high-contrast scaling is applied again on
        // each call.
        if (SwtUtils.usingHighContrast()) {
            return SwtUtils.getScaledImageDescriptor(call_view_action_desc);
        }
        return call_view_action_desc;
    }

    public ImageDescriptor getDisabledImageDescriptor() {
        // Same lookup as getImageDescriptor, using the theme's disabled-icon key and the bundled
        // disabled image.
        if (call_view_action_disabledDesc == null) {
            String iconName = null;
            ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
            // use the icon from the OneUI theme if it defines one
            if (theme != null && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {
                iconName = theme.getString("com.ibm.collaboration.realtime.telephony.ui.CallIconDisabled");
                if (iconName != null) {
                    call_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor(iconName);
                }
            }
            if (call_view_action_disabledDesc == null) {
                call_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/call/Call_d.png");
            }
        }
        if (SwtUtils.usingHighContrast()) {
            return SwtUtils.getScaledImageDescriptor(call_view_action_disabledDesc);
        }
        return call_view_action_disabledDesc;
    }

    private PersonAction callAction;
    /**
     * Set by each init(1), so a later toolbar instance replaces an earlier one.
     */
    private static CallViewActionDelegate toolBarInstance = null;
    private ImageDescriptor call_view_action_desc;
    private ImageDescriptor call_view_action_disabledDesc;

}
