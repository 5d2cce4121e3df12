/*
 * Shows every berita document in a list, newest first, through a ListAllBeritaAdapter fed by a
 * live Firestore query. The adapter is built in onCreate and listens for changes from onStart
 * until onStop.
 */
package veltavo.penyatu.app;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class AllBeritaAct extends AppCompatActivity {

    private RecyclerView recyclerView;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference dbRefBerita = db.collection("berita");

    private ListAllBeritaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_berita);

        ImageButton btnback = findViewById(R.id.btn_back_berita);
        recyclerView = findViewById(R.id.rvallberita);

        setUpRecycleViewAllBerita();

        btnback.setOnClickListener(view -> finish());
    }

    private void setUpRecycleViewAllBerita() {
        // Descending order on tanggal puts the latest date at the top, and the adapter decodes
        // each document into a BeritaModel.
        Query query = dbRefBerita.orderBy("tanggal", Query.Direction.DESCENDING);
        FirestoreRecyclerOptions<BeritaModel> options = new FirestoreRecyclerOptions.Builder<BeritaModel>()
                .setQuery(query, BeritaModel.class)
                .build();

        adapter = new ListAllBeritaAdapter(options, AllBeritaAct.this);

        recyclerView.animate().alpha(100);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists by now because onCreate built it, and startListening is called again
        // in onResume.
        adapter.startListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the Firestore listener while the activity is not visible; the next onStart
        // attaches it again.
        adapter.stopListening();
    }
}
