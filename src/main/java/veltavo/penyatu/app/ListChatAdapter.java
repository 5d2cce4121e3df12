package veltavo.penyatu.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chat list bound live to Firestore; it also toggles the shared "no chat" label passed in.
 */
public class ListChatAdapter extends FirestoreRecyclerAdapter<ChatModel, ListChatAdapter.ListChatHolder> {

    private ProgressDialog progressDialog;
    private final Context context;
    private TextView nochat;

    public ListChatAdapter(@NonNull FirestoreRecyclerOptions<ChatModel> options, Context context, TextView nochat) {
        super(options);
        this.context = context;
        this.nochat = nochat;
    }

    @Override
    protected void onBindViewHolder(@NonNull ListChatAdapter.ListChatHolder holder, int position, @NonNull ChatModel model) {
        // getPesan must be non-null. Each bind of an empty message shows nochat and each non-empty
        // one hides it, so the last item bound decides the label.
        if (!model.getPesan().isEmpty()){
            nochat.setVisibility(View.GONE);

            // Admin messages sit at the left: a horizontal bias of 0.0 pins the bubble to its
            // start constraint, and the tails and read mark are hidden. Rows are reused, so an own
            // message gets back bias 1.0, the layout's background, the tails and the read mark.
            ConstraintSet set = new ConstraintSet();
            // ConstraintSet edits take effect only after cloning the current constraints and
            // calling applyTo.
            set.clone(holder.mainLay);
            set.setHorizontalBias(R.id.pesanchat, model.getIsadmin() ? 0.0f : 1.0f);
            set.applyTo(holder.mainLay);
            if (model.getIsadmin()){
                holder.pesan.setBackgroundResource(R.drawable.bgtheirchat_rounded_rectangle);
                holder.chattail.setVisibility(View.GONE);
                holder.chattail2.setVisibility(View.GONE);
                holder.terbaca.setVisibility(View.GONE);
            } else {
                holder.pesan.setBackgroundResource(R.color.chatMine);
                holder.chattail.setVisibility(View.VISIBLE);
                holder.chattail2.setVisibility(View.VISIBLE);
                holder.terbaca.setVisibility(View.VISIBLE);
            }

            // The read mark shows only for replied own messages.
            if (!model.getTerbalas())
                holder.terbaca.setVisibility(View.GONE);

            holder.pesan.setText(model.getPesan());
            holder.waktu.setText(formatJam(model.getWaktu()));


        } else {
            nochat.setVisibility(View.VISIBLE);
            // A reused row must not keep the text and time of the message it showed before.
            holder.pesan.setText("");
            holder.waktu.setText("");
        }
    }

    @NonNull
    @Override
    public ListChatAdapter.ListChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listchat_item, parent, false);
        return new ListChatHolder(view);
    }

    //Fungsi ubah format date ke String jam
    private String formatJam(Date tanggal){
        // 24-hour time with a dot, so 14:05 shows as "14.05". getWaktu must be non-null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH.mm");
        return dateFormat.format(tanggal);
    }

    class ListChatHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mainLay;
        TextView pesan,waktu;
        ImageView terbaca,chattail,chattail2;

        public ListChatHolder(View itemView) {
            super(itemView);
            mainLay = itemView.findViewById(R.id.chatitem_constraintlay);
            pesan = itemView.findViewById(R.id.pesanchat);
            waktu = itemView.findViewById(R.id.waktuchat);
            terbaca = itemView.findViewById(R.id.terbaca);
            chattail = itemView.findViewById(R.id.message_tail);
            chattail2 = itemView.findViewById(R.id.message_tail2);

        }
    }
}
