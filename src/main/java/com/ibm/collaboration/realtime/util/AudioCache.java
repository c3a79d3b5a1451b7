/*
 * Maps event names to a sound source, either a file path or an InputStream, and turns each source
 * on demand into an opened Java Sound Clip that is kept for reuse. addAudioClip fills
 * audioEventTable. getAudioClip reads that table to build or reopen clips in audioClipMap.
 * removeAudioClip drops both entries and shuts the clip. The add, get and remove methods lock on
 * audioEventTable, which guards both maps. A name must be registered before getAudioClip is asked
 * for it, or that call ends in IOException.
 */
package com.ibm.collaboration.realtime.util;

import com.ibm.collaboration.realtime.core.strings.LogMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;

public class AudioCache
{
    private static final Logger logger         = Logger.getLogger(AudioCache.class.getPackage().getName());
    /**
     * Maps each event name to its source; values are String paths or InputStreams, so readers
     * check with instanceof before casting.
     */
    private final TreeMap       audioEventTable = new TreeMap();
    /**
     * Holds two entries per loaded clip, event name to Clip and Clip back to event name, so its
     * values mix Clips and Strings.
     */
    private final HashMap       audioClipMap    = new HashMap();

    public void addAudioClip(String eventName, String audioFile)
    {
        synchronized(audioEventTable)
        {
            // Registering a name again replaces its source but leaves any clip already cached
            // under that name in audioClipMap.
            audioEventTable.put(eventName, audioFile);
        }
    }

    public void addAudioClip(String eventName, InputStream input)
    {
        synchronized(audioEventTable)
        {
            audioEventTable.put(eventName, input);
        }
    }

    /**
     * Returns the cached clip for a name, building it on first use or reopening it once closed,
     * rewound to frame 0; an unknown name or any load failure ends in IOException, never in null.
     */
    public Clip getAudioClip(String speakerChangeEvent) throws IOException
    {
        synchronized(audioEventTable)
        {
            Clip audioClip = null;

            // get the previously loaded audio clip
            if(!audioClipMap.containsKey(speakerChangeEvent))
            {
                if(audioEventTable.containsKey(speakerChangeEvent))
                {
                    // A null here means the source could not be decoded, or the file is missing or
                    // unreadable.
                    AudioInputStream ais = getAudioInputStream(speakerChangeEvent);
                    if(ais != null)
                    {
                        if(logger.isLoggable(Level.FINE))
                            logger.fine(LogMessages.AudioCache_0 + speakerChangeEvent);

                        AudioFormat format = ais.getFormat();
                        DataLine.Info info = new DataLine.Info(Clip.class, format);
                        try
                        {
                            // Line and open failures are swallowed below; the clip then stays
                            // null, nothing is cached, and the check at the end raises
                            // IOException.
                            audioClip = (Clip) AudioSystem.getLine(info);
                            audioClip.open(ais);
                            // Both directions are stored so removeAudioClip can drop the reverse
                            // entry using the clip it finds.
                            audioClipMap.put(speakerChangeEvent, audioClip);
                            audioClipMap.put(audioClip, speakerChangeEvent);
                        }
                        catch(LineUnavailableException e)
                        {
                            // ignore
                        }
                        catch(IOException e)
                        {
                            // ignore
                        }
                    }
                }
            }
            else
            {
                audioClip = (Clip) audioClipMap.get(speakerChangeEvent);
                // A cached clip closed after playback is reopened here, from its stream read again
                // from the start, or from its file path.
                if(audioClip != null && !audioClip.isOpen())
                {
                    try
                    {
                        AudioInputStream ais = null;

                        // reset() rewinds the stream to its mark; an IOException it throws leaves
                        // this method directly.
                        if(audioEventTable.get(speakerChangeEvent) instanceof InputStream)
                        {
                            ((InputStream) audioEventTable.get(speakerChangeEvent)).reset();
                            ais = getAudioInputStream(speakerChangeEvent);
                        }
                        else
                        {
                            String audioFileName = (String) audioEventTable.get(speakerChangeEvent);
                            if(audioFileName == null || audioFileName.equals("<none>"))
                                throw new IOException();

                            try
                            {
                                ais = AudioSystem.getAudioInputStream(new File(audioFileName));
                            }
                            catch(Exception e)
                            {
                                if(logger.isLoggable(Level.WARNING))
                                    logger.log(Level.WARNING, e.getMessage(), e);
                            }
                        }

                        audioClip.open(ais);
                    }
                    catch(LineUnavailableException e)
                    {
                        // LineUnavailableException is folded into IOException so callers handle a
                        // single checked exception.
                        throw new IOException();
                    }
                }
            }

            // Setting frame 0 makes every returned clip start from the beginning, also when a
            // cached one had played part way.
            if(audioClip == null)
                throw new IOException();
            else
                audioClip.setFramePosition(0);
            return audioClip;
        }
    }

    private AudioInputStream getAudioInputStream(String speakerChangeEvent) throws IOException
    {
        AudioInputStream ais = null;

        if(audioEventTable.get(speakerChangeEvent) instanceof InputStream)
        {
            InputStream input = (InputStream) audioEventTable.get(speakerChangeEvent);
            try
            {
                ais = AudioSystem.getAudioInputStream(input);
            }
            catch(Exception ex)
            {
                if(logger.isLoggable(Level.FINE))
                    logger.log(Level.FINE, "can't load input stream", ex);
            }
        }
        else
        {
            String audioFileName = (String) audioEventTable.get(speakerChangeEvent);
            if(audioFileName.equals("<none>"))
                throw new IOException();
            // read the audio file
            try
            {
                File f = new File(audioFileName);
                // A missing or unreadable file is not an error here; it just yields null.
                if(f.exists() && f.canRead())
                    ais = AudioSystem.getAudioInputStream(f);
            }
            catch(Exception ex)
            {
                if(logger.isLoggable(Level.FINE))
                    logger.log(Level.FINE, "can't load audio file", ex);
            }
        }
        return ais;
    }

    /**
     * Removing an unknown name does nothing. An open clip is stopped, its buffered data flushed,
     * then closed, before the reverse clip-to-name entry is removed.
     */
    public void removeAudioClip(String speakerChangeEvent)
    {
        synchronized(audioEventTable)
        {
            audioEventTable.remove(speakerChangeEvent);
            Clip audioClip = (Clip) audioClipMap.remove(speakerChangeEvent);
            if(audioClip != null)
            {
                if(audioClip.isOpen())
                {
                    audioClip.stop();
                    audioClip.flush();
                    audioClip.close();
                }
                audioClipMap.remove(audioClip);
            }
        }
    }

    public String getFilename(String speakerChangeEvent)
    {
        String audioFileName = (String) audioEventTable.get(speakerChangeEvent);
        if(audioFileName == null)
            return "<none>";
        else
            return audioFileName;
    }

    /**
     * Returns null both for unknown names and for names registered with a file path.
     */
    public InputStream getInputStream(String speakerChangeEvent)
    {
        InputStream input = null;

        Object obj = audioEventTable.get(speakerChangeEvent);
        if(obj instanceof InputStream)
            input = (InputStream) obj;

        return input;
    }

    public void closeAllClips()
    {
        try
        {
            // Only Clip values are closed, which skips the reverse-entry Strings; the clips stay
            // in the map, and getAudioClip reopens them when they are asked for again. Any
            // Throwable ends the loop and is logged.
            Iterator it = audioClipMap.values().iterator();
            while(it.hasNext())
            {
                Object obj = it.next();
                if(obj instanceof Clip)
                {
                    ((Clip) obj).stop();
                    ((Clip) obj).flush();
                    ((Clip) obj).close();
                }
            }
        }
        catch(Throwable e)
        {
            if(logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, e.getMessage(), e);
        }
    }
}
