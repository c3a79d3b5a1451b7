/*
 * Supplies the text and images for each cell of a call participant table, choosing the content by
 * the "id" string stored as data on each TableColumn. For the speaking, moderator-arrow and
 * call-status image columns, it works out the image and stores it on the matching TableItem under
 * the key "image" plus the column index. It then redraws that cell and returns null rather than
 * the image itself. Text columns show a participant's display status or a name, and groups also
 * show a member count. Any other column, or an element of another type, goes to the superclass.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.internal.ui.PersonGroupStatusProvider;
import com.ibm.collaboration.realtime.people.internal.ui.TableGroup;
import com.ibm.collaboration.realtime.people.internal.ui.TablePerson;
import com.ibm.collaboration.realtime.people.strings.Messages;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Status provider for the call participant table.
 */
public class CallParticipantTableStatusProvider extends
		PersonGroupStatusProvider {

	/**
	 * The image fields below are loaded once, when the class initializes, so
	 * TelephonyUIPlugin.getDefault() must already return the plugin when this class first loads.
	 */
	private static final String IMAGE_RINGING = "images/Waiting_for_Response_14x14.png"; //$NON-NLS-1$

	private static final String IMAGE_CONNECTED = "images/Connected_14x14.png"; //$NON-NLS-1$

	private static final String IMAGE_SPEAKING = "images/Speaking.png"; //$NON-NLS-1$

	private static final String IMAGE_MUTED = "images/Participant_On_Mute.png"; //$NON-NLS-1$

	private static final String IMAGE_ONHOLD = "images/On_Hold_14x14.png"; //$NON-NLS-1$

	private static final String IMAGE_DECLINED = "images/Declined_Call_14x14.png"; //$NON-NLS-1$

	private static final String IMAGE_DISCONNECTED = "images/disconnected_small.png"; //$NON-NLS-1$

	private static final String IMAGE_ARROW_CONTROL = "images/arrow.png"; //$NON-NLS-1$

	private static final Image imageRinging = TelephonyUIPlugin.getDefault()
			.getImage(IMAGE_RINGING);

	private static final Image imageConnected = TelephonyUIPlugin.getDefault()
			.getImage(IMAGE_CONNECTED);

	private static final Image imageSpeaking = TelephonyUIPlugin.getDefault()
			.getImage(IMAGE_SPEAKING);

	private static final Image imageMuted = TelephonyUIPlugin.getDefault()
			.getImage(IMAGE_MUTED);

	private static final Image imageDisconnected = TelephonyUIPlugin
			.getDefault().getImage(IMAGE_DISCONNECTED);

	private static final Image imageOnHold = TelephonyUIPlugin.getDefault()
			.getImage(IMAGE_ONHOLD);

	private static final Image imageDeclined = TelephonyUIPlugin.getDefault()
			.getImage(IMAGE_DECLINED);

	private static final Image imageArrowControl = TelephonyUIPlugin
			.getDefault().getImage(IMAGE_ARROW_CONTROL);

	@Override
	public Image getColumnImage(Object element, int columnPosition) {
		TableColumn column = getColumn(columnPosition);
		if (column != null) {
			String domainItemId = (String) column
					.getData("id"); //$NON-NLS-1$
			if (domainItemId != null
					&& (domainItemId.equals("is_speaking") || domainItemId //$NON-NLS-1$
							.equals("arrow_control_image"))) { //$NON-NLS-1$
				// Elements that are not TableCallParticipant skip this block and reach the
				// superclass call at the end of the method.
				if (element instanceof TableCallParticipant) {
					ParticipantInternal callParticipant = ((TableCallParticipant) element)
							.getCallParticipant();
					Image image = null;
					if (domainItemId.equals("is_speaking")) { //$NON-NLS-1$
						if (callParticipant.isTalking()) {
							image = imageSpeaking;
						}
					} else if (domainItemId.equals("arrow_control_image")) { //$NON-NLS-1$
						// The local user never gets the arrow. Other participants get it only when
						// TelephonyUtil.isModerator is true for the participant's call id.
						if (callParticipant.isLocalUser()) {
							image = null;
						} else if (TelephonyUtil.isModerator(callParticipant
								.getCallId())) {
							image = imageArrowControl;
						} else {
							image = null;
						}
					}
					// reset the image every time
					Table table = getTable().getTable();
					int count = table.getItemCount();
					for (int i = 0; i < count; i++) {
						TableItem item = table.getItem(i);
						if (element.equals(item.getData())) {
							// The key uses the index from getColumnIndex for this extension, which
							// may differ from columnPosition; for index 2 the key is "image2".
							int index = getTable().getColumnIndex(
									getExtension(), columnPosition);

							item.setData("image" + index, image); //$NON-NLS-1$

							Rectangle rect = item.getBounds(index);
							item.getParent().redraw(rect.x, rect.y, rect.width,
									rect.height, true);// redraw the image
							// Null is returned once the image is stored. If no row matches, the
							// loop ends and the superclass result is returned instead.
							return null;
						}
					}
				}
			} else if (domainItemId != null
					&& domainItemId.equals("call_status_image") //$NON-NLS-1$
					&& element instanceof TableCallParticipant) {
				ParticipantInternal callParticipant = ((TableCallParticipant) element)
						.getCallParticipant();
				// An active participant that is none of paused, muted, declined or connected keeps
				// this ringing image.
				Image image = imageRinging;

				// Check if the call is active.
				Call call = CallHandler.getCall(callParticipant.getCallId());
				// A call id that CallHandler does not know leaves active false, so that
				// participant shows the disconnected image.
				boolean active = false;
				if (null != call) {
					active = call.isActive() && !call.isEnded()
							&& !callParticipant.isDisconnected();
				}

				if (active) {
					// The order sets priority: paused first, then muted, declined and connected. A
					// participant who is connected and muted shows the muted icon.
					if (callParticipant.isPaused()) {
						image = imageOnHold;
					} else if (callParticipant.isAudioMuted()) {
						image = imageMuted;
					} else if (callParticipant.isDeclined()) {
						image = imageDeclined;
					} else if (callParticipant.isConnected()) {
						image = imageConnected;
					}
				} else {
					image = imageDisconnected;
				}

				// reset the image every time
				Table table = getTable().getTable();
				int count = table.getItemCount();
				for (int i = 0; i < count; i++) {
					TableItem item = table.getItem(i);
					if (element.equals(item.getData())) {
						int index = getTable().getColumnIndex(getExtension(),
								columnPosition);

						item.setData("image" + index, image); //$NON-NLS-1$

						Rectangle rect = item.getBounds(index);
						item.getParent().redraw(rect.x, rect.y, rect.width,
								rect.height, true);// redraw the image
						return null;
					}
				}
			}
		}

		return super.getColumnImage(element, columnPosition);
	}

	@Override
	public String getColumnText(Object element, int columnPosition) {
		TableColumn column = getColumn(columnPosition);
		if (column != null) {
			String domainItemId = (String) column
					.getData("id"); //$NON-NLS-1$
			if (domainItemId != null
					&& domainItemId.equals("call_status_text")) { //$NON-NLS-1$
				// The status text comes from CallParticipantStatus for the participant that this
				// row wraps.
				if (element instanceof TableCallParticipant) {
					final TableCallParticipant tcp = (TableCallParticipant) element;
					return CallParticipantStatus
							.getDisplayStatus(tcp.getCallParticipant());
				}
			}

			else if (domainItemId != null && domainItemId.equals("name")) { //$NON-NLS-1$
				if (element instanceof TablePerson) {
					return ((TablePerson) element).getName();
				} else if (element instanceof TableGroup) {
					TableGroup tableGroup = (TableGroup) element;
					//Adding participant count to the group view.
					Group group = tableGroup.getGroup();
					// For a group of three persons, group_with_count is bound with the group name,
					// SwtUtils.getControlChar() and "3". A TableGroup with no Group shows only its
					// own name.
					if (group != null) {
						int participantCount = group.getPersons().length;
						return Messages.bind(
								Messages.group_with_count,
								new String[] { group.getName(),
										SwtUtils.getControlChar(),
										String.valueOf(participantCount) });

					} else {
						return tableGroup.getName();
					}
				}
			}
		}
		// This is also reached for name-column elements that are neither TablePerson nor
		// TableGroup.
		return super.getColumnText(element, columnPosition);
	}

	/**
	 * Returns an empty string for every element and column, whatever the column shows.
	 */
	public String getColumnToolTipText(Object element, int columnPosition) {
			return ""; //$NON-NLS-1$
	}

}
