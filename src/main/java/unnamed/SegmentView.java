package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

/** One segment of a SegmentEncoder (mode 1): its mode, start, charset index and character count. */
public final class SegmentView {
    public final SegmentEncoder owner;
    public final Mode mode;
    public final int position;
    public final int value;
    public final int length;

    public SegmentView(SegmentEncoder owner, Mode mode, int position, int value, int length) {
        this.owner = owner;
        this.mode = mode;
        this.position = position;
        this.value = value;
        this.length = length;
    }

    /** The count the segment header carries: bytes in the segment's charset for BYTE, else characters. */
    public int byteCount() {
        EncodingOptimizer optimizer = (EncodingOptimizer) owner.version;
        return mode == Mode.BYTE ? optimizer.text.substring(position, position + length).getBytes(optimizer.charsets[value]).length : length;
    }

    @Override
    public String toString() {
        EncodingOptimizer optimizer = (EncodingOptimizer) owner.version;
        return mode + "(" + (mode == Mode.ECI ? optimizer.charsets[value].displayName() : optimizer.text.substring(position, position + length)) + ")";
    }
}
