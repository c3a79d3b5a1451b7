/*
 * Starts the desktop client as an Eclipse platform application. run checks the JVM vendor and
 * version and, on Linux, license acceptance. On a first launch it also picks a launch-log
 * directory, requires a single-instance file lock, runs migrators and checks the native library
 * path. When one of those steps asks for a restart, it rebuilds the newline-separated launcher
 * command line from eclipse.vm, eclipse.vmargs and eclipse.commands, merging the arguments
 * collected in s_vmArgs, and returns EXIT_RELAUNCH. Otherwise it loads properties and logging,
 * creates the SWT display with an orientation taken from -dir, eclipse.orientation or the default
 * locale, and runs the workbench with an advisor class named in properties.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.util.ProcessOutputWatcher;
import com.ibm.rcp.lifecycle.application.BundleControl;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;

public class RTCApplication implements IPlatformRunnable {
	private static final String LEFT_TO_RIGHT = "ltr";

	private static final String RIGHT_TO_LEFT = "rtl";

	private static final String ORIENTATION_COMMAND_LINE = "-dir";

	private static final String ORIENTATION_PROPERTY = "eclipse.orientation";

	private static final String NL_USER_PROPERTY = "osgi.nl.user";

	/**
	 * Takes an exclusive lock on LOCK_FILE_NAME inside the instance area, so a second client using
	 * the same instance area sees hasLock() return false. The attempt runs once, in the
	 * constructor, and close() gives the lock back.
	 */
	private static class ApplicationFileLock {
		private static final String LOCK_FILE_NAME = "Sametime.lck";

		private FileOutputStream m_stream;

		private FileChannel m_fileChannel;

		private FileLock m_fileLock;

		/**
		 * Written by LockThread and read by hasLock and close on the constructing thread; it
		 * becomes true only after FileChannel.lock() has returned.
		 */
		private boolean m_lockObtained;

		/**
		 * Does the blocking lock call so that the constructor can stop waiting after a timeout;
		 * lock() waits while another process holds the file.
		 */
		class LockThread extends Thread {
			String filePath;

			public LockThread(String filePath) {
				this.filePath = filePath;
			}

			public void run() {
				try {
					m_lockObtained = false;

					// create intermediate directories, if needed
					int pos = filePath.lastIndexOf("/");

					// The constructor has already turned backslashes into slashes, so the last
					// slash splits off the directory; pos 0 means a root-level file, which needs
					// no directory.
					if (pos > 0) {
						String pathname = filePath.substring(0, pos);
						File dir = new File(pathname);

						if (!dir.exists()) {
							dir.mkdirs();
						}
					}

					m_stream = new FileOutputStream(filePath);
					m_fileChannel = m_stream.getChannel();
					// lock() waits until no other process holds the lock; if the constructor
					// interrupts this thread while it waits, the call throws and the catch block
					// below records the failure.
					m_fileLock = m_fileChannel.lock();
					m_lockObtained = true;
				} catch (Throwable t) {
					// write exception data to st.err in the temp directory
					PrintStream ps = null;

					// Any failure here, including a missing temp-dir property that makes replace
					// throw, leaves ps null, and the stack trace is then not written.
					try {
						String tmpdir = System.getProperty(SYSTEM_PROPERTY_TEMP_DIR);
						tmpdir = tmpdir.replace('\\', '/');

						if (tmpdir.endsWith("/")) {
							tmpdir = tmpdir.substring(0, tmpdir.length() - 1);
						}

						// The file is opened for overwrite, not append, so it holds only the
						// latest failure.
						String fname = tmpdir + "/st.err";
						ps = new PrintStream(new FileOutputStream(fname));
					} catch (Throwable t1) {
						ps = null;
					}

					if (ps != null) {
						t.printStackTrace(ps);
						ps.close();
					}

					m_lockObtained = false;

					// Closes the stream when it was opened but the lock was not obtained, so the
					// file handle is not held.
					if (m_stream != null) {
						try {
							m_stream.close();
							m_stream = null;
						} catch (Throwable t1) {
						}
					}

					// write exception data to log
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, t.getMessage(), t);
					}
				}
			}
		}

		ApplicationFileLock() {
			// Falls back to the working directory when the instance area property is absent.
			// Example on Windows: file:/C:/ws/ becomes /C:/ws/ through URL.getPath, then C:/ws/
			// once the leading slash is dropped, then C:/ws/ followed by LOCK_FILE_NAME.
			String lockFile = System.getProperty(SYSTEM_PROPERTY_INSTANCE_LOCATION, ".");

			if (lockFile.startsWith("file:")) {
				try {
					URL url = new URL(lockFile);
					lockFile = url.getPath();
				} catch (Throwable t) {
					// A malformed URL falls back to dropping the five characters of the file:
					// prefix.
					lockFile = lockFile.substring(5);
				}
			}

			String osName = System.getProperty(SYSTEM_PROPERTY_OS_NAME).toLowerCase();

			// The length test keeps charAt(2) in range; a drive path taken from a URL has the form
			// /C:/..., with a slash in front of the drive letter.
			if (osName.startsWith("win") && (lockFile.length() > 3)) {
				// on windows machine, check for bad lock file name (path/x:/something.whatever)

				char ch = lockFile.charAt(0);

				if (ch == '\\' || ch == '/') {
					if (lockFile.charAt(2) == ':') {
						lockFile = lockFile.substring(1);
					}
				}
			}

			lockFile = lockFile.replace('\\', '/');

			if (lockFile.endsWith("/")) {
				lockFile += LOCK_FILE_NAME;
			} else {
				lockFile += ("/" + LOCK_FILE_NAME);
			}

			// Obtain the lock on a separate thread and give it a short
			// time to finish; interrupt it if it is still running.
			LockThread lt = new LockThread(lockFile);
			lt.start();
			// Polls up to 30 times at 100 ms, about three seconds, while the lock thread runs; if
			// another process holds the lock, the thread stays blocked in lock().
			int icount = 30;
			while(lt.isAlive() && icount > 0){
				--icount; 
				try{ Thread.sleep(100); }
				catch(Throwable t){;}
			}

			if(lt.isAlive()){
				// Interrupting a thread that is blocked in FileChannel.lock() makes the call
				// throw, so the thread ends with m_lockObtained false; the next loop gives it up
				// to ten more polls, about one second, to finish.
				lt.interrupt();
				icount = 10;
				while(lt.isAlive() && icount > 0){
					--icount;
					try{ Thread.sleep(100); }
					catch(Throwable t){;}
				}
			}
		}

		public boolean hasLock() {
			return m_lockObtained;
		}

		/**
		 * Releases only when the lock was obtained; errors are ignored because this runs at
		 * shutdown.
		 */
		void close() {
			if (m_lockObtained) {
				if (m_fileLock != null) {
					try {
						m_fileLock.release();
					} catch (Throwable t) {
					}
				}

				if (m_fileChannel != null) {
					try {
						m_fileChannel.close();
					} catch (Throwable t) {
					}
				}
			}
		}
	}

	/**
	 * One argument to merge into the relaunch command line. For -D and -X names the value follows
	 * the name on the same line; for other names it goes on the next line, as updateArgs applies.
	 */
	private static class NameValuePair {
		String name;

		String value;

		public NameValuePair(String n, String v) {
			name = n;
			value = v;
		}
	}

	/**
	 * Accepts files whose name starts with the prefix; getLatestPluginName uses it to list
	 * candidates in the plugins directory.
	 */
	private static class Filter implements FileFilter {
		private final String m_prefix;

		public Filter(String prefix) {
			m_prefix = prefix;
		}

		public boolean accept(File file) {
			boolean yes = false;

			if (file.getName().startsWith(m_prefix)) {
				yes = true;
			}

			return yes;
		}
	}

	/**
	 * The platform line separator; commandDisplayForm and the restart log message use it to lay
	 * out the command line one argument per line.
	 */
	public static final String s_nl = System.getProperty("line.separator");

	public static final String SYSTEM_PROPERTY_SLEAK = "ICT.sleak";

	public static final String SYSTEM_PROPERTY_RELAUNCHED = "ICT.relaunched";

	public static final String SYSTEM_PROPERTY_LAUNCH_DEBUG = "ICT.launchDebug";

	public static final String SYSTEM_PROPERTY_LAUNCH_LOG_DIR = "ICT.launchLogDir";

	public static final String SYSTEM_PROPERTY_CAPTURE_MESSAGE_STATS = "ICT.msgStats";

	public static final String SYSTEM_PROPERTY_SEARCH_NOTES = "ICT.searchNotes";

	public static final String SYSTEM_PROPERTY_LINUX_WATCH_UNINSTALL = "ICT.linuxWatchUninstall";

	public static final String SYSTEM_PROPERTY_INSTALL_LOCATION = "osgi.install.area";

	public static final String SYSTEM_PROPERTY_INSTANCE_LOCATION = "osgi.instance.area";

	public static final String SYSTEM_PROPERTY_VM = "eclipse.vm";

	public static final String SYSTEM_PROPERTY_VM_ARGS = "eclipse.vmargs";

	public static final String SYSTEM_PROPERTY_COMMANDS = "eclipse.commands";

	public static final String SYSTEM_PROPERTY_EXIT_CODE = "eclipse.exitcode";

	public static final String SYSTEM_PROPERTY_EXIT_DATA = "eclipse.exitdata";

	public static final String SYSTEM_PROPERTY_JAVA_LIBRARY_PATH = "java.library.path";

	public static final String SYSTEM_PROPERTY_OS_NAME = "os.name";

	public static final String SYSTEM_PROPERTY_USER_HOME = "user.home";

	public static final String SYSTEM_PROPERTY_TEMP_DIR = "java.io.tmpdir";

	public static final String OPTION_BOOTCLASSPATH_APPEND = "-Xbootclasspath/a:";

	public static final String OPTION_LAUNCHER = "-launcher";

	public static final String DIR_PLUGINS = "plugins";

	public static final String DLL_NOTES = "nlsxbe.dll";

	public static final String VALUE_TRUE = "true";

	public static final String VALUE_FALSE = "false";

	public static final String VENDOR_IBM_START = "IBM";

	public static final String VENDOR_APPLE_START = "\"Apple Computer, Inc.\"";

	public static final String PROP_IS_REDIRECTING_OUTPUT = "com.ibm.collaboration.realtime.redirectingOutput";

	/**
	 * Arguments gathered by checkLibraryPath and the relaunch marker; rebuildCommandLine merges
	 * them into the eclipse.vmargs part of the new command line.
	 */
	private static ArrayList s_vmArgs = new ArrayList();

	/**
	 * Arguments that rebuildCommandLine merges into the eclipse.commands part of the command line.
	 */
	private static ArrayList s_cmdArgs = new ArrayList();

	/**
	 * The launch logger, set only when run picks a log directory on a first launch; every use
	 * checks for null because the earlier steps, and relaunched runs, never create it.
	 */
	private Logger m_logger = null;

	private FileHandler m_loggerHandler = null;

	/**
	 * Set by migration or by a library path change; when true, run returns EXIT_RELAUNCH instead
	 * of starting the workbench.
	 */
	private boolean m_needRestart = false;

	private boolean m_isWindows = false;

	private boolean m_isLinux = false;

	private boolean m_isMac = false;

	/**
	 * Exit status of the last executeExternalCommand call, or -999 when the command could not be
	 * run.
	 */
	private int m_externalCommandRc;

	/**
	 * Set from outside through setNeedRelaunch; read only when the workbench returns
	 * RETURN_RESTART.
	 */
	private boolean m_NeedRelaunch = false;
	
	private static RTCApplication rtcApp;

	/**
	 * Initialized with the instance, so the lock attempt, which can wait about four seconds,
	 * happens during construction, before run.
	 */
	private final ApplicationFileLock m_fileLock = new ApplicationFileLock();

	/**
	 * Class-level logger used by LockThread, which runs during construction, before m_logger can
	 * exist.
	 */
	private static final Logger logger = Logger.getLogger(RTCApplication.class.getName());
	
	/**
	 * Written into both web container port properties in run before the display is created.
	 */
	public static final int DEFAULT_SERVER_PORT = 59449;
	
	public RTCApplication() {
		// Each construction replaces the instance that getInstance returns.
		rtcApp = this;
	}
	
	public static RTCApplication getInstance() {
		return rtcApp;
	}

	/**
	 * Returns Integer(-1) for an unsupported JVM. Returns EXIT_OK when the license check fails,
	 * when the lock is held elsewhere or when the workbench ends normally. Returns EXIT_RELAUNCH
	 * with a new command line in eclipse.exitdata, or EXIT_RESTART. Returns taken before the try
	 * block skip the cleanup in finally.
	 */
	public Object run(Object args) throws Exception {
		m_needRestart = false;

		boolean supportedJvmVersion = false;

		String vmvendor = System.getProperty("java.vm.vendor", "unknown");
		int[] jvmversion = parseJavaVmVersion();

		// Must run before validJavaVendor, which reads m_isMac, and before every m_isLinux and
		// m_isWindows test below.
		determinePlatform();

		// Accepted versions are any major above 1, any 1.x with x above 4, and 1.4.z with z of 2
		// or more. Example: 1.4.2 passes, 1.4.1 fails, and a version parsed as 0.0.0 fails.
		if (validJavaVendor(vmvendor)) {
			if (jvmversion[0] > 1) {
				// version 2 or greater

				supportedJvmVersion = true;
			} else if (jvmversion[0] == 1) {
				if (jvmversion[1] > 4) {
					// version 1.5 or greater

					supportedJvmVersion = true;
				} else if (jvmversion[1] == 4) {
					if (jvmversion[2] >= 2) {
						// version 1.4.2 or greater

						supportedJvmVersion = true;
					}
				}
			}
		}

		if (!supportedJvmVersion) {
			if (!VALUE_TRUE.equals(System.getProperty("skip.vm.check"))) {
				// if this property is set to "true", skip this check

				String msg = MessageFormat.format(Messages.bad_java, System.getProperty("java.vm.vendor",
						"(null)"), System.getProperty("java.vm.version", "(null)"));

				if (m_logger != null) {
					if (m_logger.isLoggable(Level.WARNING))
						m_logger.log(Level.WARNING, msg);
				}

				// Returning -1 ends the platform run before any workbench setup.
				return new Integer(-1);
			}
		}

		// Runs only under the native launcher, which sets eclipse.vm.
		if (m_isLinux && (System.getProperty(SYSTEM_PROPERTY_VM) != null)) {
			// check for electronic agreements having been accepted in the past

			String dirpath = System.getProperty(SYSTEM_PROPERTY_INSTALL_LOCATION, ".");

			// Example: install area file:/opt/app becomes /opt/app/lap, the directory handed to
			// LapInvoker.
			if (dirpath.startsWith("file:")) {
				dirpath = dirpath.substring(5);
			}

			if (!dirpath.endsWith("/")) {
				dirpath += "/";
			}

			dirpath += "lap";

			String instancePath = System.getProperty(SYSTEM_PROPERTY_INSTANCE_LOCATION, ".");

			if (instancePath.startsWith("file:")) {
				instancePath = instancePath.substring(5);
			}

			// The instance path loses its trailing slash, while the install path above gains one.
			if (instancePath.endsWith("/")) {
				instancePath = instancePath.substring(0, instancePath.length() - 1);
			}

			LapInvoker lapInvoker = new LapInvoker(dirpath, instancePath);

			// 9 is the value the code treats as accepted. It stays 9 when acceptance was recorded
			// before, becomes whatever invoke returns otherwise, and stays 1000 if invoke throws.
			int rc = 9;

			if (!lapInvoker.alreadyAccepted()) {
				rc = 1000;

				try {
					rc = lapInvoker.invoke();
				} catch (Throwable t) {
					if (m_logger != null) {
						if (m_logger.isLoggable(Level.WARNING)) {
							m_logger.log(Level.WARNING, t.getMessage(), t);
						}
					}
				}
			}

			if (rc != 9) {
				if (m_logger != null) {
					if (m_logger.isLoggable(Level.WARNING)) {
						m_logger.log(Level.WARNING, "Failed to validate license acceptance; exiting");
					}
				}

				// Exits with EXIT_OK rather than an error code.
				return IPlatformRunnable.EXIT_OK;
			}
		}

		// The relaunched process carries -DICT.relaunched=true, added below, so log setup, the
		// lock check, migration and the library path check run only in the first process.
		if (!VALUE_TRUE.equals(System.getProperty(SYSTEM_PROPERTY_RELAUNCHED, "false"))) {
			// Find place for logging . . .

			String logPath = null;
			String launchLogPath = System.getProperty(SYSTEM_PROPERTY_LAUNCH_LOG_DIR);

			// Log directory candidates are tried in order: the launch-log property, the platform
			// instance location, user.home, the temp dir, then the working directory. Each later
			// one is tried only while logPath is still null.
			if ((launchLogPath != null)) {
				File logdir = new File(launchLogPath);

				if ((logdir.exists()) && logdir.canWrite()) {
					logPath = launchLogPath;
				} else {
					String msg = MessageFormat.format(Messages.log_directory_not_valid, launchLogPath);

					if (m_logger != null) {
						if (m_logger.isLoggable(Level.WARNING))
							m_logger.log(Level.WARNING, msg);
					}
				}
			}

			if (logPath == null) {
				URL inst = Platform.getInstanceLocation().getURL();

				// A non-file instance location is skipped; a file one is used without a
				// writability check and is created when missing.
				if (inst.getProtocol().equals("file")) {
					logPath = inst.getPath();

					if (logPath.endsWith(File.separator)) {
						logPath = logPath.substring(0, logPath.length() - 1);
					}

					if (m_isWindows) {
						if (logPath.length() > 3) {
							// Example: the URL path /C:/ws becomes C:/ws.
							if (logPath.charAt(2) == ':') {
								char ch = logPath.charAt(0);

								if (ch == '/' || ch == '\\') {
									logPath = logPath.substring(1);
								}
							}
						}
					}

					File logDir = new File(logPath);

					if (!logDir.exists()) {
						logDir.mkdirs();
					}
				}
			}

			if (logPath == null) {
				logPath = System.getProperty(SYSTEM_PROPERTY_USER_HOME);

				if (logPath != null) {
					File logdir = new File(logPath);

					// Keeps the path only when it exists and is writable.
					if (logdir.exists() && logdir.canWrite()) {
					} else {
						logPath = null;
					}
				}
			}

			if (logPath == null) {
				logPath = System.getProperty(SYSTEM_PROPERTY_TEMP_DIR);

				if (logPath != null) {
					File logdir = new File(logPath);

					if (logdir.exists() && logdir.canWrite()) {
					} else {
						logPath = null;
					}
				}
			}

			if (logPath == null) {
				logPath = ".";
				File logdir = new File(logPath);

				if (logdir.exists() && logdir.canWrite()) {
				} else {
					logPath = null;
				}
			}

			if (logPath != null) {
				m_logger = Logger.getLogger(getClass().getPackage().getName());
				// Rotates over three files of at most 5000 bytes each in the chosen directory.
				m_loggerHandler = new FileHandler(logPath + File.separator + "sametimeLaunch.log", 5000, 3);
				m_loggerHandler.setFormatter(new SimpleFormatter());
				m_logger.addHandler(m_loggerHandler);

				// FINE only when ICT.launchDebug is true, compared without regard to case.
				if (System.getProperty(SYSTEM_PROPERTY_LAUNCH_DEBUG, "false").equalsIgnoreCase("true")) {
					m_logger.setLevel(Level.FINE);
				} else {
					m_logger.setLevel(Level.INFO);
				}
			} else {
				if (m_logger != null) {
					if (m_logger.isLoggable(Level.WARNING)) {
						m_logger.log(Level.WARNING, Messages.no_log_directory);
					}
				}
			}

			// The lock was attempted when this object was built; without it the launch stops with
			// EXIT_OK, so a second client on the same instance area does not start.
			if (!m_fileLock.hasLock()) {
				if (m_logger != null) {
					if (m_logger.isLoggable(Level.WARNING)) {
						m_logger.log(Level.WARNING, LogMessages.RTCApplication_55);
					}
				}

				return IPlatformRunnable.EXIT_OK;
			}

			if (true) {
				MigrationManager migrator = new MigrationManager();

				if (migrator.shouldInvokeMigrators()) {
					migrator.invokeMigrators();

					if (System.getProperty(SYSTEM_PROPERTY_VM) != null) { // If we are running
																		  // from SDK, no need
																		  // to relaunch
						m_needRestart = true;
					}
				}
			}

			String vmPath = System.getProperty(SYSTEM_PROPERTY_VM);

			// Without eclipse.vm the library path is not checked, so that check cannot request a
			// relaunch.
			if (vmPath == null) {
				if (m_logger != null) {
					if (m_logger.isLoggable(Level.WARNING)) {
						m_logger.log(Level.WARNING, Messages.no_vm_executable);
					}
				}
			} else {
				// Both checks may add entries to s_vmArgs and set m_needRestart.
				checkLibraryPath();
				checkBootClasspath();

				if (m_needRestart) {
					// mark the relaunched process so it skips these checks

					s_vmArgs.add(new NameValuePair("-D" + SYSTEM_PROPERTY_RELAUNCHED + "=", VALUE_TRUE));
				}
			}
		}

		if (m_needRestart) {
			if (m_logger != null) {
				if (m_logger.isLoggable(Level.INFO)) {
					m_logger.log(Level.INFO, Messages.will_restart);
				}
			}

			// Not null here: m_needRestart becomes true only in branches where eclipse.vm is set.
			String commandLine = rebuildCommandLine();

			// The exit code and exit data properties, returned together with EXIT_RELAUNCH, hand
			// the new newline-separated command line to the launcher.
			System.setProperty(SYSTEM_PROPERTY_EXIT_CODE, Integer.toString(24));
			System.setProperty(SYSTEM_PROPERTY_EXIT_DATA, commandLine);

			if (m_logger != null) {
				if (m_logger.isLoggable(Level.INFO)) {
					m_logger.log(Level.INFO, Messages.restarting_with_command, new Object[] { s_nl, s_nl,
							commandDisplayForm(commandLine), s_nl });

					m_loggerHandler.flush();
					m_loggerHandler.close();
				}
			}

			return IPlatformRunnable.EXIT_RELAUNCH;
		}

		// Must come before initializeLogging and loadWorkbenchAdvisor, which read their settings
		// through RTCPropertyManager.
		new RTCPropertyManager().loadProperties();
		
		// Initialize application wide logging
		this.initializeLogging();

		RTCMainPlugin.getDefault().logBuildInfo();

		remapJvmTimezones();

		int rc = 0;
		boolean ifgc = false;

		// Capture is switched on before the workbench starts, so the dump in finally covers the
		// whole session.
		if (System.getProperty(SYSTEM_PROPERTY_CAPTURE_MESSAGE_STATS, "false").equalsIgnoreCase(VALUE_TRUE)) {
			ifgc = true;
			// capture some statistics for a dump at the time
			// the client exits . . .

			MessageEvent.setCaptureStatistics(true);
		}

		System.setProperty("com.ibm.osg.webcontainer.port", Integer.toString(DEFAULT_SERVER_PORT));
		System.setProperty("com.ibm.pvc.webcontainer.port", Integer.toString(DEFAULT_SERVER_PORT));

		boolean ifsleak = false;
		Display display;

		// With ICT.sleak the display is built with tracking on, so DeviceData records live objects
		// and their allocation traces for dumpObjects at exit.
		if (System.getProperty(SYSTEM_PROPERTY_SLEAK, "false").equalsIgnoreCase("true")) {
			DeviceData data = new DeviceData();
			data.tracking = true;
			display = new Display(data);

			new Sleak().open();

			ifsleak = true;
		} else {
			display = PlatformUI.createDisplay();
		}

		// The launch log ends here: its handler is flushed and closed once the display exists.
		if (m_loggerHandler != null) {
			m_loggerHandler.flush();
			m_loggerHandler.close();
		}

		// Set before the workbench creates any window; 0 means no orientation was found.
		Window.setDefaultOrientation(getDefaultOrientation());

		BundleControl bundleControl = null;

		try {
			if (m_isLinux) {
				// monitor the uninstall process on Linux

				if (System.getProperty(SYSTEM_PROPERTY_LINUX_WATCH_UNINSTALL, VALUE_TRUE).equals(VALUE_TRUE)) {
					LinuxUninstallListener.getInstance();
				}
			}
			
			ServiceHub.init();

			bundleControl = new BundleControl("com.ibm.collaboration.realtime.application.RTCApplication");
			bundleControl.start();

			WorkbenchAdvisor advisor = loadWorkbenchAdvisor();
			WorkbenchAdapter adapter = WorkbenchAdapter.getInstance();
			rc = adapter.run( display, advisor );

			// A restart becomes a relaunch only when setNeedRelaunch(true) was called and a value
			// follows -launcher in eclipse.commands; that launcher path alone becomes the new
			// command line. Otherwise EXIT_RESTART is returned.
			if (rc == PlatformUI.RETURN_RESTART) {
				if (m_NeedRelaunch) {
					String commandLine = getSametimeLaunchCommand();
					if (commandLine != null) {
						if (m_logger != null) {
							if (m_logger.isLoggable(Level.INFO)) {
								m_logger.log(Level.INFO, LogMessages.RTCApplication_60 + commandLine);
							}
						}

						System.setProperty(SYSTEM_PROPERTY_EXIT_CODE, Integer.toString(24));
						System.setProperty(SYSTEM_PROPERTY_EXIT_DATA, commandLine);

						return IPlatformRunnable.EXIT_RELAUNCH;
					} else {
						return IPlatformRunnable.EXIT_RESTART;
					}
				} else {
					return IPlatformRunnable.EXIT_RESTART;
				}
			} else {
				return IPlatformRunnable.EXIT_OK;
			}
		} finally {
			// Cleanup order: bundles stop first, the statistics and leak dumps run while the
			// display still exists, then the display is disposed, output redirection ends, and the
			// file lock is released last.
			if( bundleControl != null ){
				bundleControl.stop();
			}

			if (ifgc) {
				// items should be all closed or disposed, or on their way there
				// we are now about to exit and "drive" the metrics

				System.gc();
				System.gc();

				MessageEvent.dumpStatistics();
			}

			if (ifsleak) {
				// The device data is read here because display.dispose comes after it.
				DeviceData data = display.getDeviceData();
				dumpObjects(data);
			}
			// the platform's bundles stop once this returns; some of them wait for a display still running
			display.dispose();

			if (stdouterrRedirector != null) {
				stdouterrRedirector.terminate();
			}

			if (m_isLinux) {
				LinuxUninstallListener.terminate();
			}

			m_fileLock.close();
		}
	}

	/**
	 * Scans for -dir followed by rtl or ltr; the flag is matched without regard to case, the value
	 * is not. The loop stops one short of the end, so a trailing -dir with no value is ignored; a
	 * -dir with another value lets the scan go on. A match also sets eclipse.orientation.
	 */
	private int getCommandLineOrientation(String[] commandLineArgs) {
		int orientation = 0;

		for (int i = 0; i < commandLineArgs.length - 1; i++) {
			if (commandLineArgs[i].equalsIgnoreCase("-dir")) {
				String orientationValue = commandLineArgs[i + 1];
				if (orientationValue.equals("rtl")) {
					System.setProperty(ORIENTATION_PROPERTY, RIGHT_TO_LEFT);
					orientation = SWT.RIGHT_TO_LEFT;
				} else
					if (orientationValue.equals("ltr")) {
						System.setProperty(ORIENTATION_PROPERTY, LEFT_TO_RIGHT);
						orientation = SWT.LEFT_TO_RIGHT;
					}
				if (orientation != 0)
					break;
			}
		}
		
		return orientation;
	}

	/**
	 * Returns 0 when eclipse.orientation is absent or holds neither value.
	 */
	private int getSystemPropertyOrientation() {
		int orientation = 0;

		String orientationProperty = System.getProperty(ORIENTATION_PROPERTY);
		if (RIGHT_TO_LEFT.equals(orientationProperty)) {
			orientation = SWT.RIGHT_TO_LEFT;
		}
		else if (LEFT_TO_RIGHT.equals(orientationProperty)) {
			orientation = SWT.LEFT_TO_RIGHT;
		}
		
		return orientation;
	}


	/**
	 * Precedence is -dir on the command line, then eclipse.orientation, then the default locale; 0
	 * from all three leaves no orientation chosen.
	 */
	private int getDefaultOrientation() {
		int orientation = 0;

		// check command line args first
		String[] commandLineArgs = Platform.getCommandLineArgs();
		orientation = getCommandLineOrientation(commandLineArgs);
		if( orientation != 0 )
			return orientation;

		// check system property second
		orientation = getSystemPropertyOrientation();
		if( orientation != 0 )
			return orientation;
		
		// lastly, check command line locale
		return checkCommandLineLocale();
	}

	private int checkCommandLineLocale() {

		// Reads only the language of Locale.getDefault; both iw and he are listed because Java has
		// reported Hebrew under the older iw code.
		String rtlLanguage = Locale.getDefault().getLanguage();

		boolean defaultLocaleIsRtl = "iw".equals(rtlLanguage) || "he".equals(rtlLanguage) || "ar".equals(rtlLanguage) 
				|| "fa".equals(rtlLanguage) || "ur".equals(rtlLanguage);
			
		if (defaultLocaleIsRtl)
			return SWT.RIGHT_TO_LEFT;
		
		return 0;
	}
	
	/**
	 * Reads workbenchAdvisor (a class name) and workbenchAdvisorPlugin (a bundle symbolic name)
	 * from the properties. It loads the class through that bundle and creates it with its
	 * no-argument constructor. Any failure, including a missing property, an unknown bundle or a
	 * wrong type, is logged and null is returned.
	 */
	private WorkbenchAdvisor loadWorkbenchAdvisor( ){
		WorkbenchAdvisor adv = null;
		
		// Starts as "unknown" so the failure log has a name to show even when getProperty throws.
		String adv_Class = "unknown"; 
		String bdl_Class = "unknown";

		try{
			adv_Class = RTCPropertyManager.getProperty( "workbenchAdvisor" );
			bdl_Class = RTCPropertyManager.getProperty( "workbenchAdvisorPlugin" );

			String status = null;

			if( adv_Class == null )
				status = "workbenchAdvisor";
			else if( bdl_Class == null )
				status = "workbenchAdvisorPlugin";

			if( status != null )
				throw new IllegalStateException( "Property " + status + " must be specified in sametime.properties." );

			if( m_logger != null && m_logger.isLoggable( Level.INFO ) ) {
				m_logger.log( Level.INFO, NLS.bind( LogMessages.RTCApplication_65, adv_Class ) );
				m_logger.log( Level.INFO, NLS.bind( LogMessages.RTCApplication_67, bdl_Class ) );
			}

			Bundle advisorBundle = Platform.getBundle( bdl_Class );

			// Platform.getBundle returns null for an unknown bundle; the exception that follows is
			// handled by the catch below.
			Class advisorClass = advisorBundle.loadClass( adv_Class );
			adv = (WorkbenchAdvisor) advisorClass.newInstance();
			
			if( m_logger != null && m_logger.isLoggable( Level.INFO ) )
				m_logger.log( Level.INFO, NLS.bind( LogMessages.RTCApplication_69, adv ) );
		}
		catch( Throwable t ){
			if( m_logger != null && m_logger.isLoggable( Level.SEVERE ) ) {
				m_logger.log( Level.SEVERE, LogMessages.RTCApplication_56 + adv_Class, t );
			}
			else if( m_logger != null && m_logger.isLoggable( Level.WARNING ) ) {
				m_logger.log( Level.WARNING, "Failed to load workbench advisor" );
				m_logger.log( Level.WARNING, t.getMessage(), t );
			}
		}
		
		return adv;
	}

	/*
	 * Redirects standard out and error to the log file, when enabled.
	 */
	private StdOutErrRedirector stdouterrRedirector = null;

	/**
	 * Performs all required initialization to get application logging setup and
	 * ready for use.
	 */
	private void initializeLogging() {
		// Published below as PROP_IS_REDIRECTING_OUTPUT; stays false when redirection is off or
		// fails to start.
		boolean redirecting = false;
		
		// Determine if user wants system.out/system.err redirected
		boolean redirectOutput = RTCPropertyManager.getPropertyAsBoolean("redirectSystemOutput", true);
		
		// If the user is requesting output be redirected
		if (redirectOutput) {
			try {
				// Output goes to the named file in the workspace directory; any exception here is
				// logged and startup goes on without redirection.
				String fileName = RTCPropertyManager.getProperty("logger.filename", "sametime.log");
				File workspaceDir = RTCAppUtils.getWorkspaceDir();
				String logDir = workspaceDir.getAbsolutePath();

				// Redirect output
				stdouterrRedirector = new StdOutErrRedirector(logDir, fileName);
				stdouterrRedirector.start();
				
				// Indicate we have successfully redirected system.out/system.err
				redirecting = true;
			} catch (Exception e) {
				if (m_logger!=null && m_logger.isLoggable(Level.INFO))				
				{
					m_logger.log(Level.INFO, LogMessages.RTCApplication_73, e);
				}
			}
		}
		
		// Next initialize the JUL logging
		try {
			// Ensure that RTCLogManager is used
			System.setProperty("java.util.logging.config.class", RTCLogManager.class.getName());
			// All three properties are set before readConfiguration, which creates the class named
			// by java.util.logging.config.class instead of reading a properties file.
			System.setProperty("java.util.logging.manager.altclassloader", "true");
			System.setProperty(PROP_IS_REDIRECTING_OUTPUT, String.valueOf(redirecting));

			// Read logging config
			LogManager.getLogManager().readConfiguration();
			
			// Verify that the RTCLogManager was constructed
			if (RTCLogManager.getInstance() == null && m_logger != null && m_logger.isLoggable(Level.SEVERE))
				m_logger.severe(LogMessages.RTCApplication_77);
		} catch (Exception e) {
			if (m_logger!=null && m_logger.isLoggable(Level.INFO))
				m_logger.log(Level.INFO, LogMessages.RTCApplication_78, e);
		}
	}

	/**
	 * Sets at most one of the three flags, matched on an os.name prefix without regard to case;
	 * any other system leaves all three false.
	 */
	private void determinePlatform() {
		String osname = System.getProperty(SYSTEM_PROPERTY_OS_NAME);
		osname = osname.toLowerCase();

		if (osname.startsWith("win")) {
			m_isWindows = true;
		} else {
			if (osname.startsWith("linux")) {
				m_isLinux = true;
			} else {
				if (osname.startsWith("mac")) {
					m_isMac = true;
				}
			}
		}
	}

	/**
	 * Example: install area file:/C:/app/ and java.library.path C:\Windows give the value
	 * C:/app/native;c:/windows. The restart is needed because the JVM reads its library path only
	 * at startup.
	 */
	private void checkLibraryPath() {
		// on Windows, add the native folder, if not present, to the java.library.path
		// before starting the client

		boolean need = false;
		String libpath = null; 

		if (!m_isWindows) {
			// native libs must be in a path on the library path prior to starting the
			// java environment

			libpath = null;
		} else {
			String lpath = System.getProperty("osgi.install.area");

			if (lpath.startsWith("file:")) {
				lpath = lpath.substring(5);
			}

			// Removes the slash in front of a drive letter, as in /C:/app.
			if (lpath.length() >= 3) {
				if (lpath.charAt(2) == ':') {
					char ch = lpath.charAt(0);

					if ((ch == '/') || (ch == '\\')) {
						lpath = lpath.substring(1);
					}
				}
			}

			if (lpath.endsWith(File.separator) || lpath.endsWith("/")) {
				lpath = lpath.substring(0, (lpath.length() - 1));
			}

			libpath = lpath;

			if (libpath != null) {
				String plibpath = System.getProperty("java.library.path");

				if (plibpath != null) {
					// The existing path is lowercased here and keeps that case in the new value;
					// the comparison copy also turns backslashes into slashes.
					libpath = plibpath.toLowerCase();

					String lowlibpath = libpath.replace('\\', '/');
					String lowInstallPath = lpath.toLowerCase();

					// Either the absolute install path's native folder or a relative ./native
					// entry counts as present.
					int nativeIndex = lowlibpath.indexOf(lowInstallPath + "/native");

					if (nativeIndex < 0) {
						nativeIndex = lowlibpath.indexOf("./native");
					}

					if (nativeIndex < 0) {
						need = true;
						libpath = lpath + "/native" + File.pathSeparator + libpath;
					} else {
						if (m_logger != null) {
							if (m_logger.isLoggable(Level.INFO)) {
								m_logger.log(Level.INFO, Messages.starting_parameters_ok);
							}
						}
					}
				} else {
					need = true;
					// With no library path set at all, the native folder alone is used.
					libpath = lpath + "/native";
				}

				String searchNotes = System.getProperty(SYSTEM_PROPERTY_SEARCH_NOTES, VALUE_FALSE);

				// Runs only when ICT.searchNotes is true; a found directory goes in front of
				// everything else, and the result is recorded only when need is true.
				if (searchNotes.equalsIgnoreCase(VALUE_TRUE)) {
					String notesDir = findNotesPath();

					if (notesDir != null) {
						libpath = notesDir + File.pathSeparator + libpath;

						if (m_logger != null) {
							if (m_logger.isLoggable(Level.INFO)) {
								m_logger.log(Level.INFO, LogMessages.RTCApplication_59 + notesDir);
							}
						}
					} else {
						if (m_logger != null) {
							if (m_logger.isLoggable(Level.WARNING)) {
								m_logger.log(Level.WARNING, Messages.no_notes_directory);
							}
						}
					}
				}

				if (need) {
					libpath = libpath.replace('\\', '/');
				}
			}
		}

		if (need) {
			// Quotes are removed from the final value. After each deleteCharAt the next character
			// moves into position iquote, so the search resumes there. Example: "C:/a b";x becomes
			// C:/a b;x.
			int iquote = libpath.indexOf('"');

			if (iquote >= 0) {
				StringBuffer sbuff = new StringBuffer(libpath);

				// must remove any quotes . . .

				while (iquote >= 0) {
					sbuff.deleteCharAt(iquote);

					iquote = sbuff.indexOf("\"", iquote);
				}

				libpath = sbuff.toString();
			}

			m_needRestart = true;
			// The name ends in =, so updateArgs keeps the value on the same line and either
			// replaces an existing -Djava.library.path= entry or prepends a new one.
			s_vmArgs.add(new NameValuePair("-D" + SYSTEM_PROPERTY_JAVA_LIBRARY_PATH + "=", libpath));
		}
	}

	private void checkBootClasspath() {
		// there was boot class path setup . . .

		String append = null;

		if (append != null) {
			m_needRestart = true;
			s_vmArgs.add(new NameValuePair(OPTION_BOOTCLASSPATH_APPEND, append));
		}
	}

	/**
	 * Lists entries of the plugins directory, relative to the working directory, whose names start
	 * with prefix. Returns the greatest name in File.compareTo order, or null when none match or
	 * the directory is missing.
	 */
	private String getLatestPluginName(String prefix) {
		String version = null;

		File dir = new File(DIR_PLUGINS);

		if (dir.exists() && dir.isDirectory()) {
			File[] candidates = dir.listFiles(new Filter(prefix));

			if (candidates.length > 0) {
				sort(candidates);
				version = candidates[candidates.length - 1].getName();
			}
		} else {
			if (m_logger != null) {
				if (m_logger.isLoggable(Level.SEVERE)) {
					m_logger.log(Level.SEVERE, Messages.no_plugins_directory);
				}
			}
		}

		return version;
	}

	/**
	 * Builds one argument per line: the VM path, then eclipse.vmargs merged with s_vmArgs, then
	 * eclipse.commands merged with s_cmdArgs. Returns null without eclipse.vm.
	 */
	private String rebuildCommandLine() {
		String commandLine = null;

		String javaVM = System.getProperty(SYSTEM_PROPERTY_VM);

		if (javaVM != null) {
			StringBuffer newCommand = new StringBuffer(500);

			newCommand.append(javaVM);
			newCommand.append('\n');

			String vmArgs = System.getProperty(SYSTEM_PROPERTY_VM_ARGS);

			if (vmArgs != null) {
				String updated = updateArgs(vmArgs, s_vmArgs);
				newCommand.append(updated);
			}

			String commands = System.getProperty(SYSTEM_PROPERTY_COMMANDS);

			if (commands != null) {
				// The leading newline lets updateArgs match an argument on the first line of the
				// commands.
				String updated = updateArgs("\n" + commands, s_cmdArgs);
				newCommand.append(updated);
			}

			commandLine = newCommand.toString();
		}

		return commandLine;
	}

	/**
	 * Merges each pair into a newline-separated argument string. -D and -X names are found as \n
	 * plus the name, and their value sits on the same line. Other names must fill a whole line,
	 * and their value is the next line. A missing argument is prepended; a present one has its
	 * value replaced up to the next newline, which must exist.
	 */
	private String updateArgs(String argsString, ArrayList argsArray) {
		for (int i = 0; i < argsArray.size(); i++) {
			NameValuePair nvp = (NameValuePair) argsArray.get(i);

			String name = nvp.name;
			String value = nvp.value;

			int iposn;

			if (!name.startsWith("-D") && !name.startsWith("-X")) {
				String name1 = "\n" + name + "\n";
				iposn = argsString.indexOf(name1);
			} else {
				String name1 = "\n" + name;
				iposn = argsString.indexOf(name1);
			}

			if (iposn == -1) {
				if (!name.startsWith("-D") && !name.startsWith("-X")) {
					String replacement = name + "\n" + value + "\n";
					argsString = replacement + argsString;
				} else {
					String replacement = name + value + "\n";
					argsString = replacement + argsString;
				}
			} else {
				if (!name.startsWith("-D") && !name.startsWith("-X")) {
					int ilenm = name.length();
					// Moves past the leading newline, the name and the newline after it, so ienv
					// is where the value line starts.
					int ienv = iposn + (ilenm + 2);
					String nam = argsString.substring(0, ienv);

					int ienv1 = argsString.indexOf('\n', ienv);
					String sfx = argsString.substring(ienv1);

					argsString = nam + value + sfx;
				} else {
					int ilenm = name.length();
					// Example: argsString \n-Xmx256m\n-Djava.library.path=old\n with pair
					// -Djava.library.path= and new gives iposn 9 and name length 20, so ienv is
					// 30. The next newline is at 33, and the result ends in
					// -Djava.library.path=new\n.
					int ienv = iposn + (ilenm + 1);
					String nam = argsString.substring(0, ienv);

					int ienv1 = argsString.indexOf('\n', ienv);
					String sfx = argsString.substring(ienv1);

					argsString = nam + value + sfx;
				}
			}
		}

		return argsString;
	}

	/**
	 * On Windows, checks each readable root for two fixed candidate directories, the second only
	 * when the first fails, and accepts one only if it holds DLL_NOTES; the first match ends the
	 * search. Returns null on other systems or when nothing matches.
	 */
	private String findNotesPath() {
		String notesPath = null;

		if (m_isWindows) {
			File[] driveArray = File.listRoots();

			for (int i = 0; (notesPath == null) && (i < driveArray.length); i++) {
				File rootPath = driveArray[i];

				if (rootPath.canRead()) {
					// On Windows, File.listRoots entries end with a separator, such as C:\, so the
					// directory name is appended directly.
					File tentPath = new File(rootPath.toString() + "Lotus" + "\\" + "Notes");

					if (tentPath.exists() && tentPath.isDirectory()) {
						String tentPathName = tentPath.getPath();

						File nlsxbe = new File(tentPathName + File.separator + DLL_NOTES);

						if (nlsxbe.exists()) {
							notesPath = tentPath.getPath();
						}
					}

					if (notesPath == null) {
						tentPath = new File(rootPath.toString() + "Program Files" + "\\" + "Lotus" + "\\"
								+ "Notes");

						if (tentPath.exists() && tentPath.isDirectory()) {
							String tentPathName = tentPath.getPath();

							File nlsxbe = new File(tentPathName + File.separator + DLL_NOTES);

							if (nlsxbe.exists()) {
								notesPath = tentPath.getPath();
							}
						}
					}
				}
			}
		}

		return notesPath;
	}

	/**
	 * Logs each tracked object that is an Image and prints the stack trace recorded at its
	 * allocation, taken from errors at the same index, to System.out; other object types are
	 * skipped. Returns at once when tracking recorded nothing.
	 */
	private void dumpObjects(DeviceData data) {
		Object[] objs = data.objects;

		if (objs == null) {
			return;
		}

		Error[] errs = data.errors;

		int len = objs.length;

		if (len > 0) {
			if (m_logger != null) {
				if (m_logger.isLoggable(Level.WARNING)) {
					m_logger.log(Level.WARNING, "--- Begin dump of remaining SWT objects ---");
				}
			}

			for (int i = 0; i < len; i++) {
				if (objs[i] instanceof Image) {
					if (m_logger != null) {
						if (m_logger.isLoggable(Level.WARNING)) {
							m_logger.log(Level.WARNING, objs[i].toString());
						}
					}

					Error err = errs[i];
					err.printStackTrace(System.out);
				}
			}

			if (m_logger != null) {
				if (m_logger.isLoggable(Level.WARNING)) {
					m_logger.log(Level.WARNING, "--- End dump of remaining SWT objects ---");
				}
			}
		}
	}

	/**
	 * Bubble sort in ascending File.compareTo order. Each pass shrinks the unsorted range by one,
	 * and a pass with no swap ends the sort; an empty array exits at once because --length drops
	 * below 0.
	 */
	private static void sort(File[] array) {
		boolean modified = true;

		int length = array.length;

		while (modified && (--length >= 0)) {
			modified = false;

			for (int i = 0; i < length; i++) {
				if (array[i].compareTo(array[i + 1]) > 0) {
					File temporary = array[i];
					array[i] = array[i + 1];
					array[i + 1] = temporary;

					modified = true;
				}
			}
		}
	}

	/**
	 * Replaces each \n with the platform separator for logging. istart moves past the inserted
	 * separator so its own \n is not matched again. Example with \r\n: a\nb becomes a\r\nb, and
	 * the next search starts at 3, past the last newline.
	 */
	private String commandDisplayForm(String command) {
		String commandDisplay = command;

		if (!s_nl.equals("\n")) {
			int inl = s_nl.length();
			int innl;
			int istart = 0;

			while ((innl = commandDisplay.indexOf("\n", istart)) >= 0) {
				String pre = commandDisplay.substring(0, innl);
				String post = commandDisplay.substring(innl + 1);

				commandDisplay = pre + s_nl + post;

				istart = innl + inl;
			}
		}

		return commandDisplay;
	}

	/**
	 * Reads up to three dot-separated numbers from java.vm.version, cutting each part at its first
	 * hyphen, and stops at the first part that is not a number. Example: 1.5.0-abc gives [1,5,0].
	 */
	private int[] parseJavaVmVersion() {
		int[] version = { 0, 0, 0 };
		String version_raw;
		String current;

		boolean err = false;

		version_raw = System.getProperty("java.vm.version", "0.0.0");
		StringTokenizer st = new StringTokenizer(version_raw, ".");

		for (int i = 0; !err && st.hasMoreTokens() && i < version.length; i++) {
			current = st.nextToken();
			try {
				current = current.split("-")[0]; // Take care of -Completed, -Internal, etc.
				version[i] = Integer.parseInt(current);
			} catch (NumberFormatException nfe) {
				err = true;
				version[i] = 0;
			}
		}
		// A parse error with no minor number also clears the major: 2.x gives [0,0,0], while 1.5.x
		// keeps [1,5,0].
		if (err && version[1] == 0)
			version[0] = 0;

		return version;
	}

	/**
	 * On Mac the vendor must start with the Mac vendor prefix constant, which includes its quote
	 * characters; on other systems it must start with the other prefix constant.
	 */
	private boolean validJavaVendor(String vendor) {
		boolean valid = false;

		if (m_isMac) {
			if (vendor.startsWith(VENDOR_APPLE_START)) {
				valid = true;
			}
		} else {
			if (vendor.startsWith(VENDOR_IBM_START)) {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Runs appPath with args, letting ProcessOutputWatcher collect standard output and error.
	 * Returns the output for exit status 0 and the error text otherwise. m_externalCommandRc holds
	 * the status, or -999 with a null return when the process could not be run.
	 */
	private String executeExternalCommand(String appPath, String[] args) {
		String retval = null;

		try {
			String[] command = new String[args.length + 1];

			command[0] = appPath;

			for (int i = 0; i < args.length; i++) {
				command[i + 1] = args[i];
			}

			StringWriter buff = new StringWriter(200);
			PrintWriter output = new PrintWriter(buff);

			StringWriter errorBuff = new StringWriter();
			PrintWriter error = new PrintWriter(errorBuff);

			Process process = Runtime.getRuntime().exec(command);

			ProcessOutputWatcher watcher = new ProcessOutputWatcher(process, output, error);
			watcher.watch();

			m_externalCommandRc = watcher.exitValue();

			if (m_externalCommandRc == 0) {
				retval = buff.toString();
			} else {
				retval = errorBuff.toString();
			}
		} catch (Throwable t) {
			m_externalCommandRc = -999;

			if (m_logger != null) {
				if (m_logger.isLoggable(Level.WARNING)) {
					m_logger.log(Level.WARNING, t.getMessage(), t);
				}
			}
		}

		return retval;
	}

	/**
	 * Probes the embedded browser on a display of its own. When the probe fails with an SWTError,
	 * it logs the failure and shows an error dialog on Linux and Windows; other failures are only
	 * logged. The shell and display are disposed before returning.
	 */
	private boolean checkBrowserWidget() {
		boolean retval = true;

		Shell shell = null;
		Display display = null;
		Throwable error = null;

		try {
			display = new Display();

			if (display != null) {
				retval = Browser.checkBrowserWidget(display);

				if (!retval) {
					error = Browser.getCheckBrowserWidgetException();
				} else {
					if (m_logger != null) {
						if (m_logger.isLoggable(Level.FINE)) {
							String msg = LogMessages.RTCApplication_58
									+ Browser.getRealBrowserClass().getName();
							m_logger.log(Level.FINE, msg);
						}
					}
				}
			} else {
				retval = false;
			}
		} catch (Throwable t) {
			if (m_logger != null) {
				if (m_logger.isLoggable(Level.WARNING)) {
					m_logger.log(Level.WARNING, t.getMessage(), t);
				}
			}
		}

		if (!retval) {
			if (error != null) {
				if (error instanceof SWTError) {
					if (display != null) {
						shell = new Shell(display);
					}

					if (shell != null) {
						String message = null;

						if (m_isLinux) {
							message = Messages.no_embedded_browser_linux;
						} else if (m_isWindows) {
							message = Messages.no_embedded_browser_windows;
						}

						if (message != null) {
							if (m_logger != null) {
								if (m_logger.isLoggable(Level.SEVERE)) {
									m_logger.log(Level.SEVERE, message.replace('\n', ' '));
								} else {
									if (m_logger.isLoggable(Level.WARNING)) {
										m_logger.log(Level.WARNING, message);
									}
								}
							}

							MessageDialog.openError(shell, null, message);
						}
					}
				} else {
					if (m_logger != null) {
						if (m_logger.isLoggable(Level.WARNING)) {
							m_logger.log(Level.WARNING, error.getMessage(), error);
						}
					}
				}
			}
		}

		if (shell != null) {
			shell.dispose();
			shell = null;
		}

		if (display != null) {
			display.dispose();
			display = null;
		}

		return retval;
	}

	public void setNeedRelaunch(boolean relaunch) {
		m_NeedRelaunch = relaunch;
	}

	/**
	 * Returns the first non-blank line after -launcher in eclipse.commands, trimmed, or null when
	 * there is none.
	 */
	private String getSametimeLaunchCommand() {
		String exec = null;

		String curr = System.getProperty(SYSTEM_PROPERTY_COMMANDS);

		if (curr != null) {
			boolean ifound = false;

			StringTokenizer st = new StringTokenizer(curr, "\n\r");
			String pcur;

			while ((exec == null) && st.hasMoreTokens()) {
				pcur = st.nextToken().trim();

				if (pcur.length() > 0) {
					if (ifound) {
						exec = pcur;
					} else {
						if (pcur.equals(OPTION_LAUNCHER)) {
							ifound = true;
						}
					}
				}
			}
		}

		return exec;
	}

	/**
	 * Remaps the JVM timezones.
	 */
	private void remapJvmTimezones() {
		// Delegate to RTCAppUtils
		RTCAppUtils.remapJvmTimezones();
	}
}
