/*
 * Drives a Marathon GameEngine directly through numbered events and fixed 20 ms ticks, with no
 * screens involved. Each test calls start for a fresh engine and lays out cells with rows. It then
 * forces the falling piece with place and lets it land with run or dropAndWait. row and cells read
 * the board and piece back, so the assertions compare plain strings and coordinate arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Rules of the Marathon engine (built as MarathonMode builds it), on boards laid out row by row from the bottom. */
public class EngineRulesTest {

    /**
     * Piece kinds as passed to setCurrent.
     */
    private static final int O = 0, I = 1, T = 2;

    private GameEngine engine;

    /**
     * Event 3 is sent before event 0, which carries the seed. The level is then set to 1, and
     * run(20) advances a single tick at t = 0.
     */
    private void start(int seed) {
        ModeChoice position = new ModeChoice();
        position.gameType = 1;
        position.ruleId = 0;
        Config config = new Config();
        GridUtils.copyConfig(config, position);
        engine = (GameEngine) SoundData.createDecoder(config.gameType).createEngine(config);
        engine.handleEvent(3, 0);
        engine.handleEvent(0, seed);
        engine.getScoreKeeper().setLevel(1);
        run(20);
    }

    /** Runs 20 ms ticks for that long, or until a piece falls when millis is 0. */
    private void run(int millis) {
        // With millis above 0 the ticks fall at t = 0, 20, … below millis, so run(400) runs 20
        // updates. With 0 it stops on state 1, or after 20000 ms of ticks (1000 updates).
        for (int t = 0; millis > 0 ? t < millis : engine.getState() != 1 && t < 20000; t += 20) {
            engine.update(t, 20);
        }
    }

    /**
     * rows[0] fills y = 0, the bottom row. A '#' puts a new Cell there and any other character
     * empties the square. Rows above rows.length keep their cells, and each string needs at least
     * 10 characters.
     */
    private void rows(String... rows) {
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < 10; x++) {
                engine.getBoard().setCell(rows[y].charAt(x) == '#' ? new Cell() : null, x, y);
            }
        }
    }

    /**
     * The inverse of rows for one line: '#' for an occupied cell and '.' for an empty one.
     */
    private String row(int y) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < 10; x++) {
            s.append(engine.getBoard().getCell(x, y) == null ? '.' : '#');
        }
        return s.toString();
    }

    /** Makes the falling piece that kind, in that rotation, with its first cell at x, y (as a resumed game does). */
    private Piece place(int kind, int rotation, int x, int y) {
        engine.getPieceController().setCurrent(kind, 0);
        Cell marker = new Cell();
        marker.label = kind;
        marker.rotation = rotation;
        engine.getPieceController().current().begin(new int[] {x, y}, marker);
        return engine.getPieceController().current();
    }

    /**
     * Flattens the four cells to x0, y0, x1, y1, … for comparison with assertArrayEquals.
     */
    private static int[] cells(Piece p) {
        return new int[] {p.cellX(0), p.cellY(0), p.cellX(1), p.cellY(1), p.cellX(2), p.cellY(2), p.cellX(3), p.cellY(3)};
    }

    /**
     * Event 23 drops the piece, and run(0) ticks until the engine reports state 1.
     */
    private void dropAndWait() {
        engine.handleEvent(23, 0);
        run(0);
    }

    @Test
    public void aRotationIntoTheWallKicksAndOneBlockedAtEveryKickLeavesThePiece() {
        start(1);
        // Both event arguments (0 and 1) are turn directions here. After the turn the T sits flat
        // with its first cell at 1, 11, away from where it started.
        Piece t = place(T, 1, 1, 10);
        engine.handleEvent(22, 1);
        assertEquals(0, t.context.rotation);
        assertArrayEquals(new int[] {1, 11, 0, 10, 1, 10, 2, 10}, cells(t));

        place(T, 1, 1, 10);
        // Fills x 0–4 over y 5–15, except the four squares the rotation-1 T occupies. Every kicked
        // position is therefore blocked in both directions, and the piece must keep its rotation
        // and cells.
        for (int y = 5; y < 16; y++) {
            for (int x = 0; x < 5; x++) {
                engine.getBoard().setCell(x == 0 && y >= 9 && y <= 11 || x == 1 && y == 10 ? null : new Cell(), x, y);
            }
        }
        for (int turn = 0; turn < 2; turn++) {
            engine.handleEvent(22, turn);
            assertEquals(1, t.context.rotation);
            assertArrayEquals(new int[] {1, 10, 0, 11, 0, 10, 0, 9}, cells(t));
        }
    }

    @Test
    public void holdWorksOncePerPieceAndGivesTheHeldPieceBackAfterTheNextLock() {
        start(5);
        PieceController pieces = engine.getPieceController();
        int first = pieces.index;
        // Event 25 holds the piece. The second hold within the same piece must change neither the
        // current piece nor the held one. After the lock, holding swaps the third piece for the
        // first.
        engine.handleEvent(25, 0);
        int second = pieces.index;
        assertEquals(first, engine.getHoldSlot().heldPiece);
        engine.handleEvent(25, 0);
        assertEquals(second, pieces.index);
        assertEquals(first, engine.getHoldSlot().heldPiece);
        dropAndWait();
        int third = pieces.index;
        engine.handleEvent(25, 0);
        assertEquals(first, pieces.index);
        assertEquals(third, engine.getHoldSlot().heldPiece);
    }

    /** A T turned into a slot with three corners filled, two in front of it: a T-spin double, worth 4 plain doubles. */
    @Test
    public void aTSpinDoubleScoresAndCountsMoreThanTheSameDoubleWithoutTheTurn() {
        // Bottom up: y0 has a gap at x4, y1 has a gap at x3–5, and y2 has a cell at x3 over the
        // slot.
        String[] slot = {"####.#####", "###...####", "...#......"};
        start(1);
        rows(slot);
        place(T, 3, 3, 1);
        engine.handleEvent(22, 1);
        dropAndWait();
        ScoreKeeper game = engine.getScoreKeeper();
        assertEquals(1200, game.stats.score);
        assertEquals("12 of the 5 lines of level 1", 2, game.level.count);

        start(1);
        rows(slot);
        // The same slot filled by a T dropped at rotation 2 without turning. It clears the two
        // bottom rows for 300, and the x3 cell falls to y0.
        place(T, 2, 4, 0);
        dropAndWait();
        assertEquals(300, engine.getScoreKeeper().stats.score);
        assertEquals(3, engine.getScoreKeeper().getGoalProgress());
        assertEquals("...#......", row(0));
    }

    /** Tetris 800 x level; a second one is back-to-back (x1.5, 8 + 4 lines) and a combo (+50); a single ends the B2B. */
    @Test
    public void backToBackTetrisesCountHalfAgainAndClearsInARowAddAComboBonus() {
        start(1);
        ScoreKeeper game = engine.getScoreKeeper();
        String[] well = {"#########.", "#########.", "#########.", "#########.", "#........."};
        rows(well);
        place(I, 3, 9, 0);
        dropAndWait();
        assertEquals(800, game.stats.score);
        assertEquals(2, game.level.count);
        rows(well);
        place(I, 3, 9, 0);
        dropAndWait();
        // At level 2 the Tetris gives 2 × 800 + 50 = 1650, and × 3 / 2 = 2475, so the total is
        // 3275.
        assertEquals(800 + (2 * 800 + 50) * 3 / 2, game.stats.score);
        assertEquals("8 x 1.5 of the 10 lines of level 2", 3, game.level.count);
        rows("######....", "#.........");
        place(I, 0, 6, 0);
        dropAndWait();
        assertEquals(3275 + 3 * 100 + 100, game.stats.score);
        assertEquals(1 + 1, game.getGoalProgress());
        assertEquals(1, game.stats.backToBackClears);
    }

    @Test
    public void aClearedRowInTheMiddleLetsOnlyTheRowsAboveItFall() {
        start(1);
        // The O lands on x8–9 of rows 1 and 2 and completes row 1. Row 0 stays, and row 2 (x3 plus
        // the O's top half) moves down to row 1.
        rows(".#########", "########..", "...#......");
        place(O, 0, 8, 2);
        dropAndWait();
        assertArrayEquals(new String[] {".#########", "...#....##", ".........."},
                new String[] {row(0), row(1), row(2)});
    }

    @Test
    public void aMoveOnTheStackRestartsTheLockDelayAtMostFifteenTimes() {
        start(1);
        // After 400 ms the O is resting in state 2. Event 21 with 3 moves it one column left, so
        // it locks at x3–4 shown in row 0.
        place(O, 0, 4, 1);
        run(400);
        assertEquals(2, engine.getState());
        engine.handleEvent(21, 3);
        run(400);
        assertEquals("a move restarted the 500 ms lock delay", 2, engine.getState());
        run(120);
        assertEquals("...##.....", row(0));
        run(0);

        // Clears the locked O before the second part.
        rows("..........", "..........");
        place(O, 0, 4, 1);
        run(20);
        // Fifteen moves with no time passing: eight by 3 and seven by 1, net one column left. One
        // tick afterwards is enough to lock it at x3.
        for (int i = 0; i < 15; i++) {
            engine.handleEvent(21, i % 2 == 0 ? 3 : 1);
            assertEquals(2, engine.getState());
        }
        run(20);
        assertEquals("...##.....", row(0));
    }

    /** The current piece, the six shown next and the rest of the bag come out the same after a save and restore. */
    @Test
    public void aRestoredGameDealsTheRestOfItsQueueAndBag() throws Exception {
        start(77);
        deal(3);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        engine.save(new DataOutputStream(saved));
        // Current piece plus six shown plus what is left of the seven-piece bag. For example, if 5
        // were drawn, 9 pieces must match.
        int same = 1 + 6 + 7 - engine.getSequencer().bag.drawn;
        int[] expected = deal(same);

        // A different seed, so matching pieces can come only from the loaded state.
        start(3);
        engine.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
        engine.handleEvent(0, 3);
        assertArrayEquals(expected, deal(same));
    }

    /**
     * Records each current piece's index and drops it. It then clears the four bottom rows so the
     * stack never builds up.
     */
    private int[] deal(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = engine.getPieceController().index;
            dropAndWait();
            rows("..........", "..........", "..........", "..........");
        }
        return ids;
    }
}
