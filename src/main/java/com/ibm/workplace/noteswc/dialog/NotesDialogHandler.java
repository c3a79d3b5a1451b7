/*
 * Receives dialog requests as XML bytes over IPC and parses them with NotesDialogReader. Each
 * request either opens a preference page or, on the UI thread, disables or re-enables the
 * workbench's top-level shells so the native dialog keeps focus. handleEvent hands shell work to
 * run() through Display.syncExec. run() collects root shells into the static _rootShell list once
 * per dialog-up cycle, and handleDialogUp and handleDialogDown then toggle those shells together
 * with display filters for keys and help. The state is static and shared, and handleDialogDown
 * must reset it before the next up request can collect again; while shells are disabled, a
 * background job checks every second and disables them again after an application-modal dialog
 * closes.
 */
package com.ibm.workplace.noteswc.dialog;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.listeners.INotesLogoutListener;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.UIJob;

public class NotesDialogHandler implements IpcListener, Runnable, ShellListener, Listener, INotesLogoutListener {

    /**
     * Created lazily by getInstance; this one instance is the listener added to shells and display
     * filters.
     */
    static public NotesDialogHandler _handler = null;
	public static IWorkbenchWindow _activeWindow = null;
	private static Shell _activeShell;
	/**
	 * Holds the ontop attribute of the latest parsed request, including preference requests;
	 * shellActivated reads it to decide whether to bring the dialog parent back to the front.
	 */
	private static boolean s_isDialogUp = false;
	/**
	 * Root shells disabled for the current dialog; while it is non-empty, collectAllTopLevelShells
	 * does nothing until handleDialogDown clears it.
	 */
	static List _rootShell = new ArrayList();
	private NotesDialogReader _request;
	private boolean _loggedOut;
	/**
	 * Root shell whose native handle matches the request's hwnd; it is activated again whenever
	 * another listened shell gets focus.
	 */
	static Shell _notesDlgParentShell;
    /**
     * Set only on GTK, when handleActiveShellForLinux disabled the cached active shell, so it
     * re-enables only a shell it disabled itself.
     */
    private static boolean _activeShellDisabled;
    /**
     * True from handleDialogUp until handleDialogDown; run() uses it so that shells are not
     * disabled twice or enabled when they were never disabled.
     */
    private static boolean _isWorkbenchDisabled;
    private static boolean isWindowsPlatform = SWT.getPlatform().equals("win32"); //$NON-NLS-1$
    private static final String SHELL_CONTENT="SHELLCONTENT"; //$NON-NLS-1$
    private static final String SAMETIME_APP="com.ibm.collaboration.realtime"; //$NON-NLS-1$
    private static final String SHELF_PERSONALITY = "com.ibm.rcp.platform.internal.shelfPersonality"; //$NON-NLS-1$
	// Notes lock state, stored in the UI plug-in's preferences
    public static final String PREF_NOTES_LOCKED = "com.ibm.collaboration.realtime.ui.notesLocked"; //$NON-NLS-1$
    public static final String PREF_NOTES_UNLOCKED = "com.ibm.collaboration.realtime.ui.notesUnlocked"; //$NON-NLS-1$
    public static final String UI_PLUGIN = "com.ibm.collaboration.realtime.ui"; //$NON-NLS-1$
    
    /**
     * Instance-scope store of the UI_PLUGIN node where handleNotesLogout writes the lock flags.
     */
    private static IPreferenceStore uiPlugin = new ScopedPreferenceStore(new InstanceScope(), UI_PLUGIN);
	
	/**
	 * Built once during class initialisation and afterwards only scheduled and cancelled, so its
	 * run loop must reset its cancel flag to be reusable.
	 */
	private static NotesWcDefaultJob notesModalDialogJob = createModalDialogListenerThread();

	public static NotesDialogHandler getInstance() {
		if (_handler == null)
			_handler = new NotesDialogHandler();
		return _handler;
	}

	/*
	 * (non-Javadoc) All the notes request xml received from notes native getting
	 * handled here. Deciding whether the dialog requested to enable or disable in its
	 * content is preference based and to disable all opened windows in the browser for the
	 * non-preference dialog. (non-Javadoc)
	 * 
	 * @see com.ibm.workplace.notes.ipc.listener.IpcListener#handleEvent(com.ibm.workplace.notes.ipc.listener.IpcEvent)
	 */
	public void handleEvent(IpcEvent event) {
		Object data = event.data;
		// Only event type 20 is handled; other types, and payloads that are not byte arrays, are
		// ignored.
		switch (event.type) {
		case 20:
			if (data instanceof byte[]) {
				byte[] bytes = (byte[]) data;
				try {
					// Each event replaces _request, and run() and the preference job read this
					// field, so they always see the newest request.
					_request = new NotesDialogReader(new ByteArrayInputStream(bytes));
					_request.Parse();
					s_isDialogUp = _request.isOnTop();
					if (_request.isPreference()) {
						launchPreferenceDialog();
					} else {
						// syncExec blocks this IPC thread until run() has finished on the UI
						// thread, so shell changes are applied in the order the requests arrive.
						Display.getDefault().syncExec(this);
					}
				} catch (ParserException pex) {
                    // A failed request is only logged at FINEST and no shell state changes;
                    // _request may still hold the partly parsed reader.
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest(
                                "Exception during parsing of Request XML: " //$NON-NLS-1$
                                        + pex.getMessage());
				} catch (Exception ex) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest(
                                "Exception during parsing of Request XML: " //$NON-NLS-1$
                                        + ex.getMessage());
				}
			}
			break;
		default:
			break;
		}
	}

	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (_activeWindow == null)
			_activeWindow = workbench.getActiveWorkbenchWindow();
		// The shell is cached across requests until handleDialogDown or the GTK branch clears it,
		// so the shell that was active at the first request is kept.
		if ( _activeShell == null ) {
			_activeShell = Display.getCurrent().getActiveShell();
		}
		if ( ( _activeShell == null ) && ( _activeWindow != null ) ) {
			_activeShell = _activeWindow.getShell();
		}

		if (SWT.getPlatform().equals("gtk")) { //$NON-NLS-1$
			handleActiveShellForLinux();
		}

		// All windows are disabled when requested, or when a non-modal Java
		// dialog is active.
		boolean javaDialogUp = isJavaDialogUp();
		boolean modalDialogUp = isModalDialogUp();
		// Example: disableall=false with a non-modal Java dialog active (active shell differs from
		// the main window and lacks APPLICATION_MODAL) gives disableAll=true.
		boolean disableAll = _request.shouldDisableAllWindows()
				|| (javaDialogUp && !modalDialogUp);

		// Leave the workbench alone while a Java modal dialog is active and
		// the workbench has not been disabled yet.
        if (!_isWorkbenchDisabled && javaDialogUp && modalDialogUp)
            return;
		
		// Collection happens only when _rootShell is empty and the request is on top; disableAll
		// decides only whether the dialog parent shell is included on Windows.
		collectAllTopLevelShells( disableAll );

		// Non-modal requests never change enabled state, and an up request while disabled or a
		// down request while enabled is ignored.
		if ( _request.isModal() )
		{
			if (_request.isOnTop() && !_isWorkbenchDisabled)
				handleDialogUp();
			else if (!_request.isOnTop() && _isWorkbenchDisabled)
				handleDialogDown();
		}
	}

	// Enable back the workbench window by enabling its all the shells opened
	private void handleDialogDown() {
		try {
	        // The polling job is cancelled first so it cannot disable again the shells this loop
	        // is enabling.
	        runModalDialogListenerThread(false);
			for (Iterator iterator = _rootShell.iterator(); iterator.hasNext();) {
				Shell shell = (Shell) iterator.next();
				if (shell.isDisposed())
					continue;
				shell.setEnabled(true);
				// Removing the listener stops shellActivated from forcing the dialog parent to the
				// front.
				shell.removeShellListener(this);
			}
			// On Windows the parent shell may be absent from _rootShell, so it is enabled
			// separately if it is still disabled.
			if (_notesDlgParentShell != null && !_notesDlgParentShell.isDisposed() && !_notesDlgParentShell.isEnabled()) {
				_notesDlgParentShell.setEnabled(true);
				_notesDlgParentShell.removeShellListener(this);
			}
			Display.getCurrent().removeFilter(SWT.KeyDown, this);
			Display.getCurrent().removeFilter(SWT.Help, this);
		} finally {
			// The reset is in finally so that even a failure while enabling lets the next up
			// request collect shells again.
			_rootShell.clear();
			_notesDlgParentShell = null;
			_isWorkbenchDisabled = false;
			_activeWindow = null;
			_activeShell = null;
		}
	}

	// Whole browser should be disabled to enforce user's action on notes dialog displayed.
	private void handleDialogUp() {
		for (Iterator iterator = _rootShell.iterator(); iterator.hasNext();) {
			Shell shell = (Shell) iterator.next();
			if (shell.isDisposed())
				continue;
			shell.setEnabled(false);
			// Each disabled shell gets this listener, so activating any of them hands focus back
			// to the dialog parent.
			shell.addShellListener(this);
		}
		// These filters apply across the whole display while the dialog is up; handleEvent(Event)
		// does the suppressing.
		Display.getCurrent().addFilter(SWT.KeyDown, this);
		Display.getCurrent().addFilter(SWT.Help, this);
		_isWorkbenchDisabled = true;
		runModalDialogListenerThread(true);
	}

	/*
	 * Forced to disable all opened windows when its requested as per the
	 * content present in Notes dialog request xml.
	 */
	private void collectAllTopLevelShells( boolean disableShells )
	{
		if (!_rootShell.isEmpty() || !_request.isOnTop())
			return;
		Shell shells[] = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++) {
			// Only root shells, those without a parent, are collected.
			if (shells[i].getParent() != null)
			{
				continue;
			}
			else if( _request.getHwnd() == NotesBootstrap.getNotesBootstrap().getControlHandle( shells[i] ) )
			{
				// Matching the shell's native control handle against the request's hwnd identifies
				// the shell that owns the dialog.
				_notesDlgParentShell = shells[i];
                if (!disableShells && NoteswcPluginUtil.s_isWinPlatform)
					// On Windows the Notes dialog parent shell stays enabled
					// unless the request asks to disable all windows.
					continue;
			}
			Object data = shells[i].getData(SHELL_CONTENT);
            Object personalityId = shells[i].getData("com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
			// A shell not marked with SAMETIME_APP content is collected, and so is a marked one
			// after a locked logout; otherwise a marked shell is taken only if it has a
			// personality id other than SHELF_PERSONALITY.
			if (!SAMETIME_APP.equals(data) || _loggedOut) {
				_rootShell.add(shells[i]);
            } else if (personalityId != null
                    && !SHELF_PERSONALITY.equals(personalityId)) {
                _rootShell.add(shells[i]);
			}
		}
	}

	/** Returns whether a <code>PreferenceDialog</code> is already open
	 * 
	 * @return <code>true</code> if the <code>PreferenceDialog</code> is open; and
	 * <code>false</code> otherwise.
	 */
	public static boolean isPreferenceDialogUp() {
		// The one-element array lets the anonymous Runnable report back; the value 1 means a
		// preference dialog was found.
		final int result[] = new int[1];
		// On the UI thread the check runs directly; from any other thread, syncExec runs it on the
		// UI thread and blocks the caller until it is done.
		if( Display.getCurrent() != null ) {
			checkPreferenceDialog( result );
		} else {
			Display.getDefault().syncExec( new Runnable() {
				public void run() {
					checkPreferenceDialog( result );
				}});
		}
		if( result[0] == 1 )
			return true;
		return false;
	}
	
	private static void checkPreferenceDialog( int result[] ) {

		// Check if active workbench window shell contains a preference dialog
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if( window != null ) {
			// Only child shells of the active window's shell are inspected, and a shell counts
			// when its data object is a PreferenceDialog.
			Shell shells[] = window.getShell().getShells();
	    	for (int i = 0; i < shells.length; i++) {
		    	if( shells[i].getData() instanceof PreferenceDialog ) {
		    		result[0] = 1;
		    		return;
		    	}
	    	}	
		}
	}

	private void launchPreferenceDialog() {
		// A system UIJob creates the dialog on the UI thread later, so handleEvent returns without
		// waiting for the dialog.
		UIJob displayPreferencePageUIJob = new UIJob("Command") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				Shell parentShell = null;
				
				// The page id is read from _request when the job runs, not when it is scheduled.
				PreferenceDialog prefDialog = PreferencesUtil
						.createPreferenceDialogOn(parentShell,
								getNodename(_request.getPageid()), null, null);
				prefDialog.open();

				return Status.OK_STATUS;
			}
		};

		displayPreferencePageUIJob.setUser(false);
		displayPreferencePageUIJob.setSystem(true);
		displayPreferencePageUIJob.schedule();
	}

	/**
	 * Maps the PanelID value to a preference node id; 1 and any unlisted id, including the default
	 * 0, give Basics, while for example 3 gives the Ports node.
	 */
	private String getNodename(int pageid) {
		String nodename;
		switch (pageid) {
		case 7: // Mail
			nodename = "com.ibm.workplace.noteswc.preferences.user.Mail"; //$NON-NLS-1$
			break;

		case 1: // Basics
		default:
			nodename = "com.ibm.workplace.noteswc.preferences.user.Basics"; //$NON-NLS-1$
			break;
		case 2: // Mail Form
			nodename = "com.ibm.workplace.noteswc.preferences.formbased.mail"; //$NON-NLS-1$
			break;

		case 3: // Ports
			nodename = "com.ibm.workplace.noteswc.preferences.user.Ports"; //$NON-NLS-1$
			break;

		case 4: // Toolbar
			nodename = "com.ibm.workplace.noteswc.preferences.toolbar"; //$NON-NLS-1$
			break;

		case 5: // Locations
			nodename = "com.ibm.workplace.noteswc.preferences.formbased.locations"; //$NON-NLS-1$
			break;

		case 6: // Themes
			nodename = "com.ibm.rcp.ui.internal.preferences.ThemesPreferencePage"; //$NON-NLS-1$
			break;
		}
		return nodename;
	}

	/**
	 * Milliseconds the polling job sleeps between scheduled UI checks.
	 */
	private static final int DELAY_TO_CHECK_JAVA_DIALOG = 1000;

	// Temporarily disable the active shell while a modal Notes dialog is on
	// top of a Java dialog, and enable it again once the dialog goes down.
	private void handleActiveShellForLinux() {
		// The shell is disabled only for an on-top request while a Java dialog is active;
		// otherwise a shell disabled here is enabled again and the cache is cleared, so the next
		// request picks up the active shell afresh.
		if (_request.isModal()) {
			if ( _request.isOnTop() && isJavaDialogUp() ) {
				if ( ( _activeShell != null ) && !_activeShell.isDisposed() ) {
					_activeShell.setEnabled(false);
					_activeShellDisabled = true;
				}
			} else if ( _activeShellDisabled && ( _activeShell != null ) && !_activeShell.isDisposed() ) {
				_activeShell.setEnabled(true);
				_activeShell.setActive();
				_activeShellDisabled = false;
				_activeShell = null;
			}
		}
	}

	/**
	 * A Java dialog counts as up when the display's active shell differs from the active window's
	 * shell; the result is false when either shell is null or there is no active window.
	 */
	private boolean isJavaDialogUp() {
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			return false;
		}
		Shell mainShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		.getShell();
		Shell javaDialogShell = Display.getCurrent().getActiveShell();
		if (mainShell != null && javaDialogShell != null) {
			if (mainShell != javaDialogShell)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	static boolean isModalDialogUp() {
		Shell shell = Display.getCurrent().getActiveShell();
		if (shell == null)
			return false;
		// Only the APPLICATION_MODAL style bit of the active shell is tested, so a shell without
		// that bit counts as not modal.
		if ((shell.getStyle() & SWT.APPLICATION_MODAL) == SWT.APPLICATION_MODAL)
			return true;
		return false;
	}

	/**
	 * @return the s_isDialogUp
	 */
	public static boolean isDialogUp() {
		return s_isDialogUp;
	}

	public void shellActivated(ShellEvent e) {
		// Activating the parent itself needs no redirect; when any other listened shell is
		// activated while the dialog is up, focus goes back to the parent.
		if (_notesDlgParentShell == e.widget)
			return;
		if (isDialogUp() && (_notesDlgParentShell != null) && !_notesDlgParentShell.isDisposed()) {
			_notesDlgParentShell.setActive();
		}
	}

	public void shellClosed(ShellEvent e) {
	}

	public void shellDeactivated(ShellEvent e) {
	}

	public void shellDeiconified(ShellEvent e) {
	}

	public void shellIconified(ShellEvent e) {
	}

	public void handleEvent(Event e) {
		if (e.type == SWT.KeyDown) {
			// Only ESC is cancelled; other keys pass through.
			if (e.character == SWT.ESC)
				e.doit = false;
			return;
		}
		// Help events are always cancelled, whereas among keys only ESC is.
		if (e.type == SWT.Help) {
			e.type = SWT.NONE;
			e.doit = false;
			return;
		}
	}

	public void handleNotesLogout(boolean bLocked) {
		// bLocked also sets _loggedOut, which makes collectAllTopLevelShells include SAMETIME_APP
		// shells; the two preferences are always written as opposites.
		this._loggedOut = bLocked;
		if (uiPlugin == null) {
			return;
		}
		if (bLocked) {
			uiPlugin.setValue(PREF_NOTES_LOCKED, true);
			uiPlugin.setValue(PREF_NOTES_UNLOCKED, false);
		} else {
			uiPlugin.setValue(PREF_NOTES_UNLOCKED, true);
			uiPlugin.setValue(PREF_NOTES_LOCKED, false);
		}
	}

	private void runModalDialogListenerThread(boolean run) {
		if (run) {
			notesModalDialogJob.schedule();
		} else {
			notesModalDialogJob.cancel();
		}
	}

	// Background job that periodically schedules a UI job which disables all
	// collected shells again once a Java modal dialog has been closed.
	private static NotesWcDefaultJob createModalDialogListenerThread() {
		// The static field is assigned as well as returned, so the field and the returned job are
		// one instance.
		notesModalDialogJob = new NotesWcDefaultJob(""){ //$NON-NLS-1$

			// Set by canceling() and checked by the loop; it is reset when run ends so that a
			// later schedule polls again.
			private boolean isJobCancelled = false;

			// Modal state seen by the previous UI check; the change from true to false triggers
			// disabling again.
			boolean wasModalDialogUp = false;
			private boolean modalDialogToggled = false;
			NotesWcDefaultUIJob notesModalDialogUIJob = null;
			// This rule conflicts only with itself, so two scheduled UI checks never run at the
			// same time.
			ISchedulingRule modalDialogJobRule = new ISchedulingRule() {
				public boolean contains(ISchedulingRule rule) {
					return this.equals(rule);
				}

				public boolean isConflicting(ISchedulingRule rule) {
					return this.equals(rule);
				}
			};

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.core.runtime.jobs.Job#canceling()
			 */
			protected void canceling() {
				isJobCancelled = true;
				super.canceling();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			protected IStatus run(IProgressMonitor monitor) {
				while (!isJobCancelled) {
					try {
						// Without a worker thread the loop cannot sleep, so the job ends with
						// CANCEL_STATUS.
						if (getThread() == null) {
							return Status.CANCEL_STATUS;
						}
						getThread().sleep(DELAY_TO_CHECK_JAVA_DIALOG);
						// The UI job is created on the first tick and reused on every later one.
						if (notesModalDialogUIJob == null) {
							notesModalDialogUIJob = new NotesWcDefaultUIJob(
							" Notes modal dialog UI Job") { //$NON-NLS-1$
								public IStatus runInUIThread(
										IProgressMonitor monitor) {
									// Disable all the collected shells again
									// once a modal dialog has gone down.

									boolean isModalDialogUp = isModalDialogUp();

									// Example: one tick finds a modal dialog up (was=false,
									// nothing done), and the next finds it gone (was=true), so
									// every collected shell that is enabled again is disabled.
									if (!isModalDialogUp && wasModalDialogUp
											&& _rootShell != null) {
										Iterator it = _rootShell
										.iterator();
										while (it.hasNext()) {
											Shell shell = (Shell) it
											.next();
											if (shell != null
													&& !shell
													.isDisposed()) {
												if (shell.isEnabled()) {
													shell.setEnabled(false);
												}
											}

										}
										if (_notesDlgParentShell != null && !_notesDlgParentShell.isDisposed()) {
											if (_notesDlgParentShell.isEnabled()) {
												_notesDlgParentShell.setEnabled(false);
											}
										}
									}
									wasModalDialogUp = isModalDialogUp;

									return Status.OK_STATUS;
								}
							};
							notesModalDialogUIJob.setRule(modalDialogJobRule);
						}

						notesModalDialogUIJob.schedule();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Cancelling the pending UI check keeps it from disabling shells after
				// handleDialogDown has enabled them.
				if (notesModalDialogUIJob != null)
					notesModalDialogUIJob.cancel();
				isJobCancelled = false;
				return Status.OK_STATUS;
			}
		};
		return notesModalDialogJob;
	}
}
