package unnamed;

/**
 * The application: owns the menus, the settings, the player's progress and the music,
 * and turns the platform callbacks into menu updates, drawing and input.
 */
public final class GameApp implements GameCallbacks, ByteSource {

    public static final int screenWidth = 240;
    public static final int screenHeight = 320;

    /**
     * The index is settings.season (0..4). Index 0 adds nothing, so "splash" + "" is the plain
     * splash.
     */
    private static final String[] seasonNames = { "", "_xmas", "_spring", "_summer", "_fall" };

    public GameMenuManager menuManager;
    public Settings settings;
    public GameProgress progress;
    public MusicPlayer audio;
    /** The sound effects' voice. */
    public SoundManager effects;
    /** Shows the cheats entry in Options; nothing in the game turns it on. */
    public boolean cheatsEnabled;
    private boolean musicPaused;
    private long lastTime;
    private int loadSteps;

    /**
     * The constructor sets nothing, so reset must run before any other method, because every field
     * starts null.
     */
    public GameApp(EventDispatcher screen) {
    }

    /**
     * Settings load first, because language, sound and season come from them. The language is set
     * before any menu loads its texts. The splash is shown last, once the menu manager exists.
     */
    public final void reset() {
        settings = new Settings();
        settings.load();
        progress = new GameProgress();
        progress.loadProgress();
        // While no language has been chosen (negative), texts use language 0.
        Event.setLanguage(settings.language < 0 ? 0 : settings.language);
        audio = new MusicPlayer(this);
        audio.load();
        audio.enabled = settings.sound;
        effects = new SoundManager(this);
        menuManager = new GameMenuManager(this, screenWidth, screenHeight);
        // A negative lastTime makes the first tick's delta 0.
        lastTime = -1;
        menuManager.showMenu("splash" + seasonNames[settings.season]);
    }

    /** Name of the main menu for the season chosen in the options. */
    public final String getMainMenuName() {
        // Season 0 needs its own name, because "main" + "" would be "main", which createMenu does
        // not know.
        return settings.season == 0 ? "main_menu" : "main" + seasonNames[settings.season];
    }

    /** The chosen language (0..4), -1 while none has been chosen. */
    public final int getLanguage() {
        return settings.language;
    }

    /** Goes on to the main menu once the first language choice is made. */
    public final void showMainMenu() {
        menuManager.showMenu(getMainMenuName());
    }

    /** Sound cue: 3 when a menu screen takes over (menu music allowed), 4 when a game starts again (menu music stops). */
    public final void playSound(short cue) {
        // Any cue other than 4 only reapplies the sound setting; it does not start music.
        if (cue == 4) {
            audio.stop();
        } else {
            audio.enabled = settings.sound;
        }
    }

    /** Sound effect of a game event: piece locked, lines cleared, rotated, moved (slide) or blocked (wall hit). */
    public final void onGameEvent(int event, int value) {
        if (event == 20) {
            playEffect(308);
        } else if (event == 11 && value > 0) {
            playEffect(309);
        } else if (event == 22) {
            playEffect(310);
        } else if (event == 27) {
            playEffect(value == 0 ? 312 : 313);
        }
    }

    /** Plays a sound effect once on the effects' voice when the sound is on. */
    public final void playEffect(int id) {
        if (settings.sound) {
            // The loop count is set before every play, so each effect plays once.
            effects.setLoopCount(1);
            effects.playSample(id);
        }
    }

    public final void beginLoading() {
        loadSteps = 0;
    }

    public final void loadStep(int elapsed) {
        loadSteps++;
    }

    public final void finishLoading() {
        loadSteps = 0;
    }

    /** Draws the plain loading screen shown while a game loads. */
    public final void paintLoading(CanvasWrapper g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x404040);
        // The bar is full at 10 steps. For example, 5 steps fills 5 * 200 / 10 = 100 of the 200
        // pixels.
        g.fillRect(20, screenHeight / 2 - 4, screenWidth - 40, 8);
        g.setColor(0xffffff);
        g.fillRect(20, screenHeight / 2 - 4, Math.min(loadSteps, 10) * (screenWidth - 40) / 10, 8);
    }

    public final byte[] readBytes(int id) {
        return PackedResourceStream.readBytes(id);
    }

    public final void tick(long time) {
        // The difference is cast to int, and the first tick after reset gets 0.
        int delta = lastTime < 0 ? 0 : (int) (time - lastTime);
        lastTime = time;
        menuManager.update(time, delta);
    }

    public final void renderFrame(CanvasWrapper g) {
        Event.canvas = g;
        menuManager.render(g);
    }

    public final void onPress(int code, long time) {
        // Press is type 0 and release is type 1, as AboutScreen.onKey and LayoutScreen.onKey
        // expect.
        menuManager.handleKey(new Command(code, 0, (byte) 0));
    }

    public final void onRelease(int code, long time) {
        menuManager.handleKey(new Command(code, 1, (byte) 0));
    }

    public final void onPointerPress(int x, int y) {
        pointer(x, y, 0);
    }

    public final void onPointerDrag(int x, int y) {
        pointer(x, y, 1);
    }

    public final void onPointerRelease(int x, int y) {
        pointer(x, y, 2);
    }

    /**
     * Type 0 is press, 1 is drag and 2 is release; input is dropped while no menu is shown.
     */
    private void pointer(int x, int y, int type) {
        if (menuManager.currentMenu == null) {
            return;
        }
        menuManager.handlePointer(new Event(x, y, type));
    }

    public final void pause() {
        // A running game is paused first. Music is remembered only outside PlayScreen, so resume
        // restarts it only for menus.
        if (menuManager.currentMenu instanceof PlayScreen) {
            ((PlayScreen) menuManager.currentMenu).pauseGame();
        }
        // playingId -1 means no music is playing.
        musicPaused = audio.playingId != -1 && !(menuManager.currentMenu instanceof PlayScreen);
        audio.stop();
    }

    public final void resume() {
        if (musicPaused) {
            musicPaused = false;
            audio.play();
        }
    }

    /** Index of the named resource. */
    public static int findResource(String name) {
        // This is a linear search. The first match wins and -1 means not found.
        for (int i = 0; i < AssetNames.assetNames.length; i++) {
            if (AssetNames.assetNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Image with a palette; the palette is not applied, the image is used as it is. */
    public static Picture loadSprite(int id, int palette) {
        return PackedResourceStream.readImage(id);
    }

    /** Fixed point numbers have an 8-bit fraction. */
    public static int toFixed(int value) {
        // Values have an 8-bit fraction: 3 becomes 768 (3.0).
        return value << 8;
    }

    public static long toFixed(long value) {
        return value << 8;
    }

    public static int toInt(long value) {
        // >> rounds toward negative infinity, so -1 (that is, -1/256) gives -1.
        return (int) (value >> 8);
    }

    /** The product of two fixed point numbers. */
    public static int fixedMul(int a, int b) {
        // Widening to long keeps the product from overflowing before the shift. For example, 384
        // (1.5) times 512 (2.0) gives 768 (3.0).
        return (int) (((long) a * b) >> 8);
    }

    public static long fixedMul(long a, long b) {
        return (a * b) >> 8;
    }

    public static int fixedDiv(int a, int b) {
        // A b of 0 throws ArithmeticException. For example, 768 (3.0) divided by 512 (2.0) gives
        // 384 (1.5).
        return (int) (((long) a << 8) / b);
    }

    public static long fixedDiv(long a, long b) {
        return (a << 8) / b;
    }

    /** Fixed square root of a whole number. */
    public static int fixedSqrt(int value) {
        // 4 gives 512 (2.0). A negative value gives NaN, which the int cast turns into 0.
        return (int) (Math.sqrt(value) * 256);
    }

    /** Angles are 0..255 for a full turn; the result is fixed point. */
    public static int sin(int angle) {
        // The mask makes 256 equal to 0. 64 is a quarter turn, so sin(64) is 256 (1.0). The result
        // is rounded half up.
        return (int) Math.floor(Math.sin((angle & 0xff) * Math.PI / 128) * 256 + 0.5);
    }

    public static int cos(int angle) {
        return sin(angle + 64);
    }

    /** Angle 0..64 whose tangent is the fixed point slope (slope >= 0). */
    public static int arcTan(int slope) {
        int angle = 0;
        // This steps up to 64 times. A slope of 256 (1.0) gives 32, because sin(32) and cos(32)
        // are both 181.
        while (angle < 64 && sin(angle + 1) <= fixedMul(slope, cos(angle + 1))) {
            angle++;
        }
        return angle;
    }
}
