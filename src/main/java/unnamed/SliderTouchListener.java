/*
 * Drags a FrameLayout by its translation within bounds and reports where it ends up. The
 * FloatHolder objects are shared mutable boxes that are read on each event rather than copied, so
 * other code can change them and the change applies from the next event. A touch-down, or a
 * pointer lifting that leaves at most one pointer, hands them to TestActivity.beginMockCardDrag. A
 * move sets the clamped translation from them, and an up or cancel passes the fractional position
 * to MockCardCallback.apply2.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melnovio.crow.TestActivity;

public final class SliderTouchListener implements View.OnTouchListener {
    public final FrameLayout container;
    public final FloatHolder touchStartX;
    public final FloatHolder handleStartX;
    public final FloatHolder minX;
    public final FloatHolder maxX;
    public final FloatHolder touchStartY;
    public final FloatHolder handleStartY;
    public final FloatHolder minY;
    public final FloatHolder maxY;
    public final MockCardCallback listener;
    public final IconDrawer tracker;

    public SliderTouchListener(FrameLayout container, FloatHolder touchStartX, FloatHolder handleStartX, FloatHolder minX, FloatHolder maxX, FloatHolder touchStartY, FloatHolder handleStartY, FloatHolder minY, FloatHolder maxY, MockCardCallback listener, IconDrawer tracker) {
        this.container = container;
        this.touchStartX = touchStartX;
        this.handleStartX = handleStartX;
        this.minX = minX;
        this.maxX = maxX;
        this.touchStartY = touchStartY;
        this.handleStartY = handleStartY;
        this.minY = minY;
        this.maxY = maxY;
        this.listener = listener;
        this.tracker = tracker;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        FrameLayout cont = container;
        FloatHolder tsx = touchStartX;
        FloatHolder hsx = handleStartX;
        FloatHolder mx = minX;
        FloatHolder maxx = maxX;
        FloatHolder tsy = touchStartY;
        FloatHolder hsy = handleStartY;
        FloatHolder my = minY;
        FloatHolder maxy = maxY;
        IconDrawer tr = tracker;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                TestActivity.beginMockCardDrag(hsx, hsy, tsx, cont, tsy, tr, mx, maxx, my, maxy, event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the lifting pointer, so the result is the number
                // of pointers left: with two fingers down, 2 - 1 = 1 and the drag restarts from
                // the remaining finger, while with three, 2 is left and nothing changes.
                if (event.getPointerCount() - 1 <= 1)
                    TestActivity.beginMockCardDrag(hsx, hsy, tsx, cont, tsy, tr, mx, maxx, my, maxy, event);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Report the final position as fractions of the allowed range
                float w = maxx.value - mx.value;
                // The width guard avoids dividing by zero. For example, a minimum of 0, a maximum
                // of 200 and a translation of 50 report 0.25.
                Float px = w <= 0f ? 0f : (cont.getTranslationX() - mx.value) / (maxx.value - mx.value);
                float h = maxy.value - my.value;
                Float py;
                if (h <= 0f) {
                    py = 0f;
                } else {
                    py = (cont.getTranslationY() - my.value) / (maxy.value - my.value);
                }
                listener.apply2(px, py);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Translation is touchStartX plus the raw pointer X minus handleStartX: with 10,
                // 300 and 250 the result is 60.
                float x = tsx.value + event.getRawX() - hsx.value;
                float minXValue = mx.value;
                // Math.max keeps the upper bound no lower than minX, so an inverted range pins the
                // translation at minX.
                float x1 = MathUtil.clamp(x, minXValue, Math.max(minXValue, maxx.value));
                cont.setTranslationX(x1);
                float v = tsy.value + event.getRawY() - hsy.value;
                float minYValue = my.value;
                float y1 = MathUtil.clamp(v, minYValue, Math.max(minYValue, maxy.value));
                cont.setTranslationY(y1);
                return true;
            }

        }
        // Unlisted actions are consumed as well.
        return true;
    }
}
