/*
 * Robolectric tests of the Taba main screen: its two tabs, how notification extras (playType,
 * json) lead to a YouTube intent or the player, the ads switch, the now-playing banner, menu items
 * and back handling. The ads switch is fed from a JSON file whose path goes in the
 * FirebaseDatabase.FILE_PROPERTY system property. Helpers start Taba and drain the main looper,
 * build notification intents, and pop the next started activity. Playback supplies a playing
 * MediaService where a test needs one.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import centra.com.bhaiharjinderssrinagar.live_kirtan.App;
import centra.com.bhaiharjinderssrinagar.live_kirtan.Samples;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharjinderssrinagar.live_kirtan.service.MediaService;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * TemporaryFolder deletes its files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clears the property after every test, so a later test does not read a file from a folder
     * that has already been deleted.
     */
    @After
    public void forgetDatabaseFile() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /**
     * setup runs create, start and resume; idling the main looper then runs posted work such as
     * fragment transactions and listeners, so assertions see the result.
     */
    static Taba start(Intent intent) {
        Taba taba = Robolectric.buildActivity(Taba.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return taba;
    }

    /**
     * The three extras a notification puts on the Taba intent; json is an array of objects keyed
     * "s" (name) and "u" (URL or video id), as in PushTest.
     */
    static Intent notified(String playType, String json) {
        return new Intent(RuntimeEnvironment.getApplication(), Taba.class)
                .putExtra("notified", true).putExtra("playType", playType).putExtra("json", json);
    }

    /**
     * Removes and returns the oldest started activity not yet taken, or null; tests also call it
     * just to discard one they do not check.
     */
    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsTwoTabs() {
        Taba taba = start(null);
        TabLayout tabs = taba.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Live Kirtan", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void notifiedVideoIsListedFirstAndPlayed() {
        Taba taba = start(notified("playVideo", "[{\"s\":\"katha video\",\"u\":\"vid123\"}]"));
        Intent play = nextActivity();
        assertEquals("vnd.youtube://vid123", play.getDataString());
        // The notified video is placed at index 0 of the video list.
        VideoFragment videos = VideoListTest.page(taba, VideoFragment.class);
        assertEquals("katha video", videos.videoArrayList.get(0).getVideoName());
        // The "videoName" preference must be cleared once it has been used.
        assertNull(PreferenceManager.getDefaultSharedPreferences(taba).getString("videoName", null));
    }

    @Test
    public void notifiedAudioOpensThePlayerOnIt() {
        // Uses the second sample so the expected index, 1, differs from a default of 0.
        Samples.Sample second = new Samples().getAudioSamples().get(1);
        Taba taba = start(notified("playAudio", "[{\"s\":\"live\",\"u\":\"" + second.getMediaUrl() + "\"}]"));
        Intent player = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra(AudioPlayerActivity.EXTRA_INDEX, -1));
        // LiveKirtanFragment clears the pending "url" entry before opening the player.
        assertNull(PreferenceManager.getDefaultSharedPreferences(taba).getString("url", null));
    }

    @Test
    public void malformedNotificationStillShowsThePages() {
        // Invalid JSON must not stop the pager from being built; both tabs are still present.
        Taba taba = start(notified("playVideo", "not json"));
        assertEquals(2, ((TabLayout) taba.findViewById(R.id.sliding_tabs)).getTabCount());
    }

    /**
     * Writes a database file whose adsShowingStatus node holds the given JSON, then starts Taba;
     * for example, node [{"show":"yes"}] gives one AdsSwitch child with show "yes".
     */
    private Taba startWithAdsSwitch(String node) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), ("{\"ShabadsBhaiHarjinderSinghSrinagar\":{\"adsShowingStatus\":" + node + "}}").getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
        return start(null);
    }

    @Test
    public void destroyedMainScreenNoLongerHearsTheAdsSwitch() throws Exception {
        startWithAdsSwitch("[{\"show\":\"yes\"}]");
        // A second Taba is created and destroyed before the looper runs, so a value arriving after
        // onDestroy must leave its interstitialAd null.
        ActivityController<Taba> taba = Robolectric.buildActivity(Taba.class).create();
        taba.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(taba.get().interstitialAd);
    }

    @Test
    public void adsSwitchLoadsTheInterstitialOnlyForYes() throws Exception {
        // "YES" loads the interstitial, so the comparison ignores case; "no" and a missing node
        // ("{}") both leave it null.
        assertNotNull(startWithAdsSwitch("[{\"show\":\"YES\"}]").interstitialAd);
        assertNull(startWithAdsSwitch("[{\"show\":\"no\"}]").interstitialAd);
        assertNull(startWithAdsSwitch("{}").interstitialAd);
    }

    @Test
    public void bannerShowsWhatPlaysAndOpensThePlayer() {
        // Playback starts on sample 1 before Taba exists, so the banner finds an already playing
        // state at launch.
        Playback.openPlayer(1);
        assertEquals(PlaybackState.PLAYING, App.getPlaylistManager().getCurrentPlaybackState());
        Taba taba = start(null);
        // Takes the activity started during launch off the queue, so the later pop returns the one
        // the banner opens.
        nextActivity();
        assertEquals(View.VISIBLE, taba.isPlayingLayout.getVisibility());
        assertNotNull(taba.blur.getAnimation());
        String title = new Samples().getAudioSamples().get(1).getTitle();
        // The two spaces after "Playing:" are part of the expected text.
        assertEquals("Playing:  " + title, ((TextView) taba.findViewById(R.id.playing)).getText().toString());
        taba.isPlayingLayout.performClick();
        Intent player = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(title, player.getStringExtra(AudioPlayerActivity.EXTRA_TITLE));
    }

    @Test
    public void bannerIsHiddenWhenNothingPlays() {
        // Robolectric builds a fresh App for each test, so no playback carries over and the banner
        // stays GONE.
        assertEquals(View.GONE, start(null).isPlayingLayout.getVisibility());
    }

    @Test
    public void menuExitStopsPlaybackAndCloses() {
        Playback.openPlayer(0);
        Taba taba = start(null);
        // The exit item sends a stop to MediaService and finishes Taba.
        shadowOf(taba).clickMenuItem(R.id.logoff);
        assertEquals(MediaService.class.getName(), shadowOf(taba).getNextStoppedService().getComponent().getClassName());
        assertTrue(taba.isFinishing());
        // The shadow only records the stop request, so the service is destroyed by hand; that is
        // what turns the state to STOPPED.
        Playback.service.destroy();
        assertEquals(PlaybackState.STOPPED, App.getPlaylistManager().getCurrentPlaybackState());
    }

    @Test
    public void menuOpensStorePagesAndSharesTheApp() {
        Taba taba = start(null);
        nextActivity();
        // rateStar opens this app's store page, sundar_gutka another package's page, and share
        // sends text that contains this app's id.
        shadowOf(taba).clickMenuItem(R.id.rateStar);
        assertEquals("https://play.google.com/store/apps/details?id=centra.com.bhaiharjinderssrinagar", nextActivity().getDataString());
        shadowOf(taba).clickMenuItem(R.id.sundar_gutka);
        assertEquals("https://play.google.com/store/apps/details?id=dasam.granth.audios", nextActivity().getDataString());
        shadowOf(taba).clickMenuItem(R.id.share);
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=centra.com.bhaiharjinderssrinagar"));
    }

    @Test
    public void backShowsAToastAndLeaves() {
        Taba taba = start(null);
        // A back press shows the toast, then finishes the screen.
        taba.onBackPressed();
        assertEquals("Stop/Pause from Notification Panel.", ShadowToast.getTextOfLatestToast());
        assertTrue(taba.isFinishing());
    }
}
