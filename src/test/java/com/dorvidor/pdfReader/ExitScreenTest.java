/*
 * Robolectric tests of the exit screen. Its rate and more-apps buttons open store pages. Back must
 * be pressed twice within four seconds to finish it. Continue goes home, and exit closes.
 */
package com.dorvidor.pdfReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    @Test
    public void buttonsOpenTheirPagesAndBackTwiceWithinFourSecondsExits() {
        PARVTECH_BackActivity exit = Robolectric.setupActivity(PARVTECH_BackActivity.class);

        exit.findViewById(R.id.star).performClick();
        Intent rate = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens this app's own store page, addressed by its package id.
        assertEquals("http://play.google.com/store/apps/details?id=com.dorvidor.pdfReader", rate.getDataString());
        exit.findViewById(R.id.moreapp).performClick();
        assertTrue(shadowOf(exit).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));

        // Back once only asks; after 4 s one back asks again; two backs within 4 s close the app.
        exit.onBackPressed();
        assertEquals("Press BACK key again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // Advancing the main looper just past 4 s lets the first press expire, so the next back
        // only asks again instead of closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4001));
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void continueGoesHomeAndExitCloses() {
        PARVTECH_BackActivity exit = Robolectric.setupActivity(PARVTECH_BackActivity.class);
        // Continue both starts the home screen and finishes the exit screen; exit below only
        // finishes it.
        exit.findViewById(R.id.continuee).performClick();
        assertEquals(kaagazscannerMainActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A fresh instance is needed, since the first one is already finishing.
        exit = Robolectric.setupActivity(PARVTECH_BackActivity.class);
        exit.findViewById(R.id.exit).performClick();
        assertTrue(exit.isFinishing());
    }
}
