/*
 * Tests KirimBarangAct's two tabs and the parcel forms over the "kirimbarang" collection. setUp
 * leaves a logged-in account with one accepted WBP and one still in process. open() seeds a
 * registered and a sent parcel of this KTP, plus one registered parcel of another KTP, then opens
 * the activity. The tests check which parcels each tab lists and each row action: QR code, detail,
 * editor and delete. They also check that the editor survives a turn and recreate, and that the
 * add form creates a dated id for the only accepted WBP. Further cases cover a delete confirmed
 * after the list shifted, a send before the WBP list loaded, and a form with no accepted WBP.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;
import static veltavo.penyatu.app.Fixtures.text;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** The two parcel tabs, adding, editing, deleting a parcel and its QR code. */
@RunWith(RobolectricTestRunner.class)
public class KirimBarangTest {

    /**
     * Every field that the rows and the editor read is filled with fixed days; only the id, the
     * owner KTP and the status vary between parcels.
     */
    static void parcel(String id, String ktp, String status) {
        Map<String, Object> data = map("noktp", ktp, "namapengirim", "Budi Santoso", "namawbp", "Joko", "namabinwbp", "Ahmad",
                "kamar", "Blok A-3", "rincianbarang", "Paracetamol 10 tablet", "tgldaftar", BeritaTest.day(2),
                "tglterkirim", BeritaTest.day(4), "status", status);
        db.collection("kirimbarang").document(id).set(data);
    }

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
        // Only w1 has status "acc", so the add form may offer only that WBP.
        ProfFragmentTest.wbp("w1", "Joko", "acc");
        ProfFragmentTest.wbp("w2", "Slamet", "proccess");
    }

    private KirimBarangAct activity;

    /**
     * Looks up the tab by fragment class among the fragments the pager attached, and fails if that
     * tab is not present.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private View row(Class<? extends Fragment> type, int list, int position) {
        return ((RecyclerView) tab(type).findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void open() {
        parcel("p1", KTP, "terdaftar");
        parcel("p2", KTP, "terkirim");
        // This parcel belongs to another KTP and must appear in neither tab.
        parcel("p3", "3374000000000000", "terdaftar");
        activity = Robolectric.buildActivity(KirimBarangAct.class).setup().get();
        Fixtures.idle(activity);
    }

    @Test
    public void bothTabsListTheParcelsOfThisKtp() {
        open();
        ViewPager pager = activity.findViewById(R.id.vpKirang);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("KIRIMAN TERDAFTAR", pager.getAdapter().getPageTitle(0));
        assertEquals("RIWAYAT KIRIMAN", pager.getAdapter().getPageTitle(1));

        // Only p1 has this KTP with status "terdaftar"; p3 has the same status but another KTP.
        assertEquals(1, ((RecyclerView) tab(KirangTerdaftarFragment.class).findViewById(R.id.rvkirangterdaftar)).getAdapter().getItemCount());
        assertEquals("# p1", text(row(KirangTerdaftarFragment.class, R.id.rvkirangterdaftar, 0), R.id.idkirangtext));
        assertEquals(1, ((RecyclerView) tab(KirangTerkirimFragment.class).findViewById(R.id.rvkirangterkirim)).getAdapter().getItemCount());
        View sent = row(KirangTerkirimFragment.class, R.id.rvkirangterkirim, 0);
        assertEquals("# p2", text(sent, R.id.idkirangtext));
        // The sent tab shows tglterkirim (day 4) as a formatted date after a label and fixed
        // spacing.
        assertEquals("Tanggal Terkirim   : Friday, 04 December 2026", text(sent, R.id.tangalkirangterkirimtext));

        tab(KirangTerdaftarFragment.class).findViewById(R.id.btnaddkirang).performClick();
        assertEquals(AddKirangAct.class.getName(), Fixtures.nextStarted(activity));
    }

    @Test
    public void aRowOpensItsQrCodeAndItsEditorAndIsDeleted() throws Exception {
        // Three more registered parcels, so deleting one of them leaves later rows that must move
        // up.
        parcel("p4", KTP, "terdaftar");
        parcel("p5", KTP, "terdaftar");
        parcel("p6", KTP, "terdaftar");
        open();
        row(KirangTerdaftarFragment.class, R.id.rvkirangterdaftar, 0).findViewById(R.id.qrcodekirang).performClick();
        // The QR button starts an activity whose Intent carries a QR image, and decodeQr must read
        // the parcel id back from it.
        assertEquals("p1", KunjunganTest.decodeQr(shadowOf(activity).getNextStartedActivity()));
        row(KirangTerdaftarFragment.class, R.id.rvkirangterdaftar, 0).findViewById(R.id.laykirangitem).performClick();
        // A tap on the row body passes the parcel id as the kodeQRnya extra.
        assertEquals("p1", shadowOf(activity).getNextStartedActivity().getStringExtra("kodeQRnya"));

        row(KirangTerdaftarFragment.class, R.id.rvkirangterdaftar, 0).findViewById(R.id.editkirang).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<EditKirangAct> editor = Robolectric.buildActivity(EditKirangAct.class, intent).setup();
        // The editor is turned and then recreated, and it must still hold its loaded values with
        // no progress dialog up.
        Fixtures.turn(editor);
        EditKirangAct edit = Fixtures.restore(editor);
        assertFalse(Fixtures.waiting());
        assertEquals("Joko", ((EditText) edit.findViewById(R.id.editkirang_namawbp_txt)).getText().toString());
        // The WBP name field is disabled, and text forced into it is not saved: after saving,
        // namawbp keeps its stored value while rincianbarang changes.
        assertFalse(edit.findViewById(R.id.editkirang_namawbp_txt).isEnabled());
        assertEquals("Paracetamol 10 tablet", ((EditText) edit.findViewById(R.id.editkirang_rincianbarang_txt)).getText().toString());
        ((EditText) edit.findViewById(R.id.editkirang_namawbp_txt)).setText("Slamet");
        ((EditText) edit.findViewById(R.id.editkirang_rincianbarang_txt)).setText("Amoxicillin 6 kapsul");
        edit.findViewById(R.id.btn_simpankirang).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(edit);
        DocumentSnapshot saved = db.collection("kirimbarang").document("p1").get().getResult();
        assertEquals("Amoxicillin 6 kapsul", saved.get("rincianbarang"));
        assertEquals("Joko", saved.get("namawbp"));
        assertTrue(edit.isFinishing());

        // Position 1 holds p4, so deleting it must leave p1, p5 and p6 in that order.
        row(KirangTerdaftarFragment.class, R.id.rvkirangterdaftar, 1).findViewById(R.id.deletekirang).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);
        assertFalse(db.collection("kirimbarang").document("p4").get().getResult().exists());
        RecyclerView list = tab(KirangTerdaftarFragment.class).findViewById(R.id.rvkirangterdaftar);
        String[] left = {"# p1", "# p5", "# p6"};
        assertEquals(left.length, list.getAdapter().getItemCount());
        // The laid-out child count must equal the adapter count, so no stale row stays on screen.
        assertEquals(left.length, list.getChildCount());
        for (int i = 0; i < left.length; i++) {
            assertEquals(left[i], text(list.getChildAt(i), R.id.idkirangtext));
        }
        // The second child now shows p5, and its QR button must carry p5, the item now in that
        // row.
        list.getChildAt(1).findViewById(R.id.qrcodekirang).performClick();
        assertEquals("p5", shadowOf(activity).getNextStartedActivity().getStringExtra("kodeQRnya"));
    }

    @Test
    public void addsAParcelForAnAcceptedWbpAndNeedsTheDetails() {
        AddKirangAct add = Robolectric.buildActivity(AddKirangAct.class).setup().get();
        Fixtures.idle(add);
        Spinner wbp = add.findViewById(R.id.wbp_opt);
        // w2 is still in process, so the spinner holds only the accepted WBP.
        assertEquals(1, wbp.getAdapter().getCount());
        assertEquals("Joko", wbp.getSelectedItem());
        add.findViewById(R.id.btn_daftarkirang).performClick();
        // Empty details stop the save with a toast and no write.
        assertEquals("Kolom rincian obat masih kosong.", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.rincianbarang_txt)).setText("Vitamin C 20 tablet");
        add.findViewById(R.id.btn_daftarkirang).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(add);

        // The parcel id is generated, so the new document is found by the KTP instead.
        DocumentSnapshot parcel = db.collection("kirimbarang").whereEqualTo("noktp", KTP).get().getResult().iterator().next();
        Calendar today = Calendar.getInstance();
        // The date part joins year, month and day with no zero padding; month 3 and day 5, for
        // example, give the digits 3 and 5 straight after the year.
        String date = "" + today.get(Calendar.YEAR) + (today.get(Calendar.MONTH) + 1) + today.get(Calendar.DAY_OF_MONTH);
        // After the date the id has five letters and then the digits 4012.
        assertTrue(parcel.getId(), parcel.getId().matches(date + "[A-Za-z]{5}4012"));
        assertEquals("terdaftar", parcel.get("status"));
        assertEquals("Vitamin C 20 tablet", parcel.get("rincianbarang"));
        assertEquals("Joko", parcel.get("namawbp"));
        assertEquals("Ahmad", parcel.get("namabinwbp"));
        assertEquals("Budi Santoso", parcel.get("namapengirim"));
        assertEquals("Kiriman Obat Sudah Terdaftar", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
    }

    @Test
    public void theConfirmedDeleteTakesTheTappedParcelWhenTheListMovesMeanwhile() {
        parcel("p4", KTP, "terdaftar");
        parcel("p5", KTP, "terdaftar");
        open();
        row(KirangTerdaftarFragment.class, R.id.rvkirangterdaftar, 1).findViewById(R.id.deletekirang).performClick();
        // Deleting p1 while the dialog is open moves p4 to position 0 and p5 to position 1; the
        // confirmed delete must still remove p4 and keep p5.
        db.collection("kirimbarang").document("p1").delete();
        Fixtures.idle(activity);
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);
        assertFalse(db.collection("kirimbarang").document("p4").get().getResult().exists());
        assertTrue(db.collection("kirimbarang").document("p5").get().getResult().exists());
    }

    @Test
    public void nothingIsSentBeforeTheWbpListHasLoaded() {
        // Only create() runs and the looper is not idled, so the WBP list has not loaded; the
        // click must show the same toast as empty details and send nothing.
        AddKirangAct add = Robolectric.buildActivity(AddKirangAct.class).create().get();
        ((EditText) add.findViewById(R.id.rincianbarang_txt)).setText("Vitamin C 20 tablet");
        add.findViewById(R.id.btn_daftarkirang).performClick();
        assertEquals("Kolom rincian obat masih kosong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAcceptedWbpTheNoticeClosesTheForm() {
        // w1 is overwritten as refused, so no WBP is accepted and a notice appears that closes the
        // form when confirmed.
        ProfFragmentTest.wbp("w1", "Joko", "refused");
        AddKirangAct add = Robolectric.buildActivity(AddKirangAct.class).setup().get();
        Fixtures.idle(add);
        assertEquals("Mohon Maaf", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
    }
}
