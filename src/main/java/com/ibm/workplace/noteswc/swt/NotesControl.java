package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.ModalContextUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.noteswc.views.NotesView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * SWT control that hosts a native Notes window.
 */
public class NotesControl extends AbstractNotesControl {
	private String _url;

	private int _handleNative;

	private String _title;

	private int _notesInternal;

	private int errorCode;

	private Hashtable _preferences;

	private boolean _isDisposing;

	private boolean _isDisposed;

	private boolean _isEmbeddedInDialog = false;

	// This variable identifies whether the control has been reparented already
	private boolean _reparentedAlready;

	private Logger _logger = NotesWcLogger.get();

	// List of variables defined as class variables as we need to
	// remove the listeners when the notes control is disposed.
	private DisposeListener disposeListenerOnThis;

	private ControlAdapter controlAdapterOnThis;

	private MouseAdapter mouseListenerOnThis;

	private FocusAdapter focusListenerOnThis;

	private KeyListener keyListenerOnThis;

	protected NotesControl(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Creates a NotesControl with the specified URL.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style
	 * @param url
	 *            the URL
	 */
	public NotesControl(Composite parent, int style, String url) {
		this(parent, style, url, 0);
	}

	/**
	 * Returns the error code which the renderer returns with the last transacton.
	 * 
	 * @return returnCode
	 */
	@Override
	public int getReturnCode() {
		return errorCode;
	}

	/**
	 * Sets the return code.
	 * 
	 * @param errorCode
	 */
	@Override
	public void setReturnCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Creates a NotesControl with the specified URL.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style
	 * @param url
	 *            the URL
	 * @param notesInternal
	 *            notes internal value
	 * @param preferences
	 *            the preferences
	 */
	public NotesControl(Composite parent, int style, String url, int notesInternal, Hashtable preferences) {
		super(parent, style);
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest("Entered NotesControl() with url: " + url + " and NotesInternal: " + notesInternal);
		_url = url;
		_notesInternal = notesInternal;
		// The parent handle is read here on the constructing thread, which is the UI thread,
		// before the background job starts. The job only uses this captured value.
		final int handleParent = NotesBootstrap.getNotesBootstrap().getControlHandle(this);
		_preferences = preferences;
		// Step 1 - Create Notes Control job

		Job createNotesControlJob = new Job(NotesWcLogger.getResourceString("str.notes.notescontrol.create.job")) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// This is a one-element array so the background job can fill in the handle and the
				// UI job it schedules can read it. Both inner classes only need the
				// effectively-final reference.
				final int[] handleNative = new int[1];
				long startTime = System.currentTimeMillis();
				int errorCode = 0;

				// step 1a : send a create control message to dispatch the xml message
				if (_preferences != null) {
					XMLText beanMessage = new XMLText("request");
					XMLElement createElement = new XMLElement("create");
					createElement.addAttr("parent", Integer.toString(handleParent));
					createElement.addAttr("url", _url);
					createElement.addAttr("notesInternal", Integer.toString(_notesInternal));
					Set keys = _preferences.keySet();
					for (Iterator iter = keys.iterator(); iter.hasNext();) {

						String key = (String) iter.next();
						String value = (String) _preferences.get(key);
						XMLElement preferenceElement = new XMLElement("preference");
						preferenceElement.addAttr("key", key);
						preferenceElement.addAttr("value", value);
						createElement.addChild(preferenceElement);
					}
					beanMessage.addChild(createElement);

					String message = beanMessage.toString();
					if (_logger.isLoggable(Level.FINEST))
						_logger.finest("XML being sent for the createControl call : " + message);

					byte[][] response = new byte[2][];

					if (NotesNativeCalls.isCorrectNotesVersion()) {
						NotesDispatcherService.getInstance().sendMessage(message, response);
						// This assumes sendMessage filled response[0]. If it did not, the String
						// constructor throws, and the null check below never sees a null.
						String responseMessage = new String(response[0]);
						if (_logger.isLoggable(Level.FINEST))
							_logger.finest("Response XML got from  the createControl call : " + responseMessage);
						if (responseMessage != null) {
							XMLTextBuilder docBuilder = null;

							try {
								docBuilder = new XMLTextBuilder(responseMessage, null, true);
								XMLText message1 = docBuilder.getXMLText();
								HashMap attrMap = message1.getAttrMap();
								if (attrMap.containsKey("hwnd")) {
									String hWndStr = (String) attrMap.get("hwnd");
									if (hWndStr != null) {
										// An "hwnd" or "error" attribute that is not numeric
										// throws here. The catch below only logs at FINEST, so the
										// handle keeps whatever was parsed before the failure.
										handleNative[0] = new Integer(hWndStr).intValue();
									}
								}
								if (attrMap.containsKey("error")) {
									String errorCodeStr = (String) attrMap.get("error");
									if (errorCodeStr != null)
										errorCode = new Integer(errorCodeStr).intValue();
								}
							} catch (Exception e) {
								if (_logger.isLoggable(Level.FINEST))
									_logger.finest("Error Parsing response in NotesControl: " + e.getMessage());
							}
						}
					}
				} else {
					if (NoteswcPlugin.getDefault().isLogPerformance()) {
						_logger.log(Level.WARNING, "NotesControl createControl start:" + System.currentTimeMillis());
					}
					errorCode = NotesNativeCalls.createControl(handleParent, _url, _notesInternal, handleNative,
							NotesControl.class);
					if (NoteswcPlugin.getDefault().isLogPerformance()) {
						_logger.log(Level.WARNING, "NotesControl createControl end:" + System.currentTimeMillis());
					}
				}
				long EndtTime = System.currentTimeMillis();
				long controlCreationTime = EndtTime - startTime;
				if (PerformanceDataLogger.getInstance().isEnabled()) {
					PerformanceDataLogger.getInstance()
							.log("START: createControl() native call for url: " + _url + " and notesInternal: "
									+ _notesInternal + " at: " + startTime + " milliseconds");
					PerformanceDataLogger.getInstance()
							.log("END: createControl() native call for url: " + _url + " and notesInternal: "
									+ _notesInternal + " took : " + controlCreationTime + " milliseconds");
					PerformanceDataLogger.getInstance().logSeparator();
				}
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest("The createControl for opening a NotesURL returned: " + errorCode + " and window: "
							+ handleNative[0]);

				// Any non-zero error discards the handle, so the UI job stores 0 and neither
				// reparents nor activates anything.
				if (errorCode != 0) {
					setReturnCode(errorCode);
					handleNative[0] = 0;
				}
				// step 1b : Create a createNotes control UI job
				NotesWcDefaultUIJob createNotesControlUIJob = new NotesWcDefaultUIJob(
						NotesWcLogger.getResourceString("str.notes.notescontrol.create.uijob")) {
					@Override
					public IStatus controlledRunInUIThread(IProgressMonitor monitor) {
						// This runs on the UI thread, possibly after the widget was disposed
						// during creation. In that case the handle is still stored so that
						// closeControl() can close the orphaned native window.
						if (!isDisposed()) {
							// On linux and macosx the window is reparented
							// in setHandleNative(); elsewhere that step is skipped.
							if (Platform.getOS().equalsIgnoreCase("linux") || Platform.getOS().equalsIgnoreCase("macosx")) {
								// x-window or
								// macosx

							} else {
								// Outside linux and macosx, creation is treated as already
								// parented, so setHandleNative() skips setParent(). On linux and
								// macosx the flag stays false, and setHandleNative() reparents the
								// window under this control.
								_reparentedAlready = true;
							}
							setHandleNative(handleNative[0]);
							notifyControlInitListener();
						} else {
							if (_logger.isLoggable(Level.FINEST))
								_logger.finest("The parent control is disposed");
							_handleNative = handleNative[0];
							closeControl();
						}
						return Status.OK_STATUS;
					}
				};
				// step 1c : Set the priority of the UI job
				createNotesControlUIJob.setPriority(Job.INTERACTIVE);
				createNotesControlUIJob.setSystem(true);
				createNotesControlUIJob.schedule();

				return Status.OK_STATUS;
			}
		};
		// step 1d : make the Job Run in background
		createNotesControlJob.setSystem(true);

		// step 1e : schedule the create notes control Job
		createNotesControlJob.schedule();
		addListeners();

	}

	/**
	 * Creates a NotesControl with the specified URL.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style
	 * @param url
	 *            the URL
	 * @param notesInternal
	 *            notesInternal value
	 */
	public NotesControl(Composite parent, int style, String url, int notesInternal) {
		this(parent, style, url, notesInternal, null);
	}

	/**
	 * Creates a NotesControl using the specified handle.
	 * @param parent the parent composite
	 * @param style the style
	 * @param handle the native window handle
	 */
	public NotesControl(final Composite parent, int style, int handle) {
		super(parent, style);
		addListeners();
		// A handle of 0 leaves the control empty. Unlike the URL constructors, the handle is set
		// synchronously, since this path needs no native creation call.
		if (handle != 0) {
			final int newHandle = handle;
			if (!isDisposed()) {
				setHandleNative(newHandle);
				notifyControlInitListener();
			} else {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("The parent control is disposed");
				}
				_handleNative = newHandle;
				closeControl();
			}

		}
	}

	/*
	 * @param handle the native window handle
	 * @see com.ibm.workplace.noteswc.swt.AbstractNotesControl#setHandleNative(int)
	 */
	@Override
	public void setHandleNative(int handle) {
		_handleNative = handle;
		if (_handleNative != 0) {
			// On the first handle this reparents, then resizes and activates if focused. The
			// NO_FOCUS check runs only when _reparentedAlready is already true. It deactivates and
			// returns before resize, and the flag is not set again.
			if (!_reparentedAlready) {
				long rpStartTime = System.currentTimeMillis();
				NotesBootstrap.getNotesBootstrap().setParent(_handleNative,
						NotesBootstrap.getNotesBootstrap().getControlHandle(this));
				long rpEndTime = System.currentTimeMillis();
				long reparentTime = rpEndTime - rpStartTime;
				if (PerformanceDataLogger.getInstance().isEnabled()) {
					PerformanceDataLogger.getInstance().log("The reparenting of control :" + handle + " started at: "
							+ rpStartTime + "ms took: " + reparentTime + " ms");
					PerformanceDataLogger.getInstance().logSeparator();
				}
			} else {
				// do not give focus
				if ((getStyle() & SWT.NO_FOCUS) != 0) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("This NotesControl: " + _handleNative + " should not have focus");
					}
					// deactivate the native window so it does not take focus
					deactivate();
					return;
				}

			}
			// resize the window
			resizeNative();
			if (isFocusControl()) {
				activate();
			}

			_reparentedAlready = true;
		}
	}

	/*
	 * @return boolean
	 */
	@Override
	public boolean setFocus() {
		setFocusFlagOnNotesControl(true);
		// setFocusFlagOnNotesControl() only updates the flag if it already exists. So a
		// "isFocusOnControl" key set by a client turns on the linux activate path. Without that
		// key, the flag is never created.
		if (Platform.getOS().equalsIgnoreCase("linux") && getData("isFocusOnControl") != null) {
			activate();
		} else if ((getStyle() & SWT.NO_FOCUS) != 0) {
			// MacOS: shouldnt give focus when its being closed
			if ("macosx".equalsIgnoreCase(Platform.getOS())) {
				if (getData("isFocusOnControl") == null) {
					// On macosx, a NO_FOCUS control without the focus flag reports success without
					// activating while a hard close is running. This keeps a closing window from
					// being brought forward.
					if (ModalContextUtil.isBeingHardClosed())
						return true;
				}
			}
			activate();
			return true;
		}
		return super.setFocus();
	}

	/**
	 * @return true or false or in doubt
	 */
	@Override
	public boolean isFocusControl() {
		// On gtk, while the native window has not been reparented, the native side is asked first.
		// A result of 0 or 1 is final, and any other value falls back to the SWT answer.
		if (SWT.getPlatform().equals("gtk") && !_reparentedAlready && !isDisposed()) {
			int nativeFocus = NotesNativeCalls.isFocusControl(_handleNative, NotesControl.class);
			if (nativeFocus == 0) {
				return false;
			} else if (nativeFocus == 1) {
				return true;
			}
			// any other value means we are in doubt
		}
		return super.isFocusControl();
	}

	/**
	 * The method returns the handle of the native component.
	 * 
	 * @return int
	 */
	@Override
	public int getHandleNative() {
		return _handleNative;
	}

	/**
	 * The control will call all the control initialization listeners registered.
	 */
	private void notifyControlInitListener() {
		Event controlInitEvent = new Event();
		controlInitEvent.doit = true;
		controlInitEvent.item = this;
		if (!isDisposed())
			notifyListeners(NOTES_CONTROL_INIT, controlInitEvent);
	}

	private void setFocusFlagOnNotesControl(boolean flag) {
		if (getData("isFocusOnControl") != null)
			setData("isFocusOnControl", flag);
	}

	private void addListeners() {

		// add the listeners on this object
		// set the focus info on the control
		disposeListenerOnThis = new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				NotesControl.this.widgetDisposed(e);
			}
		};
		addDisposeListener(disposeListenerOnThis);
		controlAdapterOnThis = new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				NotesControl.this.controlResized(e);
			}
		};
		addControlListener(controlAdapterOnThis);
		if (Platform.getOS().equalsIgnoreCase("linux")) {
			mouseListenerOnThis = new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					NotesControl.this.setFocusFlagOnNotesControl(true);
				}
			};
			addMouseListener(mouseListenerOnThis);
			keyListenerOnThis = new KeyListener() {
				public void keyReleased(KeyEvent event) {
				}

				public void keyPressed(KeyEvent event) {
					if (_logger.isLoggable(Level.FINE))
						_logger.fine("Got keypressed for Linux");
					NotesControl.this.setFocusFlagOnNotesControl(true);
				}
			};
			addKeyListener(keyListenerOnThis);
		} else {
			keyListenerOnThis = new KeyListener() {
				public void keyReleased(KeyEvent event) {

				}

				public void keyPressed(KeyEvent event) {

				}
			};
			addKeyListener(keyListenerOnThis);
		}
		focusListenerOnThis = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				NotesControl.this.setFocusFlagOnNotesControl(true);
				// on linux pass the focus on to the native window
				if (Platform.getOS().equalsIgnoreCase("linux")) {
					NotesBootstrap.getNotesBootstrap().setFocus(getHandleNative());
				}
				// tell the native side that the mime mail header got focus
				if (Platform.getOS().equalsIgnoreCase("win32")) {
					Object isMimeMail = getData("isMimeMail");
					// A Boolean is expected under "isMimeMail". Any other non-null type would
					// throw ClassCastException outside the try block.
					if (isMimeMail != null && ((Boolean) isMimeMail).booleanValue() == true) {
						try {
							StringBuffer message = new StringBuffer("<request><mimeheaderfocus");
							message.append(" hwnd=\"" + getHandleNative() + "\"");
							message.append("></mimeheaderfocus>");
							message.append("</request>");

							NotesDispatcherService.getInstance().postMessage(message.toString());
						} catch (Throwable t) {
							// ignored
						}
					}
				}

			}
		};
		addFocusListener(focusListenerOnThis);
		addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The test is for exactly CTRL. Ctrl+Tab moves activation to the shell's native
				// window, while a plain Tab lets the traversal continue. Both are skipped when the
				// control is embedded in a dialog.
				if (event.stateMask == SWT.CTRL) {
					if (event.character == '\t' && !_isEmbeddedInDialog) {
						activate(NotesBootstrap.getNotesBootstrap().getControlHandle(getShell()));
					}
				}
				else {
					if (event.character == '\t' && !_isEmbeddedInDialog)
						event.doit = true;
				}
			}
		});
	}

	/**
	 * The method returns the title for the native component.
	 * 
	 * @return _title
	 */
	@Override
	public String getTitle() {
		return _title;
	}

	/**
	 * Sets the title for this notes control.
	 * 
	 * @param title
	 *            the title to be set
	 */
	@Override
	public void setTitle(String title) {
		// A null or whitespace-only title becomes the localized "untitled" string, so getTitle()
		// is non-null after any call.
		if ((title != null) && (!title.trim().equals(""))) {

			_title = title;
		} else {
			_title = NoteswcPlugin.getResourceString("str.notesview.untitled");
		}
		// Notify the listeners that the title has changed
		notifyControlInitListener();
	}

	/**
	 * Gets the URL
	 * 
	 * @return the URL
	 */
	@Override
	public String getUrl() {
		return _url;
	}

	/**
	 * Sets the URL
	 * 
	 * @param url
	 *            the URL to set
	 */
	@Override
	public void setUrl(String url) {
		_url = url;
	}

	/**
	 * Activates the embedded renderer given a parent handle
	 * 
	 * @param nativeParentHandle
	 */
	@Override
	public void activate(int nativeParentHandle) {
		if (getHandleNative() != 0) {
			int returnCode = NotesNativeCalls.activate(getHandleNative(), nativeParentHandle, true,
					NotesControl.class);
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("The activateEx() native call of NotesControl:" + getHandleNative()
						+ " returned error code:" + returnCode);
		}
	}

	/*
	 * Activates the embedded renderer.
	 */
	@Override
	public void activate() {
		if (getHandleNative() != 0) {
			int returnCode = NotesNativeCalls.activate(getHandleNative(), NotesControl.class);
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("The activate() native call of NotesControl:" + getHandleNative()
						+ " returned error code:" + returnCode);
		}
	}

	/**
	 * Deactivates the embedded renderer.
	 */
	@Override
	public void deactivate() {
		if (getHandleNative() != 0) {
			int returnCode = NotesNativeCalls.deactivate(getHandleNative(), true, NotesControl.class);
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("The deactivate() native call of NotesControl:" + getHandleNative()
						+ " returned error code:" + returnCode);
		}
	}

	private void widgetDisposed(DisposeEvent event) {
		// With no native handle, such as after a failed create or a completed close, there is
		// nothing to close.
		if (getHandleNative() == 0)
			return;

		int returnCode = closeControl();

		if (_logger.isLoggable(Level.FINEST))
			_logger.finest(
					"The returnCode for the native close() call from widgetDisposed():" + returnCode);
	}

	private void controlResized(ControlEvent event) {
		resizeNative();
	}

	/**
	 * The size is obtained from the native window. If it cannot be obtained, the
	 * default computation is used.
	 * 
	 * @return Point
	 */
	@Override
	public Point computeSize(int widthHint, int heightHint, boolean changed) {
		if (getHandleNative() != 0 && !isDisposed()) {
			Point sizeFromNative = NotesBootstrap.getNotesBootstrap().getWindowSize(getHandleNative());
			// A native size with either dimension 0 is treated as unknown, and the normal SWT
			// computation is used instead.
			if (sizeFromNative.x != 0 && sizeFromNative.y != 0)
				return sizeFromNative;
			else
				return super.computeSize(widthHint, heightHint, changed);
		} else {
			return super.computeSize(widthHint, heightHint, changed);
		}
	}

	/**
	 * Resizes the native window to the client area of this control.
	 */
	@Override
	public void resizeNative() {
		if (getHandleNative() == 0)
			return;

		if (!isDisposed()) {
			Rectangle rect = getClientArea();
			// A 0x0 client area, such as before the first layout, is not forwarded to the native
			// window. If only one dimension is 0, the resize is still sent.
			if (rect.width == 0 && rect.height == 0)
				return;

			long startTime = System.currentTimeMillis();
			int returnCode = NotesNativeCalls.resizeControl(rect.x, rect.y, rect.width, rect.height, getHandleNative(),
					NotesControl.class);
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
			if (PerformanceDataLogger.getInstance().isEnabled()) {
				PerformanceDataLogger.getInstance()
						.log("START: resizeNative() native call for: " + _handleNative + " at: " + startTime
								+ " milliseconds");
				PerformanceDataLogger.getInstance()
						.log("END: resizeNative() native call for: " + _handleNative + " took : " + timeTaken
								+ " milliseconds");
				PerformanceDataLogger.getInstance().logSeparator();
			}
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest(
						"The resizeNative() native call of NotesControl:" + getHandleNative() + " returned error code:"
								+ returnCode);
		}
	}

	/**
	 * This field is shared by closeControl(), saveControl() and moveControl(). moveControl()
	 * returns whatever the last close or save left here, and that value is 1 if neither has run
	 * yet.
	 */
	int retVal = 1;

	/**
	 * Closes this control and the native notes component.
	 * 
	 * @return int
	 */
	@Override
	public int closeControl() {
		if (_isDisposed) {
			return 1;
		}
		long startCloseMethod = System.currentTimeMillis();

		// The handle is copied into a final local because the runnable may run later on the
		// "HwndRefCleaner" thread. By then _handleNative may already be 0, but close() still
		// receives the original handle. The performance log and removeNotesViewHandle() read the
		// field instead, not this copy.
		final int handleNative = _handleNative;
		// This is the runnable object which closes the native window,
		// run through the modal context.
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {

				long startTime = System.currentTimeMillis();
				retVal = NotesNativeCalls.close(handleNative, NotesControl.class);
				long endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;
				if (PerformanceDataLogger.getInstance().isEnabled()) {
					PerformanceDataLogger.getInstance().log("START: close() native call for: " + _handleNative
							+ " at: " + startTime + " milliseconds");
					PerformanceDataLogger.getInstance().log("END: close() native call for: " + _handleNative
							+ " took : " + timeTaken + " milliseconds");
					PerformanceDataLogger.getInstance().logSeparator();
				}
				// clean up the handle and the NotesView
				if (retVal != 0) {
					// clean up all the information about this notes view
					long notesViewRemovetime = System.currentTimeMillis();
					NotesView.removeNotesViewHandle(_handleNative);
					long nativeViewRemoveTime = System.currentTimeMillis();
					_isDisposed = true;
					_handleNative = 0;
				}
				if (monitor != null) {
					monitor.done();
				}

			}

		};

		// mark that we are disposing, so callers know not to use direct method
		// calls on underlying local window
		_isDisposing = true;
		if (!isDisposed()) {
			if (Platform.getOS().equalsIgnoreCase("macosx")) {
				// hide the dialog shell holding the control
				if (_isEmbeddedInDialog) {
					getShell().setVisible(false);
				}
				// hide the native window and detach it from its parent
				if ((getStyle() & SWT.NO_FOCUS) != 0) {
					// The 23 is passed as-is to showWindow(). Together with setParent(..., 0) it
					// takes the window out of this widget before the close runs. This happens on
					// macosx only, and only for NO_FOCUS controls.
					NotesBootstrap.getNotesBootstrap().showWindow(_handleNative, 23);
					NotesBootstrap.getNotesBootstrap().setParent(_handleNative, 0);
				}
			}
		}

		try {
			ModalContextUtil.run(runnable);
		} catch (Exception e) {

			// The result is forced to 1 before the retry thread starts, so the caller sees success
			// even though the native close may still be pending or may fail. The thread's own
			// retVal write can land later and overwrite this shared field.
			retVal = 1;
			// retry the close on a separate thread
			Thread t = new Thread("HwndRefCleaner") {
				@Override
				public void run() {
					try {
						runnable.run(null);
					} catch (Exception eStop) {
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE,
									"Exception in retry of closing the native window", eStop);
					}
				}
			};
			t.start();
		}
		long endCloseMethod = System.currentTimeMillis();
		if (PerformanceDataLogger.getInstance().isEnabled()) {

			PerformanceDataLogger.getInstance()
					.log("The outer closeControl() call of: " + _handleNative + " took: "
							+ (endCloseMethod - startCloseMethod) + " milliseconds");

		}
		_isDisposing = false;
		return retVal;
	}

	/**
	 * Detaches the native notes component from this control without closing it:
	 * the native window is hidden and its parent is cleared.
	 * 
	 * @return int
	 */
	@Override
	public int moveControl() {
		if (_isDisposed) {
			return 1;
		}

		// hide the window and disconnect it from the parent
		NotesBootstrap.getNotesBootstrap().showWindow(_handleNative, 23);
		NotesBootstrap.getNotesBootstrap().setParent(_handleNative, 0);

		NotesView.removeNotesViewHandle(_handleNative);

		// _isDisposed is set before setHandleNative(0), so a later closeControl() returns 1 at
		// once and never tries to close the detached window. Passing 0 makes setHandleNative()
		// only store the value, with no reparenting, resizing or activation.
		_isDisposed = true;
		setHandleNative(0);

		return retVal;
	}

	/**
	 * Returns whether this Notes control is in the process of closing.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isDisposing() {
		return _isDisposing;
	}

	/**
	 * Checks whether this NotesControl is disposed or not. The client calls the
	 * closeControl() method on the notes control to dispose of the control and the
	 * associated native Notes handle. However dont want to mask the
	 * isDisposed() on widget
	 * 
	 * @return boolean
	 */
	public boolean isNotesControlDisposed() {
		return _isDisposed;
	}

	/**
	 * Saves this control.
	 * 
	 * @return int
	 */
	@Override
	public int saveControl() {
		// This is the runnable object which will be run through the modal context.
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				// This saves through the native close() call, so after a save the native window
				// may be gone. _isDisposed and _handleNative are left untouched.
				retVal = NotesNativeCalls.close(getHandleNative(), NotesControl.class);
			}

		};

		try {
			ModalContextUtil.run(runnable);
		} catch (Exception e) {
			retVal = 1;
		}

		return retVal;
	}

	/**
	 * Sets the flag to indicate whether or not this control is embedded in a
	 * dialog.
	 * 
	 * @param isEmbeddedInDialog
	 *            the flag
	 */
	public void setIsEmbeddedInDialog(boolean isEmbeddedInDialog) {
		_isEmbeddedInDialog = isEmbeddedInDialog;
	}

	/**
	 * Returns whether or not this control is embedded in a dialog.
	 * 
	 * @return the flag
	 */
	public boolean getIsEmbeddedInDialog() {
		return _isEmbeddedInDialog;
	}

	@Override
	public void dispose() {
		removeListeners();
		// removeListeners() runs before super.dispose(), so the dispose listener is already gone
		// when the widget disposes. widgetDisposed() and its closeControl() call are therefore
		// skipped on this path, and the native window is not closed here.
		super.dispose();
	}

	public void removeListeners() {
		if (focusListenerOnThis != null) {
			removeFocusListener(focusListenerOnThis);
		}
		if (keyListenerOnThis != null) {
			removeKeyListener(keyListenerOnThis);
		}
		if (mouseListenerOnThis != null) {
			removeMouseListener(mouseListenerOnThis);
		}
		if (disposeListenerOnThis != null) {
			removeDisposeListener(disposeListenerOnThis);
		}
		if (controlAdapterOnThis != null) {
			removeControlListener(controlAdapterOnThis);
		}
	}
}
