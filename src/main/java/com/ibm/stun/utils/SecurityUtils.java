/*
 * Static front for HMAC, MD5, random bytes and a nonce, delegating to one SecurityMethods
 * implementation chosen once when the class loads. The realm and nonce are fixed at the same point
 * and never change afterwards, so every caller sees the same pair.
 */
package com.ibm.stun.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityUtils {
	
	protected static final Logger logger = Logger.getLogger(SecurityUtils.class.getName());
	
	private static String _realm;
	private static String _nonce;
	
	
	private static SecurityMethods _securityMethods;
	
	static {
		String prop = System.getProperty("sslite");
		// Only the exact property value "1" selects the SSLite variant; any other value, or an
		// unset property, falls back to the standard one.
		if (prop != null && prop.equals("1")) {
			if (logger.isLoggable(Level.INFO)) logger.info("Working with SSLite");
			_securityMethods = new SsliteSecurityMethods();
			
		} else {
			if (logger.isLoggable(Level.INFO)) logger.info("Not working with SSLite");
			_securityMethods = new StandardSecurityMethods();
		}
		
		_realm = "realm1";
		// 16 random bytes become a 32-character lowercase hex nonce.
		_nonce = toHex(_securityMethods.generateRandom(16));
	}
	
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops the sign extension, so the byte 0xA3 yields "a3"
			// rather than a negative digit.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
	

    /**
     * Synchronized because the standard implementation reuses one static Mac. calculateMd5 is
     * guarded for the same reason, since it uses a static digest.
     */
    public static synchronized byte[] calculateHmac(byte[] key, byte[] data, int offset, int length) {
    	return _securityMethods.calculateHmac(key, data, offset, length);
    }
    
    public static int getHmacLength() {
    	return _securityMethods.getHmacLength();
    }


	public static String getRealm() {
		return _realm;
	}
	
	public static byte[] saslPrep(String password) {
		// No SASLprep is applied; the raw bytes are used as they are
		if (password != null) {
			// Encodes with the platform default charset; null input gives null.
			return password.getBytes();
		} else {
			return null;
		}
	}

	public static synchronized byte[] calculateMd5(String input) {
		return _securityMethods.calculateMd5(input);
	}
	
	public static byte[] generateRandom(int length) {
		return _securityMethods.generateRandom(length);
	}


	public static String getCurrentNonce() {
		return _nonce;
	}
	
	public static boolean isValidNonce(String nonce) {
		// Compares against the single nonce made at class load; a null argument returns false.
		return _nonce.equals(nonce);
	}
}
