/*
 * Displays one berita passed in as a JSON string extra. onCreate shows a progress dialog and
 * parses foto, judul, tanggal and isi from the extra. It then sets the three texts, starts a Glide
 * load of the photo and dismisses the dialog.
 */
package veltavo.penyatu.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailBeritaAct extends AppCompatActivity {

    /**
     * These are filled from the JSON extra; tanggal is kept as text, not as a date.
     */
    private String sfotoberita, sjudulberita, stglberita, sisiberita;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita);

        ImageButton btnback = findViewById(R.id.btn_back_berita);
        btnback.setOnClickListener(view -> finish());

        setUpProgresDialog();

        progressDialog.show();

        ImageView getfotoView = findViewById(R.id.fotodetailberita);
        TextView getjudulView = findViewById(R.id.juduldetailberita);
        TextView gettglView = findViewById(R.id.tgldetailberita);
        TextView getisiView = findViewById(R.id.isidetailberita);

        // The berita comes from the intent extras, which a restored activity still holds. With no
        // extras, the activity finishes.
        if(savedInstanceState == null || getIntent().hasExtra("getDataBerita")) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                finish();
            } else {
                String ambilnilai = extras.getString("getDataBerita");

                // getString throws JSONException at the first missing key, so that field and the
                // later ones stay null. The exception is only printed and the views are still set.
                // For {"foto":"u","judul":"J"}, judul is read and then tanggal fails, so only the
                // title text appears.
                try {
                    JSONObject obj = new JSONObject(ambilnilai);
                    sfotoberita = obj.getString("foto");
                    sjudulberita = obj.getString("judul");
                    stglberita = obj.getString("tanggal");
                    sisiberita = obj.getString("isi");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getjudulView.setText(sjudulberita);
                gettglView.setText(stglberita);
                getisiView.setText(sisiberita);

                // Glide loads the image asynchronously and shows ic_image until it arrives, so the
                // dialog below is dismissed before the photo appears.
                Glide.with(this)
                        .load(sfotoberita)
                        .placeholder(R.drawable.ic_image)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(getfotoView);

                progressDialog.dismiss();
            }
        } else {
            String ambilnilai = (String) savedInstanceState.getSerializable("getDataBerita");
        }
    }

    /**
     * The dialog is not cancelable, so it stays until onCreate dismisses it.
     */
    private void setUpProgresDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mohon Tunggu");
        progressDialog.setMessage("Sedang memuat data...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }
}
