/*
 * Home screen and launcher target: each of its two buttons starts one of the app's working
 * screens, and back swaps it for the exit screen.
 */
package com.dorvidor.pdfReader;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen and launcher: opens Image to PDF or the PDF reader; back opens the exit screen.
 */
public class kaagazscannerMainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaagazscanner_main_activity);
        // Unlike back, neither button calls finish, so home stays on the back stack under the
        // screen it starts.
        findViewById(R.id.imagetopdf).setOnClickListener(v ->
                startActivity(new Intent(kaagazscannerMainActivity.this, kaagazscannerImagetoPdf.class)));
        findViewById(R.id.pdfreader).setOnClickListener(v ->
                startActivity(new Intent(kaagazscannerMainActivity.this, kaagazscannerPdfReader_activity.class)));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(kaagazscannerMainActivity.this, PARVTECH_BackActivity.class));
        finish();
    }
}
