/*
 * Holds one shared instance, created in memory with defaults when the class loads. loadProperties
 * replaces it with an instance tied to a file, whose stored keys override the defaults one by one.
 * Getters read the in-memory Properties. Each setter goes through set, which changes the value and
 * rewrites the whole file. The list of cameras is stored as a single value, with its names joined
 * by newlines.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The user's video settings (cameras, codec, resolution, rates), kept in a properties file and
 * saved on each change.
 */
public class VideoProperties {

	private static final String PREFERRED_CAMERA = "preferredCamera"; //$NON-NLS-1$
	private static final String SELECTED_CAMERA = "selectedCamera"; //$NON-NLS-1$
	private static final String CAMERA_CONNECTED = "cameraIsConnected"; //$NON-NLS-1$
	private static final String CAMERAS = "cameras"; //$NON-NLS-1$
	private static final String CODEC = "codec"; //$NON-NLS-1$
	private static final String WIDTH = "width"; //$NON-NLS-1$
	private static final String HEIGHT = "height"; //$NON-NLS-1$
	private static final String BIT_RATE = "bitRate"; //$NON-NLS-1$
	private static final String FRAME_RATE = "frameRate"; //$NON-NLS-1$

	/**
	 * With no file, settings changed before loadProperties stay in memory only. They are lost when
	 * loadProperties replaces the instance, since nothing is carried over.
	 */
	private static VideoProperties instance = new VideoProperties(null);

	private final Properties props = new Properties();

	private final File file;

	private VideoProperties(File file) {
		this.file = file;
		// These apply to every key the file lacks: H264 at 352x288, bit rate 384 and frame rate
		// 15.
		props.setProperty(CODEC, "H264"); //$NON-NLS-1$
		props.setProperty(WIDTH, "352"); //$NON-NLS-1$
		props.setProperty(HEIGHT, "288"); //$NON-NLS-1$
		props.setProperty(BIT_RATE, "384"); //$NON-NLS-1$
		props.setProperty(FRAME_RATE, "15"); //$NON-NLS-1$
	}

	/** Reads the settings from the file (the defaults where it is absent). */
	public static synchronized void loadProperties(String fileName) {
		VideoProperties vp = new VideoProperties(new File(fileName));
		// A missing file, or a directory of that name, leaves the defaults.
		if (vp.file.isFile()) {
			try (InputStream in = new FileInputStream(vp.file)) {
				vp.props.load(in);
			} catch (Exception e) {
				// unreadable file: defaults
			}
		}
		// Swapped in one step under the class lock, so getVideoProperties returns either the old
		// instance or the fully read one.
		instance = vp;
	}

	public static synchronized VideoProperties getVideoProperties() {
		return instance;
	}

	private synchronized void set(String key, String value) {
		// After a removal the getter falls back to null, false or 0, depending on its type.
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		// Every change rewrites the whole file; updateResolution therefore writes it twice.
		if (file != null) {
			try (OutputStream out = new FileOutputStream(file)) {
				props.store(out, null);
			} catch (Exception e) {
				// not saved: the setting holds for this session
			}
		}
	}

	private int getInt(String key) {
		// A missing key reads as 0; a stored value that is not a whole number throws
		// NumberFormatException.
		return Integer.parseInt(props.getProperty(key, "0")); //$NON-NLS-1$
	}

	public String getPreferredCamera() {
		return props.getProperty(PREFERRED_CAMERA);
	}

	public void setPreferredCamera(String camera) {
		set(PREFERRED_CAMERA, camera);
	}

	public String getSelectedCamera() {
		return props.getProperty(SELECTED_CAMERA);
	}

	public void setSelectedCamera(String camera) {
		set(SELECTED_CAMERA, camera);
	}

	public boolean isCameraIsConnected() {
		return Boolean.parseBoolean(props.getProperty(CAMERA_CONNECTED));
	}

	public void setCameraIsConnected(boolean connected) {
		set(CAMERA_CONNECTED, Boolean.toString(connected));
	}

	/** The cameras used so far, the most recent last. */
	public List<String> getListCameraDevices() {
		List<String> list = new ArrayList<String>();
		String cameras = props.getProperty(CAMERAS, ""); //$NON-NLS-1$
		// An empty value splits into one empty string, which the length check drops, so having no
		// cameras gives an empty list.
		for (String c : cameras.split("\n")) { //$NON-NLS-1$
			if (c.length() > 0) {
				list.add(c);
			}
		}
		return list;
	}

	/** Puts the camera at the end of the list of cameras used. */
	public void updateListOfCamera(String camera) {
		List<String> list = getListCameraDevices();
		// Removing and then appending moves a known camera to the end: with "a", "b", "c" stored,
		// updating "a" stores "b", "c", "a". A null camera rewrites the list unchanged.
		list.remove(camera);
		if (camera != null) {
			list.add(camera);
		}
		set(CAMERAS, String.join("\n", list)); //$NON-NLS-1$
	}

	public String getSelectedCodec() {
		return props.getProperty(CODEC);
	}

	/** The selected codec at the selected size and rates. */
	public GIPSVideoCodec getSelectedGIPSCodec() {
		// Built fresh from the stored values on each call, so changing the returned codec leaves
		// the settings as they are.
		GIPSVideoCodec codec = new GIPSVideoCodec(getSelectedCodec(), 0);
		codec.setWidth(getSelectedWidth());
		codec.setHeight(getSelectedHeight());
		codec.setBitRate(getSelectedBitRate());
		codec.setFrameRate(getSelectedFrameRate());
		return codec;
	}

	public int getSelectedWidth() {
		return getInt(WIDTH);
	}

	public int getSelectedHeight() {
		return getInt(HEIGHT);
	}

	public void updateResolution(int width, int height) {
		set(WIDTH, Integer.toString(width));
		set(HEIGHT, Integer.toString(height));
	}

	public int getSelectedBitRate() {
		return getInt(BIT_RATE);
	}

	public void setSelectedBitRate(int bitRate) {
		set(BIT_RATE, Integer.toString(bitRate));
	}

	public int getSelectedFrameRate() {
		return getInt(FRAME_RATE);
	}
}
