/*
 * Registers a temporary WAV file under the event name "alert", plays that event, then waits up to
 * ten seconds (40 × 250 ms) for a file named played in the first PATH directory, whose trimmed
 * text must equal the sound file's path.
 */
package com.ibm.collaboration.realtime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Event sounds played through the core bundle's sound script, whose player is a stand-in that
 * notes the file it gets (first on the client's PATH, see RTCApplicationTest). Runs inside the
 * client.
 */
public class AudioManagerTest {
	@BeforeClass
	public static void insideTheClient() {
		// Outside a running platform the test is skipped, not failed.
		Assume.assumeTrue(Platform.isRunning());
	}

	@Test
	public void soundOfAnEventIsPlayedFromItsFile() throws Exception {
		File sound = File.createTempFile("alert", ".wav");
		sound.deleteOnExit();
		// The first entry of PATH, split on the platform's path separator.
		File played = new File(System.getenv("PATH").split(File.pathSeparator)[0], "played");
		AudioManager audio = new AudioManager();
		// Sounds must go through the external command for the played file to be written.
		assertTrue(audio.usingExternalCommand());
		audio.addAudioClip("alert", sound.getPath());
		audio.playSound("alert");
		for (int i = 0; i < 40 && !played.exists(); i++) {
			Thread.sleep(250);
		}
		assertEquals(sound.getPath(), new String(Files.readAllBytes(played.toPath()), StandardCharsets.UTF_8).trim());
	}
}
