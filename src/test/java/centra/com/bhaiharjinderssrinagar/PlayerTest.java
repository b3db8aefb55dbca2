/*
 * Robolectric tests of the audio player: opening it from the live kirtan list, playback controls
 * driven through the shared playlist manager and Playback's MediaService, bookmark toggling stored
 * in the app database, and the player's banner ad, promoted-app button and back handling. After
 * each control press, Playback.runService delivers the start commands it sent before assertions
 * run. Playback's ShadowMediaPlayer gives every sample a duration of 200000 ms.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import centra.com.bhaiharjinderssrinagar.live_kirtan.App;
import centra.com.bhaiharjinderssrinagar.live_kirtan.Samples;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final List<Samples.Sample> samples = new Samples().getAudioSamples();

    /**
     * Reads the drawable resource an ImageButton was created from, which tells the play icon from
     * the pause icon.
     */
    private static int iconOf(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(AudioPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void liveKirtanTapOpensThePlayerOnTheItem() {
        Taba taba = MainScreenTest.start(null);
        // Discards the activity started during launch so the next pop is the player.
        MainScreenTest.nextActivity();
        ListView list = VideoListTest.page(taba, LiveKirtanFragment.class).getListView();
        assertEquals(samples.size(), list.getAdapter().getCount());
        // Row 1 must carry sample 1's index, title, stream URL and artwork URL in the player
        // intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent player = MainScreenTest.nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra(AudioPlayerActivity.EXTRA_INDEX, -1));
        assertEquals(samples.get(1).getTitle(), player.getStringExtra(AudioPlayerActivity.EXTRA_TITLE));
        assertEquals(samples.get(1).getMediaUrl(), player.getStringExtra(AudioPlayerActivity.SHABAD_URL));
        assertEquals(samples.get(1).getArtworkUrl(), player.getStringExtra(AudioPlayerActivity.EXTRA_URL_IMAGE));
    }

    @Test
    public void playerPlaysFromTheChosenItemAndFollowsItsControls() {
        // Index 1 is the last of two items, so next is disabled and previous enabled.
        AudioPlayerActivity player = Playback.openPlayer(1).get();
        assertEquals(PlaybackState.PLAYING, App.getPlaylistManager().getCurrentPlaybackState());
        assertEquals(samples.get(1).getTitle(), player.getTitle().toString());
        // 200000 ms is 200 s, which is 3 min 20 s, shown as "3:20".
        assertEquals("3:20", textOf(player, R.id.audio_player_duration));
        assertEquals(View.GONE, player.findViewById(R.id.audio_player_loading).getVisibility());
        assertFalse(player.findViewById(R.id.audio_player_next).isEnabled());
        assertTrue(player.findViewById(R.id.audio_player_previous).isEnabled());
        assertEquals(R.drawable.pause, iconOf(player.findViewById(R.id.audio_player_play_pause)));

        // The pause press only sends a command; runService delivers it, then the state is PAUSED
        // and the icon is R.drawable.pla. The second press resumes.
        player.findViewById(R.id.audio_player_play_pause).performClick();
        Playback.runService();
        assertEquals(PlaybackState.PAUSED, App.getPlaylistManager().getCurrentPlaybackState());
        assertEquals(R.drawable.pla, iconOf(player.findViewById(R.id.audio_player_play_pause)));
        player.findViewById(R.id.audio_player_play_pause).performClick();
        Playback.runService();

        SeekBar seekBar = player.findViewById(R.id.audio_player_seek);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Starting a drag shows the loading view; progress 65000 ms is 65 s, shown as "1:05";
        // ending the drag seeks there, resumes playback and hides the loading view.
        drag.onStartTrackingTouch(seekBar);
        Playback.runService();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_player_loading).getVisibility());
        drag.onProgressChanged(seekBar, 65_000, true);
        assertEquals("1:05", textOf(player, R.id.audio_player_position));
        drag.onStopTrackingTouch(seekBar);
        Playback.runService();
        assertEquals(PlaybackState.PLAYING, App.getPlaylistManager().getCurrentPlaybackState());
        assertEquals("1:05", textOf(player, R.id.audio_player_position));
        assertEquals(View.GONE, player.findViewById(R.id.audio_player_loading).getVisibility());

        // previous moves to item 0, the first, which flips the enabled states and keeps playing;
        // next then returns to item 1.
        player.findViewById(R.id.audio_player_previous).performClick();
        Playback.runService();
        assertEquals(samples.get(0).getTitle(), player.getTitle().toString());
        assertTrue(player.findViewById(R.id.audio_player_next).isEnabled());
        assertFalse(player.findViewById(R.id.audio_player_previous).isEnabled());
        assertEquals(PlaybackState.PLAYING, App.getPlaylistManager().getCurrentPlaybackState());
        player.findViewById(R.id.audio_player_next).performClick();
        Playback.runService();
        assertEquals(samples.get(1).getTitle(), player.getTitle().toString());

        // Destroying the service must also finish the player.
        Playback.service.destroy();
        assertTrue(player.isFinishing());
    }

    @Test
    public void bookmarkTogglesTheLikedState() {
        // Taba starts first so LiveKirtanFragment inserts a row for each sample; the bookmark
        // updates that row.
        MainScreenTest.start(null);
        AudioPlayerActivity player = Playback.openPlayer(0).get();
        String url = samples.get(0).getMediaUrl();
        // The first press likes the item and the second unlikes it, each with its own dialog
        // title.
        shadowOf(player).clickMenuItem(R.id.bookmark);
        assertEquals("Added to Bookmark list.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(VideoListTest.database().isItLiked(url));
        shadowOf(player).clickMenuItem(R.id.bookmark);
        assertEquals("Removed from Bookmark list.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(VideoListTest.database().isItLiked(url));

        // After a third press, idling for the full duration plays item 0 to its end, so playback
        // moves to item 1; the bookmark must then act on item 1's URL.
        shadowOf(player).clickMenuItem(R.id.bookmark);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Playback.DURATION));
        Playback.runService();
        assertEquals(samples.get(1).getTitle(), player.getTitle().toString());
        shadowOf(player).clickMenuItem(R.id.bookmark);
        assertEquals("Added to Bookmark list.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(VideoListTest.database().isItLiked(samples.get(1).getMediaUrl()));
    }

    @Test
    public void playerShowsTheBannerOpensThePromotedAppAndNeedsTwoBacks() throws Exception {
        AudioPlayerActivity player = Playback.openPlayer(0).get();
        // The banner becomes visible asynchronously, so this polls up to 50 times at 100 ms, about
        // 5 s, before asserting.
        for (int i = 0; i < 50 && player.findViewById(R.id.adView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.adView).getVisibility());
        // The AdView is added as the first child of adMobView.
        assertTrue(((RelativeLayout) player.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);

        Button randomApp = player.findViewById(R.id.randomApp);
        randomApp.performClick();
        String store = MainScreenTest.nextActivity().getDataString();
        // The button promotes one of two packages, and the expected one is picked from the label's
        // prefix.
        String promoted = randomApp.getText().toString().startsWith("Dasam") ? "dasam.granth.audios" : "centra.com.a10lakh";
        assertEquals("https://play.google.com/store/apps/details?id=" + promoted, store);

        // The up button alone does not finish; the following back press shows the toast and
        // finishes.
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertEquals("You can stop playing audio from Notification Bar.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
