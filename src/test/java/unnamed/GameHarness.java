package unnamed;

/**
 * Starts the game once per test run on MicroEmulator's headless phone (record stores in memory),
 * through com.ea.sdk.SDKMIDlet as the host starts it, and drives it through the canvas as a player would.
 */
public final class GameHarness {

    /**
     * Guarded by the synchronized start(), so the emulator is launched once per test run and every
     * test shares its state.
     */
    private static boolean started;

    private GameHarness() {
    }

    /** Starts the MIDlet if it is not running yet and returns the application. */
    public static synchronized GameApp start() throws Exception {
        if (!started) {
            started = true;
            // Set before the emulator starts, so AWT comes up without a display.
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "com.ea.sdk.SDKMIDlet" });
            waitFor(() -> app() != null && app().menuManager != null && app().menuManager.currentMenu != null, 20000);
        }
        return app();
    }

    public static GameApp app() {
        // Null until the emulator's root holds a GameMain. currentMenu() and the waits that use
        // app() assume it is set.
        if (Platform.root == null || !(Platform.root.app instanceof GameMain)) {
            return null;
        }
        return (GameApp) ((GameMain) Platform.root.app).callbacks;
    }

    public static LayoutScreen currentMenu() {
        return app().menuManager.currentMenu;
    }

    /** Waits until the menu of that name is current and accepts input. */
    public static LayoutScreen waitForMenu(String name) throws Exception {
        // menuPhase 1 is when a menu takes input. Taps or keys sent earlier could be lost.
        waitFor(() -> currentMenu() != null && name.equals(currentMenu().name) && currentMenu().menuPhase == 1, 15000);
        return currentMenu();
    }

    /** Presses and releases a key as the phone's canvas reports it. */
    public static void press(int keyCode) throws Exception {
        GameCanvas canvas = Platform.canvas;
        canvas.keyPressed(keyCode);
        // The hold and the pause after release keep two presses in a row apart, as two '6' presses
        // in a row need.
        Thread.sleep(80);
        canvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Taps the screen at x, y. */
    public static void tap(int x, int y) throws Exception {
        GameCanvas canvas = Platform.canvas;
        canvas.pointerPressed(x, y);
        Thread.sleep(80);
        canvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Waits for the main menu; on a first run picks English on the language screen first. */
    public static GameApp mainMenu() throws Exception {
        GameApp app = start();
        // Only a first run shows the language screen before the main menu.
        waitFor(() -> currentMenu().menuPhase == 1 && ("language".equals(currentMenu().name)
                || app.getMainMenuName().equals(currentMenu().name)), 20000);
        if ("language".equals(currentMenu().name)) {
            tapWidget("english");
            waitForMenu(app.getMainMenuName());
        }
        return app;
    }

    /** Taps the middle of the named widget of the current menu. */
    public static void tapWidget(String name) throws Exception {
        Widget w = (Widget) currentMenu().widgets.get(name);
        tap(w.getAbsX() + w.getWidth() / 2, w.getAbsY() + w.getHeight() / 2);
    }

    /** From the main menu, starts a Sprint game and returns its engine. */
    public static GameEngine startSprint() throws Exception {
        mainMenu();
        tapWidget("play");
        waitForMenu("marathon_select");
        tapWidget("sprint");
        waitFor(() -> currentMenu() instanceof PlayScreen && ((PlayScreen) currentMenu()).engine != null, 20000);
        return ((PlayScreen) currentMenu()).engine;
    }

    /** Leaves the running game through the pause screen's main menu button and its confirmation. */
    public static void quitGame() throws Exception {
        GameApp app = app();
        tapWidget("pause");
        waitFor(() -> app.menuManager.pauseScreen != null && app.menuManager.pauseScreen.menuPhase == 1, 3000);
        Widget menu = (Widget) app.menuManager.pauseScreen.widgets.get("menu");
        tap(menu.getAbsX() + menu.getWidth() / 2, menu.getAbsY() + menu.getHeight() / 2);
        // -7 answers the quit confirmation.
        waitFor(() -> app.menuManager.pauseScreen.quitPending, 3000);
        press(-7);
        waitForMenu(app.getMainMenuName());
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 20 ms. Exceptions from the condition pass through, and a timeout throws
     * AssertionError.
     */
    public static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
