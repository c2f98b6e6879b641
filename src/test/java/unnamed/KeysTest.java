package unnamed;

import org.junit.Test;

/** Phone keys as the canvas reports them, through the key mapping to the menus and the game. */
public class KeysTest {

    /** More games keeps the raw soft keys (no 32/64 swap): its list leaves on the left soft key. */
    @Test
    public void moreGamesLeavesOnTheLeftSoftKey() throws Exception {
        Assets assets = GameHarness.mainMenu();
        GameHarness.tapWidget("more_games");
        GameHarness.waitForMenu("more_games");
        GameHarness.press(-6);
        GameHarness.waitForMenu(assets.getCache());
    }

    /** Digit keys: 4 and 6 move the piece, 5 turns it, 0 holds it. */
    @Test
    public void digitKeysMoveTurnAndHoldThePiece() throws Exception {
        Assets assets = GameHarness.mainMenu();
        GameHarness.tapWidget("play");
        GameHarness.waitForMenu("marathon_select");
        GameHarness.tapWidget("sprint");
        GameHarness.waitFor(() -> GameHarness.currentMenu() instanceof GameState2
                && ((GameState2) GameHarness.currentMenu()).gameMode != null, 20000);
        GameEngine engine = ((GameState2) GameHarness.currentMenu()).gameMode;
        PieceQueue pieces = engine.getPieceController();
        GameHarness.waitFor(() -> pieces.index >= 0, 10000);
        Piece piece = pieces.current();
        int row = piece.cellY(0);
        GameHarness.waitFor(() -> piece.cellY(0) < row, 10000);
        int x = piece.cellX(0);
        GameHarness.press('4');
        GameHarness.waitFor(() -> piece.cellX(0) == x - 1, 3000);
        GameHarness.press('6');
        GameHarness.press('6');
        GameHarness.waitFor(() -> piece.cellX(0) == x + 1, 3000);
        GameHarness.press('5');
        GameHarness.waitFor(() -> piece.context.group == 1, 3000);
        int held = pieces.index;
        GameHarness.press('0');
        GameHarness.waitFor(() -> engine.getIndicator().elapsed == held, 3000);

        GameHarness.tapWidget("pause");
        GameHarness.waitFor(() -> assets.view.pauseScreen != null && assets.view.pauseScreen.menuPhase == 1, 3000);
        Widget menu = (Widget) assets.view.pauseScreen.widgets.get("menu");
        GameHarness.tap(menu.getAbsX() + menu.getWidth() / 2, menu.getAbsY() + menu.getHeight() / 2);
        GameHarness.waitFor(() -> assets.view.pauseScreen.quitPending, 3000);
        GameHarness.press(-7);
        GameHarness.waitForMenu(assets.getCache());
    }
}
