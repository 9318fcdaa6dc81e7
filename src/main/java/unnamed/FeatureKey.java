/*
 * Acts as a value key pairing a CompositeKey with a NamedVersion, so it can be used in hash-based
 * maps and sets. equals and hashCode both use the same two fields, so equal keys hash alike.
 * toString lists both fields through TaggedHolder under the labels key and feature.
 */
package unnamed;

import java.util.Arrays;

public final class FeatureKey {

    public final CompositeKey key;
    public final NamedVersion feature;

    public FeatureKey(CompositeKey key, NamedVersion feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof FeatureKey) {
            FeatureKey that = (FeatureKey)other;
            return MathUtil.objectsEqual(this.key, that.key) && MathUtil.objectsEqual(this.feature, that.feature);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode accepts null elements, so a key with a null field still hashes.
        return Arrays.hashCode(new Object[] {this.key, this.feature});
    }

    @Override
    public final String toString() {
        TaggedHolder holder = new TaggedHolder(this);
        holder.addEntry(this.key, "key");
        holder.addEntry(this.feature, "feature");
        return holder.toString();
    }
}
