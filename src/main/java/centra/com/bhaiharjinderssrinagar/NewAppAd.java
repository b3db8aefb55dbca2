/*
 * Shows a promoted app from the intent extras "packageApp", "titleApp", "descriptionApp" and
 * "imageApp", and hands the package name to AppConstants.packageOnPlayStore when install is
 * pressed.
 */
package centra.com.bhaiharjinderssrinagar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

import com.bumptech.glide.Glide;

/**
 * Shows a promoted app (name, description, icon) from a push message; the button opens its store
 * page.
 */
public class NewAppAd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_app_ad);
        // final so the click listener can read it; it is null when the extra is absent.
        final String packageApp = getIntent().getStringExtra("packageApp");
        setTitle(getIntent().getStringExtra("titleApp"));
        ((TextView) findViewById(R.id.appName)).setText(getIntent().getStringExtra("titleApp"));
        ((TextView) findViewById(R.id.appDescription)).setText(getIntent().getStringExtra("descriptionApp"));
        // Glide loads the icon asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("imageApp")).into((ImageView) findViewById(R.id.appIcon));
        findViewById(R.id.install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppConstants().packageOnPlayStore(NewAppAd.this, packageApp);
            }
        });
    }
}
