package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;

import java.io.OutputStream;

/**
 * CallRecordingOptions
 * 
 */
public class CallRecordingOptionsImpl implements CallRecordingOptions {
    private String _filename = null;
    private OutputStream _outputStream = null;
    private boolean _audioOnly = false;
    private boolean _compressed = false;
    /**
     * Every flag defaults to false and the file name and stream to null until set.
     */
    private boolean _onServer = false;

    private static final long serialVersionUID = 1L;
        
    /**
     * Constructor
     */
    CallRecordingOptionsImpl( ) 
    {
    }

    public String getFileName() {
        return _filename;
    }
    
    public OutputStream getOutputStream() {
        return _outputStream;
    }

    /**
     * Is the recording audioonly?
     * 
     * @return true if audio only
     */
    public boolean isAudioOnly() {
        return _audioOnly;
    }

    /**
     * Is the recording compressed?
     * 
     * @return true if compressed
     */
    public boolean isCompressed() {
        return _compressed;
    }
    
    public boolean isOnServer() {
        return _onServer;
    }

    /**
     * Is audio only?
     * 
     * @param audioOnly
     *            indicates audio only or audio/video
     */
    public void setAudioOnly(boolean audioOnly) {
        this._audioOnly = audioOnly;
    }

    /**
     * Compress?
     * 
     * @param compressed
     *            compressed or not
     */
    public void setCompressed(boolean compressed) {
        this._compressed = compressed;
    }

    /**
     * Set file name for recording.
     * 
     * @param fileName
     *            filename of the recording
     */
    public void setFileName(String fileName) {
        this._filename = fileName;
    }
    
    /**
     * Set if on server?
     * 
     * @param onServer
     *            on server or not
     */
    public void setOnServer(boolean onServer) {
        this._onServer = onServer;
    }    

    public void setOutputStream(OutputStream outputStream) {
        this._outputStream = outputStream;     
    }

    /**
     * Returns the string representation of CallRecordingOptions.
     * 
     * @return the string representation.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("[audioOnly=");
        s.append(_audioOnly);

        s.append(", compressed=");
        s.append(_compressed);
        
        s.append(", onServer=");
        s.append(_onServer);
        
        s.append(", outputStream=");
        s.append(_outputStream);

        s.append(", filename=");
        s.append(_filename);

        s.append("]");

        return s.toString();
    }
}
