// Stand-in for the vendor commons' profiler: count and total time of one block.
package com.ibm.commons.util.profiler;

public class ProfilerAggregator {

    int count;
    long totalTime;

    public int getCount() {
        return count;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
