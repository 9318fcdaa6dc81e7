package unnamed;

import android.app.Activity;

/**
 * A small action picked by kind: 0 makes the screen's ActivityFinisher (held lazily), 8 is the
 * header's back button and closes the screen.
 */
public final class ActionDispatcher implements Supplier {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new ActivityFinisher((Activity) target);
            default:
                ((Activity) target).finish();
                return null;
        }
    }
}
