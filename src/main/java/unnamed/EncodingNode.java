package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

/** One step of an encoding path, linked back to the step before it: value is its charset index. */
public final class EncodingNode {
    public final int value;
    public final int length;
    public final int position;
    public final EncodingNode next;
    public final Mode mode;

    public EncodingNode(int value, int length, int position, EncodingNode next, Mode mode) {
        this.value = value;
        this.length = length;
        this.position = position;
        this.next = next;
        this.mode = mode;
    }
}
