/*
 * Holds one account document read from Firestore. The no-argument constructor lets Firestore's
 * toObject build it, and @DocumentId fills documentId with the document's id rather than a stored
 * field.
 */
package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

public class AkunModel {
    @DocumentId
    private String documentId;
    private String alamat;
    private String email;
    private String fotodiri;
    private String fotoktp;
    private String jeniskelamin;
    private String nama;
    private String statusakun;
    private String telp;
    private String ticket;
    private String uid;

    public AkunModel() {
    }

    /**
     * Sets every field directly. All eleven arguments are Strings passed by position, so their
     * order must match the parameter list.
     */
    public AkunModel(String documentId, String alamat, String email, String fotodiri, String fotoktp, String jeniskelamin, String nama, String statusakun, String telp, String ticket, String uid) {
        this.documentId = documentId;
        this.alamat = alamat;
        this.email = email;
        this.fotodiri = fotodiri;
        this.fotoktp = fotoktp;
        this.jeniskelamin = jeniskelamin;
        this.nama = nama;
        this.statusakun = statusakun;
        this.telp = telp;
        this.ticket = ticket;
        this.uid = uid;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getEmail() {
        return email;
    }

    public String getFotoDiri() {
        return fotodiri;
    }

    public String getFotoKtp() {
        return fotoktp;
    }

    public String getJenisKelamin() {
        return jeniskelamin;
    }

    public String getNama() {
        return nama;
    }

    /**
     * Only nama can be changed after construction; every other field is read-only.
     */
    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getStatusAkun() {
        return statusakun;
    }

    public String getTelp() {
        return telp;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUid() {
        return uid;
    }
}
