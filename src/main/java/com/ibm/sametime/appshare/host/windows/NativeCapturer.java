package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.host.AppshareHostingParameters;
import com.ibm.sametime.appshare.model.BandwidthListener;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;
import com.ibm.sametime.appshare.model.LightweightCapturer;

/**
 * Windows capturer that hands every call to static native methods, so all instances share one
 * native capture state and the library must be loaded before any call.
 */
public class NativeCapturer implements LightweightCapturer, BandwidthListener {

    public void moveCaptureArea(int x, int y) {
        nativeMoveCaptureArea(x, y);
    }

    public void changeCaptureArea(int len, int cbi, int cbp, int cbic) {
        nativeChangeCaptureArea(len, cbi, cbp, cbic);
    }

    public void startCapturing(int len, int cbi, int cbp, int cbic) {
        nativeStartCapturing(len, cbi, cbp, cbic);
    }

    /**
     * Returns whatever byte array the native side builds; no size or null rule is enforced here.
     */
    public byte[] getImageUpdate(int t1, int t2, int t3, int t4, boolean update) {
        return nativeGetImageUpdate(t1, t2, t3, t4, update);
    }

    public boolean hasImageChanged(int len, int cbi, int cbp, int cbic, int cbib) {
        return nativeHasImageChanged(len, cbi, cbp, cbic, cbib);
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

    public native static void nativeChangeCaptureArea(int cl, int cbi, int cbc, int cci);

    public native static void nativeStartCapturing(int cl, int cbi, int cbc, int cci);

    public native static byte[] nativeGetImageUpdate(int arg1, int arg2, int arg3, int arg4, boolean arg5);

    public native static void nativeUpdateKeyframe();

    public native static void nativeResetBaselineKeyframe();

    public native static void nativeStopCapturing();

    public native static boolean nativeHasImageChanged(int arg1, int arg2, int arg3, int arg4, int arg5);

    public native static void nativeBandwidthChanged(int arg1);

    public native static void nativeSetQualityLevel(int arg1);

    public native static void nativeSetScreenSharingProperties(String arg1);

    public native static boolean nativeIsEventInSharedArea(boolean arg1, int arg2, int arg3);

    public native static void nativePlayKeyboardEvent(int arg1, int arg2, int arg3);

    /**
     * Registers this object with the tracker so later bandwidth changes reach native code; calling
     * it twice with one tracker may register it twice.
     */
    public void setBandwidthTracker(EffectiveNetworkBandwidth tracker) {
        tracker.addBandwidthListener(this);
    }

    /**
     * The tracker argument is ignored; only the bandwidth value is passed to native code.
     */
    public void bandwidthChanged(EffectiveNetworkBandwidth tracker, int bandwidth) {
        nativeBandwidthChanged(bandwidth);
    }

    public void setQualityLevel(int value) {
        nativeSetQualityLevel(value);
    }
    
    /**
     * Native code receives the parameters only as the string from toString(), so changes to that
     * format reach the native side.
     */
    public void setScreenSharingProperties(AppshareHostingParameters mParams) {
        nativeSetScreenSharingProperties(mParams.getAppshareParameters().toString());
    }

    public boolean isEventInSharedArea(boolean value, int x, int y) {
        return nativeIsEventInSharedArea(value, x, y);
    }
    
    public void playKeyboardEvent(int index, int value1, int value2) {
        nativePlayKeyboardEvent(index, value1, value2);
    }
}
