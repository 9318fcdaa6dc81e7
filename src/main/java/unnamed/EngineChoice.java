package unnamed;

/** One entry of the voice-language picker: a locale tag, the engine package (null = default engine) and what its voices need. */
public final class EngineChoice {
    public final String tag;
    public final String engine;
    public final NetworkState status;

    public EngineChoice(String tag, String engine, NetworkState status) {
        this.tag = tag;
        this.engine = engine;
        this.status = status;
    }
}
