package veltavo.penyatu.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each group of values lives in its own preferences file. The file and key names are what is on
 * disk, so renaming them drops stored values.
 */
public class PrefManager {
    private final Context context;
    //construstor
    PrefManager(Context context){
        this.context=context;
    }
    //fungsi untuk menyimpan data user
    void saveLoginDetails(String fullnameuser,String idktpuser,String alamatuser,String urlfotouser){
        //create instane (editor) dari SharedPreferences class untuk data yang diisi yaknin fullnameuser,idktpuser,alamatuser,urlfotouser dan mode-nya private
        SharedPreferences.Editor editor = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit();
        editor.putString("FullnameUser", fullnameuser);
        editor.putString("IdKTPUser", idktpuser);
        editor.putString("AlamatUser", alamatuser);
        editor.putString("FotoUser", urlfotouser);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
    //fungsi untuk mengecek login user
    boolean isUserLoggedOut() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // Both flags read "IdKTPUser", so the result depends only on whether a KTP id is stored.
        // It is true after clearLoginDetails.
        boolean isemailEmpty = sharedPreferences.getString("IdKTPUser", "").isEmpty();
        boolean isfullnameEmpty = sharedPreferences.getString("IdKTPUser", "").isEmpty();
        return isemailEmpty || isfullnameEmpty;
    }

    //fungsi untuk mendapatkan full name dari user
    String getFullname(){
        // Getters return an empty string when nothing was saved.
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("FullnameUser","");
    }

    //fungsi untuk mendapatkan id KTP dari user
    String getIdKTP(){
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("IdKTPUser","");
    }

    //fungsi untuk mendapatkan alamat dari user
    String getAlamatUser(){
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("AlamatUser","");
    }

    //fungsi untuk mendapatkan link foto user
    String getFotoUser(){
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("FotoUser","");
    }

    //fungsi untuk menyimpan link youtube
    void saveLink(String link){
        SharedPreferences.Editor editor = context.getSharedPreferences("LinkYoutubeee", Context.MODE_PRIVATE).edit();
        editor.putString("LinkYT", link);
        editor.apply();
    }

    //fungsi untuk mendapatkan link youtube yang tersimpan
    String getLinkYT(){
        // Returns a fixed default until saveLink has been called.
        return context.getSharedPreferences("LinkYoutubeee", Context.MODE_PRIVATE).getString("LinkYT","beIxAYeBuoU");
    }

    void saveHariKunjungan(String val){
        SharedPreferences.Editor editor = context.getSharedPreferences("HariKunjungan", Context.MODE_PRIVATE).edit();
        editor.putString("arraydata", val);
        editor.apply();
    }

    String getHariKunjungan(){
       // Stored as a single string; an empty "[]" is returned when nothing was saved.
       return context.getSharedPreferences("HariKunjungan", Context.MODE_PRIVATE).getString("arraydata","[]");
    }

    void saveMaxPendaftar(int val){
        SharedPreferences.Editor editor = context.getSharedPreferences("MaxPendaftar", Context.MODE_PRIVATE).edit();
        editor.putInt("intdata", val);
        editor.apply();
    }

    int getMaxPendaftar(){
        // Defaults to 40 when no value was saved.
        return context.getSharedPreferences("MaxPendaftar", Context.MODE_PRIVATE).getInt("intdata", 40);
    }

    //fungsi untuk keluar akun
    void clearLoginDetails(){
        //create instance dari SharePreferences class (editotr) dengan data yang dibersihkan adalah LoginDetails dan mode-nya private
        context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
