/*
 * Lets the user arrange and prune a set of picked images, then writes them into one PDF. onCreate
 * reads the images from a ClipData extra, turns each URI into a file path and shows the paths in a
 * draggable grid. The grid's adapter holds the same imagePaths list, so dragging a tile reorders
 * that list and a tile's delete button removes from it, and the grid and the later PDF follow one
 * order. Save writes one image per page to a timestamped file under the app's folder on external
 * storage, then returns to kaagazscannerImagetoPdf. Every tile wobbles with an endless rotation
 * animator, kept in a list so that it can be cancelled.
 */
package com.dorvidor.pdfReader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huxq17.handygridview.HandyGridView;
import com.huxq17.handygridview.listener.OnItemCapturedListener;
import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Gallery_activity extends AppCompatActivity{
    public HandyGridView gridView;
    /**
     * Paths in grid and page order. The adapter's items refer to this same list object, so a move
     * or delete here changes both what the grid holds and the order in which pages are written.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public String[] projection = { MediaStore.MediaColumns.DATA };
    public Savedimageadapter adapter;
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public String lastPath;
    public RelativeLayout saveButton;
    /**
     * Base of the PDF file name, read from the "pdfname" extra; if that extra is absent, string
     * concatenation makes the name start with "null".
     */
    public String pdfName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_activity);
        imagePaths = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        // The starting intent must carry a ClipData under "data"; with no extras or no such key,
        // these calls throw a NullPointerException.
        ClipData clipData = getIntent().getExtras().getParcelable("data");
        pdfName=getIntent().getStringExtra("pdfname");
        for (int i = 0; i < clipData.getItemCount(); i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            String filePath = kaagazscannerImagetoPdf.getPathFromUri(this,uri);
            // An image with no file path can be neither shown nor saved, so it is left out.
            if (filePath != null) {
                imagePaths.add(filePath);
            }
            Cursor cursor = getContentResolver().query(uri,projection,null,null,null);
            // A file URI has no cursor, and a provider may have no DATA column or no row.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                // After the loop, lastPath holds the DATA path of the last clip item that has one.
                lastPath=cursor.getString(cursor.getColumnIndex(projection[0]));
                selectedPaths.add(lastPath);
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        gridView = findViewById(R.id.grid_tips);

        // The grid starts in long-press mode; the listener below switches it to touch mode once a
        // movable tile is long-pressed.
        setGridMode(HandyGridView.MODE.LONG_PRESS);
        adapter = new Savedimageadapter(Gallery_activity.this, imagePaths);
        gridView.setAdapter(adapter);
        gridView.setScrollSpeed(750);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reacts only while the grid is in neither touch nor none mode. Returning true
                // consumes the long press; returning false leaves it unconsumed.
                if (!gridView.isTouchMode() && !gridView.isNoneMode()) {
                    if (!adapter.isFixed(position)) {
                        setGridMode(HandyGridView.MODE.TOUCH);
                        return true;
                    }
                }
                return false;
            }
        });

        gridView.setOnItemCapturedListener(new OnItemCapturedListener() {
            @Override
            public void onItemCaptured(View itemView, int pos) {
                // A captured tile is drawn 20 percent larger while it is dragged and is set back
                // to normal size when released.
                itemView.setScaleX(1.2f);
                itemView.setScaleY(1.2f);
            }

            @Override
            public void onItemReleased(View itemView, int pos) {
                itemView.setScaleX(1f);
                itemView.setScaleY(1f);
            }
        });

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(v -> {
            // With no images left, no PDF is written: the user gets a hint and is still sent back
            // to kaagazscannerImagetoPdf.
            if (imagePaths.size()>0) {
                // saveAsPdf runs synchronously on the main thread, so the screen switch happens
                // only after the file is written or given up.
                saveAsPdf();
                startActivity(new Intent(Gallery_activity.this,kaagazscannerImagetoPdf.class));
                finish();
            }
            else {
                Toast.makeText(this, "Please Select Image", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Gallery_activity.this,kaagazscannerImagetoPdf.class));
                finish();
            }
        });



    }

    /**
     * Writes every path in imagePaths, in list order, one page each. A file that cannot be opened
     * for output ends the save with a toast; an image that cannot be read ends it too, and the
     * partial file is then removed.
     */
    public final void saveAsPdf() {
        Document document = new Document();
        File root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name) + "/Pdf");
        if (!root.exists()) {
            // If the folders cannot be created, opening the file below throws
            // FileNotFoundException and the save stops with a toast.
            root.mkdirs();
        }
        // The time has second resolution: two saves with the same pdfName within one second target
        // the same file, and FileOutputStream overwrites the earlier one.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date());


        File pdfFile = new File(root, pdfName +"_"+ timeStamp + ".pdf");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pdfFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Document not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        try {
            PdfWriter.getInstance(document, bufferedOutputStream);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        document.open();

        // Set when an image can't be added: the PDF would lack pages, so none is kept.
        boolean failed = false;
        try {

            for (int i=0;i < imagePaths.size();i++ ) {

                 Image image = Image.getInstance(imagePaths.get(i));

                // Scales the image to fill the content width: percent = (page width − left margin
                // − right margin) / image width × 100. With 523 points of content width and an
                // image 1046 wide, scaler is 50, so the image is drawn at half size.
                float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                        - document.rightMargin()) / image.getWidth()) * 100;
                image.scalePercent(scaler);
                image.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
                // newPage before each add gives every image its own page; iText ignores newPage on
                // a page that is still empty, so the first image leaves no blank page.
                document.newPage();
                document.add(image);
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            failed = true;
        }

        try {
            bufferedOutputStream.flush();
            fileOutputStream.flush();
        } catch (IOException e) {
            Log.w("", "# Exception caz of flush : " + e);
        }
        // iText can't close a document with no page; a failed one is deleted below anyway.
        if (!failed) {
            document.close();
        }
        try {
            bufferedOutputStream.close();
            fileOutputStream.close();
        } catch (IOException e) {
            Log.w("", "# Exception caz of close : " + e);
        }

        if (failed) {
            // The result of delete is not checked; the failure toast is shown either way.
            pdfFile.delete();
            Toast.makeText(this, "Document not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Document Saved", Toast.LENGTH_SHORT).show();
    }

    public final void setGridMode(HandyGridView.MODE mode) {
        gridView.setMode(mode);
    }

    /**
     * Static hook that the adapter uses to start a tile's wobble on the given activity.
     */
    public static void rotateItem(Gallery_activity activity, View view) {
        activity.startRotation(view);
    }

    /**
     * The wobble swings from -2 to +2 degrees and is kept in animators; a wobble that the view
     * already has is cancelled first, so a tile bound again keeps one.
     */
    public final void startRotation(View view) {
        // Removing through the iterator lets the list shrink during the scan without a
        // ConcurrentModificationException.
        for (Iterator<ObjectAnimator> it = animators.iterator(); it.hasNext(); ) {
            ObjectAnimator running = it.next();
            if (running.getTarget() == view) {
                running.cancel();
                it.remove();
            }
        }
        ObjectAnimator animator = createRotationAnimator(view);
        animator.setFloatValues(-2.0f, 2.0f);
        animator.start();
        animators.add(animator);
    }

    /**
     * The running wobbles, one per tile view; all are cancelled when the screen is destroyed.
     */
    public List<ObjectAnimator> animators = new LinkedList<>();

    /**
     * Builds, but does not start, an animator on the view's rotation property; each pass lasts 180
     * ms and reverses, forever. Since it never ends by itself, the end callback runs only on
     * cancel, and then resets the view's layer type to none.
     */
    public final ObjectAnimator createRotationAnimator(final View v) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setDuration(180);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setPropertyName("rotation");
        animator.setTarget(v);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        return animator;
    }

    @Override
    protected void onDestroy() {
        // Cancelling each animator before the screen goes away stops the endless wobbles on views
        // of a destroyed activity.
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back does not return through the task history: it opens kaagazscannerImagetoPdf anew and
     * closes this screen, dropping any unsaved arrangement.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(Gallery_activity.this,kaagazscannerImagetoPdf.class));
        finish();
    }

    public class Savedimageadapter extends BaseAdapter implements OnItemMovedListener {

        public Context context;
        public ArrayList<String> items;
        /**
         * Views of the tile bound most recently; getView overwrites them on every bind, so they do
         * not stand for any particular tile.
         */
        public ImageView imageView;
        public ImageView deleteButton;
        public Savedimageadapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;

        }


        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell tiles apart.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position,View convertView, ViewGroup parent) {

            // A recycled tile view is reused; only a missing one is inflated, with no parent, as
            // the lint suppression above allows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.draglayout, null);

            }
            imageView = convertView.findViewById(R.id.dragimage);
            // Every bind, including binds of recycled views, restarts the tile's infinite wobble.
            rotateItem(Gallery_activity.this, imageView);

            deleteButton = convertView.findViewById(R.id.delete);
            // The path bound to this tile is removed from imagePaths, which is also items: the grid
            // may move items without binding the tiles again, so position can be stale.
            String path = items.get(position);
            deleteButton.setOnClickListener(v->{
                // List.remove(Object) drops only the first equal string: if the same path was
                // picked twice, the earlier copy goes, whichever tile was tapped.
                imagePaths.remove(path);
                notifyDataSetChanged();

            });
  // The memory policy bypasses Picasso's memory cache, so each bind decodes the file from disk
  // again.
  Picasso.get()
                              .load(new File(items.get(position)))
                              .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                              .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                              .into(imageView);

            return convertView;
        }

        @Override
        public boolean isFixed(int pos) {
            // No tile is fixed, so any tile can be dragged and displaced by others.
            return false;
        }

        @Override
        public void onItemMoved(int startPosition, int endPosition) {
            // Moves the path the way the tile moved: [a, b, c] with start 0 and end 2 becomes [b,
            // c] after the remove and [b, c, a] after the add.
            String item = imagePaths.remove(startPosition);
            imagePaths.add(endPosition,item);
            Log.d("Gallery_activity", "onItemMoved: "+imagePaths);
        }
    }


}
