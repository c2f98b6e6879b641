/*
 * Builds Sprint and Endless engines directly and steps them with update in 100 ms ticks, clearing
 * four lines at a time by filling the bottom rows. elapsed carries the total game time across all
 * runs of a test, and Sprint's final timer is compared against it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SprintEndlessTest {

    private int elapsed;

    /** Builds a mode's engine as the mode screens do (ModeChoice -> Config -> factory) and starts it. */
    private static GameEngine build(int mode, int level) {
        ModeChoice position = new ModeChoice();
        position.gameType = mode;
        position.ruleId = 0;
        Config config = new Config();
        GridUtils.copyConfig(config, position);
        GameEngine engine = (GameEngine) SoundData.createDecoder(config.gameType).createEngine(config);
        engine.handleEvent(3, 0);
        engine.handleEvent(0, 1234);
        engine.getScoreKeeper().setLevel(level);
        return engine;
    }

    private void run(GameEngine engine, int untilState) {
        // Stops at the wanted state, when the game ends, or after 50 ticks (5 seconds of game
        // time).
        for (int i = 0; i < 50 && engine.getState() != untilState && !engine.isDone(); i++) {
            engine.update(elapsed, 100);
            elapsed += 100;
        }
    }

    /** Fills the bottom four rows, hard-drops the next piece on them and runs the engine until the next spawn. */
    private void clearFourLines(GameEngine engine) {
        Grid board = engine.getBoard();
        // Every row is rewritten, the bottom four full and the rest empty, so the dropped piece
        // lands on four full rows and they clear.
        for (int row = 0; row < board.height; row++) {
            for (int col = 0; col < board.width; col++) {
                board.setCell(row < 4 ? new Cell() : null, col, row);
            }
        }
        run(engine, 1);
        engine.handleEvent(23, 0);
        run(engine, 0);
    }

    @Test
    public void sprintEndsAtFortyLinesWithTheElapsedTime() {
        SprintEngine sprint = (SprintEngine) build(0, 1);
        // Nine clears make 36 lines, short of 40, and the tenth reaches 40 and ends the game.
        for (int i = 0; i < 9; i++) {
            clearFourLines(sprint);
        }
        assertEquals(36, sprint.getScoreKeeper().stats.lines);
        assertFalse(sprint.isDone());
        clearFourLines(sprint);
        assertEquals(40, sprint.getScoreKeeper().stats.lines);
        assertTrue(sprint.isDone());
        assertEquals(elapsed, sprint.timer.remaining);
    }

    @Test
    public void endlessStartsAtLevelSixteenAndLevelsOnPastIt() {
        GameEngine endless = build(2, 16);
        assertEquals(2, endless.getGameType());
        assertEquals(16, endless.getScoreKeeper().level.count);
        // Eleven clears make 44 lines. The game must reach level 17 from 16 and not end.
        for (int i = 0; i < 11; i++) {
            clearFourLines(endless);
        }
        assertEquals(17, endless.getScoreKeeper().level.count);
        assertFalse(endless.isDone());
    }
}
