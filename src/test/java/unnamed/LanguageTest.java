/*
 * Drives the running app through the language screen, which appears directly on a first run and is
 * reached through options otherwise. It picks French, checks that text 2 reads "Jouer" and that a
 * newly loaded Settings holds language 1, then switches back to English and returns to the main
 * menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void frenchPickedOnTheLanguageScreenShowsFrenchTextsAndIsKept() throws Exception {
        GameApp app = GameHarness.start();
        GameHarness.waitFor(() -> GameHarness.currentMenu().menuPhase == 1
                && ("language".equals(GameHarness.currentMenu().name)
                        || app.getMainMenuName().equals(GameHarness.currentMenu().name)), 20000);
        // The first screen decides the route: on a first run, picking a language leads on to the
        // main menu, and otherwise back to options.
        boolean firstRun = "language".equals(GameHarness.currentMenu().name);
        if (!firstRun) {
            GameHarness.tapWidget("options");
            GameHarness.waitForMenu("options");
            GameHarness.tapWidget("language");
            GameHarness.waitForMenu("language");
        }
        GameHarness.tapWidget("french");
        GameHarness.waitForMenu(firstRun ? app.getMainMenuName() : "options");
        assertEquals("Jouer", Event.getText(2).toString());
        Settings saved = new Settings();
        saved.load();
        assertEquals(1, saved.language);

        if (firstRun) {
            GameHarness.tapWidget("options");
            GameHarness.waitForMenu("options");
        }
        GameHarness.tapWidget("language");
        GameHarness.waitForMenu("language");
        GameHarness.tapWidget("english");
        GameHarness.waitForMenu("options");
        assertEquals("Play", Event.getText(2).toString());
        GameHarness.press(-6);
        GameHarness.waitForMenu(app.getMainMenuName());
    }
}
