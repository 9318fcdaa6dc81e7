/*
 * An unchecked exception that carries the required NamedVersion and builds its message from that
 * value's string form.
 */
package unnamed;

public final class MissingRequirementException extends UnsupportedOperationException {
    public final NamedVersion requirement;

    public MissingRequirementException(NamedVersion requirement) {
        this.requirement = requirement;
    }

    @Override
    public final String getMessage() {
        return "Missing " + requirement;
    }
}
