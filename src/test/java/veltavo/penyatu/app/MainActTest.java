/*
 * Checks MainAct's start-up and navigation. settings() writes the admin/UserAppSettings document
 * that MainAct reads, and start() builds and idles the activity. The video id, visiting days and
 * quota are expected to be copied into PrefManager, and the versi field decides whether an update
 * dialog appears: "4" shows none, "3" shows one leading to the Play Store. The bottom navigation
 * swaps LayFragment and ProfFragment in R.id.container, and a restored activity keeps a single
 * home fragment with an empty back stack.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The main screen reads the app settings, checks the version and switches its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
    }

    /**
     * Also used by LayFragmentTest; the visiting days are written as a list and maxpendaftar as a
     * number.
     */
    static void settings(String versi) {
        db.collection("admin").document("UserAppSettings").set(map("versi", versi, "linkyt", "dQw4w9WgXcQ",
                "harikunjungan", Arrays.asList("MONDAY", "THURSDAY"), "maxpendaftar", 25,
                "pengumuman", "Kunjungan hari Senin dan Kamis."));
    }

    private MainAct start() {
        MainAct activity = Robolectric.buildActivity(MainAct.class).setup().get();
        Fixtures.idle(activity);
        return activity;
    }

    @Test
    public void savesTheSettingsAndSwitchesBetweenHomeAndProfile() {
        settings("4");
        MainAct activity = start();

        PrefManager prefs = new PrefManager(activity);
        assertEquals("dQw4w9WgXcQ", prefs.getLinkYT());
        // The list is kept in PrefManager as its text form, e.g. "[MONDAY, THURSDAY]", the same
        // form KunjunganTest writes.
        assertEquals("[MONDAY, THURSDAY]", prefs.getHariKunjungan());
        assertEquals(25, prefs.getMaxPendaftar());
        // With versi "4" no dialog is open after start.
        assertNull(Fixtures.dialog());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LayFragment);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_prof);
        Fixtures.idle(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfFragment);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_lay);
        Fixtures.idle(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LayFragment);
    }

    @Test
    public void aRestoreKeepsOneHomeAndBackFromItLeaves() {
        settings("4");
        // After a restore the back stack must still have 0 entries and the container must hold
        // LayFragment, so the home fragment is not added a second time. Back then leaves the
        // activity instead of popping a duplicate.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct activity = Fixtures.restore(controller);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LayFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOutdatedVersionShowsTheUpdateDialog() {
        // "3" is treated as outdated, while "4" is not.
        settings("3");
        MainAct activity = start();

        assertEquals("Versi Aplikasi Telah Usang", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=veltavo.penyatu.app", store.getDataString());
    }
}
