/*
 * Shows a modeless, non-blocking progress window while a hosted session starts, and can switch it
 * to a failure message. createDialogArea builds two screens into one StackLayout composite and
 * shows the "preparing" screen first. showFailedScreen later swaps the top screen and relabels the
 * single button. incrementIndicator can be called repeatedly to advance the progress bar, which is
 * set up for 7 steps. Pressing the button stops the session through the plugin and asks
 * DialogManager to close the dialog by meeting id. The dialog area and buttons must exist before
 * showFailedScreen or incrementIndicator run.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog extends TitleAreaDialog {
	
	/**
	 * Parent of both screens; its StackLayout shows one at a time, so after a screen switch this
	 * composite must be laid out again.
	 */
	private Composite _stackLayoutComposite = null;
	
	private Composite _preparingComposite = null;
	
	private Composite _failedComposite = null;
	
	private Button _closeButton = null;
	
	/**
	 * Created in drawPreparingScreen with 7 total units; each incrementIndicator call advances it
	 * by one.
	 */
	private ProgressIndicator _indicator = null;
	
	private StackLayout _stackLayout;

	/**
	 * Initial dialog size in pixels; content width hints use BASE_WIDTH - 20, so widgets ask for
	 * 280 pixels inside the 300-pixel dialog.
	 */
	private static final int BASE_WIDTH = 300;
	
	private static final int BASE_HEIGHT = 300;
	
	/**
	 * Meeting Id to pass to DialogManager on close
	 * 
	 */
	private String _meetingId;
	
	
	/**
	 * Host Progress dialog constructor
	 * 
	 * @param parentShell
	 * @param meetingId 	Meeting Id to pass to DialogManager on close
	 */
	public ProgressDialog(Shell parentShell, String meetingId) {
		super(parentShell);
		
		_meetingId = meetingId;
		
		// MODELESS lets the user keep using other windows while the session starts, and MIN and
		// RESIZE let the window be minimized or resized.
		int shellStyle = SWT.CLOSE |
						 SWT.MIN |
						 SWT.RESIZE |
						 SWT.MODELESS |
						 SWT.BORDER |
						 SWT.TITLE;
		
		shellStyle = shellStyle | getDefaultOrientation();
		
		setShellStyle(shellStyle);
		
		// open() returns right away instead of running an event loop until the dialog closes, so
		// the caller can keep reporting progress.
		setBlockOnOpen(false);
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The title area is created by super.createContents, so the title and message can only be
		// set after that call.
		Control contents = super.createContents(parent);
		
		setTitle(Messages.hostprogress_header);
		
		setMessage(Messages.hostprogress_subheader);

		return contents;
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		_stackLayoutComposite = new Composite(dialogArea, SWT.NONE);
		GridData layoutGridData = new GridData();
		layoutGridData.horizontalAlignment = GridData.FILL;
		layoutGridData.verticalAlignment = GridData.FILL;
		_stackLayoutComposite.setLayoutData(layoutGridData);
		
		_stackLayout = new StackLayout();
		_stackLayoutComposite.setLayout(_stackLayout);
		
		drawPreparingScreen(_stackLayoutComposite);
		
		drawFailedScreen(_stackLayoutComposite);
		
		// Both screens exist from the start; the preparing screen shows first, and
		// showFailedScreen later changes topControl.
		_stackLayout.topControl = _preparingComposite;
		
		return dialogArea;
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#open()
	 */
	public int open() {
		// getShell() is used before super.open(), so the shell must already exist here, meaning
		// create() has to be called before open().
		ImageRegistry imageRegistry = InstantSharePlugin.getDefault().getImageRegistry();
		
		getShell().setText(Messages.hostprogress_title);
		getShell().setImage(imageRegistry.get("ststartsession")); //$NON-NLS-1$
		
		return super.open();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button uses OK_ID and is the default button; it keeps the cancel label while
		// preparing and is relabelled by showFailedScreen.
		_closeButton = createButton(parent, IDialogConstants.OK_ID, Messages.hostprogress_cancelbutton, true);
		
		_closeButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
					// The session is stopped first, then DialogManager is told to close the dialog
					// registered under this meeting id.
					InstantSharePlugin.getDefault().sessionStopped();

					DialogManager.getDialogManager().closeDialog(_meetingId);
				}
		});
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		return new Point(BASE_WIDTH, BASE_HEIGHT);
	}
	
	/**
	 * Draw the Progress dialog's "preparing" screen.
	 * 
	 * @param parent
	 */
	private void drawPreparingScreen(Composite parent) {
		_preparingComposite = new Composite(parent, SWT.NONE);
			
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = 1;
		layout.marginLeft = 2;
		layout.marginRight = 6;
		
		_preparingComposite.setLayout(layout);
		
		/*
		 * Create a spacer above the message
		 */
		Label spacer = new Label(_preparingComposite, SWT.CENTER);
		
		spacer.setText("");  //$NON-NLS-1$
			
		GridData spacerLayoutData = new GridData();
		
		spacerLayoutData.horizontalAlignment = GridData.FILL;
		spacerLayoutData.verticalAlignment = GridData.FILL;
		spacerLayoutData.widthHint = BASE_WIDTH - 20;
		// A fixed 20-pixel height gives a gap above the wrapped message.
		spacerLayoutData.heightHint = 20;
			
		spacer.setLayoutData(spacerLayoutData);
		
		Label label1 = new Label(_preparingComposite, SWT.WRAP);
		
		label1.setFont(JFaceResources.getBannerFont());
		
		label1.setText(Messages.hostprogress_action);
			
		GridData messageLayoutData1 = new GridData();
		messageLayoutData1.horizontalAlignment = GridData.FILL;
		messageLayoutData1.verticalAlignment = GridData.FILL;
		// In this one-column grid the message spans two rows, which gives a long wrapped message
		// extra height.
		messageLayoutData1.verticalSpan = 2;
		messageLayoutData1.widthHint = BASE_WIDTH - 20;
			
		label1.setLayoutData(messageLayoutData1);
	
		/*
		 * This spacer on the bottom works in conjunction with
		 * the spacer on the top to add folding room to the
		 * label1 widget
		 */	
		spacer = new Label(_preparingComposite, SWT.CENTER);
			
		spacer.setText("");  //$NON-NLS-1$
			
		GridData spacerLayoutData2 = new GridData();
		
		spacerLayoutData2.horizontalAlignment = GridData.FILL;
		spacerLayoutData2.verticalAlignment = GridData.FILL;
		spacerLayoutData2.widthHint = BASE_WIDTH - 20;
		spacerLayoutData2.heightHint = 20;
			
		spacer.setLayoutData(spacerLayoutData2);
				
		_indicator = new ProgressIndicator(_preparingComposite);
		
		// With 7 total units, the bar fills after 7 incrementIndicator calls.
		_indicator.beginTask(7);	
		
		GridData indicatorLayoutData = new GridData();
		indicatorLayoutData.horizontalAlignment = GridData.FILL;
		indicatorLayoutData.verticalAlignment = SWT.TOP;
		indicatorLayoutData.widthHint = BASE_WIDTH - 20;
			
		_indicator.setLayoutData(indicatorLayoutData);
	}
	
	/**
	 * Draws the "start session failed screen" in the Progress window
	 * 
	 * @param parent
	 */
	private void drawFailedScreen(Composite parent) {
		_failedComposite = new Composite(parent, SWT.NONE);
			
		GridLayout layout = new GridLayout();
		
		// Every label spans all three columns, so the spacer, message and spacer sit in three
		// separate rows; the FILL_BOTH spacers take the spare height and keep the message
		// vertically centered.
		layout.numColumns = 3;
		layout.marginLeft = 2;
		layout.marginRight = 6;
		
		_failedComposite.setLayout(layout);
		
		/*
		 * A spacer label on each side of the message
		 * label to keep the message centered.
		 */
		Label spacer1 = new Label(_failedComposite, SWT.NONE);
		spacer1.setText(" ");  //$NON-NLS-1$
	
		Label messageLabel = new Label(_failedComposite, SWT.WRAP);
		// Placeholder text only; showFailedScreen replaces it with the real message.
		messageLabel.setText(" ");  //$NON-NLS-1$
	
		Label spacer2 = new Label(_failedComposite, SWT.NONE);
		spacer2.setText(" ");  //$NON-NLS-1$
		
		/*
		 * Layout the spacer labels
		 */
		GridData spacerLayout1 = new GridData(GridData.FILL_BOTH);
		spacerLayout1.horizontalSpan = 3;
		spacer1.setLayoutData(spacerLayout1);
		
		GridData spacerLayout2 = new GridData(GridData.FILL_BOTH);
		spacerLayout2.horizontalSpan = 3;
		spacer2.setLayoutData(spacerLayout2);
		
		/*
		 * Layout the message label
		 */
		GridData messageLayout = new GridData();
		messageLayout.horizontalAlignment = GridData.FILL;
		messageLayout.verticalAlignment = GridData.FILL;
		messageLayout.horizontalSpan = 3;
		messageLayout.widthHint = BASE_WIDTH - 20;
		messageLabel.setLayoutData(messageLayout);
	}	
	
	/**
	 * Show the "start session failed screen"
	 * 
	 * @param message
	 */
	public void showFailedScreen(String message) {
		// Child index 1 is messageLabel because drawFailedScreen creates spacer1, messageLabel and
		// spacer2 in that order; adding a child before the message would break this lookup.
		Label messageLabel = (Label)_failedComposite.getChildren()[1];
		messageLabel.setText(message);
		_stackLayout.topControl = _failedComposite;
		
		_closeButton.setText(Messages.hostprogress_closebutton);
		
		// Laying out the failed composite first sizes the wrapped label for its new text, then the
		// stack composite shows the new top screen.
		_failedComposite.layout();
		_stackLayoutComposite.layout();
	}	
	
	public void setVisible(boolean visible) {
		// Hides or shows the shell without closing it, so the widgets and their state are kept.
		getShell().setVisible(visible);
	}
	
	public void incrementIndicator() {		
		// Progress may be reported from any thread: the update is queued onto the default
		// Display's UI thread, where SWT widgets may be changed, and this method returns without
		// waiting.
		Display.getDefault().asyncExec(
							new Runnable() {
								public void run() {
									_indicator.worked(1);
								}
							}
		);
	}
}
