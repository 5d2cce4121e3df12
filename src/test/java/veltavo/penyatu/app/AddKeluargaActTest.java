/*
 * Tests AddKeluargaAct, which files a companion request with a KK photo in
 * admin/UserAppSettings/PengajuanPengikut under the logged-in KTP. Each test starts from an
 * emptied store and a logged-in verified account. It opens the screen through open() and submits
 * through ajukan(), which clicks the button, confirms the dialog and runs the looper so the write
 * and its result dialog happen. The cases are a camera photo, a gallery photo sent after the
 * missing-photo toast, and an earlier request that closes the screen at once.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.content.DialogInterface;
import android.net.Uri;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Asking for family members as companions with a KK photo. */
@RunWith(RobolectricTestRunner.class)
public class AddKeluargaActTest {
    /**
     * The request document's id is the KTP, so each account has one request slot here.
     */
    private final DocumentReference request = db.collection("admin").document("UserAppSettings")
            .collection("PengajuanPengikut").document(KTP);

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
    }

    private ActivityController<AddKeluargaAct> controller;

    /**
     * The controller is kept so takePhoto can deliver the camera result to this same activity;
     * idling lets the startup check for an earlier request finish.
     */
    private AddKeluargaAct open() {
        controller = Robolectric.buildActivity(AddKeluargaAct.class).setup();
        Fixtures.idle(controller.get());
        return controller.get();
    }

    private void ajukan(AddKeluargaAct activity) {
        activity.findViewById(R.id.btn_daftarkeluarga).performClick();
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);
    }

    @Test
    public void aCameraPhotoIsUploadedAndTheRequestWritten() throws Exception {
        AddKeluargaAct activity = open();
        activity.findViewById(R.id.fotokk).performClick();
        // takePhoto returns the activity to go on with, and the test uses that one from here on.
        activity = PendaftaranActTest.takePhoto(controller);
        ajukan(activity);

        DocumentSnapshot saved = request.get().getResult();
        assertEquals("Budi Santoso", saved.get("nama"));
        // fotokk holds a URI string; its path names the uploaded file, which must be non-empty and
        // named from the user's name and KTP.
        File kk = new File(Uri.parse((String) saved.get("fotokk")).getPath());
        assertTrue(kk.length() > 0);
        assertTrue(kk.getPath().endsWith("fotouser/kk/Budi Santoso_" + KTP));
        assertEquals("Pengajuan Terkirim", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPhotoGivesToastAndAGalleryPhotoIsSent() throws IOException {
        AddKeluargaAct activity = open();
        activity.findViewById(R.id.btn_daftarkeluarga).performClick();
        assertEquals("Mohon pilih foto KK dahulu.", ShadowToast.getTextOfLatestToast());
        // The toast stops the submit before any write, so the request document still does not
        // exist.
        assertTrue(!request.get().getResult().exists());

        activity.findViewById(R.id.fotokk).performClick();
        PendaftaranActTest.pickPhoto(activity);
        ajukan(activity);
        // The uploaded file has the same byte length as the picked gallery JPEG.
        assertEquals(PendaftaranActTest.jpeg().length,
                new File(Uri.parse((String) request.get().getResult().get("fotokk")).getPath()).length());
    }

    @Test
    public void anEarlierRequestClosesTheScreen() {
        // The request is written before the screen opens, so the check at startup already finds
        // it.
        request.set(map("nama", "Budi Santoso", "fotokk", "file:///kk.jpg"));
        AddKeluargaAct activity = open();
        assertEquals("Anda Sudah Pernah Mengajukan", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
