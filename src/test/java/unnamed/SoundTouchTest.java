package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTouchTest {

    private static Piece piece(GameEngine engine) {
        int index = engine.getPieceController().index;
        return index < 0 ? null : engine.getPieceController().current();
    }

    /** Fills the bottom row but under the piece's lowest cells, then hard drops the piece with a tap. */
    private static void clearOneLine(GameEngine engine) throws Exception {
        int lines = engine.getScoreKeeper().stats.lines;
        GameHarness.waitFor(() -> piece(engine) != null && piece(engine).cellY(0) > 10, 10000);
        Piece piece = piece(engine);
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
        GameApp assets = GameHarness.assets();
        GameHarness.waitFor(() -> piece(engine) != null, 10000);
        int row = piece(engine).cellY(0);
        GameHarness.waitFor(() -> piece(engine).cellY(0) < row, 10000);

        boolean sound = assets.settings.sound;
        assets.settings.sound = true;
        assets.effects.lastId = -1;
        int column = piece(engine).cellX(0);
        GameHarness.tapWidget("touch_nudge_l");
        GameHarness.waitFor(() -> piece(engine).cellX(0) != column, 3000);
        assertEquals(column - 1, piece(engine).cellX(0));
        GameHarness.waitFor(() -> assets.effects.lastId == 312, 3000);

        assets.settings.sound = false;
        assets.effects.lastId = -1;
        clearOneLine(engine);
        assertEquals(-1, assets.effects.lastId);
        assets.settings.sound = true;
        clearOneLine(engine);
        GameHarness.waitFor(() -> assets.effects.lastId == 309, 3000);
        assets.settings.sound = sound;

        GameHarness.quitGame();
    }
}
