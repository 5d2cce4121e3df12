/*
 * Loads one WBP record from Firestore, lets the user edit it, and writes the edited fields back.
 * The record lives at user/{id KTP}/wbp/{intent id}, with the id KTP read from PrefManager.
 * onCreate shows a blocking progress dialog and starts the read; the success listener fills the
 * four fields, locks some of them for an accepted record, and attaches a watcher that gates the
 * save button. The save button goes through confirmSimpan, which updates the same document and
 * finishes the activity on success.
 */
package veltavo.penyatu.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.HashMap;
import java.util.Map;

public class EditWbpAct extends AppCompatActivity {
    /**
     * Created by setUpProgresDialog before its first show; either read listener dismisses it,
     * whether the read succeeds or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Points at the "user" collection; both the read and the update go one level down, into that
     * user's "wbp" subcollection.
     */
    private CollectionReference db;
    private Button btnsimpan;
    private BlurView formedit;
    private EditText namawbp, namabinwbp, kamar, hubungan;
    /**
     * Read once in onCreate and used as the parent document id by both the load and confirmSimpan.
     */
    private String noIdKTP;
    private TextView judulHalaman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_wbp);
        String idWbp = null;
        // Must run before show on the next line, since show uses the field this call creates.
        setUpProgresDialog();
        progressDialog.show();
        judulHalaman = findViewById(R.id.editwbptxt);
        formedit = findViewById(R.id.formeditwbp);
        namawbp = findViewById(R.id.editnamawbp_txt);
        namabinwbp = findViewById(R.id.editnamabin_txt);
        kamar = findViewById(R.id.editkamar_txt);
        hubungan = findViewById(R.id.edithubungan_txt);
        btnsimpan = findViewById(R.id.btn_simpanwbp);
        ImageButton btnback = findViewById(R.id.btn_back_editwbp);
        db = FirebaseFirestore.getInstance().collection("user");
        PrefManager prefManager = new PrefManager(this);
        noIdKTP = prefManager.getIdKTP();


        // The id comes from the launching intent, which a restored activity still holds, so a
        // restore fills the fields from Firestore too and locks them again for an accepted WBP.
        if (savedInstanceState == null || getIntent().hasExtra("getIdDataWbp")) {
            Bundle extras = getIntent().getExtras();
            // Without extras the activity closes, and idWbp stays null for the click listener set
            // up below.
            if (extras == null) {
                finish();
            } else {
                idWbp = extras.getString("getIdDataWbp");
                // The read is asynchronous, so the fields stay empty until this listener runs; the
                // non-cancelable dialog blocks input meanwhile.
                db.document(noIdKTP).collection("wbp").document(idWbp).get().addOnSuccessListener(documentSnapshot -> {
                    WbpModel wbpModel = documentSnapshot.toObject(WbpModel.class);
                    namawbp.setText(wbpModel.getNamaWbp());
                    namabinwbp.setText(wbpModel.getNamaBinWbp());
                    kamar.setText(wbpModel.getKamar());
                    hubungan.setText(wbpModel.getHubungan());
                    // For an accepted record only kamar stays editable, and the page title changes
                    // to match.
                    if (wbpModel.getStatusPenambahan().equals("acc")) {
                        judulHalaman.setText("Edit Data Kamar WBP  ");
                        namawbp.setEnabled(false);
                        namabinwbp.setEnabled(false);
                        hubungan.setEnabled(false);
                    } else {
                        namawbp.setEnabled(true);
                        namabinwbp.setEnabled(true);
                        namabinwbp.setEnabled(true);
                    }
                    progressDialog.dismiss();
                    // The watcher is attached after the setText calls above, so filling the fields
                    // does not fire it; the button keeps its layout state until the first edit.
                    TextWatcher btnEnabler = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The non-short-circuit | checks all three fields; hubungan is not
                            // checked, so it may be saved empty. Example: nama "A", bin "B", kamar
                            // "" disables the button.
                            btnsimpan.setEnabled(!(TextUtils.isEmpty(namawbp.getText()) | TextUtils.isEmpty(namabinwbp.getText()) | TextUtils.isEmpty(kamar.getText())));
                        }
                    };
                    namawbp.addTextChangedListener(btnEnabler);
                    namabinwbp.addTextChangedListener(btnEnabler);
                    kamar.addTextChangedListener(btnEnabler);



                }).addOnFailureListener(e -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                });


            }
        } else {
            idWbp = (String) savedInstanceState.getSerializable("getIdDataWbp");
        }

        // idWbp is assigned in more than one branch, so the lambda needs this effectively final
        // copy.
        String finalIdWbp = idWbp;
        btnsimpan.setOnClickListener(v -> confirmSimpan(finalIdWbp));


        btnback.setOnClickListener(v -> finish());


        blurinForm();

    }


    /**
     * Asks for confirmation, then sends the four edited fields as one update; Firestore update
     * changes only these keys and leaves the rest of the document as it is.
     */
    private void confirmSimpan(String idWbp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Simpan Data WBP");
        builder.setMessage("Perbarui data WBP ini?");
        // Only the two buttons can close the dialog, so a tap outside cannot skip the choice.
        builder.setCancelable(false);
        builder.setPositiveButton("Iya", (dialog, which) -> {
            Map<String, Object> updateItem = new HashMap<>();
            updateItem.put("hubungan", String.valueOf(hubungan.getText()));
            updateItem.put("kamar", String.valueOf(kamar.getText()));
            updateItem.put("namawbp", String.valueOf((namawbp.getText())));
            updateItem.put("namabinwbp", String.valueOf((namabinwbp.getText())));

            db.document(noIdKTP).collection("wbp").document(idWbp).update(updateItem).addOnSuccessListener(unused -> {
                // Uses the application context because the activity finishes right after the toast
                // is shown.
                Toast toast = Toast.makeText(getApplication(), "Berhasil menyimpan.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                finish();
            }).addOnFailureListener(e -> Toast.makeText(getApplication(), "Gagal menambahkan.", Toast.LENGTH_LONG).show());
        });

        builder.setNegativeButton("Tidak", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Blurs the activity content behind formedit, clearing each frame with the window background;
     * the radius is 20.
     */
    private void blurinForm() {
        View decorView = getWindow().getDecorView();
        ViewGroup contentView = decorView.findViewById(android.R.id.content);
        Drawable drawableWindow = decorView.getBackground();

        formedit.setupWith(contentView)
                .setFrameClearDrawable(drawableWindow)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20.0f)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * Not cancelable, so only the read listeners in onCreate can dismiss it.
     */
    private void setUpProgresDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mohon Tunggu");
        progressDialog.setMessage("Sedang mengambil data...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }


}
