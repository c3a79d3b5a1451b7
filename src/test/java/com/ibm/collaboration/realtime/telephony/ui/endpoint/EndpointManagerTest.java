/*
 * Checks that the text EndpointManager builds for a telephone in menus splits back, at the first
 * Messages.colon, into the same label and number, which is how the invite dialog reads its saved
 * list.
 */
package com.ibm.collaboration.realtime.telephony.ui.endpoint;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;

import org.junit.Test;

/** A telephone as menus and the invite dialog's number lists show it. */
public class EndpointManagerTest {

	@Test
	public void menuTextReadsBackAsTheInviteDialogSavesIt() {
		EndpointDescriptor office = CallFactory.getInstance().createEndpointDescriptor();
		office.setIsTelephone(true);
		office.setLabel("Office"); //$NON-NLS-1$
		office.setDisplayValue("5550123"); //$NON-NLS-1$
		// Only the first colon is used to split, so the label must not itself contain
		// Messages.colon; trim removes any spaces around the number.
		String text = EndpointManager.getEndpointMenuText(office);
		// TelephonyInviteDialog.saveUpdatedNumbers splits a listed number at Messages.colon into label and number
		int colon = text.indexOf(Messages.colon);
		assertEquals("Office", text.substring(0, colon)); //$NON-NLS-1$
		assertEquals("5550123", text.substring(colon + 1).trim()); //$NON-NLS-1$
	}
}
