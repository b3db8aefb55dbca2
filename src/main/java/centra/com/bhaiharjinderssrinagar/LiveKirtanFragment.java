/*
 * Builds the live kirtan list from Samples and makes sure each item has a row in the app database.
 * If a notification left a stream URL in default shared preferences, it clears that entry and
 * opens the player on the matching item. Taps and that pending URL both go through openPlayer,
 * which passes the item's position, title, stream URL and artwork URL to AudioPlayerActivity. The
 * samples field is filled in onViewCreated, and every tap or openPlayer call depends on it.
 */
package centra.com.bhaiharjinderssrinagar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.live_kirtan.Samples;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live kirtan page: lists the live kirtan items by title; a tap opens the player on that item.
 * An audio entry stored by Taba from a notification ("title"/"url") opens the player once.
 */
public class LiveKirtanFragment extends ListFragment {
    List<Samples.Sample> samples;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because clicks index it by list position; titles are added in the same
        // order, so list row i is samples.get(i).
        samples = new Samples().getAudioSamples();
        List<String> titles = new ArrayList<>();
        for (Samples.Sample sample : samples) {
            titles.add(sample.getTitle());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));

        // The player's bookmark reads and updates the row with the playing URL, so each item
        // gets one.
        AppDatabase myDataBase = new AppDatabase(getActivity(), AppConstants.DB_NAME, null, AppConstants.DB_VERSION);
        // Gathers the stored URLs so rows are not inserted again each time the view is created;
        // with two samples and one already stored, only the missing one is inserted.
        List<String> stored = new ArrayList<>();
        for (DisplayHelper row : myDataBase.getShabads()) {
            stored.add(row.getUrl());
        }
        for (Samples.Sample sample : samples) {
            if (!stored.contains(sample.getMediaUrl())) {
                // New rows start as AppConstants.NOT_LIKED, which the player's bookmark then
                // flips.
                myDataBase.insertShabad(sample.getTitle(), sample.getMediaUrl(), AppConstants.NOT_LIKED, "no");
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String url = sharedPreferences.getString("url", null);
        if (url != null) {
            // Both keys are cleared before the player opens, and commit writes synchronously, so
            // recreating the view does not open the same entry again.
            sharedPreferences.edit().putString("title", null).putString("url", null).commit();
            // Only the first item whose URL matches exactly is opened; if none matches, the entry
            // is still cleared and nothing opens.
            for (int i = 0; i < samples.size(); i++) {
                if (samples.get(i).getMediaUrl().equals(url)) {
                    openPlayer(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openPlayer(position);
    }

    private void openPlayer(int position) {
        // position must lie within samples; list rows and the pending-URL match both use the same
        // ordering.
        Samples.Sample sample = samples.get(position);
        Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
        intent.putExtra(AudioPlayerActivity.EXTRA_INDEX, position);
        intent.putExtra(AudioPlayerActivity.EXTRA_TITLE, sample.getTitle());
        intent.putExtra(AudioPlayerActivity.SHABAD_URL, sample.getMediaUrl());
        intent.putExtra(AudioPlayerActivity.EXTRA_URL_IMAGE, sample.getArtworkUrl());
        startActivity(intent);
    }
}
