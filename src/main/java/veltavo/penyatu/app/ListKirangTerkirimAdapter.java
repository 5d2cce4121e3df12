/*
 * Shows shipments that have already been sent, read from a Firestore query as KirangModel objects,
 * with no click actions. Each bind writes the shipment ID, the recipient, the room and the item
 * summary. It also writes the registration date and the sent date, both formatted by
 * formatTanggal.
 */
package veltavo.penyatu.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListKirangTerkirimAdapter extends FirestoreRecyclerAdapter<KirangModel, ListKirangTerkirimAdapter.ListKirangTerkirimHolder> {

    /**
     * Used only to inflate new rows.
     */
    private final Context context;

    public ListKirangTerkirimAdapter(@NonNull FirestoreRecyclerOptions<KirangModel> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListKirangTerkirimHolder holder, int position, @NonNull KirangModel model) {
        holder.idkirang.setText("# "+model.getDocumentId());
        holder.namawbp.setText("WBP   : "+ model.getNamaWbp());
        holder.namabinwbp.setText("Bin "+ model.getNamaBinWbp());
        holder.kamar.setText("Kamar : "+model.getKamar());
        // Both dates go through formatTanggal, so each shows the weekday, day, full month name and
        // full year in the device's default locale.
        holder.tanggal.setText("Tanggal Terdaftar : "+formatTanggal(model.getTglDaftar()));
        // The spaces after this shorter label bring its colon near the one in the label above.
        holder.tanggalterkirim.setText("Tanggal Terkirim   : "+formatTanggal(model.getTglTerkirim()));
        holder.rincianbarang.setText("Ringkasan Isi Obat : \n"+model.getRincianBarang());
    }

    @NonNull
    @Override
    public ListKirangTerkirimHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the list's layout params and leaves
        // attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.listkirangterkirim_item,parent,false);
        return new ListKirangTerkirimHolder(view);
    }

    class ListKirangTerkirimHolder extends RecyclerView.ViewHolder{
        TextView idkirang;
        TextView namawbp;
        TextView namabinwbp;
        TextView kamar;
        TextView tanggal;
        TextView rincianbarang;
        TextView tanggalterkirim;
        public ListKirangTerkirimHolder(@NonNull View itemView) {
            super(itemView);
            idkirang = itemView.findViewById(R.id.idkirangtext);
            namawbp = itemView.findViewById(R.id.namawbptujuantext);
            namabinwbp = itemView.findViewById(R.id.namabinwbptujuantext);
            kamar = itemView.findViewById(R.id.kamarwbptujuantext);
            tanggal = itemView.findViewById(R.id.tanggalkirangtext);
            rincianbarang = itemView.findViewById(R.id.rinciankirangtext);
            tanggalterkirim = itemView.findViewById(R.id.tangalkirangterkirimtext);
        }
    }
    /**
     * A new SimpleDateFormat is built on each call, so one is created per date on every bind and
     * no formatter state is shared between calls.
     */
    private String formatTanggal(Date d) {
        SimpleDateFormat sfd = new SimpleDateFormat("EEEE, dd MMMM yyy");
        return sfd.format(d);

    }
}
