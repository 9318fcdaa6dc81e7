package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnovio.crow.TestActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kind 0 runs a CompassPositionTask and kinds 1 and 2 run a DispatchTask. Any other kind, such as
 * 3 from the TestActivity constructor, fits check box text into equal slots.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(TestActivity activity, LinearLayout linearLayout) {
        this.kind = 3;
        this.target = linearLayout;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                ((CompassPositionTask) this.target).get();
                return;
            case 1: {
                ((DispatchTask) this.target).get();
                return;
            }
            case 2: {
                ((DispatchTask) this.target).get();
                return;
            }
            default:
                LinearLayout linearLayout = (LinearLayout) this.target;
                // Runs only when the width changed; height-only changes are ignored.
                if (i3 - i != i7 - i5) {
                    try {
                        IntProgression intProgression = MathUtil.rangeOf(0, linearLayout.getChildCount());
                        ArrayList arrayList = new ArrayList();
                        IntRangeIterator it = (IntRangeIterator) intProgression.iterator();
                        while (it.hasNext()) {
                            View childAt = linearLayout.getChildAt(it.nextInt());
                            // Only FrameLayout children whose first child is a CheckBox are
                            // counted.
                            FrameLayout frameLayout = childAt instanceof FrameLayout ? (FrameLayout) childAt : null;
                            View child = frameLayout != null ? frameLayout.getChildAt(0) : null;
                            CheckBox checkBox = child instanceof CheckBox ? (CheckBox) child : null;
                            if (checkBox != null) {
                                arrayList.add(checkBox);
                            }
                        }
                        int max = linearLayout.getWidth();
                        int paddingLeft = linearLayout.getPaddingLeft();
                        int paddingRight = linearLayout.getPaddingRight();
                        // Inner width split evenly, e.g. 600 px with 20 + 20 padding and 4 boxes
                        // gives 140 px each. max(1, …) avoids dividing by zero when there are no
                        // boxes.
                        int slotWidth = ((max - paddingLeft) - paddingRight) / Math.max(1, arrayList.size());
                        if (slotWidth <= 0) {
                            return;
                        }
                        // Mode 0 is UNSPECIFIED, so each box reports its natural width.
                        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                        // shrink the text until the widest check box fits its slot, down to 11sp
                        float f = 15.0f;
                        while (true) {
                            Iterator it2 = arrayList.iterator();
                            while (it2.hasNext()) {
                                ((CheckBox) it2.next()).setTextSize(f);
                            }
                            Iterator it3 = arrayList.iterator();
                            int widest;
                            if (!it3.hasNext()) {
                                widest = 0;
                            } else {
                                CheckBox checkBox2 = (CheckBox) it3.next();
                                checkBox2.measure(makeMeasureSpec, makeMeasureSpec);
                                max = checkBox2.getMeasuredWidth();
                                while (it3.hasNext()) {
                                    CheckBox checkBox3 = (CheckBox) it3.next();
                                    checkBox3.measure(makeMeasureSpec, makeMeasureSpec);
                                    int measuredWidth = checkBox3.getMeasuredWidth();
                                    if (max < measuredWidth) {
                                        max = measuredWidth;
                                    }
                                }
                                widest = max;
                            }
                            // At most five sizes are tried, 15 down to 11 sp. At 11 the loop stops
                            // even if boxes still overflow, and with no boxes it stops at 15.
                            if (widest <= slotWidth || f <= 11.0f) {
                                return;
                            }
                            f -= 1.0f;
                        }
                    } catch (Throwable unused) {
                    }
                } else {
                    return;
                }
        }
    }

    public LayoutChangeListener(Supplier supplier, int i) {
        this.kind = i;
        this.target = supplier;
    }
}
