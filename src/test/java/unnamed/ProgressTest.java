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
        progress.health = 777;
        progress.lives = 33;
        progress.moves = 1234;
        progress.turn = 4;
        progress.level = 7;
        progress.endlessUnlocked = true;
        progress.itemCounts[5] = 2;
        progress.unlockedLevels[3] = 2;
        progress.visited[6][2] = true;
        progress.counters[13] = 9;
        progress.save();
        Settings settings = new Settings();
        settings.language = 0;
        settings.sound = false;
        settings.ghost = false;
        settings.season = 3;
        settings.unlocks = true;
        settings.save();

        GameApp restarted = new GameApp(null);
        restarted.reset();
        GameProgress p = restarted.score2;
        assertArrayEquals(new int[] { 777, 33, 1234, 4, 7 }, new int[] { p.health, p.lives, p.moves, p.turn, p.level });
        assertTrue(p.endlessUnlocked && p.visited[6][2]);
        assertEquals(2, p.itemCounts[5]);
        assertEquals(2, p.unlockedLevels[3]);
        assertEquals(9, p.counters[13]);
        Settings s = restarted.settings;
        assertEquals(0, s.language);
        assertTrue(!s.sound && !s.ghost && s.unlocks && s.vibrate);
        assertEquals(3, s.season);
        assertEquals("main_summer", restarted.getCache());
        live.settings.save();
        live.score2.save();
    }

    @Test
    public void marathonLeftMidGameIsResumed() throws Exception {
        GameApp assets = GameHarness.start();
        GameHarness.waitFor(() -> assets.view.pendingMenu == null && GameHarness.currentMenu().menuPhase == 1, 15000);
        synchronized (Platform.lock) {
            assets.view.showMenu("marathon");
            PlayScreen.setLevel(4);
        }
        PlayScreen game = startedGame(assets);
        synchronized (Platform.lock) {
            game.getGameEngine().getGameState().stats.score = 2500;
            game.saveGame();
            PlayScreen.setLevel(1);
            assets.view.menuStack.removeAllElements();
            assets.view.currentMenu = null;
            assets.view.showMenu(assets.getCache());
            assets.view.unloadMenu(game);
        }
        GameHarness.waitForMenu(assets.getCache());
        GameProgress saved = new GameProgress();
        saved.loadProgress();
        assertTrue("the mode screen offers Resume", saved.finished);

        synchronized (Platform.lock) {
            assets.view.showMenu("marathon");
            ((MarathonMode) assets.view.pendingMenu).extraFlag = true;
        }
        game = startedGame(assets);
        assertEquals(4, PlayScreen.getLevel());
        assertEquals(2500, game.getGameEngine().getGameState().stats.score);
        synchronized (Platform.lock) {
            assets.view.menuStack.removeAllElements();
            assets.view.currentMenu = null;
            assets.view.showMenu(assets.getCache());
            assets.view.unloadMenu(game);
        }
    }

    private static PlayScreen startedGame(GameApp assets) throws Exception {
        GameHarness.waitFor(() -> assets.view.currentMenu instanceof MarathonMode
                && ((PlayScreen) assets.view.currentMenu).getGameEngine() != null, 20000);
        synchronized (Platform.lock) {
            return (PlayScreen) assets.view.currentMenu;
        }
    }
}
