/*
 * Edits the item details of one kiriman barang document in the kirimbarang collection. The
 * document id arrives in the getIdDataKirang extra. On a fresh start the document is read and
 * fills the form, and a watcher then enables the save button only while both fields have text. The
 * name field stays disabled. Saving asks for confirmation and then updates only rincianbarang.
 * onSaveInstanceState keeps the id, so a recreated activity can still save.
 */
package veltavo.penyatu.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.HashMap;
import java.util.Map;

public class EditKirangAct extends AppCompatActivity {

    private EditText namawbp, rincianbarang;
    private BlurView formedit;
    private ProgressDialog progressDialog;

    private Button btnsimpan;
    /**
     * Each read and update addresses a document in this collection by its id.
     */
    private CollectionReference db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kirimanbarang);

        setUpProgresDialog();
        progressDialog.show();

        formedit = findViewById(R.id.formeditkirang);
        namawbp = findViewById(R.id.editkirang_namawbp_txt);
        // The name is disabled, so only the item details can be edited, and the save sends only
        // rincianbarang.
        namawbp.setEnabled(false);

        rincianbarang = findViewById(R.id.editkirang_rincianbarang_txt);

        btnsimpan = findViewById(R.id.btn_simpankirang);

        ImageButton btnexit = findViewById(R.id.btn_back_editkirang);

        db = FirebaseFirestore.getInstance().collection("kirimbarang");

        // documentID is assigned on every branch so the save lambda can capture it; the null after
        // finish() is needed for that definite assignment.
        String documentID;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
                documentID = null;
            } else {
                documentID = extras.getString("getIdDataKirang");
                // The progress dialog shown above stays until this read succeeds or fails.
                db.document(documentID).get()
                        .addOnSuccessListener(documentSnapshot -> {

                            KirangModel kirangModel = documentSnapshot.toObject(KirangModel.class);

                            String getnmwbp = kirangModel.getNamaWbp();
                            String getrincianbarang = kirangModel.getRincianBarang();

                            namawbp.setText(getnmwbp);
                            rincianbarang.setText(getrincianbarang);

                            progressDialog.dismiss();

                            // The watcher is added after the setText calls, so loading the
                            // document does not fire it, and the button changes state only on the
                            // next edit. For example, clearing rincianbarang disables saving until
                            // text is typed again.
                            TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    boolean isEmptyNama = TextUtils.isEmpty(namawbp.getText());
                                    boolean isEmptyRincian = TextUtils.isEmpty(rincianbarang.getText());
                                    btnsimpan.setEnabled(!(isEmptyNama | isEmptyRincian));
                                }
                            };

                            namawbp.addTextChangedListener(textWatcher);
                            rincianbarang.addTextChangedListener(textWatcher);

                        }).addOnFailureListener(e -> {
                    // After a failed read the fields stay empty and no watcher is added, so typing
                    // does not toggle the save button.
                    progressDialog.dismiss();
                    Toast.makeText(EditKirangAct.this, "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                });
            }
        } else {
            // onSaveInstanceState kept the id, and the fields bring back their own text, so
            // nothing is read again.
            documentID = (String) savedInstanceState.getSerializable("getIdDataKirang");
            progressDialog.dismiss();
        }

        btnsimpan.setOnClickListener(view -> {
            confirmSimpan(documentID);
        });

        btnexit.setOnClickListener(view -> finish());

        blurinForm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is copied from the intent, not from the local documentID, under the same key the
        // restore branch reads.
        outState.putSerializable("getIdDataKirang", getIntent().getStringExtra("getIdDataKirang"));
    }

    /**
     * Shown from onCreate until the document read succeeds or fails, or dismissed at once on a
     * restore.
     */
    private void setUpProgresDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mohon Tunggu");
        progressDialog.setMessage("Sedang mengambil data...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Blurs the activity's content root behind formedit with RenderScript at radius 20, after the
     * views are found in onCreate.
     */
    private void blurinForm() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);

        Drawable windowBackground = decorView.getBackground();

        formedit.setupWith(rootView)
                .setFrameClearDrawable(windowBackground) // Optional
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setHasFixedTransformationMatrix(true); // Or false if it's in a scrolling container
    }

    /**
     * The update map is built from the text at the moment the dialog opens, and Iya sends only
     * rincianbarang to the document. Firestore's update fails if the document no longer exists,
     * which shows the failure toast and leaves the screen open.
     */
    private void confirmSimpan(String documentID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Simpan Data Kiriman Barang");
        builder.setMessage("Perbarui data ini?");
        builder.setCancelable(false);

        Map<String, Object> getKirang = new HashMap<>();
        getKirang.put("rincianbarang", this.rincianbarang.getText().toString());
        builder.setPositiveButton(
                "Iya",
                (dialog, which) -> {
                    db.document(documentID).update(getKirang)
                            .addOnSuccessListener(aVoid -> {
                                // The toast uses the application context and is shown before
                                // finish(), so it stays up after the activity closes.
                                Toast toast = Toast.makeText(getApplication(), "Berhasil menyimpan.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                                // wait before finishing
                                SystemClock.sleep(100);
                                finish();
                            }).addOnFailureListener(e -> Toast.makeText(getApplication(), "Gagal menambahkan. Periksa koneksi.", Toast.LENGTH_LONG).show());
                });

        builder.setNegativeButton(
                "Tidak",
                (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.show();
    }
}
