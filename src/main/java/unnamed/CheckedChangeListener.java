package unnamed;

import android.widget.RadioGroup;

/** Hands the checked radio button's index (its id less 1000) to a Transform. */
public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final Transform onChecked;

    public CheckedChangeListener(Transform onChecked) {
        this.onChecked = onChecked;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        onChecked.apply3(Integer.valueOf(checkedId - 1000));
    }
}
