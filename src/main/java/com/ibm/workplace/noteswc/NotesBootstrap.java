package com.ibm.workplace.noteswc;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public abstract class NotesBootstrap {

    private static NotesBootstrap _singleton;

    /**
     * this method is used to get the platform specific instance of
     * NotesBootstrap
     * 
     * @return: NotesBootstrap object, or null if none is available
     */
    public static NotesBootstrap getNotesBootstrap() {
        
        // The singleton is created lazily without synchronization, so concurrent first calls may
        // each create an instance.
        try {
            if( _singleton != null )
                return _singleton;

            // The SWT windowing platform is checked first. Mac is detected by the OS name, so a
            // gtk build on Mac still gets the GTK class.
            if (SWT.getPlatform().equals("win32")) { //$NON-NLS-1$
                String className = "com.ibm.workplace.noteswc.win32.NotesBootstrapWin32"; //$NON-NLS-1$
    
                _singleton = (NotesBootstrap) Class.forName(className).newInstance();
                return _singleton;
            } else if(SWT.getPlatform().equals("gtk")) {
                _singleton = (NotesBootstrap)Class.forName("com.ibm.workplace.noteswc.linux.NotesBootstrapGTK").newInstance(); //$NON-NLS-1$
                return _singleton;
            } else if (Platform.getOS().equalsIgnoreCase("macosx")) {
                _singleton = (NotesBootstrap) Class.forName(
                        "com.ibm.workplace.noteswc.macosx.NotesBootstrapMac")
                        .newInstance();
                return _singleton;
            }
    
            // Returns null when no implementation matches or the class cannot be loaded or
            // instantiated; the failed lookup is repeated on the next call.
            return null;
        }catch( ClassNotFoundException e )
        {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
    }

    /**
     * method to determine if it is OK to process a request. If Notes
     * application doenst accept a request it may mean that there is an
     * outstanding call from a previous request
     * 
     * @return true if a request can be processed.
     */
    public abstract boolean canNotesProcessRequest();

    /**
     * method to determine Notes is installed
     * 
     * @return true if Notes is present
     */
    public abstract boolean isNotesClientInstalled();

    /**
     * method to determine Notes is installed and is a supported version
     * 
     * @return true if Notes is supported
     */
    public abstract boolean isNotesClientSupportedVersion();

    /**
     * call into the native API and show the provided HWND with fShow.
     * 
     * @param hWnd
     *            handle to be shown
     * @param fShow
     *            show command for the window
     * @return
     */
    public abstract boolean showWindow(int hWnd, int fShow);

    /**
     * gets the width and height of the passed in HWND.
     * 
     * @param hWnd
     *            window to be measured
     */
    public abstract Point getWindowSize(int hWnd);

    /**
     * SetFocus on the passed in HWND.
     * 
     * @param hWnd
     *            window to be SetFocus
     * @return
     */
    public abstract int setFocus(int hWnd);

    /**
     * calling SetParent on the passed in HWND. This will usually be called if
     * the current parent was modified.
     * 
     * @param childHWnd
     *            window to be reparented
     * @param parentHwnd
     *            new parent window
     * @return
     */
    public abstract int setParent(int childHWnd, int parentHwnd);

    /**
     * get the HWND for an SWT control
     * 
     * @param control
     * @return
     */
    public abstract int getControlHandle(Control control);

    /**
     * add the overrideWorkingDir to the PATH
     * 
     * @param overrideWorkingDir
     */
    public abstract int addToPath(String overrideWorkingDir);

    /**
     * return the Notes path
     * 
     * @return
     */
    public abstract String getNotesPath();
}
