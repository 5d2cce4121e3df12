/*
 * Tests AddWbpAct, starting from an emptied store and a logged-in account. While one of the four
 * fields is blank, a click only shows a toast. Once all four are filled and the confirmation is
 * accepted, one document lands in the user's wbp subcollection. It holds the typed fields, the
 * account's KTP and name, the status "proccess" and an uploaded photo, and a success dialog then
 * closes the screen.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Adding a WBP to the account. */
@RunWith(RobolectricTestRunner.class)
public class AddWbpActTest {

    @Test
    public void anEmptyFieldGivesToastAndAFilledFormAddsTheWbp() {
        Fixtures.reset();
        Fixtures.login();
        AddWbpAct activity = Robolectric.buildActivity(AddWbpAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.namawbp_txt)).setText("Joko");
        ((EditText) activity.findViewById(R.id.namabin_txt)).setText("Ahmad");
        ((EditText) activity.findViewById(R.id.kamar_txt)).setText("Blok A-3");
        // hubungan_txt is still empty at this point, so the check stops the save.
        activity.findViewById(R.id.btn_daftarwbp).performClick();
        assertEquals("Masih ada kolom yang kosong.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.hubungan_txt)).setText("Kakak");
        activity.findViewById(R.id.btn_daftarwbp).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);

        QuerySnapshot added = db.collection("user").document(KTP).collection("wbp").get().getResult();
        // The subcollection was emptied by reset, so the single document here is the one just
        // added.
        DocumentSnapshot wbp = added.iterator().next();
        assertEquals("Joko", wbp.get("namawbp"));
        assertEquals("Ahmad", wbp.get("namabinwbp"));
        assertEquals("Blok A-3", wbp.get("kamar"));
        assertEquals("Kakak", wbp.get("hubungan"));
        assertEquals(KTP, wbp.get("ktpuser"));
        assertEquals("Budi Santoso", wbp.get("namauser"));
        // The stored status is spelled "proccess", and the check compares it exactly as written.
        assertEquals("proccess", wbp.get("statuspenambahan"));
        File photo = new File(Uri.parse((String) wbp.get("fotowbp")).getPath());
        assertTrue(photo.isFile());
        // The photo path nests under the KTP and starts with the WBP name and an underscore.
        assertTrue(photo.getPath().contains("fotouser/wbp/" + KTP + "/Joko_"));

        assertEquals("Data WBP Tersimpan", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
