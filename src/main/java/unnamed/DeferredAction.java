package unnamed;

import android.widget.TextView;

import com.melnovio.crow.TestActivity;

/**
 * get() reveals a test answer, and apply2 updates a settings label. Fields are cast by use, so an
 * instance must be built with the types its method expects.
 */
public final class DeferredAction implements Supplier, BinaryFunction {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredAction(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public Object get() {
        int kind = this.kind;
        SerializableFlag flag = (SerializableFlag) this.first;
        TestActivity activity = (TestActivity) this.second;
        Offer question = (Offer) this.third;
        RideVerdict holder = (RideVerdict) this.fourth;
        switch (kind) {
            case 0:
                // Kind 0 reveals with TRUE, any other kind with FALSE.
                TestActivity.revealAnswer(flag, activity, question, holder, Boolean.TRUE);
                return AccessibilityUtils.UNIT;
            default:
                TestActivity.revealAnswer(flag, activity, question, holder, Boolean.FALSE);
                return AccessibilityUtils.UNIT;
        }
    }

    @Override
    public Object apply2(Object t, Object u) {
        TextView view = (TextView) this.first;
        String str = (String) this.second;
        Transform transform = (Transform) this.third;
        Transform transform2 = (Transform) this.fourth;
        Integer num = (Integer) t;
        // A null number or flag throws before the label changes.
        num.getClass();
        ((Boolean) u).getClass();
        // The label reads "name: text", where text comes from transform. transform2 then gets the
        // same number.
        view.setText(str + ": " + ((String) transform.apply3(num)));
        transform2.apply3(num);
        return AccessibilityUtils.UNIT;
    }
}
