/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.data;

/** The current item, and whether the playlist has one after and before it. */
public class PlaylistItemChange<I> {
    private final I currentItem;
    private final boolean hasNext;
    private final boolean hasPrevious;

    public PlaylistItemChange(I currentItem, boolean hasNext, boolean hasPrevious) {
        this.currentItem = currentItem;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }

    public I getCurrentItem() {
        return currentItem;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public boolean getHasPrevious() {
        return hasPrevious;
    }
}
