package unnamed;

import android.view.View;

import com.melnovio.crow.TestActivity;

/** A reference to TestActivity.mockCardBounds on one screen: invoke(view) gives {minX, maxX, minY, maxY}. */
public final class IconDrawer {
    public final TestActivity receiver;

    public IconDrawer(int arity, TestActivity receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }

    public final Object invoke(Object view) {
        return receiver.mockCardBounds((View) view);
    }
}
