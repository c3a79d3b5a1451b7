// Stand-in for the meeting room plug-in's share statistics: named counters that sum what is posted.
package com.ibm.rtc.meetings.appshare.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticTracker {
	private final Map<String, String> labels = new LinkedHashMap<String, String>();
	private final Map<String, Long> totals = new LinkedHashMap<String, Long>();

	public synchronized void registerStatistic(String key, String label) {
		labels.put(key, label);
	}

	public synchronized void postUpdate(String key, long value) {
		Long old = totals.get(key);
		totals.put(key, (old == null ? 0 : old) + value);
	}

	public synchronized long getTotal(String key) {
		Long v = totals.get(key);
		return v == null ? 0 : v;
	}

	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Long> e : totals.entrySet()) {
			String label = labels.get(e.getKey());
			sb.append(label == null ? e.getKey() : label).append('=').append(e.getValue()).append('\n');
		}
		return sb.toString();
	}
}
