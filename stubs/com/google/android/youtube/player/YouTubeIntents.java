/*
 * Stand-in for the YouTube Android Player API's YouTubeIntents (not served by the registries here),
 * written from the app's calls.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

    /**
     * A view intent for the video in the YouTube app, carrying the two options; starting it fails
     * with ActivityNotFoundException where no YouTube app is installed.
     */
    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId))
                .putExtra("force_fullscreen", fullscreen)
                .putExtra("finish_on_ended", finishOnEnd);
    }
}
