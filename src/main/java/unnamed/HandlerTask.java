package unnamed;

/** A repeating step, chosen by kind: 5 turns the results overlay's pointer once a second while it shows. */
public final class HandlerTask implements Runnable {
    public final int kind;
    public final Object target;

    public HandlerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ResultsOverlay overlay = (ResultsOverlay) target;
        CompassView pointer = overlay.pointer;
        if (pointer != null) {
            ResultsOverlay.updateArrow(overlay.service, pointer);
            overlay.handler.postDelayed(this, 1000L);
        }
    }
}
