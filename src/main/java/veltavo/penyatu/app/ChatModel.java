/*
 * Maps one chat message document; its field names match the keys ChatAct writes. Firestore's
 * toObject uses the empty constructor, and @DocumentId receives the message's document id.
 */
package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

public class ChatModel {

    @DocumentId
    private String documentId;
    /**
     * These are Boolean objects rather than primitives, so a document lacking isadmin or terbalas
     * yields null, not false.
     */
    private Boolean isadmin;
    private String pesan;
    private Boolean terbalas;
    private String userid;
    private String username;
    private Date waktu;

    public ChatModel() {
    }

    public ChatModel(String documentId, Boolean isadmin, String pesan, Boolean terbalas, String userid, String username, Date waktu) {
        this.documentId = documentId;
        this.isadmin = isadmin;
        this.pesan = pesan;
        this.terbalas = terbalas;
        this.userid = userid;
        this.username = username;
        this.waktu = waktu;
    }


    public String getDocumentId() {
        return documentId;
    }

    public Boolean getIsadmin() {
        return isadmin;
    }

    public String getPesan() {
        return pesan;
    }

    public Boolean getTerbalas() {
        return terbalas;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public Date getWaktu() {
        return waktu;
    }
}
