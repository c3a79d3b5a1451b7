// Stand-in for the vendor commons' profiler: a named kind of measured block.
package com.ibm.commons.util.profiler;

public class ProfilerType {

    private final String name;

    public ProfilerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
