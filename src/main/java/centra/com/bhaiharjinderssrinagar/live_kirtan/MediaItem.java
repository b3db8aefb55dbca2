package centra.com.bhaiharjinderssrinagar.live_kirtan;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

/**
 * A live kirtan item as the playlist plays it.
 */
public class MediaItem implements PlaylistItem {
    private final Samples.Sample sample;
    private final boolean isAudio;

    public MediaItem(Samples.Sample sample, boolean isAudio) {
        this.sample = sample;
        this.isAudio = isAudio;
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
