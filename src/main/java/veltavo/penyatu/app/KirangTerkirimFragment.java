/*
 * Lists, in a RecyclerView, the "kirimbarang" documents whose noktp equals the KTP id saved in
 * PrefManager and whose status is "terkirim". onViewCreated finds the list and builds the query,
 * the options and the adapter. onStart and onStop then start and stop the adapter's listening to
 * the query. The adapter must already exist when onStart runs, and it does because the fragment
 * lifecycle calls onViewCreated before onStart.
 */
package veltavo.penyatu.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

/**
 * Second tab: lists the shipments of the logged-in KTP id that have been sent ("terkirim", set
 * with tglterkirim on the admin side).
 */
public class KirangTerkirimFragment extends Fragment {

    private RecyclerView recyclerView;
    private ListKirangTerkirimAdapter adapter;

    /**
     * Both references are made when the fragment object is built, so FirebaseApp has to be
     * initialised before any instance is created.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference dbRef = db.collection("kirimbarang");

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kirang_terkirim_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rvkirangterkirim);
        setUpRecycleView();
    }

    private void setUpRecycleView() {
        String noidktp = new PrefManager(getContext()).getIdKTP();
        // Rows come in document id order, and the two equality filters keep only this KTP's sent
        // shipments.
        Query query = dbRef.orderBy(FieldPath.documentId()).whereEqualTo("noktp", noidktp).whereEqualTo("status", "terkirim");
        FirestoreRecyclerOptions<KirangModel> options = new FirestoreRecyclerOptions.Builder<KirangModel>().setQuery(query, KirangModel.class).build();
        adapter = new ListKirangTerkirimAdapter(options, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter receives snapshot updates only between onStart and onStop, so the list
        // follows store changes only while the fragment is started.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }
}
