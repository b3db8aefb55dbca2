/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.data;

public enum PlaybackState {
    RETRIEVING, PREPARING, PLAYING, PAUSED, SEEKING, STOPPED, ERROR
}
