package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

/**
 * Firestore model of a family member in a user's "keluarga" subcollection, written by the admin
 * side.
 */
public class KeluargaModel {

    /**
     * Filled from the snapshot's document id on read.
     */
    @DocumentId
    private String documentId;
    private String nama;
    private String nik;
    private String hubungan;

    public KeluargaModel() {
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getNama() {
        return nama;
    }

    public String getNik() {
        return nik;
    }

    public String getHubungan() {
        return hubungan;
    }
}
