/*
 * Checks the visit flow end to end: the registration form in KunjunganAct, the receipt in
 * ShowNotaKunjunganAct and the QR code in ShowQrcodeAct. Each test starts from setUp, which clears
 * the shared Firestore `db`, logs in, and stores today and Sunday as visiting days with a quota of
 * 2. It also seeds one accepted WBP, one still in process, and two family members. A test then
 * opens the form, clicks, waits through Fixtures.idle and reads the "kunjungan" collection, the
 * dialogs or the started intents. Registrations by other KTP numbers count toward the daily quota,
 * while a pending one under the user's own KTP opens the receipt instead of the form.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Registering a visit, its receipt and its QR code. */
@RunWith(RobolectricTestRunner.class)
public class KunjunganTest {

    /**
     * Writes a complete visit document under `id`, with fixed visitor, companion and WBP fields.
     * Its time comes from BeritaTest.day(day) and its done flag goes to sudahkunjungan. Empty
     * companion slots hold a single space, the same value the form itself stores for an unused
     * second slot.
     */
    static void kunjungan(String id, String ktp, int day, boolean done) {
        Map<String, Object> data = map("noktp", ktp, "namapengunjung", "Budi Santoso", "alamatpengunjung", "Jl. Pemuda 1, Semarang",
                "fotopengunjung", "file:///fotodiri.jpg", "pengikut1", "Sri Wahyuni", "pengikut2", " ", "pengikut3", " ",
                "namawbp", "Joko", "namabinwbp", "Ahmad", "noidwbp", "W-1", "kamar", "Blok A-3", "kasus", "Pencurian",
                "hubungan", "Kakak", "fotowbp", "file:///wbp.jpg", "daftarjam", BeritaTest.day(day), "sudahkunjungan", done);
        db.collection("kunjungan").document(id).set(data);
    }

    /**
     * Returns the current weekday in English upper case, e.g. "MONDAY", the same form as the
     * visiting-day list. Locale.ENGLISH keeps it independent of the machine's locale.
     */
    private static String today() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()).toUpperCase();
    }

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Stored in the text form of a list, "[X, Y]", as MainActTest shows the app saving it;
        // with today in the list the form is allowed to open.
        prefs.saveHariKunjungan("[" + today() + ", SUNDAY]");
        prefs.saveMaxPendaftar(2);
        // Only w1 has status "acc"; the WBP spinner is expected to hold just this one entry, so
        // the "proccess" record w2 must stay out of it.
        ProfFragmentTest.wbp("w1", "Joko", "acc");
        ProfFragmentTest.wbp("w2", "Slamet", "proccess");
        // With these two members the companion spinner holds 3 entries, and index 2 selects
        // "Agus", the second member.
        db.collection("user").document(KTP).collection("keluarga").document("k1").set(map("nama", "Sri Wahyuni", "nik", "1", "hubungan", "Istri"));
        db.collection("user").document(KTP).collection("keluarga").document("k2").set(map("nama", "Agus", "nik", "2", "hubungan", "Anak"));
    }

    private KunjunganAct open() {
        // setup() drives the activity through create, start and resume; idling afterwards lets its
        // queued Firestore reads and listeners run before any view is checked.
        KunjunganAct activity = Robolectric.buildActivity(KunjunganAct.class).setup().get();
        Fixtures.idle(activity);
        return activity;
    }

    /**
     * A minimal registration for today under another KTP (the id doubles as noktp). It counts
     * toward the quota of 2 but is not the logged-in user's own pending visit.
     */
    private static void registeredToday(String id) {
        db.collection("kunjungan").document(id).set(map("noktp", id, "daftarjam", new Date(), "sudahkunjungan", false));
    }

    @Test
    public void registersAVisitWithWbpAndCompanions() {
        // One registration already exists, so 1 of 2 places is taken and the form still opens.
        registeredToday("3374000000000001");
        KunjunganAct activity = open();

        Spinner wbp = activity.findViewById(R.id.wbp_opt);
        assertEquals(1, wbp.getAdapter().getCount());
        assertEquals("Joko", wbp.getSelectedItem());
        Spinner pengikut1 = activity.findViewById(R.id.pengikut1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laypengikut).getVisibility());
        assertEquals(3, pengikut1.getAdapter().getCount());
        pengikut1.setSelection(2);
        activity.findViewById(R.id.btn_daftarkunjungan).performClick();
        Fixtures.idle(activity);

        // Looks the new visit up by the user's KTP, since its document id is chosen by the app.
        DocumentSnapshot visit = db.collection("kunjungan").whereEqualTo("noktp", KTP).get().getResult().iterator().next();
        assertEquals("Budi Santoso", visit.get("namapengunjung"));
        assertEquals("Jl. Pemuda 1, Semarang", visit.get("alamatpengunjung"));
        assertEquals("Joko", visit.get("namawbp"));
        assertEquals("Ahmad", visit.get("namabinwbp"));
        // The id comes from the seeded WBP record w1, not from the fixed "W-1" that kunjungan()
        // writes.
        assertEquals("W-w1", visit.get("noidwbp"));
        assertEquals("Blok A-3", visit.get("kamar"));
        assertEquals("Pencurian", visit.get("kasus"));
        assertEquals("Kakak", visit.get("hubungan"));
        assertEquals("Agus", visit.get("pengikut1"));
        // Only the first companion was chosen, so the second slot holds a single space rather than
        // an empty string.
        assertEquals(" ", visit.get("pengikut2"));
        assertEquals(false, visit.get("sudahkunjungan"));
        assertTrue(visit.get("daftarjam") instanceof Timestamp);
        assertEquals("Pendaftaran Kunjungan Anda Berhasil", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFormStaysBehindTheWaitUntilItsWbpListIsThere() {
        // Only create() is run, then main-looper tasks go one at a time while the wait indicator
        // shows. As soon as the wait ends the loop stops, and the spinner must already hold its
        // one accepted WBP, so the wait may not be lifted before the WBP list arrives.
        KunjunganAct activity = Robolectric.buildActivity(KunjunganAct.class).create().get();
        while (Fixtures.waiting() && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, ((Spinner) activity.findViewById(R.id.wbp_opt)).getCount());
    }

    @Test
    public void withoutFamilyTheNoteShowsAndNoCompanionIsSent() {
        // With no family documents the companion picker is hidden and a note takes its place.
        db.collection("user").document(KTP).collection("keluarga").document("k1").delete();
        db.collection("user").document(KTP).collection("keluarga").document("k2").delete();
        KunjunganAct activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infopengikuttext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.laypengikut).getVisibility());
        activity.findViewById(R.id.btn_daftarkunjungan).performClick();
        Fixtures.idle(activity);
        // Without family the first companion is stored as an empty string, not the single space
        // used for an unchosen slot.
        assertEquals("", db.collection("kunjungan").whereEqualTo("noktp", KTP).get().getResult().iterator().next().get("pengikut1"));
    }

    /**
     * Opens the form, expects the "Mohon Maaf" notice, and checks that confirming it finishes the
     * activity and that no visit was saved for the user.
     */
    private void assertNoticeCloses() {
        KunjunganAct activity = open();
        assertEquals("Mohon Maaf", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(db.collection("kunjungan").whereEqualTo("noktp", KTP).get().getResult().isEmpty());
    }

    @Test
    public void notAVisitingDayQuotaOverOrNoAcceptedWbpGiveTheNotice() {
        // An empty day list means today is not a visiting day.
        new PrefManager(RuntimeEnvironment.getApplication()).saveHariKunjungan("[]");
        assertNoticeCloses();

        // The quota of 2 is reached: when the form opens, and when Daftar counts again.
        new PrefManager(RuntimeEnvironment.getApplication()).saveHariKunjungan("[" + today() + "]");
        // Two registrations today reach the quota of 2, so the form refuses to open.
        registeredToday("3374000000000001");
        registeredToday("3374000000000002");
        assertNoticeCloses();
        // One place is freed so the form opens, then it is taken again before Daftar is clicked.
        // The second notice proves the quota is counted again at submit time and not only on open.
        db.collection("kunjungan").document("3374000000000002").delete();
        KunjunganAct form = open();
        registeredToday("3374000000000002");
        form.findViewById(R.id.btn_daftarkunjungan).performClick();
        Fixtures.idle(form);
        assertEquals("Mohon Maaf", Fixtures.title(Fixtures.dialog()));
        assertTrue(db.collection("kunjungan").whereEqualTo("noktp", KTP).get().getResult().isEmpty());

        // With no registrations left the quota is no longer the cause, so this last notice comes
        // only from w1 being refused while w2 is still in process.
        for (int i = 1; i <= 2; i++) {
            db.collection("kunjungan").document("337400000000000" + i).delete();
        }
        ProfFragmentTest.wbp("w1", "Joko", "refused");
        assertNoticeCloses();
    }

    @Test
    public void aPendingRegistrationOpensItsReceiptWhoseQrCodeIsTheVisitId() throws Exception {
        // A pending visit (sudahkunjungan false) under the user's own KTP.
        kunjungan("kj42", KTP, 16, false);
        KunjunganAct activity = open();
        // Opening the form redirects at once to the receipt and finishes the form.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNotaKunjunganAct.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The receipt receives the visit as a JSON string whose idkunjungan is the document id.
        assertEquals("kj42", new JSONObject(intent.getStringExtra("getDataNotaKunjungan")).getString("idkunjungan"));

        ActivityController<ShowNotaKunjunganAct> controller = Robolectric.buildActivity(ShowNotaKunjunganAct.class, intent).setup();
        // The receipt's fields are checked on the instance returned after Fixtures.turn and
        // Fixtures.restore, and the wait must be over by then.
        Fixtures.turn(controller);
        ShowNotaKunjunganAct nota = Fixtures.restore(controller);
        assertFalse(Fixtures.waiting());
        // The WBP name and namabinwbp are joined with " BIN ".
        assertEquals("Joko BIN Ahmad", ((TextView) nota.findViewById(R.id.nama_wbp)).getText().toString());
        assertEquals("Blok A-3", ((TextView) nota.findViewById(R.id.kamar_wbp)).getText().toString());
        assertEquals("Pencurian", ((TextView) nota.findViewById(R.id.kasus_wbp)).getText().toString());
        assertEquals("Budi Santoso", ((TextView) nota.findViewById(R.id.nama_pengunjung)).getText().toString());
        assertEquals("Sri Wahyuni", ((TextView) nota.findViewById(R.id.nama_pengikut1)).getText().toString());
        assertEquals("Wednesday, 16 December 2026 09.00", ((TextView) nota.findViewById(R.id.tgldfatar_kunjungan)).getText().toString());
        // sudahkunjungan false is shown as "BELUM".
        assertEquals("BELUM", ((TextView) nota.findViewById(R.id.sudahkunjungan)).getText().toString());

        nota.findViewById(R.id.btn_show_qrcode).performClick();
        assertEquals("kj42", decodeQr(shadowOf(nota).getNextStartedActivity()));
    }

    /** Starts ShowQrcodeAct with the intent and reads its 800 x 800 code back. */
    static String decodeQr(Intent intent) throws Exception {
        ShowQrcodeAct qr = Robolectric.buildActivity(ShowQrcodeAct.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcodeimg)).getDrawable()).getBitmap();
        assertEquals(800, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
        int[] pixels = new int[800 * 800];
        bitmap.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, pixels)))).getText();
    }
}
