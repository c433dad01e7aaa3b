/*
 * Stand-in for the obfuscated QR-code library class "zi.b_2" that app/ui/util/BitmapUtilsKt.kt
 * calls (the original library is not served). Only the called members: new b_2(data) takes the
 * text to encode, v(sizePx) sets the edge length of the square image, o() renders it. The work is
 * done by com.google.zxing:core (QRCodeWriter). The result is a mutable ARGB Bitmap with the
 * modules in opaque black (0xFF000000) on white, which BitmapUtilsKt then recolours.
 */
package zi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class b_2 {
    private final String data;
    private int sizePx = 256;

    public b_2(String data) {
        this.data = data;
    }

    /** Sets the width and height of the rendered image in pixels. */
    public b_2 v(int sizePx) {
        this.sizePx = Math.max(1, sizePx);
        return this;
    }

    /** Renders the QR code; null when the data cannot be encoded. */
    public Object o() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
