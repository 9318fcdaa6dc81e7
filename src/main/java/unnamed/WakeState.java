package unnamed;

/** Audio focus timing, touched on the main thread only (elapsedRealtime milliseconds). */
public final class WakeState {
    // Focus is given up once this passes
    public long deadline;
    // Focus is requested again once this passes, should sounds keep it that long
    public long refreshAt;
    public boolean held;
}
