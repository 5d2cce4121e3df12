/*
 * Lets the user whose KTP id is stored in PrefManager submit a WBP record for admin review. The
 * register button checks the four text fields and asks for confirmation. It then creates an empty
 * temporary .jpg, uploads it to Firebase Storage, fetches its download URL and writes a Firestore
 * document holding the form text and that URL. Each step starts from the success callback of the
 * step before it. A failure at any step dismisses the progress dialog and shows a toast.
 */
package veltavo.penyatu.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddWbpAct extends AppCompatActivity {

    /**
     * The text is read when the upload finishes, not when the button is tapped, and namawbp also
     * becomes part of the storage file name.
     */
    private EditText namawbp, namabinwbp, kamarblok, hubungan;
    private BlurView formtambah;
    /**
     * A new dialog is created on each confirmation. It is dismissed by showUploadFailed, by the
     * write failure handler or by showSuccessDialog.
     */
    private ProgressDialog progressDialog;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private StorageReference folderstorage;
    /**
     * Holds the Uri of the file made by createImageFile, which uploadFoto uploads and
     * deleteTempFiles deletes, so createImageFile must run first.
     */
    private Uri datanullfoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wbp);

        folderstorage = FirebaseStorage.getInstance().getReference();

        formtambah = findViewById(R.id.formtambahwbp);

        namawbp = findViewById(R.id.namawbp_txt);
        namabinwbp = findViewById(R.id.namabin_txt);
        kamarblok = findViewById(R.id.kamar_txt);
        hubungan = findViewById(R.id.hubungan_txt);

        Button btndaftar = findViewById(R.id.btn_daftarwbp);

        ImageButton btnback = findViewById(R.id.btn_back_addwbp);

        btndaftar.setOnClickListener(view -> {

            // The non-short-circuit | evaluates all four checks. TextUtils.isEmpty only tests for
            // zero length, so a field holding only spaces passes.
            boolean isEmptyFields = TextUtils.isEmpty(namawbp.getText().toString()) | TextUtils.isEmpty(namabinwbp.getText().toString())
                    | TextUtils.isEmpty(kamarblok.getText().toString()) | TextUtils.isEmpty(hubungan.getText().toString());

            if (isEmptyFields) {
                Toast.makeText(getApplication(), "Masih ada kolom yang kosong.", Toast.LENGTH_SHORT).show();
            } else {
                confirmAddWbp();
            }
        });

        btnback.setOnClickListener(view -> finish());

        blurinForm();
    }

    /**
     * Blurs the activity's content root behind formtambah with RenderScript at radius 20. It is
     * called last in onCreate, after formtambah is assigned.
     */
    private void blurinForm() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);

        Drawable windowBackground = decorView.getBackground();

        formtambah.setupWith(rootView)
                .setFrameClearDrawable(windowBackground) // Optional
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setHasFixedTransformationMatrix(true); // Or false if it's in a scrolling container
    }

    private void confirmAddWbp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tambahkan Data WBP");
        builder.setMessage("Pastikan data sudah benar?");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Iya",
                (dialog, which) -> {
                    // This dialog cannot be cancelled. The failures below and the success dialog
                    // dismiss it.
                    progressDialog = new ProgressDialog(AddWbpAct.this);
                    progressDialog.isIndeterminate();
                    progressDialog.setMessage("Sedang mengunggah data...");
                    progressDialog.setTitle("Menambah WBP ke akun Anda");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Only the synchronous steps can throw here, such as an IOException while
                    // creating the file. Upload and URL failures arrive later through
                    // showUploadFailed.
                    try {
                        createImageFile();
                        uploadFoto();
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        builder.setNegativeButton(
                "Batal",
                (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Creates an empty file in the app-specific Pictures directory, named from a
     * GenerateRandomValue id plus the random part that createTempFile adds, and keeps its Uri in
     * datanullfoto.
     */
    private void createImageFile() throws IOException {
        String randomnamenya = GenerateRandomValue.getId(5);

        File file = File.createTempFile(
                randomnamenya, /* prefix */
                ".jpg", /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        );

        datanullfoto = Uri.fromFile(file);
    }

    private void uploadFoto() {

        PrefManager prefManager = new PrefManager(this);

        StorageReference fileReference = folderstorage.child("fotouser")
                .child("wbp")
                .child(prefManager.getIdKTP())
                .child(namawbp.getText().toString() + "_" + datanullfoto.getLastPathSegment());
        // The download URL is requested only after putFile succeeds, and kirimData receives it. A
        // failure of either call goes to showUploadFailed.
        fileReference.putFile(datanullfoto).addOnSuccessListener(taskSnapshot ->
                        fileReference.getDownloadUrl().addOnSuccessListener(this::kirimData)
                                .addOnFailureListener(this::showUploadFailed))
                .addOnFailureListener(this::showUploadFailed);
    }

    /**
     * Ends the wait when the upload, or the lookup of its download URL, fails.
     */
    private void showUploadFailed(Exception e) {
        progressDialog.dismiss();
        Toast.makeText(AddWbpAct.this, "Gagal mengunggah! Periksa koneksi.", Toast.LENGTH_LONG).show();
    }

    private void kirimData(Uri fotodownloadnya) {
        PrefManager prefManager = new PrefManager(this);
        final String KTPUser = prefManager.getIdKTP();
        final String NamaUser = prefManager.getFullname();

        Map<String, Object> datawbp = new HashMap<>();
        datawbp.put("namawbp", String.valueOf(namawbp.getText()));
        datawbp.put("namabinwbp", String.valueOf(namabinwbp.getText()));
        datawbp.put("kamar", String.valueOf(kamarblok.getText()));
        datawbp.put("namauser", NamaUser);
        datawbp.put("noidwbp", " ");
        datawbp.put("kasus", " ");
        datawbp.put("ktpuser", KTPUser);
        datawbp.put("fotowbp", String.valueOf(fotodownloadnya));
        datawbp.put("hubungan", String.valueOf(hubungan.getText()));
        datawbp.put("statuspenambahan", "proccess");

        // On success the temp file is deleted before the success dialog appears. On failure the
        // progress dialog is dismissed here, because showSuccessDialog will not run.
        db.collection("user").document(prefManager.getIdKTP()).collection("wbp").document()
                .set(datawbp)
                .addOnSuccessListener(aVoid -> deleteTempFiles())
                .addOnFailureListener(e -> {
                    progressDialog.dismiss();
                    Toast.makeText(AddWbpAct.this, "Gagal menambahkan data! Periksa koneksi.", Toast.LENGTH_LONG).show();
                });
    }

    /**
     * The success dialog is shown whether or not the delete succeeds.
     */
    private void deleteTempFiles() {
        File fileToDelete = new File(datanullfoto.getPath());
        if (fileToDelete.delete()) {
            showSuccessDialog();
        } else {
            showSuccessDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so the activity closes only through Oke.
     */
    private void showSuccessDialog() {
        progressDialog.dismiss();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Data WBP Tersimpan");
        builder.setMessage("Admin kami akan memeriksa terlebih dahulu data WBP.");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Oke",
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
        builder.show();
    }
}
