/*
 * Holds one static list, filled when the class loads. Each step of an integer range appends the
 * same fixed four-entry RateSample pattern. The range value is read and discarded, so every pass
 * adds identical entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ToneSequences {

    public static final ArrayList tones;

    static {
        // The same four-step pattern, added once for each value from 1 to 4.
        IntProgression range = new IntRange(1, 4, 1);
        ArrayList result = new ArrayList<>();
        Iterator iterator = range.iterator();
        while (true) {
            IntRangeIterator steps = (IntRangeIterator) iterator;
            // hasMore is read directly as a field of IntRangeIterator; the loop ends once the
            // range is used up.
            if (!steps.hasMore) {
                break;
            }
            // Advances the range; the returned value is not used.
            steps.nextInt();
            CollectionUtils.addAll(result,
                    (Iterable) ListUtils2.listOf(new RateSample[] {
                        (new RateSample(880.0, 110)),
                        (new RateSample(0.0, 40)),
                        (new RateSample(1320.0, 240)),
                        (new RateSample(0.0, 600))
                    }));
        }
        tones = result;
    }
}
