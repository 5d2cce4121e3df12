/*
 * Lets a signed-in visitor book a visit for today, after a chain of asynchronous Firestore checks
 * that starts in onCreate. cekSudahDaftar looks for a registration by this visitor that is not yet
 * marked as visited. If one exists, its details go to ShowNotaKunjunganAct. Otherwise cekHari
 * checks today's weekday against the stored visiting days, cekKuota counts today's registrations
 * against the stored maximum, and setUpSpinnerWBP and setUpSpinnerKeluarga fill the pickers.
 * Pressing the register button runs daftarKunjungan, which counts the quota again; then
 * getDataWbpDanKirim looks up the chosen WBP and kirimData writes the new registration.
 */
package veltavo.penyatu.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KunjunganAct extends AppCompatActivity {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private BlurView formdaftarkunjungan;
    private Spinner pilihwbp, pilihpengikut1, pilihpengikut2, pilihpengikut3;
    private ProgressDialog progressDialog;
    private LinearLayout layPengikut;
    /**
     * Set only by setTodayQuery, from today's date with 00:00:01 and 23:59:59 appended, and used
     * as the exclusive bounds of the day window.
     */
    private Date ldate, gdate;
    /**
     * Built once in onCreate and reused by cekKuota and daftarKunjungan, so both count
     * registrations for the day on which the screen was opened.
     */
    private Query query;
    private TextView infopengikuttext;
    /**
     * ID card number from PrefManager; it matches the visitor's registrations in kunjungan by
     * noktp and names the visitor's document in the user collection.
     */
    private String idKtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kunjungan);
        // The query and idKtp are set before cekSudahDaftar starts, because its callbacks, and the
        // methods they lead to, read both.
        query = setTodayQuery();
        idKtp = new PrefManager(this).getIdKTP();
        formdaftarkunjungan = findViewById(R.id.formdaftarkunjungan);

        blurinForm();

        setUpProgresDialog();
        // The dialog cannot be cancelled, so it stays up until one of the result paths dismisses
        // it.
        progressDialog.show();
        // Firestore delivers results on the main thread after onCreate returns, so the views
        // looked up below are assigned by the time the checks use them.
        cekSudahDaftar();

        pilihwbp = findViewById(R.id.wbp_opt);
        layPengikut = findViewById(R.id.laypengikut);
        infopengikuttext = findViewById(R.id.infopengikuttext);
        pilihpengikut1 = findViewById(R.id.pengikut1);
        pilihpengikut2 = findViewById(R.id.pengikut2);
        pilihpengikut3 = findViewById(R.id.pengikut3);


        Button btnDaftar = findViewById(R.id.btn_daftarkunjungan);
        btnDaftar.setOnClickListener(v -> {
            // No WBP to register for while its list is missing, as after a failed load.
            if (pilihwbp.getSelectedItem() == null) {
                return;
            }
            progressDialog.show();
            daftarKunjungan();
        });

        ImageButton ibkembali = findViewById(R.id.btn_back_daftarkunjungan);
        ibkembali.setOnClickListener(v -> finish());
    }

    private void blurinForm() {
        final float radius = 20f;
        final View decorView = getWindow().getDecorView();
        final ViewGroup rootView = decorView.findViewById(android.R.id.content);
        final Drawable windowBackground = decorView.getBackground();

        // The form panel blurs what lies behind it in the activity's content view, with the window
        // background drawn under the blurred frame.
        formdaftarkunjungan.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(KunjunganAct.this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
    }

    private void setUpProgresDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mohon Tunggu");
        progressDialog.setMessage("Sedang Memuat data...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    // Registrations made between the start and the end of today
    private Query setTodayQuery() {
        Date todayDate = new Date();
        String thisDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(todayDate);
        // Both bounds are exclusive in the query below, so the window runs from one second past
        // midnight to one second before the next midnight.
        String lastDate = thisDate + " 23:59:59";
        String startDate = thisDate + " 00:00:01";

        SimpleDateFormat sdfTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());
        try {
            ldate = sdfTime.parse(lastDate);
            gdate = sdfTime.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The orderBy on daftarjam comes before the range filters on the same field, as Firestore
        // requires when ordering and inequality filters are combined.
        return db.collection("kunjungan").orderBy("daftarjam")
                .whereGreaterThan("daftarjam", new Timestamp(gdate))
                .whereLessThan("daftarjam", new Timestamp(ldate));
    }

    private void cekSudahDaftar() {
        // A match means the visitor is already booked, so the activity shows that booking's note
        // instead of the form.
        db.collection("kunjungan")
                .whereEqualTo("noktp", idKtp)
                .whereEqualTo("sudahkunjungan", false)
                .get()
                .addOnSuccessListener(qs -> {
                    if (qs.isEmpty()) {
                        cekHari();
                    } else {
                        progressDialog.dismiss();
                        JSONObject izinkunjungan = new JSONObject();
                        // With several matches, each document overwrites the same JSON keys, so
                        // the note shows the last one.
                        for (QueryDocumentSnapshot doc : Objects.requireNonNull(qs)) {
                            KunjunganModel km = doc.toObject(KunjunganModel.class);
                            try {
                                izinkunjungan.put("idkunjungan", km.getDocumentId());
                                izinkunjungan.put("fotopengunjung", km.getFotoPengunjung());
                                izinkunjungan.put("fotowbp", km.getFotoWbp());
                                // Names A and B become "A BIN B".
                                izinkunjungan.put("namawbp", km.getNamaWbp() + " BIN " + km.getNamaBinWbp());
                                izinkunjungan.put("kamar", km.getKamar());
                                izinkunjungan.put("kasus", km.getKasus());
                                izinkunjungan.put("namapengunjung", km.getNamaPengunjung());
                                // Only an empty first companion is shown as "-"; the second and
                                // third pass through as stored.
                                if (km.getPengikut1().equals("")) {
                                    izinkunjungan.put("pengikut1", "-");
                                } else {
                                    izinkunjungan.put("pengikut1", km.getPengikut1());
                                }
                                izinkunjungan.put("pengikut2", km.getPengikut2());
                                izinkunjungan.put("pengikut3", km.getPengikut3());
                                izinkunjungan.put("tglmendaftar", formatTanggal(km.getDaftarJam()));
                                if (km.getSudahKunjungan()) {
                                    finish();
                                } else {
                                    izinkunjungan.put("sudahkunjungan", "BELUM");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The note screen gets everything as one JSON string extra, and this
                        // activity then closes, so going back does not return to the form.
                        Intent intent = new Intent(this, ShowNotaKunjunganAct.class);
                        intent.putExtra("getDataNotaKunjungan", izinkunjungan.toString());
                        startActivity(intent);
                        finish();
                    }
                })
                .addOnFailureListener(e -> {
                    progressDialog.dismiss();
                    Toast.makeText(KunjunganAct.this, "Gagal memuat data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                });
    }

    private void cekHari() {
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        String hk = new PrefManager(this).getHariKunjungan();
        // Brackets and spaces are stripped before splitting, so a stored "[MONDAY, THURSDAY]"
        // becomes the entries MONDAY and THURSDAY.
        final List<String> cekhari = new ArrayList<>(Arrays.asList(hk.replace("[", "").replace(" ", "").replace("]", "").split(",")));
        // Today's weekday in English, upper-cased, such as THURSDAY. contains is case-sensitive,
        // so stored entries match only in upper case.
        String hari = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(today.getTime()).toUpperCase();
        if (cekhari.contains(hari)) {
            cekKuota();
        } else {
            // A day without visits ends at the notice dialog, whose button closes the activity.
            showDialogNotice();
        }
    }

    private void cekKuota() {
        // Every document of today's window is fetched and counted one by one.
        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                int jumlahPendaftar = 0;
                for (DocumentSnapshot ignored : Objects.requireNonNull(task.getResult())) {
                    jumlahPendaftar++;
                }
                // This blocks once the count has reached the limit.
                if (jumlahPendaftar >= new PrefManager(this).getMaxPendaftar()) {
                    progressDialog.dismiss();
                    showDialogNotice();
                } else {
                    // setUpSpinnerWBP dismisses the dialog once the WBP list is there.
                    setUpSpinnerWBP();
                }
            } else {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getApplication(), "Error getting documents: " + task.getException(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * The adapter is bound to an empty list first, and the results are added to that same list, so
     * notifyDataSetChanged is what makes them appear.
     */
    private void setUpSpinnerWBP() {
        final List<String> namawbpSpinner = new ArrayList<>();
        ArrayAdapter<String> wbpSpinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, namawbpSpinner);
        wbpSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pilihwbp.setAdapter(wbpSpinnerAdapter);
        db.collection("user")
                .document(new PrefManager(this).getIdKTP())
                .collection("wbp")
                .orderBy(FieldPath.documentId())
                .whereEqualTo("statuspenambahan", "acc")
                .get()
                .addOnCompleteListener(task -> {
                    // A failed read does nothing in this branch; the failure listener below
                    // dismisses the dialog and shows a toast.
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                            WbpModel wm = document.toObject(WbpModel.class);
                            namawbpSpinner.add(wm.getNamaWbp());
                        }
                        if (!namawbpSpinner.isEmpty()) {
                            // The companion list loads on its own; its callback runs later, after
                            // this dialog has been dismissed.
                            setUpSpinnerKeluarga();
                            wbpSpinnerAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        } else {
                            // Without an accepted WBP no registration is possible, so the notice
                            // closes the activity.
                            showDialogNotice();
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                });
    }

    private void setUpSpinnerKeluarga() {
        final List<String> namaSpinner = new ArrayList<>();
        // Blank first entry so a companion can be left unselected
        namaSpinner.add(" ");
        ArrayAdapter<String> namaSpinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, namaSpinner);
        namaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // One adapter and one list back all three companion pickers, so they offer the same names
        // and a name can be picked in more than one.
        pilihpengikut1.setAdapter(namaSpinnerAdapter);
        pilihpengikut2.setAdapter(namaSpinnerAdapter);
        pilihpengikut3.setAdapter(namaSpinnerAdapter);
        db.collection("user")
                .document(new PrefManager(this).getIdKTP())
                .collection("keluarga")
                .orderBy(FieldPath.documentId())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                            KeluargaModel km = document.toObject(KeluargaModel.class);
                            namaSpinner.add(km.getNama());
                        }
                        // A size above 1 means at least one family member besides the blank entry.
                        // Otherwise the pickers are hidden and the info text is shown, which also
                        // makes getDataWbpDanKirim send empty companions.
                        if (namaSpinner.size() > 1) {
                            infopengikuttext.setVisibility(View.GONE);
                            layPengikut.setVisibility(View.VISIBLE);
                            namaSpinnerAdapter.notifyDataSetChanged();
                        } else {
                            infopengikuttext.setVisibility(View.VISIBLE);
                            layPengikut.setVisibility(View.GONE);
                        }
                    }
                })
                .addOnFailureListener(e -> Toast.makeText(this, "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show());
    }

    /**
     * Runs on each button press and counts again, so registrations made while the form was open
     * count against the limit.
     */
    private void daftarKunjungan() {
        progressDialog.show();
        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                int jumlahPendaftar = 0;
                for (DocumentSnapshot ignored : Objects.requireNonNull(task.getResult())) {
                    jumlahPendaftar++;
                }
                // Same limit rule as in cekKuota.
                if (jumlahPendaftar >= new PrefManager(this).getMaxPendaftar()) {
                    progressDialog.dismiss();
                    showDialogNotice();
                } else {
                    getDataWbpDanKirim();
                }

            } else {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getApplication(), "Error getting documents: " + task.getException(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        });
    }

    private void getDataWbpDanKirim() {
        // Holds the looked-up WBP fields in the order kirimData takes them: namabinwbp, noidwbp,
        // kamar, hubungan, fotowbp, kasus.
        final String[] dataWbp = new String[6];
        String wbp = pilihwbp.getSelectedItem().toString();
        String ikut1, ikut2, ikut3;
        // Companions are read only while their pickers are visible. A picked blank entry is sent
        // as a single space, and hidden pickers send empty strings.
        if (layPengikut.getVisibility() == View.VISIBLE) {
            ikut1 = pilihpengikut1.getSelectedItem().toString();
            ikut2 = pilihpengikut2.getSelectedItem().toString();
            ikut3 = pilihpengikut3.getSelectedItem().toString();
        } else {
            ikut1 = ikut2 = ikut3 = "";
        }
        db.collection("user")
                .document(idKtp)
                .collection("wbp")
                .orderBy(FieldPath.documentId())
                .whereEqualTo("namawbp", wbp)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                            WbpModel wm = document.toObject(WbpModel.class);
                            dataWbp[0] = wm.getNamaBinWbp();
                            dataWbp[1] = wm.getNoidwbp();
                            dataWbp[2] = wm.getKamar();
                            dataWbp[3] = wm.getHubungan();
                            dataWbp[4] = wm.getFotoWbp();
                            dataWbp[5] = wm.getKasus();
                        }
                        kirimData(wbp, dataWbp[0], dataWbp[1], dataWbp[2], dataWbp[3], dataWbp[4], dataWbp[5], ikut1, ikut2, ikut3);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(this, "Gagal merekap! Periksa koneksi.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void kirimData(String namawbp, String namabinwbp, String noidwbp, String kamar, String hubungan,
                           String fotowbp, String kasus, String ikut1, String ikut2, String ikut3) {
        String namapengunjung = new PrefManager(this).getFullname();
        String alamatpengunjung = new PrefManager(this).getAlamatUser();
        String fotopengunjung = new PrefManager(this).getFotoUser();
        Map<String, Object> pendaftaran = new HashMap<>();
        pendaftaran.put("noktp", idKtp);
        pendaftaran.put("namapengunjung", namapengunjung);
        pendaftaran.put("alamatpengunjung", alamatpengunjung);
        pendaftaran.put("fotopengunjung", fotopengunjung);
        pendaftaran.put("pengikut1", ikut1);
        pendaftaran.put("pengikut2", ikut2);
        pendaftaran.put("pengikut3", ikut3);
        pendaftaran.put("namawbp", namawbp);
        pendaftaran.put("namabinwbp", namabinwbp);
        pendaftaran.put("noidwbp", noidwbp);
        pendaftaran.put("kamar", kamar);
        pendaftaran.put("kasus", kasus);
        pendaftaran.put("hubungan", hubungan);
        pendaftaran.put("fotowbp", fotowbp);
        // Device time at submission; this is the field the day-window query filters and orders by.
        pendaftaran.put("daftarjam", new Date());
        // false keeps this registration visible to cekSudahDaftar, so reopening the screen shows
        // its note instead of the form.
        pendaftaran.put("sudahkunjungan", false);
        db.collection("kunjungan")
                .document()
                .set(pendaftaran)
                .addOnSuccessListener(aVoid -> showSuccessDialog())
                .addOnFailureListener(e -> {
                    progressDialog.dismiss();
                    Toast.makeText(KunjunganAct.this, "Gagal mendaftar! Periksa koneksi.", Toast.LENGTH_LONG).show();
                });
    }

    /**
     * Not cancellable; the button is the only way out, and it closes the activity.
     */
    private void showSuccessDialog() {
        progressDialog.dismiss();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Pendaftaran Kunjungan Anda Berhasil");
        alertDialogBuilder
                .setMessage("Anda cukup datang saat jadwal kunjungan dengan membawa kartu identitas dan QRCode bukti pendaftaran dari aplikasi ini.")
                .setCancelable(false)
                .setPositiveButton("Oke, mengerti",
                        (dialog, id) -> {
                            dialog.dismiss();
                            finish();
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shared refusal for a day without visits, a full quota and no accepted WBP. The message lists
     * all four rules rather than the one that failed, and this method dismisses the progress
     * dialog itself.
     */
    private void showDialogNotice() {
        progressDialog.dismiss();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Mohon Maaf");
        alertDialogBuilder
                .setMessage("PENDAFTARAN GAGAL !" +
                        "\n\n\u2022 Pendaftaran online hanya bisa dilakukan pada hari yang terdapat jadwal layanan kunjungan." +
                        "\n\n\u2022 Pendaftaran online dapat dilakukan apabila kuotanya masih tersedia." +
                        "\n\n\u2022 Pengunjung hanya dapat melakukan satu kali kunjungan dalam satu jadwal layanan kunjungan." +
                        "\n\n\u2022 Pengunjung hanya dapat mendaftar online jika sudah terhubung dengan WBP.")
                .setCancelable(false)
                .setPositiveButton("Oke, mengerti",
                        (dialog, id) -> {
                            finish();
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * HH gives a 24-hour clock, so 14:05 prints as 14.05. Day and month names come from the
     * device's default locale.
     */
    private String formatTanggal(Date datetoformat) {
        return new SimpleDateFormat("EEEE, dd MMMM yyy HH.mm").format(datetoformat);
    }
}
