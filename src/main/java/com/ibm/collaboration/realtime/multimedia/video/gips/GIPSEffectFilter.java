package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * A frame filter registered with the video engine for captured or rendered frames; the engine
 * itself calls it.
 */
public interface GIPSEffectFilter {
}
