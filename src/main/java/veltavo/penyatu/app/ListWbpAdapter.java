/*
 * Lists the inmates linked to the user's account from a Firestore query, and lets the user edit or
 * remove each link. onBindViewHolder loads the photo through Glide, fills the details and maps the
 * stored status string to a label. The holder's buttons turn the row's current adapter position
 * into the live snapshot's document. They then open EditWbpAct with its ID or, after confirmation,
 * delete it. The confirm handler sets the progressDialog field just before calling deleteData,
 * which dismisses it, so the two must run in that order.
 */
package veltavo.penyatu.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentReference;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Objects;

/**
 * Adapter khusus untuk daftar WBP
 */
public class ListWbpAdapter extends FirestoreRecyclerAdapter<WbpModel, ListWbpAdapter.ListWbpHolder> {

    private final Context context;
    /**
     * Holds the dialog of the latest confirmed delete, and is null before any.
     */
    private ProgressDialog progressDialog;

    /**
     * The query and the model class come in through options. Rows only update while the adapter is
     * listening, which FirebaseUI starts either from a lifecycle owner set in the options or from
     * startListening().
     */
    public ListWbpAdapter(@NonNull FirestoreRecyclerOptions<WbpModel> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListWbpHolder holder, int position, @NonNull WbpModel model) {
        String linkfoto = model.getFotoWbp();
        // The same icon is set as both placeholder and error, so the row shows the account icon
        // while the photo loads and if the link cannot be loaded. Loading into the same view again
        // cancels the request from the row's earlier bind, so a reused row does not end up with
        // another inmate's photo.
        Glide.with(holder.itemView.getContext())
                .setDefaultRequestOptions(
                        RequestOptions.placeholderOf(R.drawable.ic_account)
                        .error(R.drawable.ic_account)
                )
                .load(linkfoto)
                .into(holder.fotowbp);
        holder.namawbp.setText(model.getNamaWbp());
        holder.namabinwbp.setText("Bin "+model.getNamaBinWbp());
        holder.kamar.setText("Kamar : "+model.getKamar());
        String statuspenambahan = model.getStatusPenambahan();
        // Only the exact strings acc and refused get their own labels. Any other value, including
        // a different case such as "ACC", shows Proses.
        if (statuspenambahan.equals("acc")) {
            holder.statuspenambahan.setText("Izin Terhubung : Diterima");
        }else if(statuspenambahan.equals("refused")) {
            holder.statuspenambahan.setText("Izin Terhubung : Ditolak");
        }else{
            holder.statuspenambahan.setText("Izin Terhubung : Proses");
        }
        holder.hubungan.setText("Hubungan : "+model.getHubungan());
    }

    @NonNull
    @Override
    public ListWbpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listwbp_item,parent,false);
        return new ListWbpHolder(view);
    }


    class ListWbpHolder extends RecyclerView.ViewHolder{

        TextView namawbp, namabinwbp, kamar, statuspenambahan, hubungan;
        CircularImageView fotowbp;
        ImageButton editwbp, delwbp;
        public ListWbpHolder(@NonNull View itemView) {
            super(itemView);
            namawbp = itemView.findViewById(R.id.namawbptext);
            namabinwbp = itemView.findViewById(R.id.namabinwbptext);
            kamar = itemView.findViewById(R.id.kamartext);
            statuspenambahan = itemView.findViewById(R.id.statuspenambahan);
            hubungan = itemView.findViewById(R.id.hubungantext);
            fotowbp = itemView.findViewById(R.id.fotowbp);
            editwbp = itemView.findViewById(R.id.editwbp);
            delwbp = itemView.findViewById(R.id.deletewbp);

            // The document is taken when the delete button is tapped, so the one confirmed is the
            // one tapped even if the list moves meanwhile. Nothing is deleted unless Iya is
            // pressed, and a row the live list is removing has no position and is left alone.
            delwbp.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                DocumentReference reference = getSnapshots().getSnapshot(getAdapterPosition()).getReference();
                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(context));
                builder.setTitle("Hapus Data WBP Dari Akun");
                builder.setMessage("Yakin untuk menghapus data ini?");
                builder.setCancelable(false);
                // The progress dialog cannot be cancelled, so it stays on screen until deleteData
                // dismisses it right after issuing the delete.
                builder.setPositiveButton("Iya",(dialog, which) -> {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.isIndeterminate();
                    progressDialog.setMessage("Sedang menghapus data...");
                    progressDialog.setTitle("Hapus WBP Dari Akun");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    deleteData(reference);
                });
                builder.setNegativeButton("Tidak",(dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            });

            // Edit passes the tapped row's document ID, read at tap time, to EditWbpAct.
            editwbp.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                String id = getSnapshots().getSnapshot(getAdapterPosition()).getReference().getId();
                editDataWbp(id);
            });
        }
    }

    /**
     * Removes the WBP document from Firestore. The dialog is closed immediately after delete()
     * is issued, without waiting for its result; FirebaseUI removes the row when the query
     * reports the deletion, and a failed delete is told in a toast.
     */
    private void deleteData(DocumentReference reference) {
        reference.delete().addOnFailureListener(e -> Toast.makeText(context, "Gagal menghapus! Periksa koneksi.", Toast.LENGTH_LONG).show());
        progressDialog.dismiss();
    }

    private void editDataWbp(String id) {
        Intent intent = new Intent(context, EditWbpAct.class);
        // The receiving screen has to read the ID under this exact key, getIdDataWbp.
        intent.putExtra("getIdDataWbp", id);
        context.startActivity(intent);
    }

}
