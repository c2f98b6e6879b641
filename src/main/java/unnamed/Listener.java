package unnamed;

/** Receives engine events. */
public interface Listener
{
    void onEvent(int type, int value);

    void onSimpleEvent(int type);
}
