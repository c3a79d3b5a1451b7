package com.ibm.stun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class StunTimerTaskTest {

	@Test(timeout = 30000)
	public void aTaskRescheduledAfterTheTimerTookItOffWaitsForItsNewTime() throws Exception {
		final AtomicInteger fired = new AtomicInteger();
		StunTimerTask task = new StunTimerTask() {
			@Override
			public void timer() {
				fired.incrementAndGet();
			}
		};
		Thread timerThread = StunTimer.instance();
		try {
			synchronized (task) {
				task.schedule(0);
				// the timer thread has taken the due task off and waits for its lock to expire it
				while (timerThread.getState() != Thread.State.BLOCKED)
					Thread.sleep(1);
				task.schedule(60000);
			}
			// the timer thread waits again once the expiry has run
			while (timerThread.getState() != Thread.State.TIMED_WAITING
					&& timerThread.getState() != Thread.State.WAITING)
				Thread.sleep(1);
			assertEquals(0, fired.get());
			assertNotEquals(-1, task.getSchedule());
		} finally {
			task.cancel();
		}
	}
}
