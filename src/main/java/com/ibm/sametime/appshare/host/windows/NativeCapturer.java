/*
 * Exposes screen capture, change detection, keyframe handling, bandwidth and quality tuning, and
 * keyboard replay to the appshare host. Each interface call is forwarded unchanged to a static
 * native method. The class holds no fields, and static natives receive no instance, so the native
 * side cannot tell one NativeCapturer from another. Bandwidth updates arrive by push: once
 * setBandwidthTracker registers the capturer, each tracker notification reaches
 * nativeBandwidthChanged through bandwidthChanged.
 */
package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.host.AppshareHostingParameters;
import com.ibm.sametime.appshare.model.BandwidthListener;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;
import com.ibm.sametime.appshare.model.LightweightCapturer;

public class NativeCapturer implements LightweightCapturer, BandwidthListener {

    public void moveCaptureArea(int x, int y) {
        nativeMoveCaptureArea(x, y);
    }

    public void changeCaptureArea(int xOffset, int yOffset, int width, int height) {
        nativeChangeCaptureArea(xOffset, yOffset, width, height);
    }

    public void startCapturing(int xOffset, int yOffset, int width, int height) {
        nativeStartCapturing(xOffset, yOffset, width, height);
    }

    /**
     * The array comes straight from native code, with no copy or check here, and is handed to the
     * caller as is.
     */
    public byte[] getImageUpdate(int xOffset, int yOffset, int width, int height, boolean uncompressed) {
        return nativeGetImageUpdate(xOffset, yOffset, width, height, uncompressed);
    }

    public boolean hasImageChanged(int xOffset, int yOffset, int width, int height, int compareType) {
        return nativeHasImageChanged(xOffset, yOffset, width, height, compareType);
    }

    public void updateKeyframe() {
        nativeUpdateKeyframe();
    }

    public void resetBaselineKeyframe() {
        nativeResetBaselineKeyframe();
    }

    public void stopCapturing() {
        nativeStopCapturing();
    }

    public native static void nativeMoveCaptureArea(int x, int y);

    public native static void nativeChangeCaptureArea(int xOffset, int yOffset, int width, int height);

    public native static void nativeStartCapturing(int xOffset, int yOffset, int width, int height);

    public native static byte[] nativeGetImageUpdate(int xOffset, int yOffset, int width, int height, boolean uncompressed);

    public native static void nativeUpdateKeyframe();

    public native static void nativeResetBaselineKeyframe();

    public native static void nativeStopCapturing();

    public native static boolean nativeHasImageChanged(int xOffset, int yOffset, int width, int height, int compareType);

    public native static void nativeBandwidthChanged(int bandwidth);

    public native static void nativeSetQualityLevel(int qualityLevel);

    public native static void nativeSetScreenSharingProperties(String parameters);

    public native static boolean nativeIsEventInSharedArea(boolean isKeyboard, int x, int y);

    public native static void nativePlayKeyboardEvent(int eventType, int keyCode, int keyChar);

    /**
     * Only registers this capturer as a listener and keeps no reference to the tracker, so later
     * changes flow only through bandwidthChanged. A null tracker throws NullPointerException.
     */
    public void setBandwidthTracker(EffectiveNetworkBandwidth tracker) {
        tracker.addBandwidthListener(this);
    }

    /**
     * The tracker argument is ignored, and only the new bandwidth value reaches native code.
     */
    public void bandwidthChanged(EffectiveNetworkBandwidth tracker, int bandwidth) {
        nativeBandwidthChanged(bandwidth);
    }

    public void setQualityLevel(int qualityLevel) {
        nativeSetQualityLevel(qualityLevel);
    }
    
    /**
     * The parameters are turned into text with toString, so native code depends on the exact
     * format that getAppshareParameters().toString() produces. A null mParams, or a null
     * getAppshareParameters() result, throws NullPointerException.
     */
    public void setScreenSharingProperties(AppshareHostingParameters mParams) {
        nativeSetScreenSharingProperties(mParams.getAppshareParameters().toString());
    }

    public boolean isEventInSharedArea(boolean isKeyboard, int x, int y) {
        return nativeIsEventInSharedArea(isKeyboard, x, y);
    }
    
    public void playKeyboardEvent(int eventType, int keyCode, int keyChar) {
        nativePlayKeyboardEvent(eventType, keyCode, keyChar);
    }
}
