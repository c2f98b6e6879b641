/*
 * Plays one Marathon game on the running app by key presses: it starts a new level-3 game, then
 * checks that pausing freezes the falling piece, resume lets it fall again, hiding the canvas also
 * pauses, restart resets score, level and board, and leaving through the menu keeps a saved
 * Marathon. The helpers look up the current PlayScreen and the pause screen on each call rather
 * than holding them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pausing, resuming, restarting and leaving a Marathon game on the running phone. */
public class PauseTest {

    private static PlayScreen game() {
        return (PlayScreen) GameHarness.currentMenu();
    }

    private static PauseScreen pauseMenu() {
        return GameHarness.app().menuManager.pauseScreen;
    }

    private static int pieceRow() {
        return game().engine.getPieceController().current().cellY(0);
    }

    /** Moves the focus with the key until the named widget has it, then presses OK. */
    private static void choose(LayoutScreen menu, int key, String name) throws Exception {
        // Checks the focused widget's name before each press, so a widget already in focus is
        // chosen without moving. After at most 20 presses, -7 is pressed even if the name was
        // never reached.
        for (int i = 0; i < 20 && !name.equals(menu.focused == null ? null : menu.focused.name); i++) {
            GameHarness.press(key);
        }
        GameHarness.press(-7);
    }

    private static void waitForPlay() throws Exception {
        // Play counts as ready only when the PlayScreen has finished loading, has an engine in
        // state 1 and shows no pause screen.
        GameHarness.waitFor(() -> GameHarness.currentMenu() instanceof PlayScreen && !game().loading
                && game().engine != null && game().engine.getState() == 1 && pauseMenu() == null, 15000);
    }

    @Test
    public void pauseFreezesThePieceResumeGoesOnRestartStartsAfreshAndMenuSavesTheGame() throws Exception {
        GameApp app = GameHarness.start();
        GameHarness.waitFor(() -> app.menuManager.pendingMenu == null && GameHarness.currentMenu().menuPhase == 1, 15000);
        // showMenu runs under Platform.lock, as every menu-manager change made from the test
        // thread does here.
        synchronized (Platform.lock) {
            app.menuManager.showMenu("marathon_select");
        }
        choose(GameHarness.waitForMenu("marathon_select"), -1, "marathon");
        // With a saved Marathon, the mode screen asks first: choosing "new" and pressing once more
        // starts over instead of resuming.
        if (app.progress.hasSavedMarathon) {
            choose(GameHarness.currentMenu(), -2, "new");
            GameHarness.press(-7);
        }
        choose(GameHarness.currentMenu(), -4, "level_3");
        waitForPlay();

        GameHarness.press(-6);
        GameHarness.waitFor(() -> pauseMenu() != null && pauseMenu().menuPhase == 1, 5000);
        int row = pieceRow();
        // The row is read before and after 1.5 seconds of pause, and any fall would change
        // cellY(0).
        Thread.sleep(1500);
        assertEquals(row, pieceRow());

        choose(pauseMenu(), -2, "resume");
        waitForPlay();
        // Rows count down as the piece falls, so a smaller cellY(0) shows that the game runs
        // again.
        GameHarness.waitFor(() -> pieceRow() < row, 6000);
        GameHarness.press(-1);
        GameHarness.waitFor(() -> game().engine.getScoreKeeper().stats.score > 0, 3000);

        Platform.canvas.hideNotify();
        GameHarness.waitFor(() -> pauseMenu() != null && pauseMenu().menuPhase == 1, 5000);
        Platform.canvas.showNotify();
        choose(pauseMenu(), -2, "restart");
        GameHarness.waitFor(() -> pauseMenu().restartPending, 3000);
        GameHarness.press(-7);
        waitForPlay();
        GameEngine engine = game().engine;
        assertEquals(0, engine.getScoreKeeper().stats.score);
        assertEquals(3, engine.getScoreKeeper().level.count);
        assertTrue(engine.getBoard().getTopFilledRow() < 0);

        GameHarness.press(-6);
        GameHarness.waitFor(() -> pauseMenu() != null && pauseMenu().menuPhase == 1, 5000);
        choose(pauseMenu(), -1, "menu");
        GameHarness.waitFor(() -> pauseMenu().quitPending, 3000);
        GameHarness.press(-7);
        GameHarness.waitForMenu(app.getMainMenuName());
        assertTrue(app.progress.hasSavedMarathon);
        assertNotNull(Event.readSavedBytes());
    }
}
