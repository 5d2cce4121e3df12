/*
 * Checks the home tab that MainAct shows first. setUp clears the data, logs in, writes app
 * settings with version "4" (which shows no update dialog), saves a video id and seeds six news
 * items, then starts MainAct and idles it. The tests click home buttons and read what follows: the
 * next started activity, the latest dialog or toast, and the "surveikepuasan" and "pelaporan"
 * collections. The survey and report dialogs both refuse an empty entry with a toast before
 * anything is written.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The home screen, its survey and its report. */
@RunWith(RobolectricTestRunner.class)
public class LayFragmentTest {
    /**
     * Rebuilt in setUp for each test; dialogs and started intents are read from this instance.
     */
    private MainAct activity;

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
        MainActTest.settings("4");
        // This id must appear in the YouTube embed URL loaded into the WebView.
        new PrefManager(RuntimeEnvironment.getApplication()).saveLink("dQw4w9WgXcQ");
        // Six items with days 1 to 6; the strip shows only five, so the oldest is left out.
        for (int day = 1; day <= 6; day++) {
            BeritaTest.berita("b" + day, "Berita " + day, day);
        }
        activity = Robolectric.buildActivity(MainAct.class).setup().get();
        Fixtures.idle(activity);
    }

    /**
     * Clicks a view, idles, and returns the class name of the next activity started, or null if
     * none was started.
     */
    private String click(int id) {
        activity.findViewById(id).performClick();
        Fixtures.idle(activity);
        return Fixtures.nextStarted(activity);
    }

    @Test
    public void homeGreetsPlaysTheVideoShowsFiveNewestNewsAndOpensEachFeature() {
        assertEquals("Budi Santoso", ((TextView) activity.findViewById(R.id.namatext)).getText().toString());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.videoYt)).getLastLoadData().data
                .contains("src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\""));

        RecyclerView strip = activity.findViewById(R.id.rvberita);
        assertEquals(5, strip.getAdapter().getItemCount());
        // Newest first: position i shows "Berita (6 - i)", e.g. position 0 is Berita 6 and
        // position 1 is Berita 5.
        for (int i = 0; i < 5; i++) {
            TextView judul = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.judulberita);
            assertEquals("Berita " + (6 - i), judul.getText().toString());
        }
        // Position 1 holds Berita 5, so the detail screen must get that item in its JSON extra.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvItemBerita).performClick();
        Fixtures.idle(activity);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailBeritaAct.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("getDataBerita").contains("\"judul\":\"Berita 5\""));

        assertEquals(AllBeritaAct.class.getName(), click(R.id.showallberita));
        assertEquals(KirimBarangAct.class.getName(), click(R.id.btnkirimanbarang));
        assertEquals(InfoAct.class.getName(), click(R.id.btninformasi));

        activity.findViewById(R.id.btnlaman).performClick();
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://portal.example", portal.getDataString());
        // The portal is sent explicitly to the Chrome package, not left to the system chooser.
        assertEquals("com.android.chrome", portal.getPackage());

        activity.findViewById(R.id.soc_instagram).performClick();
        assertEquals("http://www.instagram.com/sample.account", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btntentang).performClick();
        Fixtures.dialog().findViewById(R.id.igpakgalih).performClick();
        assertEquals("http://www.instagram.com/developer.one", shadowOf(activity).getNextStartedActivity().getDataString());

        // The visit button first shows a "PENTING!" notice; KunjunganAct starts only after it is
        // confirmed.
        activity.findViewById(R.id.btnkunjungan).performClick();
        assertEquals("PENTING!", Fixtures.title(Fixtures.dialog()));
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(KunjunganAct.class.getName(), Fixtures.nextStarted(activity));
    }

    @Test
    public void surveySendsRatingAndMessageAndNeedsARating() {
        activity.findViewById(R.id.btn_surveikepuasan).performClick();
        // Confirming with no rating chosen gives a toast and writes no survey.
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mohon Pilih Rating Dahulu.", ShadowToast.getTextOfLatestToast());
        assertTrue(db.collection("surveikepuasan").get().getResult().isEmpty());

        activity.findViewById(R.id.btn_surveikepuasan).performClick();
        Dialog survey = Fixtures.dialog();
        // Each rating button updates the label, and the last one pressed (puas) is the one sent,
        // stored as the string "2".
        survey.findViewById(R.id.btn_sangatpuas).performClick();
        assertEquals("\uD83D\uDE01\nSangat Puas", ((TextView) survey.findViewById(R.id.kepuasan)).getText().toString());
        survey.findViewById(R.id.btn_tidakpuas).performClick();
        survey.findViewById(R.id.btn_puas).performClick();
        ((EditText) survey.findViewById(R.id.kritikdansaran)).setText("Petugas ramah.");
        Fixtures.press(survey, DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);

        QuerySnapshot sent = db.collection("surveikepuasan").get().getResult();
        DocumentSnapshot survei = sent.iterator().next();
        assertEquals("Budi Santoso", survei.get("pengirim"));
        assertEquals("Petugas ramah.", survei.get("pesan"));
        assertEquals("2", survei.get("rating"));
        assertTrue(survei.get("tanggal") instanceof Timestamp);
        assertEquals("Terimakasih Atas Tanggapan Anda.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportIsSentWithTheSenderAndNeedsText() {
        // A report with empty text is refused with a toast and nothing is written.
        activity.findViewById(R.id.btnlapor).performClick();
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mohon isi laporan Anda dahulu.", ShadowToast.getTextOfLatestToast());
        assertTrue(db.collection("pelaporan").get().getResult().isEmpty());

        activity.findViewById(R.id.btnlapor).performClick();
        ((EditText) Fixtures.dialog().findViewById(R.id.laporan)).setText("Antrean terlalu panjang.");
        Fixtures.press(Fixtures.dialog(), DialogInterface.BUTTON_POSITIVE);
        Fixtures.idle(activity);

        DocumentSnapshot laporan = db.collection("pelaporan").get().getResult().iterator().next();
        // The report carries the sender's KTP as well as the name.
        assertEquals(KTP, laporan.get("idpengirim"));
        assertEquals("Budi Santoso", laporan.get("pengirim"));
        assertEquals("Antrean terlalu panjang.", laporan.get("pesan"));
        // The stored time may not be later than the moment of the check.
        assertTrue(((Timestamp) laporan.get("tanggal")).toDate().getTime() <= new Date().getTime());
    }
}
