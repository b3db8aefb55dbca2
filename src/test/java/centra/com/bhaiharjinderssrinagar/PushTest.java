/*
 * Robolectric tests of push handling. Data messages go through the messaging library's broadcast
 * receiver into MyFirebaseMessagingService2, and play messages post notifications that open Taba
 * with the message's json and playType. A promotion is dropped when its app is installed, opens
 * NewAppAd on a locked screen, and otherwise posts a notification after fetching the image from a
 * local HTTP server. A message missing a key posts nothing but queues MyJobService; the older
 * MyFirebaseMessagingService and NewAppAd are also covered.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import centra.com.bhaiharjinderssrinagar.fcm.MyFirebaseMessagingService;
import centra.com.bhaiharjinderssrinagar.fcm.MyFirebaseMessagingService2;
import centra.com.bhaiharjinderssrinagar.fcm.MyJobService;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Robolectric supplies a fresh application for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-element JSON array with function, title, message and json, where json is itself
     * a JSON string, so its quotes are escaped: [{"s":"a"}] becomes "[{\"s\":\"a\"}]" inside the
     * outer text.
     */
    private static String message(String function, String json) {
        return "[{\"function\":\"" + function + "\",\"title\":\"New shabad\",\"json\":\"" + json.replace("\"", "\\\"")
                + "\",\"message\":\"Listen now\"}]";
    }

    /**
     * A newAppAd message whose json carries the promotion image URL, description, icon URL, name
     * and package.
     */
    private static String promotion(String imageUrl) {
        return message("newAppAd", "[{\"appImagePromotion\":\"" + imageUrl + "\",\"appDescription\":\"Gurbani app\",\"appIcon\":\"http://127.0.0.1/icon.png\",\"appName\":\"Sva Lakh\",\"appPackage\":\"centra.com.a10lakh\"}]");
    }

    /** Delivers a data message as a device would: to the library's receiver, which starts the service. */
    private void deliver(String message) throws Exception {
        // A high-priority message: the receiver starts the service rather than binding to it.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // The library's receiver handles this broadcast and starts the messaging service.
        app.sendBroadcast(intent);
        Intent started = null;
        // The service start arrives asynchronously, so this polls up to 100 times at 50 ms.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
        }
        // Runs the service with the intent the receiver sent.
        ServiceController<MyFirebaseMessagingService2> service =
                Robolectric.buildService(MyFirebaseMessagingService2.class, started).create().startCommand(0, 1);
        // Waits until the service stops itself, which marks the end of message handling.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The intent saved in the notification's PendingIntent, which a tap would open.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void playMessagesPostNotificationsOpeningTheMainScreen() throws Exception {
        String item = "[{\"s\":\"Asa di vaar\",\"u\":\"vid1\"}]";
        deliver(message("playVideo", item));
        Intent intent = opens(notifications().get(0));
        assertEquals(Taba.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("notified", false));
        assertEquals(item, intent.getStringExtra("json"));
        assertEquals("playVideo", intent.getStringExtra("playType"));
        String other = "[{\"s\":\"Rehras\",\"u\":\"aud2\"}]";
        deliver(message("playAudio", other));
        // The second message adds a notification instead of replacing the first; order is not
        // asserted, so each notification's json is matched by its playType.
        assertEquals(2, notifications().size());
        Map<String, String> opened = new HashMap<>();
        for (Notification notification : notifications()) {
            Intent each = opens(notification);
            assertEquals(Taba.class.getName(), each.getComponent().getClassName());
            opened.put(each.getStringExtra("playType"), each.getStringExtra("json"));
        }
        assertEquals(item, opened.get("playVideo"));
        assertEquals(other, opened.get("playAudio"));
    }

    @Test
    public void firstServiceVariantOpensTheLatestMessage() {
        // The older variant receives messages through onMessageReceived directly, without the
        // receiver.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String item : new String[] {"[{\"s\":\"a\",\"u\":\"1\"}]", "[{\"s\":\"b\",\"u\":\"2\"}]"}) {
            Bundle data = new Bundle();
            data.putString("message", message("playAudio", item));
            service.onMessageReceived(new RemoteMessage(data));
        }
        // After two messages, the notification at index 0 carries the second item's json.
        assertEquals("[{\"s\":\"b\",\"u\":\"2\"}]", opens(notifications().get(0)).getStringExtra("json"));
    }

    @Test
    public void promotionOfAnInstalledAppShowsNothing() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "centra.com.a10lakh";
        // Registers the promoted package so the package manager reports it as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        deliver(promotion("http://127.0.0.1/none.png"));
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void promotionOnALockedScreenOpensNewAppAd() throws Exception {
        // On a locked screen the service starts NewAppAd directly, and the extras map as follows:
        // appPackage to packageApp, appName to titleApp, appIcon (not appImagePromotion) to
        // imageApp, appDescription to descriptionApp.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        deliver(promotion("http://127.0.0.1/none.png"));
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppAd.class.getName(), ad.getComponent().getClassName());
        assertEquals("centra.com.a10lakh", ad.getStringExtra("packageApp"));
        assertEquals("Sva Lakh", ad.getStringExtra("titleApp"));
        assertEquals("http://127.0.0.1/icon.png", ad.getStringExtra("imageApp"));
        assertEquals("Gurbani app", ad.getStringExtra("descriptionApp"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void promotionOtherwisePostsAPictureNotificationOpeningNewAppAd() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An array, so the handler lambda can count requests through an effectively final
        // reference.
        final int[] fetched = {0};
        server.createContext("/promo.png", exchange -> {
            fetched[0]++;
            byte[] body = {(byte) 0x89, 'P', 'N', 'G'};
            // Answers 200 with a short body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            deliver(promotion("http://127.0.0.1:" + server.getAddress().getPort() + "/promo.png"));
            // The notification is posted after the image fetch finishes, so this polls up to 100
            // times at 50 ms.
            for (int i = 0; i < 100 && notifications().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Runs in finally so the server stops even when delivery throws.
            server.stop(0);
        }
        // The image is requested exactly once.
        assertEquals(1, fetched[0]);
        Intent intent = opens(notifications().get(0));
        assertEquals(NewAppAd.class.getName(), intent.getComponent().getClassName());
        assertEquals("centra.com.a10lakh", intent.getStringExtra("packageApp"));
    }

    @Test
    public void messageMissingAKeyShowsNothingButStillSchedulesTheJob() throws Exception {
        // The message has no "function" key, so nothing is posted, but a start for MyJobService is
        // still queued.
        deliver("[{\"title\":\"no function\",\"json\":\"[]\",\"message\":\"m\"}]");
        assertTrue(notifications().isEmpty());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        MyJobService service = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        // stopSelf with id 1, the start id passed to startCommand, shows the job service stopped
        // itself for that start.
        assertEquals(1, shadowOf(service).getStopSelfId());
    }

    @Test
    public void newAppAdShowsThePromotedAppAndOpensItsStorePage() {
        // Starts NewAppAd directly with the four extras; the install press must open the store URL
        // carrying the package id.
        Intent intent = new Intent(app, NewAppAd.class).putExtra("packageApp", "centra.com.a10lakh")
                .putExtra("titleApp", "Sva Lakh").putExtra("descriptionApp", "Gurbani app").putExtra("imageApp", "http://127.0.0.1/icon.png");
        NewAppAd ad = Robolectric.buildActivity(NewAppAd.class, intent).setup().get();
        assertEquals("Sva Lakh", ((TextView) ad.findViewById(R.id.appName)).getText().toString());
        assertEquals("Gurbani app", ((TextView) ad.findViewById(R.id.appDescription)).getText().toString());
        ad.findViewById(R.id.install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=centra.com.a10lakh", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
