package centra.com.bhaiharjinderssrinagar.live_kirtan;

import android.app.Application;

import centra.com.bhaiharjinderssrinagar.live_kirtan.manager.PlaylistManager;

import com.google.firebase.FirebaseApp;

/**
 * The application: holds the one playlist manager that the screens and the media service share.
 */
public class App extends Application {
    private static PlaylistManager playlistManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // FirebaseInitProvider normally does this; it is harmless when it already has.
        FirebaseApp.initializeApp(this);
        playlistManager = new PlaylistManager(this);
    }

    public static PlaylistManager getPlaylistManager() {
        return playlistManager;
    }
}
