/*
 * Drives GIPSVideoUtil.startVideo and stopVideo against a dynamic proxy of GIPSVideoChannel that
 * records the name of every method called on it and keeps a rendering flag. startVideo gets
 * canvases on a real SWT shell, free ports and a CIF codec. The test pumps display events until
 * the proxy reports rendering, checks which channel calls were and were not made, and then stops
 * the video and checks that rendering and all channel operations stopped.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A video call on a machine without cameras: the call's video channel renders the partner's
 * video and sends none; stopping the video stops the channel and the engine.
 */
public class GIPSVideoUtilTest {

	/** The engine's video channel (native): records what the call does with it. */
	private static GIPSVideoChannel channel(List<String> calls, GIPSVideoTransport transport) {
		// One-element array, so the handler lambda can change the flag it later reads back in
		// isRendering.
		boolean[] rendering = new boolean[1];
		return (GIPSVideoChannel) Proxy.newProxyInstance(GIPSVideoUtilTest.class.getClassLoader(),
				new Class[] { GIPSVideoChannel.class }, (proxy, m, args) -> {
					// Every call is recorded first, equals and hashCode included, into the
					// caller's list.
					calls.add(m.getName());
					switch (m.getName()) {
					case "startRender":
						rendering[0] = true;
						return null;
					case "stopRender":
						rendering[0] = false;
						return null;
					case "isRendering":
						return rendering[0];
					case "getTransport":
						return transport;
					// Identity equality: the proxy equals only itself.
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return 0;
					default:
						// Methods returning int or boolean get 0 or false, because a handler
						// returning null for a primitive result makes the call throw; every other
						// method gets null.
						return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
					}
				});
	}

	@Test
	public void withoutACameraTheCallReceivesVideoOnly() throws Exception {
		// getDefault is null when the phonegrid activator has not run; in that case a new
		// activator gets a Preferences object written into Plugin's private preferences field.
		if (PhonegridPlugin.getDefault() == null) {
			// the engine's preferences, as its bundle's activator has them
			Field f = Plugin.class.getDeclaredField("preferences");
			f.setAccessible(true);
			f.set(new PhonegridPlugin(), new Preferences());
		}
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// Copy-on-write, so the list can be read here while calls are still being added to it.
		List<String> calls = new CopyOnWriteArrayList<String>();
		GIPSVideoChannel ch = channel(calls, GIPSVideoTransport.getInstance(0));
		GIPSVideoCodec cif = GIPSVideoCodec.getGIPSVideCodec("CIF 352x288@15fps 384kbps");
		try {
			GIPSVideoUtil.startVideo(ch, "127.0.0.1", new Canvas(shell, SWT.NONE), new Canvas(shell, SWT.NONE), cif,
					cif, ClientPlatform.freePort(), ClientPlatform.freePort(), 1, null, 0, 0, 0, 0, null, true);
			long end = System.currentTimeMillis() + 10000;
			// Pending display events are dispatched, with a 10 ms sleep when none are waiting,
			// until the proxy reports rendering or ten seconds pass.
			while (!ch.isRendering() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			assertTrue(ch.isRendering());
			assertTrue(calls.contains("setReceiveCodec") && calls.contains("addRemoteRenderer"));
			// No startSend: with no camera connected, the call only receives.
			assertFalse(calls.contains("startSend"));
			assertFalse(VideoProperties.getVideoProperties().isCameraIsConnected());

			GIPSVideoUtil.stopVideo(ch);
			assertFalse(ch.isRendering());
			assertTrue(calls.contains("stopAllChannelOperations"));
		} finally {
			// Disposing the shell also disposes the two canvases made on it.
			shell.dispose();
		}
	}
}
