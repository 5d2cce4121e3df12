/*
 * Runs a three-step sign-up screen that gathers a name, a KTP number, an address, a phone number,
 * a gender and two photos, each photo taken with the camera or picked from the gallery. The photo
 * URI fields are filled by the camera launchers or by onActivityResult, and the upload chain reads
 * them later. Confirming starts a fixed sequence: the Firestore "user" document keyed by the KTP
 * number is checked, then both photos are uploaded one after the other. Only when both download
 * URLs are back is the user document written and the local files deleted. The progress dialog
 * opened in confirmDaftar is closed by whichever step ends that chain.
 */
package veltavo.penyatu.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendaftaranAct extends AppCompatActivity {

    /**
     * Request codes for the gallery pick Intents. onActivityResult uses them to tell which
     * ImageView and which URI fields a picked image belongs to. Camera results never use these
     * codes, since they come back through the two launchers.
     */
    private static final int LOAD_FROM_GALLERY_FOTO_DIRI=11;
    private static final int LOAD_FROM_GALLERY_FOTO_KTP=111;

    /**
     * Permission request codes, matched in onRequestPermissionsResult to choose the toast text.
     */
    private static final int CAMERA_PERMISSION_CODE=1011;
    private static final int STORAGE_PERMISSION_CODE=1010;

    /**
     * One Firestore instance serves both the KTP lookup and the final document write.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private EditText nama,alamat,telp;
    private Spinner jk;
    private ImageView fotodiri,fotoktp;
    private EditText ktp;
    private BlurView blurbgform;
    /**
     * The datafoto fields hold the image that is shown and that names the Storage object. The
     * compressed fields hold the bytes actually uploaded. For camera photos these are the original
     * file and a compressed copy, and for gallery picks both hold the same content URI. Each pair
     * is always set together.
     */
    private Uri datafotodiri,datafotoktp,compresseddatafotodiri,compresseddatafotoktp;
    private StorageReference folderstorage;
    /**
     * Created anew on each confirmation and shared by the async callbacks. It is not cancelable,
     * so every end of the registration chain dismisses it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout layaddpengikut;
    /**
     * Shared by both camera flows. createImageFile sets it just before a launch, and whichever
     * camera callback runs next reads it. It is kept in the saved state, as Android may end this
     * activity while the camera is open.
     */
    private String takenPhotoPath;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, which
     * the Activity Result API requires. The contract writes the photo to the URI passed to launch,
     * and the callback gets true only if an image was saved there.
     */
    ActivityResultLauncher<Uri> takePictureFotoDiri = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result){
                // takenPhotoPath is the file createImageFile made just before the launch, or the
                // path restored from saved state if the activity was recreated. uploadFoto sends
                // the compressed copy, while the original stays in datafotodiri for display and
                // naming.
                compresseddatafotodiri =Uri.fromFile(Compressor.getDefault(getApplicationContext()).compressToFile(new File(takenPhotoPath)));
                datafotodiri=Uri.fromFile(new File(takenPhotoPath));
                fotodiri.setImageURI(datafotodiri);
            }else{
                // On cancel or failure the photo fields keep their earlier values, so a previous
                // successful pick still counts.
                Toast.makeText(getApplication(),"Gagal mengambil gambar.",Toast.LENGTH_SHORT).show();
            }
        }
    });

    /**
     * Same flow as takePictureFotoDiri, but it fills the KTP photo fields and the fotoktp
     * ImageView.
     */
    ActivityResultLauncher<Uri> takePictureFotoKtp = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result){
                compresseddatafotoktp =Uri.fromFile(Compressor.getDefault(getApplicationContext()).compressToFile(new File(takenPhotoPath)));
                datafotoktp=Uri.fromFile(new File(takenPhotoPath));
                fotoktp.setImageURI(datafotoktp);
            }else{
                Toast.makeText(getApplication(),"Gagal mengambil gambar.",Toast.LENGTH_SHORT).show();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendaftaran);
        // Restores the camera target path before any launcher callback can read it, since a
        // recreated activity receives the camera result after onCreate.
        if (savedInstanceState != null) {
            takenPhotoPath = savedInstanceState.getString("takenPhotoPath");
        }
        folderstorage= FirebaseStorage.getInstance().getReference();
        blurbgform=findViewById(R.id.formdaftar);
        // Asks for camera access up front. The answer arrives later in onRequestPermissionsResult
        // and only drives a toast; nothing here waits for it.
        checkPermission(Manifest.permission.CAMERA,CAMERA_PERMISSION_CODE);
        // The notice dialog is not cancelable, so it stays over the form until its button is
        // pressed.
        showNoticeDialog();

        // The three forms are panels in one layout. The next and back buttons below only switch
        // which panel is visible, and no field is checked between steps.
        LinearLayout form1=findViewById(R.id.form1);
        LinearLayout form2=findViewById(R.id.form2);
        LinearLayout form3=findViewById(R.id.form3);
        Button btnnext=findViewById(R.id.btn_next);
        Button btnnext2=findViewById(R.id.btn_next2);
        Button btndaftar=findViewById(R.id.btn_daftar);
        ImageButton btnback=findViewById(R.id.btn_back);
        ImageButton btnback2=findViewById(R.id.btn_back2);
        ImageButton btnback3=findViewById(R.id.btn_back3);
        nama=findViewById(R.id.nama_txt);
        jk=findViewById(R.id.jk_opt);
        ktp=findViewById(R.id.ktp_txt);
        alamat=findViewById(R.id.alamat_txt);
        telp=findViewById(R.id.telp_txt);
        setUpSpinnerJK();

        fotodiri=findViewById(R.id.fotodiri);
        fotoktp=findViewById(R.id.fotoktp);

        btnnext.setOnClickListener(v -> {
            form1.setVisibility(View.GONE);
            form2.setVisibility(View.VISIBLE);
        });

        btnnext2.setOnClickListener(v -> {
            form2.setVisibility(View.GONE);
            form3.setVisibility(View.VISIBLE);
        });
        btnback.setOnClickListener(v -> {
            form1.setVisibility(View.VISIBLE);
            form2.setVisibility(View.GONE);
        });
        btnback2.setOnClickListener(v -> {
            form2.setVisibility(View.VISIBLE);
            form3.setVisibility(View.GONE);
        });

        // The back button on the first panel leaves registration entirely, finishing this activity
        // so it is not kept on the back stack.
        btnback3.setOnClickListener(v -> {
            startActivity(new Intent(PendaftaranAct.this,LoginAct.class));
            finish();
        });

        fotodiri.setOnClickListener(v -> {
            // Storage permission is requested and the choice dialog opens at once. The request is
            // asynchronous, so the dialog does not wait for the user's answer.
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,STORAGE_PERMISSION_CODE);
            pickImageFotoDiri();
        });

        fotoktp.setOnClickListener(v -> {
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,STORAGE_PERMISSION_CODE);
            pickImageFotoKtp();
        });

        btndaftar.setOnClickListener(v -> {
            // Uses non-short-circuit | so every operand is evaluated, and any one true operand
            // blocks registration. Both photo URIs stay null until a camera or gallery pick
            // succeeds. The spinner selects its first entry once setUpSpinnerJK sets the adapter,
            // so getSelectedItem is null only if the adapter has no items.
            if (TextUtils.isEmpty(nama.getText().toString())
                    | TextUtils.isEmpty(ktp.getText().toString())
                    | TextUtils.isEmpty(alamat.getText().toString())
                    | TextUtils.isEmpty(telp.getText().toString())
                    | jk.getSelectedItem()==null
            | datafotodiri==null
            | datafotoktp==null) {
                Toast.makeText(getApplication(), "Masih ada kolom yang kosong.", Toast.LENGTH_SHORT).show();
            }else{
                confirmDaftar();
            }
        });
        // Runs after setContentView, so the decor view and content root already exist for BlurView
        // to draw from.
        blurinForm();
    }

    private void  showNoticeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Petunjuk Pengisian");
        builder.setView(R.layout.dialog_petunjukdaftar);
        builder.setCancelable(false);
        builder.setPositiveButton("Oke, mengerti", (dialog, id) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    private void blurinForm(){
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        // BlurView draws a blurred copy of rootView behind the form, clearing each frame with the
        // window background first. Radius 20f sets the blur strength.
        blurbgform.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * These two strings are also the exact values stored as jeniskelamin, since daftarkanAkun
     * saves getSelectedItem().toString().
     */
    private void setUpSpinnerJK(){
        List<String> spinnerArrayJK = new ArrayList<>();
        spinnerArrayJK.add("laki-laki");
        spinnerArrayJK.add("perempuan");
        ArrayAdapter<String> adapterjk = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinnerArrayJK);
        adapterjk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jk.setAdapter(adapterjk);
    }

    /**
     * Requests only when the permission is currently denied. If it is already granted, nothing is
     * requested, no result callback follows and no toast appears.
     */
    public void checkPermission(String permission, int requestCode)
    {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this, new String[] { permission },requestCode);
        }
    }

    // This function is called when the user accepts or decline the permission.
    // Request Code is used to check which permission called this function.
    // This request code is provided when the user is prompt for permission.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted, and an empty array falls
            // through to the denied message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(PendaftaranAct.this, "Akses Kamera diijinkan",Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(PendaftaranAct.this, "Akses Kamera ditolak", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode==STORAGE_PERMISSION_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(PendaftaranAct.this, "Akses Penyimpanan diijinkan", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(PendaftaranAct.this, "Akses Penyimpanan ditolak", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Choices are matched by their label text, so renaming an entry in options needs the same
     * change in the equals checks.
     */
    private void pickImageFotoDiri(){
        CharSequence[] options = {"Kamera", "Galeri", "Batal"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Tambahkan Foto");
        builder.setItems(options, (dialogInterface, item) -> {
            if(options[item].equals("Kamera")){
                try{
                    // createImageFile also sets takenPhotoPath, which the launcher callback reads
                    // when the camera returns.
                    File photoFile = createImageFile();
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie in one of that provider's configured paths. Otherwise getUriForFile
                    // throws IllegalArgumentException, which the catch below shows as a toast.
                    Uri photoURI=FileProvider.getUriForFile(this,
                            this.getPackageName() +".camprovider",
                            photoFile);
                    takePictureFotoDiri.launch(photoURI);
                }catch (Exception e){
                    Toast.makeText(getApplication(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }else if(options[item].equals("Galeri")) {
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back in onActivityResult under LOAD_FROM_GALLERY_FOTO_DIRI.
                startActivityForResult(in, LOAD_FROM_GALLERY_FOTO_DIRI);
            }
            else if(options[item].equals("Batal"))
                dialogInterface.dismiss();
        });
        builder.show();
    }

    /**
     * Mirror of pickImageFotoDiri that feeds the KTP photo launcher and the
     * LOAD_FROM_GALLERY_FOTO_KTP request code.
     */
    private void pickImageFotoKtp(){
        CharSequence[] options = {"Kamera", "Galeri", "Batal"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Tambahkan Foto");
        builder.setItems(options, (dialogInterface, item) -> {
            if(options[item].equals("Kamera")){
                try{
                    File photoFile = createImageFile();
                    Uri photoURI=FileProvider.getUriForFile(this,
                            this.getPackageName() +".camprovider",
                            photoFile);
                    takePictureFotoKtp.launch(photoURI);
                }catch (Exception e){
                    Toast.makeText(getApplication(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }else if(options[item].equals("Galeri")) {
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in, LOAD_FROM_GALLERY_FOTO_KTP);
            }
            else if(options[item].equals("Batal"))
                dialogInterface.dismiss();
        });
        builder.show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate; otherwise a camera result arriving after
        // the activity was recreated would have no path to read.
        outState.putString("takenPhotoPath", takenPhotoPath);
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named by File.createTempFile
     * from the GenerateRandomValue.getId(5) prefix plus a generated suffix. If getExternalFilesDir
     * returns null, createTempFile falls back to the default temporary directory. An IOException
     * reaches the caller's catch.
     */
    private File createImageFile() throws IOException {
        String imageFileName = GenerateRandomValue.getId(5);
        File storageDir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        takenPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data != null check skips a result that came back without an Intent. A gallery pick
        // has no compressed copy, so the same content URI fills both fields and is uploaded as
        // picked.
        if (requestCode == LOAD_FROM_GALLERY_FOTO_DIRI && resultCode == RESULT_OK && data != null) {
            datafotodiri=data.getData();
            compresseddatafotodiri =data.getData();
            fotodiri.setImageURI(datafotodiri);
        }else if(requestCode ==LOAD_FROM_GALLERY_FOTO_KTP && resultCode==RESULT_OK && data!=null){
            datafotoktp=data.getData();
            compresseddatafotoktp =data.getData();
            fotoktp.setImageURI(datafotoktp);
        }
    }

    /**
     * Only the positive button starts the upload chain. Choosing Tidak leaves the form and its
     * fields as they were.
     */
    private void confirmDaftar(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Daftarkan Akun");
        builder.setMessage("Pastikan seluruh data sudah benar dan foto terlihat jelas?");
        builder.setCancelable(false);
        builder.setPositiveButton("Iya", (dialog, id) -> {
            progressDialog =new ProgressDialog(PendaftaranAct.this);
            progressDialog.isIndeterminate();
            progressDialog.setMessage("Sedang mengunggah data...");
            progressDialog.setTitle("Mendaftar Akun");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Every async step after this must dismiss progressDialog on its exit path, because
            // the user cannot cancel it.
            cekKtpTerdaftar();
        });
        builder.setNegativeButton("Tidak", (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    private void cekKtpTerdaftar(){
        // The KTP text is the document id, so an existing document means the number is already
        // registered. The lookup runs before any upload, so a duplicate number uploads nothing,
        // and a failed task ends the chain in the else branch.
        db.collection("user").document(String.valueOf(ktp.getText())).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document.exists()) {
                    showIdExistDialog();
                }else{
                    uploadFoto();
                }
            }else{
                progressDialog.dismiss();
                Toast.makeText(PendaftaranAct.this,"Gagal memeriksa data! Periksa koneksi.",Toast.LENGTH_LONG).show();
            }
        });
    }

    private void uploadFoto(){
        // The object name joins the name, the KTP number and the URI's last segment. For example,
        // nama "Ani", ktp "123" and a file URI ending in "photo.jpg" give
        // fotouser/diri/Ani_123_photo.jpg. The name comes from the original URI, but the bytes
        // come from the compressed one.
        final StorageReference fileref =folderstorage.child("fotouser").child("diri").child(nama.getText().toString()+"_"+ktp.getText().toString()+"_"+ datafotodiri.getLastPathSegment());
        UploadTask uploadTask = fileref.putFile(compresseddatafotodiri);
        uploadTask.addOnSuccessListener(taskSnapshot -> {
            // The download URL is fetched only after the upload succeeds, then passed to
            // uploadFotoKedua so that both URLs reach daftarkanAkun.
            fileref.getDownloadUrl().addOnSuccessListener(this::uploadFotoKedua).addOnFailureListener(this::showUploadFailed);
        }).addOnFailureListener(this::showUploadFailed);
    }

    /**
     * uri is the first photo's download URL, carried through unchanged.
     */
    private void uploadFotoKedua(Uri uri){
        // Same naming rule under fotouser/ktp. This upload starts only after the first one
        // finished, so a failure here leaves the first object already stored.
        final StorageReference fileref =folderstorage.child("fotouser").child("ktp").child(nama.getText().toString()+"_"+ktp.getText().toString()+"_"+ datafotoktp.getLastPathSegment());
        UploadTask uploadTask = fileref.putFile(compresseddatafotoktp);
        uploadTask.addOnSuccessListener(taskSnapshot -> {
            fileref.getDownloadUrl().addOnSuccessListener(uri1 -> {
                daftarkanAkun(uri,uri1);
            }).addOnFailureListener(this::showUploadFailed);
        }).addOnFailureListener(this::showUploadFailed);
    }

    /**
     * Ends the wait when a photo upload, or the lookup of its download URL, fails.
     */
    private void showUploadFailed(Exception e){
        progressDialog.dismiss();
        Toast.makeText(PendaftaranAct.this,"Gagal mengunggah! Periksa koneksi.",Toast.LENGTH_LONG).show();
    }

    /**
     * uri and uri1 are the download URLs of the fotodiri and fotoktp images, in that order.
     */
    private void daftarkanAkun(Uri uri,Uri uri1){
        String linkuri = uri.toString();
        String linkuri1 = uri1.toString();
        // The KTP number is not stored as a field; it is only the document id. statusakun and
        // sudahaktif get the same starting values for every new account, and Firestore stores the
        // Date as a timestamp.
        Map<String, Object> data = new HashMap<>();
        data.put("nama",String.valueOf(nama.getText()));
        data.put("telp",String.valueOf(telp.getText()));
        data.put("alamat",String.valueOf(alamat.getText()));
        data.put("jeniskelamin",jk.getSelectedItem().toString());
        data.put("fotodiri",linkuri);
        data.put("fotoktp",linkuri1);
        data.put("statusakun","proccess");
        data.put("sudahaktif",false);
        data.put("tgldaftar",new Date());

        // set writes the whole map under that id, replacing any content already stored there.
        db.collection("user").document(String.valueOf(ktp.getText())).set(data).addOnSuccessListener(unused -> {
            // On a failed write the fields and files stay as they are, so pressing the button
            // again reruns the whole chain from the KTP check.
            deleteTempFiles();
        }).addOnFailureListener(e -> {
            progressDialog.dismiss();
            Toast.makeText(PendaftaranAct.this,"Gagal mendaftarkan aku! Periksa koneksi.",Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Deletion runs only after the document is stored. File.delete returns false instead of
     * throwing, and the success dialog is shown either way. The single `&` tries both photos, and
     * the compressed copies of camera photos go too.
     */
    private void deleteTempFiles(){
        File fotodiri = new File(datafotodiri.getPath());
        File fotoktp = new File(datafotoktp.getPath());
        new File(compresseddatafotodiri.getPath()).delete();
        new File(compresseddatafotoktp.getPath()).delete();
        //apabila hapus file(foto) temp berhasil
        if (fotodiri.delete() & fotoktp.delete()) {
            showSuccessDialog();
        }else{
            showSuccessDialog();
        }
    }

    /**
     * Final step of the success path. It closes the progress dialog, then sends the user to
     * LoginAct and finishes this activity when Oke is pressed.
     */
    private void showSuccessDialog(){
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pendaftaran Akun Tersimpan");
        String info = "Terima kasih telah mendaftar, admin kami akan memeriksa terlebih dahulu data Anda. Informasi selanjutnya akan dikirimkan melalui nomor telepon atau email yang telah didaftarkan.";
        builder.setMessage(info);
        builder.setCancelable(false);
        builder.setPositiveButton("Oke", (dialog, id) -> {
            dialog.dismiss();
            startActivity(new Intent(PendaftaranAct.this,LoginAct.class));
            finish();
        });
        builder.show();
    }

    /**
     * Reached when the KTP lookup finds a document. Nothing has been uploaded or written at this
     * point, and the user is sent to LoginAct.
     */
    private void showIdExistDialog(){
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Nomor KTP Sudah Terdaftar");
        String info = "Nomor KTP Anda sudah terdaftar di sistem kami, silahkan login.";
        builder.setMessage(info);
        builder.setCancelable(false);
        builder.setPositiveButton("Oke", (dialog, id) -> {
            dialog.dismiss();
            startActivity(new Intent(PendaftaranAct.this,LoginAct.class));
            finish();
        });
        builder.show();
    }
}
