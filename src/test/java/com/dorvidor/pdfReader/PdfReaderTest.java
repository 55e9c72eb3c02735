/*
 * Robolectric tests of the PDF reader screen. It finds .pdf files at any depth under external
 * storage and lists name, size and date. It sorts by date, size or name, deletes after a confirm
 * dialog, and opens a viewer that renders every page. Helpers make files of a given size and time,
 * open the reader after its delayed scan, and read row texts and list order.
 */
package com.dorvidor.pdfReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {
    /**
     * One day in milliseconds, used to set file times whole days apart.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Noon UTC, so the shown day stays the same for zone offsets of up to about twelve hours
     * either way.
     */
    private static final long JAN_2_2026_NOON = Instant.parse("2026-01-02T12:00:00Z").toEpochMilli();

    private static File file(String path, long length, long lastModified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Only the length is set and no content is written, so these files are not readable
            // PDFs.
            out.setLength(length);
        }
        // The time is set after the file is closed, so the write does not overwrite it.
        file.setLastModified(lastModified);
        return file;
    }

    /** Opens the reader and lets its scan, posted 1 s after start, run. */
    private static kaagazscannerPdfReader_activity openReader() {
        kaagazscannerPdfReader_activity reader = Robolectric.setupActivity(kaagazscannerPdfReader_activity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return reader;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((File) list.getItemAtPosition(i)).getName()).append(' ');
        }
        // Names are joined by spaces in list order, so a whole order fits in one assertion.
        return names.toString().trim();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPdfFilesAtAnyDepthWithNameSizeAndDate() throws Exception {
        file("top.pdf", 1572864, JAN_2_2026_NOON);
        // A nested folder and an upper-case extension are still listed, and the .txt file is not.
        file("docs/deep/LOW.PDF", 1024, JAN_2_2026_NOON);
        file("docs/notes.txt", 10, JAN_2_2026_NOON);
        kaagazscannerPdfReader_activity reader = openReader();
        ListView list = reader.fileList;
        assertEquals(2, list.getAdapter().getCount());
        // The scan order of the two files is not fixed here, so the row of top.pdf is found first.
        int top = ((File) list.getItemAtPosition(0)).getName().equals("top.pdf") ? 0 : 1;
        android.view.View row = list.getAdapter().getView(top, null, list);
        assertEquals("top.pdf", text(row, R.id.pdfname));
        // 1572864 bytes is 1.5 × 1024 × 1024 and is shown as 1.5, with no unit.
        assertEquals("1.5", text(row, R.id.size));
        // The date column shows the day first, then the month, then the four-digit year.
        assertEquals("02/01/2026", text(row, R.id.date));
        assertEquals("LOW.PDF", ((File) list.getItemAtPosition(1 - top)).getName());
    }

    @Test
    public void sortsByNewestDaySmallestSizeAndNameIgnoringCase() throws Exception {
        file("a.pdf", 200, JAN_2_2026_NOON);
        // Dates one and two days later give newest-first order B, c, a. Sizes 300, 100 and 200
        // give smallest-first order c, a, B. Names compared without case give a, B, c.
        file("B.pdf", 300, JAN_2_2026_NOON + 2 * DAY);
        file("c.PDF", 100, JAN_2_2026_NOON + DAY);
        kaagazscannerPdfReader_activity reader = openReader();
        shadowOf(reader).clickMenuItem(R.id.datesort);
        assertEquals("B.pdf c.PDF a.pdf", names(reader.fileList));
        shadowOf(reader).clickMenuItem(R.id.sizesort);
        assertEquals("c.PDF a.pdf B.pdf", names(reader.fileList));
        shadowOf(reader).clickMenuItem(R.id.namesort);
        assertEquals("a.pdf B.pdf c.PDF", names(reader.fileList));
    }

    /** Checks the first row, which starts the multi-select mode, taps Delete and answers the dialog with the given button. */
    private static void deleteFirstRow(kaagazscannerPdfReader_activity reader, int answer) {
        reader.fileList.setItemChecked(0, true);
        // The list keeps its multi-choice ActionMode in a private framework field, read by
        // reflection to reach the Delete action.
        ActionMode mode = ReflectionHelpers.getField(reader.fileList, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text view must show the delete string resource.
        assertEquals(reader.getString(R.string.delete), text(dialog.findViewById(R.id.text), R.id.text));
        dialog.findViewById(answer).performClick();
    }

    @Test
    public void deleteAsksAndOnlyYesDeletes() throws Exception {
        File pdf = file("old.pdf", 10, JAN_2_2026_NOON);
        kaagazscannerPdfReader_activity reader = openReader();
        // Answering with tvOk leaves the file in place; a second round answered with tvOk2 deletes
        // it.
        deleteFirstRow(reader, R.id.tvOk);
        assertTrue(pdf.exists());
        deleteFirstRow(reader, R.id.tvOk2);
        assertFalse(pdf.exists());
    }

    /**
     * Native graphics mode lets the viewer's PDFBox rendering produce real bitmaps under
     * Robolectric.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOpensTheViewerWhichShowsEveryPage() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "two.pdf");
        Document document = new Document();
        // iText writes a genuine two-page PDF, one paragraph on each page.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("one"));
        document.newPage();
        document.add(new Paragraph("two"));
        document.close();
        kaagazscannerPdfReader_activity reader = openReader();
        // A tap on the only row starts the viewer with the file's path in the PATH extra.
        reader.fileList.performItemClick(reader.fileList.getChildAt(0), 0, 0);
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(pdf.toString(), open.getStringExtra("PATH"));
        kaagazscannerShowpdf_activity viewer = Robolectric.buildActivity(kaagazscannerShowpdf_activity.class, open).setup().get();
        // One ImageView for each page.
        assertEquals(2, viewer.pages.getChildCount());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void theViewerRefusesAFileItCannotRead() throws Exception {
        // A ten-byte file with no PDF content can't be loaded, so the viewer shows the toast and
        // finishes.
        File broken = file("broken.pdf", 10, JAN_2_2026_NOON);
        Intent open = new Intent().putExtra("PATH", broken.toString());
        kaagazscannerShowpdf_activity viewer = Robolectric.buildActivity(kaagazscannerShowpdf_activity.class, open).setup().get();
        assertEquals("This PDF can't be read", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backGoesHome() {
        kaagazscannerPdfReader_activity reader = openReader();
        // Back from the reader starts home and finishes the reader.
        reader.onBackPressed();
        assertEquals(kaagazscannerMainActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }
}
