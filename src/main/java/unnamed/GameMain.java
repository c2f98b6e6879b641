/*
 * Prepares the game application: registers key mappings, gives unset key slots a value, turns on
 * touch input, marks the device ready, then builds the settings, dispatcher and callbacks,
 * resetting them before the frame clock starts.
 */
package unnamed;

public final class GameMain extends Application {
    public EventDispatcher dispatcher;
    public GameCallbacks callbacks;
    public SharedState settings;
    public long pausedTime;
    public long frameTime;
    public boolean screenPaused;
    public long lastTime;

    public GameMain() {
        Platform.setKeyMapping(9, 0, this);
        Platform.setKeyMapping(7, 0, this);
        Platform.setKeyMapping(13, 0, this);
        Platform.setKeyMapping(14, 0, this);
        Platform.setKeyMapping(10, 0, this);
        Platform.resetKeys(this);
        // Unset slots map to themselves
        short i = 0;
        // Runs after resetKeys, so the mappings set above are kept; the loop covers indices 0 to
        // 32.
        while (i < 33) {
            if (keyMap[i] == 0) {
                keyMap[i] = i;
            }
            ++i;
        }
        Platform.getTouchState().active = true;
        Tile device = Platform.getDevice();
        Extra flags = device.extra;
        if (!flags.ready) {
            flags.ready = true;
        }
        this.settings = new SharedState();
        this.dispatcher = new EventDispatcher();
        this.callbacks = new GameApp(this.dispatcher);
        this.callbacks.reset();
        // Taken only after all setup, so timing starts from the end of construction.
        this.frameTime = System.currentTimeMillis();
    }
}
