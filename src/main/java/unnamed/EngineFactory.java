package unnamed;

/** Builds the engine of a mode. */
public abstract class EngineFactory
{
    /**
     * Each mode supplies its own engine, built from the given config.
     */
    public abstract EventSink createEngine(Config config);
}
