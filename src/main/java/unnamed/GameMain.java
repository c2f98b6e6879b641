package unnamed;

public final class GameMain extends GameState {
    public GameScreen resources;
    public GameCallbacks currentScreen;
    public SharedState settings;
    public long score2;
    public long startTime;
    public boolean muted;
    public long frameTime;

    public GameMain() {
        GameHost.setKeyMapping(9, 0, this);
        GameHost.setKeyMapping(7, 0, this);
        GameHost.setKeyMapping(13, 0, this);
        GameHost.setKeyMapping(14, 0, this);
        GameHost.setKeyMapping(10, 0, this);
        GameHost.resetKeys(this);
        // Unset slots map to themselves
        short i = 0;
        while (i < 33) {
            if (slotA[i] == 0) {
                slotA[i] = i;
            }
            ++i;
        }
        GameHost.getAudioManager().enabled = true;
        EventQueue eventQueue2 = GameHost.getEventQueue();
        Extra eventQueue = eventQueue2.queue;
        if (!eventQueue.ready) {
            eventQueue.ready = true;
        }
        this.settings = new SharedState();
        this.resources = new GameScreen();
        this.currentScreen = new Assets(this.resources);
        this.currentScreen.reset();
        this.startTime = System.currentTimeMillis();
    }
}
