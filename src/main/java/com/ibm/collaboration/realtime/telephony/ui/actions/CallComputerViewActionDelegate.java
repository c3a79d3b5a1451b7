/*
 * Buddy list action delegate that places a computer call by giving the current selection's persons
 * to the registered CallComputerPersonAction and running it. The base class routes enablement, and
 * for the toolbar instance it ends up in isEnabledForToolBar here, which also fires a tooltip
 * change so the SIP-trunk-dependent tooltip is read again. Calling init with 1 records this
 * delegate in a static field that getToolBarInstance returns. Icons are resolved on first use,
 * preferring a OneUI theme override and falling back to bundled images, then cached per instance.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.themes.ITheme;

public class CallComputerViewActionDelegate extends
        BaseTelephonyBuddyListDelegate {

    /**
     * Reassigned on every run, so it only holds the person action from the most recent run.
     */
    private PersonAction callComputerAction =null;
    /**
     * Static and shared by all instances; null until some delegate is initialised with 1, and a
     * later toolbar init replaces it.
     */
    private static CallComputerViewActionDelegate toolBarInstance = null;
    
    /**
     * Filled by the image getters on first use and kept unchanged afterwards, since only those
     * getters assign these private fields.
     */
    private ImageDescriptor callCom_view_action_desc, callCom_view_action_disabledDesc ;
    
    public CallComputerViewActionDelegate() { 
        super();
    }
    
    @Override
    public void run() {
    
        // The person action is fetched by id on each run; setPersons must come before run so the
        // call uses the current selection.
        callComputerAction = PeopleInternalUtil.getPersonAction("com.ibm.collaboration.realtime.telephony.ui.actions.CallComputerPersonAction");
        callComputerAction.setPersons(getPersons());
        callComputerAction.run();
    }

    @Override
    public String getToolTipText() {
        // Uses the same SIP-trunk test as CallComputerPersonAction.getText, with the mnemonic
        // stripped for tooltip display.
        if(ServiceProviderUtil.isSIPTrunkCall("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", getPersons())) {
            return SwtUtils.removeMnemonic(Messages.call);
        }
        return SwtUtils.removeMnemonic(Messages.call_computer);
    }

    public boolean isVisible() {
        return TelephonyUtil.isShowCallComputerAction();
    }

    public void init(int which) {
        // The base init runs first whatever the value, and only value 1 registers this delegate.
        super.init(which);
        // 1 marks the toolbar instance
        if (1 == which) {
            setToolBarInstance(this);
        }
    }
    
    /**
     * Caches the toolbar instance of this action delegate so that other
     * components can keep their state consistent with the toolbar action.
     * 
     * @param caComDelegate the toolbar instance
     */
    
    private static void setToolBarInstance(CallComputerViewActionDelegate caComDelegate) {
        toolBarInstance = caComDelegate;
    } 
    
    public static CallComputerViewActionDelegate getToolBarInstance() {
        return toolBarInstance;
    }

    @Override
    protected boolean isEnabledForToolBar(final List<Person> selectedPersons) {
        // Firing the tooltip change here means every toolbar enablement check also refreshes the
        // tooltip. The check itself uses getPersons from the current selection rather than the
        // selectedPersons argument.
        firePropertyChange( TOOL_TIP_TEXT, null, null );
        return TelephonyUtil.isValidAudioCallSelection("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", 
                EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer"),
        		getPersons()
                );
    }
    
    @Override
    public ImageDescriptor getImageDescriptor() {

        // Only the first call resolves a descriptor; later calls reuse the cached one.
        if ( callCom_view_action_desc == null) { 

            // The OneUI theme may override the icon path
            ITheme currentTheme = WorkbenchAdapter.getInstance().getCurrentTheme();
            if ((currentTheme != null) && ("com.ibm.oneui.theme".equalsIgnoreCase(currentTheme.getId()))) { 

                String overriddenImageDescriptorPath = currentTheme.getString("com.ibm.collaboration.realtime.telephony.ui.CallComputerIcon");
                // A missing theme entry leaves the field null, so the bundled default below is
                // used instead.
                if (null != overriddenImageDescriptorPath) {
                    callCom_view_action_desc = TelephonyUIPlugin.getDefault().getImageDescriptor(overriddenImageDescriptorPath);
                }
            }
            if ( callCom_view_action_desc == null ) {
                // Default image bundled with this plugin
                callCom_view_action_desc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/CallComputer_18x18.png");
            }
        }

        // The scaled copy is created on each call and never cached, so the field always holds the
        // unscaled descriptor.
        if( SwtUtils.usingHighContrast() ) {
            return SwtUtils.getScaledImageDescriptor(callCom_view_action_desc);
        }

        return callCom_view_action_desc;
    }

    @Override
    public ImageDescriptor getDisabledImageDescriptor() {
        // The OneUI theme may override the icon path
        if ( callCom_view_action_disabledDesc == null ) { 

            ITheme currentTheme = WorkbenchAdapter.getInstance().getCurrentTheme();
            // The same theme test as the enabled icon, but with a separate key and its own cache.
            if ((currentTheme != null) && ("com.ibm.oneui.theme".equalsIgnoreCase(currentTheme.getId()))) { 

                String overriddenImageDescriptorPath = currentTheme.getString("com.ibm.collaboration.realtime.telephony.ui.CallComputerIconDisabled");                
                if (null != overriddenImageDescriptorPath) {
                    callCom_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor(overriddenImageDescriptorPath);
                }
            }
            // The bundled default is the disabled variant of the 18x18 image, so the two icons
            // stay distinct.
            if ( callCom_view_action_disabledDesc == null ) {
                // Default image bundled with this plugin
                callCom_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/CallComputer_18x18_d.png");
            }
        }
        // As with the enabled icon, a fresh scaled copy is returned each time in high-contrast
        // mode.
        if( SwtUtils.usingHighContrast() ) {
            return SwtUtils.getScaledImageDescriptor(callCom_view_action_disabledDesc);
        }
            
        return callCom_view_action_disabledDesc;
    }

}
