/*
 * Robolectric tests of the video page, the second page of the main screen's ViewPager: how its
 * rows are shown, the liked filter, the play, share and star taps, and a header that reacts to 14
 * taps. Each test writes rows through database() before videos() starts the main activity, so the
 * page loads those rows. Results are checked through started intents from
 * MainScreenTest.nextActivity, Robolectric's toast and dialog shadows, and the database itself.
 * One test points FirebaseDatabase at a JSON file through a system property, which
 * forgetDatabaseFile removes after every test.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetDatabaseFile() {
        // Without this, the file path set by fourteenHeaderTapsOpenTheOccasionLink would carry
        // over into later tests. The TemporaryFolder rule deletes the file itself.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /** The main screen's page of that type (Glide adds a fragment of its own). */
    static <T> T page(Taba taba, Class<T> type) {
        // Returns the first fragment of the requested type, or null if there is none, so callers
        // can tell that the page is missing.
        for (Fragment fragment : taba.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static AppDatabase database() {
        // Each call opens a new helper with the app's database name and version, so rows written
        // here are the ones the app reads.
        return new AppDatabase(RuntimeEnvironment.getApplication(), AppConstants.DB_NAME, null, AppConstants.DB_VERSION);
    }

    /** The videos page, shown, with its rows laid out. */
    private VideoFragment videos() {
        Taba taba = MainScreenTest.start(null);
        ((ViewPager) taba.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return page(taba, VideoFragment.class);
    }

    private View row(VideoFragment videos, String name) {
        RecyclerView list = videos.getView().findViewById(R.id.recyclerView);
        // Only rows that are laid out as children are searched, not every adapter item, so a row
        // that is off screen fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match is on the displayed text, which is capitalised: the stored name "morning
            // kirtan" appears as "Morning kirtan".
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private int starOf(View row) {
        // getCreatedFromResId gives the drawable resource the star image was loaded from, so
        // callers compare it with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.star)).getDrawable()).getCreatedFromResId();
    }

    private int itemCount(VideoFragment videos) {
        // Counts the adapter's items, not the visible rows, so the result reflects what the filter
        // selected.
        return ((RecyclerView) videos.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void listShowsCapitalisedNamesStarsAndAlternatingColours() {
        database().insertVideo("morning kirtan", "aaa", "", "liked");
        database().insertVideo("evening kirtan", "bbb", "", "NOTlIKED");
        VideoFragment videos = videos();
        View liked = row(videos, "Morning kirtan");
        View notLiked = row(videos, "Evening kirtan");
        // A liked row shows the unstar drawable, and a row stored as "NOTlIKED" shows
        // bookmark_ico.
        assertEquals(R.drawable.unstar, starOf(liked));
        assertEquals(R.drawable.bookmark_ico, starOf(notLiked));
        RecyclerView list = videos.getView().findViewById(R.id.recyclerView);
        View first = list.getChildAt(0);
        int even = ((ColorDrawable) first.getBackground()).getColor();
        int odd = ((ColorDrawable) list.getChildAt(1).getBackground()).getColor();
        // The colour depends on the adapter position: even positions use R.color.even and odd ones
        // R.color.odd. Child 0 need not be position 0, so the expected colour is chosen from its
        // actual position.
        assertEquals(videos.getResources().getColor(list.getChildAdapterPosition(first) == 0 ? R.color.even : R.color.odd), even);
        assertTrue(even != odd);
    }

    @Test
    public void likedFilterShowsLikedVideosAndToastsWhenNone() {
        database().insertVideo("morning kirtan", "aaa", "", "liked");
        database().insertVideo("evening kirtan", "bbb", "", "NOTlIKED");
        VideoFragment videos = videos();
        videos.getView().findViewById(R.id.likedRadioButton).performClick();
        assertEquals(1, itemCount(videos));
        // The like is removed directly in the database. Pressing All and then Liked again reloads
        // the list, which now shows 0 items and the toast for an empty liked list.
        database().updateVideoLikeDislike("morning kirtan", "NOTlIKED");
        videos.getView().findViewById(R.id.allRadioButton).performClick();
        assertEquals(2, itemCount(videos));
        videos.getView().findViewById(R.id.likedRadioButton).performClick();
        assertEquals(0, itemCount(videos));
        assertEquals("No Video set to Like (⭐)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowPlaysSharesAndStars() {
        database().insertVideo("asa di vaar", "xyz", "", "NOTlIKED");
        VideoFragment videos = videos();
        MainScreenTest.nextActivity();
        row(videos, "Asa di vaar").performClick();
        Intent play = MainScreenTest.nextActivity();
        // A row tap opens the YouTube app URI built from the stored id "xyz", with the
        // force_fullscreen extra set to true.
        assertEquals("vnd.youtube://xyz", play.getDataString());
        assertTrue(play.getBooleanExtra("force_fullscreen", false));
        row(videos, "Asa di vaar").findViewById(R.id.shareVideo).performClick();
        // The share intent's text holds the watch URL built from the same id.
        assertTrue(MainScreenTest.nextActivity().getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=xyz"));
        row(videos, "Asa di vaar").findViewById(R.id.star).performClick();
        // Rows are looked up again after each tap because the list can rebind them. The idle lets
        // posted work finish before the database and the icon are read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, database().getLikedVideos().size());
        assertEquals(R.drawable.unstar, starOf(row(videos, "Asa di vaar")));
        // A second star tap on a liked row removes the like again.
        row(videos, "Asa di vaar").findViewById(R.id.star).performClick();
        assertEquals(0, database().getLikedVideos().size());
    }

    @Test
    public void rowTapToastsWithoutYouTubeOrNetwork() {
        database().insertVideo("asa di vaar", "xyz", "", "NOTlIKED");
        VideoFragment videos = videos();
        // With checkActivities on, Robolectric's startActivity throws when no activity resolves
        // the intent. The YouTube intent therefore fails here, and the app shows its toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(videos, "Asa di vaar").performClick();
        assertEquals("You Tube App Not Installed.", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) videos.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection. The star tap then only shows a toast
        // and leaves the database unchanged.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(videos, "Asa di vaar").findViewById(R.id.star).performClick();
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, database().getLikedVideos().size());
    }

    @Test
    public void fourteenHeaderTapsOpenTheOccasionLink() throws Exception {
        File file = folder.newFile("db.json");
        // The JSON puts the occasion key "vaisakhi" under ShabadsBhaiHarjinderSinghSrinagar,
        // holding a list of topic and url entries. The property must be set before videos() starts
        // the activity.
        Files.write(file.toPath(), "{\"ShabadsBhaiHarjinderSinghSrinagar\":{\"vaisakhi\":[{\"topic\":\"vaisakhi_topic\",\"url\":\"https://example.org/vaisakhi\"}]}}".getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
        VideoFragment videos = videos();
        MainScreenTest.nextActivity();
        View header = videos.getView().findViewById(R.id.listTextView);
        // Thirteen taps must not open a dialog; only the fourteenth does.
        for (int i = 0; i < 13; i++) {
            header.performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        header.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.put)).setText("vaisakhi");
        dialog.findViewById(R.id.putButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent browser = MainScreenTest.nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/vaisakhi", browser.getDataString());
    }
}
