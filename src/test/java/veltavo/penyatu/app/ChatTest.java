/*
 * Tests InfoAct's announcement and its button to ChatAct, then ChatAct itself on the user's chat
 * subcollection. Messages are written straight into the store with message(), the screen is built
 * and idled, and rows are read by adapter position through row(). The checks cover ordering by
 * waktu and the left or right placement of desk and own messages. They also cover the read mark,
 * what a send writes, that a send marks earlier messages replied, and that reused rows keep the
 * right look. Two quick sends must keep their own texts, and an empty text must send nothing.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltavo.penyatu.app.Fixtures.KTP;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The announcement, and the chat with the information desk. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * setUp runs reset and login before each test, so this subcollection starts empty every time.
     */
    private final CollectionReference chat = db.collection("user").document(KTP).collection("chat");

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.login();
    }

    /**
     * Fixed ids and times let a test insert messages out of order and still check that the list
     * sorts by waktu.
     */
    private void message(String id, boolean admin, String pesan, boolean terbalas, Date waktu) {
        chat.document(id).set(map("isadmin", admin, "pesan", pesan, "terbalas", terbalas,
                "userid", KTP, "username", "Budi Santoso", "waktu", waktu));
    }

    private void send(ChatAct activity, String text) {
        ((EditText) activity.findViewById(R.id.messageArea)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        Fixtures.idle(activity);
    }

    /**
     * Only rows that have been laid out have a view holder, so callers idle the activity first.
     */
    private View row(ChatAct activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.rvchat)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void infoShowsTheAnnouncementAndChatListsSendsAndMarksReplied() {
        MainActTest.settings("4");
        InfoAct info = Robolectric.buildActivity(InfoAct.class).setup().get();
        Fixtures.idle(info);
        assertEquals("Kunjungan hari Senin dan Kamis.", ((TextView) info.findViewById(R.id.txtisipengumuman)).getText().toString());
        info.findViewById(R.id.btntanya).performClick();
        assertEquals(ChatAct.class.getName(), Fixtures.nextStarted(info));

        // Written as m3, m1, m2 with days 3, 1, 2, so a list sorted by waktu reads m1, m2, m3.
        message("m3", false, "Terima kasih", false, BeritaTest.day(3));
        message("m1", false, "Halo petugas", true, BeritaTest.day(1));
        message("m2", true, "Silakan datang hari Senin", false, BeritaTest.day(2));
        ChatAct activity = Robolectric.buildActivity(ChatAct.class).setup().get();
        Fixtures.idle(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.nochat).getVisibility());
        assertEquals("Halo petugas", ((TextView) row(activity, 0).findViewById(R.id.pesanchat)).getText().toString());
        // m1 is an own message with terbalas true, so its read mark is visible.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.terbaca).getVisibility());
        View admin = row(activity, 1);
        assertEquals("Silakan datang hari Senin", ((TextView) admin.findViewById(R.id.pesanchat)).getText().toString());
        // A desk message sits at the left edge (bias 0) with neither tail and no read mark.
        assertEquals(0f, ((ConstraintLayout.LayoutParams) admin.findViewById(R.id.pesanchat).getLayoutParams()).horizontalBias, 0f);
        assertEquals(View.GONE, admin.findViewById(R.id.message_tail).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.message_tail2).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.terbaca).getVisibility());
        // m3 is an own message not yet replied, so its tail shows and its read mark does not.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.terbaca).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.message_tail).getVisibility());

        send(activity, "Kapan jadwal kunjungan?");

        List<DocumentSnapshot> messages = new ArrayList<>();
        // Sorted by waktu, the new message comes fourth, after the three seeded ones, which all
        // have earlier days.
        chat.orderBy("waktu").get().getResult().forEach(messages::add);
        assertEquals(4, messages.size());
        // Sending sets terbalas true on every earlier message, including m3 and the desk message
        // m2, which were false.
        for (int i = 0; i < 3; i++) {
            assertEquals(true, messages.get(i).get("terbalas"));
        }
        DocumentSnapshot sent = messages.get(3);
        assertEquals("Kapan jadwal kunjungan?", sent.get("pesan"));
        assertEquals(false, sent.get("isadmin"));
        assertEquals(false, sent.get("terbalas"));
        assertEquals(KTP, sent.get("userid"));
        assertEquals("Budi Santoso", sent.get("username"));
        // After a send the input is cleared, and the list grows to 4 through the live listener.
        assertEquals("", ((EditText) activity.findViewById(R.id.messageArea)).getText().toString());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvchat)).getAdapter().getItemCount());

        // A desk reply, then two own messages: every change rebinds rows, reused across positions.
        message("m5", true, "Selasa juga bisa", false, new Date());
        send(activity, "Baik, terima kasih.");
        send(activity, "Sampai jumpa hari Selasa.");
        // The rows by waktu are m1, m2 (desk), m3, the first send, m5 (desk), then the two new
        // sends. Each own message followed by a later send is marked, while the last send stays
        // unmarked; desk rows never show the mark.
        boolean[] admins = {false, true, false, false, true, false, false};
        boolean[] readMarks = {true, false, true, true, false, true, false};
        for (int i = 0; i < admins.length; i++) {
            View row = row(activity, i);
            float bias = ((ConstraintLayout.LayoutParams) row.findViewById(R.id.pesanchat).getLayoutParams()).horizontalBias;
            // Own rows sit at the right edge with bias 1 and desk rows at the left with bias 0,
            // checked on every row because rows are reused across positions.
            assertEquals(admins[i] ? 0f : 1f, bias, 0f);
            assertEquals(admins[i] ? View.GONE : View.VISIBLE, row.findViewById(R.id.message_tail).getVisibility());
            assertEquals(readMarks[i] ? View.VISIBLE : View.GONE, row.findViewById(R.id.terbaca).getVisibility());
        }
    }

    @Test
    public void twoQuickSendsKeepTheirOwnTexts() {
        ChatAct activity = Robolectric.buildActivity(ChatAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.messageArea)).setText("Halo");
        activity.findViewById(R.id.sendButton).performClick();
        send(activity, "Apa kabar?");
        List<String> texts = new ArrayList<>();
        chat.get().getResult().forEach(message -> texts.add((String) message.get("pesan")));
        // Sorting removes any dependence on the order in which documents come back.
        texts.sort(null);
        assertEquals(Arrays.asList("Apa kabar?", "Halo"), texts);
    }

    @Test
    public void emptyTextIsNotSent() {
        ChatAct activity = Robolectric.buildActivity(ChatAct.class).setup().get();
        // With empty input the click writes nothing, and the empty-state view stays visible.
        activity.findViewById(R.id.sendButton).performClick();
        Fixtures.idle(activity);
        assertTrue(chat.get().getResult().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nochat).getVisibility());
    }
}
