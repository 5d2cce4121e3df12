/*
 * Checks PendaftaranAct, the registration form whose three steps are filled by fill() and sent by
 * daftar(). Each photo is answered in the picker: takePhoto uses the camera (item 0) and a restore
 * of the activity, pickPhoto uses the gallery (item 1). Both write a small JPEG made by jpeg().
 * The tests check that a new user document with status "proccess" and links to both uploaded
 * photos appears. They also check that a lost upload ends the wait with a toast, and that empty
 * fields or an already known KTP save nothing new.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

/** The three-step registration with a camera photo and a gallery photo. */
@RunWith(RobolectricTestRunner.class)
public class PendaftaranActTest {
    /**
     * Absent after Fixtures.reset, so registration under it starts from no user document.
     */
    private static final String NEW_KTP = "3374019876543210";
    /**
     * Kept so takePhoto can restore the activity; `activity` is then replaced by the restored
     * instance.
     */
    private ActivityController<PendaftaranAct> controller;
    private PendaftaranAct activity;

    @Before
    public void setUp() {
        Fixtures.reset();
        controller = Robolectric.buildActivity(PendaftaranAct.class).setup();
        activity = controller.get();
        // The form opens with a dialog that must be dismissed before its fields are used.
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A 64 x 48 black RGB image encoded as JPEG. The gallery check compares an uploaded file's
     * length with a fresh call, so each call must give the same size.
     */
    static byte[] jpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Chooses "Kamera" in the picker and lets the camera write a picture where the Uri points;
     * meanwhile Android ends the activity and restores it. Returns the restored activity.
     */
    static <T extends Activity> T takePhoto(ActivityController<T> controller) throws Exception {
        Activity activity = controller.get();
        // FileProvider caches its roots per authority for the process, and each Robolectric test
        // has other folders: the roots of an earlier test would refuse this test's file.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The static sCache map is cleared through reflection so the camera Uri is resolved
        // against this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent capture = request.intent;
        // The camera must be told to write to a Uri from the app's FileProvider authority.
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("veltavo.penyatu.app.camprovider", target.getAuthority());
        // Writes the picture to the Uri itself, as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            out.write(jpeg());
        }
        // The result goes to the restored instance with the original request code and no data,
        // since the picture is already at the Uri.
        T restored = Fixtures.restore(controller);
        shadowOf(restored).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        return restored;
    }

    /** Chooses "Galeri" in the picker and picks a picture that the media store serves. */
    static Uri pickPhoto(Activity activity) throws IOException {
        // The pick intent's data is a media store collection; inserting into it creates a new
        // picture entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "galeri.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picture = activity.getContentResolver().insert(pick.getData(), values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picture)) {
            out.write(jpeg());
        }
        // The chosen picture is returned as the result's data Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return picture;
    }

    /**
     * Step one takes name and KTP, btn_next opens step two for address and phone, and btn_next2
     * leads to the photo step.
     */
    private void fill(String ktp) {
        ((EditText) activity.findViewById(R.id.nama_txt)).setText("Siti Aminah");
        ((EditText) activity.findViewById(R.id.ktp_txt)).setText(ktp);
        activity.findViewById(R.id.btn_next).performClick();
        ((EditText) activity.findViewById(R.id.alamat_txt)).setText("Jl. Kenari 5, Semarang");
        ((EditText) activity.findViewById(R.id.telp_txt)).setText("081234567890");
        activity.findViewById(R.id.btn_next2).performClick();
    }

    private void daftar() {
        activity.findViewById(R.id.btn_daftar).performClick();
        // Daftar asks for confirmation before anything is uploaded or written.
        Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);
    }

    @Test
    public void registersTheAccountWithBothPhotosUploaded() throws Exception {
        fill(NEW_KTP);
        activity.findViewById(R.id.fotodiri).performClick();
        activity = takePhoto(controller);
        activity.findViewById(R.id.fotoktp).performClick();
        Uri ktpPhoto = pickPhoto(activity);
        daftar();

        DocumentSnapshot user = db.collection("user").document(NEW_KTP).get().getResult();
        assertEquals("proccess", user.get("statusakun"));
        assertEquals("Siti Aminah", user.get("nama"));
        // The gender was never touched, so the form's default is stored.
        assertEquals("laki-laki", user.get("jeniskelamin"));
        assertTrue(new File(Uri.parse((String) user.get("fotodiri")).getPath()).length() > 0);
        // The gallery photo must arrive with exactly the picked bytes, while the camera photo is
        // only checked to be non-empty.
        assertEquals(jpeg().length, new File(Uri.parse((String) user.get("fotoktp")).getPath()).length());
        // Stored under fotouser/ktp as "<name>_<KTP>_<last Uri segment>".
        assertTrue(Uri.parse((String) user.get("fotoktp")).getPath().endsWith("fotouser/ktp/Siti Aminah_" + NEW_KTP + "_" + ktpPhoto.getLastPathSegment()));

        assertEquals("Pendaftaran Akun Tersimpan", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginAct.class.getName(), Fixtures.nextStarted(activity));
    }

    @Test
    public void aLostUploadOfEitherPhotoEndsTheWaitWithAToast() throws IOException {
        fill(NEW_KTP);
        activity.findViewById(R.id.fotodiri).performClick();
        pickPhoto(activity);
        activity.findViewById(R.id.fotoktp).performClick();
        pickPhoto(activity);
        // The first round loses the self photo, and the second round lets it through again but
        // loses the KTP photo.
        for (String folder : new String[]{"diri", "ktp"}) {
            activity.findViewById(R.id.btn_daftar).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Task by task until the photo lands in storage; then it is lost before its link is asked.
            File uploads = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage/fotouser/" + folder);
            // Runs main-looper tasks one at a time until a file appears in the folder or no task
            // is left.
            while (!(uploads.isDirectory() && uploads.list().length > 0) && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Deleting the stored file before its download link is requested makes that request
            // fail.
            for (File upload : uploads.listFiles()) {
                upload.delete();
            }
            Fixtures.idle(activity);
            // The failure must lift the wait and show the upload toast.
            assertFalse(Fixtures.waiting());
            assertEquals("Gagal mengunggah! Periksa koneksi.", ShadowToast.getTextOfLatestToast());
        }
        // Neither failed round writes the user document.
        assertFalse(db.collection("user").document(NEW_KTP).get().getResult().exists());
    }

    @Test
    public void emptyFieldGivesToastAndKnownKtpGivesDialog() throws IOException {
        // Daftar on a fresh form with empty fields only gives a toast.
        activity.findViewById(R.id.btn_daftar).performClick();
        assertEquals("Masih ada kolom yang kosong.", ShadowToast.getTextOfLatestToast());

        // A verified account already exists under this KTP.
        db.collection("user").document(NEW_KTP).set(map("nama", "Siti Aminah", "statusakun", "verified"));
        fill(NEW_KTP);
        activity.findViewById(R.id.fotodiri).performClick();
        pickPhoto(activity);
        activity.findViewById(R.id.fotoktp).performClick();
        pickPhoto(activity);
        daftar();

        assertEquals("Nomor KTP Sudah Terdaftar", Fixtures.title(Fixtures.dialog()));
        // The existing document keeps its status, so a duplicate registration does not overwrite
        // it.
        assertEquals("verified", db.collection("user").document(NEW_KTP).get().getResult().get("statusakun"));
    }
}
