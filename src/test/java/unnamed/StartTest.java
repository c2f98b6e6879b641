/*
 * Starts the game through the harness and, when a language menu or splash screen comes first,
 * waits for the language menu and presses key -7 to move past it. Then it checks that the main
 * menu appears and that key -2 moves its focus.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeadsToTheMainMenuWhereKeysMoveTheFocus() throws Exception {
        GameApp app = GameHarness.start();
        LayoutScreen menu = GameHarness.currentMenu();
        if ("language".equals(menu.name) || menu instanceof SplashScreen) {
            GameHarness.waitForMenu("language");
            GameHarness.press(-7);
        }
        menu = GameHarness.waitForMenu(app.getMainMenuName());
        assertEquals("main_menu", menu.name);
        Widget before = menu.focused;
        GameHarness.press(-2);
        // The focus change happens on the game's side, so the test polls for up to 3000 rather
        // than checking straight after the key press.
        GameHarness.waitFor(() -> GameHarness.currentMenu().focused != before, 3000);
        assertNotSame(before, GameHarness.currentMenu().focused);
    }
}
