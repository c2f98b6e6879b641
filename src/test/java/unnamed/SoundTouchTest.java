/*
 * Starts a Sprint game on the running app and checks that tapping the left nudge widget moves the
 * piece one column and records sound id 312. A line cleared by a tap records id 309 only while the
 * sound setting is on. effects.lastId is set to -1 before each check, so that a new id shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTouchTest {

    private static Piece piece(GameEngine engine) {
        int index = engine.getPieceController().index;
        // A negative index means no current piece, and null is returned.
        return index < 0 ? null : engine.getPieceController().current();
    }

    /** Fills the bottom row but under the piece's lowest cells, then hard drops the piece with a tap. */
    private static void clearOneLine(GameEngine engine) throws Exception {
        int lines = engine.getScoreKeeper().stats.lines;
        // Waits for a piece above row 10, so it has room to fall onto row 0.
        GameHarness.waitFor(() -> piece(engine) != null && piece(engine).cellY(0) > 10, 10000);
        Piece piece = piece(engine);
        // bottom is the lowest of the piece's four rows. Only the row-0 cells under those cells
        // are emptied, so a flat piece opens four columns.
        int bottom = Math.min(Math.min(piece.cellY(0), piece.cellY(1)), Math.min(piece.cellY(2), piece.cellY(3)));
        Grid board = engine.getBoard();
        for (int col = 0; col < board.width; col++) {
            board.setCell(piece.context.copy(), col, 0);
        }
        for (int i = 0; i < 4; i++) {
            if (piece.cellY(i) == bottom) {
                board.setCell(null, piece.cellX(i), 0);
            }
        }
        GameHarness.tapWidget("matrix_area");
        GameHarness.waitFor(() -> engine.getScoreKeeper().stats.lines == lines + 1, 5000);
    }

    @Test
    public void touchMovesThePieceAndALineClearSoundsOnlyWithTheSoundOn() throws Exception {
        GameEngine engine = GameHarness.startSprint();
        GameApp app = GameHarness.app();
        GameHarness.waitFor(() -> piece(engine) != null, 10000);
        int row = piece(engine).cellY(0);
        // A smaller row shows that gravity runs before the touch checks.
        GameHarness.waitFor(() -> piece(engine).cellY(0) < row, 10000);

        boolean sound = app.settings.sound;
        app.settings.sound = true;
        app.effects.lastId = -1;
        int column = piece(engine).cellX(0);
        GameHarness.tapWidget("touch_nudge_l");
        GameHarness.waitFor(() -> piece(engine).cellX(0) != column, 3000);
        assertEquals(column - 1, piece(engine).cellX(0));
        GameHarness.waitFor(() -> app.effects.lastId == 312, 3000);

        app.settings.sound = false;
        app.effects.lastId = -1;
        clearOneLine(engine);
        assertEquals(-1, app.effects.lastId);
        app.settings.sound = true;
        clearOneLine(engine);
        GameHarness.waitFor(() -> app.effects.lastId == 309, 3000);
        app.settings.sound = sound;

        GameHarness.quitGame();
    }
}
