package unnamed;

public interface KeySelector {
}
