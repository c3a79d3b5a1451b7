/*
 * Hands out scheduling rules from a fixed pool in round-robin order. A job scheduled with a rule
 * conflicts only with jobs holding that same rule instance, so at most batchSize jobs run at once.
 */
package com.ibm.workplace.noteswc.util;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Lets at most a given number of jobs run at once: each job gets one of that many rules in turn,
 * and jobs holding the same rule run one after the other.
 */
public class BatchJobScheduler {
	private final ISchedulingRule[] rules;
	private int next;

	/**
	 * batchSize must be at least 1; with 0 the array is empty and getPooledRule throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public BatchJobScheduler(int batchSize) {
		rules = new ISchedulingRule[batchSize];
		for (int i = 0; i < batchSize; i++)
			rules[i] = new PoolRule();
	}

	public synchronized ISchedulingRule getPooledRule() {
		ISchedulingRule rule = rules[next];
		// With batchSize 3, successive calls return rules 0, 1, 2, 0 and so on. The method is
		// synchronized so that concurrent callers do not race on next.
		next = (next + 1) % rules.length;
		return rule;
	}

	private static class PoolRule implements ISchedulingRule {
		public boolean contains(ISchedulingRule rule) {
			// Comparison is by identity, so a rule contains, and conflicts with, only itself.
			return rule == this;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			return rule == this;
		}
	}
}
