// Stand-in for the vendor commons' profiler: aggregates block timings per type and name, when enabled
// by the system property "com.ibm.commons.profiler".
package com.ibm.commons.util.profiler;

import java.util.HashMap;
import java.util.Map;

public class Profiler {

    private static final Map<String, ProfilerAggregator> AGGREGATORS = new HashMap<String, ProfilerAggregator>();

    public static boolean isEnabled() {
        return Boolean.getBoolean("com.ibm.commons.profiler");
    }

    public static long getCurrentTime() {
        return System.nanoTime();
    }

    public static synchronized ProfilerAggregator startProfileBlock(ProfilerType type, String name) {
        String key = type.getName() + "/" + name;
        ProfilerAggregator agg = AGGREGATORS.get(key);
        if (agg == null) {
            agg = new ProfilerAggregator();
            AGGREGATORS.put(key, agg);
        }
        return agg;
    }

    public static synchronized void endProfileBlock(ProfilerAggregator agg, long startTime) {
        if (agg != null) {
            agg.count++;
            agg.totalTime += getCurrentTime() - startTime;
        }
    }
}
