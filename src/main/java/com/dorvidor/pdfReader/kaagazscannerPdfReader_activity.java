/*
 * Lists every PDF file found anywhere under external storage and lets the user open, sort or
 * delete them. A recursive walk starts one second after onCreate and fills pdfFiles, which each
 * Savedpdfadapter wraps directly, so list positions, checked rows and sort order all refer to that
 * one list. Tapping a row opens kaagazscannerShowpdf_activity with the file's path. A long press
 * enters a multi-select action mode whose delete item asks for confirmation, deletes the selected
 * files, requests a media scan and recreates the screen. The options menu re-sorts pdfFiles by
 * date, size or name, and an AdMob banner is loaded.
 */
package com.dorvidor.pdfReader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class kaagazscannerPdfReader_activity extends AppCompatActivity {
    public ListView fileList;
    /**
     * Paths of the checked rows, kept in step by the action mode and cleared when it ends;
     * selectedCount counts them for the title.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public int selectedCount = 0;
    public File selectedFile;
    public File lastFile;
    public ProgressDialog progressDialog;
    public ProgressBar prog;
    public ArrayList<File> pdfFiles = new ArrayList<>();

    /**
     * Requests a media scan of the external storage root after a delete; the callback only logs
     * each scanned path and URI.
     */
    public void callBroadCast() {
        Log.e("-->", " >= 14");
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + path + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaagazscanner_pdf_reader_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Objects.requireNonNull(getSupportActionBar()).setTitle("Pdf Reader");
        getIntent().getStringExtra("text");
        prog = findViewById(R.id.prog);
        fileList = findViewById(R.id.pdflist);
        // Rows hold File objects (see Savedpdfadapter.getItem), and the viewer receives the path
        // as the "PATH" extra.
        fileList.setOnItemClickListener((parent, view, position, id) -> {
            selectedFile = (File) fileList.getItemAtPosition(position);
            Intent intent = new Intent(kaagazscannerPdfReader_activity.this, kaagazscannerShowpdf_activity.class);
            intent.putExtra("PATH", selectedFile.toString());
            intent.putExtra("extra", "extra");
            startActivity(intent);
        });
        // In multiple-choice modal mode a long press starts an action mode, whose callbacks below
        // track the checked rows.
        fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        fileList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        try {

                            // A dialog still showing is dismissed before the field is replaced by
                            // a new one, so two confirmation dialogs never stack.
                            if (getProgressDialog(kaagazscannerPdfReader_activity.this) != null && getProgressDialog(kaagazscannerPdfReader_activity.this).isShowing()) {
                                getProgressDialog(kaagazscannerPdfReader_activity.this).dismiss();

                            }
                            // The indeterminate ProgressDialog serves only as a shell: its content
                            // becomes the delete layout and its window is made transparent.
                            // Cancelling by Back or by an outside touch is disabled, so the user
                            // must answer yes or no.
                            setProgressDialog(kaagazscannerPdfReader_activity.this, ProgressDialog.show(kaagazscannerPdfReader_activity.this, "", "", true));
                            getProgressDialog(kaagazscannerPdfReader_activity.this).setCanceledOnTouchOutside(false);
                            getProgressDialog(kaagazscannerPdfReader_activity.this).setCancelable(false);
                            Objects.requireNonNull(getProgressDialog(kaagazscannerPdfReader_activity.this).getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            getProgressDialog(kaagazscannerPdfReader_activity.this).setContentView(R.layout.delete_dialog_box);
                            TextView yesButton = getProgressDialog(kaagazscannerPdfReader_activity.this).findViewById(R.id.tvOk2);
                            yesButton.setText(R.string.yes);
                            TextView noButton = getProgressDialog(kaagazscannerPdfReader_activity.this).findViewById(R.id.tvOk);
                            noButton.setText(R.string.no);
                            TextView text = getProgressDialog(kaagazscannerPdfReader_activity.this).findViewById(R.id.text);
                            text.setText(R.string.delete);

                            // Deleting comes first because finishing the action mode clears
                            // selectedPaths through onDestroyActionMode, and deleteImage reads
                            // that list.
                            yesButton.setOnClickListener(v -> {
                                deleteImage();
                                mode.finish();
                                getProgressDialog(kaagazscannerPdfReader_activity.this).dismiss();

                            });

                            // No ends the mode too, which clears the selection without deleting
                            // anything.
                            noButton.setOnClickListener(v -> {
                                        getProgressDialog(kaagazscannerPdfReader_activity.this).dismiss();
                                        mode.finish();

                            });
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.dltmenu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // A new list replaces the old one, so the next action mode starts with nothing
                // selected.
                selectedCount = 0;
                selectedPaths = new ArrayList<>();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // position indexes pdfFiles because the adapter wraps that list. Checking a row
                // adds its path; unchecking removes each equal entry and lowers the count once per
                // removal, so with two rows checked, unchecking one takes the count from 2 to 1.
                if (fileList.isItemChecked(position)) {
                    selectedCount++;
                    mode.setTitle(selectedCount + "item selected");
                    selectedPaths.add(String.valueOf(pdfFiles.get(position)));
                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (selectedPaths.get(i).equals(pdfFiles.get(position).toString())) {
                            selectedPaths.remove(i);
                            selectedCount--;
                            mode.setTitle(selectedCount + "item selected");
                        }

                    }
                }

            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu needs no update when the mode is prepared
                // again.
                return false;
            }


        });

        // The walk runs on the main thread after a one-second delay, so the list and progress bar
        // change on screen only once it returns.
        new Handler().postDelayed(() -> scanDirectory(Environment.getExternalStorageDirectory()), 1000);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Static accessors around the progressDialog field; the setter returns the dialog it stores,
     * so the call can be nested.
     */
    public static ProgressDialog getProgressDialog(kaagazscannerPdfReader_activity activity) {
        return activity.progressDialog;
    }

    /**
     * Deletes each selected path that still exists and skips missing ones silently. Each
     * successful delete shows a toast, requests a media scan and calls recreate, which rebuilds
     * the screen later on the main thread. The loop still finishes, and the new instance scans
     * storage again to rebuild the list.
     */
    public void deleteImage() {
        for (int i = 0; i < selectedPaths.size(); i++) {
            lastFile = new File(selectedPaths.get(i));
            String deletePath = lastFile.getAbsolutePath();
            File fdelete = new File(deletePath);
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    Toast.makeText(this, "Deleted Succesfully ", Toast.LENGTH_SHORT).show();
                    callBroadCast();
                    recreate();

                } else {
                    Toast.makeText(this, "Filed To Delete", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens kaagazscannerMainActivity anew and closes this screen rather than popping the
        // task history.
        startActivity(new Intent(kaagazscannerPdfReader_activity.this, kaagazscannerMainActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sort_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.datesort:
                // Each sort case sets a fresh adapter over pdfFiles and then sorts that same list
                // in place; the list redraws after this handler returns, so it shows the sorted
                // order. With no files, the item does nothing but still counts as handled.
                if (pdfFiles != null && pdfFiles.size() > 0) {
                    Savedpdfadapter savedpdfadapter = new Savedpdfadapter(kaagazscannerPdfReader_activity.this, pdfFiles);
                    fileList.setAdapter(savedpdfadapter);
                    Collections.sort(pdfFiles, new Comparator<File>() {
                        // Both times are cut to whole days by formatting to dd/MM/yyyy and parsing
                        // back, and file2 is compared to file1, so newer days come first. Files
                        // changed at 09:00 and 18:00 on one day compare equal and keep their
                        // order, because Collections.sort is stable.
                        public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                        @Override
                        public int compare(File file, File file2) {
                            try {

                                Date dateObj1 = new Date(file.lastModified());

                                String formatted1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dateObj1);

                                Date dateObj2 = new Date(file2.lastModified());
                                String formatted2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dateObj2);
                                return (Objects.requireNonNull(dateFormat.parse(formatted2))).compareTo((dateFormat.parse(formatted1)));
                            } catch (ParseException ex) {
                                // parse reads text made by the same pattern; any ParseException is
                                // rethrown as an unchecked exception.
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    });
                }
                return true;

            case R.id.sizesort:
                if (pdfFiles != null && pdfFiles.size() > 0) {
                    Savedpdfadapter sizeSortAdapter = new Savedpdfadapter(kaagazscannerPdfReader_activity.this, pdfFiles);
                    fileList.setAdapter(sizeSortAdapter);
                    // Smallest first; dividing both sizes by 1024 twice as doubles keeps their
                    // order, so a 500 KB file sorts before a 2 MB one.
                    Collections.sort(pdfFiles, (file1, file2) -> Double.compare((double) file1.length() / 1024 / 1024, file2.length() / 1024.0 / 1024.0));
                }
                return true;

            case R.id.namesort:
                if (pdfFiles != null && pdfFiles.size() > 0) {
                    Savedpdfadapter nameSortAdapter = new Savedpdfadapter(kaagazscannerPdfReader_activity.this, pdfFiles);
                    fileList.setAdapter(nameSortAdapter);
                    // Case-insensitive A to Z using the default locale's lowercasing, so "A.pdf"
                    // sorts before "b.pdf".
                    Collections.sort(pdfFiles, (file1, file2) -> file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase()));
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static ProgressDialog setProgressDialog(kaagazscannerPdfReader_activity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    /**
     * Depth-first walk: each file whose name ends in .pdf or .PDF is appended, and any entry that
     * is not a file is walked as a directory. Mixed-case endings such as .Pdf are not matched.
     * listFiles returns null for a directory it cannot read, and that directory is skipped.
     */
    public final void scanDirectory(File directory) {
        if (directory != null) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.getName().endsWith(".pdf") || file.getName().endsWith(".PDF")) {
                            pdfFiles.add(file);
                            // A new adapter is set for every match, each one over the same growing
                            // list.
                            Savedpdfadapter savedpdfadapter = new Savedpdfadapter(kaagazscannerPdfReader_activity.this, pdfFiles);
                            fileList.setAdapter(savedpdfadapter);
                        }
                    } else {
                        scanDirectory(file);
                    }
                }
            }
        }

        // Every call, nested ones included, hides the progress bar; the outermost call is the last
        // to do so.
        prog.setVisibility(View.GONE);

    }

    public class Savedpdfadapter extends BaseAdapter {
        /**
         * Replaced in the constructor by the caller's list, which is pdfFiles itself, so files
         * added or sorted there show up here.
         */
        public ArrayList<File> files = new ArrayList<>();
        public Context context;
        /**
         * Views of the row bound last; getView overwrites them on each call.
         */
        public TextView nameView;
        public ImageView thumbView;
        public TextView dateView;
        public TextView sizeView;

        public Savedpdfadapter(Context context, ArrayList<File> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A recycled row view is reused; only a missing one is inflated.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.kaagazscannerpdflist_layout, null);

            }
            nameView = view.findViewById(R.id.pdfname);
            nameView.setText(files.get(i).getName());
            // Size is shown in megabytes as an unrounded double: 1,572,864 bytes is 1536 KB and
            // displays as 1.5.
            double bytes = files.get(i).length();
            double kilobytes = (bytes / 1024);
            double megabytes = kilobytes / 1024;
        Date dateObj = new Date(files.get(i).lastModified());

        // Date only, as day/month/year in the default time zone, the same day granularity the date
        // sort uses.
        String formatted =
                new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dateObj);
            sizeView = view.findViewById(R.id.size);
            sizeView.setText(Double.toString(megabytes));
            dateView = view.findViewById(R.id.date);
            dateView.setText(formatted);
            thumbView = view.findViewById(R.id.pdf);
            // Every row shows the same PDF icon rather than a preview of the file.
            thumbView.setImageResource(R.drawable.pdf);
            return view;
        }

    }
}
