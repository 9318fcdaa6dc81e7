package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melnovio.crow.TestActivity;

/**
 * Drags the Test screen's bottom control panel up and down between the top of the screen and its
 * resting place; on release the place is stored as test_controls_fy (0 top, 1 resting), which
 * DispatchTask 9 puts back.
 */
public final class PanelDragListener implements View.OnTouchListener {
    public final LinearLayout panel;
    public final FloatHolder startTranslationY;
    public final FloatHolder startRawY;
    public final FloatHolder minTranslationY;
    public final FloatHolder maxTranslationY;
    public final TestActivity activity;

    public PanelDragListener(LinearLayout panel, FloatHolder startTranslationY, FloatHolder startRawY,
            FloatHolder minTranslationY, FloatHolder maxTranslationY, TestActivity activity) {
        this.panel = panel;
        this.startTranslationY = startTranslationY;
        this.startRawY = startRawY;
        this.minTranslationY = minTranslationY;
        this.maxTranslationY = maxTranslationY;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float min = minTranslationY.value;
        float max = maxTranslationY.value;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                TestActivity.beginResultsPanelDrag(startRawY, startTranslationY, panel, minTranslationY, activity,
                        maxTranslationY, event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // With at most one finger left, the drag starts again from it so the panel does not jump.
                if (event.getPointerCount() - 1 <= 1) {
                    TestActivity.beginResultsPanelDrag(startRawY, startTranslationY, panel, minTranslationY, activity,
                            maxTranslationY, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                panel.setTranslationY(MathUtil.clamp(startTranslationY.value + event.getRawY() - startRawY.value, min,
                        Math.max(min, max)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float fy = max - min <= 0.0F ? 1.0F : (panel.getTranslationY() - min) / (max - min);
                activity.getSharedPreferences("crow_settings", 0).edit()
                        .putFloat("test_controls_fy", MathUtil.clamp(fy, 0.0F, 1.0F)).apply();
                return true;
            default:
                return true;
        }
    }
}
