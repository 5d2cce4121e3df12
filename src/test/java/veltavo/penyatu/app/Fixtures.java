package veltavo.penyatu.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    static void login() {
        new PrefManager(RuntimeEnvironment.getApplication()).saveLoginDetails("Budi Santoso", KTP, "Jl. Pemuda 1, Semarang", "file:///fotodiri.jpg");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs what is due on the main thread and lays the activity out, as frames would. */
    static void idle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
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
