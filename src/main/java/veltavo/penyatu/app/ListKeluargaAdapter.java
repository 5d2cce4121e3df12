/*
 * Shows family members from a Firestore query as a read-only list. FirebaseUI hands each document,
 * converted to KeluargaModel, to onBindViewHolder, which writes the name, NIK and relationship
 * into a row inflated from listkeluarga_item.
 */
package veltavo.penyatu.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

/**
 * Adapter khusus untuk daftar Keluarga
 */
public class ListKeluargaAdapter extends FirestoreRecyclerAdapter<KeluargaModel, ListKeluargaAdapter.ListKeluargaHolder> {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private final Context context;


    public ListKeluargaAdapter(@NonNull FirestoreRecyclerOptions<KeluargaModel> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListKeluargaHolder holder, int position, @NonNull KeluargaModel model) {
        // This runs again each time a row is recycled or its document changes, so every field is
        // set on each bind rather than once in the holder.
        holder.namakeluarga.setText(model.getNama());
        holder.nikkeluarga.setText("NIK : " + model.getNik());
        holder.hubungan.setText("Hubungan dengan Anda : " + model.getHubungan());

    }

    @NonNull
    @Override
    public ListKeluargaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the list's layout params and leaves
        // attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.listkeluarga_item,parent,false);

        return new ListKeluargaHolder(view);
    }


    class ListKeluargaHolder extends RecyclerView.ViewHolder{

        TextView namakeluarga, nikkeluarga, hubungan;
        ImageButton editwbp, delwbp;
        public ListKeluargaHolder(@NonNull View itemView) {
            super(itemView);
            // Each ID has to exist in listkeluarga_item, or the field stays null and the first
            // bind fails on setText.
            namakeluarga = itemView.findViewById(R.id.namakeluargatext);
            nikkeluarga = itemView.findViewById(R.id.nikkeluargaptext);
            hubungan = itemView.findViewById(R.id.hubungankeluargatext);


        }
    }

}
