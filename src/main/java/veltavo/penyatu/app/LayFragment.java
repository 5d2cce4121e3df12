/*
 * Builds a home screen that greets the user by the full name kept in PrefManager, plays an
 * embedded YouTube video whose id also comes from PrefManager, and shows the newest "berita"
 * documents from Firestore in a horizontal list through ListBeritaAdapter. Tiles and icons open
 * other activities, a browser tab, or one of four dialogs. The survey and report dialogs each
 * write a new Firestore document and keep a ProgressDialog up until the write succeeds or fails.
 * The adapter is built in onViewCreated, which runs before onStart, so the lifecycle methods at
 * the end can start and stop its listener.
 */
package veltavo.penyatu.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Everything this fragment shows comes from its layout, PrefManager and Firestore, apart from the
 * two optional argument strings.
 */
public class LayFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; they stay null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Shared by kirimSurvei and kirimLaporan. Each send replaces it with a new dialog, and the
     * Firestore callbacks dismiss whichever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    /**
     * Created in setUpRecycleViewBerita; onStart, onResume and onStop dereference it.
     */
    private ListBeritaAdapter adapter;
    private WebView wvyoutube;

    /**
     * Initialised when the fragment object is constructed. dbRefBerita is used only for the
     * preview query, while the survey and report writes name their collections directly on db.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference dbRefBerita = db.collection("berita");

    /**
     * Puts both values in the arguments Bundle instead of fields, because Android restores that
     * Bundle when it re-creates the fragment.
     */
    public static LayFragment newInstance(String param1, String param2) {
        LayFragment fragment = new LayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.lay_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        TextView namaText = view.findViewById(R.id.namatext);
        TextView showAll = view.findViewById(R.id.showallberita);
        wvyoutube = view.findViewById(R.id.videoYt);
        // A new PrefManager is made from the current context for every read here and in the
        // dialogs.
        namaText.setText(new PrefManager(getContext()).getFullname());

        Button btnSurveiKepuasan = view.findViewById(R.id.btn_surveikepuasan);
        LinearLayout btnKirimBarang = view.findViewById(R.id.btnkirimanbarang);
        LinearLayout btnKunjung = view.findViewById(R.id.btnlaman);
        LinearLayout btnTentang = view.findViewById(R.id.btntentang);
        LinearLayout btnBesuk = view.findViewById(R.id.btnkunjungan);
        LinearLayout btnInformasi = view.findViewById(R.id.btninformasi);
        LinearLayout btnPelaporan = view.findViewById(R.id.btnlapor);

        // Without a WebViewClient, navigation inside the WebView would be handed to another app.
        // JavaScript is switched on because the embedded iframe player depends on it.
        wvyoutube.setWebViewClient(new WebViewClient());
        wvyoutube.setWebChromeClient(new WebChromeClient());
        wvyoutube.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvyoutube.getSettings().setJavaScriptEnabled(true);
        wvyoutube.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvyoutube.getSettings().setDefaultFontSize(18);

        // Must come after wvyoutube is found and configured, because putarVideo loads its page
        // into that field.
        putarVideo();

        // The field is assigned before setUpRecycleViewBerita, which attaches the adapter to it.
        recyclerView = view.findViewById(R.id.rvberita);
        setUpRecycleViewBerita();

        // Each listener here only opens a dialog, an activity or a browser view; nothing is sent
        // until a dialog's own button is pressed.
        btnSurveiKepuasan.setOnClickListener(v -> {
            kirimSurvei();
        });

        showAll.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AllBeritaAct.class));
        });

        btnKirimBarang.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), KirimBarangAct.class));
        });

        btnKunjung.setOnClickListener(v -> {
            // Colours the tab toolbar with colorPrimary. openCustomTab then fixes which browser
            // package opens the URL.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
            openCustomTab(getActivity(), builder.build(), Uri.parse("http://portal.example"));
        });

        btnTentang.setOnClickListener(v -> {
            showTentangDialog();
        });

        btnBesuk.setOnClickListener(v -> {
            peringatanKunjunganDialog();
        });

        btnInformasi.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(),InfoAct.class));
        });

        btnPelaporan.setOnClickListener(v -> {
            kirimLaporan();
        });

        // Each icon fires a plain ACTION_VIEW intent, so the system picks whichever app handles
        // the URL.
        ImageView soc_instagram = view.findViewById(R.id.soc_instagram);
        ImageView soc_twitter = view.findViewById(R.id.soc_twitter);
        ImageView soc_facebook = view.findViewById(R.id.soc_facebook);

        soc_instagram.setOnClickListener(v -> {
            Uri igurl = Uri.parse("http://www.instagram.com/sample.account");
            startActivity(new Intent(Intent.ACTION_VIEW, igurl));
        });

        soc_twitter.setOnClickListener(v -> {
            Uri twitterurl = Uri.parse("https://twitter.com/sample_account");
            startActivity(new Intent(Intent.ACTION_VIEW, twitterurl));
        });

        soc_facebook.setOnClickListener(v -> {
            Uri facebookurl = Uri.parse("https://www.facebook.com/people/Sample-Account/000000000000000");
            startActivity(new Intent(Intent.ACTION_VIEW, facebookurl));
        });

    }

    /**
     * Builds a one-iframe HTML page and appends the stored video id to the YouTube embed path. For
     * example, the id "abc" ends the src with "embed/abc". The page is loaded as inline data, not
     * from a URL.
     */
    private void putarVideo() {
        String embedVideo = "<head></head><body bgcolor=\"black\"><iframe width=\"360\" height=\"200\" " +
                        "src=\"https://www.youtube.com/embed/"+ new PrefManager(getContext()).getLinkYT() +
                        "\" frameborder=\"0\" " +
                        "allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; " +
                        "picture-in-picture\" allowfullscreen></iframe></body>";
        wvyoutube.loadData(embedVideo,"text/html; charset=utf-8",null);

    }

    /**
     * Static, so any Activity can call it. Setting the package on the wrapped intent makes
     * launchUrl go to that one app instead of the default browser or a chooser.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri) {
        // Custom tab selalu dibuka dengan Chrome
        String packageName = "com.android.chrome";
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(activity, uri);
    }

    //Fungsi dialog klik tentang pengembang aplikasi
    private void showTentangDialog(){

        // Inflates dialog_tentang and links its two text views to profile pages. The dialog is
        // cancelable, and "Oke" only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View mview = getLayoutInflater().inflate(R.layout.dialog_tentang, null);
        builder.setView(mview);

        TextView bigalih = mview.findViewById(R.id.igpakgalih);
        TextView bigiqbl = mview.findViewById(R.id.igiqbl);

        bigalih.setOnClickListener(v -> {
            Uri igurl = Uri.parse("http://www.instagram.com/developer.one");
            startActivity(new Intent(Intent.ACTION_VIEW, igurl));
        });

        bigiqbl.setOnClickListener(v -> {
            Uri igurl = Uri.parse("http://www.instagram.com/developer.two");
            startActivity(new Intent(Intent.ACTION_VIEW, igurl));
        });

        builder.setCancelable(true);
        builder.setPositiveButton("Oke",(dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    //Fungsi dialog kirim survei
    private void kirimSurvei() {
        // Holds the survey form until Kirim is pressed. Up to then nothing is written, and Batal
        // discards the choices.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View mview = getLayoutInflater().inflate(R.layout.dialog_surveikepuasan, null);
        builder.setView(mview);

        EditText pesan = mview.findViewById(R.id.kritikdansaran);
        TextView statuspuas = mview.findViewById(R.id.kepuasan);
        Button btnTidakpuas = mview.findViewById(R.id.btn_tidakpuas);
        Button btnPuas = mview.findViewById(R.id.btn_puas);
        Button btnsangatpuas = mview.findViewById(R.id.btn_sangatpuas);


        //OnClickBtnTidakPuas
        final String[] rating = {""};
        // rating is a one-element array because lambdas capture only effectively final locals.
        // Each button writes "1", "2" or "3" from least to most satisfied, and the last tap wins.
        btnTidakpuas.setOnClickListener(v -> {
            rating[0] ="1";
            statuspuas.setText("\uD83D\uDE41\n" + "Tidak Puas");
        });

        //OnClickBtnPuas
        btnPuas.setOnClickListener(v -> {
            rating[0] ="2";
            statuspuas.setText("\uD83D\uDE42\n" + "Puas");
        });

        //OnClickBtnSangatPuas
        btnsangatpuas.setOnClickListener(v -> {
            rating[0] ="3";
            statuspuas.setText("\uD83D\uDE01\n" + "Sangat Puas");
        });

        //OnClickBtnKirim
        builder.setPositiveButton("Kirim",(dialog, which) -> {
            // An empty rating means no button was pressed. The toast shows, and the AlertDialog
            // still closes on its positive button, so the user must reopen the dialog to choose.
            if(!rating[0].equals("")){

                // Not cancelable, so it stays up until the success or failure callback dismisses
                // it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.isIndeterminate();
                progressDialog.setMessage("Sedang mengirim survei...");
                progressDialog.setTitle("Kirim Survei");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The message may be empty; only the rating is required. tanggal is the device
                // clock as a Date, which Firestore stores as a timestamp.
                Map<String, Object> surveiData = new HashMap<>();
                surveiData.put("pengirim", new PrefManager(getActivity()).getFullname());
                surveiData.put("pesan", String.valueOf(pesan.getText()));
                surveiData.put("rating", rating[0]);
                surveiData.put("tanggal", new Date());

                // document() with no id creates a new auto-id document, so every submission adds a
                // record instead of overwriting one.
                db.collection("surveikepuasan")
                        .document()
                        .set(surveiData)
                        .addOnSuccessListener(result -> {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(),"Terimakasih Atas Tanggapan Anda.", Toast.LENGTH_LONG).show();
                        })
                        .addOnFailureListener(e -> {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Gagal menambahkan data! Periksa koneksi.",
                                    Toast.LENGTH_LONG).show();
                        });
            }else {
                Toast.makeText(getActivity(), "Mohon Pilih Rating Dahulu.", Toast.LENGTH_LONG).show();
            }
        });

        //OnClickBtnBatal
        builder.setNegativeButton("Batal",(dialog, which) -> {
            dialog.dismiss();
        });

        // Back and outside touches are ignored, so the dialog closes only through Kirim or Batal.
        builder.setCancelable(false);
        builder.show();
    }

    //Fungsi dialog kirim pelaporan
    private void kirimLaporan() {
        // Follows the same send flow as kirimSurvei, but the only required field is the report
        // text.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View mview = getLayoutInflater().inflate(R.layout.dialog_pelaporan, null);
        builder.setView(mview);

        EditText lapor = mview.findViewById(R.id.laporan);

        //OnclikcBtnKirim
        builder.setPositiveButton("Kirim",(dialog, which) -> {
            String isi = lapor.getText().toString();
            // Only an exactly empty string is refused; text made only of spaces passes and is sent
            // as it is.
            if(!isi.equals("")){

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.isIndeterminate();
                progressDialog.setMessage("Sedang mengirim laporan...");
                progressDialog.setTitle("Kirim Laporan");
                progressDialog.setCancelable(false);
                progressDialog.show();

                Map<String, Object> laporan = new HashMap<>();
                // The sender's id and name both come from PrefManager, so the stored report is
                // tied to the signed-in profile.
                laporan.put("idpengirim", new PrefManager(getActivity()).getIdKTP());
                laporan.put("pengirim", new PrefManager(getActivity()).getFullname());
                laporan.put("pesan", isi);
                laporan.put("tanggal", new Date());

                // A new auto-id document in "pelaporan" is created for each report.
                db.collection("pelaporan")
                        .document()
                        .set(laporan)
                        .addOnSuccessListener(result -> {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(),"Terimakasih Atas Laporan Anda. Tindak lanjut akan segera dikirim pada menu layanan informasi.", Toast.LENGTH_LONG).show();
                        })
                        .addOnFailureListener(e -> {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Gagal menambahkan data! Periksa koneksi.",
                                    Toast.LENGTH_LONG).show();
                        });
            }else {
                Toast.makeText(getActivity(), "Mohon isi laporan Anda dahulu.", Toast.LENGTH_LONG).show();
            }
        });

        builder.setNegativeButton("Batal",(dialog, which) -> {
            dialog.dismiss();
        });

        builder.setCancelable(false);
        builder.show();
    }

    //Fungsi berpindah activity ke kunjungan dengan dialog peringatan terlebih dahulu.
    private void peringatanKunjunganDialog(){
        // Only the positive button opens KunjunganAct. The dialog is cancelable, so backing out
        // closes it without navigating.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("PENTING!");
        builder.setMessage("Pengunjung akan diperiksa badan dan barang bawaannya secara detail. Semoga dapat dimengerti, terima kasih.");
        builder.setPositiveButton("Oke, Mengerti",(dialog, which) -> {
            startActivity(new Intent(getActivity(),KunjunganAct.class));
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void setUpRecycleViewBerita(){
        // Newest first by tanggal, at most 5 documents. Firestore leaves out documents that lack
        // the ordered field.
        Query query = dbRefBerita.orderBy("tanggal", Query.Direction.DESCENDING).limit(5);
        FirestoreRecyclerOptions<BeritaModel> options = new FirestoreRecyclerOptions.Builder<BeritaModel>()
                .setQuery(query, BeritaModel.class)
                .build();

        // The FirestoreRecyclerAdapter holds live snapshots, and the list stays empty until
        // startListening is called.
        adapter = new ListBeritaAdapter(options, getContext());
        recyclerView.animate().alpha(100);
        recyclerView.setHasFixedSize(true);
        // Horizontal and not reversed, so the newest item sits at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

    /*================================ LIFE CYCLE FRAGMENT ================================== */

    @Override
    public void onStart() {
        super.onStart();
        // Attaches the snapshot listener so the list fills and then follows changes live.
        adapter.startListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the adapter to listen again each time the fragment resumes.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener so no updates reach the list while the fragment is stopped.
        adapter.stopListening();
    }


}
