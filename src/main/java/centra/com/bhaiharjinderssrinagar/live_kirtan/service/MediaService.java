/*
 * Plays MediaItems for the single PlaylistManager held by App; the service keeps no manager of its
 * own, so App.onCreate must run first.
 */
package centra.com.bhaiharjinderssrinagar.live_kirtan.service;

import centra.com.bhaiharjinderssrinagar.live_kirtan.App;
import centra.com.bhaiharjinderssrinagar.live_kirtan.MediaItem;
import centra.com.bhaiharjinderssrinagar.live_kirtan.manager.PlaylistManager;

import com.devbrackets.android.playlistcore.service.BasePlaylistService;

/**
 * Plays the shared playlist manager's items.
 */
public class MediaService extends BasePlaylistService<MediaItem, PlaylistManager> {

    @Override
    protected PlaylistManager getPlaylistManager() {
        // Returns App's static instance so screens and service share one playback state.
        return App.getPlaylistManager();
    }
}
