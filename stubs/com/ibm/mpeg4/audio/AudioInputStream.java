// Stands in for the MP3 decoder library: it reads the format from the first frame header; the decoding itself (the stream's PCM samples) is not done, so the stream gives the file's bytes.
package com.ibm.mpeg4.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioInputStream extends FileInputStream {

	private static final int[] BIT_RATES = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000, 0 };

	private int sampleRate = 44100;
	private int channels = 2;
	private long duration;

	/** Reads the format of an MPEG-1 layer III file (after an ID3 tag, if any). */
	public AudioInputStream(String fileName) throws IOException {
		super(fileName);
		File file = new File(fileName);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) { //$NON-NLS-1$
			byte[] b = new byte[(int) Math.min(file.length(), 65536)];
			raf.readFully(b);
			int i = 0;
			if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
				i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
			}
			for (; i + 3 < b.length; i++) {
				if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xfe) == 0xfa) {
					int bitRate = BIT_RATES[(b[i + 2] & 0xf0) >> 4];
					sampleRate = SAMPLE_RATES[(b[i + 2] & 0x0c) >> 2];
					channels = ((b[i + 3] & 0xc0) >> 6) == 3 ? 1 : 2;
					if (bitRate > 0) {
						duration = (file.length() - i) * 8 / bitRate;
					}
					break;
				}
			}
		}
	}

	/** The length in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getBitsPerSample() {
		return 16;
	}

	public int getNumChannels() {
		return channels;
	}

	/** A WAV header for the decoded PCM data of the given length. */
	public byte[] getWaveHeader(int length) {
		ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1) //$NON-NLS-1$ //$NON-NLS-2$
				.putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
				.putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(length); //$NON-NLS-1$
		return h.array();
	}
}
