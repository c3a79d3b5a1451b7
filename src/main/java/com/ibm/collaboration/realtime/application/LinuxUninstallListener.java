/*
 * Runs a small bash script as a child process and closes the application's tray and workbench if
 * that script ends through its SIGTERM trap. The script loops until its parent pid becomes 1, or
 * exits with RC_TERM when it receives SIGTERM. A watcher thread polls the child for its exit code
 * and, on RC_TERM, posts the close to the SWT UI thread. getInstance creates the single instance,
 * which starts the script, and terminate stops the watcher, kills the child and removes the script
 * file.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

public class LinuxUninstallListener {

	public static final String SCRIPT_HEADER = "#!/bin/bash";
	public static final String COMMAND_MAKE_EXECUTABLE = "chmod +x";

	public static final String PREFIX = "_sametime_mon";
	public static final String SUFFIX_SCRIPT = "script";
	public static final String SUFFIX_RESULT = "res";

	/**
	 * Exit code the script returns from its SIGTERM trap; the watcher treats only this value as a
	 * request to close the UI.
	 */
	public static final int RC_TERM = 99;

	private static LinuxUninstallListener _instance;

	/**
	 * Shared by the constructor, the watcher thread and terminate; the watcher deletes the file
	 * when the child ends, and terminate deletes it too.
	 */
	File _scriptFile = null;
	private Process _listenProcess; 
	private WatcherThread _watcherThread = null;

	private static final Logger logger = Logger.getLogger(LinuxUninstallListener.class.getName());

	/**
	 * Polls the child instead of blocking in waitFor, so setFinished can stop it between polls.
	 */
	private class WatcherThread extends Thread {

		private final Process m_process;
		private int m_exitValue;
		private boolean m_finished;

		public WatcherThread(Process process) {
			super();
			m_process = process;
			m_finished = false;
			m_exitValue = 0;
		}

		public void setFinished() {
			m_finished = true;
		}

		public int getExitValue() {
			return m_exitValue;
		}

		public void run() {
			while (!m_finished) {
				try {
					// exitValue throws IllegalThreadStateException while the child is still
					// running; that case sleeps ten seconds and tries again, an interrupt during
					// the sleep just retries, and any other throwable from it ends the loop.
					m_exitValue = m_process.exitValue();
					m_finished = true;
					_listenProcess = null;
					if (_scriptFile != null) {
						try {
							_scriptFile.delete();
						} catch (Throwable t) {}
					}
				} catch (IllegalThreadStateException e) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e2) {
					} catch (Throwable t) {
						m_finished = true;
					}
				}
			}
			// When the loop was stopped through setFinished before the exit code was read,
			// m_exitValue keeps its initial 0 and no close is triggered.
			if (m_exitValue == RC_TERM) {
				// The monitor program exited with an RC of 99 which
				// indicates that this process received a SIGTERM

				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						RTCMenuManager.disposeTray();
						WorkbenchAdapter.getInstance().close();
					}
				});
			}
		}
	}

	private LinuxUninstallListener() {

		// If the script cannot be written, nothing is started and _listenProcess and
		// _watcherThread stay null.
		_scriptFile = createScriptFile();
		if (_scriptFile != null) {
			try {
				_listenProcess = Runtime.getRuntime().exec(_scriptFile.getAbsolutePath());
				_watcherThread = new WatcherThread(_listenProcess);
				_watcherThread.start();				
			} catch (Throwable t) {
				_listenProcess = null;
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, t.getMessage(), t);
				}
			}
		}
	}

	public static LinuxUninstallListener getInstance() {
		if (_instance == null) {
			_instance = new LinuxUninstallListener();
		}
		return _instance;
	}

	public static void terminate() {
		if (_instance != null) {
			if (_instance._watcherThread != null) {
				// Setting finished before destroying the child lets a watcher that wakes later
				// leave its loop without reading the exit code, so the exit caused by destroy does
				// not lead to the workbench close.
				_instance._watcherThread.setFinished();
			}
			if (_instance._listenProcess != null) {
				try {				
					_instance._listenProcess.destroy();
				} catch (Throwable t) {}
			}
			if (_instance._scriptFile != null) {
				try {				
					_instance._scriptFile.delete();
				} catch (Throwable t) {}
			}
		}
	}

	private File createScriptFile() {

		File result = null;
		try {
			File scriptFile = File.createTempFile(PREFIX,SUFFIX_SCRIPT);
			BufferedWriter writer = new BufferedWriter(new FileWriter(scriptFile));

			writer.write(SCRIPT_HEADER);
			writer.newLine();

			writer.write("function hsig");
			writer.newLine();
			writer.write("{");
			writer.newLine();
			writer.write("exit "+RC_TERM);
			writer.newLine();			
			writer.write("}");
			writer.newLine();			

			writer.write("trap hsig SIGTERM");
			writer.newLine();

			writer.write("mypid=$$");
			writer.newLine();
			writer.write("loopdone=0");
			writer.newLine();
			writer.write("while [ ${loopdone} -eq 0 ];");
			writer.newLine();
			writer.write("do");
			writer.newLine();
			writer.write("sleep 5");
			writer.newLine();
			// Every five seconds the script reads its own parent pid from the second line of ps
			// output, the first being the header, and ends with status 0 once that pid is 1, which
			// on Unix is the usual parent of a process whose parent has exited.
			writer.write("parpid=`ps -o ppid ${mypid} | awk '{if(NR == 2) print $1;}'`");
			writer.newLine();
			writer.write("if [ ${parpid} -eq 1 ]; then");
			writer.newLine();
			writer.write("loopdone="+1);
			writer.newLine();
			writer.write("fi");
			writer.newLine();
			writer.write("done");
			writer.newLine();					
			writer.close();

			// chmod must finish before the constructor runs the file directly; on any failure the
			// error is logged and null is returned.
			Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE+" "+scriptFile.getAbsolutePath()).waitFor();
			result = scriptFile;

		} catch (Throwable t) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, t.getMessage(), t);
			}
		}

		return result;

	}
}
