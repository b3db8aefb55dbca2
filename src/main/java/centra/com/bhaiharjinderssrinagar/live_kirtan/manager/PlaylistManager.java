/*
 * Binds the library's list playlist manager to MediaItem and to MediaService, so playback requests
 * made through it run in that service.
 */
package centra.com.bhaiharjinderssrinagar.live_kirtan.manager;

import android.app.Application;

import centra.com.bhaiharjinderssrinagar.live_kirtan.MediaItem;
import centra.com.bhaiharjinderssrinagar.live_kirtan.service.MediaService;

import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

/**
 * The app's playlist of MediaItems, played by MediaService.
 */
public class PlaylistManager extends ListPlaylistManager<MediaItem> {

    public PlaylistManager(Application application) {
        // MediaService.class tells the base class which service to start.
        super(application, MediaService.class);
    }
}
