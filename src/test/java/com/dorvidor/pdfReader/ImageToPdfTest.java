/*
 * Robolectric tests of the image-to-PDF path: the name screen, a picker result of media URIs, the
 * gallery grid that reorders and deletes images, and the save that writes one PDF page per image.
 * A fake media store provider answers URIs ending in N with the Nth path of a static list.
 * pickImages writes real PNGs to external storage and drives the name screen up to the gallery.
 * The tests then check the gallery through its public fields and the files it writes.
 */
package com.dorvidor.pdfReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huxq17.handygridview.HandyGridView;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageToPdfTest {

    /** The device's media store: answers the DATA column of content://media/external/images/media/N. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Index N holds the path answered for the URI whose last segment is N. The list is static
         * and outlives a test, so setUp clears it.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // The last path segment is read as the row number.
            int id = Integer.parseInt(uri.getLastPathSegment());
            // An id past the list gives an empty cursor that still has the DATA column, so
            // getPathFromUri finds the column, moveToFirst fails, and it returns null.
            if (id < paths.size()) {
                cursor.addRow(new Object[]{paths.get(id)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so a test can drive the gallery through pause, stop and destroy after setup.
     */
    private ActivityController<Gallery_activity> galleryController;

    @Before
    public void setUp() {
        MediaStoreProvider.paths.clear();
        // Registers the fake under the authority media, the authority of every URI pickImages
        // builds.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Android starts the providers of the manifest with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Writes one PNG per width, names the PDF "trip", picks the images in that order and opens the gallery. */
    private Gallery_activity pickImages(int... widths) throws Exception {
        // Null until the first width, whose URI starts the ClipData; each later width is added as
        // another item, so the items keep pick order.
        ClipData picked = null;
        for (int width : widths) {
            File image = new File(Environment.getExternalStorageDirectory(), "DCIM/" + width + ".png");
            image.getParentFile().mkdirs();
            // A black RGB image 10 pixels high whose width later identifies it, both in its file
            // name and in the PDF's image XObject.
            ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", image);
            // The URI's number is the index this path is about to take in the provider list, so
            // the provider answers that URI with this file.
            Uri uri = Uri.parse("content://media/external/images/media/" + MediaStoreProvider.paths.size());
            MediaStoreProvider.paths.add(image.getPath());
            if (picked == null) {
                picked = ClipData.newRawUri("", uri);
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        return openGallery(picked);
    }

    /**
     * Sets up the name screen, types trip, clicks pick, feeds the picker result back, and then
     * builds the gallery from the intent the name screen started.
     */
    private Gallery_activity openGallery(ClipData picked) {
        kaagazscannerImagetoPdf start = Robolectric.setupActivity(kaagazscannerImagetoPdf.class);
        ((EditText) start.findViewById(R.id.pdfname)).setText("trip");
        start.findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The request code matches the one the click used, so onActivityResult goes on; since
        // ClipData is set, it is passed on as is.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, pickResult(picked));
        // The name screen finishes itself once it has handed the picks to the gallery.
        assertTrue(start.isFinishing());
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals("trip", open.getStringExtra("pdfname"));
        galleryController = Robolectric.buildActivity(Gallery_activity.class, open).setup();
        // Runs whatever the gallery posted to the main looper during setup before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return galleryController.get();
    }

    private static Intent pickResult(ClipData picked) {
        Intent result = new Intent();
        // Only ClipData is set, with no data URI, as a multi-item pick returns it.
        result.setClipData(picked);
        return result;
    }

    private static String imageName(String path) {
        return new File(path).getName();
    }

    private static void touch(View grid, int action, View tile) {
        // The point is the tile's centre in grid coordinates, because the tile's left and top are
        // relative to the grid; HandyGridView maps it back to a position with pointToPosition.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aNameAndPickedImagesOpenTheGalleryInPickOrder() throws Exception {
        Gallery_activity gallery = pickImages(30, 10, 20);
        // The gallery keeps the files in pick order, with widths 30, 10 and 20, not sorted.
        assertEquals(MediaStoreProvider.paths, gallery.imagePaths);
        assertEquals(3, gallery.gridView.getChildCount());
        // A tile bound again keeps one wobble, and the wobbles end with the screen.
        View tile = gallery.gridView.getChildAt(0);
        // Binding the same tile twice must leave exactly one started animator on its image, not
        // two.
        gallery.adapter.getView(0, tile, gallery.gridView);
        gallery.adapter.getView(0, tile, gallery.gridView);
        View image = tile.findViewById(R.id.dragimage);
        assertEquals(1, gallery.animators.stream().filter(a -> a.getTarget() == image && a.isStarted()).count());
        // Destroying the gallery must stop every animator it started.
        galleryController.pause().stop().destroy();
        assertFalse(gallery.animators.stream().anyMatch(ObjectAnimator::isStarted));
    }

    @Test
    public void picksWithNoMediaStorePathOpenTheGallery() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "Download/scan.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", image);
        // A file picked through a file manager, and a media item with no row (deleted since).
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(image));
        picked.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/9")));
        // The file URI gives its own path. Media id 9 has no row, so it resolves to null and is
        // dropped, which leaves only the file.
        assertEquals(Arrays.asList(image.getPath()), openGallery(picked).imagePaths);
    }

    @Test
    public void anEmptyNameIsRefused() {
        kaagazscannerImagetoPdf start = Robolectric.setupActivity(kaagazscannerImagetoPdf.class);
        // No name was typed, so the click only shows the toast and starts no picker.
        start.findViewById(R.id.pick).performClick();
        assertEquals("Please enter a PDF name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void longPressThenDragReordersAndTheDeleteMarkRemoves() throws Exception {
        Gallery_activity gallery = pickImages(30, 10, 20);
        HandyGridView grid = gallery.gridView;
        // The press is held for a second, long enough to count as a long press, which is expected
        // to switch the grid to TOUCH mode.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.isTouchMode());
        // In TOUCH mode HandyGridView captures the tile under the down position, and moving over
        // tile 2 calls onItemMoved(0, 2). The order 30, 10, 20 becomes 10, 20, 30.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals(Arrays.asList("10.png", "20.png", "30.png"),
                Arrays.asList(imageName(gallery.imagePaths.get(0)), imageName(gallery.imagePaths.get(1)),
                        imageName(gallery.imagePaths.get(2))));

        // The delete mark on the middle tile removes 20.png, and the grid shrinks to two tiles.
        gallery.gridView.getChildAt(1).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("10.png", "30.png"),
                Arrays.asList(imageName(gallery.imagePaths.get(0)), imageName(gallery.imagePaths.get(1))));
        assertEquals(2, gallery.gridView.getChildCount());

        // The grid moves an item before it binds the tiles again: the delete mark removes the image its tile shows.
        gallery.adapter.onItemMoved(0, 1);
        // After onItemMoved(0, 1) the list is 30, 10 while tile 0 still shows 10. Deleting from
        // tile 0 must remove 10.png and leave only the first picked path, 30.png.
        gallery.gridView.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList(MediaStoreProvider.paths.get(0)), gallery.imagePaths);
    }

    @Test
    public void saveWritesOnePagePerImageInGridOrder() throws Exception {
        Gallery_activity gallery = pickImages(30, 10, 20);
        gallery.findViewById(R.id.save).performClick();
        // Saving writes into PDF Reader/Pdf on external storage. The file name is the typed name,
        // an underscore and a date-time stamp, with a space between the date and the time and
        // dashes inside each.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PDF Reader/Pdf").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("trip_\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.pdf"));
        PdfReader reader = new PdfReader(saved[0].getPath());
        assertEquals(3, reader.getNumberOfPages());
        int[] widths = {30, 10, 20};
        for (int page = 1; page <= 3; page++) {
            // Each page's resources hold the image XObject; its Width, 30 then 10 then 20, shows
            // that page order follows grid order.
            PdfDictionary images = reader.getPageResources(page).getAsDict(PdfName.XOBJECT);
            PdfStream image = (PdfStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
            assertEquals(widths[page - 1], image.getAsNumber(PdfName.WIDTH).intValue());
        }
        // After saving, the gallery goes back to the name screen and finishes.
        assertEquals(kaagazscannerImagetoPdf.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aSaveThatFailsSaysSoAndLeavesNoPdf() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PDF Reader/Pdf");
        Gallery_activity gallery = pickImages(30, 10);
        // Deleting the first picked file makes the save fail, and the test expects no PDF file
        // left in the folder.
        new File(gallery.imagePaths.get(0)).delete();
        gallery.findViewById(R.id.save).performClick();
        assertEquals("Document not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.listFiles().length);

        // The folder can't be made: a file stands in its place.
        folder.delete();
        folder.createNewFile();
        gallery = pickImages(30);
        gallery.findViewById(R.id.save).performClick();
        assertEquals("Document not saved", ShadowToast.getTextOfLatestToast());
        // Even a save that fails finishes the gallery.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void saveWithNoImageLeftWritesNothing() throws Exception {
        Gallery_activity gallery = pickImages(30);
        gallery.gridView.getChildAt(0).findViewById(R.id.delete).performClick();
        gallery.findViewById(R.id.save).performClick();
        // With no image left, save shows a toast, creates no output folder, and still returns to
        // the name screen.
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PDF Reader/Pdf").exists());
        assertEquals(kaagazscannerImagetoPdf.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryBackGoesToImageToPdfAndItsBackGoesHome() throws Exception {
        Gallery_activity gallery = pickImages(30);
        // Back from the gallery goes to the name screen. Back from the name screen starts home and
        // finishes that screen.
        gallery.onBackPressed();
        assertEquals(kaagazscannerImagetoPdf.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        kaagazscannerImagetoPdf start = Robolectric.setupActivity(kaagazscannerImagetoPdf.class);
        start.onBackPressed();
        assertEquals(kaagazscannerMainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
