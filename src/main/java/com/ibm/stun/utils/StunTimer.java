/*
 * Runs one daemon thread that fires StunTimerTask callbacks at absolute millisecond times. Tasks
 * sit in a TreeMap keyed by due time; tasks due in the same millisecond form a chain through their
 * next-task links, and the map holds the head of that chain. schedule and cancel edit the map
 * under its monitor and notify the thread when the earliest entry changes. run waits on that
 * monitor until the first key is due, unlinks one task and calls its timerExpired outside the
 * lock. Tasks lock themselves before calling schedule or cancel, so locking a task while holding
 * the map lock would invert that order.
 */
package com.ibm.stun.utils;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class StunTimer extends Thread {

	// ////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////////////////////////////////////////////////

	final private static String		CLASS_NAME	= StunTimer.class.getName();
	final private static Logger		logger		= Logger.getLogger(CLASS_NAME);

	// ////////////////////////////////////////////////////////////////////////////////////
	// MEMBER VARIABLES
	// ////////////////////////////////////////////////////////////////////////////////////

	final private static StunTimer	s_instance	= new StunTimer();

	/**
	 * Maps each due time in milliseconds to the first task of that time's chain. It is guarded by
	 * synchronizing on the map itself, which is also the wait/notify monitor.
	 */
	private SortedMap<Long, StunTimerTask> _timers	   = null;

	// ////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////////////////////////////

	public static StunTimer instance() {
		return s_instance;
	}

	private StunTimer() {
		super("StunTimer");

		_timers = new TreeMap<Long, StunTimerTask>();

		setDaemon(true);
		// The thread starts inside the constructor, so it runs as soon as the singleton is
		// created, and as a daemon it does not keep the JVM alive.
		start();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// CLASS METHODS
	// ////////////////////////////////////////////////////////////////////////////////////

	protected void schedule(StunTimerTask newTimerTask, long delay) {
		if (logger.isLoggable(Level.FINER))
			logger.finer("Add timerTask " + newTimerTask.hashCode() + ":"
					+ newTimerTask + " delay = " + delay);

		synchronized (_timers) {
			boolean removedFirst = false;
			boolean addedFirst = false;
			// A task whose schedule is not -1 may already be queued, so it is unlinked first and
			// never appears twice. removedFirst records whether that removal changed the earliest
			// slot.
			if (!newTimerTask.isCanceled() && !_timers.isEmpty()) {
				long firstKey = _timers.firstKey();
				removeTask(newTimerTask);
				if (_timers.isEmpty() || firstKey != _timers.firstKey())
					removedFirst = true;
			}
			long now = System.currentTimeMillis();
			// The delay is relative but the key is an absolute time, so tasks scheduled for the
			// same millisecond share one key.
			long schedule = now + delay;
			newTimerTask.setSchedule(schedule);

			StunTimerTask existingTask = _timers.get(schedule);

			if (existingTask != null) {
				if (logger.isLoggable(Level.FINEST))
					logger.finest("Adding timerTask to the existing TimerTask "
							+ newTimerTask.hashCode() + " schedule = "
							+ schedule);

				// A task joining an existing time goes right after the head, so the head keeps its
				// map slot.
				newTimerTask.setNextTask(existingTask.getNextTask());
				existingTask.setNextTask(newTimerTask);
			} else {
				if (logger.isLoggable(Level.FINEST))
					logger.finest("Added new timerTask "
							+ newTimerTask.hashCode() + " schedule = "
							+ schedule);

				newTimerTask.setNextTask(null);
				_timers.put(schedule, newTimerTask);
				if (_timers.firstKey() == schedule)
					addedFirst = true;
			}

			// run only needs waking when the earliest due time may have moved; other inserts are
			// found the next time it reads the first key.
			if (addedFirst || removedFirst) {
				_timers.notify(); // notify if the new timer is the earliest or
									// the first task was removed
			}
		}
	}

	protected void cancel(StunTimerTask timerTask) {
		if (logger.isLoggable(Level.FINER))
			logger.finer("Cancel timerTask " + timerTask.hashCode());

		synchronized (_timers) {
			if (_timers.size() > 0) {
				long firstKey = _timers.firstKey();
				StunTimerTask firstTask = _timers.get(firstKey);
				removeTask(timerTask);
				// Notifies only when the whole earliest entry vanished. removeTask leaves the
				// removed task's own link intact, so a null link here means the task was alone at
				// that time.
				if ((firstTask == timerTask)
						&& (timerTask.getNextTask() == null)) {
					_timers.notify();
				}
			}
		}
	}

	private void removeTask(StunTimerTask timerTask) {
		synchronized (_timers) {
			// Finds the task by walking the chain stored under its own schedule; a task not found
			// there is left as is.
			StunTimerTask currTask = _timers.get(timerTask.getSchedule());

			StunTimerTask prevTask = null;
			while (currTask != null) {
				if (currTask == timerTask) {
					// Removing the head either promotes its successor into the map slot or drops
					// the key when the head was alone.
					if (prevTask != null)
						prevTask.setNextTask(currTask.getNextTask());
					else if (currTask.getNextTask() != null)
						_timers.put(currTask.getSchedule(),
								currTask.getNextTask());
					else
						_timers.remove(currTask.getSchedule());

					if (logger.isLoggable(Level.FINEST))
						logger.finest("StunTimerTask" + timerTask.hashCode()
								+ " has been removed = ");
					return;
				} else {
					prevTask = currTask;
					currTask = currTask.getNextTask();
				}
			}
		}
	}

	@Override
	public void run() {
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "StunTimer started");
		try {
			while (true) {
				StunTimerTask timerTaskToExecute = null;
				long diff;
				synchronized (_timers) {
					// An empty map means waiting with no timeout; a wake-up that still finds it
					// empty just loops back to wait.
					if (_timers.size() == 0) {
						// if no timers, wait for new timer
						_timers.wait();

						// got notified, but there is no timers
						if (_timers.size() == 0) {
							// woken up by a different thread,
							// just ignore, and wait again
							if (logger.isLoggable(Level.FINER))
								logger.log(Level.FINER,
										"StunTimer awakened for no reason");
							continue;
						}
					}
					long firstKey = _timers.firstKey();
					long now = System.currentTimeMillis();
					diff = firstKey - now;
					if (diff > 0) {
						if (logger.isLoggable(Level.FINEST))
							logger.finest("Found timerTask diff>0 && !canceled schedule = "
									+ firstKey + " Diff = " + diff);
						// The timed wait ends when the first task is due or when a notify reports
						// a change; either way the loop re-reads the first key.
						_timers.wait(diff);
					} else {
						// diff <=0 --> task should be executed right away
						StunTimerTask timerTask = _timers.get(firstKey);
						// From a chain H -> X -> Y, X leaves first, then Y, and H last, so the map
						// slot is removed only once the chain is down to its head.
						timerTaskToExecute = timerTask.getNextTask();
						if (timerTaskToExecute == null)
							timerTaskToExecute = timerTask;

						if (logger.isLoggable(Level.FINEST))
							logger.finest("Found timerTask diff=0 || canceled "
									+ timerTaskToExecute.hashCode()
									+ " canceled = " + timerTask.isCanceled()
									+ " Diff = " + diff);

						if (timerTaskToExecute == timerTask)
							_timers.remove(timerTask.getSchedule());
						else
							timerTask
									.setNextTask(timerTaskToExecute.getNextTask());
					}
				}

				// The callback runs after the map lock is released, so it can schedule or cancel
				// tasks itself and takes the task's lock without holding the map's.
				if (diff <= 0) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("timerTask expired "
								+ timerTaskToExecute.hashCode());

					// call the expire method
					try {
						timerTaskToExecute.timerExpired();
					} catch (Throwable t) {
						t.printStackTrace();
						if (logger.isLoggable(Level.SEVERE)) {
							logger.log(Level.SEVERE, "Got an Exception in STUN Timer", t);
							logger.severe("Got an Exception while handling timer expiration in task: " + timerTaskToExecute);
						}
					}
				}
			}
		} catch (InterruptedException e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, "StunTimer thread interrupted", e);
		}
		if (logger.isLoggable(Level.SEVERE))
			logger.log(Level.SEVERE, "StunTimer terminated");
	}
}
