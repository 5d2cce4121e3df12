package veltavo.penyatu.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application: starts Firebase from the settings in strings.xml, as the provider of
 * firebase-common would where the build merges library manifests.
 */
public class LPApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
