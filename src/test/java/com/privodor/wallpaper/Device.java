/*
 * start belongs in setup, before any activity is built; until is the wait that every
 * network-driven assertion goes through.
 */
package com.privodor.wallpaper;

import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Site;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests' part of the phone: the site stand-in, Picasso's provider, and time passing. */
public final class Device {

    public static void start() throws Exception {
        Site.start();
        // The second argument is the authority the provider is registered under.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.privodor.wallpaper.com.squareup.picasso");
    }

    /** Lets the main looper and the network run until done holds, 20 s at most. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Each of at most 400 rounds advances the main looper by 50 ms and sleeps 25 ms of real
        // time so background threads can progress. That comes to 20 s of looper time and about 10
        // s of wall time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Checks once more and fails the test if the condition still does not hold.
        assertTrue(done.getAsBoolean());
    }

    /** The font file a text view is drawn in. */
    public static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }
}
