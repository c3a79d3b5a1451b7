package com.ibm.rtc.meetings.recording.utils;

/**
 * Header of a wave file of the recorded audio (format, channels, sample rate, sample size); the streaming engine
 * writes the recording's audio itself, so nothing here is filled in.
 */
public class WaveHeader {
}
