/*
 * Shows one visit receipt: the WBP's and the visitor's names and photos, room, case, up to three
 * companions, the registration date and the visit status. All of it arrives as a single JSON
 * string in the intent extra "getDataNotaKunjungan". A blocking progress dialog is up while the
 * fields are parsed and the views are filled, and the QR button passes the visit id to
 * ShowQrcodeAct to be shown as a code.
 */
package veltavo.penyatu.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNotaKunjunganAct extends AppCompatActivity {
    /**
     * Filled from the JSON receipt in onCreate; idkunjungan is read again later by the QR button's
     * click handler.
     */
    private  String fotopengunjung, fotowbp, namawbp, kamar, kasus, namapengunjung, pengikut1,
            pengikut2, pengikut3, tglmendaftar, sudahkunjungan, idkunjungan;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_nota_kunjungan);


        // progressDialog stays null until setUpProgresDialog runs, so that call has to come before
        // show().
        setUpProgresDialog();
        progressDialog.show();

        CircularImageView fotopengunjungCIM = findViewById(R.id.fotopengunjung);
        CircularImageView fotowbpCIM = findViewById(R.id.fotowbp);
        TextView namawbp_txt = findViewById(R.id.nama_wbp);
        TextView kamar_txt = findViewById(R.id.kamar_wbp);
        TextView kasus_txt = findViewById(R.id.kasus_wbp);
        TextView namapengunjung_txt = findViewById(R.id.nama_pengunjung);
        TextView nama_pengikut1 = findViewById(R.id.nama_pengikut1);
        TextView nama_pengikut2 = findViewById(R.id.nama_pengikut2);
        TextView nama_pengikut3 = findViewById(R.id.nama_pengikut3);
        TextView tglmendaftar_txt = findViewById(R.id.tgldfatar_kunjungan);
        TextView sudahkunjungan_txt = findViewById(R.id.sudahkunjungan);

        // The receipt comes from the intent extras, which a restored activity still holds.
        if (savedInstanceState == null || getIntent().hasExtra("getDataNotaKunjungan")) {
            Bundle extras = getIntent().getExtras();
            // With no extras there is nothing to show, so the activity closes.
            if(extras == null) {
                finish();
            } else {
                String getDataNotaKunjungan = extras.getString("getDataNotaKunjungan");
                try {
                    // getString throws as soon as a key is missing, so that field and every field
                    // after it in this list keep their earlier value, which is null on a first
                    // start.
                    JSONObject jsonObject = new JSONObject(getDataNotaKunjungan);
                    idkunjungan = jsonObject.getString("idkunjungan");
                    fotopengunjung = jsonObject.getString("fotopengunjung");
                    fotowbp = jsonObject.getString("fotowbp");
                    namawbp = jsonObject.getString("namawbp");
                    kamar = jsonObject.getString("kamar");
                    kasus = jsonObject.getString("kasus");
                    namapengunjung = jsonObject.getString("namapengunjung");
                    pengikut1 = jsonObject.getString("pengikut1");
                    pengikut2 = jsonObject.getString("pengikut2");
                    pengikut3 = jsonObject.getString("pengikut3");
                    tglmendaftar = jsonObject.getString("tglmendaftar");
                    sudahkunjungan = jsonObject.getString("sudahkunjungan");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                namawbp_txt.setText(namawbp);
                kamar_txt.setText(kamar);
                kasus_txt.setText(kasus);
                namapengunjung_txt.setText(namapengunjung);
                nama_pengikut1.setText(pengikut1);
                nama_pengikut2.setText(pengikut2);
                nama_pengikut3.setText(pengikut3);
                tglmendaftar_txt.setText(tglmendaftar);
                sudahkunjungan_txt.setText(sudahkunjungan);

                Glide.with(this)
                        .load(fotopengunjung)
                        .placeholder(R.drawable.ic_account)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(fotopengunjungCIM);

                Glide.with(this)
                        .load(fotowbp)
                        .placeholder(R.drawable.ic_account)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(fotowbpCIM);
                // The dialog is dismissed only after all views are set; Glide finishes loading the
                // two photos later and on its own.
                progressDialog.dismiss();
            }

        } else {
            String getDataNotaKunjungan = (String) savedInstanceState.getSerializable("getDataNotaKunjungan");
        }

        Button showQrBtn = findViewById(R.id.btn_show_qrcode);
        showQrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowNotaKunjunganAct.this, ShowQrcodeAct.class);
                // Only the visit id goes into the QR code, under the key that ShowQrcodeAct reads.
                intent.putExtra("kodeQRnya", idkunjungan);
                startActivity(intent);
            }
        });
    }

    /**
     * Not cancelable, so Back cannot close the dialog while the receipt is loading.
     */
    private void setUpProgresDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mohon Tunggu");
        progressDialog.setMessage("Sedang memuat data...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }
}
