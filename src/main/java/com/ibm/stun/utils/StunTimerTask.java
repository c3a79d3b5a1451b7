/*
 * Base class for callbacks run by the StunTimer singleton. A task carries its due time and a link
 * to the next task due at the same time, both maintained by StunTimer; a due time of -1 marks it
 * as neither scheduled nor pending. Subclasses supply timer(), which fires once per scheduling
 * after the task has already been reset, so timer() can schedule the task again.
 */
package com.ibm.stun.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StunTimerTask {

	// ////////////////////////////////////////////////////////////////////////////////////
	// MEMBER VARIABLES
	// ////////////////////////////////////////////////////////////////////////////////////

	final private static Logger	logger	 = Logger.getLogger(StunTimerTask.class.getName());

	long						_schedule;
	/**
	 * Next task sharing the same due time; set only by StunTimer while it holds its map lock.
	 */
	StunTimerTask							_nextTask = null;

	// ////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////////////////////////////

	public StunTimerTask() {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Timer task created. Timer=" + this.hashCode());
		reset();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// CLASS METHODS
	// ////////////////////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////////////////////
	// Accessors
	// ////////////////////////////////////////////////////////////////////////////////////

	public long getSchedule() {
		return _schedule;
	}

	protected void setSchedule(long schedule) {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Timer task scheduled. Timer=" + this.hashCode()
					+ " Schedule: " + schedule);
		this._schedule = schedule;
	}

	/**
	 * The argument is forwarded as a delay in milliseconds, and StunTimer stores now plus that
	 * delay through setSchedule. Scheduling a task that is already queued moves it rather than
	 * adding a second entry.
	 */
	public synchronized void schedule(long schedule) {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Timer task scheduled. Timer=" + this.hashCode()
					+ " Schedule: " + schedule);
		StunTimer.instance().schedule(this, schedule);
	}

	protected boolean isCanceled() {
		// -1 stands for not scheduled, whether the task was never scheduled, was canceled or has
		// already fired.
		return (_schedule == -1);
	}

	public StunTimerTask getNextTask() {
		return _nextTask;
	}

	public void setNextTask(StunTimerTask task) {
		if (task != null && logger.isLoggable(Level.FINEST))
			logger.finest("Adding Next task = " + task.hashCode());

		_nextTask = task;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Public & Protected Methods
	// ////////////////////////////////////////////////////////////////////////////////////

	private void reset() {
		_schedule = -1;
		_nextTask = null;
	}

	public synchronized void cancel() {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Timer task canceled. Timer=" + this.hashCode()
					+ " Schedule: " + _schedule);
		// Calling cancel on an idle task just returns, so repeated cancels change nothing.
		if (isCanceled()) {

			return;
		}

		// The task is unlinked from the timer before reset, because removal looks it up by its
		// current schedule.
		StunTimer.instance().cancel(this);
		reset();
	}

	/**
	 * A task that another thread rescheduled to a later time after the timer took it off waits for
	 * that time. Otherwise the task leaves the timer and is reset before timer(), so the callback
	 * may reschedule this task.
	 */
	protected synchronized void timerExpired() {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Timer task expired. Timer=" + this.hashCode()
					+ " Schedule: " + _schedule);
		if (isCanceled() || _schedule > System.currentTimeMillis()) {
			return;
		}

		// Here the timer has usually already unlinked this task, so cancel finds nothing to remove
		// and only resets the schedule to -1.
		cancel();
		timer();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Abstract Methods
	// ////////////////////////////////////////////////////////////////////////////////////

	abstract public void timer();
}
