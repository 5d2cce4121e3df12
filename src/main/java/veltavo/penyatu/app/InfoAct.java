/*
 * Shows the announcement text read from Firestore at admin/UserAppSettings, field "pengumuman",
 * and has a button that opens ChatAct. The read starts once from onCreate; the back button
 * finishes the activity.
 */
package veltavo.penyatu.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Objects;

public class InfoAct extends AppCompatActivity {
    TextView txtpengumuman;
    final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        txtpengumuman = findViewById(R.id.txtisipengumuman);

        ImageButton btnbackInfo = findViewById(R.id.btn_back_info);
        Button btntanya = findViewById(R.id.btntanya);

        btnbackInfo.setOnClickListener(v -> finish());
        btntanya.setOnClickListener(v -> openChat());
        
        getPengumuman();

    }

    private void getPengumuman() {
        db.collection("admin").document("UserAppSettings").get().addOnSuccessListener(documentSnapshot -> {
            // requireNonNull throws if the field is absent, and toString displays a non-string
            // value in its string form.
            String text = Objects.requireNonNull(documentSnapshot.get("pengumuman")).toString();
            txtpengumuman.setText(text);

        }).addOnFailureListener(e -> Toast.makeText(this, "Gagal memuat data. Mohon periksa koneksi.", Toast.LENGTH_LONG).show());
    }

    private void openChat() {
        Intent intentChat = new Intent(this, ChatAct.class);
        startActivity(intentChat);
    }


}
