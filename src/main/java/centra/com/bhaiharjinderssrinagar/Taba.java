/*
 * Runs the main tabbed screen. It fills a ViewPager with fragment pages tied to a TabLayout and
 * subscribes to push topics. When launched from a notification, it saves the notified name and
 * link to default SharedPreferences before attaching the pages. A Firebase Realtime Database
 * listener reads an ads flag, and when the first entry says "yes" it loads an interstitial that
 * shows itself once loaded. On every resume it asks the shared PlaylistManager whether audio is
 * playing, and if so shows a zigzag banner with the title and a spinning image; tapping the banner
 * opens AudioPlayerActivity for the current item.
 */
package centra.com.bhaiharjinderssrinagar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import centra.com.bhaiharjinderssrinagar.live_kirtan.App;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharjinderssrinagar.live_kirtan.manager.PlaylistManager;
import centra.com.bhaiharjinderssrinagar.live_kirtan.service.MediaService;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.beigirad.zigzagview.ZigzagView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class Taba extends AppCompatActivity {

    private static final String TAG = "Taba";
    @Bind(R.id.isPlayingLayout)
    ZigzagView isPlayingLayout;
    @Bind(R.id.blur)
    ImageView blur;
    /**
     * Built by blurRotate on each resume while audio plays, then attached to blur in
     * playerHideVisi; it stays null until the first such resume.
     */
    Animation roundAnimation;
    @Bind(R.id.playing)
    TextView playing;
    /**
     * Re-read from App in onResume and in each handler, so every check sees the shared manager's
     * current playback state.
     */
    private PlaylistManager playlistManager;

    /**
     * Created fresh in adsSwitch and refilled by doYourWorkSnapshot on every database update.
     */
    ArrayList<AdsSwitch> adsList;
    FirebaseDatabase firebaseDatabase;

    // Database reference pointing to the node we want to retrieve data from
    DatabaseReference mDatabase;
    // Registered in adsSwitch and removed in onDestroy.
    ValueEventListener adsListener;

    /**
     * Null until putFb runs, which only happens when the database flag enables ads.
     */
    public InterstitialAd interstitialAd;

    boolean firstTIme = true;

    SharedPreferences sharedPreferences;
    /**
     * One editor is shared by all writes in onCreate; commit() writes synchronously, so the values
     * are stored before the next line runs.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taba);

        ButterKnife.bind(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();


        playlistManager = App.getPlaylistManager();

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        final ViewPager viewPager = findViewById(R.id.viewpager);

        SimpleFragmentPager2 adapter = new SimpleFragmentPager2(this, getSupportFragmentManager());

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);

        // adsSwitch only registers a listener; any failure here is logged and the screen still
        // builds.
        try {
            adsSwitch();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onCreate: exception put fb ad: " + e.toString());
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Subscribes without waiting for the result; codeTOpic subscribes to a second topic and
        // logs its outcome.
        FirebaseMessaging.getInstance().subscribeToTopic("bhr_mohave");
        codeTOpic();
        // The "notified" extra marks a launch from a notification; without it the pages are
        // attached with no preference writes.
        boolean notified = getIntent().getBooleanExtra("notified", false);
        if (notified) {

            try {
                String jsonNotif = getIntent().getStringExtra("json");
                // The "json" extra must be a JSON array whose first object holds "s" (the name)
                // and "u" (the link); malformed input throws JSONException and a missing json or
                // playType extra NullPointerException, which are caught and logged below, and the
                // pages are attached all the same.
                JSONArray jArray = new JSONArray(jsonNotif);
                JSONObject object = jArray.getJSONObject(0);

                String videoName = object.getString("s");
                String videoUrl = object.getString("u");
                Log.e(TAG, "sendNotification: s and us : " + videoName + " and " + videoUrl);

                String playType = getIntent().getStringExtra("playType");
                Log.e(TAG, "onCreate: type: " + playType);

                // "playVideo" stores under videoName/videoLink and any other type under title/url,
                // so video and audio keep separate entries; both commit before setAdapter so the
                // values exist before the pages attach.
                if (playType.equals("playVideo")) {
                    editor.putString("videoName", videoName);
                    editor.putString("videoLink", videoUrl);
                    editor.commit();
                    viewPager.setAdapter(adapter);
                } else {
                    editor.putString("title", videoName);
                    editor.putString("url", videoUrl);
                    editor.commit();
                    viewPager.setAdapter(adapter);
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                Log.e(TAG, "sendNotification: exception: " + e.toString());
                viewPager.setAdapter(adapter);
            }
        } else {
            viewPager.setAdapter(adapter);
        }


        // Give the TabLayout the ViewPager

        tabLayout.setupWithViewPager(viewPager);


    }

    /**
     * Builds a new interstitial on each call; loading is asynchronous, and the listener displays
     * the ad as soon as it arrives, so no other code has to trigger it. Errors are only logged.
     */
    public void putFb() {
        try {

            interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }
            });

            // Returns at once; the outcome comes back through onAdLoaded or onError.
            interstitialAd.loadAd();

        } catch (Exception e) {
            Log.e(TAG, "putFb: exception in put:fb ad " + e.toString());
        }
    }


    @Override
    public void onBackPressed() {
        // Reminds the user that playback keeps running in the service after the default back
        // handling finishes this activity.
        Toast.makeText(this, "Stop/Pause from Notification Panel.", Toast.LENGTH_LONG).show();
        super.onBackPressed();
    }

    TextView play_text, play_text_;
    Button minimize, stop;
    Typeface regularTypeface;


    /**
     * Offers two exits in a dialog: minimize sends the whole task to the background so playback
     * continues, while stop halts the playlist and then closes the activity.
     */
    private void backPress() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this, "Minimize/Stop", "");
        final CustomDialog customDialog = builder.build();

        LayoutInflater inflater = getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.back_popup, null);

        play_text = dialoglayout.findViewById(R.id.play_text);
        play_text_ = dialoglayout.findViewById(R.id.play_text_);

        minimize = dialoglayout.findViewById(R.id.minimize);
        stop = dialoglayout.findViewById(R.id.stop);

        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // The true argument moves the task back even when this activity is not its root.
                moveTaskToBack(true);
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping comes before finish so playback does not outlive the screen.
                playlistManager.invokeStop();
                finish();
            }
        });

        minimize.setTypeface(regularTypeface);
        stop.setTypeface(regularTypeface);

        play_text.setTypeface(regularTypeface);
        play_text_.setTypeface(regularTypeface);

        //Set the view of the dialog to the layout inflated
        customDialog.setCustomView(dialoglayout);

        //Finally, display the dialog
        customDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logoff:
                // Stops MediaService first, then finishAffinity closes this activity and those
                // below it in the task that share its affinity.
                stopService(new Intent(Taba.this, MediaService.class));

                finishAffinity();

                break;

            case R.id.rateStar:
                // packageOnPlayStore receives the package id of the app whose store page should
                // open.
                new AppConstants().packageOnPlayStore(this, "centra.com.bhaiharjinderssrinagar");
                break;

            case R.id.sggs:
                new AppConstants().packageOnPlayStore(this, "centra.com.srigurugranthsahibji");
                break;

            case R.id.sundar_gutka:
                new AppConstants().packageOnPlayStore(this, "dasam.granth.audios");
                break;

            case R.id.share:
                new AppConstants().shareAppp(this);
                break;

            default:
                break;
        }
        // Every item, handled or not, still falls through to the superclass, and its result is
        // what is returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The subscription is asynchronous; the listener logs the msg_subscribed string resource on
     * success and msg_subscribe_failed otherwise.
     */
    public void codeTOpic() {
        Log.e(TAG, "Subscribing to weather topic");
        FirebaseMessaging.getInstance().subscribeToTopic("bhr_mohave12")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                        Log.e(TAG, msg);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The ads switch stops calling into this finished screen.
            mDatabase.removeEventListener(adsListener);
            // interstitialAd is assigned only in putFb, so it can still be null here; the catch
            // absorbs the exception that destroy() would then throw.
            interstitialAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addValueEventListener fires once with the node's current data and again on every later
     * change, each time passing the snapshot to doYourWorkSnapshot.
     */
    public void adsSwitch() {
        try {
            adsList = new ArrayList<>();
            firebaseDatabase = FirebaseDatabase.getInstance();

            mDatabase = firebaseDatabase.getReference()
                    .child("ShabadsBhaiHarjinderSinghSrinagar")
                    .child("adsShowingStatus");

            adsListener = mDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    doYourWorkSnapshot(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Replaces adsList with the snapshot's children mapped to AdsSwitch, then lets only the first
     * entry decide whether an ad loads. An empty node makes get(0) throw, which is caught and logged.
     */
    private void doYourWorkSnapshot(DataSnapshot snapshot) {
        try {
            adsList.clear();
            for (DataSnapshot ds : snapshot.getChildren()) {
                AdsSwitch adsSwitch = ds.getValue(AdsSwitch.class);
                adsList.add(adsSwitch);

                Log.e(TAG, "onDataChangeADS: saved to db:" + adsSwitch.getShow());

            }


            // equalsIgnoreCase means "Yes" or "YES" also enable the ad; a null show value throws
            // and is logged.
            if (adsList.get(0).getShow().equalsIgnoreCase("yes")) {
                putFb();
            }

        } catch (Exception e) {
            Log.e(TAG, "doYourWorkSnapshot: exception : " + e.toString());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the manager so that playback started or stopped on another screen is reflected
        // here.
        playlistManager = App.getPlaylistManager();

        if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING){

            // blurRotate must run before playerHideVisi, because playerHideVisi attaches
            // roundAnimation to the image and would otherwise attach null.
            blurRotate();
            playerHideVisi();

        }
        else {
            // GONE frees the banner's space, while playerHideVisi's INVISIBLE branch keeps it.
            isPlayingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Rechecks the playback state itself before filling the banner; any failure, such as a missing
     * current item, is shown as a toast and logged.
     */
    private void playerHideVisi() {
        Log.e(TAG, "playerHideVisi: called.");
        try {
            playlistManager = App.getPlaylistManager();
            if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {

                isPlayingLayout.setVisibility(View.VISIBLE);

                blur.setAnimation(roundAnimation);

                playing.setText("Playing:  "
                        + playlistManager.getCurrentItem().getTitle());


                try{
                    // Bounces the title for 1000 ms each time the banner is shown; animation
                    // errors are only printed.
                    YoYo.with(Techniques.Bounce)
                            .duration(1000)
                            .playOn(playing);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                isPlayingLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Taba.this, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, "playerHideVisi: error due to : " + e.toString());
        }

    }

    private void blurRotate() {
        // Turns from 0 to 1440 degrees, four full turns per 21000 ms cycle (21000 / 4 = 5250 ms a
        // turn), pivoting on the view's centre (0.5, 0.5 relative to itself).
        roundAnimation = new RotateAnimation(0, 1440, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        roundAnimation.setInterpolator(new LinearInterpolator());
        roundAnimation.setDuration(21000);

        // Because 1440 is a whole multiple of 360, restarting each cycle causes no visible jump,
        // and fill-after keeps the final angle.
        roundAnimation.setFillEnabled(true);
        roundAnimation.setFillAfter(true);
        roundAnimation.setRepeatCount(Animation.INFINITE);
        roundAnimation.setRepeatMode(Animation.RESTART);
    }
    /**
     * Acts only while audio is playing. It passes index 0 plus the current item's title, media URL
     * and artwork URL to AudioPlayerActivity; otherwise the tap is only logged.
     */
    @OnClick (R.id.isPlayingLayout)
    void userClicked() {
        playlistManager = App.getPlaylistManager();
        if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING){
            Intent intent = new Intent(Taba.this, AudioPlayerActivity.class);

            intent.putExtra("EXTRA_INDEX", 0);
            intent.putExtra("TITLE_OF_SHABAD",playlistManager.getCurrentItem().getTitle());
            intent.putExtra("currentPlayingShabadUrl",playlistManager.getCurrentItem().getMediaUrl());
            intent.putExtra("URL", playlistManager.getCurrentItem().getArtworkUrl());

            startActivity(intent);
        }
        Log.e(TAG, "userClicked: called.");

    }
}
