/*
 * Lets the user drag a preview view inside previewLayer, keeping it at least mMargin from each
 * edge, and saves where it was dropped. ACTION_DOWN records the raw touch point and the view's
 * translation in the shared FloatHolders, ACTION_MOVE applies the finger's displacement to those
 * starting values, and ACTION_UP or ACTION_CANCEL turns the translation into fractions that are
 * stored as pn_fx and pn_fy and scheduled under pn_pos. When mConfig.mode is 1, dragging leaves
 * the horizontal position alone and the saved horizontalBias is used instead.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melnovio.crow.SettingsActivity;

import java.util.Locale;

public final class PreviewDragListener implements View.OnTouchListener {

    public final SettingsActivity mActivity;
    public final float mMargin;
    public final FloatHolder mTouchStartX;
    public final FloatHolder mTouchStartY;
    public final FloatHolder mViewStartX;
    public final FloatHolder mViewStartY;
    public final FeatureFlags mConfig;
    public final LinearLayout mDragView;

    public PreviewDragListener(
            final SettingsActivity activity,
            final float margin,
            final LinearLayout dragView,
            final FloatHolder touchStartX,
            final FloatHolder touchStartY,
            final FloatHolder viewStartX,
            final FloatHolder viewStartY,
            final FeatureFlags config
    ) {
        mActivity = activity;
        mMargin = margin;
        mDragView = dragView;
        mTouchStartX = touchStartX;
        mTouchStartY = touchStartY;
        mViewStartX = viewStartX;
        mViewStartY = viewStartY;
        mConfig = config;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final int globePosition = mConfig.mode;
        final View previewLayer = mActivity.previewLayer;
        if (previewLayer == null) Strings.fail("previewLayer");
        // Free travel is the layer size minus a margin on each side minus the view size. For
        // example, width 1000, margin 16 and a 200-wide view give 768, so translationX is clamped
        // to 16..784. The value is negative when the view is too big, and the Math.max(0f, ...)
        // below then pins the view at the margin.
        final float availableW = previewLayer.getWidth() - 2 * mMargin - mDragView.getWidth();
        final View previewLayer2 = mActivity.previewLayer;
        if (previewLayer2 == null) Strings.fail("previewLayer");
        final float availableH = previewLayer2.getHeight() - 2 * mMargin - mDragView.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start values live in the FloatHolders passed in, so they persist from
                // ACTION_DOWN into the following move and up events.
                mTouchStartX.value = event.getRawX();
                mTouchStartY.value = event.getRawY();
                mViewStartX.value = mDragView.getTranslationX();
                mViewStartY.value = mDragView.getTranslationY();
                break;

            case MotionEvent.ACTION_MOVE: {
                if (globePosition != 1) {
                    // New translation is the start translation plus how far the finger has moved
                    // since ACTION_DOWN.
                    final float newX = event.getRawX() + mViewStartX.value - mTouchStartX.value;
                    mDragView.setTranslationX(
                            MathUtil.clamp(newX, mMargin, mMargin + Math.max(0f, availableW))
                    );
                }
                final float newY = event.getRawY() + mViewStartY.value - mTouchStartY.value;
                mDragView.setTranslationY(
                        MathUtil.clamp(newY, mMargin, mMargin + Math.max(0f, availableH))
                );
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final float fx;
                // With no horizontal room the division below has no meaning, so the stored
                // horizontal bias is used.
                if (globePosition == 1 || availableW <= 0f) {
                    fx = SettingsStore.loadPnSettings(mActivity).horizontalBias;
                } else {
                    // Example: translationX 400 with margin 16 and availableW 768 gives 384 / 768
                    // = 0.5.
                    fx = (mDragView.getTranslationX() - mMargin) / availableW;
                }
                final float fy = availableH <= 0f
                        ? 0f
                        : (mDragView.getTranslationY() - mMargin) / availableH;
                mActivity.getSharedPreferences("crow_settings", Context.MODE_PRIVATE)
                        .edit()
                        .putFloat("pn_fx", MathUtil.clamp(fx, 0f, 1f))
                        .putFloat("pn_fy", MathUtil.clamp(fy, 0f, 1f))
                        .apply();
                // The scheduled string holds the unclamped fractions, formatted with Locale.US so
                // the decimal separator is a dot, for example "0.50,0.25".
                DelayedTaskScheduler.scheduleDelayed(
                        mActivity,
                        "pn_pos",
                        String.format(Locale.US, "%.2f,%.2f", fx, fy)
                );
                break;
            }
        }
        // Every event is consumed, including actions not handled above.
        return true;
    }
}
