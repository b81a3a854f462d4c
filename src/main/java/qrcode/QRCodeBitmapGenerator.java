package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a square barcode bitmap (QR code by default) with zxing.
 * Only the text type is used by callers: the contents are encoded as given.
 */
public class QRCodeBitmapGenerator {

    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public QRCodeBitmapGenerator(String contents, Bundle bundle, String type, String format, int dimension) {
        this.contents = contents;
        this.format = null == format ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        if (null == contents) {
            return null;
        }

        Map<EncodeHintType, Object> hints = null;
        for (int i = 0; i < contents.length(); i++) {
            if (0xFF < contents.charAt(i)) {
                hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }

        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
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
