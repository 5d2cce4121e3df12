/*
 * Checks SplashWelcome's routing. After 2000 ms of main-looper time it starts LoginAct when no
 * login is stored, or MainAct after PrefManager.saveLoginDetails. It starts nothing when finished
 * and destroyed before then. With no active network it shows a dialog whose positive button
 * finishes the splash instead of routing.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The splash opens LoginAct or MainAct after 2 s, or closes the app without a network. */
@RunWith(RobolectricTestRunner.class)
public class SplashWelcomeTest {

    /**
     * Advances the main looper's clock by 2000 ms so the splash's delayed start runs before the
     * activity is returned.
     */
    private SplashWelcome startAndWait() {
        ActivityController<SplashWelcome> controller = Robolectric.buildActivity(SplashWelcome.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return controller.get();
    }

    @Test
    public void opensLoginWithoutStoredKtpAndMainWithIt() {
        SplashWelcome splash = startAndWait();
        assertEquals(LoginAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash in the same test reads the stored details, so the same wait now opens
        // MainAct.
        new PrefManager(RuntimeEnvironment.getApplication()).saveLoginDetails("Budi", "3374012345678901", "Semarang", "");
        splash = startAndWait();
        assertEquals(MainAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWithinTheTwoSecondsOpensNothing() {
        ActivityController<SplashWelcome> controller = Robolectric.buildActivity(SplashWelcome.class).setup();
        controller.get().finish();
        // Finish and destroy both come before the 2000 ms pass, so the delayed start must not fire
        // when the clock moves on.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheDialogClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the splash shows the dialog and starts no next activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashWelcome splash = startAndWait();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("• Aplikasi tidak akan bekerja dengan baik tanpa koneksi internet.\n\n• Pastikan koneksi wifi atau data memiliki akses internet.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted before checking that the splash is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
