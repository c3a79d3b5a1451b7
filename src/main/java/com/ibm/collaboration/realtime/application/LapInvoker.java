/*
 * Runs the license acceptance program as a separate Java process inside a terminal window and
 * returns its exit code, and separately checks a status file for a recorded acceptance. invoke
 * builds one command line and writes it into a shell script that also saves the command's exit
 * code to a result file. It writes a second launcher script that opens a terminal on the first and
 * waits for it to end, then reads the result file back and parses it into the return value.
 * alreadyAccepted only reads the status file under the status directory and needs no earlier call
 * to invoke.
 */
package com.ibm.collaboration.realtime.application;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LapInvoker {
	
	public static final String SCRIPT_HEADER = "#!/bin/sh";
	public static final String GNOME_TERMINAL_PATH = "/usr/bin/gnome-terminal";
	public static final String KDE_TERMINAL_PATH = "/usr/bin/konsole";
	public static final String COMMAND_TERMINAL = "uxterm -e";
	public static final String COMMAND_TERMINAL_GNOME = "gnome-terminal -e";
	public static final String COMMAND_TERMINAL_KDE = "konsole -e";
	public static final String COMMAND_MAKE_EXECUTABLE = "chmod +x";
	
	public static final String JAVA_EXECUTABLE = "sametime75";
	
	public static final String STATUS_FILE_PATH = "license/status.dat";
	public static final String LAP_JAR = "LAPApp_051506J9.jar";
	public static final String LAP_CLASS = "com.ibm.lex.lapapp.LAP";	
	public static final String OPTION_TEXT_ONLY = "-text_only";	
	public static final String FLAG_LICENSE_DIR = "-l";
	public static final String FLAG_STATUS_DIR = "-s";

	public static final String PREFIX = "_stlap";
	public static final String SUFFIX_INVOKE = "iscript";
	public static final String SUFFIX_SCRIPT = "script";
	public static final String SUFFIX_RESULT = "res";
	
	/**
	 * Returned by invoke when no Java launcher is found, when the scripts cannot be written or
	 * run, when the launcher script exits non-zero, or when the result file is empty;
	 * RC_RESULT_ERROR marks a result line that is not an integer.
	 */
	public static final int RC_INVOKE_ERROR = 1000;
	public static final int RC_RESULT_ERROR = 1001;

	public static final int LAP_RESULT_NO_STATUS = 1;
	public static final int LAP_RESULT_DECLINED = 3;
	public static final int LAP_RESULT_ACCEPTED = 9;
	public static final int LAP_RESULT_EXC_LA_FILES = 11;
	public static final int LAP_RESULT_EXC_LI_FILES = 13;
	public static final int LAP_RESULT_EXC_RECORDING_FILES = 15;
	public static final int LAP_RESULT_EXC_MISSING_ARGUMENTS = 17;
	public static final int LAP_RESULT_EXC_INVALID_ARGUMENTS = 18;
	public static final int LAP_RESULT_PATH_TO_LICENSE_FILES = 19;
	public static final int LAP_RESULT_PATH_TO_READ_STATUS = 20;
	public static final int LAP_RESULT_PATH_TO_WRITE_STATUS = 21;

	private static final Logger logger = Logger.getLogger(LapInvoker.class.getName());

	/**
	 * Directory holding LAP_JAR; it goes on the child's classpath and is also passed after
	 * FLAG_LICENSE_DIR.
	 */
	private final String m_licenseDir;
	/**
	 * Passed to the child after FLAG_STATUS_DIR, and the base directory for STATUS_FILE_PATH in
	 * alreadyAccepted.
	 */
	private final String m_statusDir;

	public LapInvoker(String licenseDir, String statusDir) {
		m_licenseDir = licenseDir;		
		m_statusDir = statusDir;
	}
	
	public int invoke() {
		
		// The JVM default locale is passed on to the child as system properties; for example a
		// default of fr_FR adds -Duser.language=fr and -Duser.country=FR, while an empty country
		// adds no country property.
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();

		boolean foundGnome = new File(GNOME_TERMINAL_PATH).exists();
		boolean foundKonsole = new File(KDE_TERMINAL_PATH).exists();
		
		int rc = RC_INVOKE_ERROR;
		// Prefers the java launcher of the running JVM; if java.home/bin/java is missing it falls
		// back to the launcher named by JAVA_EXECUTABLE in the same directory, and if neither
		// exists no script is written and RC_INVOKE_ERROR is returned.
		String javaHome = System.getProperty("java.home");
		String javaExecutable = javaHome+"/bin/java";
		File javaFile = new File(javaExecutable);
		if (!javaFile.exists())
		{
			javaExecutable = javaHome+"/bin/"+JAVA_EXECUTABLE;
			javaFile = new File(javaExecutable);			
		}
		if (javaFile.exists()) {
			
			String[] cmdArgs = null;
			ArrayList aList = new ArrayList();
			ArrayList commandList = new ArrayList();
			commandList.add(javaExecutable);
			if (language != null && language.trim().length() > 0) {
				commandList.add("-Duser.language="+language);
			}
			if (country != null && country.trim().length() > 0) {
				commandList.add("-Duser.country="+country);
			}
			// These extra options, with an explicit java.home pointing at the running JVM, are
			// added only when the fallback launcher was chosen.
			if (javaExecutable.endsWith(JAVA_EXECUTABLE))
			{
				commandList.add("-Djava.home="+javaHome);
				commandList.add("-jcl:max");
				commandList.add("-Xint");
				commandList.add("-Xtrace:none");				
			}
			commandList.add("-cp");
			commandList.add(m_licenseDir+"/"+LAP_JAR);
			commandList.add(LAP_CLASS);
			commandList.add(OPTION_TEXT_ONLY);			
			commandList.add(FLAG_LICENSE_DIR);
			commandList.add(m_licenseDir);
			commandList.add(FLAG_STATUS_DIR);
			commandList.add(m_statusDir);
			String[] strTmp = new String[commandList.size()];
			commandList.toArray(strTmp);
			// Arguments are joined with single spaces and no quoting, so the shell splits the
			// command again when the script runs.
			String command = stringArrayToString(strTmp);
			aList.add(command);
			String[] commands = new String[aList.size()];
			aList.toArray(commands);
			
			try {
				// Three temp files with the same prefix: the launcher script run directly, the
				// script shown in the terminal, and the file that receives the child's exit code.
				File invokeFile = File.createTempFile(PREFIX,SUFFIX_INVOKE);
				File scriptFile = File.createTempFile(PREFIX,SUFFIX_SCRIPT);
				File resultFile = File.createTempFile(PREFIX,SUFFIX_RESULT);
				BufferedWriter writer;
				
				String terminalCommand;
				
				// Terminal preference is gnome-terminal, then konsole, then uxterm, decided by
				// which binaries exist under /usr/bin.
				if (foundGnome) {
					terminalCommand = COMMAND_TERMINAL_GNOME;	
				} else if (foundKonsole) {
					terminalCommand = COMMAND_TERMINAL_KDE;	
				} else {
					terminalCommand = COMMAND_TERMINAL;				
				}
				
				writer = new BufferedWriter(new FileWriter(invokeFile));
				writer.write(SCRIPT_HEADER);			
				writer.newLine();
				
				writer.write("export LANG=en_US.UTF-8");
				writer.newLine();
				
				writer.write(terminalCommand+" "+scriptFile.getAbsolutePath());
				writer.newLine();
				
				// The launcher finds the pid of the sh process running the terminal script and
				// polls it once a second with ps -p until ps fails, so the launcher, and therefore
				// waitFor below, lasts until the terminal script has ended even if the terminal
				// command itself returns sooner.
				writer.write("pid=`ps -ef | egrep "+scriptFile.getAbsolutePath()+" | grep /bin/sh | awk '{print $2}'`");
				writer.newLine();
				writer.write("rc=0");
				writer.newLine();
				writer.write("while [ $rc -eq 0 ]");
				writer.newLine();
				writer.write("do");
				writer.newLine();
				writer.write(" sleep 1");
				writer.newLine();
				writer.write(" ps -p $pid >>/tmp/stpid.out 2>>/tmp/stpid.err");
				writer.newLine();
				writer.write(" rc=$?");
				writer.newLine();
				writer.write("done");
				writer.newLine();
				writer.close();

				writer = new BufferedWriter(new FileWriter(scriptFile));
				writer.write(SCRIPT_HEADER);				
				writer.newLine();
				writer.write(stringArrayToString(commands));
				writer.newLine();
				// $? here is the exit code of the Java command on the line above; it is the value
				// invoke later parses and returns.
				writer.write("echo $?>"+resultFile.getAbsolutePath());			
				writer.newLine();
				writer.close();
				
				// Both scripts must be executable before the launcher is run directly; waitFor
				// makes each chmod finish first.
				Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE+" "+invokeFile.getAbsolutePath()).waitFor();
				Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE+" "+scriptFile.getAbsolutePath()).waitFor();
				
				Process process = Runtime.getRuntime().exec(invokeFile.getAbsolutePath());
				process.waitFor();
				int exitValue = process.exitValue();
				
				// Level.ALL is the lowest level, so this message is written only when the logger's
				// level is set to ALL.
				if (logger.isLoggable(Level.ALL)) {
					logger.log(Level.ALL,invokeFile.getAbsolutePath()+" $?="+exitValue);				
				}

				// A fixed three-second pause before the result file is read; any exception from
				// the sleep is ignored.
				try {
					Thread.sleep(3000);
				} catch (Throwable t) {}
				
				// Only the first line of the result file is used: a blank line leaves rc at
				// RC_INVOKE_ERROR, a numeric line such as "9" becomes the return value, and
				// anything else gives RC_RESULT_ERROR.
				if (exitValue == 0) {
					BufferedReader reader = new BufferedReader(new FileReader(resultFile));
					String line = reader.readLine();
					reader.close();
					if (line != null && line.trim().length() > 0) {
						try {
							rc = Integer.parseInt(line.trim());
							//clean up scripts
							invokeFile.delete();
							scriptFile.delete();
							resultFile.delete();
						} catch (Throwable t) {
							rc = RC_RESULT_ERROR;
						}
					}
				}
				
			} catch (Throwable t) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, t.getMessage(), t);
				}
			}
		}		
		return rc;
	}	
	
	/**
	 * @return true if the status file records LAP_RESULT_ACCEPTED (9),
	 * 			else false
	 */
	public boolean alreadyAccepted() {
		boolean accepted = false;
		// The status file is STATUS_FILE_PATH under m_statusDir, with a slash added when missing;
		// for example "/opt/st" gives "/opt/st/license/status.dat".
		String dirPath = m_statusDir;
		if (!dirPath.endsWith("/")) {
			dirPath = dirPath + "/";
		}
		String filePath = dirPath+STATUS_FILE_PATH;
		
		try {
			File statusFile = new File(filePath);
			if (statusFile.exists() && statusFile.canRead()) {
				BufferedReader reader = new BufferedReader(new FileReader(statusFile));
				boolean finished = false;
				String line = reader.readLine();
				// Skips lines beginning with '#' and stops at the first other line; a file holding
				// only such lines leaves line null and the result false.
				while (!finished && line != null) {
					if (line.charAt(0) != '#') {
						finished = true;
					}
					else {
						line = reader.readLine();
					}
				}
				reader.close();
				if (line != null) {
					// The value is everything after the first '=', which must not be the first
					// character; "status=9" yields true, while "status= 9" fails to parse because
					// of the space and yields false.
					int idx = line.indexOf('=');
					if (idx > 0) {
						String valueStr = line.substring(idx+1);
						try {
							int value = Integer.parseInt(valueStr);
							accepted = (value == LAP_RESULT_ACCEPTED);
						} catch (NumberFormatException e) {
							accepted = false;
						}
					}
				}
			}
		} catch (Throwable t) {
			// Any exception from opening or reading the file, including charAt on an empty line,
			// is treated as not accepted.
			accepted = false;
		}
		return accepted;
	}
	
	private String stringArrayToString(String[] strArray) {
		
		// Joins the elements with one space between them and none at the ends; {"a","b"} gives "a
		// b" and an empty array gives "".
		StringBuffer buffer= new StringBuffer();
		for (int iI= 0; iI < strArray.length; iI++) {
			if (iI > 0) {
				buffer.append(' ');
			}
			buffer.append(strArray[iI]);
		}
		return  buffer.toString();
	}
	
	public static void main(String[] args) {
		// Expects exactly two arguments, the license directory then the status directory; any
		// other count only logs a message and nothing is run.
		if (args.length != 2) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "ERROR: license path and master path required");
			}
		}
		else {
			LapInvoker invoker = new LapInvoker(args[0],args[1]);
			int result = invoker.invoke();
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "rc is "+result);
			}		
		}
	}
}
