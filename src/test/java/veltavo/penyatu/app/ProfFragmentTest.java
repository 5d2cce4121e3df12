/*
 * Drives the profile tab of MainAct against the in-memory store that setUp seeds, checking the
 * user header, the wbp, keluarga and visit lists, logout, deleting a wbp, and EditWbpAct opened
 * from a row. Each test starts from Fixtures.reset and login, writes documents under user/KTP,
 * builds MainAct, switches the bottom navigation to the profile and then idles. The store posts
 * query results and listener calls to the main looper, so the lists stay empty until that idle.
 * Tests that change documents idle again before reading rows.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile with its lists, editing and deleting a WBP, and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfFragmentTest {
    /**
     * Reference to the same wbp subcollection that wbp() writes, used to read back or delete
     * documents directly.
     */
    private final CollectionReference wbp = db.collection("user").document(KTP).collection("wbp");
    private MainAct activity;

    /**
     * Writes a wbp entry under id, replacing any earlier document there, with fixed details except
     * name and status; noidwbp becomes "W-" plus the id, e.g. "W-w1".
     */
    static void wbp(String id, String nama, String status) {
        db.collection("user").document(KTP).collection("wbp").document(id).set(map("namawbp", nama, "namabinwbp", "Ahmad",
                "kamar", "Blok A-3", "hubungan", "Kakak", "noidwbp", "W-" + id, "kasus", "Pencurian",
                "fotowbp", "file:///wbp.jpg", "ktpuser", KTP, "statuspenambahan", status));
    }

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
        MainActTest.settings("4");
        // One entry per status the list labels (acc, refused, proccess); the tests expect the rows
        // in id order, w1 to w3.
        wbp("w1", "Joko", "acc");
        wbp("w2", "Slamet", "refused");
        wbp("w3", "Rudi", "proccess");
        db.collection("user").document(KTP).collection("keluarga").document("k1")
                .set(map("nama", "Sri Wahyuni", "nik", "3374015555000011", "hubungan", "Istri"));
        // Twelve visits flagged true on days 1 to 12. The list keeps only 10 of them, newest
        // first, so days 1 and 2 are not shown.
        for (int day = 1; day <= 12; day++) {
            KunjunganTest.kunjungan("v" + day, KTP, day, true);
        }
        // A visit flagged false and one under another KTP. The newest row shown is day 12, not day
        // 13 or 14, so neither of them appears.
        KunjunganTest.kunjungan("pending", KTP, 13, false);
        KunjunganTest.kunjungan("other", "3374000000000000", 14, true);
        // setup() runs the lifecycle through resume before the tab is switched.
        activity = Robolectric.buildActivity(MainAct.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_prof);
        Fixtures.idle(activity);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, which
     * makes this throw NullPointerException, so callers must idle first.
     */
    private View row(int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheUserHisListsAndLogsOut() {
        assertEquals("Budi Santoso", text(activity.findViewById(android.R.id.content), R.id.namapengguna_txt));
        assertEquals(KTP, text(activity.findViewById(android.R.id.content), R.id.ktppengguna_txt));

        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvwbp)).getAdapter().getItemCount());
        assertEquals("Joko", text(row(R.id.rvwbp, 0), R.id.namawbptext));
        assertEquals("Izin Terhubung : Diterima", text(row(R.id.rvwbp, 0), R.id.statuspenambahan));
        assertEquals("Izin Terhubung : Ditolak", text(row(R.id.rvwbp, 1), R.id.statuspenambahan));
        assertEquals("Izin Terhubung : Proses", text(row(R.id.rvwbp, 2), R.id.statuspenambahan));

        assertEquals("Sri Wahyuni", text(row(R.id.rvkeluarga, 0), R.id.namakeluargatext));
        assertEquals("NIK : 3374015555000011", text(row(R.id.rvkeluarga, 0), R.id.nikkeluargaptext));

        RecyclerView visits = activity.findViewById(R.id.rvriwkunjungan);
        // The 12 qualifying visits are cut to 10, newest first: position 0 is day 12 and position
        // 9 is day 3.
        assertEquals(10, visits.getAdapter().getItemCount());
        assertEquals("Tanggal Daftar : Saturday, 12 December 2026", text(row(R.id.rvriwkunjungan, 0), R.id.tglkunjungantext));
        assertEquals("Tanggal Daftar : Thursday, 03 December 2026", text(row(R.id.rvriwkunjungan, 9), R.id.tglkunjungantext));

        // Logout asks first. Only the positive button opens LoginAct, marks the user logged out
        // and finishes MainAct.
        activity.findViewById(R.id.btn_logout).performClick();
        assertEquals("Yakin ingin keluar?", Fixtures.message(ShadowAlertDialog.getLatestAlertDialog()));
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginAct.class.getName(), Fixtures.nextStarted(activity));
        assertTrue(new PrefManager(activity).isUserLoggedOut());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingAWbpRemovesTheEntryAndItsRow() {
        // An entry written after start reaches the list only through the live query, hence the
        // idle.
        wbp("w4", "Agus", "acc");
        Fixtures.idle(activity);
        // Position 1 is Slamet (w2).
        row(R.id.rvwbp, 1).findViewById(R.id.deletewbp).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);

        assertFalse(wbp.document("w2").get().getResult().exists());
        RecyclerView list = activity.findViewById(R.id.rvwbp);
        // Both the adapter count and the child count are checked, so the removed row must leave
        // the laid-out views as well as the data. The remaining rows keep id order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        assertEquals("Joko", text(list.getChildAt(0), R.id.namawbptext));
        assertEquals("Rudi", text(list.getChildAt(1), R.id.namawbptext));
        assertEquals("Agus", text(list.getChildAt(2), R.id.namawbptext));
    }

    @Test
    public void theConfirmedDeleteTakesTheTappedWbpWhenTheListMovesMeanwhile() {
        // Tap delete on Slamet at position 1, then remove w1 before confirming. After the idle,
        // Slamet sits at position 0 and Rudi at 1, so a delete that looked up the position again
        // at confirm time would take w3. The checks require w2 gone and w3 kept.
        row(R.id.rvwbp, 1).findViewById(R.id.deletewbp).performClick();
        wbp.document("w1").delete();
        Fixtures.idle(activity);
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);
        assertFalse(wbp.document("w2").get().getResult().exists());
        assertTrue(wbp.document("w3").get().getResult().exists());
    }

    @Test
    public void aMissingUserOrAProfileLeftBeforeItsPhotoArrivesIsNoCrash() {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        // With the user document gone the header has nothing to load. Switching away and back
        // makes the profile load again, and that must not crash.
        db.collection("user").document(KTP).delete();
        navigation.setSelectedItemId(R.id.navigation_lay);
        navigation.setSelectedItemId(R.id.navigation_prof);
        Fixtures.idle(activity);

        // Re-entering the profile and pressing back before any idle leaves it before its loads
        // arrive. The later idle delivers them to a fragment that is already gone, and back must
        // land on LayFragment.
        navigation.setSelectedItemId(R.id.navigation_lay);
        Fixtures.idle(activity);
        navigation.setSelectedItemId(R.id.navigation_prof);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Fixtures.idle(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LayFragment);
    }

    /**
     * Taps the row's edit button and builds EditWbpAct from the intent that tap started. It then
     * runs Fixtures.turn and Fixtures.restore on it and requires Fixtures.waiting to be false
     * before handing back the restored activity.
     */
    private EditWbpAct edit(int position) {
        row(R.id.rvwbp, position).findViewById(R.id.editwbp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<EditWbpAct> editor = Robolectric.buildActivity(EditWbpAct.class, intent).setup();
        Fixtures.turn(editor);
        EditWbpAct edit = Fixtures.restore(editor);
        assertFalse(Fixtures.waiting());
        return edit;
    }

    @Test
    public void anAcceptedWbpKeepsOnlyTheRoomEditableAndSaves() {
        // Position 0 is Joko with status acc: only kamar may change.
        EditWbpAct edit = edit(0);
        assertEquals("Joko", ((EditText) edit.findViewById(R.id.editnamawbp_txt)).getText().toString());
        assertFalse(edit.findViewById(R.id.editnamawbp_txt).isEnabled());
        assertFalse(edit.findViewById(R.id.editnamabin_txt).isEnabled());
        assertFalse(edit.findViewById(R.id.edithubungan_txt).isEnabled());
        assertTrue(edit.findViewById(R.id.editkamar_txt).isEnabled());

        ((EditText) edit.findViewById(R.id.editkamar_txt)).setText("Blok C-1");
        edit.findViewById(R.id.btn_simpanwbp).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(edit);

        // Only kamar changes; namawbp and statuspenambahan keep their stored values.
        DocumentSnapshot saved = wbp.document("w1").get().getResult();
        assertEquals("Blok C-1", saved.get("kamar"));
        assertEquals("Joko", saved.get("namawbp"));
        assertEquals("acc", saved.get("statuspenambahan"));
        assertEquals("Berhasil menyimpan.", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aWbpInProcessStaysEditable() {
        // Position 2 is Rudi with status proccess, whose name and hubungan fields stay enabled.
        EditWbpAct edit = edit(2);
        assertEquals("Rudi", ((EditText) edit.findViewById(R.id.editnamawbp_txt)).getText().toString());
        assertTrue(edit.findViewById(R.id.editnamawbp_txt).isEnabled());
        assertTrue(edit.findViewById(R.id.edithubungan_txt).isEnabled());
        ((EditText) edit.findViewById(R.id.editnamawbp_txt)).setText("Rudi Hartono");
        edit.findViewById(R.id.btn_simpanwbp).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Read without idling, so the save must reach the store by the time the button press
        // returns.
        assertEquals("Rudi Hartono", wbp.document("w3").get().getResult().get("namawbp"));
    }
}
