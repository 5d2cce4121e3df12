/*
 * Stand-in for id.zelory:compressor (served only as 2.x/3.x, which lack getDefault(Context)):
 * writes a smaller JPEG copy of a photo with Android's Bitmap calls and leaves the original.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Compressor {
    /**
     * The longer side is capped at 1280 pixels and the quality is 75, unlike the library's
     * defaults of 612 by 816 pixels and quality 80.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 75;
    private final File folder;

    private Compressor(File folder) {
        this.folder = folder;
    }

    public static Compressor getDefault(Context context) {
        return new Compressor(new File(context.getCacheDir(), "compressor"));
    }

    public File compressToFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image: " + file);
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        folder.mkdirs();
        File compressed = new File(folder, file.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return compressed;
    }
}
