package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The results screen as PlayScreen opens it when a game ends (the game's statistics in GameState2's statics). */
public class ResultScreenTest {

    private static LayoutScreen showResults(String name) throws Exception {
        GameApp assets = GameHarness.start();
        GameHarness.waitFor(() -> assets.view.pendingMenu == null && GameHarness.currentMenu().menuPhase == 1, 15000);
        synchronized (Platform.lock) {
            assets.view.showMenu(name);
        }
        return GameHarness.waitForMenu(name);
    }

    private static void backToMainMenu() {
        GameApp assets = GameHarness.assets();
        synchronized (Platform.lock) {
            LayoutScreen results = assets.view.currentMenu;
            assets.view.menuStack.removeAllElements();
            assets.view.currentMenu = null;
            assets.view.showMenu(assets.getCache());
            assets.view.unloadMenu(results);
        }
    }

    @Test
    public void finishedMarathonAboveTheBestIsRecordedAndSaved() throws Exception {
        GameProgress progress = GameHarness.start().score2;
        progress.stats[0] = 1000;
        progress.stats[1] = 2;
        PlayScreen.gameMode2 = 1;
        PlayScreen.statTimeA = 4321;
        PlayScreen.statScore = 5;
        LayoutScreen results = showResults("marathon_results");
        assertTrue(((Widget) results.widgets.get("highscore")).visible);
        backToMainMenu();
        GameProgress saved = new GameProgress();
        saved.loadProgress();
        assertEquals(4321, saved.stats[0]);
        assertEquals(5, saved.stats[1]);
    }

    @Test
    public void starsResultGivesAnAwardTierThenCoinsXpAndARankThatUnlocksAPowerUp() throws Exception {
        GameProgress progress = GameHarness.start().score2;
        progress.resetState();
        progress.coins = 9998;
        progress.gems = 48;
        progress.xp = 190;
        PlayScreen.gameMode2 = 3;
        PlayScreen.statTimeA = 500;
        PlayScreen.statPieces = 4;
        PlayScreen.starsEarned = 2;
        PlayScreen.starTotal = 2;
        PlayScreen.instanceCount = 2;
        PlayScreen.bestDistance = 20000;
        PlayScreen.bonusCounts = new int[] { 1, 1, 0, 0, 0 };
        showResults("results_stars");
        assertEquals("gems 48 + 2 reach the first tier of award 0", 1, progress.awardTiers[0]);
        assertEquals("gems turn into coins, at most 9999", 9999, progress.coins);
        assertEquals("4 lines, 2 earned stars at 5 XP, 20 seconds", 190 + 4 + 2 * 5 + 20, progress.xp);
        assertEquals("200 XP is rank 2", 1, progress.rank);
        GameHarness.press(-7);
        GameHarness.waitFor(() -> progress.powerUpLevels[2] == 1, 15000);
        backToMainMenu();
    }
}
