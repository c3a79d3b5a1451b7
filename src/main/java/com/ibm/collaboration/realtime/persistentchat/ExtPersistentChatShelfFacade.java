package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.login.LoginEarlyStartup;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.servicehub.ServiceHubEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceHubListener;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

/**
 * A facade that shows a "login" message in place of the real UI until the
 * community is logged in.
 */
public abstract class ExtPersistentChatShelfFacade extends ViewPart {
	private Composite facadeComp;
	private Font normalFont;
		
	public void createPartControl(Composite parent) {
		// The facade appears only in the embedded client before login has started; otherwise the
		// full view is built at once.
		if (showFacade()) {
			addCommunityListener();
			createPartControlFacade(parent);
		} else {
			createPartControlFull(parent);
		}
	}
	protected abstract void createPartControlFull(Composite parent);

	/**
	 * Create the facade that shows a message until login is started
	 * 
	 * @param parent
	 */
	public void createPartControlFacade(Composite parent) {
		facadeComp = new Composite(parent, SWT.NONE);
		facadeComp.setLayout(new FormLayout());
		Color color = facadeComp.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		facadeComp.setBackground(color);
		facadeComp.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// The font is created by this class, so it must be disposed with the composite to
				// free the native resource.
				normalFont.dispose();
			}
		});

		String theText = new String(Messages.LoginNoComm);
		StyledText st = new StyledText(facadeComp, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		st.setText(theText);
		st.setEditable(false);
		normalFont = getFont(facadeComp,10,SWT.NORMAL);
		StyleRange sr = getStyleRange(0, theText.length(), normalFont);
		st.setStyleRange(sr);
		
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, 0);
		st.setLayoutData(fd);
	}

	protected void loginClicked() {
		showRealUi(true);
	}

	private Font getFont(Composite parent, int height, int style) {
		FontData[] fontData = parent.getFont().getFontData();
		// Only the first FontData entry is used; the height and style parameters are ignored,
		// always giving 10-point normal.
		fontData[0].setStyle(SWT.NORMAL);
		fontData[0].setHeight(10);
		return new Font(Display.getCurrent(), fontData[0]);
	}
	private StyleRange getStyleRange(int start, int length, Font font) {
	    StyleRange sr = new StyleRange();
	    sr.start = start;
	    sr.length = length;
	    sr.font = font;
	    return sr;
	  }
	/**
	 * Show the real UI in the parent component
	 * 
	 * @param startLogin
	 *            whether or not login should be started
	 */
	private void showRealUi(boolean startLogin) {
		// If there is no facade showing, then we can just return
		if (facadeComp.isDisposed())
			return;

		Composite parent = facadeComp.getParent();
		// Disposing the facade first frees the parent, so the full UI becomes its only child.
		facadeComp.dispose();
		facadeComp = null;
		createPartControlFull(parent);

		if (startLogin) {
			new StartLoginJob().schedule();
		}
	}

	protected boolean showFacade() {
		boolean showFacade = false;

		if (!PlatformUtil.isStandalone() && !LoginEarlyStartup.loginStarted()) {
			showFacade = true;
		}

		return showFacade;
	}

	/**
	 * Add a community listener, waiting for the service hub if it is not
	 * initialized yet
	 */
	private void addCommunityListener() {
		if (ServiceHub.isInitialized()) {
			doAddCommunityListener();
		} else {
			// Type 1 is treated as the hub being ready; the listener is never removed.
			ServiceHub.addServiceHubListener(new ServiceHubListener() {
				public void handleServiceHubEvent(ServiceHubEvent event) {
					if (ServiceHubEvent.INITIALIZED == event.getType()) {
						doAddCommunityListener();
					}
				}
			});
		}
	}

	/**
	 * Actually add the community listener, or show the real UI if login has
	 * already happened or is in progress
	 */
	private void doAddCommunityListener() {
		CommunityInternal community = CommunityUtil.getDefaultCommunity();
		// If login is already done or under way, no login event will arrive, so the real UI is
		// shown now.
		if (!community.isLoggedIn() && !community.isLoggingIn()) {
			community.addListener(new CommunityAdapter());
		} else {
			new ShowRealUiJob(false).schedule();
		}
	}

	private class CommunityAdapter extends CommunityListenerAdapter {
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter#handleCommunityLoginEvent(com.ibm.collaboration.realtime.im.community.CommunityLoginEvent)
		 */
		public void handleCommunityLoginEvent(CommunityLoginEvent event) {
			// type 1: login
			if (CommunityLoginEvent.LOGGED_IN == event.getType()) {
				Community community = (Community) CommunityUtil.getCommunity(event.getCommunityId());
				// Listens for one login only, then detaches.
				community.removeListener(this);

				// Skipped once the facade has been replaced, so the real UI is not built twice.
				if (null != facadeComp) {
					new ShowRealUiJob(false).schedule();
				}
			}
		}
	}

	/**
	 * Start the login
	 */
	private class StartLoginJob extends Job {

		/**
		 * Constructor
		 */
		StartLoginJob() {
			super("StartLoginJob");
			setSystem(true);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus run(IProgressMonitor monitor) {
			// Runs as a background system job so the UI thread is not blocked while login starts.
			LoginEarlyStartup.startLogin(-1, -1, true);
			return Status.OK_STATUS;
		}
	}

	/**
	 * Show the full UI in the UI thread
	 */
	private class ShowRealUiJob extends UIJob {
		boolean startLogin;

		/**
		 * Constructor
		 * 
		 * @param startLogin
		 *            whether or not to start the login
		 */
		ShowRealUiJob(boolean startLogin) {
			super("ShowRealUiJob");
			setSystem(true);
			this.startLogin = startLogin;
		}

		/**
		 * Run the job in the UI thread
		 * 
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			showRealUi(startLogin);

			return Status.OK_STATUS;
		}
	}
}
