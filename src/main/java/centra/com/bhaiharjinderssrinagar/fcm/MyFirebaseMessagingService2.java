/*
 * Turns FCM data messages into notifications or an app promotion. onMessageReceived trims the data
 * map's text down to a JSON array, and sendNotification reads function, title, json and message
 * from its first object. For playAudio or playVideo it posts a notification that opens Taba with
 * the json and play type as extras; for newAppAd it parses the nested json into the app fields.
 * That path skips packages already installed, then either starts NewAppAd at once or downloads the
 * promotion image on an AsyncTask and posts a big-picture notification. Parsed values live in
 * instance fields, so each later step reads what the earlier one stored.
 */
package centra.com.bhaiharjinderssrinagar.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import centra.com.bhaiharjinderssrinagar.Constants;
import centra.com.bhaiharjinderssrinagar.NewAppAd;
import centra.com.bhaiharjinderssrinagar.R;
import centra.com.bhaiharjinderssrinagar.Taba;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService2 extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Written only when a message parses fully, and read again by whichActiToOpen when the
     * promotion notification is built.
     */
    String function="";
    String json=null;
    String message=null;
    String remarksString=null;
    String title=null;
    String description=null;
    String date=null;
    /**
     * Filled by parseJson from the nested app object and passed on as extras to NewAppAd.
     */
    String imageApp,descriptionApp,titleApp,appImagePromotion,packageApp;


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
            // The map's text has the form {message=<value>}; removing the prefix and replacing
            // every "}]} with "}] leaves the value. Example: {message=[{"title":"x"}]} becomes
            // [{"title":"x"}]. This yields a valid array only when message is the sole key and its
            // value ends with a quoted string followed by }]; otherwise parsing in
            // sendNotification fails.
            String key=remoteMessage.getData().toString().replace("{message=", "");
            key=key.replace("\"}]}", "\"}]");
            Log.e(TAG, "onMessageReceived: key is : "+key);
            sendNotification(key);
            // Scheduled after every data message, even when sendNotification returned early on bad
            // JSON.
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

            // Only the first array element is read, and getString throws if any of the four keys
            // is missing.
            JSONArray jsonArray=new JSONArray(key);
            jsonObject=jsonArray.getJSONObject(0);
            function=jsonObject.getString("function");
            title=jsonObject.getString("title");
            json=jsonObject.getString("json");
            message=jsonObject.getString("message");
            Log.e(TAG, "sendNotification: fnction,title,json: "+function+"| "+title+" " +json +" " +message);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "sendNotification: error: "+e.toString() );
            // The fields may still hold an earlier message's values, so nothing is shown.
            return;
        }
        // Any function value other than the three cases leaves the switch without showing
        // anything.
        switch (function){
            case "playAudio":
            case "playVideo":
                Intent intent=new Intent(this, Taba.class);
                intent.putExtra("notified",true);
                intent.putExtra("json",json);
                intent.putExtra("playType",function);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A request code of its own keeps this notification's extras apart from the others.
                PendingIntent pendingIntent=PendingIntent.getActivity(this,new Random().nextInt(),intent,PendingIntent.FLAG_ONE_SHOT);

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

                // VISIBILITY_PUBLIC shows the full text on the lock screen; the setting exists
                // from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    // PRIORITY_MAX matters only before Oreo; from Oreo the channel's importance
                    // decides how the notification appears.
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                }

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A channel that already exists with this id keeps the importance it was first
                    // created with, so editing IMPORTANCE_DEFAULT here does not change it on
                    // devices that already have it.
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))
                            .createNotificationChannel(channel);
                    notificationBuilder.setChannelId(channelId);
                }

                Notification notification = notificationBuilder.build();
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // A random id keeps each message as its own entry instead of replacing the
                    // previous notification.
                    notificationManager.notify(new Random().nextInt(), notification);
                }
                break;
            case "newAppAd":
                // The json field here is itself JSON array text and is parsed a second time.
                parseJson(json);
                break;
        }

    }
    private void parseJson(String json) {
        try {

            // All five keys are required; a missing one throws before newAppFeature, so nothing is
            // shown.
            JSONArray jsonArray=new JSONArray(json);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            appImagePromotion = jsonObject.getString("appImagePromotion");
            descriptionApp = jsonObject.getString("appDescription");
            imageApp = jsonObject.getString("appIcon");
            titleApp = jsonObject.getString("appName");
            packageApp = jsonObject.getString("appPackage");
            Log.e(TAG, "parseJson: title,iamge,package,dees,imagepromotin:"+titleApp+" "+imageApp +" "+packageApp +" "+descriptionApp +" "+appImagePromotion);
           newAppFeature();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "sendNotification: exception: "+e.toString() );
        }

    }


    private void newAppFeature(){
        // If the promoted package is already installed, nothing is shown.
        if (new Constants().appInstalledOrNot(this,packageApp)){
            return;
        }
        // When Constants.isLocked is true the activity starts at once; FLAG_ACTIVITY_NEW_TASK is
        // needed because a service has no task to start an activity in.
        if (Constants.isLocked(this)){
            Intent intent=new Intent(this, NewAppAd.class);
            intent.putExtra("packageApp", packageApp);
            intent.putExtra("titleApp",titleApp);
            intent.putExtra("imageApp",imageApp);
            intent.putExtra("descriptionApp",descriptionApp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            // Otherwise the image is fetched on a worker thread and the notification is posted
            // from onPostExecute on the main thread.
            new task().execute(appImagePromotion);
        }
    }

    class task extends AsyncTask<String,Bitmap,Bitmap>{
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Runs off the main thread, so the network call is allowed here; the result may be
            // null.
            return getBitmapfromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap aBitmap) {
            super.onPostExecute(aBitmap);
             // Uses the payload's title and message fields, not titleApp, so the notification text
             // comes from the outer message.
             sendNotification1(title,aBitmap,message);
        }
    }

    /**
     * Any exception while building or posting is caught and printed, and then no notification
     * appears.
     */
    private void sendNotification1(String title,Bitmap bitmap,String body) {
        try {
            new Constants().maxTheSound(this);
            Log.e(TAG, "sendNotification: run:"+title +" "+body);
            // On this path function is "newAppAd", so a tap opens NewAppAd with the app extras.
            Intent intent = whichActiToOpen();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A request code of its own, as for the other notifications in this class, so no two
            // share a pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
            Log.e(TAG, "sendNotification: image: "+bitmap );
            Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_tone);
            // Built without a channel id; on Oreo and later setChannelId below adds it before
            // build.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(R.drawable.mike)
                            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                            .setContentText(body)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            String channelId = getString(R.string.default_notification_channel_id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))
                        .createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(channelId);
            }
            Notification notification = notificationBuilder.build();//Actual notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Returns the NewAppAd intent only when the last parsed function is "newAppAd"; otherwise, and
     * on any exception, a plain Taba intent.
     */
    private Intent  whichActiToOpen(){
        try {
            if (function.equals("newAppAd")){
                Intent intent=new Intent(this, NewAppAd.class);
                intent.putExtra("packageApp", packageApp);
                intent.putExtra("titleApp",titleApp);
                intent.putExtra("imageApp",imageApp);
               intent.putExtra("descriptionApp",descriptionApp);
                return intent;
            }
        }catch (Exception e){
            Log.e(TAG, "whichActiToOpen: exception due to :"+e.toString() );
            return new Intent(this, Taba.class);
        }
        return new Intent(this, Taba.class);
    }
    /**
     * A bad URL or a connection error is logged and yields null, and decodeStream also returns
     * null when the response is not an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            Log.e(TAG, "getBitmapfromUrl: imageurl:"+imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getBitmapfromUrl: exeption:"+e.toString() );
            return null;

        }
    }


    private void sendRegistrationToServer(String token) {
    }






}
