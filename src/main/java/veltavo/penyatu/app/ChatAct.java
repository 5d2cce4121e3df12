/*
 * Shows the current user's chat and sends new messages. Messages live in user/<KTP id>/chat and
 * are listed oldest first by a ListChatAdapter, which is also given the nochat view. Sending takes
 * three asynchronous steps. The app reads all message ids, marks each message terbalas in one
 * batch, then adds the new message with terbalas false and the current time.
 */
package veltavo.penyatu.app;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ChatAct extends AppCompatActivity {

    private EditText pesan;
    private RecyclerView recyclerView;
    private TextView nochat;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference dbRef = db.collection("user");
    /**
     * This is the KTP id from PrefManager, set in onCreate before the query and used in every chat
     * path.
     */
    private String idusernya;

    private ListChatAdapter adapter;

    private String messageText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        nochat = findViewById(R.id.nochat);

        ImageButton btnback = findViewById(R.id.btn_back_chat);
        recyclerView = findViewById(R.id.rvchat);

        pesan = findViewById(R.id.messageArea);
        ImageView btnsend = findViewById(R.id.sendButton);

        PrefManager prefManager = new PrefManager(this);
        idusernya = prefManager.getIdKTP();

        btnback.setOnClickListener(view -> finish());
        btnsend.setOnClickListener(view -> {
            // The text is handed down to the asynchronous write in updateAllMessages, so a second
            // send before the first is written keeps its own text. Only the exact empty string is
            // rejected, so whitespace-only text is sent.
            messageText = pesan.getText().toString();
            if (!messageText.equals("")) {
                getAllMessages(messageText);
            }
        });

        setUpRecycleView();
    }

    private void setUpRecycleView() {
        // Ascending waktu puts the oldest message first and the newest last, which the scroll
        // calls rely on.
        Query query = dbRef.document(idusernya).collection("chat").orderBy("waktu", Query.Direction.ASCENDING);
        FirestoreRecyclerOptions<ChatModel> options = new FirestoreRecyclerOptions.Builder<ChatModel>()
                .setQuery(query, ChatModel.class)
                .build();

        adapter = new ListChatAdapter(options, ChatAct.this, nochat);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    /**
     * Collects the id of every message stored now, so the batch can flag them before the new one
     * is added. A failed read shows the error and sends nothing.
     */
    private void getAllMessages(String messageText) {
        dbRef.document(idusernya).collection("chat")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ArrayList<String> list = new ArrayList<>();
                        // requireNonNull throws if a successful task has no result.
                        for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                            list.add(document.getId());
                        }
                        updateAllMessages(list, messageText);

                    } else {
                        Toast.makeText(this, "Error getting documents: " + task.getException(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Each listed message gets terbalas true in a single batch; with an empty list the batch holds
     * no writes.
     */
    private void updateAllMessages(ArrayList<String> list, String messageText) {
        WriteBatch updateNotifBatch = db.batch();
        for (int i = 0; i < list.size(); i++) {
            updateNotifBatch.update(
                    dbRef.document(idusernya).collection("chat").document(list.get(i)), "terbalas", true);
        }

        // The new message is written in the complete listener, so it is sent whether the batch
        // succeeded or failed. Because it is added after the batch, it keeps terbalas false.
        updateNotifBatch.commit()
                .addOnCompleteListener(task -> {
                    PrefManager prefManager = new PrefManager(this);

                    Map<String, Object> pesannya = new HashMap<>();
                    pesannya.put("isadmin", false);
                    pesannya.put("pesan", messageText);
                    pesannya.put("terbalas", false);
                    pesannya.put("userid", idusernya);
                    pesannya.put("username", prefManager.getFullname());
                    // The device's time at sending; the list query orders by this field.
                    pesannya.put("waktu", new Date());

                    db.collection("user").document(idusernya).collection("chat").document()
                            .set(pesannya)
                            .addOnSuccessListener(aVoid -> {
                                // The input is cleared only after a successful write, so on
                                // failure the text stays for another try.
                                pesan.setText("");
                                recyclerView.smoothScrollToPosition(adapter.getItemCount());
                            })
                            .addOnFailureListener(e -> Toast.makeText(this, "Gagal mengirim pesan! Periksa koneksi.", Toast.LENGTH_LONG).show());
                });

    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Live updates run only between onStart and onStop.
        adapter.stopListening();
    }
}
