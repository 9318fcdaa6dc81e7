/*
 * Mutable serializable boolean holder whose string form is "true" or "false".
 */
package unnamed;

import java.io.Serializable;

public final class SerializableFlag implements Serializable {

    public boolean flag;

    @Override
    public String toString() {
        return String.valueOf(this.flag);
    }
}
