package unnamed;

public final class StringConcat {
}
