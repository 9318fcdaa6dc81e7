/*
 * A tap hands this card's index, the shared SelectionBox and the group's radio buttons to
 * MainActivity.selectOption, which does the selecting. The listener keeps no state of its own
 * beyond what it was built with.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.melnovio.crow.MainActivity;

import java.util.List;

/** A day package card: a tap selects its package. */
public final class OptionSelectListener implements View.OnClickListener {
    /**
     * Position of this card's package in the group, passed unchanged to selectOption.
     */
    public final int index;
    public final SelectionBox selected;
    public final List<RadioButton> radios;
    public final int kind;

    public OptionSelectListener(int index, SelectionBox selected, List<RadioButton> radios, int kind) {
        this.index = index;
        this.selected = selected;
        this.radios = radios;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.selectOption(this.selected, this.radios, this.index);
    }
}
