/*
 * Tests the news screens. AllBeritaAct lists every "berita" document newest first, and a tapped
 * card opens DetailBeritaAct, which must still show the tapped item's fields after a turn to
 * landscape and a recreate. A second test deletes the berita under a shown card, in both the home
 * list of MainAct and the full list. It checks that tapping that card, before and after the list
 * hears of the delete, starts nothing. The static helpers day and berita are also used by the
 * other test classes.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Every berita newest first, and a tapped berita in full. */
@RunWith(RobolectricTestRunner.class)
public class BeritaTest {

    /**
     * Year, month and hour are fixed, so only the day varies and both the sort order and the
     * formatted dates stay the same from run to run.
     */
    static Date day(int day) {
        return new GregorianCalendar(2026, Calendar.DECEMBER, day, 9, 0).getTime();
    }

    static void berita(String id, String judul, int day) {
        db.collection("berita").document(id).set(map("judul", judul, "isi", "Isi " + judul,
                "foto", "file:///berita.jpg", "tanggal", day(day)));
    }

    @Test
    public void listsAllNewsNewestFirstAndOpensTheTappedOne() {
        Fixtures.reset();
        berita("a", "Jadwal kunjungan", 3);
        berita("b", "Layanan obat", 10);
        berita("c", "Pembinaan", 7);
        AllBeritaAct list = Robolectric.buildActivity(AllBeritaAct.class).setup().get();
        Fixtures.idle(list);

        RecyclerView rv = list.findViewById(R.id.rvallberita);
        // The seeded days are 10, 7 and 3, so newest first gives this order, which is not the
        // insert order.
        String[] expected = {"Layanan obat", "Pembinaan", "Jadwal kunjungan"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.judulberita)).getText().toString());
        }
        // Position 1 holds the day-7 berita, so the detail screen must show that one.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvItemBerita).performClick();
        Fixtures.idle(list);
        Intent intent = shadowOf(list).getNextStartedActivity();

        ActivityController<DetailBeritaAct> controller = Robolectric.buildActivity(DetailBeritaAct.class, intent).setup();
        // The detail screen is turned and then recreated; it must end with no progress dialog up
        // and still show the tapped berita.
        Fixtures.turn(controller);
        DetailBeritaAct detail = Fixtures.restore(controller);
        assertFalse(Fixtures.waiting());
        assertEquals("Pembinaan", ((TextView) detail.findViewById(R.id.juduldetailberita)).getText().toString());
        assertEquals("Monday, 07 December 2026", ((TextView) detail.findViewById(R.id.tgldetailberita)).getText().toString());
        assertEquals("Isi Pembinaan", ((TextView) detail.findViewById(R.id.isidetailberita)).getText().toString());
    }

    /** Taps the first card just after its berita went, before and after the list hears of it. */
    private static void tapAGoneBerita(Activity activity, RecyclerView rv) {
        // The card view is taken before the delete, so both clicks hit a card whose berita is
        // gone; "b" is the newest, so it sits at position 0.
        View card = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvItemBerita);
        db.collection("berita").document("b").delete();
        // The first click runs before the listener reports the delete and the second runs after
        // idling; neither may start an activity.
        card.performClick();
        Fixtures.idle(activity);
        card.performClick();
        Fixtures.idle(activity);
        assertNull(Fixtures.nextStarted(activity));
    }

    @Test
    public void aTapOnAGoneBeritaOpensNothingInEitherList() {
        Fixtures.reset();
        Fixtures.login();
        MainActTest.settings("4");
        berita("a", "Jadwal kunjungan", 3);
        berita("b", "Layanan obat", 10);
        MainAct home = Robolectric.buildActivity(MainAct.class).setup().get();
        Fixtures.idle(home);
        tapAGoneBerita(home, home.findViewById(R.id.rvberita));

        // "b" is written again so the full list also has it at the top before the same check runs
        // there.
        berita("b", "Layanan obat", 10);
        AllBeritaAct list = Robolectric.buildActivity(AllBeritaAct.class).setup().get();
        Fixtures.idle(list);
        tapAGoneBerita(list, list.findViewById(R.id.rvallberita));
    }
}
