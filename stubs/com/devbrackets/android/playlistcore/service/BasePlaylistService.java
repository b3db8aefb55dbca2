/*
 * Stand-in for the playlistcore library (not served by the registries here), written from the
 * app's calls: only the members it uses.
 */
package com.devbrackets.android.playlistcore.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

/**
 * Plays the manager's current item with MediaPlayer, carries out the manager's commands and reports
 * the playback state and progress (each second while playing) back to it. Stopping the service
 * stops playback.
 */
public abstract class BasePlaylistService<I extends PlaylistItem, M extends ListPlaylistManager<I>> extends Service {
    private static final String TAG = "BasePlaylistService";
    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int bufferPercent;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                getPlaylistManager().onProgressUpdated(new MediaProgress(mediaPlayer.getCurrentPosition(), bufferPercent, mediaPlayer.getDuration()));
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    protected abstract M getPlaylistManager();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? "" : String.valueOf(intent.getAction());
        long position = intent == null ? 0 : intent.getLongExtra(ListPlaylistManager.EXTRA_POSITION, 0);
        switch (action) {
            case ListPlaylistManager.ACTION_PLAY:
                play(position, intent.getBooleanExtra(ListPlaylistManager.EXTRA_START_PAUSED, false));
                break;
            case ListPlaylistManager.ACTION_PAUSE_PLAY:
                if (prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else if (prepared) {
                    mediaPlayer.start();
                }
                reportPlaying();
                break;
            case ListPlaylistManager.ACTION_SEEK_STARTED:
                if (prepared) {
                    getPlaylistManager().onPlaybackStateChanged(PlaybackState.SEEKING);
                }
                break;
            case ListPlaylistManager.ACTION_SEEK_ENDED:
                if (prepared) {
                    mediaPlayer.seekTo((int) position);
                }
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * In this stub, playback does not request audio focus, post a media notification or move the
     * service to the foreground, unlike the library's playlist service, which handles audio focus
     * and shows a playback notification while it plays; here only a MediaPlayer is driven.
     */
    private void play(final long position, final boolean startPaused) {
        release();
        I item = getPlaylistManager().getCurrentItem();
        if (item == null) {
            stopSelf();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (position > 0) {
                    mp.seekTo((int) position);
                }
                if (!startPaused) {
                    mp.start();
                }
                reportPlaying();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                reportPlaying();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (getPlaylistManager().hasNext()) {
                    getPlaylistManager().invokeNext();
                } else {
                    stopSelf();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "playback error " + what + " " + extra);
                release();
                getPlaylistManager().onPlaybackStateChanged(PlaybackState.ERROR);
                return true;
            }
        });
        try {
            getPlaylistManager().onPlaybackStateChanged(PlaybackState.RETRIEVING);
            mediaPlayer.setDataSource(item.getMediaUrl());
            mediaPlayer.prepareAsync();
            getPlaylistManager().onPlaybackStateChanged(PlaybackState.PREPARING);
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + item.getMediaUrl() + ": " + e);
            release();
            getPlaylistManager().onPlaybackStateChanged(PlaybackState.ERROR);
        }
    }

    /** Reports PLAYING or PAUSED with the progress, and keeps progress coming while playing. */
    private void reportPlaying() {
        if (!prepared) {
            return;
        }
        getPlaylistManager().onPlaybackStateChanged(mediaPlayer.isPlaying() ? PlaybackState.PLAYING : PlaybackState.PAUSED);
        handler.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    private void release() {
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        getPlaylistManager().onPlaybackStateChanged(PlaybackState.STOPPED);
        super.onDestroy();
    }
}
