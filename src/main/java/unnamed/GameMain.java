package unnamed;

public final class GameMain extends GameState {
    public GameScreen resources;
    public GameCallbacks currentScreen;
    public SharedState settings;
    public long pausedTime;
    public long startTime;
    public boolean screenPaused;
    public long lastTime;

    public GameMain() {
        MediaEngine.setKeyMapping(9, 0, this);
        MediaEngine.setKeyMapping(7, 0, this);
        MediaEngine.setKeyMapping(13, 0, this);
        MediaEngine.setKeyMapping(14, 0, this);
        MediaEngine.setKeyMapping(10, 0, this);
        MediaEngine.resetKeys(this);
        // Unset slots map to themselves
        short i = 0;
        while (i < 33) {
            if (slotA[i] == 0) {
                slotA[i] = i;
            }
            ++i;
        }
        MediaEngine.getAudioManager().active = true;
        Tile device = MediaEngine.getPool();
        Extra flags = device.extra;
        if (!flags.ready) {
            flags.ready = true;
        }
        this.settings = new SharedState();
        this.resources = new GameScreen();
        this.currentScreen = new Assets(this.resources);
        this.currentScreen.reset();
        this.startTime = System.currentTimeMillis();
    }
}
