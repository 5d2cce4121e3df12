package veltavo.penyatu.app;

import static veltavo.penyatu.app.Fixtures.db;
import static veltavo.penyatu.app.Fixtures.map;

import java.util.Map;

public class KunjunganTest {

    static void kunjungan(String id, String ktp, int day, boolean done) {
        Map<String, Object> data = map("noktp", ktp, "namapengunjung", "Budi Santoso", "alamatpengunjung", "Jl. Pemuda 1, Semarang",
                "fotopengunjung", "file:///fotodiri.jpg", "pengikut1", "Sri Wahyuni", "pengikut2", " ", "pengikut3", " ",
                "namawbp", "Joko", "namabinwbp", "Ahmad", "noidwbp", "W-1", "kamar", "Blok A-3", "kasus", "Pencurian",
                "hubungan", "Kakak", "fotowbp", "file:///wbp.jpg", "daftarjam", BeritaTest.day(day), "sudahkunjungan", done);
        db.collection("kunjungan").document(id).set(data);
    }
}
