package unnamed;

import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * The voice-language field's typed letters: a letter jumps to the first label starting with it, the
 * same letter again to the next one (wrapping); the field shows the label and onPick hears its index.
 */
public final class PayTestCallback implements Transform {
    public final List labels;
    public final MutableCount selected;
    public final ValueBox lastLetter;
    public final Transform onPick;
    public final ValueBox field;

    public PayTestCallback(List labels, MutableCount selected, ValueBox lastLetter, Transform onPick, ValueBox field) {
        this.labels = labels;
        this.selected = selected;
        this.lastLetter = lastLetter;
        this.onPick = onPick;
        this.field = field;
    }

    public final void onLetter(Character letter) {
        String typed = letter.toString().toLowerCase(Locale.ROOT);
        boolean again = typed.equals(lastLetter.value);
        lastLetter.value = typed;
        int size = labels.size();
        int from = again ? selected.value + 1 : 0;
        for (int n = 0; n < size; n++) {
            int i = (from + n) % size;
            if (((String) labels.get(i)).toLowerCase(Locale.ROOT).startsWith(typed)) {
                selected.value = i;
                ((TextView) field.value).setText((CharSequence) labels.get(i));
                onPick.apply3(Integer.valueOf(i));
                return;
            }
        }
    }

    @Override
    public final Object apply3(Object letter) {
        onLetter((Character) letter);
        return null;
    }
}
