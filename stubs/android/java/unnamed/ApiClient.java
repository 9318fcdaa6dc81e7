package unnamed;

/** Stand-in for Play services' API client type: what a request holder keeps as its client. */
public interface ApiClient {
}
