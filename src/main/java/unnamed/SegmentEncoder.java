/*
 * Turns a chain of encoding nodes into a list of QR segments and picks the smallest version in the
 * requested version's size band that holds them. The first constructor merges same-mode nodes,
 * inserts ECI and FNC1 markers, sums their bit lengths with calculateLength, then scans versions.
 * The other constructors reuse the untyped fields for unrelated data, and toString lists segments
 * only in mode 1.
 */
package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.util.ArrayList;
import java.util.List;

public final class SegmentEncoder {
    /**
     * Holds the optimizer in mode 1 and the item list in mode 2.
     */
    public Object version;
    public final int mode;
    /**
     * An ArrayList of SegmentView in mode 1, the key array in mode 2.
     */
    public Object segments;
    /**
     * The chosen Version in mode 1, the int array in mode 2.
     */
    public Object bits;

    public SegmentEncoder(EncodingOptimizer optimizer, Version requestedVersion, EncodingNode node) {
        this.mode = 1;
        int minVersion = 1;
        this.version = optimizer;
        this.segments = new ArrayList<>();
        EncodingNode current = node;
        int length = 0;
        boolean containsEci = false;
        Mode eci;
        // Walk the node chain backwards, merging runs of the same mode into segments.
        while (true) {
            eci = Mode.ECI;
            if (current == null) {
                break;
            }
            int value = current.value;
            length += current.length;
            EncodingNode next = current.next;
            Mode nodeMode = current.mode;
            // A break is forced when the last node is BYTE with a nonzero value, or when the next
            // node's value differs from this one's.
            boolean needsEci = nodeMode == Mode.BYTE && next == null && value != 0
                    || next != null && value != next.value;
            if (needsEci) {
                containsEci = true;
            }
            // Segments are inserted at index 0, so the list ends up in reverse chain order; the
            // summed length covers every node merged into this segment and restarts at zero for
            // the next.
            if (next == null || next.mode != nodeMode || needsEci) {
                ((ArrayList) this.segments).add(0, new SegmentView(this, nodeMode, current.position, value, length));
                length = 0;
            }
            // The ECI marker goes in front of the segment just added, carrying this node's value
            // and length 0.
            if (needsEci) {
                ((ArrayList) this.segments).add(0, new SegmentView(this, eci, current.position, current.value, 0));
            }
            current = next;
        }
        boolean eciEnabled = optimizer.eciEnabled;
        ErrorCorrectionLevel ecLevel = optimizer.callback;
        // A leading ECI is added only when some break needed one and the list does not already
        // start with ECI; FNC1_FIRST_POSITION then goes right after that ECI, or first if there is
        // none.
        if (eciEnabled) {
            SegmentView first = (SegmentView) ((ArrayList) this.segments).get(0);
            if (first != null && first.mode != eci && containsEci) {
                ((ArrayList) this.segments).add(0, new SegmentView(this, eci, 0, 0, 0));
            }
            SegmentView head = (SegmentView) ((ArrayList) this.segments).get(0);
            ((ArrayList) this.segments).add(head.mode == eci ? 1 : 0, new SegmentView(this, Mode.FNC1_FIRST_POSITION, 0, 0, 0));
        }
        int versionNumber = requestedVersion.getVersionNumber();
        int maxVersion = 26;
        // The size class picks the version band: 0 gives 1 to 9, 1 gives 10 to 26, anything else
        // 27 to 40.
        int sizeClass = EnumIndex.ordinal(versionNumber <= 9 ? 1 : versionNumber <= 26 ? 2 : 3);
        if (sizeClass != 0) {
            if (sizeClass != 1) {
                minVersion = 27;
                maxVersion = 40;
            } else {
                minVersion = 10;
            }
        } else {
            maxVersion = 9;
        }
        // Measured once with the requested version; QR character count widths are the same within
        // a band, so this total holds for every version scanned below.
        int bitCount = calculateLength(requestedVersion);
        // Grow until the data fits, then shrink while a smaller version still fits.
        for (; versionNumber < maxVersion && !CapacityCheck.fits(bitCount, Version.getVersionForNumber(versionNumber), ecLevel); versionNumber++) {
        }
        // Stops at minVersion, so the result never leaves the band; if nothing fits, the loop
        // above has already stopped at maxVersion.
        for (; versionNumber > minVersion && CapacityCheck.fits(bitCount, Version.getVersionForNumber(versionNumber - 1), ecLevel); versionNumber--) {
        }
        this.bits = Version.getVersionForNumber(versionNumber);
    }

    public SegmentEncoder(String[] keys, int[] values, List items) {
        this.mode = 2;
        this.segments = keys;
        this.bits = values;
        this.version = items;
    }

    /**
     * Sums, for each segment, 4 mode bits, the mode's character count bits for the given version,
     * and its data bits. Ordinals follow ZXing's Mode order: 1 numeric, 2 alphanumeric, 4 byte, 5
     * ECI, 6 Kanji; other modes add no data bits.
     */
    public int calculateLength(Version qrVersion) {
        ArrayList segmentList = (ArrayList) this.segments;
        int size = segmentList.size();
        int total = 0;
        int index = 0;
        while (index < size) {
            Object item = segmentList.get(index);
            index++;
            SegmentView segmentView = (SegmentView) item;
            int count = segmentView.length;
            Mode segmentMode = segmentView.mode;
            int headerBits = segmentMode.getCharacterCountBits(qrVersion);
            int segmentBits = headerBits + 4;
            int ordinal = segmentMode.ordinal();
            int remainderBits = 4;
            if (ordinal != 1) {
                int oddBits = 6;
                if (ordinal != 2) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal == 6) {
                                segmentBits += count * 13;
                            }
                        } else {
                            // ECI has a fixed size of its count bits plus 12, replacing the sum
                            // built so far.
                            segmentBits = headerBits + 12;
                        }
                    } else {
                        segmentBits += segmentView.byteCount() * 8;
                    }
                } else {
                    // Alphanumeric: 11 bits per pair plus 6 for an odd last char; e.g. 5 chars
                    // give 2*11 + 6 = 28 data bits.
                    int pairBits = count / 2 * 11 + segmentBits;
                    if (count % 2 != 1) {
                        oddBits = 0;
                    }
                    segmentBits = pairBits + oddBits;
                }
            } else {
                // Numeric: 10 bits per 3 digits, then 4 bits for one leftover digit or 7 for two;
                // e.g. 7 digits give 20 + 4 = 24 data bits.
                int groupBits = count / 3 * 10 + segmentBits;
                int rest = count % 3;
                if (rest != 1) {
                    remainderBits = rest == 2 ? 7 : 0;
                }
                segmentBits = groupBits + remainderBits;
            }
            total += segmentBits;
        }
        return total;
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 1:
                // Joins the segments' own strings with commas and no spaces.
                StringBuilder sb = new StringBuilder();
                ArrayList segmentList = (ArrayList) this.segments;
                int size = segmentList.size();
                SegmentView previous = null;
                int index = 0;
                while (index < size) {
                    Object item = segmentList.get(index);
                    index++;
                    SegmentView segmentView = (SegmentView) item;
                    if (previous != null) {
                        sb.append(",");
                    }
                    sb.append(segmentView.toString());
                    previous = segmentView;
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public SegmentEncoder() {
        this.mode = 0;
    }
}
