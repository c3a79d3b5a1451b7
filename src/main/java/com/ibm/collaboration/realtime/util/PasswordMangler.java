/*
 * Scrambles strings reversibly by rotating Base64-alphabet characters before and after a Base64
 * encoding, and deMangle runs the steps in reverse.
 */
package com.ibm.collaboration.realtime.util;

public class PasswordMangler {
	  /**
	   * Shifts each alphabet character by 32 of 64 positions, so 'A' (index 0) becomes 'g' (index
	   * 32). Characters outside the alphabet, such as '=', pass through unchanged, and applying it
	   * twice restores the input.
	   */
	  public static String ROT64(String str) {
		int Spacer = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".length()/2;
		int Sizer = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".length();
		  if (str==null || str.length()<1) return str;

		  StringBuffer thus=new StringBuffer();
		  thus.toString();
		  for (int i=0;i<str.length();i++) {
		    char ch=str.charAt(i);

		    // Rotate characters of the Base64 alphabet by half its length
		    int dx = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(ch);
		    dx = (dx==-1)? -1: (dx+Spacer)%Sizer;
		    thus.append((dx==-1)?ch:"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(dx));
		    thus.toString();

		  }

		  return thus.toString();
		}


		public static  String mangle(String msg) {

		  // Mix: rot64, base64, rot64
		  return (  ROT64  ( Base64.encode( ( ROT64(msg) ).getBytes()) )  );
		}


		/**
		 * ROT64 is its own inverse, so only the middle step differs from mangle.
		 */
		public static  String deMangle(String msg) {

		  // Mix: rot64, base64 decode, rot64
		  return (
		    ROT64 (new String( Base64.decode( ROT64(msg)  ) ))

		  );

		}
}
