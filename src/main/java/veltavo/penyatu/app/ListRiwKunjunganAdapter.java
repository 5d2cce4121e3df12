/*
 * Shows a visit history from a Firestore query as a read-only list. Each KunjunganModel becomes a
 * row with the inmate's name and parentage, the visitor and the companions, plus the registration
 * date formatted as a long date.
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
import java.util.Objects;

/**
 * Adapter khusus untuk riwayat Kunjungan
 */
public class ListRiwKunjunganAdapter extends FirestoreRecyclerAdapter<KunjunganModel, ListRiwKunjunganAdapter.ListRiwKunjunganHolder> {

    /**
     * Used only to inflate new rows.
     */
    private final Context context;


    public ListRiwKunjunganAdapter(@NonNull FirestoreRecyclerOptions<KunjunganModel> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListRiwKunjunganHolder holder, int position, @NonNull KunjunganModel model) {
        holder.namawbp.setText(model.getNamaWbp());
        holder.namabinwbp.setText("bin/anak dari "+model.getNamaBinWbp());
        holder.namapengunjung.setText(model.getNamaPengunjung());
        // Objects.equals treats only an empty first companion as none. A null first companion
        // fails this check and takes the listing branch.
        if(Objects.equals(model.getPengikut1(), "")) {
            holder.pengikut.setText("Pengikut : -");
        }else {
            // All three companions are always listed, one per line, so an empty second or third
            // still adds its line. With A, B and an empty third, the text ends in "A\nB\n".
            holder.pengikut.setText("Pengikut : \n" +
                    model.getPengikut1()+"\n"+model.getPengikut2()+"\n"+model.getPengikut3());
        }
        // Only the date part of the stored time is shown, because the pattern has no hour or
        // minute fields.
        holder.tglkunjungan.setText("Tanggal Daftar : "+formatTanggal(model.getDaftarJam()));

    }

    @NonNull
    @Override
    public ListRiwKunjunganHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the list's layout params and leaves
        // attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.listriwkunjungan_item,parent,false);

        return new ListRiwKunjunganHolder(view);
    }


    class ListRiwKunjunganHolder extends RecyclerView.ViewHolder{

        TextView namawbp, namabinwbp, namapengunjung, pengikut, tglkunjungan;

        public ListRiwKunjunganHolder(@NonNull View itemView) {
            super(itemView);

            namawbp = itemView.findViewById(R.id.namawbptext);
            namabinwbp = itemView.findViewById(R.id.namabinwbptext);
            namapengunjung = itemView.findViewById(R.id.namapengunjungtext);
            pengikut = itemView.findViewById(R.id.pengikuttext);
            tglkunjungan = itemView.findViewById(R.id.tglkunjungantext);

        }
    }

    private String formatTanggal(Date d) {
        SimpleDateFormat sfd = new SimpleDateFormat("EEEE, dd MMMM yyy");
        return sfd.format(d);

    }
}
