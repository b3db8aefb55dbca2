package centra.com.bhaiharjinderssrinagar.live_kirtan;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

/**
 * A live kirtan item as the playlist plays it.
 */
public class MediaItem implements PlaylistItem {
    private final Samples.Sample sample;

    /** Every live kirtan item is audio, so isAudio is not kept. */
    public MediaItem(Samples.Sample sample, boolean isAudio) {
        this.sample = sample;
    }

    @Override
    public String getTitle() {
        return sample.getTitle();
    }

    @Override
    public String getMediaUrl() {
        return sample.getMediaUrl();
    }

    @Override
    public String getArtworkUrl() {
        return sample.getArtworkUrl();
    }
}
