/*
 * Computes a SHA-1 digest incrementally and builds HMAC-SHA1 on top of it, keeping all hashing
 * state in the instance. Bytes pass through update, which packs them big-endian into the 16-word
 * block W and runs computeDigest after every 64th byte to fold the block into H0..H4. finish pads
 * the message, appends the bit length and reads out the 20-byte result. init must run before the
 * first update and again after each finish, because finish does not reset the chain values.
 * calculateHmac drives init, update and finish itself, so one instance cannot serve two
 * computations at the same time.
 */
package com.ibm.stun.utils;

public class HmacSha1 {

	// ////////////////////////////////////////////////////////////////////////////////////
	// MEMBER VARIABLES
	// ////////////////////////////////////////////////////////////////////////////////////

	int[]		W						 = new int[16];

	/**
	 * Chain values, set by init and advanced by each computeDigest; finish serializes them as the
	 * digest.
	 */
	int			H0, H1, H2, H3, H4;
	/**
	 * Bytes held in the current block, from 0 to 63. totalBytes counts every byte since init,
	 * including padding once finish starts.
	 */
	int			count					 = 0;
	long		totalBytes				 = 0;

	// ////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////////////////////////////

	/** Creates a new instance of HmacSha1 */
	public HmacSha1() {
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// CLASS METHODS
	// ////////////////////////////////////////////////////////////////////////////////////

	public int getLength() {
		return 20;
	}

	public void init() {
		/* Set the initial values of the link variables */
		H0 = 0x67452301;
		H1 = 0xefcdab89;
		H2 = 0x98badcfe;
		H3 = 0x10325476;
		H4 = 0xc3d2e1f0;

		count = 0;
		totalBytes = 0;
	}

	public void update(byte b) {
		// The byte count maps to word count/4 and lane 3-count%4, so count 5 lands in W[1] bits
		// 16..23. The lane is cleared first because computeDigest overwrites W with schedule
		// words, and an OR alone would mix those bits in.
		int	 index = count / 4;
		int	 shift = 3 - count % 4;
		W[index] &= ~(0xFF << shift * 8);
		W[index] |= (b & 0xFF) << shift * 8;
		totalBytes++;
		count++;
		if (count == 64) {
			count = 0;
			computeDigest();
		}
	}

	public void update(byte[] bytes) {
		for (byte b : bytes)
			update(b);
	}

	public void update(byte[] bytes, int offset, int length) {
		for (int i = 0; i < length; i++)
			update(bytes[offset + i]);
	}

	private void computeDigest() {
		int	TEMP;
		int	A = H0;
		int	B = H1;
		int	C = H2;
		int	D = H3;
		int	E = H4;
		int	t;

		// The first 16 rounds use the message words as loaded. The later stages treat W as a
		// 16-word ring, rebuilding W[t] in place from the words 3, 8, 14 and 16 rounds back.
		for (t = 0; t < 16; t++) {
			TEMP = shl(A, 5) + ((B & C) | (~B & D)) + E + W[t] + 0x5A827999;
			E = D;
			D = C;
			C = shl(B, 30);
			B = A;
			A = TEMP;
		}
		for (; t < 20; t++) {
			int s = t & 0xf;
			// Addition binds tighter than &, so s + 13 & 0xf is (s + 13) mod 16, which is t-3. At
			// t = 16 the inputs are W[13], W[8], W[2] and W[0].
			W[s] = shl(W[s + 13 & 0xf] ^ W[s + 8 & 0xf] ^ W[s + 2 & 0xf] ^ W[s],
					1);
			TEMP = shl(A, 5) + ((B & C) | (~B & D)) + E + W[s] + 0x5A827999;
			E = D;
			D = C;
			C = shl(B, 30);
			B = A;
			A = TEMP;
		}
		for (; t < 40; t++) {
			int s = t & 0xf;
			W[s] = shl(W[s + 13 & 0xf] ^ W[s + 8 & 0xf] ^ W[s + 2 & 0xf] ^ W[s],
					1);
			TEMP = shl(A, 5) + (B ^ C ^ D) + E + W[s] + 0x6ED9EBA1;
			E = D;
			D = C;
			C = shl(B, 30);
			B = A;
			A = TEMP;
		}
		for (; t < 60; t++) {
			int s = t & 0xf;
			W[s] = shl(W[s + 13 & 0xf] ^ W[s + 8 & 0xf] ^ W[s + 2 & 0xf] ^ W[s],
					1);
			TEMP = shl(A, 5) + ((B & C) | (B & D) | (C & D)) + E + W[s]
					- 0x70E44324;
			E = D;
			D = C;
			C = shl(B, 30);
			B = A;
			A = TEMP;
		}
		for (; t < 80; t++) {
			int s = t & 0xf;
			W[s] = shl(W[s + 13 & 0xf] ^ W[s + 8 & 0xf] ^ W[s + 2 & 0xf] ^ W[s],
					1);
			TEMP = shl(A, 5) + (B ^ C ^ D) + E + W[s] - 0x359D3E2A;
			E = D;
			D = C;
			C = shl(B, 30);
			B = A;
			A = TEMP;
		}

		// Adding the working variables back into the chain values completes this block, and the
		// next block starts from these sums.
		H0 += A;
		H1 += B;
		H2 += C;
		H3 += D;
		H4 += E;
	}

	private int shl(int w, int n) {
		// Rotates left by n. Callers pass only 1, 5 and 30, so the complementary shift stays
		// within 2..31.
		return (w << n) | (w >>> (32 - n));
	}

	public byte[] finish() {
		// The bit length is taken before padding because the padding updates below also bump
		// totalBytes; 3 bytes gives 24.
		long len = totalBytes * 8;

		update((byte) 0x80);
		// Zero-fills until 56 bytes of the block are used, leaving room for the 8 length bytes. If
		// the 0x80 byte pushes count past 56, the loop runs through 64, processes that block and
		// continues into a fresh one.
		while (count != 56) {
			update((byte) 0);
		}
		// The eighth length byte brings count to 64, so the final block is processed inside update
		// before H0..H4 are read.
		update((byte) ((len >>> 56) & 0xFF));
		update((byte) ((len >>> 48) & 0xFF));
		update((byte) ((len >>> 40) & 0xFF));
		update((byte) ((len >>> 32) & 0xFF));
		update((byte) ((len >>> 24) & 0xFF));
		update((byte) ((len >>> 16) & 0xFF));
		update((byte) ((len >>> 8) & 0xFF));
		update((byte) (len & 0xFF));

		byte[] res = new byte[20];
		res[0] = (byte) ((H0 >> 24) & 0xff);
		res[1] = (byte) ((H0 >> 16) & 0xff);
		res[2] = (byte) ((H0 >> 8) & 0xff);
		res[3] = (byte) ((H0 >> 0) & 0xff);
		res[4] = (byte) ((H1 >> 24) & 0xff);
		res[5] = (byte) ((H1 >> 16) & 0xff);
		res[6] = (byte) ((H1 >> 8) & 0xff);
		res[7] = (byte) ((H1 >> 0) & 0xff);
		res[8] = (byte) ((H2 >> 24) & 0xff);
		res[9] = (byte) ((H2 >> 16) & 0xff);
		res[10] = (byte) ((H2 >> 8) & 0xff);
		res[11] = (byte) ((H2 >> 0) & 0xff);
		res[12] = (byte) ((H3 >> 24) & 0xff);
		res[13] = (byte) ((H3 >> 16) & 0xff);
		res[14] = (byte) ((H3 >> 8) & 0xff);
		res[15] = (byte) ((H3 >> 0) & 0xff);
		res[16] = (byte) ((H4 >> 24) & 0xff);
		res[17] = (byte) ((H4 >> 16) & 0xff);
		res[18] = (byte) ((H4 >> 8) & 0xff);
		res[19] = (byte) ((H4 >> 0) & 0xff);
		return res;
	}

	public byte[] calculateHmac(byte[] inkey, byte[] text, int offset,
			int length) {
		int		ipad = 0x36;
		int		opad = 0x5c;

		// The key is normalized to the 64-byte block size by copying, hashing or zero-padding.
		byte key[] = new byte[64];

		if (inkey.length == key.length)
			// If inkey = blocksize, key = inkey
			System.arraycopy(inkey, 0, key, 0, inkey.length);
		else if (inkey.length > key.length) {
			// If inkey > blocksize, key = sha-1(inkey) + 0x0
			init();
			update(inkey);
			byte hashedKey[] = finish();
			System.arraycopy(hashedKey, 0, key, 0, hashedKey.length);
			for (int i = hashedKey.length; i < key.length; i++)
				key[i] = 0;
		} else {
			// If inkey < blocksize, key = inkey + 0x0
			System.arraycopy(inkey, 0, key, 0, inkey.length);
			for (int i = inkey.length; i < key.length; i++)
				key[i] = 0;
		}

		// The inner hash covers (key XOR 0x36) followed by the text slice.
		for (int i = 0; i < key.length; i++)
			key[i] ^= ipad;

		init();
		update(key);
		update(text, offset, length);
		byte hashedKeyText[] = finish();

		// XOR with ipad ^ opad turns each key^0x36 byte into key^0x5c without needing the original
		// key. For a key byte of 0x00, 0x36 ^ 0x6a gives 0x5c.
		for (int i = 0; i < key.length; i++)
			key[i] ^= (ipad ^ opad);

		init();
		update(key);
		// The outer hash covers the opad key followed by the 20-byte inner digest; its output is
		// the 20-byte HMAC that getLength reports.
		update(hashedKeyText);

		return finish();

	}

}
