package unnamed;

/** Builds the engine of a mode. */
public abstract class LevelDecoderBase
{
    public abstract EventSink createScene(Config config);
}
