/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.api;

/** An item that the playlist can play. */
public interface PlaylistItem {
    String getTitle();

    String getMediaUrl();

    String getArtworkUrl();
}
