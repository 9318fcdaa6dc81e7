package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Removes the pending callback when the view detaches, so it never runs against a detached view.
 * The kind must match the view type, or the cast throws.
 */
public final class ViewDetachListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final View view;
    public final Runnable callback;

    public ViewDetachListener(View view, Runnable runnable, int kind) {
        this.kind = kind;
        this.view = view;
        this.callback = runnable;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        View target = this.view;
        Runnable runnable = this.callback;
        switch (this.kind) {
            case 0:
                ((TextView) target).removeCallbacks(runnable);
                return;
            case 1:
                ((LinearLayout) target).removeCallbacks(runnable);
                return;
            default:
                ((Button) target).removeCallbacks(runnable);
                return;
        }
    }
}
