/*
 * Holds one registration document from the kunjungan collection, filled by Firestore's toObject in
 * KunjunganAct.cekSudahDaftar. The stored keys match the ones kirimData writes. The class has only
 * getters and no setters, so nothing in the app changes an object once it is filled.
 */
package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

public class KunjunganModel {
    /**
     * Filled from the document's own ID, not from a stored field; cekSudahDaftar passes it on as
     * idkunjungan.
     */
    @DocumentId
    private String documentId;
    private String alamatpengunjung;
    /**
     * A Firestore timestamp arrives here converted to a Date.
     */
    private Date daftarjam;
    private String fotopengunjung;
    private String fotowbp;
    private String hubungan;
    private String kamar;
    private String kasus;
    private String namabinwbp;
    private String namapengunjung;
    private String namawbp;
    private String noidwbp;
    private String noktp;
    private String pengikut1;
    private String pengikut2;
    private String pengikut3;
    /**
     * Boxed, so a document without this key gives null instead of false.
     */
    private Boolean sudahkunjungan;

    /**
     * toObject needs this no-argument constructor to create an instance before it fills the
     * fields.
     */
    public KunjunganModel() {

    }

    /**
     * Sets every field directly, including documentId, which toObject otherwise takes from the
     * document ID.
     */
    public KunjunganModel(String documentId, String alamatpengunjung,
                          Date daftarjam, String fotopengunjung,
                          String fotowbp, String hubungan, String kamar, String kasus,
                          String namabinwbp, String namapengunjung, String namawbp,
                          String noidwbp, String noktp, String pengikut1, String pengikut2,
                          String pengikut3, Boolean sudahkunjungan) {
        this.documentId = documentId;
        this.alamatpengunjung = alamatpengunjung;
        this.daftarjam = daftarjam;
        this.fotopengunjung = fotopengunjung;
        this.fotowbp = fotowbp;
        this.hubungan = hubungan;
        this.kamar = kamar;
        this.kasus = kasus;
        this.namabinwbp = namabinwbp;
        this.namapengunjung = namapengunjung;
        this.namawbp = namawbp;
        this.noidwbp = noidwbp;
        this.noktp = noktp;
        this.sudahkunjungan = sudahkunjungan;
        this.pengikut1 = pengikut1;
        this.pengikut2 = pengikut2;
        this.pengikut3 = pengikut3;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getAlamatPengunjung() {
        return alamatpengunjung;
    }

    public Date getDaftarJam() {
        return daftarjam;
    }

    public String getFotoPengunjung() {
        return fotopengunjung;
    }

    public String getFotoWbp() {
        return fotowbp;
    }

    public String getHubungan() {
        return hubungan;
    }

    public String getKamar() {
        return kamar;
    }

    public String getKasus() {
        return kasus;
    }

    public String getNamaBinWbp() {
        return namabinwbp;
    }

    public String getNamaPengunjung() {
        return namapengunjung;
    }

    public String getNamaWbp() {
        return namawbp;
    }

    public String getNoidwbp() {
        return noidwbp;
    }

    public String getNoKtp() {
        return noktp;
    }

    public String getPengikut1() {
        return pengikut1;
    }

    public String getPengikut2() {
        return pengikut2;
    }

    public String getPengikut3() {
        return pengikut3;
    }

    public Boolean getSudahKunjungan() {
        return sudahkunjungan;
    }
}
