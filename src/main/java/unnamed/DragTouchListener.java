/*
 * Lets the user drag a CompassView by changing its translation. Bounds are computed when a touch
 * goes down, each move is clamped to them, and on release the position is saved as fractions of
 * the range before the accessibility service, if one is set, is asked to refresh its hub. The
 * FloatHolder cells are shared mutable state that carries values from one touch event to the next.
 * The constructor used sets mode 0 for MainActivity or mode 1 for TestActivity, and in mode 1 the
 * holders play different roles than their names.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.melnovio.crow.CrowAccessibilityService;
import com.melnovio.crow.MainActivity;
import com.melnovio.crow.TestActivity;

public final class DragTouchListener implements View.OnTouchListener {
    public final int mode;
	public final BaseActivity host;
	public final FloatHolder touchStartX;
	public final FloatHolder touchStartY;
    public final FloatHolder viewStartX;
	public final CompassView dragView;
    public final FloatHolder viewStartY;
	public final FloatHolder minX;
	public final FloatHolder maxX;
	public final FloatHolder minY;
	public final FloatHolder maxY;
	
	public DragTouchListener(MainActivity host, FloatHolder touchStartX, FloatHolder touchStartY, FloatHolder viewStartX, CompassView dragView, FloatHolder viewStartY, FloatHolder minX, FloatHolder maxX, FloatHolder minY, FloatHolder maxY) {
        this.mode = 0;
		this.host = host;
		this.touchStartX = touchStartX;
		this.touchStartY = touchStartY;
		this.viewStartX = viewStartX;
		this.dragView = dragView;
		this.viewStartY = viewStartY;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}
	
	public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                MainActivity host = (MainActivity) this.host;
                FloatHolder touchStartX = this.touchStartX;
                FloatHolder touchStartY = this.touchStartY;
                FloatHolder viewStartX = this.viewStartX;
                FloatHolder viewStartY = this.viewStartY;
                FloatHolder minX = this.minX;
                FloatHolder maxX = this.maxX;
                FloatHolder minY = this.minY;
                FloatHolder maxY = this.maxY;
                CompassView compassView = this.dragView;
                // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel, 6 a secondary
                // pointer going up.
                switch (event.getActionMasked()) {
                    case 0:
                        host.compassDragging = true;
                        touchStartX.value = event.getRawX();
                        touchStartY.value = event.getRawY();
                        viewStartX.value = compassView.getTranslationX();
                        viewStartY.value = compassView.getTranslationY();
                        // Only the first two values and the int array of the triple are used: the
                        // first two as width and height, and the array as a screen position.
                        Triple bounds = host.compassBounds();
                        int maxX2 = ((Number) bounds.first).intValue();
                        int maxY2 = ((Number) bounds.second).intValue();
                        int[] excluded = (int[]) bounds.third;
                        int[] window = new int[2];
                        View compassLayer = host.compassLayer;
                        if (compassLayer != null) {
                            compassLayer.getLocationOnScreen(window);
                            // The 56dp margin keeps the view inside the area. At density 2 it is
                            // 112px, so with an area at screen x 100, a layer at 0 and a width of
                            // 500, minX is 100 and maxX is 100 + 388 = 488. A width below the
                            // margin collapses the range to minX.
                            int margin = (int) (56.0f * host.getResources().getDisplayMetrics().density);
                            minX.value = (float) (excluded[0] - window[0]);
                            maxX.value = ((float) Math.max(0, maxX2 - margin)) + minX.value;
                            minY.value = (float) (excluded[1] - window[1]);
                            maxY.value = ((float) Math.max(0, maxY2 - margin)) + minY.value;
                            break;
                        } else {
                            Strings.throwUninitializedProperty("compassLayer");
                            throw null;
                        }
                    case 1:
                    case 3:
                        host.compassDragging = false;
                        // Saving only with a positive range avoids dividing by zero. For example,
                        // a translation of 294 between 100 and 488 saves (294-100)/388 = 0.5.
                        if (maxX.value > minX.value && maxY.value > minY.value) {
                            SettingsStore.saveCompassPosition(host, (compassView.getTranslationX() - minX.value) / (maxX.value - minX.value), (compassView.getTranslationY() - minY.value) / (maxY.value - minY.value));
                            try {
                                CrowAccessibilityService instance = AccessibilityHolder.service;
                                // With no service set, the handler returns at once; any exception
                                // from refreshHub is swallowed.
                                if (instance != null) {
                                    instance.refreshHub();
                                    break;
                                } else {
                                    return true;
                                }
                            } catch (Throwable th) {
                            }
                        }
                        break;
                    case 2:
                        // The new translation is the starting translation plus the finger's raw
                        // movement. The upper bound is raised to at least minX, so
                        // MathUtil.coerceIn never gets an inverted range.
                        compassView.setTranslationX(MathUtil.coerceIn((viewStartX.value + event.getRawX()) - touchStartX.value, minX.value, Math.max(minX.value, maxX.value)));
                        compassView.setTranslationY(MathUtil.coerceIn((viewStartY.value + event.getRawY()) - touchStartY.value, minY.value, Math.max(minY.value, maxY.value)));
                        break;
                }
                // Returning true consumes every event, which keeps move and up events arriving
                // after the down event.
                return true;
            default:
                TestActivity host2 = (TestActivity) this.host;
                CompassView view3 = this.dragView;
                FloatHolder touchStartX2 = this.touchStartX;
                FloatHolder touchStartY2 = this.touchStartY;
                FloatHolder viewStartX2 = this.viewStartX;
                FloatHolder viewStartY2 = this.viewStartY;
                FloatHolder minX2 = this.minX;
                FloatHolder maxX3 = this.maxX;
                FloatHolder minY2 = this.minY;
                FloatHolder maxY3 = this.maxY;
                switch (event.getActionMasked()) {
                    case 0:
                        host2.active = true;
                        // The holders read below are passed to beginCompassDrag with this event.
                        TestActivity.beginCompassDrag(touchStartY2, maxX3, touchStartX2, view3, minX2, host2, viewStartX2, viewStartY2, minY2, maxY3, event);
                        break;
                    case 1:
                    case 3:
                        host2.active = false;
                        // In this mode the X range runs from viewStartX to viewStartY and the Y
                        // range from minY to maxY, and the division guard checks those pairs.
                        if (viewStartY2.value > viewStartX2.value && maxY3.value > minY2.value) {
                            SettingsStore.saveCompassPosition(host2, (view3.getTranslationX() - viewStartX2.value) / (viewStartY2.value - viewStartX2.value), (view3.getTranslationY() - minY2.value) / (maxY3.value - minY2.value));
                            try {
                                CrowAccessibilityService instance2 = AccessibilityHolder.service;
                                if (instance2 != null) {
                                    instance2.refreshHub();
                                    break;
                                } else {
                                    return true;
                                }
                            } catch (Throwable th2) {
                            }
                        }
                        break;
                    case 2:
                        // Here X is touchStartX plus raw X minus touchStartY, and Y is minX plus
                        // raw Y minus maxX, each clamped to the ranges used on release.
                        view3.setTranslationX(MathUtil.coerceIn((touchStartX2.value + event.getRawX()) - touchStartY2.value, viewStartX2.value, Math.max(viewStartX2.value, viewStartY2.value)));
                        view3.setTranslationY(MathUtil.coerceIn((minX2.value + event.getRawY()) - maxX3.value, minY2.value, Math.max(minY2.value, maxY3.value)));
                        break;
                    case 6:
                        // When one pointer at most is left after this one lifts, the drag is
                        // re-based on this event; otherwise the event is ignored.
                        if (event.getPointerCount() - 1 <= 1) {
                            TestActivity.beginCompassDrag(touchStartY2, maxX3, touchStartX2, view3, minX2, host2, viewStartX2, viewStartY2, minY2, maxY3, event);
                            break;
                        } else {
                            return true;
                        }
                }
                return true;
        }
	}

    /**
     * Parameters arrive in a different order than in the MainActivity constructor, with the view
     * second and the eight holders after it.
     */
    public DragTouchListener(TestActivity testActivity, CompassView compassView, FloatHolder floatHolder, FloatHolder floatHolder2, FloatHolder floatHolder3, FloatHolder floatHolder4, FloatHolder floatHolder5, FloatHolder floatHolder6, FloatHolder floatHolder7, FloatHolder floatHolder8) {
        this.mode = 1;
        this.host = testActivity;
        this.dragView = compassView;
        this.touchStartX = floatHolder;
        this.touchStartY = floatHolder2;
        this.viewStartX = floatHolder3;
        this.viewStartY = floatHolder4;
        this.minX = floatHolder5;
        this.maxX = floatHolder6;
        this.minY = floatHolder7;
        this.maxY = floatHolder8;
    }
}
