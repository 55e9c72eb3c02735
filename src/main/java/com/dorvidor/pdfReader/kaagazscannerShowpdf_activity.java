/*
 * Renders each page of the PDF at the path in the PATH extra into its own ImageView, stacked in
 * the pages layout. A file that PDFBox can't load ends the screen with a toast.
 */
package com.dorvidor.pdfReader;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of the PDF named by the "PATH" extra, one below the other.
 */
public class kaagazscannerShowpdf_activity extends AppCompatActivity {
    public LinearLayout pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaagazscanner_showpdf_activity);
        pages = findViewById(R.id.pages);
        // PDFBox on Android needs its resource loader set up with a context before any document is
        // loaded.
        PDFBoxResourceLoader.init(getApplicationContext());
        // The document is closed when the loop ends, and each page has already been rendered into
        // its own bitmap by then.
        try (PDDocument document = PDDocument.load(new File(getIntent().getStringExtra("PATH")))) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                ImageView page = new ImageView(this);
                // Lets the ImageView resize its bounds so the page keeps its aspect ratio.
                page.setAdjustViewBounds(true);
                page.setImageBitmap(renderer.renderImage(i));
                pages.addView(page);
            }
        } catch (IOException e) {
            Toast.makeText(this, "This PDF can't be read", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
