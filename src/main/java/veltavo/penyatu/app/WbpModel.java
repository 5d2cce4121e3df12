/*
 * Holds one WBP entry from a user's "wbp" subcollection, which FirebaseUI turns into objects for
 * the profile list. The Firestore document id goes into documentId and the rest are plain strings.
 * kamar is the only field with a setter.
 */
package veltavo.penyatu.app;

import com.google.firebase.firestore.DocumentId;

public class WbpModel {
    /**
     * Firestore fills this with the document's own id when it maps a snapshot, rather than reading
     * a stored field.
     */
    @DocumentId
    private String documentId;
    private String fotowbp;
    private String hubungan;
    private String kamar;
    private String kasus;
    private String namabinwbp;
    private String namawbp;
    private String noidwbp;
    private String statuspenambahan;

    /**
     * Firestore's object mapping needs a public no-argument constructor to create instances.
     */
    public WbpModel(){

    }

    public WbpModel(String documentId, String fotowbp, String hubungan, String kamar,
               String kasus, String namabinwbp, String namawbp, String noidwbp,
               String statuspenambahan)
    {
        this.documentId = documentId;
        this.fotowbp = fotowbp;
        this.hubungan = hubungan;
        this.kamar = kamar;
        this.kasus = kasus;
        this.namabinwbp = namabinwbp;
        this.namawbp = namawbp;
        this.noidwbp = noidwbp;
        this.statuspenambahan = statuspenambahan;
    }

    public String getDocumentId(){ return documentId;}
    public String getFotoWbp(){
        return fotowbp;
    }
    public String getHubungan(){
        return hubungan;
    }
    public String getKamar(){
        return kamar;
    }
    public void setKamar(String kamar) {
        this.kamar = kamar;
    }
    public String getKasus(){
        return kasus;
    }
    public String getNamaBinWbp(){
        return namabinwbp;
    }
    public String getNamaWbp(){
        return namawbp;
    }
    public String getNoidwbp() { return noidwbp; }
    public String getStatusPenambahan() { return statuspenambahan;}

}
