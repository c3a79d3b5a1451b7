package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.actions.MenuCreator;
import com.ibm.collaboration.realtime.instantshare.events.AppshareToolbarListener;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.ParticipantsEvent;
import com.ibm.collaboration.realtime.meeting.ParticipantsListener;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class is used in the floating toolbar window.
 * The floating toolbar contains the sharing buttons, the participant list and the remote control status area.
 *
 */

public class FloatingToolbar implements ParticipantsListener {

	//shell, listener
	private Shell _parentShell = null;
	private AppshareToolbarListener _toolbarListener = null;

	//fonts
	private Font _arialRegularFont = null;
	private Font _arialBoldFont = null;


	//composites
	private Composite _buttonComp = null;
	private Composite _participantComp = null;
	private Composite _remoteComp = null;


	//widgets
	private SToolBar _ButtonToolbar = null;

	private SToolItem _stopSharingItem = null;
	private SToolItem _allowControlItem = null;
	private SToolItem _changeModesItem = null;
	private SToolItem _inviteOthersItem = null;

	private MenuCreator _menuCreator = null;


	private Tree _participantsTree = null;

	private Label _drivingStatusLabel = null;
	private Label _drivingStatusImageLabel = null;


	//colors
	private Color _RCBackgroundColor = null;
	private Color _separatorColor = null;
	private Color _participantsNameColor = null;
	private Color _remoteTextColor = null;


	//ints
	private int _numUsers = 1;
	private int _currentSharingType = -1;
	private int _currentWindow = -1;

	//various booleans
	private boolean _isRemoteControlVisible = false;

	// display names of the participants
	private List _participantList = null;

	//String
	private String _communityId = null;

	/**
	 * Number of remote users currently driving; only the 0 and 1 boundaries change the display.
	 */
	private int _numberDriving = 0;

	static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");

	public FloatingToolbar(Shell parentShell, AppshareToolbarListener toolbarListener, 
			int currentSharingType, int currentWindow, String communityId){
		_parentShell = parentShell;
		_toolbarListener = toolbarListener;

		_currentSharingType = currentSharingType;
		_currentWindow = currentWindow;
		_communityId = communityId;

		_participantList = new ArrayList();

		_parentShell.setLocation(10, 10);

		//replace background color of base as white, unless high contrast
		if (!Display.getDefault().getHighContrast()) {
			_parentShell.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		}

		//base layout
		GridLayout buttonLayout = noMarginLayout();
		buttonLayout.numColumns = 1;
		_parentShell.setLayout(buttonLayout);

		//fonts
		FontData fontData = new FontData("Arial", 9, SWT.NORMAL);
		_arialRegularFont=new Font(Display.getDefault(),fontData);
		FontData fontData2 = new FontData("Arial", 9, SWT.BOLD);
		_arialBoldFont=new Font(Display.getDefault(),fontData2);

		//various colors, not used in high contrast mode
		_participantsNameColor = new Color(Display.getDefault(),57,87,122);

		_RCBackgroundColor = new Color(Display.getDefault(), 227, 231, 238);
		_remoteTextColor = new Color(Display.getDefault(), 56, 80, 120);
		_separatorColor = new Color(Display.getDefault(),128,144,160);


		//create buttons for toolbar
		createButtonArea();

		//-------separator below the buttons------//
		Label verticalSep = new Label(_parentShell, SWT.SEPARATOR | SWT.HORIZONTAL);
		// change the background color of the label
		if (!Display.getDefault().getHighContrast()) {
			verticalSep.setBackground(_separatorColor); 
		}
		GridData verticalData = new GridData();
		verticalData.grabExcessHorizontalSpace = true;
		verticalData.horizontalAlignment = SWT.FILL;
		verticalSep.setLayoutData(verticalData);

		//create participant list tree
		createParticipantListArea();

		//-------horizontal separator------//
		Label horizontalSep = new Label(_parentShell, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);
		// change the background color of the label
		if (!Display.getDefault().getHighContrast()) {
			horizontalSep.setBackground(_separatorColor);
		}
		GridData horizontalData = new GridData();
		horizontalData.grabExcessHorizontalSpace = true;
		horizontalData.horizontalAlignment = SWT.FILL;
		horizontalData.heightHint = 1;
		horizontalSep.setLayoutData(horizontalData);

		// create remote composite
		createRCArea();

		_parentShell.addShellListener(new InternalShellListener());

		//draw, pack
		_parentShell.layout(true);
		_parentShell.pack();
		_parentShell.open();


		// On Linux the tree is shrunk again after the shell is open, so it starts in its collapsed
		// size there too.
		if (System.getProperty("os.name").equalsIgnoreCase("linux")) {

			resizeParticipantsTree(true);
		}
	}

	private class InternalShellListener extends ShellAdapter 
	{
		@Override
		public void shellClosed(ShellEvent e) {
			// Closing the window is reported to the listener, which decides what stopping means.
			_toolbarListener.toolbarClosed();
		}

	}

	/**
	 * releases the fonts, colors, participant list and context menu
	 */
	public void dispose() 
	{
		//widgets disposed with parent

		//disposes fonts
		_arialRegularFont.dispose();
		_arialBoldFont.dispose();

		//dispose colors
		_RCBackgroundColor.dispose();
		_separatorColor.dispose();
		_participantsNameColor.dispose();
		_remoteTextColor.dispose();

		//nullify listener, list
		_toolbarListener = null;

		// The list is cleared and nulled, so participant events arriving after dispose are not
		// expected.
		_participantList.clear();
		_participantList= null;

		//dispose context menu
		_menuCreator.dispose();
		_menuCreator=null;
	}

	/**
	 * Creates all of the top toolbar area, which is a group of buttons
	 */
	private void createButtonArea() {
		//create button composite
		_buttonComp = new Composite(_parentShell, SWT.NONE);

		//layout for button comp, fill horizontal of space
		GridData buttonCompData = new GridData();
		buttonCompData.grabExcessHorizontalSpace = true;
		buttonCompData.grabExcessVerticalSpace = false;
		buttonCompData.horizontalAlignment = GridData.FILL;
		buttonCompData.verticalAlignment = SWT.TOP;
		_buttonComp.setLayoutData(buttonCompData);

		//buttonComp layout
		GridLayout buttonCompLayout = noMarginLayout();
		buttonCompLayout.numColumns = 1;
		_buttonComp.setLayout(buttonCompLayout);

		//create button toolbar
		_ButtonToolbar = new SToolBar(_buttonComp,SWT.FLAT| SWT.SHADOW_OUT);


		GridData toolbarData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		toolbarData.horizontalIndent = 0;
		toolbarData.verticalIndent = 0;
		toolbarData.grabExcessHorizontalSpace = true;
		toolbarData.horizontalAlignment = GridData.FILL;
		_ButtonToolbar.setLayoutData(toolbarData);

		//create individual buttons
		createButtonsForToolbar();

	}

	/**
	 * Creates the left middle participant vertical list
	 */
	private void createParticipantListArea() {
		//create participant parent composite
		_participantComp = new Composite(_parentShell, SWT.NONE);

		//color composite white, except in high contrast
		if (!Display.getDefault().getHighContrast()) {
			_participantComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		}

		//composite layout
		GridLayout compLayout = noMarginLayout();
		compLayout.numColumns = 1;
		compLayout.marginRight = 5;
		compLayout.marginTop = 3;
		compLayout.marginBottom = 3;
		_participantComp.setLayout(compLayout);


		//layout data for component
		GridData compData = new GridData();
		compData.grabExcessHorizontalSpace = true;
		compData.grabExcessVerticalSpace = true;
		compData.horizontalAlignment = SWT.FILL;
		compData.verticalAlignment = SWT.TOP;
		_participantComp.setLayoutData(compData);

		//create participants vertical list
		_participantsTree = new Tree(_participantComp, SWT.SINGLE);
		// Collapsing shrinks the tree to the first row; expanding gives it full height.
		_participantsTree.addTreeListener(new TreeListener() {
			public void treeCollapsed(TreeEvent e) {
				resizeParticipantsTree(true);
			}
			public void treeExpanded(TreeEvent e) {
				resizeParticipantsTree(false);
			}
		});

		_participantsTree.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) 
			{
				// Gaining focus selects the group row, and losing focus clears the selection, so
				// the selection is only shown while the tree is focused.
				if (_participantsTree.getTopItem() != null)
				{
					_participantsTree.setSelection(_participantsTree.getTopItem());
				}
			}
			public void focusLost(FocusEvent e) 
			{
				_participantsTree.deselectAll();
			}
		});
		//initial add for self
		_participantList.add(PeopleUtil.getLocalPerson().getDisplayName());
		rebuildParticipantsTree();
		resizeParticipantsTree(true);
	}


	/**
	 * Replaces the tree's layout data and repacks the shell. When fFirstItemOnly is true, the tree
	 * is shrunk to the collapsed size; when false, it gets its full preferred size.
	 */
	private void resizeParticipantsTree(boolean fFirstItemOnly)
	{
		GridData paticipantsTreeData = new GridData();
		paticipantsTreeData.grabExcessHorizontalSpace = true;
		paticipantsTreeData.grabExcessVerticalSpace = true;	
		paticipantsTreeData.horizontalAlignment = SWT.FILL;
		paticipantsTreeData.verticalAlignment = SWT.FILL;

		// -1 is SWT.DEFAULT for both axes, so this is the tree's preferred size for its current
		// items and expansion.
		Point treeSize = _participantsTree.computeSize(-1, -1);

		// the item in the tree has been collapsed, so cut the tree's height down to just show 1 item
		if (fFirstItemOnly && _participantsTree.getTopItem() != null)
		{
			// The collapsed height runs to the bottom edge of the top item, so the first row is
			// kept. This runs only when a top item exists; otherwise the full preferred height stays.
			Rectangle topBounds = _participantsTree.getTopItem().getBounds();
			treeSize.y = topBounds.y + topBounds.height;
		}

		if(System.getProperty("os.name").equalsIgnoreCase("mac os x"))
		{
			// On Mac OS X the height hint is always forced to 0 and the preferred width is
			// doubled, whatever the expansion state. For example, a preferred size of 120x80
			// becomes a hint of 240x0.
			treeSize.y = 0;
			treeSize.x = treeSize.x*2;

		}


		paticipantsTreeData.widthHint = treeSize.x;
		paticipantsTreeData.heightHint = treeSize.y;

		// A new GridData is built on every call instead of mutating the old one, so no hint from
		// an earlier call carries over.
		_participantsTree.setLayoutData(paticipantsTreeData);

		_parentShell.layout(true);
		_parentShell.pack();
	}
	/**
	 * Create remote composite, the area where the driving control status is displayed
	 */
	private void createRCArea() {
		//remote composite
		_remoteComp = new Composite(_parentShell, SWT.NONE);

		//remote comp layout
		GridLayout remoteCompLayout = noMarginLayout();
		remoteCompLayout.numColumns = 2;
		remoteCompLayout.verticalSpacing = 5;
		remoteCompLayout.marginBottom = 3;
		remoteCompLayout.marginRight = 3;
		remoteCompLayout.marginTop = 5;
		remoteCompLayout.marginLeft = 4;
		_remoteComp.setLayout(remoteCompLayout);

		GridData rcData = new GridData();
		// The remote control area starts with 0x0 hints so it takes no space until
		// toggleRemoteControlComp swaps in fill layout data.
		rcData.heightHint = 0;
		rcData.widthHint = 0;
		_remoteComp.setLayoutData(rcData);

		//set color
		if (!Display.getDefault().getHighContrast()) {
			_remoteComp.setBackground(_RCBackgroundColor);
		}


		//driving status image
		_drivingStatusImageLabel = new Label(_remoteComp, SWT.NONE);
		if (!Display.getDefault().getHighContrast()) {
			_drivingStatusImageLabel.setBackground(_RCBackgroundColor);
		}
		_drivingStatusImageLabel.setImage(InstantSharePlugin.getDefault().getImage("stscreennotinuse"));

		GridData drivingStatusImageData = new GridData();
		drivingStatusImageData.horizontalAlignment = GridData.BEGINNING;
		drivingStatusImageData.grabExcessHorizontalSpace = false;
		drivingStatusImageData.grabExcessVerticalSpace = false;
		drivingStatusImageData.verticalAlignment = SWT.CENTER;
		_drivingStatusImageLabel.setLayoutData(drivingStatusImageData);

		//driving status text
		_drivingStatusLabel = new Label(_remoteComp, SWT.NONE);
		_drivingStatusLabel.setText(Messages.hostbar_controlnottaken);
		if (!Display.getDefault().getHighContrast()) {
			_drivingStatusLabel.setBackground(_RCBackgroundColor);
			_drivingStatusLabel.setForeground(_remoteTextColor);
			_drivingStatusLabel.setFont(_arialRegularFont);
		}

		GridData drivingStatusData = new GridData();
		drivingStatusData.horizontalIndent = 5;
		drivingStatusData.verticalAlignment = SWT.TOP;
		drivingStatusData.horizontalAlignment = SWT.BEGINNING;
		_drivingStatusLabel.setLayoutData(drivingStatusData);
	}


	/**
	 * method for creating the buttons in the toolbar
	 */
	private void createButtonsForToolbar() {
		//stop sharing button
		_stopSharingItem = new SToolItem(_ButtonToolbar, SWT.PUSH);
		_stopSharingItem.setImage(InstantSharePlugin.getDefault().getImage("ststopsharing"));
		_stopSharingItem.setToolTipText(Messages.hostbar_stopbutton_alt);
		_stopSharingItem.addSelectionListener(new InternalStopSharingHandler());

		//---allow control button---//
		_allowControlItem = new SToolItem(_ButtonToolbar, SWT.PUSH);
		_allowControlItem.setImage(InstantSharePlugin.getDefault().getImage("stallowcontrol"));
		_allowControlItem.setToolTipText(Messages.hostbar_allowcontrol_alt);
		_allowControlItem.addSelectionListener(new InternalAllowControlHandler());
		// When remote control is not enabled for the community, the button stays disabled with its
		// own tooltip and image. toggleRemoteControlComp can then only be reached through a mode
		// switch while the area is visible.
		if (!InstantSharePlugin.getDefault().isRemoteControlEnabled(_communityId, true)) {
			_allowControlItem.setEnabled(false);
			_allowControlItem.setToolTipText(Messages.hostbar_allowcontrolnotallowed_alt);
			_allowControlItem.setDisabledImage(InstantSharePlugin.getDefault().getImage("stremotedisabled"));
		}
		//---change modes button---//

		//create context menu for the change modes button
		_menuCreator = new MenuCreator();
		_menuCreator.addMenuSelectionListener(new InternalMenuHandler());

		//set sharing types based on community
		if (!_communityId.equals("all")) {
			_menuCreator.setSharingTypesAllowed(InstantSharePlugin.getDefault().getSharingModesAvailable(_communityId));
		}

		_menuCreator.setEnabled(true, true);

		//create button for change modes
		_changeModesItem = new SToolItem(_ButtonToolbar, SWT.DROP_DOWN);
		_changeModesItem.setImage(InstantSharePlugin.getDefault().getImage("stchangesharing"));
		_changeModesItem.setToolTipText(Messages.hostbar_switchsharing_alt);
		_changeModesItem.addSelectionListener(new InternalChangeModesHandler());

		//---separator item---//

		SToolItem separatorItem = new SToolItem(_ButtonToolbar, SWT.PUSH); 
		Image separatorImage = InstantSharePlugin.getDefault().getImage("iconseparator"); 
		separatorItem.setImage(separatorImage); 

		//---invite others item---//

		_inviteOthersItem = new SToolItem(_ButtonToolbar, SWT.PUSH);
		_inviteOthersItem.setImage(InstantSharePlugin.getDefault().getImage("stinviteothers"));
		_inviteOthersItem.setToolTipText(com.ibm.collaboration.realtime.chatwindow.strings.Messages.InviteOthersDialog_0); 
		_inviteOthersItem.addSelectionListener(new InviteOthersHandler());
	}


	private class InternalStopSharingHandler extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			stopSharingClicked();
		}
	}

	private class InternalAllowControlHandler extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			toggleRemoteControlComp();
		}
	}

	private class InviteOthersHandler extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			_toolbarListener.inviteOthersClicked(); 
		}
	}

	private class InternalChangeModesHandler extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			//this is the button
			SToolItem item = (SToolItem)e.widget;
			Rectangle r = item.getBounds ();
			Point pt = item.getParent ().toDisplay (new Point (r.x, r.y));

			Menu menu = _menuCreator.getMenu(_parentShell);
			// The menu opens under the button. Its y is the button's display y plus the button
			// height; for example, a button at y 40 with height 22 puts the menu at 62.
			menu.setLocation(pt.x, pt.y+r.height);
			menu.setVisible(true);    
		}
	}

	private class InternalMenuHandler implements MenuCreator.MenuSelectionListener
	{
		public void startSharingClicked(int sharingType, int window) 
		{
			//if switching to the same type, do nothing
			if (sharingType == _currentSharingType && window == _currentWindow) {
				return;

				//otherwise switch to new type    
			} else {

				_currentSharingType = sharingType;
				_currentWindow = window;

				//if remote control window visible, make it go away
				if (_isRemoteControlVisible) {
					toggleRemoteControlComp();
				}

				// Menu sharing types map to listener codes: 1 maps to 0 with the chosen window, 2
				// maps to 1 with window always 0, and any other value maps to 2 with the chosen
				// window.
				if (sharingType == 1)
				{
					_parentShell.setText(Messages.hostbar_desktop_title);
					_toolbarListener.switchAppClicked(0,window);
				} else if (sharingType == 2) {
					_parentShell.setText(Messages.hostbar_frame_title);
					_toolbarListener.switchAppClicked(1,0);
				} else {
					_parentShell.setText(Messages.hostbar_application_title);
					_toolbarListener.switchAppClicked(2,window);

				}
			} 
		} 
	}

	/**
	 * method called when the stop sharing button is clicked
	 */
	private void stopSharingClicked()
	{
		_toolbarListener.stopSharingClicked();
	}

	/**
	 * toggle the remote control composite area, showing and hiding as appropriate
	 */
	private void toggleRemoteControlComp() 
	{
		// Visibility is driven only by the layout data hints: 0x0 hides the area, and grab/fill
		// shows it. The widgets inside are never disposed or recreated.
		if (_isRemoteControlVisible) {
			GridData drivingStatusData = new GridData();
			drivingStatusData.widthHint = 0;
			drivingStatusData.heightHint = 0;
			_remoteComp.setLayoutData(drivingStatusData);

			_allowControlItem.setImage(InstantSharePlugin.getDefault().getImage("stallowcontrol"));
			_allowControlItem.setToolTipText(Messages.hostbar_allowcontrol_alt);
		} else {

			GridData drivingStatusData = new GridData();
			drivingStatusData.grabExcessHorizontalSpace = true;
			drivingStatusData.grabExcessVerticalSpace = false;
			drivingStatusData.horizontalAlignment = SWT.FILL;
			drivingStatusData.verticalAlignment = SWT.TOP;
			_remoteComp.setLayoutData(drivingStatusData);

			_allowControlItem.setImage(InstantSharePlugin.getDefault().getImage("stallowcontroloff"));
			_allowControlItem.setToolTipText(Messages.hostbar_stopallowcontrol_alt);
		}       
		// The flag is flipped after the layout data is swapped, so the listener below receives the
		// new state: true means control is now allowed.
		_isRemoteControlVisible = !_isRemoteControlVisible;

		//send event out
		_toolbarListener.allowControlClicked(_isRemoteControlVisible);

		//force the layout/frame to rearrange itself correctly
		_parentShell.pack();
		_parentShell.layout(true);
	}

	/**
	 * layout with no margins at all
	 */
	private GridLayout noMarginLayout()
	{
		GridLayout noMarginLayout = new GridLayout();
		noMarginLayout.marginWidth = 0;
		noMarginLayout.marginHeight = 0;
		noMarginLayout.marginTop = 0;
		noMarginLayout.marginBottom = 0;
		noMarginLayout.verticalSpacing = 0;
		noMarginLayout.horizontalSpacing = 0;
		return noMarginLayout;
	}

	/**
	 * rebuilds the participants tree from the participant list
	 */
	private void rebuildParticipantsTree() 
	{
		// Asynchronous rebuilds can arrive after the shell is closed, so a disposed tree is
		// skipped.
		if (_participantsTree == null || _participantsTree.isDisposed()) {
			return;
		}

		// The group's expansion state is read before removeAll so the rebuilt tree keeps it. On
		// the first build there is no top item, so the group starts collapsed.
		boolean fExpanded = false;

		if (_participantsTree.getTopItem() != null) {
			fExpanded = _participantsTree.getTopItem().getExpanded();
		}

		_participantsTree.removeAll();

		//participants group
		TreeItem participantsGroup = new TreeItem(_participantsTree, SWT.NONE);
		participantsGroup.setText(NLS.bind(Messages.hostbar_participants, Integer.toString(_numUsers)));
		if (!Display.getDefault().getHighContrast()) {
			participantsGroup.setFont(_arialBoldFont);
		}

		// The group item is the only root. Participants are its children, in list order, with the
		// local user first.
		_participantsTree.setTopItem(participantsGroup); //draw new root

		TreeItem participant = null;

		//add all the participants
		for (int i=0; i < _participantList.size(); i++)
		{
			participant = new TreeItem(participantsGroup, SWT.NONE);
			participant.setText((String)_participantList.get(i));
		}

		participantsGroup.setExpanded(fExpanded);
	} 

	/**
	 * participant has joined
	 */
	public void participantsJoined(final ParticipantsEvent e) 
	{
		MeetingParticipant[] parts = e.getParticipants();

		for (int i = 0; i < parts.length; i++) 
		{
			MeetingParticipant p = parts[i];
			_participantList.add(p.getDisplayName());

			//number of users has changed
			_numUsers++;

		}

		// participant added, force draw event
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				rebuildParticipantsTree();
			}
		});
	}

	/**
	 * participant has left
	 */
	public void participantsLeft(final ParticipantsEvent e) 
	{
		MeetingParticipant[] parts = e.getParticipants();

		for (int i = 0; i < parts.length; i++) 
		{
			MeetingParticipant p = parts[i];
			// Removal is by display name and drops only the first equal entry. Two participants
			// sharing a name each take one entry out. A name not in the list leaves the list
			// unchanged, but _numUsers is still decremented.
			_participantList.remove(p.getDisplayName());

			//number of users has changed
			_numUsers--;

		}

		// participant removed, force draw event
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				rebuildParticipantsTree();
			}
		});
	}


	/**
	 * Method is called to make the floating toolbar item update with driving Control status
	 * @param fDrivingControlTaken whether a remote user has started (true) or stopped (false) driving
	 */
	public void drivingControlChanged(boolean fDrivingControlTaken) {

		if (logger.isLoggable(Level.FINER)) {
			logger.finer("driving Control Changed to "+ fDrivingControlTaken);
		}

		// _numberDriving counts concurrent drivers. The label and image change only on the 0 to 1
		// and 1 to 0 transitions, so a second driver joining or one of two leaving repaints
		// nothing.
		if (fDrivingControlTaken) {
			_numberDriving++;

			if (_numberDriving == 1) {
				_drivingStatusLabel.setText(Messages.hostbar_controltaken);
				_drivingStatusImageLabel.setImage(InstantSharePlugin.getDefault().getImage("stscreeninuse"));
				_parentShell.pack();
				_parentShell.layout(true);
			}
		} else {
			// Each false call must match an earlier true call. An extra false takes the count
			// below zero, and the idle status would then not be shown again until the count climbs
			// back to 0.
			_numberDriving--;
			if (_numberDriving == 0) {
				_drivingStatusLabel.setText(Messages.hostbar_controlnottaken);
				_drivingStatusImageLabel.setImage(InstantSharePlugin.getDefault().getImage("stscreennotinuse"));
				_parentShell.pack();
				_parentShell.layout(true);
			}
		}
	}
}
