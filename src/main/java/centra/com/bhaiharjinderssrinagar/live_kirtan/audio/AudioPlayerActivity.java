package centra.com.bhaiharjinderssrinagar.live_kirtan.audio;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import centra.com.bhaiharjinderssrinagar.R;
import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.live_kirtan.App;
import centra.com.bhaiharjinderssrinagar.live_kirtan.MediaItem;
import centra.com.bhaiharjinderssrinagar.live_kirtan.Samples;
import centra.com.bhaiharjinderssrinagar.live_kirtan.manager.PlaylistManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Player screen that listens to the shared playlist manager and shows ads and a bookmark toggle.
 */
public class AudioPlayerActivity extends AppCompatActivity implements PlaylistListener<MediaItem>, ProgressListener {
    private static final String TAG = "AudioPlayerActivity";
    boolean backPressed = false;
    ImageView no_ads;
    //The playlist id used to create and retrieve the correct playlist
    public static final int PLAYLIST_ID = 4;
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String ARTIST_IMAGE_URI = "urlOfArtistImage";
    public static final String ARTIST_NAME = "artistName";
    public static final String SHABAD_TITLE = "currentPlayingShabadTitle";
    public static final String SHABAD_URL = "currentPlayingShabadUrl";
    public static final String EXTRA_URL_IMAGE = "URL";
    public static final String AUDIO_URL = "AUDIO_URL";
    public static final String EXTRA_TITLE = "TITLE_OF_SHABAD";
    // The default value is mediaUrl will be the received from home screen and can be updated in playlistitem change method
    // In case mediaurl received from home screen to this activity is same as current item then compare the media url and audio state if both are correct then don't set the media item to player manager again and again
    String mediaUrl = "";
    String shabadTitle;
    String shabadUrl;
    String artistName = "";
    String urlOfImage;
    String artistImageurl = "";
    private int selectedIndex = 0;
    private PlaylistManager playlistManager;
    private RequestManager glide;
    private ProgressBar loadingBar;
    private ImageView artworkView;
    private TextView currentPositionView;
    private TextView durationView;
    private SeekBar seekBar;
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private boolean shouldSetDuration;
    private boolean userInteracting;
    boolean bookmark;

    RelativeLayout adView;

    // Create an ad request. Check logcat output for the hashed device ID to
    // get test ads on a physical device. e.g.
    // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."
    private AdRequest adRequest;
    //End of ADs
    AppDatabase myDataBase;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    Button randomApp;
    String PACKAGE = "";

    @SuppressLint({"SetTextI18n", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        myDataBase = new AppDatabase(getApplicationContext(), AppConstants.DB_NAME, null, AppConstants.DB_VERSION);
        // Opening the database here runs any create or upgrade for DB_VERSION before the first
        // query.
        myDataBase.getWritableDatabase();
        setContentView(R.layout.audio_player_activity_upd);

        randomApp = findViewById(R.id.randomApp);
        // The scaled value is 0 to 99, so even and odd numbers each pick one promoted app about
        // half the time.
        int rand = (int) (Math.random() * 100) % 2;
        if (rand == 0) {
            randomApp.setText("Sva Lakh Gurbani Shabads (ad)");
            PACKAGE = "centra.com.a10lakh";
        } else {
            randomApp.setText("Dasam Granth Android app (ad)");
            PACKAGE = "dasam.granth.audios";
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // for ads
        adView = findViewById(R.id.adView);

        // Must run before init, which reads mediaUrl and selectedIndex.
        retrieveExtras();
        init();

        //for ADs
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        new PutAd().execute();

    }

    @Override
    public boolean onPlaylistItemChanged(@Nullable MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        // The new item's duration is not known yet, so the next progress update that has one sets
        // it.
        shouldSetDuration = true;
        try {
            nextButton.setEnabled(hasNext);
            previousButton.setEnabled(hasPrevious);


            //You could check if the previous or upcoming items are null here as well
            //To display the images accordingly
            if (null != currentItem) {
                //Shows a fixed artwork image instead of the item's own artwork
                glide.load("https://i.imgur.com/e2oF8iF.jpg").into(artworkView);
            }

            if (null != currentItem)
                //Update the title
                setTitle(currentItem.getTitle());

            // Keeping these in step with the current item, and refreshing the menu, makes the
            // bookmark menu act on what is playing.
            if (null != currentItem)
                shabadTitle = currentItem.getTitle();

            if (null != currentItem)
                shabadUrl = currentItem.getMediaUrl();

            invalidateOptionsMenu();

            if (null != currentItem)
                artistImageurl = currentItem.getArtworkUrl();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onPlaylistItemChanged: exception : " + e.toString());
        }
        //Signifies that we handled the change
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(@NonNull PlaybackState playbackState) {
        switch (playbackState) {
            case STOPPED:
                // A stopped playlist closes this screen.
                finish();
                break;
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
                restartLoading();
                break;
            case PLAYING:
                doneLoading(true);
                break;
            case PAUSED:
                doneLoading(false);
                break;
        }

        //Signifies that we handled the change
        return true;
    }

    @Override
    public boolean onProgressUpdated(@NonNull MediaProgress mediaProgress) {
        // Duration stays 0 until the media is prepared, so it is set once, on the first update
        // with a positive value.
        if (shouldSetDuration && mediaProgress.getDuration() > 0) {
            shouldSetDuration = false;
            setDuration(mediaProgress.getDuration());
        }

        // While the user drags the seek bar, progress updates leave it alone so the thumb does not
        // jump back.
        if (!userInteracting) {
            // The buffered portion is duration times the buffer fraction, e.g. 200000 ms at 0.25
            // marks 50000.
            seekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
            seekBar.setProgress((int) mediaProgress.getPosition());
            currentPositionView.setText(TimeFormatUtil.formatMs(mediaProgress.getPosition()));
        }

        //Signifies that we handled the change
        return true;
    }

    /**
     * Updates the playlist item, playback state and progress
     * listeners with the current information.
     */
    private void updateCurrentPlaybackInformation() {
        //Updates the playlist item change listener
        PlaylistItemChange<MediaItem> currentItemChange = playlistManager.getCurrentItemChange();
        if (currentItemChange != null) {
            onPlaylistItemChanged(currentItemChange.getCurrentItem(), currentItemChange.getHasNext(), currentItemChange.getHasPrevious());
        }

        //Updates the playback state listener
        PlaybackState currentPlaybackState = playlistManager.getCurrentPlaybackState();
        // STOPPED is skipped because handling it would finish the activity.
        if (currentPlaybackState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(currentPlaybackState);
        }

        //Updates the progress listener
        MediaProgress currentProgress = playlistManager.getCurrentProgress();
        if (currentProgress != null) {
            onProgressUpdated(currentProgress);
        }
    }

    /**
     * Retrieves the optional data submitted through intents
     */
    private void retrieveExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                selectedIndex = extras.getInt(EXTRA_INDEX, 0);
            }
            Log.e(TAG, "retrieveExtras: selected index is : " + selectedIndex);
            if (extras != null) setTitle(extras.getString(EXTRA_TITLE, "Sva Lakh"));
            // This runs even when extras is null; the catch then leaves every later field at its
            // default.
            mediaUrl = extras.getString(SHABAD_URL, "");
            if (extras != null)
                Log.e(TAG, "retrieveExtras ACAPELLA: " + extras.getString(EXTRA_TITLE));

            if (extras != null)
                artistName = extras.getString(ARTIST_NAME, "ArtistNameNOTFOUND");
            if (extras != null)
                artistImageurl = extras.getString(ARTIST_IMAGE_URI, "ArtistImageNOTFOUND");
            if (extras != null)
                shabadTitle = extras.getString(SHABAD_TITLE, "TitleOfShabad");
            if (extras != null)
                shabadUrl = extras.getString(SHABAD_URL, "UrlOfShabad");
            if (extras != null)
                urlOfImage = extras.getString(EXTRA_URL_IMAGE, "https://lh3.googleusercontent.com/7KBX7K4zYRKKl0TH3HeKGCd73ruhPG-ZU6uHPN4fRQyeLq738Lk_QlBaCGgT4OY15Ek=w300-rw");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        retrieveViews();
        setupListeners();

        no_ads = findViewById(R.id.no_ads);

        glide = Glide.with(this);

        playlistManager = App.getPlaylistManager();

        //Sets up the playlist manager unless the requested shabad is already playing
        if (playlistManager.getCurrentItem() != null) {
            // The playlist is set up again unless the requested URL is already the current item
            // and it is playing.
            if (!playlistManager.getCurrentItem().getMediaUrl().equals(mediaUrl) || playlistManager.getCurrentPlaybackState() != PlaybackState.PLAYING) {

                startPlayback(setupPlaylistManager());
            }
        } else {
            startPlayback(setupPlaylistManager());
        }
    }

    /**
     * Handles updating the UI when the audio finishes loading.
     *
     * @param autoPlay True if the audio is playing
     */
    private void doneLoading(boolean autoPlay) {
        loadCompleted();
        updatePlayPauseImage(autoPlay);
    }

    private void updatePlayPauseImage(boolean playing) {
        // The pause icon is shown while playing and the play icon while paused.
        int iconRes = playing ? R.drawable.pause : R.drawable.pla;
        playPauseButton.setImageResource(iconRes);
    }

    public void loadCompleted() {
        playPauseButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        loadingBar.setVisibility(View.GONE);
    }

    public void restartLoading() {
        // INVISIBLE keeps the buttons' layout space while the loading bar shows.
        playPauseButton.setVisibility(View.INVISIBLE);
        previousButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);

        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the seek bar maximum and the total duration text.
     *
     * @param duration The duration of the current media item
     */
    private void setDuration(long duration) {
        //Updates the total duration UI
        seekBar.setMax((int) duration);
        durationView.setText(TimeFormatUtil.formatMs(duration));
    }

    /**
     * Sets up the playlist manager.  If it has already been setup, then this will do nothing
     *
     * @return True if the data was changed
     */
    private boolean setupPlaylistManager() {
        playlistManager = App.getPlaylistManager();

        //Check if we have already setup this playlist
        if (playlistManager.getId() == PLAYLIST_ID) {
            return false;
        }

        //Creates a list of items to use with the playlist manager
        List<MediaItem> items = new LinkedList<>();
        Samples samples = new Samples();
        for (Samples.Sample sample : samples.getAudioSamples()) {
            // The playlist always holds every sample, with selectedIndex choosing where to start.
            items.add(new MediaItem(sample, true));
        }

        //Setups the playlist manager with the items
        playlistManager.setParameters(items, selectedIndex);
        playlistManager.setId(PLAYLIST_ID);

        return true;
    }

    private void retrieveViews() {
        loadingBar = findViewById(R.id.audio_player_loading);
        artworkView = findViewById(R.id.audio_player_image);
        currentPositionView = findViewById(R.id.audio_player_position);
        durationView = findViewById(R.id.audio_player_duration);
        seekBar = findViewById(R.id.audio_player_seek);
        previousButton = findViewById(R.id.audio_player_previous);
        playPauseButton = findViewById(R.id.audio_player_play_pause);
        nextButton = findViewById(R.id.audio_player_next);
    }

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChanged());

        previousButton.setOnClickListener(view -> {
            playlistManager.invokePrevious();
            // Refreshes the menu so the bookmark icon is redrawn.
            invalidateOptionsMenu();
        });

        playPauseButton.setOnClickListener(view -> playlistManager.invokePausePlay());

        nextButton.setOnClickListener(view -> {
            playlistManager.invokeNext();
            invalidateOptionsMenu();
        });


    }

    private void startPlayback(boolean dataChanged) {
        //If the data hasn't been changed then we want to start from the correct position
        if (dataChanged || playlistManager.getCurrentPosition() != selectedIndex) {
            playlistManager.setCurrentPosition(selectedIndex);
            // Starts the item from the beginning without pausing.
            playlistManager.play(0, false);
        }
    }

    public void newApp(View view) {

        new AppConstants().packageOnPlayStore(AudioPlayerActivity.this, PACKAGE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through the same two-step back handling as the back key.
                back();
                break;
            case R.id.bookmark:
                // Toggles the stored bookmark state, then confirms it in a dialog.
                if (bookmark) {//already bookmarked, remove it
                    bookmarking(false);
                    new AppConstants().lDialog(AudioPlayerActivity.this, "Removed from Bookmark list.");
                } else {//not bookmarked yet, add it
                    bookmarking(true);
                    new AppConstants().lDialog(AudioPlayerActivity.this, "Added to Bookmark list.");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.e(TAG, "onPrepareOptionsMenu: i called");
        // Shows the bookmarked icon if the current shabad url is liked in the database, otherwise the unbookmarked icon
        MenuItem item = menu.findItem(R.id.bookmark);
        // The icon and the bookmark flag both come from the database, so the menu always matches
        // what is stored.
        boolean liked = myDataBase.isItLiked(shabadUrl);

        if (liked) {
            bookmark = true;
            item.setIcon(ContextCompat.getDrawable(AudioPlayerActivity.this, R.drawable.booked));
        } else {
            bookmark = false;
            item.setIcon(ContextCompat.getDrawable(AudioPlayerActivity.this, R.drawable.bookmark_ico));
        }

        myDataBase.close();

        return super.onPrepareOptionsMenu(menu);
    }

    private void bookmarking(boolean bookmark) {
        String value = bookmark ? AppConstants.LIKED : AppConstants.NOT_LIKED;

        myDataBase.updateShabadLikeDislike(shabadUrl, value);
        this.bookmark = bookmark;
        // Triggers onPrepareOptionsMenu, which rereads the database and swaps the icon.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_p_menu, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Retrieves the correct playlist manager, in this case the audio one.
        //If only one screen is playing in the application at a time this method is viable
        playlistManager = App.getPlaylistManager();

        //Adds the listeners
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        //Instantly updates the information so the likes of the seekbar position
        //are correctly updated before the next progress update occurs
        updateCurrentPlaybackInformation();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The first call only arms backPressed; the activity leaves on the next call.
     */
    private void back() {

        try {
            if (backPressed) {
                //Retrieves the correct playlist manager, in this case the audio one.
                //If only one screen is playing in the application at a time this method is viable
                playlistManager = App.getPlaylistManager();

                // Playback continues after leaving, so the user is told where to stop it.
                if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                    Toast centeredToast = Toast.makeText(this, "You can stop playing audio from Notification Bar.", Toast.LENGTH_SHORT);
                    centeredToast.setGravity(Gravity.CENTER, 0, 0);
                    centeredToast.show();
                }

                super.onBackPressed();

            }
            backPressed = true;
        } catch (Exception e) {
            e.printStackTrace();
            // If anything fails, the screen is closed directly.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Removes the listeners from the manager
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    class PutAd extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The ad request is built on a background thread.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("3BE986D60E89081394AB8C0A73033D08")
                    .addTestDevice("EA48100C434BE52189C71583EFFC28A9")
                    .addTestDevice("EA48100C434BE52189C71583EFFC28A9")
                    .addTestDevice("BCB676DC92D1F2A24108F30329BACCCB")
                    .build();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            RelativeLayout view = findViewById(R.id.adMobView);
            AdView banner = new AdView(AudioPlayerActivity.this);
            banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            banner.setAdUnitId(getString(R.string.banner));
            view.addView(banner);
            // The container is made visible before the ad starts loading.
            adView.setVisibility(View.VISIBLE);

            banner.loadAd(adRequest);
        }
    }
    //End of AD section

    //region Listeners

    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * -1 means no drag is in progress.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic progress changes from onProgressUpdated are ignored here.
            if (!fromUser) {
                return;
            }

            seekPosition = progress;
            currentPositionView.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            // Seeded with the current progress so a touch without movement seeks to where the
            // thumb already is.
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress updates resume driving the seek bar once the drag ends.
            userInteracting = false;
            playlistManager.invokeSeekEnded(seekPosition);
            seekPosition = -1;
        }
    }

    //endregion
}
