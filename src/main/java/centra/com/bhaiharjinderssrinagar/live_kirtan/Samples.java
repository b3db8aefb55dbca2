/*
 * Provides the fixed live kirtan items: each call builds a new list of two Sample objects sharing
 * one artwork URL. List order sets the index that the list screen, player intents and tests all
 * rely on.
 */
package centra.com.bhaiharjinderssrinagar.live_kirtan;

import java.util.Arrays;
import java.util.List;

/**
 * The live kirtan items: title, stream URL and artwork URL.
 */
public class Samples {
    private static final String ARTWORK = "https://i.imgur.com/e2oF8iF.jpg";

    public List<Sample> getAudioSamples() {
        // Arrays.asList gives a fixed-size list: set works, but add or remove throw
        // UnsupportedOperationException.
        return Arrays.asList(
                new Sample("Live Kirtan Sri Harmandir Sahib", "https://live.sgpc.net:8443/;nocache=889869", ARTWORK),
                new Sample("Live Kirtan Sri Harmandir Sahib (low bandwidth)", "https://live.sgpc.net:8442/;nocache=889869", ARTWORK));
    }

    /**
     * Immutable: every field is final and set once in the constructor.
     */
    public static class Sample {
        private final String title;
        private final String mediaUrl;
        private final String artworkUrl;

        public Sample(String title, String mediaUrl, String artworkUrl) {
            this.title = title;
            this.mediaUrl = mediaUrl;
            this.artworkUrl = artworkUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getArtworkUrl() {
            return artworkUrl;
        }
    }
}
