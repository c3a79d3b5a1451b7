// Stand-in for the vendor commons' unsynchronized string buffer.
package com.ibm.commons.util;

public class FastStringBuffer {

    private final StringBuilder b = new StringBuilder();

    public FastStringBuffer() {
    }

    public FastStringBuffer(String s) {
        b.append(s);
    }

    public FastStringBuffer append(String s) {
        b.append(s);
        return this;
    }

    public FastStringBuffer append(char c) {
        b.append(c);
        return this;
    }

    /** The last character, or 0 when empty. */
    public char getLastChar() {
        return b.length() > 0 ? b.charAt(b.length() - 1) : 0;
    }

    public String toString() {
        return b.toString();
    }
}
