/*
 * Every FixedKey equals every other, because once the type check passes equals compares only
 * constants, and hashCode hashes the same fixed four values, so all instances share one hash code.
 */
package unnamed;

import java.util.Arrays;

public final class FixedKey implements Keyed {
    @Override
    public final boolean equals(Object obj) {
        Integer three = 3;
        Integer one = 1;
        if (obj instanceof FixedKey && MathUtil.equal(three, three) && MathUtil.equal(one, one) && MathUtil.equal(null, null)) {
            Boolean flag = Boolean.TRUE;
            if (MathUtil.equal(flag, flag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(3), Integer.valueOf(1), null, Boolean.TRUE});
    }
}
