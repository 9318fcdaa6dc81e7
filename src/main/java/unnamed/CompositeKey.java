/*
 * Immutable three-part key made of a holder, a key and a name, meant for hash-based collections.
 * The hash is computed once from all three parts, and equals compares the same parts pairwise with
 * MathUtil.areEqual.
 */
package unnamed;

import java.util.Arrays;

public final class CompositeKey {

    public final TaggedHolder holder;

    public final Keyed key;

    public final String name;

    public final int hash;

    public CompositeKey(TaggedHolder holder, Keyed key, String name) {
        this.holder = holder;
        this.key = key;
        this.name = name;
        // Cached because every field is final; Arrays.hashCode also accepts null parts.
        this.hash = Arrays.hashCode(new Object[]{holder, key, name});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CompositeKey)) {
            return false;
        }
        CompositeKey other = (CompositeKey) obj;
        if (!MathUtil.areEqual(this.holder, other.holder) || !MathUtil.areEqual(this.key, other.key) || !MathUtil.areEqual(this.name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
