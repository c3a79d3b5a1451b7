/*
 * Static helpers shared by the call engine: platform checks passed on to OSUtils, random numbers
 * and ids drawn from one shared SecureRandom, splitting replies into words, taking the user part
 * of a SIP address, and listing this machine's addresses of one family with loopback addresses
 * last.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import com.ibm.collaboration.realtime.util.OSUtils;

/**
 * Helpers of the call engine.
 */
public class Tools {

	/** The version of the engine's call protocol. */
	private static final String VERSION = "1.2.1"; //$NON-NLS-1$

	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isWindows() {
		return OSUtils.isWin32();
	}

	public static boolean isLinux() {
		return OSUtils.isLinux();
	}

	public static boolean isMac() {
		return OSUtils.isMac();
	}

	public static String getVersion() {
		return VERSION;
	}

	/** A random number from 0 to Integer.MAX_VALUE, e.g. a stream's first SSRC. */
	public static int getRandomPositiveInt() {
		// Masking off the sign bit keeps every result non-negative; e.g. -1 becomes
		// Integer.MAX_VALUE and Integer.MIN_VALUE becomes 0.
		return RANDOM.nextInt() & Integer.MAX_VALUE;
	}

	/** A random number from 0 to Short.MAX_VALUE, e.g. a stream's first sequence number. */
	public static short getRandomPositiveShort() {
		// Only the low 15 bits are kept, so the cast to short never gives a negative value.
		return (short) (RANDOM.nextInt() & Short.MAX_VALUE);
	}

	/** A new random id for a call or a dialog. */
	public static String getRandomId() {
		// The mask clears the top bit, so the result has at most 16 hex digits, the first of which
		// is 0-7, and no leading zeros; ids can therefore differ in length.
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	/** The words of a reply, split at blanks. */
	public static String[] getTokens(String text) {
		if (text == null) {
			return new String[0];
		}
		// StringTokenizer splits at space, tab, newline, carriage return and form feed, and runs
		// of them give no empty words.
		StringTokenizer st = new StringTokenizer(text);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/** The user part of a SIP address: "sip:bob@host" gives "bob". */
	public static String getIDFromSIPAddress(String address) {
		// The address must not be null. Example: "sips:u1@host" loses its five-character scheme
		// and then everything from '@' on, giving "u1"; with no known scheme or no '@', that step
		// leaves the text unchanged.
		String id = address;
		if (id.startsWith("sip:") || id.startsWith("tel:")) { //$NON-NLS-1$ //$NON-NLS-2$
			id = id.substring(4);
		} else if (id.startsWith("sips:")) { //$NON-NLS-1$
			id = id.substring(5);
		}
		int at = id.indexOf('@');
		return at >= 0 ? id.substring(0, at) : id;
	}

	/** This machine's IPv4 addresses, loopback last. */
	public static Vector getIpAddresses() {
		return getIpAddresses(1);
	}

	/**
	 * This machine's addresses, loopback last.
	 * 
	 * @param type 1 for IPv4, 2 for IPv6
	 */
	public static Vector getIpAddresses(int type) {
		// Any type other than 2 selects IPv4. Interfaces that are down are skipped, and loopback
		// addresses are kept apart and appended, so the first entry is a non-loopback address
		// whenever an up interface has one.
		Vector<String> addresses = new Vector<String>();
		List<String> loopback = new ArrayList<String>();
		// Any failure ends the scan, but addresses found so far are kept and loopback addresses
		// are still appended after them.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if ((type == 2 && a instanceof Inet6Address) || (type != 2 && a instanceof Inet4Address)) {
						(a.isLoopbackAddress() ? loopback : addresses).add(a.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			// no interface list: loopback only
		}
		addresses.addAll(loopback);
		return addresses;
	}
}
