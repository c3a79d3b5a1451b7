package com.ibm.workplace.noteswc.ipc;

import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.threading.monitor.ThreadingViolationMonitor;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;
import com.ibm.workplace.noteswc.util.ModalContextUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Routes XML requests and posted messages to Notes through NotesNativeCalls and fans incoming
 * native events out to IpcListeners registered per event type. The listener map, the deferred job
 * queue and the pending-reply flag are static, so every instance shares them.
 */
public class NotesDispatcherService implements IDispatcherService {

	/**
	 * Maps an Integer event type to a List of IpcListeners. An entry is dropped once its list
	 * becomes empty, so a key that is present always holds at least one listener.
	 */
	private static Hashtable s_map = new Hashtable();

	private static NotesDispatcherService s_instance = null;

	private static Logger s_logger = NotesWcLogger.get();

	// This constant specifies the API Code for NotesSynchMessage API
	public static final int NOTES_SYNCH_MESG_API = 174;
	
	// This constant specifies the API Code for processing cross-scope UI
	// requests that are blocking, while a dialog is up
	public static final int SENDMESSAGE_WHILE_DIALOG_API = 190;
	
	/**
	 * Jobs deferred while Notes cannot take requests. processDeferRequest() drains them first-in
	 * first-out, and neither side synchronizes access.
	 */
	private static LinkedList jobQueue = new LinkedList();

	private static boolean s_isWinPlatform = "win32".equalsIgnoreCase(Platform
			.getOS());
	
	private static boolean s_isMacPlatform = "macosx".equalsIgnoreCase(Platform
			.getOS());

	// Set when an incoming event carries reference data, i.e. Notes expects a
	// synchronous reply. Cleared once the reply has been posted back to Notes,
	// so that the reply is not sent twice.
	private static boolean s_synchResponseNeeded = false; 

	// Returns the shared instance, creating it on first use.
	public static synchronized NotesDispatcherService getInstance() {
		if (s_instance == null)
			s_instance = new NotesDispatcherService();
		return s_instance;
	}

	@Override
	public int sendMessage(String reqXml, byte[][] responseAndError) {
		// If the caller is on the main thread, throw a warning
		boolean checkForMainThreadAccess = !Platform.getOS().equalsIgnoreCase("macosx");
		ThreadingViolationMonitor.getInstance().checkUIThreadAccess(checkForMainThreadAccess);

		// When canProcessRequest() sees a hang-prone stack, the call is refused with the general
		// error code 0x65 and Notes is never contacted.
		if (!canProcessRequest(reqXml, "sendMessage()"))	return 0x65;
		
		return sendMessage(reqXml, responseAndError, true, true);
	}
	

	/**
	 * This is the method that is to be used ONLY for those calls that might get
	 * invoked while the scope manager is displaying a modal dialog UP. In general, 
	 * it is not safe to make synchronous calls while a modal dialog is displayed 
	 * because in the case when the scope manager is on the main thread and an 
	 * incoming request arrives from Notes, the sandbox manager will block the call 
	 * because isDialogUp() will resolve to true.
	 * 
	 * @param reqXml
	 * @param isOnMainThread
	 * @param responseAndError
	 * @return
	 */
	public int sendMessage(String reqXml, boolean isOnMainThread,
			byte[][] responseAndError) {
		int result = 0;
		// If the caller is on the main thread, throw a warning
		boolean checkForMainThreadAccess = !Platform.getOS().equalsIgnoreCase("macosx");
		ThreadingViolationMonitor.getInstance().checkUIThreadAccess(checkForMainThreadAccess);

		if (!canProcessRequest(reqXml, "sendMessage()-whileDialog"))	return 0x65;

		// On Mac, we will handle this request irrespective of the caller thread
		if(!checkForMainThreadAccess) {
			isOnMainThread = true;
		}
		
		result = sendMessage(reqXml, responseAndError, true, isOnMainThread);
		return result;
	}

	/**
	 * On a UI thread, runs the request inside a modal context so the UI keeps going while the call
	 * blocks. On a worker thread, it logs a severe warning and then sends synchronously anyway.
	 */
	public int sendMessageFromUIThread(String reqXml, byte[][] responseAndError) {
		// Check if calling thread is UI thread
		Display display = Display.getCurrent();
		if(display == null) {
			// The contracted behaviour from this API is that:
			// if the caller is on the main thread, we will honor the contracted
			// behaviour and if the caller is on a worker thread then we will
			// honor the contract but also display a Severe warning of the same
			s_logger.severe(NotesWcLogger.getResourceString(
					"err.notes.dispatcherservice.sendmsg.backgroundthread", "sendMessageFromUIThread()"));
			return sendMessage(reqXml, responseAndError, true, true);
		}

		// Define local variables to be used from within the runnable
		final int[] retCode = new int[] { 0x65 }; //defaults to error
		final String fReqXml = reqXml;
		final byte[][] fResponseAndError = responseAndError;

		IRunnableWithProgress myRunnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
				retCode[0] = sendMessage(fReqXml, fResponseAndError, true, true);
			}
		};

		try {
			// Call the exception safe runnable to invoke the run() above
			ModalContextUtil.runExt(myRunnable);
		} catch (ServiceException ex) {
			Throwable theExcep = ex.getCause();
			// An IllegalThreadStateException cause is logged with the workbench-not-ready message.
			// Any other cause is logged with its message only. Either way the caller gets the
			// default 0x65.
			if((theExcep != null) && (theExcep instanceof IllegalThreadStateException)) {
				s_logger.severe("sendMessageFromUIThread(), " + 
						NotesWcLogger.getResourceString("err.notes.dispatcherservice.sendmsg.workbenchnotready"));
				ex.printStackTrace();
			} else {
				s_logger.severe("sendMessageFromUIThread()" + ex.getMessage());
			}
		}

		return retCode[0];
	}

	public int sendMessageFromUIThread2(String reqXml, byte[][] responseAndError) {
		// Force all calls on the MAC to execute synchronously on the calling thread
		if(s_isMacPlatform) {
			return sendMessage(reqXml, responseAndError, true, true);
		}
		return sendMessageFromUIThread(reqXml, responseAndError);
	}

	public int sendExtendedMessage(String reqXml, byte[] dataBuffer, byte[][] responseAndError) {
		// If the caller is on the main thread, throw a warning
		boolean checkForMainThreadAccess = true;
		ThreadingViolationMonitor.getInstance().checkUIThreadAccess(checkForMainThreadAccess);

		
		if (!canProcessRequest(reqXml, "sendExtendedMessage()"))	return 0x65;
		
		return sendMessageExt(reqXml, dataBuffer, responseAndError, true);
	}

	public int sendExtendedMessageFromUIThread(String reqXml, byte[] dataBuffer, byte[][] responseAndError) {
		// Check if calling thread is UI thread
		Display display = Display.getCurrent();
		// Unlike sendMessageFromUIThread(), a caller on a worker thread gets 0x65 and nothing is
		// sent.
		if(display == null) {
			// Log a finest trace message. This behaviour from this API is that we will return with
			// an error if the caller is on a worker thread
			if(s_logger.isLoggable(Level.FINEST)) {
				s_logger.log(Level.FINEST, 	"Incorrect usage of the sendExtendedMessageFromUIThread() API where caller is not on main thread");
			}
			return 0x65;
		}

		// Define local variables to be used from within the runnable
		final int[] retCode = new int[] { 0x65 }; //defaults to error
		final String fReqXml = reqXml;		
		final byte[] fDataBuf = dataBuffer;
		final byte[][] fResponseAndError = responseAndError;

		IRunnableWithProgress myRunnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
				// Execute synchronously inside the UI modal context
				retCode[0] = sendMessageExt(fReqXml, fDataBuf, fResponseAndError, true);
			}
		};

		try {
			// Call the exception safe runnable to invoke the run() above
			ModalContextUtil.runExt(myRunnable);
		} catch (ServiceException ex) {
			Throwable theExcep = ex.getCause();
			if((theExcep != null) && (theExcep instanceof IllegalThreadStateException)) {
				s_logger.severe("sendMessageExtendedFromUIThread(), " + 
						NotesWcLogger.getResourceString("err.notes.dispatcherservice.sendmsg.workbenchnotready"));
				ex.printStackTrace();
			} else {
				s_logger.severe("sendMessageExtendedFromUIThread()" + ex.getMessage());
			}
		}
		return retCode[0];
	}
	
	public int sendMessageToBackgroundThread(String reqXml, byte[][] responseAndError) {
		// On Mac, force the caller to have executed explicitly on a background thread
		return sendMessage(reqXml, responseAndError, false, true);
	}
	
	public int sendExtendedMessageToBackgroundThread(String reqXml, byte[] dataBuffer, byte[][] responseAndError) {
		// On Mac, force the caller to have executed explicitly on a background thread
		return sendMessageExt(reqXml, dataBuffer, responseAndError, false);
	}

	@Override
	public int postMessage(String reqXML) {
		// Currently on the Mac, our design is that "postMesage()" calls always
		// need to be sent to the main thread with the passed caller flag.  On
		// Windows, this flag is ignored i.e. the context of the execution of
		// the caller has no bearing on the outcome of the actual operation.
		return postMessage(reqXML, true, 0x57);
	}
	
	public int postMessageToBackgroundThread(String reqXML) {
		// Currently on the Mac, our design is that "postMesage()" calls always
		// need to be sent to the main thread with the passed caller flag.  On
		// Windows, this flag is ignored i.e. the context of the execution of
		// the caller has no bearing on the outcome of the actual operation.
		return postMessage(reqXML, false, 0x57);
	}

	public int postMessage(String reqXML, int callerMode) {
		// Currently on the Mac, our design is that "postMesage()" calls always
		// need to be sent to the main thread with the passed caller flag.  On
		// Windows, this flag is ignored i.e. the context of the execution of
		// the caller has no bearing on the outcome of the actual operation.
		return postMessage(reqXML, true, callerMode);
	}
	
	/**
	 * Sends an XML string to the api dispatcher, handles the response, reponse
	 * error and Returns error code of the Notes operation.
	 * 
	 * @param reqXml
	 * @param responseAndError
	 * @return int
	 */
	private int sendMessage(String reqXml, byte[][] responseAndError, boolean	isForMac, boolean callerMode) {
		int retVal = 0;
		// Check; if Notes had exited, then return early
		if (NotesListener.s_notesExited) {
			return 0x65;
		}
		
		if (reqXml == null || responseAndError == null) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger.log(Level.FINE, NotesWcLogger.getResourceString(
						"err.notes.dispatcherservice.sendmsg.nullparameter","sendMessage"));
			}
			retVal = 0x66;
			return retVal;
		}

		try {
			long cur = System.currentTimeMillis();
			if(NoteswcPlugin.getDefault().isLogPerformance()){
				s_logger.log(Level.WARNING, "NotesDispatcherService.sendMessage 4param[" + reqXml + "] start:" + cur);
				}

			// Always call Notes, marshall all cross-platform specific calls under
			// this method
			retVal = NotesNativeCalls.sendMessage(reqXml, responseAndError, isForMac, callerMode);
			long end = System.currentTimeMillis();
			long costTime = end - cur;

			if(NoteswcPlugin.getDefault().isLogPerformance()){
				s_logger.log(Level.WARNING, "NotesDispatcherService.sendMessage 4param[" + reqXml + "] end:" + System.currentTimeMillis());
				s_logger.log(Level.WARNING, "NotesDispatcherService sendMessage 4param[" + reqXml + "] cost:" + costTime);
				}
			if (PerformanceDataLogger.getInstance().isEnabled()) {
				PerformanceDataLogger.getInstance().log(
						"START: sendMessage of :" + reqXml
								+ " for Notes' UI thread: " +isForMac + " at :" + cur + " milliseconds");
				PerformanceDataLogger.getInstance().log(
						"END: sendMessage took :" + costTime
								+ " milliseconds");
				PerformanceDataLogger.getInstance().logSeparator();
			}
		} catch (Throwable e) {
			s_logger
					.log(
							Level.SEVERE,
							NotesWcLogger
									.getResourceString(
											"err.notes.dispatcherservice.sendmsg.error",
											e.getMessage()));
			retVal = 0x65;
		}
		return retVal;
	}

	/**
	 * Sends an xml string to the api dispatcher, handles the response, response
	 * error and data buffer and Returns error code of the Notes operation.
	 * 
	 * @param reqXml
	 * @param responseAndError
	 * @return int
	 */
	private int sendMessageExt(String reqXml, byte[] dataBuffer, byte[][] responseAndError, boolean isForMac) {
		int retVal = 0;
		if (reqXml == null || responseAndError == null) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger.log(Level.FINE, NotesWcLogger.getResourceString(
						"err.notes.dispatcherservice.sendmsg.nullparameter","sendMessageExt"));
			}
			retVal = 0x66;
			return retVal;
		}

		try {
			long cur = System.currentTimeMillis();
			if(NoteswcPlugin.getDefault().isLogPerformance()){
				s_logger.log(Level.WARNING, "NotesDispatcherService.sendMessageExt[" + reqXml + "] start:" + cur);
			}

			// Always call Notes, marshall all cross-platform specific calls under
			// this method
			retVal = NotesNativeCalls.sendMessageExt(reqXml, dataBuffer,
									responseAndError, isForMac);
			long end = System.currentTimeMillis();
			long costTime = end - cur;
			if(NoteswcPlugin.getDefault().isLogPerformance()){
				s_logger.log(Level.WARNING, "NotesDispatcherService.sendMessageExt[" + reqXml + "] end:" + System.currentTimeMillis());
				s_logger.log(Level.WARNING, "NotesDispatcherService.sendMessageExt[" + reqXml + "] cost:" + costTime);
			}

			if (PerformanceDataLogger.getInstance().isEnabled()) {
				PerformanceDataLogger.getInstance().log(
						"START: sendMessageExt of :" + reqXml
								+ " for Notes' UI thread: " +isForMac + " at :" + cur + " milliseconds");
				PerformanceDataLogger.getInstance().log(
						"END: sendMessageExt took :" + costTime
								+ " milliseconds");
				PerformanceDataLogger.getInstance().logSeparator();
			}
		} catch (Throwable e) {
			s_logger
					.log(
							Level.SEVERE,
							NotesWcLogger
									.getResourceString(
											"err.notes.dispatcherservice.sendmsg.error",
											e.getMessage()));
			retVal = 0x65;
		}
		return retVal;
	}

	/**
	 * @param reqXML
	 * @return
	 */
	private int postMessage(String reqXML, boolean isOnMainThread, int flags) {
		int retCode = 0;
		
		// Check, if notes has already exited, return
		if(NotesListener.s_notesExited) {
			return 0x65;
		}
		
		if (reqXML == null) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger.log(Level.FINE, NotesWcLogger.getResourceString(
						"err.notes.dispatcherservice.postmsg.requestisnull"));
			}
			retCode = 0x66;
			return retCode;
		}
		
		try {
			long cur = System.currentTimeMillis();
			if(NoteswcPlugin.getDefault().isLogPerformance()){
				s_logger.log(Level.WARNING, "NotesDispatcherService.postMessage[" + reqXML + "] start:" + cur);
			}

			// Always call Notes, marshall all cross-platform specific calls under
			// this method
			retCode = NotesNativeCalls.postMessageExt(reqXML, isOnMainThread, flags);
			
			if(NoteswcPlugin.getDefault().isLogPerformance()){
				long end = System.currentTimeMillis();
				s_logger.log(Level.WARNING, "NotesDispatcherService.postMessage[" + reqXML + "] end:" + end);
				s_logger.log(Level.WARNING, "NotesDispatcherService.postMessage[" + reqXML + "] cost:" + (end - cur));
			}
		} catch (Throwable e) {
			s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString(
					"err.notes.dispatcherservice.postmsg.error", e.getMessage()));
			retCode = 0x65;
		}
		return retCode;
	}

	/**
	 * This method should be called to reply the response back to Notes. Used
	 * only when there is a synchronous call is being executed.
	 * 
	 * @param apiCode
	 * @param rsltData
	 * @return Error code from Notes.
	 */
	public int postSynchMessage(byte[] apiCode, byte[] rsltData) {
		// Cleared before any early return, so sendEvent() never posts a second reply even when
		// this call fails or is refused.
		s_synchResponseNeeded = false;
		// Check; if Notes had exited, then return early
		if (NotesListener.s_notesExited) {
			return 0x65;
		}

		// Check if the preferred version supports synch message processing
		boolean isMsgProcessingEnabled = NoteswcPlugin.getPreferredVersion() >= NOTES_SYNCH_MESG_API;
		int result = 0;
		if (!isMsgProcessingEnabled) {
			return 0x65;
		}

		if (apiCode != null) {
			try {
				long cur = System.currentTimeMillis();
				if(NoteswcPlugin.getDefault().isLogPerformance()){
					// This concatenates the array's identity string, not its contents.
					s_logger.log(Level.WARNING, "NotesDispatcherService.postSynchMessage[" + apiCode + "] start:" + cur);
					}

				// Always call Notes, marshall all cross-platform specific calls under
				// this method
				result = NotesNativeCalls.replyDataToNotes(apiCode, rsltData);
				if(NoteswcPlugin.getDefault().isLogPerformance()){
					long end = System.currentTimeMillis();
					s_logger.log(Level.WARNING, "NotesDispatcherService.postSynchMessage[" + apiCode + "] end:" + end);
					s_logger.log(Level.WARNING, "NotesDispatcherService postSynchMessage[" + apiCode + "] cost:" + (end - cur));
					}

			} catch (Throwable e) {
				s_logger
						.log(
								Level.SEVERE,
								NotesWcLogger
										.getResourceString(
												"err.notes.dispatcherservice.synchmsg.reply",
												e.getMessage()));
				result = 0x65;
			}
		} else {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger.log(Level.FINE, NotesWcLogger.getResourceString(
						"err.notes.dispatcherservice.synchmsg.refdataisnull",
						"postSynchMessage"));
			}
			result = 0x66;
		}

		return result;
	}

	/**
	 * Adds IpcListener for the specific IpcEventType.
	 * 
	 * @param type
	 * @param listener
	 */
	public void addListener(int type, IpcListener listener) {
		if (listener == null) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger.log(Level.FINE, NotesWcLogger.getResourceString(
														"err.notes.dispatcherservice.listener.null"));
			}
			return;
		}
		// The first listener for a type creates a list of capacity 2. The same listener can be
		// added more than once and will then be notified once per registration.
		Integer eventType = new Integer(type);
		List listeners = null;
		if (s_map.containsKey(eventType) == false) {
			listeners = new ArrayList(2);
		} else {
			listeners = (List) s_map.get(eventType);
		}

		listeners.add(listener);
		s_map.put(eventType, listeners);
	}

	/**
	 * Removes an IpcListener previously registered with this dispatcher.
	 * May be NULL.
	 * 
	 * @param eventType Event ID
	 * @param listener Event switcher
	 * @return true is operation succeeds. False if the eventType is not found or if the listener object is null 
	 */
	public boolean removeListener(int eventType, IpcListener listener) {
		Integer type = new Integer(eventType);
		boolean removeRetVal = false;

		if ((s_map != null) && s_map.containsKey(type)) {
			List listeners = (List) s_map.get(type);

			// A null listener is not removed
			if(listener != null) {
				// List.remove drops only the first matching registration, yet the method returns
				// true whether or not the listener was actually in the list.
				listeners.remove(listener);
				removeRetVal = true;
			}
			
			// Emptied lists are removed from the map, keeping the rule that any key present has
			// listeners.
			if (listeners.isEmpty()) {
				s_map.remove(type);
			}
		}
		
		return removeRetVal;
	}

	/**
	 * Method that is called by the native code in scope manager DLL to alert
	 * all IpcListeners.
	 * 
	 * @param type
	 * @param refData
	 * @param data
	 */
	public static void sendEvent(int type, byte[] refData, byte[] data) {
		// An event carrying reference data expects a synchronous reply. Mark it
		// first, so that a reply is posted below unless a listener has already
		// replied through postSynchMessage().
		if(refData != null) {
			s_synchResponseNeeded = true;
		}
		
		try {
			Integer intType = new Integer(type);
			if (s_map != null) {
				if (s_map.containsKey(intType)) {
					List listeners = (List) s_map.get(intType);
					for (int index = 0; index < listeners.size(); ++index) {
						Object obj = listeners.get(index);
						
						if (obj instanceof IpcListener) {
							IpcListener listener = (IpcListener) obj;
							IpcEvent event = new IpcEvent();
							event.type = type;
							event.data = data;
							event.refData = refData;
							listener.handleEvent(event);
						}
					}

				} else {
					if (s_logger.isLoggable(Level.FINE)) {
						s_logger.log(Level.FINE, "We don't have any consumer of this event type : " + type);
					}
				}
			}
		} catch (Throwable e) {
			s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString(
					"err.notes.dispatcherservice.synchmsg.send"), e);
		}

		// If no listener has replied yet, reply to Notes on their behalf.
		if (s_synchResponseNeeded)  {
			NotesDispatcherService.getInstance().postSynchMessage(refData, null);
			s_synchResponseNeeded = false;
		}
	}

	/**
	 * Provides for a specific data channel between two applications where one
	 * application sends a large amount of data to another. This method obtains
	 * the stream over which that data is streamed.
	 * 
	 * @param semaphoreName
	 * @param origin
	 * @return
	 */
	public InputStream getIPCStream(String semaphoreName, String origin) {
		// Check; if notes has already exited, return null
		if(NotesListener.s_notesExited) {
			return null;
		}
			
		InputStream ips = null;
		try {
			ips = IPCStream.getIPCStream(semaphoreName, origin);
		} catch (IPCStreamingException e) {
			s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString(
					"err.notes.dispatcherservice.streaming"));
		} catch (IOException e) {
			s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString(
					"err.notes.dispatcherservice.streaming"));
		}
		return ips;
	}

	/**
	 * API to defer a "job" request (derived from UIJob) from the caller; the
	 * job will be executed in the order received later, when the deferred
	 * requests are processed
	 * 
	 * @param job	The job instance to be executed
	 * @return	false if Notes can process requests now, true otherwise
	 */
	
	public boolean deferJobIfServiceUnavailable(Job job) {
		// Returns true when the job was deferred. It also returns true for a null job while Notes
		// is unavailable, even though nothing is queued in that case.
		boolean result = true;
		if (NotesBootstrap.getNotesBootstrap().canNotesProcessRequest()) {
			result = false;
		} else {
			if (job != null) {
				deferNotesRequest(job);
				result = true;
			}
		}
		return result;
	}
	
	public boolean deferNotesRequest(Job job) {
		return jobQueue.add(job);
	}
	
	public static int processDeferRequest() {
		int retVal = 0;
		
		if(jobQueue.isEmpty()) {
			return retVal;
		}
		
		// For all of them, do processing
		while(jobQueue.isEmpty() != true) {
			Job job = (Job)jobQueue.removeFirst();
			// Cast to UIJob to handle UI completion of the deferred request
			if(job instanceof UIJob) {
				((UIJob)job).runInUIThread(new NullProgressMonitor());
			}
		}
		return retVal;
	}
	
	private boolean canProcessRequest(String reqXML, String api) {

		// The hang check applies only on Windows, on a modal-context thread, while a Notes dialog
		// is up. Everywhere else the request is allowed.
		if (ModalContext.isModalContextThread(Thread.currentThread())
				&& NotesDialogHandler.isDialogUp() && s_isWinPlatform) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			if (display != null && !display.isDisposed()) {
				long beforeTime = System.currentTimeMillis();
				final boolean[] isHangProneStackWrapper = new boolean[1];
				// syncExec blocks until the UI thread has inspected its own stack. The boolean
				// array carries the answer back out of the runnable.
				display.syncExec(new Runnable() {
						public void run() {
							isHangProneStackWrapper[0] = ModalContextUtil.isHangProneStack();
						}
					});
				long afterTime = System.currentTimeMillis();
				long timeInterval = afterTime - beforeTime;
				if (PerformanceDataLogger.getInstance().isEnabled()) {
					PerformanceDataLogger.getInstance().log(
							"START: " + api + " of :" + reqXML
									+ " for Notes' UI thread: at :"
									+ beforeTime + " milliseconds");
					PerformanceDataLogger.getInstance().log(
							"END: " + api
									+ ": the check for display's hang state took :"
									+ timeInterval + " milliseconds");
					PerformanceDataLogger.getInstance().logSeparator();
				}

				if (s_logger.isLoggable(Level.FINE)) {
					s_logger
							.log(
									Level.FINE,
									"The check for display's hang state in IPC "
											+ api + " took: " + timeInterval
											+ " ms and is it a hangProneStack?: "
											+ isHangProneStackWrapper[0]);
				}
				return !isHangProneStackWrapper[0];
			}
		}
		return true;

	}
}
