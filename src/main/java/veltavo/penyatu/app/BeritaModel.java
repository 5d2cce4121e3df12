/*
 * Maps one berita document for the news screens. Firestore's toObject needs the empty constructor,
 * and @DocumentId receives the document id.
 */
package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

public class BeritaModel {

    @DocumentId
    private String documentId;
    private String foto;
    private String isi;
    private String judul;
    /**
     * Read as a Date; AllBeritaAct orders its list on this field.
     */
    private Date tanggal;

    public BeritaModel() {
    }

    public BeritaModel(String documentId, String foto, String isi, String judul, Date tanggal) {
        this.documentId = documentId;
        this.foto = foto;
        this.isi = isi;
        this.judul = judul;
        this.tanggal = tanggal;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getFoto() {
        return foto;
    }

    public String getIsi() {
        return isi;
    }

    public String getJudul() {
        return judul;
    }

    public Date getTanggal() {
        return tanggal;
    }
}
