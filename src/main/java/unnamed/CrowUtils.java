package unnamed;

public final class CrowUtils {
}
