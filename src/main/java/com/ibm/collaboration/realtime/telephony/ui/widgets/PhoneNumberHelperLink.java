/*
 * Shows one link inside a grid with two-pixel margins. Clicking the link opens an information
 * dialog about number formatting, with its title and link label taken from Messages.
 */
package com.ibm.collaboration.realtime.telephony.ui.widgets;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class PhoneNumberHelperLink extends Composite{
	
	public PhoneNumberHelperLink(Composite parent, int style){
		super(parent, style);
		
		GridLayout gridLayout = new GridLayout(1,false);
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		setLayout(gridLayout);
		
		// Declared final so the anonymous listener below can reach it and use its shell as the
		// dialog parent.
		final Link phoneNumberHelpLink = new Link(this, SWT.NONE);
		phoneNumberHelpLink.setText(Messages.how_to_format_my_number_link);
		
		phoneNumberHelpLink.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				// The message text is fetched again on each click, not once at construction.
				MessageDialog.openInformation(phoneNumberHelpLink.getShell(), Messages.how_to_format_my_number_title, TelephonyUtil.getFormatNumberMessage());
			}
		});
	}
}
