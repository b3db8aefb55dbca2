/*
 * Holds app-wide constants and small helpers that launch share, store and mail intents, check
 * connectivity, and show toasts or dialogs. The database name and version are passed to the
 * AppDatabase constructor in the player screen. That screen also writes LIKED or NOT_LIKED as a
 * shabad's bookmark value. Every helper except gmail is an instance method, so callers create a
 * new instance for each use. checkConnection and saveLinks also leave their results in instance
 * fields.
 */
package centra.com.bhaiharjinderssrinagar.live_kirtan.audio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class AppConstants
{
	public static final String APP_NAME = "Shabads By Bhai Harjinder Singh Sri Nagar Wale";
	public static final String PACKAGE = "centra.com.bhaiharjinderssrinagar";
	public static final String ARTIST_NAME = "Bhai Harjinder Singh Sri Nagar Wale";
	public static final String DB_NAME = "ApplicationNew3.db";
	/**
	 * The player screen passes both values to AppDatabase when it opens the database in onCreate.
	 */
	public static final int DB_VERSION = 3;
	/**
	 * Stored bookmark values: the player writes LIKED when a shabad is bookmarked and NOT_LIKED
	 * when the bookmark is removed.
	 */
	public static final String NOT_LIKED = "NOTlIKED";
	public static final String LIKED = "liked";
	ConnectivityManager connectivityManager;
	NetworkInfo info;
	ArrayList listt;

	public void shareAppp(Context context)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDC4DListen to your favorite Ragi Sahib Ji : Bhai Harjinder Singh Sri Nagar Wale\nTo install app tap the following link:\n\nhttps://play.google.com/store/apps/details?id=" + PACKAGE);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}

	public void shareAppwithSong(Context context, String shabadTitle)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shabadTitle + "\nTo install the app, just tap the following link:\n\nhttps://play.google.com/store/apps/details?id=" + PACKAGE);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}

	public void packageOnPlayStore(Context context, String packageName)
	{
		String uri;
		try
		{
			// This throws if the Play Store app is not installed, and the catch then falls back to
			// the web link.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			uri = "market://details?id=" + packageName;
		}
		catch (Exception e)
		{
			uri = "https://play.google.com/store/apps/details?id=" + packageName;
		}
		Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// NEW_TASK lets a context that is not an activity start this intent.
		appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		context.startActivity(appStoreIntent);
	}

	public boolean checkConnection(Context context)
	{
		boolean isConnected = false;
		try
		{
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, and the resulting
			// exception is caught, so the method returns false. Only Wi-Fi or mobile networks
			// count, so any other network type also returns false.
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				System.out.println(info.getTypeName());
				isConnected = true;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				System.out.println(info.getTypeName());
				isConnected = true;
			}
		}
		catch (Exception exception)
		{
			System.out.println("Exception at network connection....." + exception);
		}
		return isConnected;
	}

	public void centralToast(Context context, String message)
	{
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static void gmail(Context context)
	{
		String to = "feedback@mail.example";
		String subject = "Bhai Harjinder Singh Sri Nagar Wale Android App";
		String message = "explain here";
		Intent email = new Intent(
				Intent.ACTION_SENDTO);
		// SENDTO with a mailto URI limits the chooser to mail apps, and Uri.encode escapes the
		// spaces in the subject and body.
		email.setData(Uri.parse("mailto:" + Uri.encode(to) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message)));

		// send it
		context.startActivity(Intent.createChooser(email, "Send mail"));
	}

	/**
	 * Replaces listt with a new empty list on each call and returns it.
	 */
	public ArrayList<helper> saveLinks()
	{
		listt = new ArrayList<>();
		return listt;
	}

	public void lDialog(Context context, String message)
	{
		new CustomDialog.Builder(context, message, "Ok").build()
				.show();
	}



}
