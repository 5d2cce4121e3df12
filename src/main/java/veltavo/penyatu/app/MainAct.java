/*
 * Main screen after login. It subscribes the device to two Firebase Cloud Messaging topics, checks
 * the remote app settings, and hosts a bottom navigation that swaps LayFragment and ProfFragment
 * into one container. One topic name ends with the stored KTP id, so it is specific to the
 * logged-in user, while the other is fixed. Settings read from Firestore are cached in
 * PrefManager, and a version that differs from the app's own string brings up a blocking update
 * dialog. Every fragment switch goes through openFragment, which keeps a back stack of them.
 */
package veltavo.penyatu.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Objects;

public class MainAct extends AppCompatActivity {

    BottomNavigationView bottomNavigation;

    final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PrefManager sharedPref = new PrefManager(this);

        // The KTP id comes from PrefManager, so this relies on LoginAct having saved the login
        // details first.
        FirebaseMessaging.getInstance().subscribeToTopic("cmKeEvRBWPBg5LqVHQcOLX0Ftp0YOQeszPKTwRg80Y"+sharedPref.getIdKTP());
        FirebaseMessaging.getInstance().subscribeToTopic("58cSdAj4XStBeZBpzyCwu07vDE1ws1uOxAHNgink");

        // check update aplikasi
        cekAppSettings();

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // A restored activity gets its fragments and back stack back from the saved state.
        if (savedInstanceState == null) {
            openFragment(LayFragment.newInstance("", ""));
        }

    }

    /**
     * Returning true marks the tapped item as selected, and unknown ids return false. Tapping the
     * current item again still builds a fresh fragment instance.
     */
    @SuppressLint("NonConstantResourceId")
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_lay:
                openFragment(LayFragment.newInstance("", ""));
                return true;
            case R.id.navigation_prof:
                openFragment(ProfFragment.newInstance("", ""));
                return true;
            default:
                return false;
        }
    };

    /**
     * Replaces whatever the container holds with the given fragment. Every replace after the first
     * is pushed on the back stack. For example, after Lay, then Prof, then Lay, Back goes to Prof,
     * then to the first Lay, then leaves the app.
     */
    public void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // The first screen is not put on the back stack, so Back from it leaves the app.
        if (fragmentManager.findFragmentById(R.id.container) != null) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();

    }

    /**
     * Reads admin/UserAppSettings once per onCreate. versi, linkyt and maxpendaftar must be
     * present or requireNonNull throws inside the listener, while a missing harikunjungan is
     * tolerated.
     */
    private void cekAppSettings(){

        db.collection("admin").document("UserAppSettings").get()
                .addOnSuccessListener(doc -> {

                    String versi = Objects.requireNonNull(doc.get("versi")).toString();
                    String linkYt = Objects.requireNonNull(doc.get("linkyt")).toString();
                    List<String> hariKunjungan = (List<String>) doc.get("harikunjungan");
                    int maxPendaftar = Objects.requireNonNull(doc.getLong("maxpendaftar")).intValue();
                    // simpan pref manager
                    new PrefManager(MainAct.this).saveLink(linkYt);
                    // The list is stored in its toString form, so a list of "A" and "B" becomes
                    // "[A, B]" and a missing list becomes "null".
                    new PrefManager(MainAct.this).saveHariKunjungan(String.valueOf(hariKunjungan));
                    new PrefManager(MainAct.this).saveMaxPendaftar(maxPendaftar);

                    // check versi aplikasi
                    if (!versi.equals(getString(R.string.app_version))){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Versi Aplikasi Telah Usang");
                        builder.setMessage("Install pembaharuan versi aplikasi agar dapat menggunakan layanan kembali.");
                        // Not cancellable, so only the button closes it, and that button opens the
                        // Play Store listing for the app's package id.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Oke, Lanjutkan",
                                (dialog, id) -> {
                                    final String appPackageName = "veltavo.penyatu.app";
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                });
                        builder.show();
                    }

                }).addOnFailureListener(e -> Toast.makeText(MainAct.this, "Gagal memuat data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show());
    }
}
