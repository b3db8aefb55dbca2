package centra.com.bhaiharjinderssrinagar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import centra.com.bhaiharjinderssrinagar.live_kirtan.Samples;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharjinderssrinagar.live_kirtan.service.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helper: plays the live kirtan items, with Robolectric's ShadowMediaPlayer as the device. */
final class Playback {
    static final int DURATION = 200_000;
    static ServiceController<MediaService> service;

    /** Opens the player on an item as the live kirtan list does, and runs the service. */
    static ActivityController<AudioPlayerActivity> openPlayer(int index) {
        for (Samples.Sample sample : new Samples().getAudioSamples()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample.getMediaUrl()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                .putExtra(AudioPlayerActivity.EXTRA_INDEX, index);
        service = null;
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        runService();
        return player;
    }

    /** Hands the start commands sent to MediaService to one running instance, as the system would. */
    static void runService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MediaService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(MediaService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
