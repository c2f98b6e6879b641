/*
 * Writes progress and settings to storage, builds a second GameApp whose reset reads them back,
 * and compares them field by field. A second test saves a Marathon mid-game and starts it again
 * through the resume flag. Menu changes from the test thread hold Platform.lock, and each test
 * puts the live app's saved data or menus back at the end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the player earned and chose is read back from the phone's record stores when the game starts again. */
public class ProgressTest {

    @Test
    public void progressAndSettingsAreThereAfterARestart() throws Exception {
        GameApp live = GameHarness.start();
        GameProgress progress = new GameProgress();
        progress.coins = 777;
        progress.gems = 33;
        progress.xp = 1234;
        progress.rank = 4;
        progress.starsLevel = 7;
        progress.endlessUnlocked = true;
        progress.awardTiers[5] = 2;
        progress.powerupLevels[3] = 2;
        progress.stars[6][2] = true;
        progress.stats[13] = 9;
        // Only storage receives these values, not the live app's own objects, which is why the end
        // of the test saves those again to restore what was stored.
        progress.save();
        Settings settings = new Settings();
        settings.language = 0;
        settings.sound = false;
        settings.ghost = false;
        settings.season = 3;
        settings.unlocks = true;
        settings.save();

        // A GameApp built with null and then reset reads its state from storage, as a restart
        // would.
        GameApp restarted = new GameApp(null);
        restarted.reset();
        GameProgress p = restarted.progress;
        assertArrayEquals(new int[] { 777, 33, 1234, 4, 7 }, new int[] { p.coins, p.gems, p.xp, p.rank, p.starsLevel });
        assertTrue(p.endlessUnlocked && p.stars[6][2]);
        assertEquals(2, p.awardTiers[5]);
        assertEquals(2, p.powerupLevels[3]);
        assertEquals(9, p.stats[13]);
        Settings s = restarted.settings;
        assertEquals(0, s.language);
        assertTrue(!s.sound && !s.ghost && s.unlocks && s.vibrate);
        assertEquals(3, s.season);
        // Season 3 selects main_summer.
        assertEquals("main_summer", restarted.getMainMenuName());
        live.settings.save();
        live.progress.save();
    }

    @Test
    public void marathonLeftMidGameIsResumed() throws Exception {
        GameApp app = GameHarness.start();
        GameHarness.waitFor(() -> app.menuManager.pendingMenu == null && GameHarness.currentMenu().menuPhase == 1, 15000);
        synchronized (Platform.lock) {
            app.menuManager.showMenu("marathon");
            // The level is a static on PlayScreen. It is set to 4 before the game starts and put
            // back to 1 after saving, so the resumed game can only get 4 from the save.
            PlayScreen.setLevel(4);
        }
        PlayScreen game = startedGame(app);
        synchronized (Platform.lock) {
            game.getGameEngine().getScoreKeeper().stats.score = 2500;
            game.saveGame();
            PlayScreen.setLevel(1);
            // Emptying the stack and currentMenu before showing the main menu drops the game
            // screen, which is then unloaded.
            app.menuManager.menuStack.removeAllElements();
            app.menuManager.currentMenu = null;
            app.menuManager.showMenu(app.getMainMenuName());
            app.menuManager.unloadMenu(game);
        }
        GameHarness.waitForMenu(app.getMainMenuName());
        GameProgress saved = new GameProgress();
        saved.loadProgress();
        assertTrue("the mode screen offers Resume", saved.hasSavedMarathon);

        synchronized (Platform.lock) {
            app.menuManager.showMenu("marathon");
            ((MarathonMode) app.menuManager.pendingMenu).resumeSaved = true;
        }
        game = startedGame(app);
        assertEquals(4, PlayScreen.getLevel());
        assertEquals(2500, game.getGameEngine().getScoreKeeper().stats.score);
        synchronized (Platform.lock) {
            app.menuManager.menuStack.removeAllElements();
            app.menuManager.currentMenu = null;
            app.menuManager.showMenu(app.getMainMenuName());
            app.menuManager.unloadMenu(game);
        }
    }

    private static PlayScreen startedGame(GameApp app) throws Exception {
        // Waits until the current menu is a MarathonMode with an engine, then reads it under the
        // lock.
        GameHarness.waitFor(() -> app.menuManager.currentMenu instanceof MarathonMode
                && ((PlayScreen) app.menuManager.currentMenu).getGameEngine() != null, 20000);
        synchronized (Platform.lock) {
            return (PlayScreen) app.menuManager.currentMenu;
        }
    }
}
