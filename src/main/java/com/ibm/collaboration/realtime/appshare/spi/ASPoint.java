/*
 * An immutable pair of ints compared by value, so equal points match as map keys. Example: (1, 2)
 * hashes to 31 × 1 + 2 = 33.
 */
package com.ibm.collaboration.realtime.appshare.spi;

/**
 * A point on the screen or in the shared area.
 */
public class ASPoint {
	private final int x;
	private final int y;

	public ASPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object o) {
		return o instanceof ASPoint && ((ASPoint) o).x == x && ((ASPoint) o).y == y;
	}

	public int hashCode() {
		return 31 * x + y;
	}
}
