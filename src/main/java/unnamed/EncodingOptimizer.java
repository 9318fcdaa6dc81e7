package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.Charset;

/**
 * The input of SegmentEncoder's mode 1: the text, the charsets that nodes index, whether GS1
 * (FNC1) data is wanted, and the error correction level.
 */
public final class EncodingOptimizer {
    public final String text;
    public final Charset[] charsets;
    public final boolean eciEnabled;
    public final ErrorCorrectionLevel callback;

    public EncodingOptimizer(String text, Charset[] charsets, boolean eciEnabled, ErrorCorrectionLevel callback) {
        this.text = text;
        this.charsets = charsets;
        this.eciEnabled = eciEnabled;
        this.callback = callback;
    }
}
