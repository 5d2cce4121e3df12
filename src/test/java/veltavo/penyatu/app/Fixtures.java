package veltavo.penyatu.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Shared steps of the tests: data put in through the store's public calls, looper, dialogs. */
final class Fixtures {
    static final String KTP = "3374012345678901";
    static final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private Fixtures() {
    }

    /** Empties what the tests write: the store lives as long as the test JVM. */
    static void reset() {
        String[] collections = {"berita", "kunjungan", "kirimbarang", "surveikepuasan", "pelaporan", "user",
                "admin", "admin/UserAppSettings/PengajuanPengikut",
                "user/" + KTP + "/wbp", "user/" + KTP + "/keluarga", "user/" + KTP + "/chat"};
        for (String collection : collections) {
            for (DocumentSnapshot document : db.collection(collection).get().getResult()) {
                document.getReference().delete();
            }
        }
    }

    /** A verified account in the store, logged in on the phone. */
    static void login() {
        db.collection("user").document(KTP).set(map("nama", "Budi Santoso", "statusakun", "verified",
                "alamat", "Jl. Pemuda 1, Semarang", "fotodiri", "file:///fotodiri.jpg"));
        new PrefManager(RuntimeEnvironment.getApplication()).saveLoginDetails("Budi Santoso", KTP, "Jl. Pemuda 1, Semarang", "file:///fotodiri.jpg");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs what is due on the main thread, with the frames that lay the screen out. */
    static void idle(Activity activity) {
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Turns the phone to landscape; returns the activity that runs after the turn. */
    static <T extends Activity> T turn(ActivityController<T> controller) {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(controller.get());
        return controller.get();
    }

    /** Android ends the activity and makes it again from its saved state; returns the new one. */
    static <T extends Activity> T restore(ActivityController<T> controller) {
        controller.recreate();
        idle(controller.get());
        return controller.get();
    }

    /** Whether a "Mohon Tunggu" progress dialog is still up. */
    static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of an androidx or framework AlertDialog; its handler runs on the looper. */
    static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that a TextView under the given view shows. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The title of an androidx or framework AlertDialog. */
    static String title(Dialog dialog) {
        int id = dialog instanceof androidx.appcompat.app.AlertDialog ? androidx.appcompat.R.id.alertTitle
                : dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The class of the latest activity that this one started, or null. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
