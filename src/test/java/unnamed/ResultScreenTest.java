/*
 * Fills PlayScreen's static result fields, opens a results screen by name and checks what it
 * records in GameProgress. backToMainMenu empties the menu stack, shows the main menu and unloads
 * the results screen, all under Platform.lock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The results screen as PlayScreen opens it when a game ends (the game's statistics in PlayScreen's statics). */
public class ResultScreenTest {

    private static LayoutScreen showResults(String name) throws Exception {
        GameApp app = GameHarness.start();
        GameHarness.waitFor(() -> app.menuManager.pendingMenu == null && GameHarness.currentMenu().menuPhase == 1, 15000);
        synchronized (Platform.lock) {
            app.menuManager.showMenu(name);
        }
        return GameHarness.waitForMenu(name);
    }

    private static void backToMainMenu() {
        GameApp app = GameHarness.app();
        synchronized (Platform.lock) {
            LayoutScreen results = app.menuManager.currentMenu;
            app.menuManager.menuStack.removeAllElements();
            app.menuManager.currentMenu = null;
            app.menuManager.showMenu(app.getMainMenuName());
            app.menuManager.unloadMenu(results);
        }
    }

    @Test
    public void finishedMarathonAboveTheBestIsRecordedAndSaved() throws Exception {
        GameProgress progress = GameHarness.start().progress;
        // The stored best is a score of 1000 at level 2, so 4321 at level 5 must show the
        // highscore widget and be saved in stats[0] and stats[1].
        progress.stats[0] = 1000;
        progress.stats[1] = 2;
        PlayScreen.resultGameType = 1;
        PlayScreen.resultScore = 4321;
        PlayScreen.resultLevel = 5;
        LayoutScreen results = showResults("marathon_results");
        assertTrue(((Widget) results.widgets.get("highscore")).visible);
        backToMainMenu();
        GameProgress saved = new GameProgress();
        saved.loadProgress();
        assertEquals(4321, saved.stats[0]);
        assertEquals(5, saved.stats[1]);
    }

    @Test
    public void starsResultGivesAnAwardTierThenCoinsXpAndARankThatUnlocksAPowerup() throws Exception {
        GameProgress progress = GameHarness.start().progress;
        // resetState followed by fixed coins, gems and xp sets each reward at a known edge: gems
        // just short of a tier, coins one below the 9999 cap, and xp just under 200.
        progress.resetState();
        progress.coins = 9998;
        progress.gems = 48;
        progress.xp = 190;
        PlayScreen.resultGameType = 3;
        PlayScreen.resultScore = 500;
        PlayScreen.resultLines = 4;
        PlayScreen.resultRowsLeft = 1;
        PlayScreen.resultMapRows = 4;
        PlayScreen.resultStars = 2;
        PlayScreen.resultTime = 20000;
        PlayScreen.gemCounts = new int[] { 1, 1, 0, 0, 0 };
        showResults("results_stars");
        assertEquals("gems 48 + 2 reach the first tier of award 0", 1, progress.awardTiers[0]);
        assertEquals("gems turn into coins, at most 9999", 9999, progress.coins);
        // Traced: 190 + 4 - 3 + 3 × 5 + 20 = 226.
        assertEquals("4 lines, 3 of the map's 4 rows cleared at 5 XP in all, 20 seconds", 190 + 4 - 3 + 3 * 5 + 20, progress.xp);
        // At 226 XP, past 200, the rank field holds 1.
        assertEquals("200 XP is rank 2", 1, progress.rank);
        // Pressing -7 moves on from the results. The rank reached raises powerup 2 to level 1,
        // which is waited for.
        GameHarness.press(-7);
        GameHarness.waitFor(() -> progress.powerupLevels[2] == 1, 15000);
        backToMainMenu();
    }
}
