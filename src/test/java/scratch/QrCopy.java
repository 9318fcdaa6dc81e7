package scratch;
import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.melnovio.crow.R;
import java.util.Map;
import unnamed.*;
public class QrCopy {
    static void fail(String s) { throw new IllegalArgumentException(s); }
    public static Bitmap makeQrBitmap(Context context, String s) throws WriterException {
        ValuePair[] hintPairs = new ValuePair[2];
        EncodeHintType ecHint;
        // Level H keeps the most error correction, which leaves room for the modules hidden under
        // the centre logo.
        hintPairs[0] = new ValuePair(ecHint = EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        Integer margin = 1;
        EncodeHintType marginHint;
        hintPairs[1] = new ValuePair(marginHint = EncodeHintType.MARGIN, margin);
        Map hints = MapUtils.fromPairs(hintPairs);
        if (!s.isEmpty()) {
            ErrorCorrectionLevel ecLevel;
            if (hints.containsKey(ecHint)) {
                ecLevel = ErrorCorrectionLevel.valueOf(hints.get(ecHint).toString());
            } else {
                ecLevel = ErrorCorrectionLevel.L;
            }
            int marginValue;
            if (hints.containsKey(marginHint)) {
                marginValue = Integer.parseInt(hints.get(marginHint).toString());
            } else {
                marginValue = 4;
            }
            // zxing builds the code: mode, version, error correction blocks and the mask with the
            // lowest penalty.
            ByteMatrix matrix = Encoder.encode(s, ecLevel, hints).getMatrix();
            int height = matrix.getHeight();
            int width = matrix.getWidth();
            // The quiet zone is marginValue modules on each side. The canvas is at least 720 px
            // each way, the module scale is a whole number, and the code is centred. Example:
            // version 1 with margin 1 is 23 modules, scale 720/23 = 31, the code is 651 px, and
            // its offset is (720−651)/2 = 34.
            int quietZone = marginValue * 2;
            int paddedWidth = width + quietZone;
            int paddedHeight = quietZone + height;
            int outWidth = Math.max(720, paddedWidth);
            int outHeight = Math.max(720, paddedHeight);
            int scale = Math.min(outWidth / paddedWidth, outHeight / paddedHeight);
            int leftPad = (outWidth - width * scale) / 2;
            int topPad = (outHeight - height * scale) / 2;
            if (outWidth >= 1 && outHeight >= 1) {
                // Packed image: 32 pixels per int, pixel x is bit (x & 31) of word x/32 in its
                // row. A 720 px row needs 23 words.
                int rowWords = (outWidth + 31) / 32;
                int[] pixels = new int[rowWords * outHeight];
                int y = 0;
                int outY = topPad;
                while (y < height) {
                    int outX = leftPad;
                    int x = 0;
                    while (x < width) {
                        if (matrix.get(x, y) == 1) {
                            if (outY < 0 || outX < 0) {
                                fail("Left and top must be nonnegative");
                                return null;
                            }
                            if (scale < 1 || scale < 1) {
                                fail("Height and width must be at least 1");
                                return null;
                            }
                            int right = outX + scale;
                            int bottom = outY + scale;
                            if (bottom > outHeight || right > outWidth) {
                                fail("The region must fit inside the matrix");
                                return null;
                            }
                            for (int pixelY = outY; pixelY < bottom; pixelY++) {
                                int offset = pixelY * rowWords;
                                for (int pixelX = outX; pixelX < right; pixelX++) {
                                    pixels[pixelX / 32 + offset] |= 1 << (pixelX & 0x1f);
                                }
                            }
                        }
                        x++;
                        outX += scale;
                    }
                    y++;
                    outY += scale;
                }
                // The bitmap is fixed at 720×720. That matches the canvas as long as the padded
                // code is at most 720 modules wide.
                Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.RGB_565);
                for (int pixelX = 0; pixelX < 720; pixelX++) {
                    for (int pixelY = 0; pixelY < 720; pixelY++) {
                        bitmap.setPixel(pixelX, pixelY,
                                (pixels[pixelX / 32 + pixelY * rowWords] >>> (pixelX & 0x1f) & 1) != 0 ? -16777216 : -1);
                    }
                }
                // Logo on a white disc in the middle of the code.
                Drawable drawable = context.getDrawable(R.drawable.ic_crow_mono);
                if (drawable != null) {
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(1);
                    paint.setColor(-1);
                    // A white disc of about 91 px radius sits behind a 159 px square logo, both
                    // centred at 360.
                    canvas.drawCircle(360.0F, 360.0F, 91.079994F, paint);
                    drawable.setBounds(280, 280, 439, 439);
                    drawable.draw(canvas);
                }
                return bitmap;
            }
            fail("Both dimensions must be greater than 0");
            return null;
        }
        fail("Found empty contents");
        return null;
    }

}
