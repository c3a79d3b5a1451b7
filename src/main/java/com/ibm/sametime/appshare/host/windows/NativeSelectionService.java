/*
 * Lets the host pick what to share by listing windows and monitors, highlighting a choice, raising
 * a window and showing one shared frame, all through static native calls. The only Java-side state
 * is the cached shared-frame handle, where -1 means no frame exists. Window and monitor lists are
 * read in two steps: a native call prepares the list and returns its size, then per-index calls
 * read each entry.
 */
package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.MonitorInfo;
import com.ibm.collaboration.realtime.appshare.host.SelectionServices;
import com.ibm.collaboration.realtime.appshare.host.WindowInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeSelectionService implements SelectionServices {
    /**
     * -1 marks that no frame is cached, and createSharedFrame treats any negative value as absent.
     */
    private int sharedFrameHandle = -1;

    public void bringWindowToFront(int windowHandle) {
        nativeBringWindowToFront(windowHandle);
    }

    /**
     * Creates a frame only when none is cached. Later calls return the cached handle and ignore
     * their arguments until deleteSharedFrame resets the cache.
     */
    public int createSharedFrame(String title, String text, String prompt, boolean popupOnTop) {
        if (sharedFrameHandle < 0) {
            sharedFrameHandle = nativeCreateSharedFrame(title, text, prompt, popupOnTop);
        }

        return sharedFrameHandle;
    }

    /**
     * The cache is reset to -1 whatever handle is passed, and the value returned by the native
     * delete is discarded.
     */
    public void deleteSharedFrame(int frameHandle) {
        nativeDeleteSharedFrame(frameHandle);
        sharedFrameHandle = -1;
    }

    public void deselectWindow() {
        nativeUnhighlightWindow();
    }

    public List<WindowInfo> getWindowList() {
        List<WindowInfo> windowProperties = new ArrayList<WindowInfo>(16);

        // A RuntimeException ends the loop, and the entries read so far are returned. For example,
        // a count of 3 with a failure at index 1 yields a one-entry list.
        try {
            int nw = nativeCreateWindowList();
            WindowInfo wp;

            for (int i = 0; i < nw; i++) {
                wp = new WindowInfo(nativeGetWindowHandle(i), nativeGetWindowTitle(i), nativeGetWindowIcon(i));
                windowProperties.add(wp);
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return windowProperties;
    }

    public List<MonitorInfo> getMonitorList() {
        List<MonitorInfo> monitorList = new ArrayList<MonitorInfo>(10);

        try {
            int nm = nativeCreateMonitorList();

            for (int i = 0; i < nm; i++) {
                MonitorInfo monitor = new MonitorInfo();
                // The native call fills the fields of monitor and returns its name, which is
                // stored into monitor.name here.
                monitor.name = nativeGetMonitorInfo(i, monitor);
                monitorList.add(monitor);
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path out of the try, so the list prepared by nativeCreateMonitorList
            // is deleted even after a partial read.
            nativeDeleteMonitorList();
        }

        return monitorList;
    }

    public void highlightMonitor(int index, boolean useScaledValues) {
        nativeHighlightMonitor(index, useScaledValues);
    }

    public void selectWindow(int windowHandle) {
        nativeHighlightWindow(windowHandle);
    }

    public void unHighlightMonitor() {
        nativeUnhighlightMonitor();
    }

    public native static int nativeCreateWindowList();

    public native static int nativeGetWindowHandle(int index);

    public native static String nativeGetWindowTitle(int index);

    public native static byte[] nativeGetWindowIcon(int index);

    public native static void nativeBringWindowToFront(int handle);

    public native static int nativeCreateSharedFrame(String title, String text, String prompt, boolean popupOnTop);

    public native static int nativeDeleteSharedFrame(int sframeHandle);

    public native static void nativeHighlightWindow(int handle);

    public native static void nativeUnhighlightWindow();

    public native static void nativeHighlightMonitor(int index, boolean useScaledValues);

    public native static void nativeUnhighlightMonitor();

    public native static int nativeCreateMonitorList();

    public native static String nativeGetMonitorInfo(int index, MonitorInfo monitor);

    public native static void nativeDeleteMonitorList();
}
