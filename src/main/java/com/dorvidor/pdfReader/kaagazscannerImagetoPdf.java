package com.dorvidor.pdfReader;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts a new PDF: takes its name, lets the user pick images from the media store and hands both
 * to Gallery_activity.
 */
public class kaagazscannerImagetoPdf extends AppCompatActivity {
    public static final int PICK_IMAGES = 1;
    public EditText nameField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaagazscanner_imagetopdf_activity);
        nameField = findViewById(R.id.pdfname);
        findViewById(R.id.pick).setOnClickListener(v -> {
            if (nameField.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please enter a PDF name", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMAGES);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Several picks arrive as one ClipData; a single pick only as the data URI.
        ClipData clipData = data.getClipData() != null ? data.getClipData() : ClipData.newRawUri("", data.getData());
        Intent intent = new Intent(kaagazscannerImagetoPdf.this, Gallery_activity.class);
        intent.putExtra("data", clipData);
        intent.putExtra("pdfname", nameField.getText().toString().trim());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(kaagazscannerImagetoPdf.this, kaagazscannerMainActivity.class));
        finish();
    }

    /**
     * The file path of a media store content URI, read from its DATA column; a file URI gives its
     * own path. Null when the provider has no such column or no row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        }
    }
}
