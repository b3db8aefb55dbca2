/*
 * Wraps three platform services: whether a package is installed, whether the keyguard is locked,
 * and raising the notification stream to its maximum volume.
 */
package centra.com.bhaiharjinderssrinagar;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

/**
 * AppConstants' helpers, with the device checks that the notification code needs.
 */
public class Constants extends AppConstants {

    /**
     * Returns true when the package manager resolves the package and false on
     * NameNotFoundException; no other exception is caught here.
     */
    public boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Static, unlike the other two checks, so callers need no instance.
     */
    public static boolean isLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    public void maxTheSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 sets the volume without showing the volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
    }
}
