/*
 * Opens the options screen from the main menu and checks three settings: the sound toggle's shown
 * text and saved value, the progress reset that waits for a confirmation, and the season that
 * picks the main menu's name. After each test, -6 is pressed and the main menu awaited, so every
 * test starts from the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;

public class OptionsTest {

    private GameApp openOptions() throws Exception {
        GameApp app = GameHarness.mainMenu();
        GameHarness.tapWidget("options");
        GameHarness.waitForMenu("options");
        return app;
    }

    @After
    public void backToTheMainMenu() throws Exception {
        GameHarness.press(-6);
        GameHarness.waitForMenu(GameHarness.app().getMainMenuName());
    }

    @Test
    public void soundToggleChangesTheShownValueAndIsSaved() throws Exception {
        GameApp app = openOptions();
        boolean before = app.settings.sound;
        Widget value = (Widget) GameHarness.currentMenu().widgets.get("sound_value");
        String shown = value.text.toString();
        GameHarness.tapWidget("sound");
        // Waits on the settings field rather than the widget text, then checks that the text
        // changed and that a freshly loaded Settings has the new value. The second tap restores
        // both.
        GameHarness.waitFor(() -> app.settings.sound != before, 3000);
        assertNotEquals(shown, value.text.toString());
        Settings saved = new Settings();
        saved.load();
        assertEquals(!before, saved.sound);
        GameHarness.tapWidget("sound");
        GameHarness.waitFor(() -> app.settings.sound == before, 3000);
        assertEquals(shown, value.text.toString());
    }

    @Test
    public void resetProgressWaitsForTheConfirmationThenClearsUnlocksAndStars() throws Exception {
        GameApp app = openOptions();
        GameProgress progress = app.progress;
        progress.starsLevel = 12;
        progress.endlessUnlocked = true;
        progress.stars[3][2] = true;
        progress.coins = 999;
        GameHarness.tapWidget("reset");
        // The tap only shows the prompt, so starsLevel stays 12 until -7 (the key StarsFlowTest
        // names OK) confirms the reset.
        GameHarness.waitFor(() -> ((Widget) GameHarness.currentMenu().widgets.get("exit_prompt")).visible, 3000);
        assertEquals(12, progress.starsLevel);
        GameHarness.press(-7);
        GameHarness.waitFor(() -> !progress.endlessUnlocked, 3000);
        assertEquals(1, progress.starsLevel);
        assertFalse(progress.stars[3][2]);
        // A reset leaves coins at 200, not 0.
        assertEquals(200, progress.coins);
    }

    @Test
    public void seasonPicksTheMainMenu() throws Exception {
        GameApp app = openOptions();
        String[] mainMenus = { "main_menu", "main_xmas", "main_spring", "main_summer", "main_fall" };
        for (int i = 1; i <= 5; i++) {
            // Seasons cycle through 0..4, each naming one main menu. From season 4, a tap gives (4
            // + 1) % 5 = 0, which is main_menu.
            int season = (app.settings.season + 1) % 5;
            GameHarness.tapWidget("season");
            GameHarness.waitFor(() -> app.settings.season == season, 3000);
            assertEquals(mainMenus[season], app.getMainMenuName());
        }
    }
}
