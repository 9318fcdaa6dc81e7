/*
 * Value object holding two flags, markExited and cancelAlarms; equality, hash and text all come
 * from just those two fields.
 */
package unnamed;

public final class Steps {


    public final boolean markExited;
    public final boolean cancelAlarms;


    public Steps(boolean markExited, boolean cancelAlarms) {
        this.markExited = markExited;
        this.cancelAlarms = cancelAlarms;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Steps)) return false;
        Steps s = (Steps) other;
        return this.markExited == s.markExited && this.cancelAlarms == s.cancelAlarms;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so Steps(true, false) hashes to
        // 1231*31+1237 = 39398.
        return Boolean.hashCode(markExited) * 31 + Boolean.hashCode(cancelAlarms);
    }

    @Override
    public final String toString() {
        return "Steps(markExited=" + markExited + ", cancelAlarms=" + cancelAlarms + ")";
    }
}
