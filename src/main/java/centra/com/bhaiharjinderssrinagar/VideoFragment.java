/*
 * Lists videos from the local AppDatabase in a RecyclerView, with a radio group that switches
 * between all videos and liked videos; each row can be opened in the YouTube app, shared as text,
 * or have its liked flag toggled in the database. The inner RecyclerAdapter reads the fragment's
 * videoArrayList field directly, so each time that field is replaced a new adapter is set on the
 * RecyclerView. A video name and link found in default SharedPreferences is put at the top of the
 * list, played once and then removed. Tapping the list heading enough times opens an input dialog.
 * Its text names a Firebase Realtime Database child, and the first entry read there gives a
 * messaging topic to subscribe to and a URL to open.
 */
package centra.com.bhaiharjinderssrinagar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.fcm.UrlForTopic;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class VideoFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Every adapter method reads this field. Filter changes replace it with a new list instead of
     * changing it in place, so the adapter must be rebuilt after each replacement.
     */
    ArrayList<VideoClass> videoArrayList;
    /**
     * Rebuilt from Firebase children in doYourWorkSnapshot; only element 0 is ever read.
     */
    ArrayList<UrlForTopic> radioList;
    private LinearLayoutManager mLinearLayoutManager;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String TAG = "VideoFragment";
    Typeface regularTypeface;
    RecyclerAdapter adapter;
    AppDatabase myDataBase;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mDatabase;
    Dialog dialogPopSnack;
    TextView listTextView;
    RadioGroup radioGroup;
    /**
     * Counts taps on listTextView. It is never reset here, so once it reaches 13 every later tap
     * opens the popup again.
     */
    int count = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tube, container, false);
        videoArrayList = new ArrayList<>();
        // The database file name and version are passed to AppDatabase. If the version is
        // changed, AppDatabase decides what happens to the existing file.
        myDataBase = new AppDatabase(getActivity(), AppConstants.DB_NAME, null, AppConstants.DB_VERSION);
        // These two calls open the database before getAllVideos reads it; their return values are
        // not kept.
        myDataBase.getReadableDatabase();
        myDataBase.getWritableDatabase();
        // Replaces the empty list made above with the stored videos, which are then logged one by
        // one.
        videoArrayList = myDataBase.getAllVideos();

        for (int i = 0; i < videoArrayList.size(); i++) {
            Log.e(TAG, "onCreateView: " + videoArrayList.get(i).getVideoLink() + "\n" + videoArrayList.get(i).getVideoName());
        }
        //Typeface
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "regular.ttf");
        //recyclerview
        recyclerView = rootView.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new RecyclerAdapter();
        // Starting at alpha 0 and animating alphaBy(1.0f) ends at full opacity, so the list fades
        // in.
        recyclerView.setAlpha(0.0f);
        recyclerView.setAdapter(adapter);
        recyclerView.animate().alphaBy(1.0f);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        listTextView = rootView.findViewById(R.id.listTextView);

        listTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClick();
            }
        });
        radioGroup = rootView.findViewById(R.id.radioKb);
        // Each branch loads a fresh list into the field and builds a new adapter so that
        // getItemCount and onBindViewHolder read that list. Any other checked id leaves the list
        // as it is.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.allRadioButton) {
                    videoArrayList.clear();
                    videoArrayList = myDataBase.getAllVideos();
                    adapter = new RecyclerAdapter();
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                } else if (checkedId == R.id.likedRadioButton) {
                    videoArrayList.clear();
                    videoArrayList = myDataBase.getLikedVideos();
                    // An empty liked list still replaces the current one, so the toast appears
                    // over an empty RecyclerView.
                    if (videoArrayList.size() == 0) {
                        new Constants().centralToast(getActivity(), "No Video set to Like (⭐)");
                    }
                    adapter = new RecyclerAdapter();
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
            }

        });
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferences.edit();

        // A stored "videoName" is prepended as a not-liked entry with an empty third field. Both
        // keys are then set to null, which SharedPreferences treats as removal, and commit writes
        // this synchronously, so each stored video is added and played only once.
        if (sharedPreferences.getString("videoName", null) != null) {
            videoArrayList.add(0, new VideoClass(sharedPreferences.getString("videoName", " "), sharedPreferences.getString("videoLink", " "), "", "NOTlIKED"));
            editor.putString("videoName", null);
            editor.putString("videoLink", null);
            editor.commit();
            if (new Constants().checkConnection(getActivity())) {
                // The video link is passed as the YouTube video id. The flags ask for fullscreen
                // playback and for the player not to finish when the video ends.
                Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), videoArrayList.get(0).getVideoLink(), true, false);
                startActivity(intent);
            } else {
                new Constants().centralToast(getActivity(), "Please connect to the internet.");
            }


        }

        return rootView;
    }

    /**
     * count is checked before it is incremented. Taps 1 to 13 only raise it from 0 to 13, and the
     * 14th tap is the first to open the popup.
     */
    private void actionClick() {
        Log.e(TAG, "actionClick: insideactionclick: " + count);
        if (count >= 13)
            showPopUp();
        count++;


    }

    /**
     * The class-level onClick is empty; each MyViewHolder handles its own row's clicks.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {

        private LayoutInflater inflater;

        public RecyclerAdapter() {
            this.inflater = LayoutInflater.from(getActivity());

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, "onCreateViewHolder: ");
            View view = inflater.inflate(R.layout.video_item_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);

            VideoClass videoClass = videoArrayList.get(position);
            holder.name.setText(StringUtils.capitalize(videoClass.getVideoName()));
            Glide.with(getActivity()).load("http://img.youtube.com/vi/" + videoClass.getVideoLink() + "/mqdefault.jpg").thumbnail(.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);
            // The MULTIPLY tint is applied to whichever star drawable is chosen next.
            holder.star.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bookmarked), PorterDuff.Mode.MULTIPLY);
            // Only the exact value "liked" shows the unstar drawable; every other value shows
            // bookmark_ico.
            if (videoClass.getIsLiked().equals("liked")) {
                holder.star.setImageResource(R.drawable.unstar);
            } else {
                holder.star.setImageResource(R.drawable.bookmark_ico);

            }
            // Rows alternate colours by position: rows 0, 2, 4 use even and rows 1, 3, 5 use odd.
            if (position % 2 == 0) {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.even));
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.odd));
            }
        }

        @Override
        public int getItemCount() {
            return videoArrayList.size();
        }

        @Override
        public void onClick(View v) {

        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name;
            ImageView icon;
            ImageView shareVideo;
            ImageView star;
            FrameLayout layout;
            String typeName;


            public MyViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.layout);
                name = itemView.findViewById(R.id.name);
                icon = itemView.findViewById(R.id.icon);
                star = itemView.findViewById(R.id.star);
                shareVideo = itemView.findViewById(R.id.shareVideo);
                // The holder listens on all three views and picks the action by view id in
                // onClick.
                star.setOnClickListener(this);
                layout.setOnClickListener(this);
                shareVideo.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                // This connection check covers all three actions, including the like toggle, which
                // only touches the local database.
                if (new AppConstants().checkConnection(getActivity())) {
                    switch (view.getId()) {
                        case R.id.layout:
                            // startActivity throws ActivityNotFoundException when no app can
                            // handle the play intent, and that case is reported as the YouTube app
                            // not being installed.
                            try {
                                if (new Constants().checkConnection(getActivity())) {
                                    // The holder's current adapter position indexes
                                    // videoArrayList, so a tap acts on whatever list the field
                                    // holds at that moment.
                                    Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), videoArrayList.get(getPosition()).getVideoLink(), true, false);
                                    startActivity(intent);
                                } else {
                                    new Constants().centralToast(getActivity(), "Please connect to the internet.");
                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "You Tube App Not Installed.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.shareVideo:
                            shareThisVideoOthers(videoArrayList.get(getPosition()).getVideoName(), videoArrayList.get(getPosition()).getVideoLink());
                            break;
                        case R.id.star:
                            // The literal "NOTlIKED", with its lowercase L, is the only value that
                            // counts as not liked here, and it is also the value that the else
                            // branch writes to the database. Any row holding a different spelling
                            // falls into the else branch and becomes unliked on tap.
                            if (videoArrayList.get(getPosition()).isLiked.equals("NOTlIKED")) {
                                // The in-memory flag changes first so the rebind below shows the
                                // new star. Only the video name and the new flag are passed to the
                                // database.
                                videoArrayList.get(getPosition()).setIsLiked("liked");
                                VideoClass videoClass = new VideoClass();
                                videoClass.setVideoName(videoArrayList.get(getPosition()).getVideoName());
                                videoClass.setVideoLink(videoArrayList.get(getPosition()).getVideoLink());
                                videoClass.setIsLiked("liked");
                                videoClass.setDuration(videoArrayList.get(getPosition()).getDuration());
                                myDataBase.updateVideoLikeDislike(videoClass.getVideoName(), "liked");
                            } else {
                                videoArrayList.get(getPosition()).setIsLiked("NOTlIKED");
                                VideoClass videoClass = new VideoClass();
                                videoClass.setVideoName(videoArrayList.get(getPosition()).getVideoName());
                                videoClass.setVideoLink(videoArrayList.get(getPosition()).getVideoLink());
                                videoClass.setIsLiked("NOTlIKED");
                                videoClass.setDuration(videoArrayList.get(getPosition()).getDuration());
                                myDataBase.updateVideoLikeDislike(videoClass.getVideoName(), "NOTlIKED");
                            }
                            // Rebinds this single row so its star drawable follows the new flag.
                            // In the liked filter, an unliked video stays visible until the filter
                            // is reloaded, because the list itself is not changed.
                            RecyclerAdapter.this.notifyItemChanged(getPosition());
                            break;
                    }
                } else {
                    new AppConstants().centralToast(getActivity(), "Please connect to the internet.");
                }
            }

            /**
             * Builds a plain-text ACTION_SEND message from the name, a watch URL made from the
             * video id, and the store link, then starts it directly without a chooser.
             */
            private void shareThisVideoOthers(String videoname, String videoid) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String message = "❁ " + videoname + " \n\n https://www.youtube.com/watch?v=" + videoid + "\n\n\n\nTo install app: Shabads By Bhai Harjinder Singh Sri Nagar Wale, tap the following link:\n\nhttps://play.google.com/store/apps/details?id=centra.com.bhaiharjinderssrinagar";
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }


        }
    }

    /**
     * The dialog cannot be cancelled, so the put button is its only way out. dialogPopSnack is
     * assigned before show, so it is already set when the button's listener dismisses it and
     * passes the entered text to getUi.
     */
    public void showPopUp() {
        View viewInflated = getLayoutInflater().inflate(R.layout.put, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewInflated);
        builder.setCancelable(false);
        Button putButton = viewInflated.findViewById(R.id.putButton);
        final EditText put = viewInflated.findViewById(R.id.put);

        putButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPopSnack.dismiss();
                getUi(put.getText().toString());
            }
        });
        dialogPopSnack = builder.create();
        dialogPopSnack.show();
        if (!dialogPopSnack.isShowing()) {
            dialogPopSnack.show();
        }
    }

    /**
     * Subscribes this device to the given messaging topic. Success or failure is only logged,
     * using string resources.
     */
    public void codeTOpic(String topic) {
        Log.e(TAG, "Subscribing to weather topic");
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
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

    /**
     * nameOfOccasion becomes a child under a fixed root node. Any exception while setting this up
     * is swallowed, leaving no progress dialog on screen.
     */
    public void getUi(String nameOfOccasion) {
        try {
            radioList = new ArrayList<UrlForTopic>();
            firebaseDatabase = FirebaseDatabase.getInstance();
            mDatabase = firebaseDatabase.getReference().child("ShabadsBhaiHarjinderSinghSrinagar").child(nameOfOccasion);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("....");
            progressDialog.setCancelable(true);
            progressDialog.show();
            // addValueEventListener stays attached, so every later change at this path runs
            // doYourWorkSnapshot again and repeats the subscription and URL launch. The progress
            // dialog is dismissed on data or on cancellation.
            mDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    doYourWorkSnapshot(dataSnapshot);
                    progressDialog.dismiss();
                }


                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * The list is cleared first so each snapshot rebuilds it from scratch. If the node has no
     * children, get(0) throws, the exception is logged, and nothing is subscribed or opened.
     */
    private void doYourWorkSnapshot(DataSnapshot dataSnapshot) {
        try {
            radioList.clear();
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                // Each child is mapped onto UrlForTopic, and its topic and url are logged.
                UrlForTopic urlForTopic = snapshot.getValue(UrlForTopic.class);
                radioList.add(urlForTopic);
                Log.e(TAG, "onDataChange: saved to db:" + urlForTopic.getTopic() + " " + urlForTopic.getUrl());
            }
            codeTOpic(radioList.get(0).getTopic());
            // Only the first child's URL is opened with ACTION_VIEW, which lets the system pick a
            // handler such as a browser.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(radioList.get(0).getUrl()));
            startActivity(browserIntent);

        } catch (Exception e) {
            Log.e(TAG, "doYourWorkSnapshot: exception : " + e.toString());
        }
    }

}
