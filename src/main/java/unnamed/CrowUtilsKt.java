package unnamed;

public final class CrowUtilsKt {
}
