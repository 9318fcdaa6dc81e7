/*
 * Click listener that ignores the clicked view and calls the supplied callback once per click,
 * discarding whatever it returns.
 */
package unnamed;

import android.view.View;

/**
 * Every kind ends in callback.get().
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Supplier callback;

    public ActionClickListener2(Supplier callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Supplier callback = this.callback;
        // The value of kind changes nothing here, because every case and the default make the same
        // call. A null callback fails with NullPointerException only when a click arrives.
        switch (kind) {
            case 0:
                callback.get();
                return;
            case 1:
                callback.get();
                return;
            case 2:
                callback.get();
                return;
            case 3:
                callback.get();
                return;
            default:
                callback.get();
                return;
        }
    }
}
