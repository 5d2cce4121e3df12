/*
 * Checks LoginAct, which looks a KTP number up in the "user" collection and acts on the account's
 * statusakun. The login() helper opens a fresh activity, types the number, clicks and idles, and
 * account() overwrites the fixed KTP's user document with a given status. A verified account opens
 * MainAct, finishes the login screen and stores the name, KTP, address and photo in PrefManager.
 * An empty field, an unknown number, or a "revision" or "refused" account starts nothing.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by KTP number and the account's status. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    private LoginAct login(String ktp) {
        LoginAct activity = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.ktplogin_txt)).setText(ktp);
        activity.findViewById(R.id.btn_login).performClick();
        Fixtures.idle(activity);
        return activity;
    }

    /**
     * Overwrites the same document each time, so a second call in one test switches the status.
     */
    private void account(String status) {
        db.collection("user").document(KTP).set(map("nama", "Budi Santoso", "statusakun", status,
                "alamat", "Jl. Pemuda 1, Semarang", "fotodiri", "file:///fotodiri.jpg"));
    }

    @Test
    public void verifiedAccountSignsInAndSavesTheLogin() {
        account("verified");
        LoginAct activity = login(KTP);

        assertEquals(MainAct.class.getName(), Fixtures.nextStarted(activity));
        assertTrue(activity.isFinishing());
        PrefManager prefs = new PrefManager(activity);
        assertEquals("Budi Santoso", prefs.getFullname());
        assertEquals(KTP, prefs.getIdKTP());
        assertEquals("Jl. Pemuda 1, Semarang", prefs.getAlamatUser());
        assertEquals("file:///fotodiri.jpg", prefs.getFotoUser());
    }

    @Test
    public void emptyFieldAndUnknownKtpGiveToasts() {
        // The empty field gets its own toast, separate from the unknown-number toast.
        LoginAct activity = login("");
        assertEquals("Mohon isi kolom KTP.", ShadowToast.getTextOfLatestToast());

        // This number has no user document after Fixtures.reset.
        activity = login("1111222233334444");
        assertEquals("KTP belum terdaftar di sistem kami, silahkan daftar dahulu.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Fixtures.nextStarted(activity));
        // A failed lookup leaves the stored login empty.
        assertTrue(new PrefManager(activity).isUserLoggedOut());
    }

    @Test
    public void revisionAndRefusedAccountsGetTheirDialogs() {
        account("revision");
        LoginAct activity = login(KTP);
        assertEquals("Pendaftaran Akun Perlu Ditinjau", Fixtures.title(Fixtures.dialog()));

        account("refused");
        // This second login uses a new activity; the null check below applies to the first,
        // "revision" activity.
        login(KTP);
        assertEquals("Pendaftaran Akun Ditolak", Fixtures.title(Fixtures.dialog()));
        assertEquals(null, Fixtures.nextStarted(activity));
    }
}
