/*
 * Runs posted commands one at a time, in posting order, on a single named worker thread that the
 * constructor starts. Callers add commands through postCommand, and the worker takes them from a
 * shared queue under the object's lock, waiting on that lock while the queue is empty or the
 * dispatcher is paused. pause, unpause and stop change flags and call notifyAll so a waiting
 * worker re-checks them.
 */
package com.ibm.rtccore.util;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultCommandDispatcher implements CommandDispatcher {
	protected static final Logger logger = Logger.getLogger(DefaultCommandDispatcher.class.getName());
	
	private boolean running = false;
	private boolean pauseThread = false;
	private Thread commandThread = null;
	private final String name;
	private final List commandList = new LinkedList();
	private String currentCommand = null;
	
	public DefaultCommandDispatcher(String name) {
		this.name = name;
		start();
	}
	
	protected synchronized void start() {
		// A non-null thread means a worker is already launched, so repeated calls do nothing; stop
		// and the restart path set it to null first.
		if (commandThread == null) {
			logger.info("Starting command dispatcher " + name);
			running = true;
			commandThread = new Thread(new ThreadHandler(), name);
			commandThread.start();
		}
	}
	
	public synchronized void pause() {
		// Takes effect only when the worker next reaches the top of its loop, so a command already
		// being processed runs to completion.
		pauseThread = true;
	}
	
	public synchronized void unpause() {
		pauseThread = false; 
		notifyAll();
	}
	
	public void stop() {
		stop(true);
	}
	
	// when finishPending is false, queued commands are discarded
	public synchronized void stop(boolean finishPending) {
		logger.info("Stopping command dispatcher " + name);
		running = false;
		commandThread = null;
		// With finishPending true the worker keeps going, because its loop also continues while
		// the queue is non-empty; commands posted after this call are dropped by postCommand.
		if (!finishPending) {
			commandList.clear();
		}
		notifyAll();
	}
	
	public synchronized void clear() {
		if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "DefaultCommandDispatcher.clear entry");
		commandList.clear();
		if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "DefaultCommandDispatcher.clear exit");
	}
	
	public synchronized void postCommand(Command command) {
		if (running) {
			logger.finer(name + ": Post[" + commandList.size() + "] " + command);
			if (currentCommand != null) {
				logger.finer("Currenty processing " + currentCommand);
			}
			commandList.add(command);
			// Wakes the worker if it is waiting on an empty queue.
			notifyAll();
		}
		else {
			logger.info("Command dispatcher " + name + " not running");
		}
	}
	
	protected void processCommand(Command command) {
		currentCommand = command.toString();
		logger.finer("Process " + currentCommand);
		command.process();
		currentCommand = null;
	}
	
	protected void processCommands() {
		if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Entering processCommands");
		Command command = null;
		// The loop ends only when running is false and the queue is empty; for example, stop(true)
		// with two commands queued lets both run before the worker exits.
		while (running || commandList.size() > 0) {
			if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands in while loop");
			synchronized(this) {
				if (pauseThread) {
					if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands threads paused, about to wait");
					try {
						wait();
					}
					catch (InterruptedException ie) {
						if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, ie.getMessage(), ie);
					}
					if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands done pausing, notified");
				} else {
					if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands thread not paused");

					if (commandList.size() == 0) {
						if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands have no command to process");
						if (running) {
							if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands running, about to enter wait state");

							try {
								wait();
							}
							catch (InterruptedException ie) {
								logger.log(Level.SEVERE, "processCommands interrupted while waiting for new command", ie);
							}
							if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands exiting wait");

						}
					}
					else {
						command = (Command)commandList.remove(0);
						if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands have command: " + command);
					}
				}
			}
			if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands checking for command");

			if (command != null) {
				if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands processCommand being called");

				// Processing happens outside the lock, so other threads can post, pause or stop
				// while a command runs; any Throwable is logged and the worker carries on.
				try {
					processCommand(command);
				} catch (Throwable ex) {
					logger.log(Level.SEVERE, "Process Command " + command, ex);
				}
				if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands command processed");

				// Cleared so that an iteration which finds no new command does not run the same
				// one again.
				command = null;
			}
			if (logger.isLoggable(Level.FINEST)) logger.log(Level.FINEST, "processCommands end of while loop");

		};
		if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "processCommands exiting!");
	}

	class ThreadHandler implements Runnable {
		public void run() {
			processCommands();
			logger.info("Command dispatcher thread for " + Thread.currentThread().getName() + " finishing");
			logger.info("running == " + running);
			// If running reads true after the loop has returned, the thread reference is cleared
			// so start launches a replacement worker under the same name.
			if (running) {
				logger.info("Restarting command thread for " + name);
				commandThread = null;
				start();
			}
		}	
	}
}
