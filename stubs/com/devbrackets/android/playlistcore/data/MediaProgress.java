/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.data;

/** Where playback is: position and duration in milliseconds, and how much is buffered. */
public class MediaProgress {
    private final long position;
    private final int bufferPercent;
    private final long duration;

    public MediaProgress(long position, int bufferPercent, long duration) {
        this.position = position;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public float getBufferPercentFloat() {
        return bufferPercent / 100f;
    }
}
