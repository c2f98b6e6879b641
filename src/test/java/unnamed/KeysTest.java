package unnamed;

import org.junit.Test;

/** Phone keys as the canvas reports them, through the key mapping to the menus and the game. */
public class KeysTest {

    /** More games keeps the raw soft keys (no 32/64 swap): its list leaves on the left soft key. */
    @Test
    public void moreGamesLeavesOnTheLeftSoftKey() throws Exception {
        GameApp app = GameHarness.mainMenu();
        GameHarness.tapWidget("more_games");
        GameHarness.waitForMenu("more_games");
        GameHarness.press(-6);
        GameHarness.waitForMenu(app.getMainMenuName());
    }

    /** Digit keys: 4 and 6 move the piece, 5 turns it, 0 holds it. */
    @Test
    public void digitKeysMoveTurnAndHoldThePiece() throws Exception {
        GameEngine engine = GameHarness.startSprint();
        PieceController pieces = engine.getPieceController();
        // index stays below 0 until the first piece is dealt.
        GameHarness.waitFor(() -> pieces.index >= 0, 10000);
        Piece piece = pieces.current();
        int row = piece.cellY(0);
        GameHarness.waitFor(() -> piece.cellY(0) < row, 10000);
        int x = piece.cellX(0);
        GameHarness.press('4');
        GameHarness.waitFor(() -> piece.cellX(0) == x - 1, 3000);
        GameHarness.press('6');
        GameHarness.press('6');
        // One press of 4, then two of 6: x - 1 + 2 = x + 1.
        GameHarness.waitFor(() -> piece.cellX(0) == x + 1, 3000);
        GameHarness.press('5');
        GameHarness.waitFor(() -> piece.context.rotation == 1, 3000);
        int held = pieces.index;
        GameHarness.press('0');
        GameHarness.waitFor(() -> engine.getHoldSlot().heldPiece == held, 3000);

        // The whole run shares one emulator, so the game is left for the main menu again.
        GameHarness.quitGame();
    }
}
