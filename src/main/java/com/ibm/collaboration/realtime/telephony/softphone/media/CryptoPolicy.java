/*
 * Builds SRTP crypto parameters from an SDP crypto suite name, an optional inline key and optional
 * session parameters. The constructor first fills defaults, then narrows them by suite. It then
 * creates a random master key and salt or decodes the supplied one. Last, it lets session
 * parameters switch off encryption or authentication. This order matters because key creation and
 * decoding size the key from what the suite set. getInlineKey and getSecureDescription turn the
 * state back into text in the form decodeKey and the constructor accept.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.softphone.security.SIPJSSEProvider;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.softphone.util.Util;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CryptoPolicy {
	/**
	 * The ST_FIPS and ST_RC2 branches do not assign this, so policies for those suites report -1.
	 */
	int cipherType = -1;
	int cipherKeyLength = -1;
	int authType = -1;
	int authKeyLength = -1;
	/**
	 * Only the two AES suites set this, to 10 or 4 bytes; for other suites it stays -1 unless
	 * session parameters set it to 0.
	 */
	int authTagLength = -1;
	int security = -1;
	
	String cryptoSuite = null; // crypto suite: AES_CM_128_HMAC_SHA1_80, AES_CM_128_HMAC_SHA1_32, F8_128_HMAC_SHA1_80, NULL
	int masterKeySize = -1; //128-bit key
	int masterSaltSize = -1; //112-bit salt
	/**
	 * Master key bytes followed directly by salt bytes, masterKeySize + masterSaltSize long, e.g.
	 * 16 + 14 = 30 for the AES suites.
	 */
	byte[] key = null;
	
	//a lifetime which equals to the number of SRTP packets which can be protected by the master key
	String lifetime = null;
	//Master Key Index (MKI)
	String MKI = null;
	
	//May have any or all of KDR, UNENCRYPTED_SRTP, UNENCRYPTED_SRTCP, UNAUTHENTICATED_SRTP,
	//FEC_ORDER, FEC_KEY, WSH
	String sessionParams = null;
	
	private final static String CNAME = CryptoPolicy.class.getName();
	private final static Logger LOGGER = LoggingUtil.LOGGER;
	
	public static final int CIPHER_NULL = 0;
	public static final int CIPHER_AES_128_CM = 1;
	
	public static final int AUTH_NULL = 0;
	public static final int AUTH_HMAC_SHA1 = 3;
	
	public static final int SECURITY_NONE = 0x00;			// no encryption, no authentication
    public static final int SECURITY_ENCRYPTION = 0x01;		// stuff is encrypted
    public static final int SECURITY_AUTHENTICATION = 0x02; // stuff is authenticated
    /**
     * Equals SECURITY_ENCRYPTION | SECURITY_AUTHENTICATION, that is 0x01 | 0x02.
     */
    public static final int SECURITY_ENCRYPTION_AND_AUTHENTICATION = 0x03;

	public static final String NULL="NULL";
	public static final String AES_CM_128_HMAC_SHA1_80 = "AES_CM_128_HMAC_SHA1_80";
	public static final String AES_CM_128_HMAC_SHA1_32 = "AES_CM_128_HMAC_SHA1_32";
	public static final String F8_128_HMAC_SHA1_80 = "F8_128_HMAC_SHA1_80";
	public static final String ST_FIPS="ST_FIPS";
	public static final String ST_RC2="ST_RC2";
	
	/**
	 * Prefix that getInlineKey writes before the Base64 key and that decodeKey strips when
	 * present.
	 */
	public static final String INLINE_KEY="inline:";
	
	/**
	 * F8_128_HMAC_SHA1_80 is left out here, and the constructor rejects it with
	 * IllegalArgumentException.
	 */
	public static final String[] SUPPORTED_CRYPTO_SUITES={AES_CM_128_HMAC_SHA1_80, AES_CM_128_HMAC_SHA1_32, NULL, ST_FIPS,ST_RC2};
	
	//session parameters:
	public static final String KDR="KDR";
	public static final String UNENCRYPTED_SRTP="UNENCRYPTED_SRTP";
	public static final String UNENCRYPTED_SRTCP="UNENCRYPTED_SRTCP";
	public static final String UNAUTHENTICATED_SRTP="UNAUTHENTICATED_SRTP";
	public static final String FEC_ORDER="FEC_ORDER";
	public static final String FEC_KEY="FEC_KEY";
	public static final String WSH="WSH";

    /**
     * Passing a null inline key makes the constructor generate a fresh random master key and salt.
     */
    public CryptoPolicy(String cryptoSuite, String sessionParams) throws MediaException {
	    this(cryptoSuite, null, sessionParams);
	}

    /**
     * Suite names match case-insensitively. A null or unknown suite, F8_128_HMAC_SHA1_80, a bad
     * inline key or a failed key generation all surface as MediaException wrapping the original
     * Throwable.
     */
    public CryptoPolicy(String cryptoSuite, String inlineKey, String sessionParams) throws MediaException {
		this.cryptoSuite = cryptoSuite;
		this.sessionParams = sessionParams;
		try {
			//default values
			cipherKeyLength = 30;
			
			authType = AUTH_HMAC_SHA1;
			authKeyLength = 20; // 160 bits

			security = SECURITY_ENCRYPTION_AND_AUTHENTICATION;

			//16 bytes (128 bits)
			masterKeySize=16;

			//14 bytes (112 bits)
			masterSaltSize=14;
			
			// NULL keeps the default 16 + 14 sizes, so a 30-byte key is still generated or
			// required even though nothing is encrypted or authenticated.
			if (cryptoSuite != null && cryptoSuite.equalsIgnoreCase(NULL)) {
				cipherType = CIPHER_NULL;
				authType = AUTH_NULL;
				security = SECURITY_NONE;
			} else {
				
				if (cryptoSuite != null && cryptoSuite.equalsIgnoreCase(AES_CM_128_HMAC_SHA1_80)) {
					cipherType = CIPHER_AES_128_CM;
					authTagLength = 10; // 80 bits
				} else if (cryptoSuite != null && cryptoSuite.equalsIgnoreCase(AES_CM_128_HMAC_SHA1_32)) {
					cipherType = CIPHER_AES_128_CM;
					authTagLength = 4; // 32 bits
				} else if (cryptoSuite != null && cryptoSuite.equalsIgnoreCase(F8_128_HMAC_SHA1_80)) {
					throw new IllegalArgumentException(cryptoSuite);
				} else if(cryptoSuite != null && (cryptoSuite.equalsIgnoreCase(ST_FIPS) || cryptoSuite.equalsIgnoreCase(ST_RC2))) {
					//FIPS mode
					cipherKeyLength = 128;
					
					authType = AUTH_NULL;
					authKeyLength = 0;

					security = SECURITY_ENCRYPTION;

					masterKeySize=64;

					masterSaltSize=64;				
				} else {
					throw new IllegalArgumentException(cryptoSuite);
				}
			}
			
			// Must follow the suite branches, because both paths size or check the key with
			// masterKeySize and masterSaltSize.
			if (inlineKey == null) {
				createKey();
			} else {
				decodeKey(inlineKey);
			}
			
			// Runs last so the session parameters can override the security level the suite chose.
			setSessionParams(sessionParams);
			
		} catch (Throwable e) {
			throw new MediaException(e);
		}
	}
	
	public int getAuthKeyLength() {
		return authKeyLength;
	}
	public void setAuthKeyLength(int authKeyLength) {
		this.authKeyLength = authKeyLength;
	}
	public int getAuthTagLength() {
		return authTagLength;
	}
	public void setAuthTagLength(int authTagLength) {
		this.authTagLength = authTagLength;
	}
	public int getAuthType() {
		return authType;
	}
	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getCipherKeyLength() {
		return cipherKeyLength;
	}
	public void setCipherKeyLength(int cipherKeyLength) {
		this.cipherKeyLength = cipherKeyLength;
	}
	public int getCipherType() {
		return cipherType;
	}
	public void setCipherType(int cipherType) {
		this.cipherType = cipherType;
	}
	public int getSecurity() {
		return security;
	}
	public void setSecurity(int security) {
		this.security = security;
	}
	public String getCryptoSuite() {
		return cryptoSuite;
	}	
	public int getMasterKeySize() {
		return masterKeySize;
	}
	public void setMasterKeySize(int masterKeySize) {
		this.masterKeySize = masterKeySize;
	}
	public int getMasterSaltSize() {
		return masterSaltSize;
	}
	public void setMasterSaltSize(int masterSaltSize) {
		this.masterSaltSize = masterSaltSize;
	}
	
	public String getSessionParams() {
		return sessionParams;
	}
	/**
	 * Flags are found by case-sensitive substring search, so their order and separators do not
	 * matter. UNENCRYPTED_SRTCP does not match UNENCRYPTED_SRTP because the last letters differ. A
	 * null string is stored and leaves every other field as it is.
	 */
	public void setSessionParams(String sessionParams) {
		this.sessionParams = sessionParams;
		if (sessionParams != null) {
			boolean hasUnencrypted_SRTP = sessionParams.contains(UNENCRYPTED_SRTP);
			boolean hasUnauthenticated_SRTP = sessionParams.contains(UNAUTHENTICATED_SRTP);
			if (hasUnencrypted_SRTP && hasUnauthenticated_SRTP) {
				security = SECURITY_NONE;
				cipherType = CIPHER_NULL;
				cipherKeyLength = 0;
				authType = AUTH_NULL;
				authKeyLength = 0;
				authTagLength = 0;
			} else if (hasUnencrypted_SRTP && !hasUnauthenticated_SRTP) {
				security = SECURITY_AUTHENTICATION;
				cipherType = CIPHER_NULL;
				cipherKeyLength = 0;
			} else if (!hasUnencrypted_SRTP && hasUnauthenticated_SRTP) {
				security = SECURITY_ENCRYPTION;
				authType = AUTH_NULL;
				authKeyLength = 0;
				authTagLength = 0;
			} else if (!hasUnencrypted_SRTP && !hasUnauthenticated_SRTP) {
				security = SECURITY_ENCRYPTION_AND_AUTHENTICATION;
			}
		}
		
	}	
	
	/**
	 * Produces the key part of an SDP crypto attribute: the suite, a space, the inline key, and
	 * the session parameters after another space when present.
	 */
	public String getSecureDescription() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(cryptoSuite).append(' ');
		sb.append(getInlineKey());
		if (sessionParams != null) {
			sb.append(' ').append(sessionParams);
		}
		return sb.toString();
	}
	
	/**
	 * Lifetime and MKI are appended in the order decodeKey reads them, each after '|', e.g.
	 * inline:<base64>|2^20|1:4.
	 */
	public String getInlineKey() {
		StringBuffer sb = new StringBuffer();
		String base64Key = Util.base64_encode(key);
		sb.append(INLINE_KEY).append(base64Key);
		
		//lifetime
		if (lifetime != null) sb.append('|').append(lifetime);
		
		//MKI
		if (MKI != null) sb.append('|').append(MKI);
		
		return sb.toString();
	}

	public byte[] getKey() {
		return key;
	}	
	
	/**
	 * Draws the key and the salt separately from a SHA1PRNG SecureRandom obtained through
	 * SIPJSSEProvider and concatenates them, key first.
	 */
	private void createKey() throws Exception {
		long start = System.currentTimeMillis();
		long seed = start;
		SecureRandom keyRandom = SIPJSSEProvider.getSIPJSSEProvider().getSecureRandom("SHA1PRNG");

		ByteBuffer bb = ByteBuffer.wrap(new byte[masterKeySize + masterSaltSize]);

		byte keyBytes[] = new byte[masterKeySize];
		keyRandom.nextBytes(keyBytes);
		bb.put(keyBytes);
	
		byte saltBytes[] = new byte[masterSaltSize];
		keyRandom.nextBytes(saltBytes);
		bb.put(saltBytes);
		
		
		//rewind the buffer to the beginning in order to use it again
		bb = (ByteBuffer) bb.rewind();

		// array() returns the whole backing array whatever the buffer position, so the key is all
		// masterKeySize + masterSaltSize bytes.
		this.key = bb.array();
		if(LOGGER.isLoggable(Level.FINE)) LOGGER.logp(Level.FINE, CNAME, "createKey", "cryptoSuite="+cryptoSuite+" key len="+key.length+" elapsed time="+(System.currentTimeMillis()-seed));
	}	
	
	private void decodeKey(String k) throws Exception {
		//see RFC 4568: 3.1.3. Key Parameters
		
		//inline:dyDElU6Z69AgBj0oAukDb5B49lTbnwPnNpbVFWUo|2^20|1:4
		String base64Key = k;
		// Without the inline: prefix, the whole string is treated as Base64 and lifetime and MKI
		// keep their current values.
		if(k.startsWith(INLINE_KEY)) {
			String keyParams = k.substring(INLINE_KEY.length());
			
			// StringTokenizer skips empty fields, so in "key||1:4" the MKI would be read as the
			// lifetime, and tokens after the third are ignored. An empty key-params string makes
			// nextToken throw NoSuchElementException.
			StringTokenizer st = new StringTokenizer(keyParams, "|");
			base64Key = st.nextToken();
			
			if (st.hasMoreTokens()) { //lifetime
				this.lifetime = st.nextToken();
			}
			
			if (st.hasMoreTokens()) { //MKI
				this.MKI = st.nextToken();
			}
		}
		
		byte [] keyBytes = Util.base64_decode(base64Key);

		// Rejects any key whose decoded length differs from the suite's key plus salt size, e.g.
		// anything but 30 bytes for AES_CM_128_HMAC_SHA1_80.
		if (keyBytes.length != masterKeySize + masterSaltSize) {
			throw new IllegalArgumentException(base64Key);
		}
		
		this.key = keyBytes;
		if(LOGGER.isLoggable(Level.FINE)) LOGGER.logp(Level.FINE, CNAME, "decodeKey", "cryptoSuite="+cryptoSuite+" key len="+key.length);
	}	
	
	/**
	 * Writes two lowercase hex digits per byte, padding values below 0x10 with '0'. Masking with
	 * 0xff turns a byte of -13 into 243, written as "f3".
	 */
	public String getKeyHex() {
		StringBuffer sb= new StringBuffer();
		for(int i=0; i<key.length; i++) {
			if((key[i]&0x0ff) < 0x10) {
				sb.append('0');
			}
			sb.append(Long.toString(key[i]&0x0ff, 0x10));
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		StringBuffer sb= new StringBuffer();
		if (key != null) {
			sb.append(getInlineKey());
			sb.append(" key len=").append(key.length);
			sb.append("\nhex=").append(getKeyHex());
			sb.append("\ncipherType=").append(cipherType);
			sb.append(" cipherKeyLength=").append(cipherKeyLength);
			sb.append(" authType=").append(authType);
			sb.append(" authKeyLength=").append(authKeyLength);
			sb.append(" authTagLength=").append(authTagLength);
			sb.append(" security=").append(security);
			sb.append(" cryptoSuite=").append(cryptoSuite);
			sb.append(" masterKeySize=").append(masterKeySize);
			sb.append(" masterSaltSize=").append(masterSaltSize);
			//RFC 4568: 3.1.3. Key Parameters
			sb.append(" lifetime=").append(lifetime);
			sb.append(" MKI=").append(MKI);
			//RFC 4568: 6.1.  Session Parameters
			sb.append(" sessionParams=").append(sessionParams);
		} else {
			sb.append(super.toString());
		}
		return sb.toString();
	}
}
