/*
 * Shows the signed-in visitor's profile, which is their stored name and KTP number plus a photo
 * read from their Firestore user document, and three live lists under it: their WBP and family
 * entries and their last finished visits. Every query is keyed by the KTP number that PrefManager
 * returns, which is also the id of the user document. onViewCreated builds the three FirebaseUI
 * adapters, and onStart and onStop then start and stop their snapshot listeners, so the adapters
 * must already exist by onStart. Two buttons open the add-WBP and add-family screens, and logout
 * asks for confirmation before it signs out and returns to login.
 */
package veltavo.penyatu.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ProfFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerViewWbp, recyclerViewkeluarga, recyclerViewKunjungan;
    private ListWbpAdapter adapterwbp;
    private ListKeluargaAdapter adapterkeluarga;
    private ListRiwKunjunganAdapter adapterkunjungan;
    private FirebaseAuth auth;
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Packs the two strings into the argument bundle, so they survive the fragment being
     * recreated; onCreate reads them back under the same keys.
     */
    public static ProfFragment newInstance(String param1, String param2) {
        ProfFragment fragment = new ProfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without newInstance has no arguments, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prof_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String nktp = new PrefManager(getContext()).getIdKTP();

        CircularImageView fotoPengguna = view.findViewById(R.id.fotoprofil);

        auth = FirebaseAuth.getInstance();
        TextView namapengguna = view.findViewById(R.id.namapengguna_txt);
        TextView ktppengguna = view.findViewById(R.id.ktppengguna_txt);

        recyclerViewWbp = view.findViewById(R.id.rvwbp);
        recyclerViewkeluarga = view.findViewById(R.id.rvkeluarga);
        recyclerViewKunjungan = view.findViewById(R.id.rvriwkunjungan);
        Button btnLogout = view.findViewById(R.id.btn_logout);

        namapengguna.setText(new PrefManager(getContext()).getFullname());
        ktppengguna.setText(new PrefManager(getContext()).getIdKTP());
        // The photo is loaded once here rather than through a listener, so a photo changed
        // elsewhere shows only when the view is next created.
        db.collection("user").document(nktp)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    AkunModel akunModel = documentSnapshot.toObject(AkunModel.class);
                    // Nothing to show when the user document is missing, and nowhere to show it
                    // when the user has left this screen meanwhile.
                    if (akunModel == null || !isAdded()) {
                        return;
                    }
                    String fdiri = akunModel.getFotoDiri();
                    Glide.with(requireActivity())
                            .load(fdiri)
                            .placeholder(R.drawable.ic_account)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .centerCrop()
                            .into(fotoPengguna);
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(getActivity(), "Gagal membaca data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show();
                });
        Button btnTambahWbp = view.findViewById(R.id.btn_tambahwbp);
        btnTambahWbp.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddWbpAct.class);
            requireActivity().startActivity(intent);
        });
        Button btnTambahKeluarga = view.findViewById(R.id.btn_tambahkeluarga);
        btnTambahKeluarga.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddKeluargaAct.class);
            requireActivity().startActivity(intent);
        });
        // Logging out goes through confirmLogout first, so a stray tap only opens the dialog.
        btnLogout.setOnClickListener(v -> {
            confirmLogout();
        });

        // These must run before onStart, which uses the adapters they assign; the fragment
        // lifecycle runs onViewCreated first.
        setUpRecycleViewWbp();
        setUpRecycleViewKeluarga();
        setUpRecycleViewKunjungan();
    }

    private void setUpRecycleViewWbp() {

        String nktp = new PrefManager(getActivity()).getIdKTP();
        // Lists the user's "wbp" subcollection sorted by document id, so the order is the id order
        // and not the order in which entries were added.
        Query query = db
                .collection("user")
                .document(nktp)
                .collection("wbp")
                .orderBy(FieldPath.documentId());
        FirestoreRecyclerOptions<WbpModel> option = new FirestoreRecyclerOptions.Builder<WbpModel>()
                .setQuery(query, WbpModel.class)
                .build();

        adapterwbp = new ListWbpAdapter(option, getContext());
        recyclerViewWbp.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewWbp.setAdapter(adapterwbp);
    }
    private void setUpRecycleViewKeluarga() {

        String nktp = new PrefManager(getActivity()).getIdKTP();
        // Same shape as the WBP list, but over the "keluarga" subcollection.
        Query query = db
                .collection("user")
                .document(nktp)
                .collection("keluarga")
                .orderBy(FieldPath.documentId());
        FirestoreRecyclerOptions<KeluargaModel> option = new FirestoreRecyclerOptions.Builder<KeluargaModel>()
                .setQuery(query, KeluargaModel.class)
                .build();

        adapterkeluarga = new ListKeluargaAdapter(option, getContext());
        recyclerViewkeluarga.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewkeluarga.setAdapter(adapterkeluarga);
    }

    private void setUpRecycleViewKunjungan() {

        String nktp = new PrefManager(getActivity()).getIdKTP();
        // Keeps only finished visits (sudahkunjungan true) made under this KTP number, newest
        // daftarjam first, and at most 10 of them; an eleventh older visit drops out of the list.
        Query query = db
                .collection("kunjungan")
                .whereEqualTo("sudahkunjungan", true)
                .whereEqualTo("noktp", nktp)
                .orderBy("daftarjam", Query.Direction.DESCENDING)
                .limit(10);

        FirestoreRecyclerOptions<KunjunganModel> option = new FirestoreRecyclerOptions.Builder<KunjunganModel>()
                .setQuery(query, KunjunganModel.class)
                .build();

        adapterkunjungan = new ListRiwKunjunganAdapter(option, getContext());
        recyclerViewKunjungan.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewKunjungan.setAdapter(adapterkunjungan);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user has to choose "Iya" or
     * "Tidak".
     */
    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Logout");
        builder.setMessage("Yakin ingin keluar?");
        builder.setCancelable(false);

        builder.setPositiveButton("Iya", (dialog, which) -> {
            ProgressDialog progress = ProgressDialog.show(getActivity(), "Mengeluarkan","Harap tunggu....", true);
            // Firebase sign-out and the cleared PrefManager login details together make
            // SplashWelcome route to LoginAct on the next launch.
            auth.signOut();
            clearLoginData();
            startActivity(new Intent(getActivity(), LoginAct.class));
            // Closed before the activity goes, so its window does not outlive it.
            progress.dismiss();
            // Finishing the host activity removes this screen from the back stack, so Back from
            // the login screen cannot return to the profile.
            requireActivity().finish();
        });

        builder.setNegativeButton("Tidak", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    private void clearLoginData() {
        new PrefManager(requireActivity().getApplicationContext()).clearLoginDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // FirebaseUI adapters only receive snapshots between startListening and stopListening;
        // pairing them with onStart and onStop keeps the listeners off while the fragment is not
        // visible.
        adapterwbp.startListening();
        adapterkeluarga.startListening();
        adapterkunjungan.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapterwbp.stopListening();
        adapterkeluarga.stopListening();
        adapterkunjungan.stopListening();
    }
}
