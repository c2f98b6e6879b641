/*
 * Plays a whole Stars level through keys on the running app. It goes from the main menu to the
 * setup screen, buys one powerup and is refused a second, then clears the level by filling the
 * garbage rows' holes before each drop, and ends with the results, the unlock prompts and the way
 * back. Progress and settings are reset first, so coins and the unlocked level start from known
 * values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StarsFlowTest {

    private static final int OK = -7;
    private static final int BACK = -6;
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;

    private static String text(LayoutScreen menu, String widget) {
        return ((Widget) menu.widgets.get(widget)).text.toString();
    }

    @Test
    public void buyingPowerupsThenClearingLevelOneUnlocksLevelTwo() throws Exception {
        GameApp app = GameHarness.mainMenu();
        GameProgress progress = app.progress;
        progress.resetState();
        progress.coins = 60;
        app.settings.reset();
        app.settings.tutorial = false;
        // OK is pressed again every 700 ms until marathon_select is current, for at most 10
        // seconds.
        GameHarness.waitFor(() -> {
            GameHarness.press(OK);
            Thread.sleep(700);
            return "marathon_select".equals(GameHarness.currentMenu().name);
        }, 10000);
        GameHarness.waitForMenu("marathon_select");
        GameHarness.press(DOWN);
        GameHarness.press(DOWN);
        GameHarness.press(OK);
        GameHarness.waitForMenu("star_select");
        GameHarness.press(OK);
        LayoutScreen menu = GameHarness.waitForMenu("stars_setup");
        // anvil (50 coins) is bought, then quake (40) is refused with the 10 coins left

        GameHarness.press(OK);
        // 60 - 50 = 10 coins are left after the anvil.
        assertEquals("10", text(menu, "coins_text"));
        GameHarness.press(LEFT);
        GameHarness.press(OK);
        // The second powerup costs 40 with only 10 coins left, so the light_wallet notice shows,
        // coins stay at 10, and the next OK closes it.
        assertTrue(((Widget) menu.widgets.get("light_wallet")).visible);
        assertEquals("10", text(menu, "coins_text"));
        GameHarness.press(OK);
        assertFalse(((Widget) menu.widgets.get("light_wallet")).visible);
        GameHarness.press(UP);
        GameHarness.press(OK);

        StarsMode rush = (StarsMode) GameHarness.waitForMenu("rush");
        assertEquals(10, progress.coins);
        GameHarness.waitFor(() -> rush.engine != null && rush.engine.getState() == 1, 15000);
        StarsEngine game = (StarsEngine) rush.engine;
        // the holes of the garbage rows are filled before each hard drop (up), so each drop clears them
        while (!game.isDone()) {
            synchronized (Platform.lock) {
                Grid board = game.getBoard();
                // Only rows below mapRowsOnBoard get cells, with label 0, so the next drop (UP)
                // clears all of them.
                for (int row = 0; row < game.mapRowsOnBoard; row++) {
                    for (int col = 0; col < board.width; col++) {
                        if (board.getCell(col, row) == null) {
                            Cell cell = new Cell();
                            cell.label = 0;
                            board.setCell(cell, col, row);
                        }
                    }
                }
            }
            GameHarness.press(UP);
            Thread.sleep(400);
        }
        assertEquals(0, game.getRowsLeft());
        // A reward screen may come first, and OK is pressed on it until results_stars is current.
        GameHarness.waitFor(() -> {
            if (rush.rewardShowing) {
                GameHarness.press(OK);
            }
            return "results_stars".equals(GameHarness.currentMenu().name);
        }, 20000);
        // Clearing level 1 raises starsLevel to 2 and sets star [0][0].
        assertEquals(2, progress.starsLevel);
        assertTrue(progress.stars[0][0]);

        LayoutScreen results = GameHarness.waitForMenu("results_stars");
        Widget unlock = (Widget) results.widgets.get("Unlock_prompt");
        // OK is pressed once a second until neither the unlock prompt nor a reward prompt remains.
        GameHarness.waitFor(() -> {
            Thread.sleep(1000);
            if (!unlock.visible && ((GameMenuManager) results.context).rewardPrompt == null) {
                return true;
            }
            GameHarness.press(OK);
            return false;
        }, 20000);
        GameHarness.press(BACK);
        menu = GameHarness.waitForMenu("star_select");
        // star_select now shows level 2.
        assertTrue(text(menu, "level_text").endsWith(" 2"));
        GameHarness.press(BACK);
        GameHarness.waitForMenu("marathon_select");
        GameHarness.press(BACK);
        GameHarness.waitForMenu(app.getMainMenuName());
        app.settings.reset();
    }
}
