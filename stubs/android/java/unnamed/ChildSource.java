package unnamed;

import android.view.View;

/** Stand-in for a missing type: a parent whose child views can be walked in order. */
public interface ChildSource {
    int getChildCount();

    View getChildAt(int index);
}
