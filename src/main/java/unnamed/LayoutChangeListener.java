/*
 * Reacts to layout changes in one of four ways picked by kind: kinds 0 to 2 call get on a supplier
 * target, while kind 3 shrinks the text of check boxes in a row so they fit. The row version runs
 * only when the row width changes and gives every box one shared text size.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnovio.crow.TestActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    /**
     * This constructor always selects the check box behaviour; the activity argument is not
     * stored.
     */
    public LayoutChangeListener(TestActivity activity, LinearLayout linearLayout) {
        this.kind = 3;
        this.target = linearLayout;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
                // Changes that keep the width, such as height or position only, do nothing.
                if (right - left != oldRight - oldLeft) {
                    // Any error while resizing is swallowed, leaving the text sizes wherever they
                    // were.
                    try {
                        IntProgression intProgression = MathUtil.rangeOf(0, linearLayout.getChildCount());
                        ArrayList arrayList = new ArrayList();
                        IntRangeIterator it = intProgression.iterator();
                        while (it.hasNext()) {
                            View childAt = linearLayout.getChildAt(it.nextInt());
                            // Only check boxes that are the first child of a FrameLayout child of
                            // the row are collected.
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
                        // Each box gets an equal share of the inner width; e.g. width 600, padding
                        // 20 and 20 and four boxes give 140 px. Math.max keeps an empty row from
                        // dividing by zero.
                        int slotWidth = ((max - paddingLeft) - paddingRight) / Math.max(1, arrayList.size());
                        if (slotWidth <= 0) {
                            return;
                        }
                        // An unspecified spec with size 0 lets each box report its natural width.
                        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                        // shrink the text until the widest check box fits its slot, down to 11sp
                        float textSize = 15.0f;
                        // Tries 15, 14, 13, 12 and 11 sp at most; it stops at the first size where
                        // the widest box fits, or at 11 sp even if it still overflows.
                        while (true) {
                            Iterator resizeIt = arrayList.iterator();
                            while (resizeIt.hasNext()) {
                                ((CheckBox) resizeIt.next()).setTextSize(textSize);
                            }
                            Iterator measureIt = arrayList.iterator();
                            int widest;
                            if (!measureIt.hasNext()) {
                                // With no boxes the widest is 0, so the loop ends after one pass.
                                widest = 0;
                            } else {
                                CheckBox firstBox = (CheckBox) measureIt.next();
                                firstBox.measure(makeMeasureSpec, makeMeasureSpec);
                                max = firstBox.getMeasuredWidth();
                                while (measureIt.hasNext()) {
                                    CheckBox box = (CheckBox) measureIt.next();
                                    box.measure(makeMeasureSpec, makeMeasureSpec);
                                    int measuredWidth = box.getMeasuredWidth();
                                    if (max < measuredWidth) {
                                        max = measuredWidth;
                                    }
                                }
                                widest = max;
                            }
                            if (widest <= slotWidth || textSize <= 11.0f) {
                                return;
                            }
                            textSize -= 1.0f;
                        }
                    } catch (Throwable unused) {
                    }
                } else {
                    return;
                }
        }
    }

    public LayoutChangeListener(Supplier supplier, int kind) {
        this.kind = kind;
        this.target = supplier;
    }
}
