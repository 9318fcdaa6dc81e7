package unnamed;

/**
 * Drag data for one pointer, tied to a fixed pointer id.
 */
public final class DragState {
    public float velocityX;
    public float velocityY;
    public Orientation tracker;
    public final int pointerId;

    public DragState(int pointerId) {
        this.pointerId = pointerId;
    }
}
