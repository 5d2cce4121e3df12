/*
 * Lists the current user's registered shipments from "kirimbarang" in a RecyclerView, and has a
 * button that opens AddKirangAct. onViewCreated builds the query and adapter; onStart and onStop
 * switch the adapter's live listening on and off.
 */
package veltavo.penyatu.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class KirangTerdaftarFragment extends Fragment {

    private RecyclerView recyclerView;
    private ListKirangTerdaftarAdapter adapter;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference dbRef = db.collection("kirimbarang");

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here, but views are looked up only in onViewCreated.
        return inflater.inflate(R.layout.kirang_terdaftar_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rvkirangterdaftar);

        Button btnTambahData = view.findViewById(R.id.btnaddkirang);
        btnTambahData.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddKirangAct.class);
            startActivity(intent);
        });

        setUpRecycleView();


    }

    private void setUpRecycleView() {
        // getContext needs the fragment to be attached; this runs from onViewCreated, where it is.
        String noidktp = new PrefManager(getContext()).getIdKTP();
        // Keeps documents whose noktp matches the stored id KTP and whose status is "terdaftar",
        // ordered by document id.
        Query query = dbRef.orderBy(FieldPath.documentId()).whereEqualTo("noktp", noidktp).whereEqualTo("status","terdaftar");
        FirestoreRecyclerOptions<KirangModel> options = new FirestoreRecyclerOptions.Builder<KirangModel>().setQuery(query, KirangModel.class).build();
        adapter = new ListKirangTerdaftarAdapter(options, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onStart() {
        super.onStart();
        // The adapter is created in onViewCreated, which runs before onStart, so it is set by the
        // time this is called.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the query listener while the fragment is not visible; onStart restarts it.
        adapter.stopListening();
    }


}
