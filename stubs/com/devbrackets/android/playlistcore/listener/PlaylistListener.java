/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.PlaybackState;

public interface PlaylistListener<I> {
    boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious);

    boolean onPlaybackStateChanged(PlaybackState playbackState);
}
