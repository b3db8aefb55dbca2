/*
 * Robolectric tests of AppDatabase under the app's database name, covering liking, searching and
 * clearing shabads, liking videos by name, and an upgrade. Every test opens the database through
 * open(version), so passing a version one higher than DB_VERSION makes the helper run its upgrade
 * path on the same file.
 */
package centra.com.bhaiharjinderssrinagar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import centra.com.bhaiharjinderssrinagar.ShabadClass;
import centra.com.bhaiharjinderssrinagar.VideoClass;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static AppDatabase open(int version) {
        return new AppDatabase(RuntimeEnvironment.getApplication(), AppConstants.DB_NAME, null, version);
    }

    @Test
    public void shabadsAreLikedSearchedAndCleared() {
        AppDatabase db = open(AppConstants.DB_VERSION);
        db.insertShabad("Asa di vaar", "u1", AppConstants.NOT_LIKED, "no");
        db.insertShabad("Japji sahib", "u2", AppConstants.NOT_LIKED, "yes");
        assertEquals(2, db.getShabads().size());
        assertFalse(db.isItLiked("u1"));
        // Shabads are liked by their file url ("u1"), while videos are liked by their name.
        db.updateShabadLikeDislike("u1", AppConstants.LIKED);
        assertTrue(db.isItLiked("u1"));
        assertEquals("Asa di vaar", db.getLikedShabads().get(0).getName());
        assertEquals(1, db.getLikedShabads().size());

        // The lowercase query "japji" finds "Japji sahib", and the found row keeps its url and
        // liked state. An empty query returns all 2 rows.
        List<ShabadClass> found = db.getSearchedString("japji");
        assertEquals(1, found.size());
        assertEquals("u2", found.get(0).getFileUrl());
        assertEquals(AppConstants.NOT_LIKED, found.get(0).getIsLiked());
        assertEquals(2, db.getSearchedString("").size());

        // deleteTable removes every shabad row, so the shabad list is empty afterwards.
        db.deleteTable();
        assertTrue(db.getShabads().isEmpty());
    }

    @Test
    public void videosAreStoredAndLikedByName() {
        AppDatabase db = open(AppConstants.DB_VERSION);
        db.insertVideo("Asa di vaar", "abc", "12:00", AppConstants.NOT_LIKED);
        db.insertVideo("Rehras sahib", "def", "", AppConstants.NOT_LIKED);
        assertEquals(2, db.getAllVideos().size());
        assertTrue(db.getLikedVideos().isEmpty());
        db.updateVideoLikeDislike("Asa di vaar", AppConstants.LIKED);
        VideoClass liked = db.getLikedVideos().get(0);
        assertEquals(1, db.getLikedVideos().size());
        assertEquals("abc", liked.getVideoLink());
        assertEquals("12:00", liked.getDuration());
        assertEquals(AppConstants.LIKED, liked.getIsLiked());
    }

    @Test
    public void upgradeDropsTheShabadsAndKeepsTheVideos() {
        AppDatabase db = open(AppConstants.DB_VERSION);
        db.insertShabad("Asa di vaar", "u1", AppConstants.NOT_LIKED, "no");
        db.insertVideo("Asa di vaar", "abc", "", AppConstants.NOT_LIKED);
        // The first helper is closed before the database is opened again with DB_VERSION + 1. The
        // reopened helper then upgrades, after which the shabads are gone and the single video
        // remains.
        db.close();
        AppDatabase upgraded = open(AppConstants.DB_VERSION + 1);
        assertTrue(upgraded.getShabads().isEmpty());
        assertEquals(1, upgraded.getAllVideos().size());
    }
}
