package centra.com.bhaiharjinderssrinagar.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import centra.com.bhaiharjinderssrinagar.R;
import centra.com.bhaiharjinderssrinagar.Taba;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM data messages and shows one notification per message. Parsed values are kept in
 * fields, so an optional field keeps its value from an earlier message unless the new one
 * overwrites it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String function="";
    String json=null;
    String message=null;
    String remarksString=null;
    String title=null;
    String description=null;
    String date=null;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data map's toString is used as text. Removing the "{message=" prefix and the
            // trailing "}" leaves the JSON array that was sent as the message value, assuming
            // message is the only key.
            String key=remoteMessage.getData().toString().replace("{message=", "");
            key=key.replace("\"}]}", "\"}]");
            Log.e(TAG, "onMessageReceived: key is : "+key);
            sendNotification(key);
            // A job is scheduled even when parsing failed.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token");
        sendRegistrationToServer(token);

    }
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.e(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param key FCM message body received.
     */
    private void sendNotification(String key) {
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=sharedPreferences.edit();
        JSONObject jsonObject;
        try {
            JSONArray jsonArray=new JSONArray(key);
            jsonObject=jsonArray.getJSONObject(0);
            // If function or title is missing, parsing stops at that point and nothing is shown,
            // since fields not yet set keep their values from earlier messages.
            function=jsonObject.getString("function");
            title=jsonObject.getString("title");
            parseJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "sendNotification: error: "+e.toString() );
            return;
        }

        Intent intent=new Intent(this, Taba.class);
        intent.putExtra("notified",true);
        intent.putExtra("json",json);
        intent.putExtra("playType",function);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every message, so FLAG_UPDATE_CURRENT puts this message's
        // extras into a pending intent that the replaced notification left unsent.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = Uri.parse("android.resource://" +getPackageName()+ "/" + R.raw.notification_tone);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.mike)
                        .setContentTitle(title)
                        .setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the one before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

    private void parseJson(JSONObject jsonObject) {
        try {
            message=jsonObject.getString("message");
            json=jsonObject.getString("json");
            // Turns escaped slashes "\/" back into "/" so that URLs inside the embedded JSON
            // string can be used.
            json=json.replace("\\/","/");
            Log.e(TAG, "parseJson: "+json );
            // examTitle overrides the title read earlier. If examTitle is missing, the exception
            // leaves the earlier title in place.
            title=jsonObject.getString("examTitle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
    }






}
