/*
 * Registers a medicine shipment (kiriman obat) for one of the user's approved inmates (WBP). The
 * spinner is filled asynchronously from user/<ID KTP>/wbp documents whose statuspenambahan is
 * "acc". If none are found, a notice closes the activity. Submitting needs non-empty details text,
 * a selected name and a confirmation. The chosen name is then looked up again to load the full WBP
 * record. kirimData writes a kirimbarang document that combines sender data from PrefManager, the
 * WBP fields and the details text, then shows a dialog that closes the activity.
 */
package veltavo.penyatu.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AddKirangAct extends AppCompatActivity {

    // Cloud Firestore instance
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private BlurView formtambahkirang;
    private EditText rincianbarang;
    private Spinner pilihwbp;
    /**
     * Read once in onCreate. It is the key for both WBP queries and also feeds the shipment
     * document's id.
     */
    private String idKtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kirimanbarang);

        PrefManager prefManager = new PrefManager(this);
        // get ID KTP from Preferences
        idKtp = prefManager.getIdKTP();

        formtambahkirang = findViewById(R.id.formtambahkirang);
        pilihwbp = findViewById(R.id.wbp_opt);
        rincianbarang = findViewById(R.id.rincianbarang_txt);

        Button submitkirang = findViewById(R.id.btn_daftarkirang);
        ImageButton backform = findViewById(R.id.btn_back_addkirang);
        backform.setOnClickListener(view -> finish());

        submitkirang.setOnClickListener(view -> {
            // Blocks submission when the item details are empty or no WBP is chosen yet (the list
            // is still loading or failed to load). The single `|` evaluates both operands.
            if(TextUtils.isEmpty(rincianbarang.getText().toString()) |  pilihwbp.getSelectedItem() == null) {
                Toast.makeText(getApplication(), "Kolom rincian obat masih kosong.", Toast.LENGTH_SHORT).show();
            } else {
                confirmAddKirang();
            }
        });

        blurinForm();
        setUpSpinnerWBP();
    }

    private void blurinForm() {
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        formtambahkirang.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * The adapter is bound to an empty list first; the callback fills that same list object and
     * calls notifyDataSetChanged. Until then getSelectedItem is null, which the submit check
     * relies on.
     */
    private void setUpSpinnerWBP() {
        List<String> spinnerArray = new ArrayList<>();
        ArrayAdapter<String> adapterWbpSpinner = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapterWbpSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        pilihwbp.setAdapter(adapterWbpSpinner);

        // The spinner holds names only, sorted by document id; getDataWbpDanKirim finds the full
        // record again through the namawbp field.
        db.collection("user").document(idKtp)
                .collection("wbp")
                .orderBy(FieldPath.documentId())
                .whereEqualTo("statuspenambahan", "acc")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {

                            WbpModel wbpModel = document.toObject(WbpModel.class);

                            spinnerArray.add(wbpModel.getNamaWbp());
                        }
                        // An empty list means no approved WBP, and the notice dialog closes the
                        // activity. A failed task skips this block; the failure listener below
                        // shows a toast.
                        if(!spinnerArray.isEmpty()) {
                            adapterWbpSpinner.notifyDataSetChanged();
                        } else {
                            showDialogNotice();
                        }
                    }
                })
                .addOnFailureListener(e -> Toast.makeText(this, "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show());

    }

    private void showDialogNotice() {
        AlertDialog.Builder noticetxt = new AlertDialog.Builder(AddKirangAct.this);
        noticetxt.setTitle("Mohon Maaf");
        noticetxt.setMessage("PENDAFTARAN GAGAL !\n\n" +
                "\u2022 Pengunjung hanya dapat mendaftar online jika sudah terhubung dengan WBP.");
        noticetxt.setCancelable(false);
        noticetxt.setPositiveButton("Oke, mengerti", (dialog, id) -> finish());
        noticetxt.show();
    }

    private void confirmAddKirang() {
        android.app.AlertDialog.Builder confirmdaftar = new android.app.AlertDialog.Builder(AddKirangAct.this);
        confirmdaftar.setTitle("Daftarkan Kiriman Obat");
        confirmdaftar.setMessage("Semua rincian obat sudah lengkap dan data WBP benar?");
        confirmdaftar.setCancelable(false);
        confirmdaftar.setPositiveButton("Iya", (dialog, id) -> {
            getDataWbpDanKirim();
        });
        confirmdaftar.setNegativeButton("Tidak", (dialog, id) -> dialog.dismiss());
        confirmdaftar.show();
    }

    private void getDataWbpDanKirim() {
        // Not null here, because the submit button checks the selection before it opens the
        // confirmation dialog.
        String namaWbpSelected = pilihwbp.getSelectedItem().toString();

        // This lookup filters on namawbp alone, without the statuspenambahan filter used to fill
        // the spinner.
        db.collection("user").document(idKtp)
                .collection("wbp")
                .orderBy(FieldPath.documentId())
                .whereEqualTo("namawbp", namaWbpSelected)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // When several documents match, the last one's values remain. When none
                        // match, all six entries stay null and kirimData still runs with them.
                        String[] WbpArr = new String[6];
                        for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                            WbpModel wbpModel = document.toObject(WbpModel.class);

                            WbpArr[0] = wbpModel.getNamaBinWbp();
                            WbpArr[1] = wbpModel.getNoidwbp();
                            WbpArr[2] = wbpModel.getKamar();
                            WbpArr[3] = wbpModel.getHubungan();
                            WbpArr[4] = wbpModel.getFotoWbp();
                            WbpArr[5] = wbpModel.getKasus();
                        }
                        String namaBinWbp = WbpArr[0];
                        String noIdWbp = WbpArr[1];
                        String kamarWbp = WbpArr[2];
                        String hubunganPengirim = WbpArr[3];
                        String fotoWbp = WbpArr[4];
                        String kasusWbp = WbpArr[5];

                        kirimData(namaWbpSelected, namaBinWbp, noIdWbp, kamarWbp, hubunganPengirim, fotoWbp, kasusWbp);

                    } else {
                        Toast.makeText(this, "Gagal merekap! Periksa koneksi.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void kirimData(String namaWbp, String namaBinWbp, String noIdWbp, String kamarWbp, String hubunganWbp, String fotoWbp, String kasusWbp) {
        // Takes the four characters at indices 3 to 6, so an id "0123456789" gives "3456". An ID
        // KTP shorter than 7 characters throws StringIndexOutOfBoundsException.
        String subidktp = idKtp.substring(3, 7);
        // get User's Fullname from Preferences
        String namapengirim = new PrefManager(this).getFullname();
        // get User's Address from Preferences
        String alamatpengirim = new PrefManager(this).getAlamatUser();

        // get User's Photo from Preferences
        String fotopengirim = new PrefManager(this).getFotoUser();

        // get date from Calendar instance
        Calendar c = Calendar.getInstance();

        // The date parts are not zero-padded. Month 1 day 12 and month 11 day 2 both give "112"
        // after the year, so the random part and the ID substring are what keep ids apart.
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added: March gives "3".
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        // Pass the value to database container
        Map<String, Object> kirimbarang = new HashMap<>();
        kirimbarang.put("noktp", idKtp);
        kirimbarang.put("namapengirim", namapengirim);
        kirimbarang.put("alamatpengirim", alamatpengirim);
        kirimbarang.put("fotopengirim", fotopengirim);

        kirimbarang.put("namawbp", namaWbp);
        kirimbarang.put("namabinwbp", namaBinWbp);
        kirimbarang.put("noidwbp", noIdWbp);
        kirimbarang.put("kamar", kamarWbp);
        kirimbarang.put("kasus", kasusWbp);
        kirimbarang.put("hubungan", hubunganWbp);
        kirimbarang.put("fotowbp", fotoWbp);

        kirimbarang.put("rincianbarang", String.valueOf(rincianbarang.getText()));
        // Both dates are the device time at submission; status starts as "terdaftar".
        kirimbarang.put("tgldaftar", new Date());
        kirimbarang.put("tglterkirim", new Date());
        kirimbarang.put("status", "terdaftar");

        // Add to database reference
        // document id pattern: date + random value + substring of ID KTP
        db.collection("kirimbarang").document(year + month + day + GenerateRandomValue.getId(5) + subidktp)
                .set(kirimbarang)
                .addOnSuccessListener(aVoid -> showSuccessDialog())
                .addOnFailureListener(e -> Toast.makeText(AddKirangAct.this, "Gagal menambahkan data! Periksa koneksi.", Toast.LENGTH_LONG).show());
    }

    private void showSuccessDialog() {
        AlertDialog.Builder successdaftar = new AlertDialog.Builder(AddKirangAct.this);
        successdaftar.setTitle("Kiriman Obat Sudah Terdaftar");
        successdaftar.setMessage("Anda tinggal men-scan qrcode yang didapat di Lapas Semarang untuk mengirimkan obat.");
        successdaftar.setCancelable(false);
        // Not cancelable, so pressing "Oke" is the only way out, and it closes the activity.
        successdaftar.setPositiveButton("Oke", (dialog, id) -> {
            dialog.dismiss();
            finish();
        });
        successdaftar.show();
    }
}
