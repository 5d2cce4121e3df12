/*
 * Shows the string passed in the "kodeQRnya" extra as an 800×800 QR code. It keeps the screen on
 * at full brightness while it is shown. The close button ends the activity.
 */
package veltavo.penyatu.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ShowQrcodeAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qrcode);

        // FLAG_KEEP_SCREEN_ON stops the display from timing out, and a screenBrightness of 1F asks
        // for maximum brightness for this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1F;
        getWindow().setAttributes(layoutParams);

        Bundle extras = getIntent().getExtras();
        String kodeQr = extras.getString("kodeQRnya");
        ImageView qrCodeImage = findViewById(R.id.qrcodeimg);
        Bitmap bitmap = generateQrCodeBitmap(kodeQr);
        qrCodeImage.setImageBitmap(bitmap);

        FloatingActionButton fab = findViewById(R.id.close_fab);
        fab.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Renders the text as a QR code into an 800×800 RGB_565 bitmap and returns null when encoding
     * fails, which leaves the ImageView with no image.
     */
    private Bitmap generateQrCodeBitmap(String kode) {
        int width = 800;
        int height = 800;
        Bitmap bitmap = null;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            Map<EncodeHintType, String> hintMap = new HashMap<EncodeHintType, String>();
            // The UTF-8 hint lets characters outside ASCII be encoded.
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix encode = qrCodeWriter.encode(kode, BarcodeFormat.QR_CODE, width, height, hintMap);
            // One pixel per cell in row-major order, so index = y * width + x; for example x = 5,
            // y = 2 gives 2 * 800 + 5 = 1605.
            int[] colorData = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // set modules are drawn black, the rest white
                    if (encode.get(x, y)) {
                        colorData[y * width + x] = 0;
                    } else {
                        colorData[y * width + x] = 0xFFFFFF;
                    }
                }
            }
            // The offset is 0 and the stride equals the width, so each row of colorData lines up
            // directly with one bitmap row.
            bitmap = Bitmap.createBitmap(colorData, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
