/*
 * Lets the signed-in user send a family-card (KK) photo as a request to add family members as
 * visit companions. On start it asks for camera permission. It also looks in Firestore for an
 * earlier request stored under the user's ID KTP, and if one exists it shows a dialog that closes
 * the activity. The photo comes from the camera or the gallery. A camera photo is written through
 * a FileProvider URI into app storage and then compressed. A gallery photo is used as it is.
 * Submitting needs a photo and a confirmation. It then uploads the photo to Firebase Storage,
 * fetches its download URL and writes the request document. Finally it tries to delete the local
 * files and shows a dialog that finishes the activity.
 */
package veltavo.penyatu.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddKeluargaAct extends AppCompatActivity {

    // Access a Cloud Firestore instance from your Activity
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * The gallery code is the only one matched in this class, in onActivityResult; the two
     * permission codes are only passed to requestPermissions.
     */
    private static final int LOAD_FROM_GALLERY_FOTO_KK = 921;
    private static final int CAMERA_PERMISSION_CODE = 219;
    private static final int STORAGE_PERMISSION_CODE = 129;

    private ImageView fotokk;
    private BlurView blurbgform;
    /**
     * datafotokk is the preview image and also the null check that gates submitting;
     * compresseddatafotokk is what uploadFotoKk sends. A camera photo gives two different files,
     * while a gallery pick puts the same URI in both.
     */
    private Uri datafotokk, compresseddatafotokk;

    /**
     * Root of the default Storage bucket, set in onCreate; uploadFotoKk builds the upload path
     * below it.
     */
    private StorageReference folderstorage;

    /**
     * Set by createImageFile before the camera starts, and read back in the camera callback. It is
     * kept in the saved state, as Android may end this activity while the camera is open.
     */
    private String takenPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_keluarga);
        // Restoring the path lets the camera callback find the photo file after the activity has
        // been recreated.
        if (savedInstanceState != null) {
            takenPhotoPath = savedInstanceState.getString("takenPhotoPath");
        }

        // The permission result is not awaited; the rest of setup runs at once.
        checkPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_CODE);

        ImageButton backbtn = findViewById(R.id.btn_back_addkeluarga);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        folderstorage = FirebaseStorage.getInstance().getReference();

        blurbgform = findViewById(R.id.formtambahkeluarga);
        fotokk = findViewById(R.id.fotokk);
        fotokk.setOnClickListener(view -> {
            // The photo dialog opens straight away, without waiting for the answer to this
            // permission request.
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
            pickImageFotoKk();
        });

        blurinForm();

        // The check is asynchronous, so the form stays usable until its result arrives.
        cekSudahAjukan();

        Button btndaftarkeluarga = findViewById(R.id.btn_daftarkeluarga);
        btndaftarkeluarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // datafotokk is set only by a successful camera shot or a gallery pick with
                // RESULT_OK, so either source satisfies this check.
                if (datafotokk == null) {
                    Toast.makeText(getApplication(), "Mohon pilih foto KK dahulu.", Toast.LENGTH_SHORT).show();
                } else {
                    confirmAjukan();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takenPhotoPath", takenPhotoPath);
    }

    private void cekSudahAjukan() {
        PrefManager prefManager = new PrefManager(this);

        // There is one document per user, keyed by ID KTP, so its existence means a request was
        // already sent. A failed read only shows a toast and leaves the form open.
        db.collection("admin").document("UserAppSettings")
                .collection("PengajuanPengikut").document(prefManager.getIdKTP())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            showIdExistDialog();
                        }
                    } else {
                        Toast.makeText(this, "Gagal memeriksa data! Periksa koneksi.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void blurinForm() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        // The blur view samples the content root behind the form and clears each frame with the
        // window background before blurring at radius 20.
        blurbgform.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setHasFixedTransformationMatrix(true);
    }

    public void checkPermission(String permission, int requestCode)
    {
        // A prompt appears only when the permission is currently denied.
        if (ContextCompat.checkSelfPermission(AddKeluargaAct.this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(AddKeluargaAct.this, new String[] { permission }, requestCode);
        }
    }

    /**
     * createTempFile puts a generated number between the prefix and ".jpg". For a prefix "abcde"
     * that gives something like "abcde123456.jpg". The file is created empty, and the camera then
     * writes into it.
     */
    private File createImageFile() throws IOException {
        String imageFileName = GenerateRandomValue.getId(5);
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the camera result can read the photo
        takenPhotoPath = image.getAbsolutePath();

        return image;
    }

    private void pickImageFotoKk() {
        final CharSequence[] options = { "Kamera", "Galeri", "Batal" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tambahkan Foto");
        // Choices are matched by their label text, so renaming a label in options needs the same
        // change in these equals checks.
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Kamera")) {
                try {
                    File photofile = createImageFile();
                    // The authority must match a FileProvider this app declares. If it does not,
                    // getUriForFile throws, and the catch below shows the message as a toast.
                    Uri takephotoUri = FileProvider.getUriForFile(this, getPackageName()+".camprovider", photofile);
                    takePictureFotoKk.launch(takephotoUri);
                } catch (Exception e) {
                    Toast.makeText(getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (options[item].equals("Galeri")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // This uses the older result path: the picked image arrives in onActivityResult
                // under LOAD_FROM_GALLERY_FOTO_KK.
                startActivityForResult(intent,LOAD_FROM_GALLERY_FOTO_KK);
            } else if (options[item].equals("Batal")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Handles the photo taken by the camera.
     */
    ActivityResultLauncher<Uri> takePictureFotoKk = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        // Registered in a field initializer, so registration happens before the activity is
        // started, as the result API requires. result is true when the camera reports it saved the
        // picture to the URI passed to launch.
        @Override
        public void onActivityResult(Boolean result) {
            if (result) {
                // compressing images
                File photoFile = new File(takenPhotoPath);
                // Compression writes a separate file, and only that copy is uploaded. The original
                // stays for the preview. Both files are deleted after submission.
                compresseddatafotokk = Uri.fromFile(Compressor.getDefault(getApplicationContext()).compressToFile(photoFile));
                // full size file for preview
                datafotokk = Uri.fromFile(new File(takenPhotoPath));
                fotokk.setImageURI(datafotokk);
            } else {
                Toast.makeText(getApplication(), "Gagal mengambil gambar.", Toast.LENGTH_SHORT).show();
            }
        }
    });

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling gives a result other than RESULT_OK, so an earlier photo and its preview stay
        // as they were.
        if (requestCode == LOAD_FROM_GALLERY_FOTO_KK && resultCode == Activity.RESULT_OK && data != null) {
            // return full size file
            datafotokk = data.getData();
            // gallery images are uploaded as they are
            compresseddatafotokk = data.getData();

            fotokk.setImageURI(datafotokk);
        }
    }

    /**
     * The dialog is not cancelable, so only "Iya" (upload) or "Tidak" closes it.
     */
    private void confirmAjukan() {
        AlertDialog.Builder confirmdaftar = new AlertDialog.Builder(AddKeluargaAct.this);
        confirmdaftar.setTitle("Ajukan Pengikut (Keluarga)");
        confirmdaftar.setMessage("Pastikan foto KK terlihat jelas?");
        confirmdaftar.setCancelable(false);
        confirmdaftar.setPositiveButton("Iya", (dialog, id) -> {
            uploadFotoKk();
        });
        confirmdaftar.setNegativeButton("Tidak", (dialog, id) -> dialog.dismiss());
        confirmdaftar.show();
    }

    /**
     * The object name is fullname_idKTP, so a later upload by the same user replaces the same
     * Storage object.
     */
    private void uploadFotoKk() {
        PrefManager prefManager = new PrefManager(this);
        // Push the photo file of user to storage firebase
        StorageReference fotoKkRef = folderstorage.child("fotouser")
                .child("kk")
                .child(prefManager.getFullname() + "_" + prefManager.getIdKTP());

        // For a gallery pick this uploads the picked content URI directly.
        UploadTask uploadTask = fotoKkRef.putFile(compresseddatafotokk);

        // On success fetch the download url, on failure show a message
        uploadTask.addOnSuccessListener(taskSnapshot -> fotoKkRef.getDownloadUrl()
                .addOnSuccessListener(uri -> {
                    // pass variable uri that has server's path of user photo
                    daftarkanPengajuan(uri);
                })
                .addOnFailureListener(e -> Toast.makeText(AddKeluargaAct.this, "Gagal mengunggah! Periksa koneksi.",Toast.LENGTH_LONG).show())
        ).addOnFailureListener(e -> Toast.makeText(AddKeluargaAct.this, "Gagal mengunggah! Periksa koneksi.",Toast.LENGTH_LONG).show());
    }

    /**
     * set replaces the whole document at the ID KTP key. That is the same document cekSudahAjukan
     * reads, so the next visit shows the already-submitted dialog.
     */
    private void daftarkanPengajuan(Uri uri) {
        // Save the server's path in local variable
        String fotoKkUri = uri.toString();
        // Pass the path as String to firestore
        Map<String, Object> daftarKel = new HashMap<>();
        PrefManager prefManager = new PrefManager(this);
        daftarKel.put("nama", prefManager.getFullname());
        daftarKel.put("fotokk", fotoKkUri);

        String idktp = prefManager.getIdKTP();

        db.collection("admin").document("UserAppSettings")
                .collection("PengajuanPengikut").document(idktp)
                .set(daftarKel)
                .addOnSuccessListener(aVoid -> deleteTempFiles())
                .addOnFailureListener(e -> Toast.makeText(AddKeluargaAct.this, "Gagal mendaftarkan aku! Periksa koneksi.",Toast.LENGTH_LONG).show());
    }

    /**
     * Runs only after the Firestore write succeeded; File.delete returns false instead of throwing
     * when nothing can be deleted at the path.
     */
    private void deleteTempFiles() {
        //Temporary files delete
        new File(compresseddatafotokk.getPath()).delete();
        File fdelete = new File(datafotokk.getPath());
        // Both branches show the same dialog, so the delete result does not change what the user
        // sees.
        if (fdelete.delete()) {
            showSuccessDialog();
        } else {
            //Pengajuan berhasil, gagal hapus file
            showSuccessDialog();
        }
    }

    /**
     * Not cancelable: the user must press "Oke", which finishes the activity.
     */
    private void showSuccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder successdaftar = new androidx.appcompat.app.AlertDialog.Builder(AddKeluargaAct.this);
        successdaftar.setTitle("Pengajuan Terkirim");
        successdaftar.setMessage("Mohon menunggu verifikasi dari Admin melalui WhatsApp. Data anggota keluarga sebagai pengikut kunjungan akan tampil di aplikasi Anda jika sudah disetujui dan diinput oleh Admin.");
        successdaftar.setCancelable(false);
        successdaftar.setPositiveButton("Oke", (dialog, id) -> {
            finish();
        });
        successdaftar.show();
    }

    private void showIdExistDialog() {
        androidx.appcompat.app.AlertDialog.Builder existdialog = new androidx.appcompat.app.AlertDialog.Builder(AddKeluargaAct.this);
        existdialog.setTitle("Anda Sudah Pernah Mengajukan");
        existdialog.setMessage("Mohon menunggu verifikasi dari Admin melalui WhatsApp. Data anggota keluarga sebagai pengikut kunjungan akan tampil di aplikasi Anda jika sudah disetujui dan diinput oleh Admin.");
        existdialog.setCancelable(false);
        existdialog.setPositiveButton("Oke", (dialog, id) -> {
            finish();
        });
        existdialog.show();
    }

}
