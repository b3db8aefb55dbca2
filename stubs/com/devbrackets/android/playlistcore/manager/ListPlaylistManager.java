/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the playlist, its current position and id, and the listeners; playback commands go to the
 * playlist service as start commands, and the service reports state and progress back here.
 */
public class ListPlaylistManager<I extends PlaylistItem> {
    public static final String ACTION_PLAY = "playlistcore.PLAY";
    public static final String ACTION_PAUSE_PLAY = "playlistcore.PAUSE_PLAY";
    public static final String ACTION_SEEK_STARTED = "playlistcore.SEEK_STARTED";
    public static final String ACTION_SEEK_ENDED = "playlistcore.SEEK_ENDED";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_START_PAUSED = "startPaused";

    private final Application application;
    private final Class<? extends Service> serviceClass;
    private final List<PlaylistListener<I>> playlistListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private List<I> items = new ArrayList<>();
    private int currentPosition;
    private long id = -1;
    private PlaybackState playbackState = PlaybackState.STOPPED;
    private MediaProgress currentProgress;

    public ListPlaylistManager(Application application, Class<? extends Service> serviceClass) {
        this.application = application;
        this.serviceClass = serviceClass;
    }

    public void setParameters(List<I> items, int startIndex) {
        this.items = items;
        currentPosition = startIndex;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
            listener.onPlaylistItemChanged(getCurrentItem(), hasNext(), hasPrevious());
        }
    }

    public I getCurrentItem() {
        return currentPosition >= 0 && currentPosition < items.size() ? items.get(currentPosition) : null;
    }

    public boolean hasNext() {
        return currentPosition + 1 < items.size();
    }

    public boolean hasPrevious() {
        return currentPosition > 0;
    }

    public PlaylistItemChange<I> getCurrentItemChange() {
        return new PlaylistItemChange<>(getCurrentItem(), hasNext(), hasPrevious());
    }

    public PlaybackState getCurrentPlaybackState() {
        return playbackState;
    }

    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }

    /** Plays the current item from seekPosition (milliseconds), paused or not. */
    public void play(long seekPosition, boolean startPaused) {
        command(ACTION_PLAY, seekPosition, startPaused);
    }

    public void invokeNext() {
        if (hasNext()) {
            setCurrentPosition(currentPosition + 1);
            play(0, false);
        }
    }

    public void invokePrevious() {
        if (hasPrevious()) {
            setCurrentPosition(currentPosition - 1);
            play(0, false);
        }
    }

    public void invokePausePlay() {
        command(ACTION_PAUSE_PLAY, 0, false);
    }

    public void invokeSeekStarted() {
        command(ACTION_SEEK_STARTED, 0, false);
    }

    public void invokeSeekEnded(long seekPosition) {
        command(ACTION_SEEK_ENDED, seekPosition, false);
    }

    public void invokeStop() {
        application.stopService(new Intent(application, serviceClass));
    }

    private void command(String action, long position, boolean startPaused) {
        application.startService(new Intent(application, serviceClass).setAction(action)
                .putExtra(EXTRA_POSITION, position).putExtra(EXTRA_START_PAUSED, startPaused));
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /** Called by the service when playback changes state. */
    public void onPlaybackStateChanged(PlaybackState state) {
        playbackState = state;
        for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    /** Called by the service as playback moves on. */
    public void onProgressUpdated(MediaProgress progress) {
        currentProgress = progress;
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressUpdated(progress);
        }
    }
}
