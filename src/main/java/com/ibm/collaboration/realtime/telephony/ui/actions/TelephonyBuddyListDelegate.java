/*
 * Builds the buddy-list call action, which acts in one of two ways depending on the action group
 * passed to init. In the tool bar group (1) it pops up a call-options menu from a
 * TelephonyMenuCreator just under the tool item. Elsewhere it opens the telephony invite dialog
 * for the selected persons. init must run first, because the tool bar branch stores the static
 * instance and attaches the menu creator that run later uses. Icons come from the current theme
 * when its id matches the checked theme id, otherwise from bundled images, and are scaled under
 * high contrast.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

public class TelephonyBuddyListDelegate extends BaseTelephonyBuddyListDelegate {
	
	/**
	 * Holds the delegate most recently initialized with group 1; each such init overwrites it, and
	 * it stays null until one happens.
	 */
	private static TelephonyBuddyListDelegate toolBarInstance;
	private TelephonyMenuCreator menuCreator = new TelephonyMenuCreator();
	/**
	 * Lazily filled cache of the disabled icon; once set it is reused and not rebuilt, even if the
	 * theme changes later.
	 */
	private ImageDescriptor telephony_view_action_disabledDesc;
	
	/**
	 * Only events whose "capabilityName" property equals "telephony" trigger a state check; other
	 * capability changes are ignored.
	 */
	protected void handleCapabilityChanged( MessageEvent event ){
		if( "telephony".equals((String)event.getProperty("capabilityName")) ){
			checkActionSate();
		}
	}
	
	@Override
	public void init(int actionGroup){
		// The base init runs before the tool bar setup, so isToolBarAction and the base state are
		// in place before this instance registers itself.
		super.init(actionGroup);
		// 1 is the tool bar action group
		if( 1 == actionGroup ){
			setToolBarInstance(this);
			setMenuCreator(menuCreator);
			super.setText(Messages.call_opts);
		}
	}
	
	private static void setToolBarInstance(TelephonyBuddyListDelegate telephonyBuddyList) {
		toolBarInstance = telephonyBuddyList;	
	}
	
	/**
	 * Visibility needs telephony to be allowed and the telephony UI not hidden; voice chat
	 * permission alone does not make it visible.
	 */
	public boolean isVisible() {
		if(!TelephonyUIPlugin.isHideTelephonyUI() && CommunityAdapter.isAllowTelephony() ){
			return true;
		}
		return false;
	}	
	
	public String getId(){
		return super.getId();
	}
	
	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor rv = null;
		
		// Each variant has its own theme key and fallback image. The fallback is used when the
		// theme is absent, has a different id, or returns no string for the key.
		if(isToolBarAction()) {
			ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
			
			if(null != theme && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {
				String iconName = theme.getString("com.ibm.collaboration.realtime.telephony.ui.CallOptionsIcon");
				if(null != iconName) {
					rv = TelephonyUIPlugin.getDefault().getImageDescriptor(iconName);
				}
			}
			
			if(null == rv) {
				rv = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Call_Options_18x18.png"); //$NON-NLS-1$
			}
			
		} else {
			ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
			
			if(null != theme && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {
				String iconName = theme.getString("com.ibm.collaboration.realtime.telephony.ui.CreateCallInvitationIcon");
				if(null != iconName) {
					rv = TelephonyUIPlugin.getDefault().getImageDescriptor(iconName);
				}
			}
			
			if(null == rv) {
				rv = TelephonyUIPlugin.getDefault().getImageDescriptor("images/createInvite.png"); //$NON-NLS-1$
			}
			
		}
		
		// Scaling applies to whichever descriptor was chosen above, themed or fallback.
		if(SwtUtils.usingHighContrast()) {
			rv = SwtUtils.getScaledImageDescriptor(rv);
		}
		
		return rv;
	}
	
	public ImageDescriptor getDisabledImageDescriptor() {
		if( telephony_view_action_disabledDesc == null ){
			ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
			
			if(null != theme && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId())) {
				String iconName = theme.getString("com.ibm.collaboration.realtime.telephony.ui.CallOptionsIconDisabled");
				if(null != iconName) {
					telephony_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor(iconName);
				}
			}
			
			if(null == telephony_view_action_disabledDesc) {
			    telephony_view_action_disabledDesc = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Call_Options_18x18_d.png"); //$NON-NLS-1$
			}
		}
		
		// The cached descriptor stays unscaled; scaling is applied on each call, so switching high
		// contrast takes effect without clearing the cache.
		if(SwtUtils.usingHighContrast()) {
			return SwtUtils.getScaledImageDescriptor(telephony_view_action_disabledDesc);
		} else {
	        return telephony_view_action_disabledDesc;
		}
	}
	
	public void run() {
		if(!isToolBarAction()){
			TelephonyUtil.openTelephonyInviteDialog(getPersons(), false);
		} else {
			Rectangle bounds = getToolItemBounds();
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			// The menu opens just below the tool item. For example, bounds (x 10, y 20, height 24)
			// place it at (10, 44). If either the bounds or the menu is null, nothing is shown.
			Menu menu = this.menuCreator.getMenu(shell, isToolBarAction(), getPersons());
			if( bounds != null && menu != null ){
				menu.setLocation(bounds.x, bounds.y+bounds.height);
				menu.setVisible(true);
			}
		}
	}
	
	
	public static TelephonyBuddyListDelegate getToolBarInstance(){
		return toolBarInstance;
	}

	@Override
	public String getToolTipText() {
		return Messages.call_opts;
	}
	
	@Override
	public boolean isEnabled(){
		// The non-tool-bar variant also needs the IM service. Both variants need voice chat or
		// telephony to be allowed.
		if( isToolBarAction()==false && !CommunityAdapter.isImServiceAvailable() ) return false;
		if( !CommunityAdapter.isAllowVoiceChat() && !CommunityAdapter.isAllowTelephony() ) return false;
	    return true;
	}
	
	@Override
	public boolean isEnabledForToolBar(List personList) {
		if( !CommunityAdapter.isAllowVoiceChat() && !CommunityAdapter.isAllowTelephony() ) return false;		
		return true;
	}

}
