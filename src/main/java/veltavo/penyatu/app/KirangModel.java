/*
 * Data holder that Firestore fills from "kirimbarang" documents. KirangTerdaftarFragment passes
 * this class to its recycler options so that each query result becomes one of these objects. The
 * field names match the lowercase document keys, and the getters expose them read-only.
 */
package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

public class KirangModel {

    /**
     * Filled from the document's own id, not from a stored field.
     */
    @DocumentId
    private String documentId;

    private String alamatpengirim;
    private String fotopengirim;
    private String fotowbp;
    private String hubungan;
    private String kamar;
    private String kasus;
    private String namabinwbp;
    private String namapengirim;
    private String namawbp;
    private String noidwbp;
    private String noktp;
    private String rincianbarang;
    /**
     * KirangTerdaftarFragment lists only documents whose status is "terdaftar".
     */
    private String status;
    /**
     * Firestore timestamps are mapped onto java.util.Date.
     */
    private Date tgldaftar;
    private Date tglterkirim;

    /**
     * Firestore needs a no-argument constructor to create the object before filling it from the
     * document.
     */
    public KirangModel() {
        // Empty constructor needed for firestore
    }

    /**
     * Sets every field directly, in the same order as the field declarations above.
     */
    public KirangModel(String documentId, String alamatpengirim, String fotopengirim, String fotowbp, String hubungan, String kamar, String kasus, String namabinwbp, String namapengirim, String namawbp, String noidwbp, String noktp, String rincianbarang, String status, Date tgldaftar, Date tglterkirim) {
        this.documentId = documentId;
        this.alamatpengirim = alamatpengirim;
        this.fotopengirim = fotopengirim;
        this.fotowbp = fotowbp;
        this.hubungan = hubungan;
        this.kamar = kamar;
        this.kasus = kasus;
        this.namabinwbp = namabinwbp;
        this.namapengirim = namapengirim;
        this.namawbp = namawbp;
        this.noidwbp = noidwbp;
        this.noktp = noktp;
        this.rincianbarang = rincianbarang;
        this.status = status;
        this.tgldaftar = tgldaftar;
        this.tglterkirim = tglterkirim;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getAlamatPengirim() {
        return alamatpengirim;
    }

    public String getFotoPengirim() {
        return fotopengirim;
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

    public String getNamaPengirim() {
        return namapengirim;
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


    public String getRincianBarang() {
        return rincianbarang;
    }
    public String getStatus() {
        return status;
    }


    public Date getTglDaftar() {
        return tgldaftar;
    }
    public Date getTglTerkirim() {
        return tglterkirim;
    }


}
