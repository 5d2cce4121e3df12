/*
 * Binds the query's BeritaModel snapshots to compact listberita_item cards for a preview list,
 * with image, title and formatted date. Tapping a card fetches that document from "berita" by id
 * and opens DetailBeritaAct with a JSON string extra. Rows fill only while the owner keeps the
 * adapter listening through startListening and stopListening.
 */
package veltavo.penyatu.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ListBeritaAdapter extends FirestoreRecyclerAdapter<BeritaModel, ListBeritaAdapter.ListBeritaHolder> {

    /**
     * Inflates rows and serves as the context for toasts and the detail intent.
     */
    private final Context context;

    public ListBeritaAdapter(@NonNull FirestoreRecyclerOptions<BeritaModel> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListBeritaAdapter.ListBeritaHolder holder, int position, @NonNull BeritaModel model) {
        final String foto = model.getFoto();

        // A failed or null image load leaves the ic_image drawable, which is also the placeholder
        // during loading.
        Glide.with(holder.itemView.getContext())
                .setDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_image).error(R.drawable.ic_image))
                .load(foto)
                .into(holder.fotoberita);

        holder.judul.setText(model.getJudul());
        // tanggal is passed straight to the formatter, so every bound document is expected to
        // carry a date.
        holder.tanggal.setText(formatTanggal(model.getTanggal()));
    }

    @NonNull
    @Override
    public ListBeritaAdapter.ListBeritaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the view to parent when it lays the
        // row out.
        View view = LayoutInflater.from(context).inflate(R.layout.listberita_item, parent, false);
        return new ListBeritaHolder(view);
    }

    //fungsi onClick showberita
    private void showBerita(int position){

        // Resolves the document id from the snapshot at position, then fetches that document. Its
        // foto, judul, formatted tanggal and isi become one JSON string in the "getDataBerita"
        // extra.
        JSONObject beritaJson = new JSONObject();

        FirebaseFirestore.getInstance()
                .collection("berita")
                .document(getSnapshots().getSnapshot(position).getReference().getId())
                .get()
                .addOnSuccessListener(documentSnapshot -> {

                    BeritaModel beritaModel = documentSnapshot.toObject(BeritaModel.class);
                    // The berita was deleted after the tap: there is nothing to open.
                    if (beritaModel == null) {
                        return;
                    }

                    try {
                        beritaJson.put("foto", beritaModel.getFoto());
                        beritaJson.put("judul",beritaModel.getJudul());
                        beritaJson.put("tanggal", formatTanggal(beritaModel.getTanggal()));
                        beritaJson.put("isi",beritaModel.getIsi());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Pindah ke detail aktivity dengan membawa data
                    Intent intent = new Intent(context, DetailBeritaAct.class);
                    intent.putExtra("getDataBerita",beritaJson.toString());
                    context.startActivity(intent);
                })

                .addOnFailureListener(command ->
                        Toast.makeText(context, "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show()
                );
    }

    //Fungsi ubah format date ke String
    private String formatTanggal(Date tanggal){
        // Produces the weekday and month spelled out in the device's default locale. A formatter
        // per call keeps one SimpleDateFormat from being shared across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyy");
        return dateFormat.format(tanggal);
    }


    /**
     * An inner class, so the click listener can reach showBerita and getSnapshots on this adapter.
     */
    class ListBeritaHolder extends RecyclerView.ViewHolder {
        CardView cvberita;
        ImageView fotoberita;
        TextView judul,tanggal;

        public ListBeritaHolder(View itemView) {
            super(itemView);
            cvberita = itemView.findViewById(R.id.cvItemBerita);
            fotoberita = itemView.findViewById(R.id.fotoberita);
            judul =itemView.findViewById(R.id.judulberita);
            tanggal = itemView.findViewById(R.id.tglberita);

            // The position is read when the card is tapped, not when it is bound, so it follows
            // the row after the live list shifts.
            cvberita.setOnClickListener(v -> {
                // No position while the live list is removing this row: the tap opens nothing.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    showBerita(getAdapterPosition());
                }
            });
        }
    }


}
