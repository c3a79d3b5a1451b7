/*
 * Starts a video call with the selected persons by handing them to a person action looked up by
 * id. The action is enabled only when video chat or telephony is allowed and the selection passes
 * the "video" call check. It is visible only when video is allowed and the telephony UI is not
 * hidden. Icons are resolved lazily and cached in fields, preferring names from the OneUI theme
 * and falling back to bundled images. An init with origination 1 stores this instance in a static
 * field read by getToolBarInstance.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.themes.ITheme;

public class VideoViewActionDelegate  extends BaseTelephonyBuddyListDelegate {

	private PersonAction videoAction;
	private static VideoViewActionDelegate _instance;
	private ImageDescriptor video_view_action_desc;
	private ImageDescriptor video_view_action_disabledDesc;

	public void run() {
		// The action is looked up again and stored on every run, and gets the persons selected at
		// that moment.
		videoAction = PeopleInternalUtil.getPersonAction("com.ibm.collaboration.realtime.telephony.ui.actions.VideoPersonAction");
		videoAction.setPersons(getPersons());
		videoAction.run();
	}

	@Override
	protected boolean isEnabledForToolBar(List<Person> persons) {

		// Either permission is enough to reach the selection check; with neither, the action stays
		// disabled whatever is selected.
		if ( CommunityAdapter.isAllowVideoChat() || CommunityAdapter.isAllowTelephony()){
			return TelephonyUtil.isValidCallSelection(getPersons(), "video");
		}
		else {
			return false;
		}
	}

	@Override
	public void init(int origination) {
		super.init(origination);

		// origination 1 is the tool bar
		if ( 1 == origination ) {
			setToolBarInstance(this);
		}
	}

	private static void setToolBarInstance(VideoViewActionDelegate d) {
		// Holds only the latest toolbar-origin instance: a later init with origination 1 replaces
		// it, and it stays null until one occurs.
		_instance = d;
	}

	public static VideoViewActionDelegate getToolBarInstance() {
		return _instance;
	}

	@Override
	public String getToolTipText() {
		return SwtUtils.removeMnemonic(Messages.start_video_with_sel_contact);
	}

	public boolean isVisible() {
		boolean bRetval = false;

		if ( ServiceProviderUtil.isVideoAllowed() && !TelephonyUIPlugin.isHideTelephonyUI()){
			bRetval = true;
		}
		return bRetval;
	}

	public ImageDescriptor getImageDescriptor() {
		// Computed only on the first call; later theme changes do not alter the cached descriptor.
		if (video_view_action_desc == null){

			// prefer the icon supplied by the OneUI theme
			ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
			String nameOfDesc = null;
			if (theme != null) {

				if ("com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {

					nameOfDesc = theme.getString("com.ibm.collaboration.realtime.telephony.ui.VideoIcon");
					if(nameOfDesc !=null){
						video_view_action_desc = TelephonyUIPlugin.getDefault().getImageDescriptor(nameOfDesc);
					}
				}
			}

			// Reached when there is no theme, the theme is not OneUI, it has no entry for the key,
			// or the plugin returned null for that name.
			if (video_view_action_desc == null){
				video_view_action_desc = TelephonyUIPlugin.getDefault().getImageDescriptor(
						"images/video/Video_18x18.png");
			}
		}
		// In high contrast a scaled descriptor is built from the cached one on every call, while
		// the cached value itself stays unscaled.
		if (SwtUtils.usingHighContrast()){

			return SwtUtils.getScaledImageDescriptor(video_view_action_desc);
		}
		else{
			return video_view_action_desc;
		}
	}

	public ImageDescriptor getDisabledImageDescriptor() {
		// Follows the same steps as getImageDescriptor, but with the disabled theme key and
		// bundled image, and caches into its own field.
		if (video_view_action_disabledDesc == null){

			// prefer the icon supplied by the OneUI theme
			ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
			String nameOfDesc = null;
			if (theme != null) {

				if ("com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {

					nameOfDesc = theme.getString("com.ibm.collaboration.realtime.telephony.ui.VideoIconDisabled");
					if(nameOfDesc !=null){
						video_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor(nameOfDesc);
					}
				}
			}

			if (video_view_action_disabledDesc == null){
				video_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor(
						"images/video/Video_18x18_D.png");
			}
		}
		if (SwtUtils.usingHighContrast()){

			return SwtUtils.getScaledImageDescriptor(video_view_action_disabledDesc);
		}
		else{
			return video_view_action_disabledDesc;
		}
	}
}
