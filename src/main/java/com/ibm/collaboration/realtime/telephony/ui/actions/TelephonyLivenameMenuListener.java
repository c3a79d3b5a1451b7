/*
 * Adjusts telephony items in a livename context menu each time it is about to show, matching items
 * by ID. Call items follow TelephonyUtil.isShowCallAction, and call-computer items follow
 * isShowCallComputerAction. Group video is hidden when the telephony UI is hidden, and single
 * video is also hidden when video chat is not allowed. Video items are only ever hidden here,
 * never made visible again.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

public class TelephonyLivenameMenuListener implements IMenuListener {

	public void menuAboutToShow(IMenuManager manager) {
		IContributionItem[] items = manager.getItems();
		// Items with a null ID fail every check and are left unchanged.
		for (int i = 0; i < items.length; i++) {
			String id = items[i].getId();
			if (id != null 
					&& (id
							.equals("com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyActionDelegate") || id
							.equals("com.ibm.collaboration.realtime.telephony.ui.actions.GroupTelephonyActionDelegate")) ) {
				items[i].setVisible(TelephonyUtil.isShowCallAction());
			}
			if (id != null 
					&& (id
							.equals("com.ibm.collaboration.realtime.telephony.ui.actions.CallComputerActionDelegate") || (id.equals("com.ibm.collaboration.realtime.telephony.ui.actions.GroupCallComputerActionDelegate")))) {
				items[i].setVisible(TelephonyUtil.isShowCallComputerAction());
			}
			// Only hides the item; when the UI is not hidden, its current visibility is left as it
			// was.
			if( id!= null && id.equals("com.ibm.collaboration.realtime.telephony.ui.actions.GroupVideoActionDelegate") && TelephonyUIPlugin.isHideTelephonyUI()){
					items[i].setVisible(false);
			}
			// Single video is hidden if video chat is disallowed or the telephony UI is hidden;
			// otherwise it is left untouched.
			if((!CommunityAdapter.isAllowVideoChat() || TelephonyUIPlugin.isHideTelephonyUI()) && id!= null && id.equals("com.ibm.collaboration.realtime.telephony.ui.actions.VideoActionDelegate") ){
					items[i].setVisible(false);
			}
		}
	}
}
