/*
 * Checks that when a cached clip reports that it is closed, getAudioClip hands back that same clip
 * after opening it once more on a stream of the whole sound, even though the caller's input stream
 * was already read to its end.
 */
package com.ibm.collaboration.realtime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.Test;

public class AudioCacheTest {

	@Test
	public void closedClipOfAStreamEventOpensAgainFromTheWholeStream() throws Exception {
		// Signed 8-bit mono at 8000 Hz is one byte per frame, so the 800 zero bytes below are 800
		// frames, a tenth of a second.
		AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800),
				AudioFileFormat.Type.WAVE, wav);
		InputStream sound = new ByteArrayInputStream(wav.toByteArray());
		AudioCache cache = new AudioCache();
		cache.addAudioClip("alert", sound);

		// the clip the first request opened read the stream to its end, and was closed after playback
		AudioSystem.getAudioInputStream(sound).read(new byte[800]);
		// Frame length of each stream passed to the fake clip's open, in call order.
		final List<Long> opened = new ArrayList<Long>();
		Clip clip = (Clip) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Clip.class },
				(proxy, m, args) -> {
					if (m.getName().equals("open"))
						opened.add(((AudioInputStream) args[0]).getFrameLength());
					// Answering false to isOpen makes the cache see the clip as closed; every
					// other call returns null.
					return m.getName().equals("isOpen") ? Boolean.FALSE : null;
				});
		Field clips = AudioCache.class.getDeclaredField("audioClipMap");
		clips.setAccessible(true);
		((Map) clips.get(cache)).put("alert", clip);

		assertSame(clip, cache.getAudioClip("alert"));
		// Exactly one open, and its stream spans all 800 frames written above.
		assertEquals(Arrays.asList(800L), opened);
	}
}
