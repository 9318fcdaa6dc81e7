package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Marks the flag on the first touch, so a pending scroll restore gives way to the user. */
public final class TouchFlagListener implements View.OnTouchListener {
    public final SerializableFlag touched;

    public TouchFlagListener(SerializableFlag touched) {
        this.touched = touched;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        touched.flag = true;
        return false;
    }
}
