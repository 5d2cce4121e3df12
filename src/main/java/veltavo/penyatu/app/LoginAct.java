/*
 * Logs a user in by KTP number. The typed number is used as a document id in the Firestore "user"
 * collection, and if that document has a "nama" field its account status decides what happens
 * next. Only the "verified" status goes on to a Firebase Auth sign-in, stores the profile locally
 * through PrefManager and opens MainAct; the other statuses show a blocking dialog that closes the
 * task. The progress bar shown on tap is hidden again on each outcome. A second button leads to
 * PendaftaranAct instead, and the form panel is blurred over the window content.
 */
package veltavo.penyatu.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.Objects;

public class LoginAct extends AppCompatActivity {

    EditText ktp;
    ProgressBar progressBar;
    FirebaseAuth auth;
    BlurView blurbgform;
    final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        auth = FirebaseAuth.getInstance();

        blurbgform = findViewById(R.id.formlogin);
        progressBar = findViewById(R.id.progressBar);

        ktp = findViewById(R.id.ktplogin_txt);
        Button btnLogin = findViewById(R.id.btn_login);
        Button btnDaftar = findViewById(R.id.btn_go_daftar);

        btnLogin.setOnClickListener(view -> {

            progressBar.setVisibility(View.VISIBLE);
            String ktpText = ktp.getText().toString();

            // Only empty input is rejected here; a value made of spaces passes and is looked up as
            // typed.
            if (ktp.length()>0) {
                db.collection("user").document(ktpText)
                        .get().addOnSuccessListener(document -> {

                            // A missing document and a document without "nama" both count as not
                            // registered. Once "nama" exists, statusakun, alamat and fotodiri must
                            // exist too, because requireNonNull throws if any of them is absent.
                            if(document.get("nama") != null){
                                String nama = Objects.requireNonNull(document.get("nama")).toString();
                                String statusAkun = Objects.requireNonNull(document.get("statusakun")).toString();
                                String alamat = Objects.requireNonNull(document.get("alamat")).toString();
                                String fotodiri = Objects.requireNonNull(document.get("fotodiri")).toString();
                                performLogin(nama, ktpText, statusAkun, alamat, fotodiri);
                            }
                            else{
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(LoginAct.this, "KTP belum terdaftar di sistem kami, silahkan daftar dahulu.", Toast.LENGTH_LONG).show();
                            }

                        }).addOnFailureListener(e -> {
                    // Reached when the read itself fails, for example with no network. A read that
                    // succeeds but finds no user is handled in the branch above.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginAct.this, "Login gagal. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                });
            }
            else{
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginAct.this, "Mohon isi kolom KTP.", Toast.LENGTH_LONG).show();
            }

        });

        btnDaftar.setOnClickListener(view -> {
            // The login screen finishes, so Back from registration does not return here.
            startActivity(new Intent(LoginAct.this, PendaftaranAct.class));
            finish();
        });

        blurinForm();
    }

    /**
     * Routes on the account status read from Firestore. Every branch except "verified" hides the
     * progress bar at once. The "verified" branch hides it only when the sign-in completes.
     */
    private void performLogin(String nama, String ktpText, String statusAkun, String alamat, String fotoDiri){

        // Any status other than the three named values, including an empty string, falls to the
        // default "not yet verified" dialog.
        switch (statusAkun) {
            case "verified":
                // proses firebase auth login
                String email = "member@login.example";
                String password = "PASSWORD_PLACEHOLDER";
                // The same fixed email and password are used for every KTP. The KTP lookup above
                // is what decides whose details are saved afterwards.
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(LoginAct.this, task -> {
                            // Hidden before the result is checked, so it is cleared on both
                            // success and failure.
                            progressBar.setVisibility(View.GONE);
                            if (!task.isSuccessful()) {
                                Toast.makeText(LoginAct.this, "Login gagal. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                            }else {
                                // Details are saved before MainAct starts. finish() removes this
                                // screen, so Back cannot return to login.
                                saveLoginDetails(nama, ktpText, alamat, fotoDiri); // simpan data lokal
                                // go mainact
                                startActivity(new Intent(LoginAct.this, MainAct.class));
                                finish();
                            }
                        });

                break;
            case "revision":
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder builderre = new AlertDialog.Builder(this);
                builderre.setTitle("Pendaftaran Akun Perlu Ditinjau");
                builderre.setMessage("• Pendaftaran akun Anda perlu peninjauan karena ada data yang perlu dikonfirmasi, silahkan datang ke kantor layanan di Lapas Semarang.");
                // Not cancellable, so the button is the only way out, and it ends the whole task
                // rather than just this activity.
                builderre.setCancelable(false);
                builderre.setPositiveButton("Oke",
                        (dialog, id) -> {
                            dialog.dismiss();
                            finishAndRemoveTask();
                        });
                builderre.show();
                break;
            case "refused":
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder builderd = new AlertDialog.Builder(this);
                builderd.setTitle("Pendaftaran Akun Ditolak");
                builderd.setMessage("• Mohon maaf pendaftaran akun Anda ditolak karena ada data yang tidak sesuai, silahkan datang ke kantor layanan di Lapas Semarang.");
                builderd.setCancelable(false);
                builderd.setPositiveButton("Oke",
                        (dialog, id) -> {
                            dialog.dismiss();
                            finishAndRemoveTask();
                        });
                builderd.show();
                break;
            default:
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder builderw = new AlertDialog.Builder(this);
                builderw.setTitle("Akun Belum Aktif");
                builderw.setMessage("• Akun belum diverifikasi oleh Admin.\n\n• Mohon tunggu, verifikasi sedang dilakukan oleh Petugas Kami.\n\n• Informasi selanjutnya akan dikirimkan melalui WhatsApp atau SMS.");
                builderw.setCancelable(false);
                builderw.setPositiveButton("Oke",
                        (dialog, id) -> {
                            dialog.dismiss();
                            finishAndRemoveTask();
                        });
                builderw.show();
                break;
        }
    }

    private void saveLoginDetails(String nama, String ktpText, String alamat, String fotoDiri){
        PrefManager prefManager = new PrefManager(this);
        prefManager.saveLoginDetails(nama, ktpText, alamat, fotoDiri);
    }

    private void blurinForm(){
        // The panel is blurred at radius 20 over whatever the content root draws behind it.
        float radius = 20f;
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        // The window background clears each frame before blurring, so areas with no content blur
        // over that background.
        Drawable windowBackground = decorView.getBackground();

        blurbgform.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
    }
}
