/*
 * Holds the settings for one call recording: a file name and an output stream, whether to record
 * audio only, whether to compress, and whether the server does the recording.
 */
package com.ibm.collaboration.realtime.telephony;

import java.io.OutputStream;

public interface CallRecordingOptions {
  
  String getFileName();
  
  OutputStream getOutputStream();
  
  boolean isAudioOnly();
  
  /**
   * @return true if the recording is done on the server.
   */
  boolean isOnServer(); 
  
  boolean isCompressed();
  
  void setAudioOnly(boolean isAudioOnly);
  
  void setFileName(String fileName);
  
  void setOutputStream(OutputStream recordingOutputStream);
  
  void setOnServer(boolean onServer);
  
  void setCompressed(boolean compressed);
  
}
