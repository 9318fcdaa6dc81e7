package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that takes a drag only once it has gone the touch slop vertically and more up or
 * down than sideways, so the sliders inside keep their sideways drags.
 */
public class TouchSlopScrollView extends ScrollView {
    public final int touchSlop;
    public float downX;
    public float downY;

    public TouchSlopScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            float dy = Math.abs(event.getY() - downY);
            if (dy < touchSlop || dx > dy) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
