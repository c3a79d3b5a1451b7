/*
 * Builds a small window listing the tray menu actions filed under "sametime/plugins", each shown
 * as a radio button and a clickable label. The radio buttons choose which action's id is stored as
 * the "defaultActionId" preference, and the one matching the stored value starts selected. Each
 * label carries its action as data and sends mouse events to the shared TrayMenuActionAdapter
 * instance.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.ui.SimpleWindow;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PluginListWindow extends SimpleWindow {
	
	private static final Logger logger = Logger.getLogger(PluginListWindow.class.getPackage().getName());

	public PluginListWindow(Shell parentShell) {
		super(parentShell);	
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(ImageCache.getImage(RTCMainPlugin.getDefault(),"icons/sticon.ico"));
		newShell.setText("Sametime Plugins");
	}
	
	protected Control createContents(Composite parent) {
	
		Composite top = new Composite(parent,SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		top.setLayout(layout);
		
		// The description area is a two-column grid: the intro text spans both columns, then each
		// listed action adds one row of radio button and label.
		Composite descriptionArea = new Composite(top,SWT.NULL);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		descriptionArea.setLayoutData(data);
		descriptionArea.setLayout(new GridLayout(2,false));
		
		Label pluginsDescription = new Label(descriptionArea,SWT.WRAP);
		pluginsDescription.setText("Click the radio button to select the default application. Click the name of the plugin to open its window.");
		GridData dd = new GridData(GridData.FILL_BOTH);
		dd.horizontalSpan = 2;
		// widthHint keeps the wrapping label from widening the window to fit its whole text on one
		// line.
		dd.widthHint = 200;
		pluginsDescription.setLayoutData(dd);
		
		listPluginAdditions(descriptionArea);	
		
		Label applicationName = new Label(top,SWT.BORDER | SWT.LEFT);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		applicationName.setLayoutData(data);
		applicationName.setText("Sametime is active");
		top.layout();		
		return top;
	}
	
	protected void listPluginAdditions(Composite parent) {

		List actions = RTCMenuManager.getInstance().getTrayMenuActions();
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			TrayMenuAction menuAction = (TrayMenuAction) iterator.next();
			// Only actions whose path is exactly "sametime/plugins" are shown, in the order
			// getTrayMenuActions returns them; the radio button is added before the label so each
			// pair fills one grid row.
			if ("sametime/plugins".equals(menuAction.getPath())) {
				addPluginRadioButton(parent,menuAction);
				addPluginLabel(parent,menuAction);
			}
		}
	}
	
	private void addPluginRadioButton(Composite parent, final TrayMenuAction menuAction) {
		
		// Radio buttons sharing one parent act as a single group in SWT, so selecting one clears
		// the others.
		Button radioButton = new Button(parent,SWT.RADIO);
	
		radioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The stored id is what pre-selects this button the next time the window is built.
				RTCMainPlugin.getDefault().storePref("defaultActionId",menuAction.getId());
			}
		});
		
		String defaultActionId = RTCMainPlugin.getDefault().getPref("defaultActionId");
		
		// With no stored preference, none of the buttons starts selected.
		if (defaultActionId != null && defaultActionId.equals(menuAction.getId())) {
			radioButton.setSelection(true);
		}	
	}
	
	private void addPluginLabel(Composite parent, TrayMenuAction menuAction) {
		
		CLabel item = new CLabel(parent,SWT.NULL);
		item.setFont(parent.getFont());
		item.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		item.setText(menuAction.getText());
		if (menuAction.getImageDescriptor() != null) {
			item.setImage(menuAction.getImageDescriptor().createImage());
		}
		// The action is kept as the label's data, and every label sends mouse events to the same
		// TrayMenuActionAdapter instance.
		item.setData(menuAction);		
		item.addMouseListener(TrayMenuActionAdapter.getInstance());
	}
}
