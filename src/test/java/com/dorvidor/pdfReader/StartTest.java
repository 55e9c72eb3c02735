/*
 * Checks that the launcher intent resolves to the home screen, and that home's two buttons and its
 * back key each start the right screen.
 */
package com.dorvidor.pdfReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeOpensBothScreensAndBackOpensTheExitScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dorvidor.pdfReader");
        // Resolving ACTION_MAIN with CATEGORY_LAUNCHER through the package manager checks the
        // manifest's launcher entry, not just the class.
        assertEquals(kaagazscannerMainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // Home is built with that same launcher intent, as the system would start it.
        kaagazscannerMainActivity home = Robolectric.buildActivity(kaagazscannerMainActivity.class, launch).setup().get();

        home.findViewById(R.id.imagetopdf).performClick();
        assertEquals(kaagazscannerImagetoPdf.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.pdfreader).performClick();
        assertEquals(kaagazscannerPdfReader_activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back is the only action here that also finishes home; the button clicks above leave it
        // running.
        home.onBackPressed();
        assertEquals(PARVTECH_BackActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
