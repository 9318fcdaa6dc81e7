package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/** Whether a bit count fits the data codewords of a QR version at an error correction level. */
public final class CapacityCheck {
    public static boolean fits(int bits, Version version, ErrorCorrectionLevel level) {
        int dataBytes = version.getTotalCodewords() - version.getECBlocksForLevel(level).getTotalECCodewords();
        return dataBytes >= (bits + 7) / 8;
    }
}
