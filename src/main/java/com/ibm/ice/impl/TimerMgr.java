package com.ibm.ice.impl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer manager is used to set timers.
 * 
 */
public class TimerMgr {
	/**
	 * Built eagerly at class load, so every caller shares one Timer thread.
	 */
	private static TimerMgr _instance = new TimerMgr();
	private Timer _timer = null;

	private TimerMgr() {
		_timer = new Timer();
	}

	public static TimerMgr getInstance() {
		return _instance;
	}

	/**
	 * Add event.
	 * 
	 * @param task
	 *            : TimerTask: Timer event to be added
	 * @param delay
	 *            : long : delay
	 */
	public void addTask(TimerTask task, long delay) {
		// All tasks run on that single thread, so a slow task delays the others.
		_timer.schedule(task, delay);
	}

	/**
     * Add event.
     * 
     * @param task : TimerTask: Timer event to be added
     * @param delay: long: delay
     * @param period: long: time between periodic chekcs
     */
	public void addTask(TimerTask task, long delay, long period) {
		_timer.schedule(task, delay, period);
	}
}
