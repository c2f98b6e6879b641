/*
 * Opens the awards menu from the main menu after raising the tier of badge 2. It then checks the
 * badge list, that badge's goal text, scrolling and leaving again. It waits for the game through
 * GameHarness, which runs it on a headless phone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AwardsTest {

    @Test
    public void awardsListTheBadgesWithTheNextTierScrollAndGoBack() throws Exception {
        GameApp app = GameHarness.start();
        GameHarness.waitFor(() -> app.menuManager.pendingMenu == null && GameHarness.currentMenu().menuPhase == 1, 15000);
        // Set before the menu is built, so the list reads the raised tier when it lays out its
        // badges.
        app.progress.awardTiers[2] = 1;
        synchronized (Platform.lock) {
            app.menuManager.showMenu("awards");
        }
        LayoutScreen awards = GameHarness.waitForMenu("awards");
        Widget list = (Widget) awards.widgets.get("list_badges");
        assertEquals(19, list.children.size());
        Widget badge = (Widget) list.children.elementAt(2);
        Widget goal = (Widget) ((Widget) badge.childrenByName.get("description")).childrenByName.get("fnt_sml");
        // The expected goal is text id 70, computed as 61 + 8 + 1.
        assertEquals(Event.getText(61 + 8 + 1).toString(), goal.text.toString());
        int top = badge.getAbsY();
        // Key -2 scrolls the list, which shows as the badge's absolute y getting smaller than its
        // starting value.
        GameHarness.press(-2);
        GameHarness.waitFor(() -> badge.getAbsY() < top, 3000);
        // Key -6, the left soft key, leaves the awards menu for the main menu.
        GameHarness.press(-6);
        assertTrue(GameHarness.waitForMenu(app.getMainMenuName()) instanceof MainMenuScreen);
    }
}
