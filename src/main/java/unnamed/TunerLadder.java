package unnamed;

/**
 * The look-delay ladder the reader climbs: each run of `need` clean offers steps one level faster,
 * a back-off steps one level slower and doubles what the next step needs (capped at 160).
 * AccessibilityUtils keeps one and persists level, clean and need; TunerState is its other name.
 */
public final class TunerLadder {
    public final int[] levels;
    public int level;
    public int clean;
    public int need = 10;

    public TunerLadder(int[] levels) {
        this.levels = levels;
    }

    public int currentIntervalMs() {
        return levels[Math.max(0, Math.min(level, levels.length - 1))];
    }

    /** Counts one clean offer; returns the change made ("300->200 ms"), or null for none. */
    public String onCleanRun() {
        clean++;
        if (clean < need || level >= levels.length - 1) {
            return null;
        }
        int from = currentIntervalMs();
        level++;
        clean = 0;
        return from + "->" + currentIntervalMs() + " ms";
    }

    /** Steps one level slower; returns the change made, or null when already at the slowest. */
    public String backOff() {
        clean = 0;
        if (level <= 0) {
            return null;
        }
        int from = currentIntervalMs();
        level--;
        need = Math.min(need * 2, 160);
        return from + "->" + currentIntervalMs() + " ms";
    }
}
