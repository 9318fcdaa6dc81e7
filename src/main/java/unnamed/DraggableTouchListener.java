package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melnovio.crow.TestActivity;

/**
 * Lets the panel be dragged within a bounded area. On release it saves the position as fractions
 * clamped to 0..1, under game or test keys depending on the game switch.
 */
public final class DraggableTouchListener implements View.OnTouchListener {
    public final FeatureFlags state;
    public final LinearLayout panelView;
    public final FloatHolder originX;
    public final FloatHolder downX;
    public final float minimum;
    public final FloatHolder maxX;
    public final FloatHolder originY;
    public final FloatHolder downY;
    public final FloatHolder maxY;
    public final TestActivity activity;

    public DraggableTouchListener(FeatureFlags state, LinearLayout panelView, FloatHolder originX, FloatHolder downX, float minimum, FloatHolder maxX, FloatHolder originY, FloatHolder downY, FloatHolder maxY, TestActivity activity) {
        this.state = state;
        this.panelView = panelView;
        this.originX = originX;
        this.downX = downX;
        this.minimum = minimum;
        this.maxX = maxX;
        this.originY = originY;
        this.downY = downY;
        this.maxY = maxY;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int mode = this.state.mode;
        int actionMasked = event.getActionMasked();
        LinearLayout panelView = this.panelView;
        FloatHolder originX = this.originX;
        FloatHolder downX = this.downX;
        float minimum = this.minimum;
        FloatHolder maxX = this.maxX;
        FloatHolder originY = this.originY;
        FloatHolder downY = this.downY;
        FloatHolder maxY = this.maxY;
        TestActivity activity = this.activity;
        // These are MotionEvent action codes: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down, 6
        // pointer up. Every case returns true so the gesture stays with this view.
        switch (actionMasked) {
            case 0:
                TestActivity.beginPanelDrag(downX, downY, originX, panelView, originY, maxX, activity, minimum, maxY, event);
                return true;
            case 1:
            case 3: {
                // Store the panel position as fractions of the draggable range.
                float fx;
                // In mode 1, or when there is no horizontal range, X is not read from the view;
                // the fraction already stored for the current switch keeps it. Example:
                // translation 130, minimum 10, range 240 gives (130 - 10) / 240 = 0.5.
                if (mode != 1 && !(maxX.value <= 0.0F)) {
                    fx = (panelView.getTranslationX() - minimum) / maxX.value;
                } else {
                    CompoundButton game = activity.gameBox;
                    if (game == null) {
                        // game must be set before any touch arrives, or this throws.
                        Checks.throwUninitialized("game");
                        throw null;
                    }
                    if (game.isChecked()) {
                        fx = RangeUtils.clamp(activity.getSharedPreferences("crow_settings", 0).getFloat("game_panel_fx", 0.0F), 0.0F, 1.0F);
                    } else {
                        fx = RangeUtils.clamp(activity.getSharedPreferences("crow_settings", 0).getFloat("test_panel_fx", 0.0F), 0.0F, 1.0F);
                    }
                }
                float fy;
                // With no vertical range, 0 is saved instead of dividing by zero or a negative
                // range.
                if (maxY.value <= 0.0F) {
                    fy = 0.0F;
                } else {
                    fy = (panelView.getTranslationY() - minimum) / maxY.value;
                }
                CompoundButton game = activity.gameBox;
                if (game == null) {
                    Checks.throwUninitialized("game");
                    throw null;
                }
                // The game switch alone decides which key pair is written.
                if (game.isChecked()) {
                    activity.getSharedPreferences("crow_settings", 0).edit().putFloat("game_panel_fx", RangeUtils.clamp(fx, 0.0F, 1.0F))
                            .putFloat("game_panel_fy", RangeUtils.clamp(fy, 0.0F, 1.0F)).apply();
                    return true;
                }
                activity.getSharedPreferences("crow_settings", 0).edit().putFloat("test_panel_fx", RangeUtils.clamp(fx, 0.0F, 1.0F))
                        .putFloat("test_panel_fy", RangeUtils.clamp(fy, 0.0F, 1.0F)).apply();
                return true;
            }
            case 2:
                if (mode != 1) {
                    // Mode 1 locks the horizontal position. The new offset is the start
                    // translation plus the finger's travel, clamped to [minimum, minimum + range].
                    // A negative range collapses the clamp to minimum.
                    panelView.setTranslationX(RangeUtils.clamp(event.getRawX() + originX.value - downX.value, minimum, Math.max(0.0F, maxX.value) + minimum));
                }
                panelView.setTranslationY(RangeUtils.clamp(event.getRawY() + originY.value - downY.value, minimum, Math.max(0.0F, maxY.value) + minimum));
                return true;
            case 5:
                return true;
            case 6:
                // When a pointer lifts and at most one stays down, the drag is re-anchored on the
                // remaining pointer.
                if (event.getPointerCount() - 1 <= 1) {
                    TestActivity.beginPanelDrag(downX, downY, originX, panelView, originY, maxX, activity, minimum, maxY, event);
                    return true;
                }
                return true;
            default:
                return true;
        }
    }
}
