/*
 * Hosts a two-page ViewPager whose pages come from KirangTabPagerAdapter: registered shipments
 * first, shipment history second. The back button finishes the activity.
 */
package veltavo.penyatu.app;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class KirimBarangAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirim_barang);
        ImageButton btnback = findViewById(R.id.btn_back_kirang);
        ViewPager vpKirang = findViewById(R.id.vpKirang);
        // Passes the activity's own fragment manager, so the pager's fragments belong to this
        // activity.
        vpKirang.setAdapter(new KirangTabPagerAdapter(getSupportFragmentManager()));

        btnback.setOnClickListener(v -> finish());

    }
}
