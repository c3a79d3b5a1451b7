package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.io.InputStream;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;

/**
 * MediaPlayer is the interface which defines a telephony
 * media player.  A media player is responsible for playing
 * an audio or video media file to a device.
 *
 */
public interface MediaPlayer
{

    /**
     * Like the controller capabilities, these strings are the keys for isCapabilitySupported;
     * callers should test them before relying on the matching methods.
     */
    public static final String CAPABILITY_AUDIO_FILE = "audioFile"; /// if audio files can be played
    /**
     * Video playback draws on the canvas given to setCanvas.
     */
    public static final String CAPABILITY_VIDEO_FILE = "videoFile"; /// if video files can be played
    /**
     * Without this capability getDuration is documented to return Long.MAX_VALUE rather than a
     * real length, so callers must not treat that value as a real duration.
     */
    public static final String CAPABILITY_DURATION = "duration"; // when duration of a media file may be queried dynamically
    /**
     * getPosition reports a continuous play time that does not reset on looping, so it can exceed
     * the file's duration.
     */
    public static final String CAPABILITY_GET_POSITION = "getPosition"; // when we can get the current position 
    /**
     * Without this capability pause and resume are not expected to work, and isPaused is not
     * meaningful.
     */
    public static final String CAPABILITY_PAUSE = "pause"; // when a playing file can be paused/resumed
    /**
     * When absent, getVolumeScaling and setVolumeScaling have no player-level scale to act on.
     */
    public static final String CAPABILITY_SCALE_VOLUME = "scaleVolume"; // when the media player has it's own volume scaling property
    /**
     * Without this capability the play overloads that take start and end positions cannot skip
     * part of a file. In those overloads an end position of 0 means play to the end of the file.
     */
    public static final String CAPABILITY_SET_START_POSITION = "setStartPosition"; // when can set start position/when not all of the file is played
    
    /**
     * Returns true if the particular media player implements the give capability.
     * 
     * @param capability this is the capability you wish to query if support exists
     * @return true if the capability is supported, false otherwise.
     */
    public boolean isCapabilitySupported(String capability);
    
    /**
     * Gets the display canvas associated with this media player.
     *
     * @return  The display canvas associated with this media player.
     */
    public Canvas getCanvas();

    /**
     * Sets the display canvas associated with this media player.
     *
     * @param  canvas The display canvas associated with this media player.
     * 
     * @exception TelephonyServiceException 
     *                  Thrown if an error occurs while accessing telephony services.
     */
    public void setCanvas(Canvas canvas) throws TelephonyServiceException;

    /**
     * Plays a media stream to the device.
     * 
     * @param  inputStream  The media stream which contains a single precisely formatted media source.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void play(InputStream inputStream)
        throws TelephonyServiceException;
    
    /**
     * Plays a media stream to the device specifying starting position
     *
     * @param  inputStream      The media stream which contains a single precisely formatted media source.
     * @param  startPositionMS  The start position in milliseconds.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void play(InputStream inputStream, long startPositionMS)
        throws TelephonyServiceException;

    /**
     * Plays a media stream to the device specifying starting position and ending position.
     * 
     * @param  inputStream      The media stream which contains a single precisely formatted media source.
     * @param  startPositionMS  The start position (millis).
     * @param  endPositionMS    The end position where 0 is end of file (millis).
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void play(InputStream inputStream, long startPositionMS, long endPositionMS)
        throws TelephonyServiceException;
    
    /**
     * Plays a media file to the device.
     *
     * @param  fileName     The media file name.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void play(String fileName)
        throws TelephonyServiceException;

    /**
     * Plays a media file to the device.
     *
     * @param  fileName         The media file name.
     * @param  startPositionMS  The start position (millis).
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void play(String fileName, long startPositionMS)
        throws TelephonyServiceException;

    /**
     * Gets the file name wherein a media file to the device.
     *
     * @return  The media file name.
     */
    public String getFileName();

    /**
     * Checks whether the player is currently playing.
     *
     * @return  'true' if the player is currently playing or
     *          'false' if the player is not currently playing.
     */
    public boolean isPlaying();

    /**
     * Checks whether the player is currently paused.
     *
     * @return 'true' if the player is currently paused or
     *          'false' if the player is not currently paused.
     */
    public boolean isPaused();

    /**
     * Pauses the play.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void pause()
        throws TelephonyServiceException;
    
    /**
     * Resumes the play.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void resume()
        throws TelephonyServiceException;

    /**
     * Stops the play.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void stop()
        throws TelephonyServiceException;
   
    /**
     * Gets the duration (in milliseconds) of the media file that is loaded into this player.
     * @return the duration of the media file loaded into this player, the 
     * return will be long.MAX_VALUE if the implementation is not capable of retrieving a duration.
     * 
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public long getDuration()
        throws TelephonyServiceException;

    /**
     * Gets the duration (in milliseconds) of the specified media file.
     *
     * @param   fileName    The media file name.
     *
     * @return  The duration of the specified file.
     * 
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public long getDuration(String fileName)
        throws TelephonyServiceException;

    /**
     * Gets the continuous cuircular current track play time (in milliseconds), irrespective of looping.
     *
     * @return  The current position of the player.
     * 
     * @exception TelephonyServiceException 
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public long getPosition()
        throws TelephonyServiceException;

    /**
     * Gets the volume scaling.
     *
     * @return  The volume scaling.
     * 
     * @exception TelephonyServiceException 
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public double getVolumeScaling()
        throws TelephonyServiceException;

    /**
     * Sets the volume scaling.
     *
     * @param   volumeScaling    The volume scaling.
     * 
     * @exception TelephonyServiceException 
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setVolumeScaling(double volumeScaling)
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported audio and video file types.
     *
     * @return  The list of all supported audio and video file types.
     * 
     * @exception TelephonyServiceException 
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedFileTypes()
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported audio file types.
     *
     * @return  The list of all supported audio file types.
     * 
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedAudioFileTypes()
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported video file types.
     *
     * @return  The list of all supported video file types.
     * 
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedVideoFileTypes()
        throws TelephonyServiceException;

}
