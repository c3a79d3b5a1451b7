/*
 * An immutable bundle of one direction's SRTP parameters, set only in the constructor. toString
 * prints the key's length in place of its bytes.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.security;

/**
 * The SRTP settings of one direction of a media channel: cipher, authentication and master key.
 */
public class EncryptionPolicy {

	private final int cipherType;
	private final int cipherKeyLength;
	private final int authenticationType;
	private final int authenticationKeyLength;
	private final int authenticationTagLength;
	private final int keyDerivationRate;
	/**
	 * Held as passed, not copied, so later changes the caller makes to the array show here.
	 */
	private final byte[] masterKey;

	public EncryptionPolicy(int cipherType, int cipherKeyLength, int authenticationType, int authenticationKeyLength,
			int authenticationTagLength, int keyDerivationRate, byte[] masterKey) {
		this.cipherType = cipherType;
		this.cipherKeyLength = cipherKeyLength;
		this.authenticationType = authenticationType;
		this.authenticationKeyLength = authenticationKeyLength;
		this.authenticationTagLength = authenticationTagLength;
		this.keyDerivationRate = keyDerivationRate;
		this.masterKey = masterKey;
	}

	/** The settings without the key, for logs. */
	public String toString() {
		// With cipher 1/16, auth 2/20/10, kdr 0 and a 30-byte key this reads "cipher=1/16
		// auth=2/20/10 kdr=0 key=30 bytes"; with no key it ends "key=none".
		return "cipher=" + cipherType + '/' + cipherKeyLength + " auth=" + authenticationType + '/' //$NON-NLS-1$ //$NON-NLS-2$
				+ authenticationKeyLength + '/' + authenticationTagLength + " kdr=" + keyDerivationRate //$NON-NLS-1$
				+ " key=" + (masterKey != null ? masterKey.length + " bytes" : "none"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
