/*
 * Exit screen with buttons to rate the app, browse the developer's other apps on Google Play, go
 * back to kaagazscannerMainActivity or close the app, plus a Facebook Audience Network banner ad.
 * Back closes only when pressed twice within four seconds; the first press just shows a hint.
 */
package com.dorvidor.pdfReader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class PARVTECH_BackActivity extends AppCompatActivity {
    public AdView adView;
    /**
     * True while the next Back press only warns; the delayed task sets it back to true.
     */
    public boolean exitPending = true;

    /**
     * The second press within the window calls finishAffinity, which closes this activity and
     * those below it in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        if(exitPending) {
            // "exit program" is pending
            exitPending = false;
            Toast.makeText(this, "Press BACK key again to exit.", Toast.LENGTH_SHORT).show();
            // The Handler is made on the main thread, so the reset runs on that thread too, in
            // step with onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = true;
                }
            }, 4000); // cancel exit after 4 seconds
        } else
            // action upon second push of BACK key within 4 seconds:
            finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.parvtech_parv_tech_back);

       ImageView star = findViewById(R.id.star);
        // The store listing is looked up by this app's own package name.
        star.setOnClickListener(v->{startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));});
        ImageView continueButton = findViewById(R.id.continuee);
        ImageView exit = findViewById(R.id.exit);
        ImageView moreApps = findViewById(R.id.moreapp);

        moreApps.setOnClickListener(v -> {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(intent);

        });
        continueButton.setOnClickListener(v -> {
          startActivity(new Intent(this, kaagazscannerMainActivity.class));
          finish();
       });
        exit.setOnClickListener(v->{finishAffinity();});

        // Instantiate an AdView view
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so the ad view lets go of its resources
        // along with the screen.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
