/*
 * Bridges IM state from Java to native Notes code through NotesNativeCalls. A static login flag,
 * read and written only through synchronized accessors, is set by setIMLogin(boolean) and read by
 * setIMLogin() and setIMAwareness. Awareness updates reach native code only after setIMLogin(true)
 * has been called. All four public methods treat a non-zero native return code or any Throwable
 * the same way: it is logged at FINEST and never passed on to the caller.
 */
package com.ibm.workplace.noteswc.im;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.logging.Level;

public class NotesIMCommunicator {

    /**
     * Shared across all threads; starts as false, so awareness calls are skipped until a login is
     * reported.
     */
    private static boolean s_isLoggedInToIM = false;

    /**
     * Both accessors are synchronized on the class, so a thread reading the flag sees the latest
     * value that was set.
     */
    private static synchronized void setIsLoggedIn(boolean loggedIn) {
        s_isLoggedInToIM=loggedIn;
    }

    private static synchronized boolean getIsLoggedIn() {
        return s_isLoggedInToIM;
    }

    /**
     * Passes the IM awareness status to native code; does nothing when not logged in to IM
     * @param shortName short name of the person
     * @param fullName full name of the person
     * @param imLocation location
     * @param status status
     */
    public static void setIMAwareness(String shortName,String fullName,short imLocation, short status){
        try {
            // While the flag is false the update is dropped without any log entry.
            if(getIsLoggedIn()){
                int retCode = NotesNativeCalls.setIMAwarenessStatus(shortName,fullName, imLocation, status, NotesIMCommunicator.class);
                // A non-zero code only produces a log message; the caller cannot tell that the
                // native update failed.
                if(retCode!=0){
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest("Error code returned in executing the native call of setIMAwarenessStatus: " + retCode);
                }
            }
        }   catch (Throwable e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("NotesIMCommunicator:: setIMAwareness: Error in native call: "+ e.getMessage());       }
        
    }


    /**
     * Passes the current IM login state to native code
     */
    public static void setIMLogin(){
        try {
                // Sends the stored flag again without changing it, for example after the native
                // side needs the state refreshed.
                int retCode = NotesNativeCalls.setIMLoginStatus(getIsLoggedIn(), NotesIMCommunicator.class);
                if(retCode!=0){
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest("Error code returned in executing the native call of setIMAwarenessStatus: " + retCode);
                
            }
        }   catch (Throwable e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("NotesIMCommunicator:: setIMLogin2: Error in native call: "+ e.getMessage());       }
    }

    
    
    /**
     * Stores the IM login state and passes it to native code
     * @param loggedIn whether logged in to IM
     */
    public static void setIMLogin(boolean loggedIn){
        try {
                // The flag is stored before the native call, so it keeps the new value even when
                // that call fails or throws.
                setIsLoggedIn(loggedIn);
                int retCode = NotesNativeCalls.setIMLoginStatus(loggedIn, NotesIMCommunicator.class);
                if(retCode!=0){
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest("Error code returned in executing the native call of setIMAwarenessStatus: " + retCode);
                
            }
        }   catch (Throwable e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("NotesIMCommunicator:: setIMLogin: Error in native call: "+ e.getMessage());       }
    }

    
    /**
     * 
     * @param isOnline boolean online
     */
    public static void setWCTOnline(boolean isOnline){
        try {
                int retCode = NotesNativeCalls.setWCTOnlineStatus(isOnline, NotesIMCommunicator.class);
                if(retCode!=0){
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest("Error code returned in executing the native call of setWCTOnlineStatus: " + retCode);
            }
        }   catch (Throwable e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("NotesIMCommunicator:: setWCTOnline: Error in native call: "+ e.getMessage());       }
    }
}
