/*
 * Bundles many small callbacks into one class, where the kind fixed at construction selects what
 * get and apply3 do, while apply2 ignores kind. get builds main-thread handlers, started
 * background HandlerThreads or a drawable, stops offer sound or speech, or fetches device headers,
 * and returns AccessibilityUtils.UNIT when it acts only for its side effect. apply3 maps one input
 * to a string, key, number or field value, and apply2 clears the dialog-showing flag. Kinds that
 * no case names fall through to each switch's default branch.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public final class Dispatcher implements Supplier, Transform, BinaryFunction {
    /**
     * Set by the creator; the same number can mean different things in get and apply3, e.g. kind 5
     * gives a main-looper Handler from get but a text key from apply3.
     */
    public final int kind;

    public Dispatcher(int i) {
        this.kind = i;
    }

    /**
     * Always throws IllegalArgumentException carrying the given message, so it never returns
     * normally.
     */
    public static void fail(String str) {
        throw new IllegalArgumentException(str);
    }

    /**
     * Joins the text, then the number, then obj with no separators, e.g. ("Bad size ", 7, "!")
     * gives "Bad size 7!", and throws through fail.
     */
    public static void failWith(String str, long j, Object obj) {
        fail(str.concat(String.valueOf(j)) + obj);
    }

    @Override
    public Object get() {
        // Kinds 1, 2, 5 to 8, 14, 16 to 25 and any other unlisted number reach default and get a
        // main-looper Handler just like kind 0.
        switch (this.kind) {
            case 0:
                return new Handler(Looper.getMainLooper());
            case 3: {
                // Started before being returned, so the caller receives a running thread; kind 4
                // repeats this under another thread name.
                Thread handlerThread = new HandlerThread("crow-detail");
                handlerThread.start();
                return handlerThread;
            }
            case 4: {
                Thread handlerThread = new HandlerThread("crow-hash");
                handlerThread.start();
                return handlerThread;
            }
            case 9: {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(1);
                return gradientDrawable;
            }
            case 10: {
                // Kinds 10, 12 and 26 all cancel a pending offer-sound stop, while kinds 11, 13,
                // 27 and 28 all stop speech.
                OfferSoundPlayer.INSTANCE.cancelPendingStop();
                return AccessibilityUtils.UNIT;
            }
            case 11: {
                TtsManager.stopSpeech();
                return AccessibilityUtils.UNIT;
            }
            case 12: {
                OfferSoundPlayer.INSTANCE.cancelPendingStop();
                return AccessibilityUtils.UNIT;
            }
            case 13: {
                TtsManager.stopSpeech();
                return AccessibilityUtils.UNIT;
            }
            case 15:
                return CrowClient.getDeviceHeaders();
            case 26: {
                OfferSoundPlayer.INSTANCE.cancelPendingStop();
                return AccessibilityUtils.UNIT;
            }
            case 27: {
                TtsManager.stopSpeech();
                return AccessibilityUtils.UNIT;
            }
            case 28: {
                TtsManager.stopSpeech();
                return AccessibilityUtils.UNIT;
            }
            default:
                return new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public Object apply2(Object obj, Object obj2) {
        // Ignores kind. The Integer unboxing and the getClass call throw NullPointerException on a
        // null argument before the flag is cleared; the integer value itself is discarded.
        DialogInterface dialogInterface = (DialogInterface) obj;
        ((Integer) obj2).intValue();
        dialogInterface.getClass();
        AccessibilityUtils.dialogShowing = false;
        return AccessibilityUtils.UNIT;
    }

    @Override
    public Object apply3(Object obj) {
        switch (this.kind) {
            case 2: {
                // A null sequence, or a toString result of null, yields an empty string rather
                // than null.
                CharSequence sequence = (CharSequence) obj;
                if (sequence != null) {
                    String text = sequence.toString();
                    if (text != null) {
                        return text;
                    }
                }
                return "";
            }
            case 5: {
                String text = (String) obj;
                return TextKeys.keyOf(text);
            }
            case 6: {
                String text = (String) obj;
                return TextValues.parse(text);
            }
            case 7: {
                Object[] args = new Object[1];
                ValuePair pair = (ValuePair) obj;
                args[0] = pair.second;
                return TextFormat.format("%.0f mi", args);
            }
            case 8: {
                Map.Entry entry = (Map.Entry) obj;
                // Builds one tab-separated line: key "Pay" with a pair whose first is "12" gives
                // "Pay\t12\n"; either cast throws ClassCastException for a non-string part.
                return (String) entry.getKey() + "\t" + (String) ((ValuePair) entry.getValue()).first + "\n";
            }
            case 16: {
                OfferRow row = (OfferRow) obj;
                return row.name;
            }
            case 17: {
                OfferRow row = (OfferRow) obj;
                return row.label;
            }
            case 18: {
                OfferRow row = (OfferRow) obj;
                return row.note;
            }
            case 19: {
                MatchResult match = (MatchResult) obj;
                String text = match.matcher.group();
                // The matched text must parse as a double, otherwise NumberFormatException
                // propagates; "14.5" gives 14.5.
                return Double.parseDouble(text);
            }
            case 20: {
                // Capitalise the first character
                String text = (String) obj;
                // Locale.ROOT keeps the upper-casing independent of the device language; an empty
                // string comes back unchanged, and "mile" becomes "Mile".
                if (text.length() > 0) {
                    String first = String.valueOf(text.charAt(0)).toUpperCase(Locale.ROOT);
                    text = first + text.substring(1);
                }
                return text;
            }
            case 21: {
                ValuePair pair = (ValuePair) obj;
                return (Comparable) pair.second;
            }
            case 22: {
                ValuePair pair = (ValuePair) obj;
                return ((PlaceMatch) pair.first).weight;
            }
            case 24: {
                Object[] args = new Object[1];
                int intValue = (Integer) obj;
                // Divides by 10.0 so tenths survive: 15 becomes 1.5 before formatting.
                args[0] = intValue / 10.0;
                return TextFormat.format("%.1fx", args);
            }
            default: {
                Object[] args = new Object[2];
                // Treats the double as a percentage truncated toward zero: 62.7 gives "62 / 38".
                // Every kind not named above reaches this branch, so a non-Double input throws
                // ClassCastException.
                double doubleValue = (Double) obj;
                int percent = (int) doubleValue;
                args[0] = percent;
                args[1] = 100 - percent;
                return String.format("%d / %d", Arrays.copyOf(args, 2));
            }
        }
    }
}
