package unnamed;

public final class GameMain extends Application {
    public EventDispatcher resources;
    public GameCallbacks currentScreen;
    public SharedState settings;
    public long pausedTime;
    public long startTime;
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
        while (i < 33) {
            if (slotA[i] == 0) {
                slotA[i] = i;
            }
            ++i;
        }
        Platform.getAudioManager().active = true;
        Tile device = Platform.getPool();
        Extra flags = device.extra;
        if (!flags.ready) {
            flags.ready = true;
        }
        this.settings = new SharedState();
        this.resources = new EventDispatcher();
        this.currentScreen = new GameApp(this.resources);
        this.currentScreen.reset();
        this.startTime = System.currentTimeMillis();
    }
}
