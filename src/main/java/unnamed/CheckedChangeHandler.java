package unnamed;

import android.widget.CompoundButton;

/** A check box's change, by kind: 1 hands the new state to a Transform (Settings' switches and boxes). */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 1:
                ((Transform) target).apply3(Boolean.valueOf(checked));
                return;
        }
    }
}
