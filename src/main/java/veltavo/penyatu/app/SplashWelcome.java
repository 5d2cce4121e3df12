/*
 * Shows a splash for two seconds, then checks for an active network connection. When connected, it
 * opens MainAct if PrefManager says the user is logged in and LoginAct if not, and finishes itself
 * either way. Without a connection it shows a dialog that can't be cancelled, and its only button
 * closes the app's task.
 */
package veltavo.penyatu.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class SplashWelcome extends AppCompatActivity {

    /**
     * A Handler created with no arguments uses the looper of the creating thread, which is the
     * main thread here, so networkChecking runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_splash_welcome);

        handler.postDelayed(this::networkChecking, 2000);
    }

    /**
     * A splash left within the 2 s neither checks nor opens anything.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void networkChecking() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network at all, which counts as offline just as a
        // network that is not connected does.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        if(isConnected) {
            checkLoggedIn();
        } else {
           showNoConnectionNoticeDialog();
        }
    }

    private void checkLoggedIn() {
        // Both branches finish the splash, so Back from the next screen does not return here.
        if(!(new PrefManager(this)).isUserLoggedOut()) {
            startActivity(new Intent(SplashWelcome.this, MainAct.class));
            finish();
        } else {
            startActivity(new Intent(SplashWelcome.this, LoginAct.class));
            finish();
        }
    }

    private void showNoConnectionNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tidak dapat terhubung");
        builder.setMessage("• Aplikasi tidak akan bekerja dengan baik tanpa koneksi internet.\n\n• Pastikan koneksi wifi atau data memiliki akses internet.");
        builder.setCancelable(false);

        builder.setPositiveButton("Oke", (dialog, which) -> {
            dialog.dismiss();
            // finishAndRemoveTask closes the splash and also removes the task from recents.
            finishAndRemoveTask();
        });

        builder.show();
    }
}
