/*
 * Runs an IRunnableWithProgress through the JFace ModalContext on the UI thread of the default
 * display. Before running, it refuses the call when the workbench is still starting, when the
 * caller is on another thread, or when the current call stack shows a state known to hang. run and
 * runExt share the same checks and flow: run rethrows the runnable's invocation and interruption
 * exceptions as they are, while runExt wraps them in ServiceException. While the workbench is
 * closing, the active shell is disabled for the length of the modal run and then re-enabled. The
 * stack checks compare each frame's "class.method" text against fixed names: isHangProneStack on
 * Windows and isBeingHardClosed on Mac.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.csi.types.ServiceException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class ModalContextUtil {
	/**
	 * Shared by all static methods; most messages are logged only after an isLoggable check, so
	 * building the message text costs nothing when the level is off.
	 */
	private static Logger s_logger = NotesWcLogger.get();

	/**
	 * Frame names in the form class name, ".", method name, which is how both stack checks build
	 * the text for each frame before comparing.
	 */
	private static final String SHELL_ENTERIDLE_METHOD = "org.eclipse.swt.widgets.Shell.WM_ENTERIDLE"; //$NON-NLS-1$
	private static final String SHELL_WM_ACTIVATE = "org.eclipse.swt.widgets.Shell.WM_ACTIVATE"; //$NON-NLS-1$
	private static final String DEVICE_DISPOSE_METHOD = "org.eclipse.swt.graphics.Device.dispose"; //$NON-NLS-1$
	private static final String WINDOW_HARDCLOSE_METHOD = "org.eclipse.ui.internal.WorkbenchWindow.hardClose"; //$NON-NLS-1$
	private static final String RCP_CYCLE_PERSPECTIVE_METHOD = "com.ibm.rcp.platform.personality.internal.actions.CycleActivePerspectiveAction.setFocus"; //$NON-NLS-1$
	
	static public void run(IRunnableWithProgress runnable) throws Exception {
		// The cast reaches isStarting on the internal Workbench class. A call made during startup
		// logs a severe message, dumps the caller's stack and fails with a plain Exception.
		if (((Workbench) PlatformUI.getWorkbench()).isStarting()) {
			s_logger.log(Level.SEVERE, NotesWcLogger
					.getResourceString("err.notes.modalcontext.workbenchnotready1")); //$NON-NLS-1$
			Thread.dumpStack();

			throw new Exception(NotesWcLogger
					.getResourceString("err.notes.modalcontext.workbenchnotready2")); //$NON-NLS-1$
		}

		// Only the UI thread of the default display may run the modal context
		Display display = Display.getDefault();
		// Display.getCurrent is null on a thread that has no display, so any thread other than the
		// default display's UI thread is refused with a ServiceException.
		if (!(display == Display.getCurrent())) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger
						.log(
								Level.FINE,
								"Default display object is bogus, we can't process this request"); //$NON-NLS-1$
			}
			throw new ServiceException(
					new IllegalThreadStateException(
							NotesWcLogger
									.getResourceString("err.notes.modalcontext.workbenchnotready3"))); //$NON-NLS-1$
		}

		// Refused so that the nested event loop of ModalContext is not entered while the stack
		// shows a hang-prone state.
		if (isHangProneStack()) {
			throw new ServiceException(
					new IllegalThreadStateException(
							NotesWcLogger
									.getResourceString("err.notes.modalcontext.workbenchnotready3"))); //$NON-NLS-1$
		}

		// Stays true unless this call disabled the shell itself, and the step after the run uses
		// that to decide whether to re-enable it.
		boolean enabledState = true;
		try {
			Shell activeShell = display.getActiveShell();
			// The shell is disabled only while the workbench is closing and the shell exists, is
			// enabled and is not disposed; in every other case it is left untouched.
			if (PlatformUI.getWorkbench().isClosing()) {
				if (activeShell != null && activeShell.isEnabled() && !activeShell.isDisposed()) {
					long start = System.currentTimeMillis();
					// Disable the active shell while the modal context runs
					enabledState = false;
					activeShell.setEnabled(enabledState);
					long timeTaken = System.currentTimeMillis() - start;
					if (s_logger.isLoggable(Level.FINE)) {
						s_logger.log(Level.FINE,
								"PreModalContextRun took: " + timeTaken + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

			// With fork set to true, the runnable runs on a separate thread while this thread
			// keeps dispatching events for the default display until it ends; an exception thrown
			// by the runnable arrives here as InvocationTargetException.
			ModalContext.run(runnable, true, new NullProgressMonitor(),
					Display.getDefault());
			// Runs only when this call disabled the shell and the shell survived the run; an
			// exception from the run skips this step.
			if (!enabledState && !activeShell.isDisposed()) {
				long start = System.currentTimeMillis();
				// Re-enable the shell disabled above
				enabledState = !enabledState;
				activeShell.setEnabled(enabledState);
				long timeTaken = System.currentTimeMillis() - start;
				if (s_logger.isLoggable(Level.FINE)) {
					s_logger.log(Level.FINE,
							"PostModalContextRun took: " + timeTaken + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (InvocationTargetException e) {
			if (s_logger.isLoggable(Level.SEVERE)) {
				s_logger.log(Level.SEVERE, NotesWcLogger
						.getResourceString("err.notes.modalcontext.run.exception :"), //$NON-NLS-1$
						e);
			}
			// Rethrown unchanged after logging, so callers of run catch the runnable's failure as
			// InvocationTargetException.
			throw e;
		} catch (InterruptedException e) {
			if (s_logger.isLoggable(Level.SEVERE)) {
				s_logger.log(Level.SEVERE, NotesWcLogger
						.getResourceString("err.notes.modalcontext.run.exception :"), //$NON-NLS-1$
						e);
			}
			throw e;
		}
	}

	/**
	 * On Mac only, walks the current stack from the innermost frame outward, and the first
	 * matching frame decides the result. A CycleActivePerspectiveAction.setFocus frame gives
	 * false, and a WorkbenchWindow.hardClose frame gives true; both are matched as substrings.
	 * With no match, or on other platforms, the result is false. The finally block logs the time
	 * taken even when a return leaves the loop.
	 */
	public static boolean isBeingHardClosed() {
		if (NoteswcPluginUtil._isMacPlatform) {
			long startTime = System.currentTimeMillis();
			try {
				// The trace of a new exception is the current thread's stack, with this method at
				// index 0.
				StackTraceElement[] stackTrace = (new Exception("")).getStackTrace(); //$NON-NLS-1$
				if (stackTrace != null) {
					for (int i = 0; i < stackTrace.length; i++) {
						String toCheckString = stackTrace[i].getClassName()
								+ "." + stackTrace[i].getMethodName(); //$NON-NLS-1$

						// A cycle perspective action on the stack is not a hard close
						if (toCheckString
								.indexOf(RCP_CYCLE_PERSPECTIVE_METHOD) != -1) {
							return false;
						}

						if ((toCheckString.indexOf(WINDOW_HARDCLOSE_METHOD) != -1)) {
							return true;
						}
					}
				}
			} finally {
				if (s_logger.isLoggable(Level.FINE)) {
					long timeTaken = System.currentTimeMillis() - startTime;
					s_logger
							.log(
									Level.FINE,
									"The new stack checking logic took: " + timeTaken + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		return false;
	}

	/**
	 * Applies only while a Notes dialog is up or the workbench is closing, and compares whole
	 * frame names for equality. Both states are read again at every frame. While a dialog is up, a
	 * Shell.WM_ENTERIDLE or Shell.WM_ACTIVATE frame gives true, and WM_ACTIVATE is also logged as
	 * SEVERE with a stack dump. Otherwise, during a close, a Device.dispose frame gives true.
	 * Example: closing with no dialog and a WM_ENTERIDLE frame on the stack gives false, because
	 * only Device.dispose is checked then.
	 */
	public static boolean isHangProneStack() {
		// Only checked on Windows
		if (NoteswcPluginUtil.s_isWinPlatform) {
			if (NotesDialogHandler.isDialogUp()
					|| PlatformUI.getWorkbench().isClosing()) {
				StackTraceElement[] stackTrace = (new Exception("")) //$NON-NLS-1$
						.getStackTrace();
				if (stackTrace != null) {
					for (int i = 0; i < stackTrace.length; i++) {
						String toCheckString = stackTrace[i].getClassName()
								+ "." + stackTrace[i].getMethodName(); //$NON-NLS-1$
						if (NotesDialogHandler.isDialogUp()) {
							if (SHELL_ENTERIDLE_METHOD.equals(toCheckString)) {
								if (s_logger.isLoggable(Level.FINE)) {
									s_logger
											.log(Level.FINE,
													"It is WM_ENTERIDLE mode, so can not process this IPC runnable"); //$NON-NLS-1$
								}
								return true;
							} else if (SHELL_WM_ACTIVATE
									.equals(toCheckString)) {
								s_logger
										.log(Level.SEVERE,
												"It is WM_ACTIVATE mode, so can not process this IPC runnable"); //$NON-NLS-1$
								Thread.dumpStack();
								return true;
							}
						} else {
							// While the display disposes its devices, running
							// here can deadlock on the device lock
							if (PlatformUI.getWorkbench().isClosing()) {
								if (DEVICE_DISPOSE_METHOD
										.equals(toCheckString)) {
									if (s_logger.isLoggable(Level.FINE)) {
										s_logger
												.log(Level.FINE,
														"Display is being disposed,which leads to deadlock due to Device lock's acquisition, so can not process this IPC runnable"); //$NON-NLS-1$
									}
									return true;
								}
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Same checks and flow as run, but a call made during startup throws without logging or
	 * dumping the stack, and every failure reaches the caller as ServiceException, so callers
	 * handle one checked type.
	 */
	static public void runExt(IRunnableWithProgress runnable)
			throws ServiceException {
		if (((Workbench) PlatformUI.getWorkbench()).isStarting()) {
			throw new ServiceException(
					new IllegalThreadStateException(
							NotesWcLogger
									.getResourceString("err.notes.modalcontext.workbenchnotready3"))); //$NON-NLS-1$
		}
		// Only the UI thread of the default display may run the modal context
		Display display = Display.getDefault();
		if (!(display == Display.getCurrent())) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger
						.log(
								Level.FINE,
								"Default display object is bogus, we can't process this request"); //$NON-NLS-1$
			}
			throw new ServiceException(
					new IllegalThreadStateException(
							NotesWcLogger
									.getResourceString("err.notes.modalcontext.workbenchnotready3"))); //$NON-NLS-1$
		}

		if (isHangProneStack()) {
			throw new ServiceException(
					new IllegalThreadStateException(
							NotesWcLogger
									.getResourceString("err.notes.modalcontext.workbenchnotready3"))); //$NON-NLS-1$
		}

		boolean enabledState = true;
		try {
			Shell activeShell = display.getActiveShell();
			if (PlatformUI.getWorkbench().isClosing()) {
				if (activeShell != null && activeShell.isEnabled() && !activeShell.isDisposed()) {
					long start = System.currentTimeMillis();
					// Disable the active shell while the modal context runs
					enabledState = false;
					activeShell.setEnabled(enabledState);
					long timeTaken = System.currentTimeMillis() - start;
					if (s_logger.isLoggable(Level.FINE)) {
						s_logger.log(Level.FINE,
								"PreModalContextRunExt took: " + timeTaken + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			ModalContext.run(runnable, true, new NullProgressMonitor(),
					Display.getDefault());
			if (!enabledState && !activeShell.isDisposed()) {
				long start = System.currentTimeMillis();
				// Re-enable the shell disabled above
				enabledState = !enabledState;
				activeShell.setEnabled(enabledState);
				long timeTaken = System.currentTimeMillis() - start;
				if (s_logger.isLoggable(Level.FINE)) {
					s_logger.log(Level.FINE,
							"PostModalContextRunExt took: " + timeTaken + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (InvocationTargetException e) {
			if (s_logger.isLoggable(Level.SEVERE)) {
				s_logger.log(Level.SEVERE, NotesWcLogger
						.getResourceString("err.notes.modalcontext.run.exception :"), //$NON-NLS-1$
						e);
			}
			// The original exception is kept as the cause, so the runnable's failure can still be
			// reached through it.
			throw new ServiceException(e);
		} catch (InterruptedException e) {
			if (s_logger.isLoggable(Level.SEVERE)) {
				s_logger.log(Level.SEVERE, NotesWcLogger
						.getResourceString("err.notes.modalcontext.run.exception :"), //$NON-NLS-1$
						e);
			}
			throw new ServiceException(e);
		}
	}
}
