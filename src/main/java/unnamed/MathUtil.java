/*
 * Clamps ints, longs, floats and doubles, with the many other names acting as aliases of those
 * four clamp overloads. Also builds int ranges and progressions, checks chunk arguments, and wraps
 * a few list helpers. It also turns support messages into the JSON array that MessageSender stores
 * and re-reads, and puts a view into a full-width frame.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Number ranges, clamping and small collection helpers. */
public final class MathUtil {
    public static int clamp(int value, int min, int max) {
        // The lower bound is checked first, so with min above max the result is min for values
        // below it and max otherwise: clamp(5, 10, 3) gives 10 and clamp(12, 10, 3) gives 3.
        return value < min ? min : Math.min(value, max);
    }

    public static long clamp(long value, long min, long max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float clamp(float value, float min, float max) {
        // NaN fails the comparison with min, and Math.min returns NaN, so NaN passes through
        // unchanged.
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int clampInt(int value, int min, int max) {
        // clampInt, clampFloat, clampDouble and the coerceIn overloads only forward to the clamp
        // of matching type.
        return clamp(value, min, max);
    }

    public static float clampFloat(float value, float min, float max) {
        return clamp(value, min, max);
    }

    public static double clampDouble(double value, double min, double max) {
        return clamp(value, min, max);
    }

    public static int coerceIn(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static long coerceIn(long value, long min, long max) {
        return clamp(value, min, max);
    }

    public static float coerceIn(float value, float min, float max) {
        return clamp(value, min, max);
    }

    public static boolean areEqual(Object a, Object b) {
        return Strings.areEqual(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Strings.areEqual(a, b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return Strings.areEqual(a, b);
    }

    /** from up to, but not including, until. */
    public static IntRange until(int from, int until) {
        // The end is made inclusive by subtracting one: until(2, 5) gives IntRange(2, 4, 1),
        // covering 2, 3 and 4.
        return new IntRange(from, until - 1, 1);
    }

    public static IntRange rangeOf(int from, int until) {
        return until(from, until);
    }

    /** The same span walked in steps of step, in its own direction. */
    public static IntProgression step(IntProgression progression, int step) {
        // Only the step's size comes from the argument, and its sign follows the old progression:
        // step 3 on a progression stepping by -1 gives -3.
        return new IntProgression(progression.first, progression.last, progression.step > 0 ? step : -step);
    }

    /** Chunks of size, moving by step: both must be positive. */
    public static void requireSpan(int size, int step) {
        if (size <= 0 || step <= 0) {
            // For example, size 0 with step 2 throws "size 0 and step 2 must be greater than
            // zero."
            throw new IllegalArgumentException("size " + size + " and step " + step + " must be greater than zero.");
        }
    }

    public static List listOf(Object item) {
        // Collections.singletonList gives a fixed one-item list that rejects add and remove.
        return Collections.singletonList(item);
    }

    public static List singletonCollection(Object item) {
        return listOf(item);
    }

    public static List plus(Collection items, Iterable more) {
        // Gives a new ArrayList with items first and then more; neither input is changed.
        return ListUtils.concat(items, more);
    }

    /** The support messages as crow_messages keeps them: a JSON array. */
    public static String toJson(List messages) {
        JSONArray array = new JSONArray();
        try {
            // Every element must be a SupportMessage, or the cast throws ClassCastException.
            for (SupportMessage m : (List<SupportMessage>) messages) {
                // These keys, including "pic" for the picture, match the ones
                // MessageSender.loadMessages reads back, so renaming one on this side alone loses
                // that field on reload.
                array.put(new JSONObject().put("id", m.id).put("time", m.time).put("from", m.from).put("name", m.name)
                        .put("text", m.text).put("pic", m.picture).put("seen", m.seen));
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers such as
            // MessageSender.add don't have to catch it.
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }

    /** The referral dialog's testimony box in a frame of its own, filling the frame's width. */
    public static FrameLayout wrapWithBorder(Context context, View view) {
        FrameLayout frame = new FrameLayout(context);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height, so the frame's
        // width decides the view's width.
        frame.addView(view, new FrameLayout.LayoutParams(-1, -2));
        return frame;
    }
}
