/*
 * Plays named sounds through one of three routes: a playAudioFile method looked up by reflection
 * on a service from ServiceHub, an external play script on Linux, or Java Sound clips held in an
 * AudioCache. The constructor fixes the route: _audioCache exists only when the Java Sound classes
 * load, and _cmdPlaySound only on Linux when the script is found. With the script, file names are
 * kept in this class's _audioEventTable; otherwise registrations go to the cache. playSound runs
 * each request as a background Job, tries the reflective player first when the static flag allows
 * it, and falls back to the clip or script route. The reflective service, the method and the flag
 * are static, shared by every instance.
 */
package com.ibm.collaboration.realtime.util;

import com.ibm.collaboration.realtime.core.strings.LogMessages;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

public class AudioManager
{
    public final static String PLAY_SOUND_SCRIPT    = "playsound.sh"; //$NON-NLS-1$
    final static Logger        logger               = Logger.getLogger(AudioManager.class.getPackage().getName());

    /**
     * Null when the Java Sound API is absent; playSound then does nothing, and the cache-backed
     * methods return null or do nothing.
     */
    private AudioCache         _audioCache;

    /**
     * Used only when _cmdPlaySound is set: maps an event name to the file path handed to the
     * script.
     */
    private final TreeMap      _audioEventTable     = new TreeMap();
    /**
     * Path of the play script, set only on Linux; a non-null value selects the script route
     * throughout the class.
     */
    private String             _cmdPlaySound        = null;
    private static boolean     gipsAudioPlayerAvailable = false;
    /**
     * Cached after the first successful lookup in playSound and reused by playGipsSound on later
     * calls.
     */
    private static Method audioPlayMethod = null;
    private static Object audioService=null;

    public AudioManager()
    {
        // Check if the current environment provides the Java Sound API.
        try
        {
            // Loading a core Java Sound class probes for the API; if it is missing, the load fails
            // and the cache is left null.
            Class.forName("javax.sound.sampled.Line"); //$NON-NLS-1$
            _audioCache = new AudioCache();
        }
        catch(ClassNotFoundException e)
        {
            _audioCache = null;
        }

        if(OSUtils.isLinux())
        {
            _cmdPlaySound = OSUtils.getExecutablePath(PLAY_SOUND_SCRIPT);
            if(_cmdPlaySound == null)
            {
                // A second lookup by bundle id runs when the plain lookup finds nothing; if both
                // fail, the script route stays off and Java Sound is used.
                _cmdPlaySound = OSUtils.getExecutablePath("com.ibm.collaboration.realtime.core", PLAY_SOUND_SCRIPT); //$NON-NLS-1$
            }

            if(logger.isLoggable(Level.FINEST))
                logger.log(Level.FINEST, LogMessages.AudioManager_1 + _cmdPlaySound);
        }
    }

    public void addAudioClip(String eventName, String audioFile)
    {
        // With the script, file names bypass the cache, so no clip is ever built for them.
        if(_cmdPlaySound != null)
        {
            synchronized(_audioEventTable)
            {
                _audioEventTable.put(eventName, audioFile);
            }
        }
        else if(_audioCache != null)
            _audioCache.addAudioClip(eventName, audioFile);
    }

    public void addAudioClip(String aAVCommand, InputStream aInputStream)
    {
        // Streams always go to the cache, also on Linux with the script, whose route plays only
        // file names from _audioEventTable.
        if(_audioCache != null)
            _audioCache.addAudioClip(aAVCommand, aInputStream);
    }

    public void removeAudioClip(String speakerChangeEvent)
    {
        // Removes from whichever store addAudioClip wrote to for the current route.
        if(_cmdPlaySound != null)
        {
            synchronized(_audioEventTable)
            {
                _audioEventTable.remove(speakerChangeEvent);
            }
        }
        else if(_audioCache != null)
            _audioCache.removeAudioClip(speakerChangeEvent);
    }

    public String getFilename(String speakerChangeEvent)
    {
        String audioFileName = null;
        if(_cmdPlaySound != null)
        {
            synchronized(_audioEventTable)
            {
                audioFileName = (String) _audioEventTable.get(speakerChangeEvent);
                if(audioFileName == null)
                    audioFileName = "<none>"; //$NON-NLS-1$
            }
        }
        else if(_audioCache != null)
            audioFileName = _audioCache.getFilename(speakerChangeEvent);

        return audioFileName;
    }

    public InputStream getInputStream(String speakerChangeEvent)
    {
        InputStream inputStream = null;

        if(_audioCache != null)
            inputStream = _audioCache.getInputStream(speakerChangeEvent);

        return inputStream;
    }

    /**
     * Returns at once; the work runs in a system Job, so failures show only in the log and as
     * CANCEL_STATUS, never as an exception to the caller.
     */
    public void playSound(final String key) throws IOException
    {
        Job job = new Job("playSoundJob") //$NON-NLS-1$
        {
            protected IStatus run(IProgressMonitor monitor)
            {
                try
                {
                    // Every route below sits inside this check, so without Java Sound nothing is
                    // played, not even by the script.
                    if(_audioCache != null)
                    {
                        if(logger.isLoggable(Level.FINEST))
                            logger.log(Level.FINEST, LogMessages.AudioManager_6 + key);

                        boolean isDone = false;

                        // The reflective player is tried only on Mac or Linux, and only after
                        // setGIPSAudioPlayerAvailable(true).
                        if(OSUtils.isMac() || OSUtils.isLinux())
                        {
                            if(AudioManager.isGIPSAudioPlayerAvailable())
                            {
                                try
                                {
                                    String audioFileName = null;
                                    // On Linux, files are registered in _audioEventTable only when
                                    // the script exists; otherwise the name comes from the
                                    // cache.
                                    if(OSUtils.isLinux() && _cmdPlaySound != null)
                                    {
                                        synchronized(_audioEventTable)
                                        {
                                            audioFileName = (String) _audioEventTable.get(key);
                                        }

                                        // The readability check only decides whether to log; the
                                        // name is passed to the player either way.
                                        if(audioFileName != null)
                                        {
                                            File f = new File(audioFileName);
                                            if(f.exists() && f.canRead())
                                            {
                                                if(logger.isLoggable(Level.FINEST))
                                                    logger.log(Level.FINEST, NLS.bind(LogMessages.AudioManager_2, key, audioFileName));
                                            }
                                        }
                                    }
                                    else
                                        audioFileName = getFilename(key);

                                    // Once the first lookup succeeds, later calls skip ServiceHub
                                    // and reuse the static service and method.
                                    if(audioService != null && audioPlayMethod != null)
                                    {
                                        playGipsSound(audioFileName);
                                        isDone = true;
                                    }
                                    else
                                    {
                                        audioService = ServiceHub.getService("com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider"); //$NON-NLS-1$
                                        if(audioService != null)
                                        {
                                            Class[] classList = { String.class };
                                            // getMethod throws NoSuchMethodException if the
                                            // service has no playAudioFile(String); the catch
                                            // below then lets the request fall back.
                                            audioPlayMethod = audioService.getClass().getMethod("playAudioFile", classList); //$NON-NLS-1$
                                            playGipsSound(audioFileName);
                                            isDone = true;
                                        }
                                    }
                                }
                                catch(Throwable th)
                                {
                                    // Any failure here leaves isDone false, so the clip or script
                                    // route below still plays the sound.
                                    if(logger.isLoggable(Level.FINE))
                                        logger.log(Level.FINE, "Unable to play the file using gips trying .. java sound..", th); //$NON-NLS-1$
                                }
                            }
                        }
                        if(!isDone)
                        {
                            if(_cmdPlaySound == null)
                            {
                                // An unknown name makes getAudioClip throw IOException, which the
                                // outer catch turns into CANCEL_STATUS.
                                final Clip audioClip = _audioCache.getAudioClip(key);
                                // A clip that is still playing is left alone, so a repeated
                                // request for the same sound during playback is dropped.
                                if((audioClip != null) && !audioClip.isActive())
                                {
                                    // On STOP or CLOSE the listener unregisters itself and closes
                                    // the line; AudioCache.getAudioClip later reopens the closed
                                    // clip.
                                    audioClip.addLineListener(new LineListener()
                                    {
                                        public void update(LineEvent event)
                                        {
                                            if(event.getType() == LineEvent.Type.STOP || event.getType() == LineEvent.Type.CLOSE)
                                            {
                                                if(logger.isLoggable(Level.FINER))
                                                    logger.log(Level.FINER, "Clip finished playing, closing the dataline"); //$NON-NLS-1$

                                                // Removing itself keeps listeners from piling up,
                                                // since each play adds a fresh one to the same
                                                // cached clip.
                                                event.getLine().removeLineListener(this);
                                                if(event.getLine().isOpen())
                                                {
                                                    event.getLine().close();
                                                }
                                            }
                                        }
                                    });
                                    audioClip.start();
                                }
                            }
                            else
                            {
                                String audioFileName = null;
                                synchronized(_audioEventTable)
                                {
                                    audioFileName = (String) _audioEventTable.get(key);
                                }

                                // An unregistered name on the script route gets a warning and a
                                // cancel, and the script is not launched without a file.
                                if(audioFileName == null)
                                {
                                    if(logger.isLoggable(Level.WARNING))
                                        logger.log(Level.WARNING, NLS.bind(LogMessages.AudioManager_4, key));

                                    return Status.CANCEL_STATUS;
                                }

                                // play the file only if it can be read
                                File f = new File(audioFileName);
                                // A missing or unreadable file is skipped without a log entry, and
                                // the job still returns OK_STATUS.
                                if(f.exists() && f.canRead())
                                {
                                    if(logger.isLoggable(Level.FINEST))
                                        logger.log(Level.FINEST, NLS.bind(LogMessages.AudioManager_2, key, audioFileName));

                                    playSoundFileViaCommand(audioFileName);
                                }
                            }
                        }
                    }
                }
                catch(Throwable t)
                {
                    if(logger.isLoggable(Level.FINEST))
                        logger.log(Level.FINE, LogMessages.AudioManager_7, t);

                    return Status.CANCEL_STATUS;
                }
                return Status.OK_STATUS;
            }
        };
        // A system job is not shown to the user as a running task; schedule() queues it to run
        // without delay.
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Launches the script with the file name as its one argument, then hands the process to
     * ProcessOutputWatcher with System.out and System.err; launch errors are logged, not thrown.
     */
    private void playSoundFileViaCommand(String audioFileName)
    {
        Process process;
        try
        {
            // play the audio in another process
            String cmd[] = new String[2];
            // The array form of exec passes the file name as a single argument, so spaces in the
            // path do not split it.
            cmd[0] = _cmdPlaySound;
            cmd[1] = audioFileName;

            process = Runtime.getRuntime().exec(cmd);

            ProcessOutputWatcher watcher = new ProcessOutputWatcher(process, System.out, System.err);
            watcher.watch();
        }
        catch(Throwable ex)
        {
            if(logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, ex.getMessage(), ex);
        }
    }

    public boolean usingExternalCommand()
    {
        // True only when the constructor found the script, which happens only on Linux.
        if(_cmdPlaySound != null)
            return true;
        else
            return false;
    }

    public void closeAllClips()
    {
        if(_audioCache != null)
            _audioCache.closeAllClips();
    }

    public static String getDefaultAudioFolderName()
    {
        // For an install path of /opt/app this gives "/opt/app/audio/", ending in a separator so a
        // file name can be appended directly.
        String audioName = OSUtils.getInstallPath() + File.separator + "audio" + File.separator;  //$NON-NLS-1$
        return audioName;
    }

    /**
     * Polls a clip every 200 ms while it is active, then stops and closes it once playback ends.
     */
    class MonitorPlayedClip extends Job
    {
        Clip clip = null;
        public MonitorPlayedClip(Clip aClip)
        {
        	super("MonitorPlayedClipJob"); //$NON-NLS-1$
            setSystem(true);
            clip = aClip;
        }

        protected IStatus run(IProgressMonitor monitor)
        {
            if(clip.isActive())
            {
                if(logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "Clip is playing"); //$NON-NLS-1$
                // Rescheduling with a 200 ms delay keeps polling without holding a worker thread
                // between checks.
                schedule(200);
            }
            else
            {
                if(logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "Clip is NOT playing, stopping the clip and closing the line"); //$NON-NLS-1$

                clip.stop();
                clip.close();
            }
            return Status.OK_STATUS;
        }
    };
    
    /**
     * Static, so the flag switches the reflective route on or off for every AudioManager.
     */
    public static void setGIPSAudioPlayerAvailable(boolean value)
    {
        if(logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "gips player available = "+value);
        
        gipsAudioPlayerAvailable=value;
    }
    
    public static boolean isGIPSAudioPlayerAvailable()
    {
        return gipsAudioPlayerAvailable;
    }
    
    /**
     * Calls the cached method on the cached service with the file name; both statics must be set
     * first, as playSound does before calling here. Reflection failures propagate to playSound's
     * catch.
     */
    private static void playGipsSound(String audioFileName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        Object[] args = new Object[1]; 
        args[0] = audioFileName; 
        
        audioPlayMethod.invoke(audioService, args);
    }
}
