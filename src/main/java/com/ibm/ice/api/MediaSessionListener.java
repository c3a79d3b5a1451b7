package com.ibm.ice.api;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * An interface that must be implemented by the one who uses a MediaSession object.
 * Currently notify when media session is ready to use.
 */
public interface MediaSessionListener {
  /**
   * ms may be null when the session timed out before a media session existed.
   */
  public void mediaSessionNegotiationFailed(MediaSession ms);
  /**
   * candidates maps component id to the selected candidate.
   */
  public void mediaSessionReadyToUse(MediaSession ms, Map<Integer, ? extends ICandidate> candidates, boolean differentThenDefault);
  public void dataReceived(MediaSession ms, int target, ByteBuffer data);
}
