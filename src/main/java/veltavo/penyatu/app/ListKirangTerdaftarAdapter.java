/*
 * Lists registered medicine shipments from a Firestore query and lets the user act on each row.
 * onBindViewHolder fills a row from KirangModel. Each click handler in the holder maps the row's
 * current adapter position back to the live snapshot to get the document. It then opens
 * ShowQrcodeAct or EditKirangAct with the document's ID, or deletes the document after a
 * confirmation dialog. The progressDialog field is shared: the confirm handler creates and shows
 * it, and deleteData dismisses it, so deleteData must only run after the field is set.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class ListKirangTerdaftarAdapter extends FirestoreRecyclerAdapter<KirangModel, ListKirangTerdaftarAdapter.ListKirangTerdaftarHolder> {

    /**
     * Used for inflating, for both dialogs and for starting activities. The dialogs need a context
     * that can show windows, such as an Activity.
     */
    private final Context context;
    /**
     * Null until the first delete is confirmed, and each confirmation replaces it with a new
     * dialog.
     */
    private ProgressDialog progressDialog;

    public ListKirangTerdaftarAdapter(@NonNull FirestoreRecyclerOptions<KirangModel> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListKirangTerdaftarHolder holder, int position, @NonNull KirangModel model) {
        // The ID shown here comes from the model, while the click handlers take the ID from the
        // snapshot's reference instead.
        holder.idkirang.setText("# "+model.getDocumentId());
        holder.namawbp.setText("WBP   : "+ model.getNamaWbp());
        holder.namabinwbp.setText("Bin "+ model.getNamaBinWbp());
        holder.kamar.setText("Kamar : "+model.getKamar());
        holder.tanggal.setText(formatTanggal(model.getTglDaftar()));
        // The newline puts the item summary on the lines below its label.
        holder.rincianbarang.setText("Ringkasan Isi Obat : \n"+model.getRincianBarang());
    }

    @NonNull
    @Override
    public ListKirangTerdaftarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listkirangterdaftar_item,parent,false);
        return new ListKirangTerdaftarHolder(view);
    }

    class ListKirangTerdaftarHolder extends RecyclerView.ViewHolder{

        CardView laykirangitem;
        TextView idkirang;
        TextView namawbp;
        TextView namabinwbp;
        TextView kamar;
        TextView tanggal;
        TextView rincianbarang;
        ImageButton editkirang, delkirang, qrcode;
        public ListKirangTerdaftarHolder(@NonNull View itemView) {
            super(itemView);

            laykirangitem = itemView.findViewById(R.id.laykirangitem);
            idkirang = itemView.findViewById(R.id.idkirangtext);
            namawbp = itemView.findViewById(R.id.namawbptujuantext);
            namabinwbp = itemView.findViewById(R.id.namabinwbptujuantext);
            kamar = itemView.findViewById(R.id.kamarwbptujuantext);
            tanggal = itemView.findViewById(R.id.tanggalkirangtext);
            rincianbarang = itemView.findViewById(R.id.rinciankirangtext);
            editkirang = itemView.findViewById(R.id.editkirang);
            delkirang = itemView.findViewById(R.id.deletekirang);
            qrcode = itemView.findViewById(R.id.qrcodekirang);


            // Tapping the whole card does the same as the QR button. Both read the document at the
            // row's current position and show its ID as a QR code. A row the live list is removing
            // has no position, and a tap on it does nothing.
            View.OnClickListener showQr = view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                String id = getSnapshots().getSnapshot(getAdapterPosition()).getReference().getId();
                showQrCode(id);
            };
            laykirangitem.setOnClickListener(showQr);
            qrcode.setOnClickListener(showQr);

            // The document is taken when the delete button is tapped, so the one deleted once the
            // user confirms is the one tapped even if the list moves meanwhile.
            delkirang.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                DocumentReference reference = getSnapshots().getSnapshot(getAdapterPosition()).getReference();
                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(context));
                builder.setTitle("Hapus Data Kiriman Obat");
                builder.setMessage("Yakin untuk menghapus data ini?");
                builder.setCancelable(false);
                // Only here is progressDialog created and shown before it is handed to deleteData
                // to dismiss. Because setCancelable(false) is set, the user cannot close the
                // dialog before that happens.
                builder.setPositiveButton("Iya",(dialog, which) -> {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.isIndeterminate();
                    progressDialog.setMessage("Sedang menghapus data...");
                    progressDialog.setTitle("Hapus Data Kiriman Barang");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    deleteData(reference);
                });
                builder.setNegativeButton("Tidak",(dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            });

            // Edit takes the tapped row's document ID at tap time and passes it on to
            // EditKirangAct.
            editkirang.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                String id = getSnapshots().getSnapshot(getAdapterPosition()).getReference().getId();
                editDataKirang(id);
            });
        }
    }

    /**
     * Deletes the given Firestore document. The progress dialog is closed right after delete() is
     * issued, without waiting for its result; FirebaseUI removes the row when the query reports
     * the deletion, and a failed delete is told in a toast.
     */
    private void deleteData(DocumentReference reference) {
        reference.delete().addOnFailureListener(e -> Toast.makeText(context, "Gagal menghapus! Periksa koneksi.", Toast.LENGTH_LONG).show());
        progressDialog.dismiss();
    }

    private void editDataKirang(String id) {
        Intent intent = new Intent(context, EditKirangAct.class);
        // The receiving screen has to read the ID under this exact key, getIdDataKirang.
        intent.putExtra("getIdDataKirang", id);
        context.startActivity(intent);
    }

    private void showQrCode(String kode) {
        Intent intent = new Intent(context, ShowQrcodeAct.class);
        // kodeQRnya is the key that carries the text to encode, which here is the document ID.
        intent.putExtra("kodeQRnya",kode);
        context.startActivity(intent);
    }
    private String formatTanggal(Date d) {
        // The pattern gives the full weekday, a two-digit day, the full month name and the year,
        // in the device's default locale. For example, Tuesday the 5th of March prints as
        // "Tuesday, 05 March" followed by the year with all its digits, because three y letters
        // set a minimum width and do not cut the year. A new formatter is built on every call.
        SimpleDateFormat sfd = new SimpleDateFormat("EEEE, dd MMMM yyy");
        return sfd.format(d);

    }
}
