/*
 * Builds Stars engines from a level map given as rows of digits and steps them with update, in 100
 * ms ticks or 50 ms in the drill test. It checks the countdown, the rows left, and powerups 4 and
 * 2. drop hard-drops, waits for the next piece and then clears cells of kind 0, so only map rows
 * stay on the board, while elapsed carries game time across calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StarsLevelTest {

    private int elapsed;

    /** Builds and starts a Stars level as StarsMode does: ModeChoice(3, 1), the level map through LevelLoader. */
    private static StarsEngine level(int powerup, int strength, String... rows) {
        ModeChoice position = new ModeChoice();
        position.gameType = 3;
        position.ruleId = 1;
        Config config = new Config();
        GridUtils.copyConfig(config, position);
        // The map resource is "10", a CRLF, the row count, another CRLF and the rows joined with
        // no separator.
        config.resource = ("10\r\n" + rows.length + "\r\n" + String.join("", rows)).getBytes();
        StarsEngine game = (StarsEngine) SoundData.createDecoder(config.gameType).createEngine(config);
        game.handleEvent(3, 0);
        game.handleEvent(0, 1234);
        // The sequencer deals one powerup piece only when a powerup above 0 is set.
        game.setPowerup(0, powerup, strength);
        game.getSequencer().setPowerupCount(powerup > 0 ? 1 : 0);
        game.getScoreKeeper().setLevel(1);
        return game;
    }

    private void runToNextPiece(StarsEngine game) {
        for (int i = 0; i < 200 && game.getState() != 1 && !game.isDone(); i++) {
            game.update(elapsed, 100);
            elapsed += 100;
        }
    }

    /** Hard-drops the falling piece, runs until the next piece falls and takes the landed cells off the board. */
    private void drop(StarsEngine game) {
        runToNextPiece(game);
        game.handleEvent(23, 0);
        runToNextPiece(game);
        Grid board = game.getBoard();
        for (int row = 0; row < board.height; row++) {
            for (int col = 0; col < board.width; col++) {
                // Removing kind-0 cells after each drop keeps the dropped pieces from stacking up
                // over the map rows.
                if (board.getCell(col, row) != null && board.getCell(col, row).kind == 0) {
                    board.clearCell(col, row);
                }
            }
        }
    }

    @Test
    public void eachClearedGarbageRowAddsTenSecondsAndClearingAllWins() {
        StarsEngine game = level(0, 0, "1111111110", "1111111110");
        // The clock starts at -60000 and runs up toward 0. Each cleared row takes 10000 off, so
        // after one clear it reads -60000 + elapsed - 10000.
        assertEquals(-60000, game.timer.remaining);
        assertEquals(2, game.getRowsLeft());
        // (9, 0) is the bottom map row's hole, so filling it lets the drop clear that row.
        game.getBoard().setCell(new Cell(), 9, 0);
        drop(game);
        assertEquals(1, game.getRowsLeft());
        assertEquals(-60000 + elapsed - 10000, game.timer.remaining);
        assertFalse(game.isDone());
        game.getBoard().setCell(new Cell(), 9, 0);
        drop(game);
        assertEquals(0, game.getRowsLeft());
        assertTrue(game.isDone());
        assertTrue(game.getScoreKeeper().goal.isReached());
    }

    @Test
    public void theCountdownReachingZeroLoses() {
        StarsEngine game = level(0, 0, "1111111110");
        // 700 ticks of 100 ms is 70 seconds, more than the 60 on the clock, so with no drops the
        // game ends aborted with its row still there.
        for (int i = 0; i < 700 && !game.isDone(); i++) {
            game.update(i * 100, 100);
        }
        assertTrue(game.isDone());
        assertTrue(game.aborted);
        assertEquals(1, game.getRowsLeft());
        assertFalse(game.getScoreKeeper().goal.isReached());
    }

    @Test
    public void powerupFourCrushesTheBottomRowsWhenItsPieceLands() {
        StarsEngine game = level(4, 2, "1111111110", "1111111110", "1111111110");
        // After six plain drops, the seventh piece carries powerup 4, and its landing leaves 1 of
        // the 3 map rows.
        for (int i = 0; i < 6; i++) {
            drop(game);
        }
        assertEquals(3, game.getRowsLeft());
        assertEquals(4, game.getPieceController().current().getPowerup());
        drop(game);
        assertEquals(1, game.getRowsLeft());
        assertEquals(1, game.mapRowsOnBoard);
    }

    @Test
    public void theDrillPowerupGoesDownOneStepEvery150Milliseconds() {
        StarsEngine game = level(2, 3, "1111111110", "1111111110", "1111111110");
        for (int i = 0; i < 6; i++) {
            drop(game);
        }
        runToNextPiece(game);
        game.handleEvent(23, 0);
        int lastRow = -1;
        int lastStep = 0;
        // Each 50 ms tick finds the lowest row holding a marked cell. A move down must come at
        // least 150 ms after the last change of that row.
        for (int i = 0; i < 60 && game.getState() != 1; i++) {
            game.update(elapsed, 50);
            elapsed += 50;
            int row = -1;
            for (int y = 0; y < game.getBoard().height && row < 0; y++) {
                for (int x = 0; x < 10; x++) {
                    Cell c = game.getBoard().getCell(x, y);
                    row = c != null && c.marked ? y : row;
                }
            }
            if (lastRow >= 0 && row >= 0 && row < lastRow) {
                assertTrue("steps " + (elapsed - lastStep) + " ms apart", elapsed - lastStep >= 150);
            }
            if (row != lastRow) {
                lastStep = elapsed;
            }
            lastRow = row;
        }
    }
}
